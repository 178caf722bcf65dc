/*
 * Crops a list of photos one at a time. initViews wires up the crop view and buttons, empties the
 * cache directory, and reads the aspect and maximum-size extras and the photo list from the
 * launching intent. cropNext then advances index, decodes a downsampled copy of the current photo
 * and shows it. performCrop maps the selection back to full-resolution pixels, decodes only that
 * region, scales it to fit max_x/max_y and hands it to a background SaveTask. writeCroppedBitmap
 * writes a JPEG to the cache and records its path on the PhotoItem. loadSourceImage sets the
 * per-photo state (sampleSize, rotation, sourceUri, outputUri) that the crop and save steps read,
 * so it must run before performCrop.
 */
package com.jd.jalvadex.ui.photopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.photopicker.crop.CropArea;
import com.jd.jalvadex.ui.photopicker.crop.CropBuilder;
import com.jd.jalvadex.ui.photopicker.crop.CropImageView;
import com.jd.jalvadex.ui.photopicker.crop.CropUtils;
import com.jd.jalvadex.ui.photopicker.crop.RecyclableBitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

public class CropImageFragment extends BaseFragment {

    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_done)
    Button btnDone;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;

    /**
     * Stay 0 when the intent has no extras; performCrop limits the output size only when both are
     * positive.
     */
    private int maxWidth, maxHeight;
    int aspectX, aspectY;
    /**
     * Power-of-two factor by which the on-screen bitmap was shrunk; getScaledRect uses it to map
     * the selection back to original pixels, and the region decode reuses it.
     */
    private int sampleSize;
    /**
     * EXIF rotation of the current photo in degrees, used both for display and to map the crop
     * rectangle back to the file's stored orientation.
     */
    private int rotation;

    private Uri sourceUri;
    /**
     * A new cache file per photo, named with the current time, so each crop gets its own JPEG.
     */
    private Uri outputUri;

    @Bind(R.id.cropImage)
    CropImageView cropImage;
    /**
     * Looked up by id in initCropView; all the crop code works through this reference rather than
     * the bound cropImage field.
     */
    CropImageView cropView;
    RecyclableBitmap sourceBitmap;
    /**
     * performCrop does nothing while this is null.
     */
    CropArea cropArea;

    /**
     * Receives results from the loading and saving background tasks, and carries the completion
     * runnable.
     */
    final Handler handler = new CropHandler(this);

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    List<PhotoItem> photos = null;
    /**
     * Starts at -1 so that the first cropNext call moves it to 0.
     */
    int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected CharSequence getTitle() {
        return "图片裁剪";
    }

    @Override
    protected void initViews() {
        setBackButtonVisible(false);
        initCropView();
        loadIntentData();
    }

    @Override
    protected View createCustomView() {
        return null;
    }

    private void loadIntentData() {
        // Deletes everything in the cache directory, which includes cropped JPEGs left by earlier
        // runs.
        File[] cachedFiles = activity.getCacheDir().listFiles();
        if (cachedFiles != null) {
            for (File file : cachedFiles) {
                file.delete();
            }
        }

        //load intent data.
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            aspectX = extras.getInt("aspect_x");
            aspectY = extras.getInt("aspect_y");
            maxWidth = extras.getInt("max_x");
            maxHeight = extras.getInt("max_y");
        }

        photos = (List<PhotoItem>) intent.getSerializableExtra("data");

        // A missing or empty list finishes the screen without setting any result.
        if (photos == null || photos.size() == 0) {
            activity.finish();
            return;
        }

        cropNext();
    }

    final void cropNext() {
        // With 3 photos, calls move index through 0, 1 and 2; the fourth call reaches 3 and
        // returns the list.
        index++;
        Log.i("msg", "mIndex:" + index);
        if (index >= photos.size()) {
            finishWithPhotos();
            return;
        }

        setTitle("剪切图片   (" + (index + 1) + "/" + photos.size() + ")");
        // Cleared first so that a failed decode, which leaves it null, is caught by the check
        // below.
        sourceBitmap = null;
        loadSourceImage();

        // finishWithPhotos sets RESULT_OK, which replaces any error result recorded during
        // loading.
        if (sourceBitmap == null) {
            finishWithPhotos();
            return;
        }

        // loaded the bitmap successfully, set it to the view.
        showCropProgress();
        contentView.postDelayed(new ShowCropRunnable(this), 500);
    }

    @SuppressLint("NewApi")
    private void initCropView() {
        cropView = (CropImageView) activity.findViewById(R.id.cropImage);
        //双向关联
        cropView.activity = (CropImageActivity) activity;
        cropView.setRecycler(new RecyclerCallback(this));
        // The software layer type exists only from API 11, hence the version check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        btnCancel.setOnClickListener(new CancelClickListener(this));
        btnDone.setOnClickListener(new DoneClickListener(this));
    }

    private void saveBitmapAsync(final Bitmap croppedBitmap) {
        // A null bitmap, as left by a failed region decode, finishes the screen without saving
        // anything.
        if (croppedBitmap != null) {
            CropUtils.runInBackground((CropImageActivity) activity, null, "正在保存",
                    new SaveTask(this, croppedBitmap), handler);
        } else {
            activity.finish();
        }
    }

    private void loadSourceImage() {
        outputUri = Uri.fromFile(
                new File(activity.getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg"));

        if (photos != null && photos.size() > 0) {
            sourceUri = Uri.parse("file://" + photos.get(index).getPath());
            if (sourceUri == null) {
                return;
            }
            InputStream is = null;
            // The EXIF rotation is read from the file before decoding, because RecyclableBitmap
            // needs it.
            rotation = CropUtils.getExifRotation(
                    CropUtils.getFileForUri(activity, activity.getContentResolver(), sourceUri));
            try {
                // computeSampleSize uses up its own stream for the bounds pass, so a second stream
                // is opened here for the real decode.
                sampleSize = computeSampleSize(sourceUri);
                is = activity.getContentResolver().openInputStream(sourceUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                sourceBitmap = new RecyclableBitmap(bitmap, rotation);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("msg", "Error reading image: " + e.getMessage());
                // On failure sourceBitmap stays null and only the error result is set. The
                // activity is not finished here.
                setErrorResult(e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("msg", "OOM reading image: " + e.getMessage());
                setErrorResult(e);
            } finally {
                CropUtils.closeQuietly(is);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * 如果原图太大，加载时进行缩小的倍数
     */
    private int computeSampleSize(Uri sourceUri) throws FileNotFoundException {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if it fails
        // they are -1, and the loop below returns 1.
        options.inJustDecodeBounds = true;
        try {
            is = activity.getContentResolver().openInputStream(sourceUri);
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            CropUtils.closeQuietly(is);
        }

        int maxSize = getMaxBitmapSize();
        int size = 1;

        // Example with a 2048 limit: for 5000x3000, 5000 is over the limit at size 1, 2500 is
        // still over at 2, and 1250x750 fits at 4, so it returns 4.
        while ((options.outHeight / size) > maxSize || (options.outWidth / size) > maxSize) {
            size <<= 1;
        }

        return size;
    }

    private int getMaxBitmapSize() {
        int maxTextureSize = queryTextureLimit();
        Log.i("msg", "textureLimit:" + maxTextureSize);
        // maxSize starts at 0, so 0 means the GL query wrote nothing.
        if (maxTextureSize == 0) {
            //if texture size limit unknown, default to 1024.
            return 1024;
        } else {
            // Capped at 2048 even when the GPU allows larger textures.
            return Math.min(maxTextureSize, 2048);
        }
    }

    private int queryTextureLimit() {
        final int[] maxSize = new int[1];

        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        return maxSize[0];
    }

    private void showCropProgress() {
        // cropNext posts this call with a delay, so the activity may already be finishing when it
        // runs.
        if (activity.isFinishing()) return;

        cropView.setRecyclableBitmap(sourceBitmap, true);

        CropUtils.runInBackground((CropImageActivity) activity, null, "稍等...", new LoadingTask(this), handler);
    }

    final void performCrop() {
        // Because the flag is static and checked first, a second tap while a crop is running
        // returns at once.
        if (cropArea == null || ((CropImageActivity) activity).cropping) {
            return;
        }
        ((CropImageActivity) activity).cropping = true;

        //根据之前的加载拉伸比例，重新计算选择区域的大小
        Rect rect = cropArea.getScaledRect(sampleSize);

        Bitmap result = null;
        int width = rect.width();
        int height = rect.height();

        //如果指定输出大小
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            //计算拉伸比例
            float ratio = (float) width / (float) height;
            if ((float) maxWidth / (float) maxHeight > ratio) {
                width = (int) ((float) maxHeight * ratio + 0.5F);
                height = maxHeight;
            } else {
                height = (int) ((float) maxWidth / ratio + 0.5F);
                width = maxWidth;
            }
        }

        // decodeCroppedRegion rethrows an out-of-bounds rectangle as IllegalArgumentException; the
        // error is recorded and the screen closes.
        try {
            result = decodeCroppedRegion(rect, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            setErrorResult(e);
            activity.finish();
            return;
        }

        // On success the view shows the cropped result centred, and its crop areas are cleared.
        if (result != null) {
            // result is sampled bitmap
            cropView.setRecyclableBitmap(new RecyclableBitmap(result, rotation), true);
            cropView.center(true, true);
            cropView.cropAreas.clear();
        }

        // save result
        saveBitmapAsync(result);
    }

    private Bitmap decodeCroppedRegion(Rect rect, int width, int height) {
        InputStream is = null;
        Bitmap bitmap = null;

        // Frees the on-screen bitmap before the region decode allocates a new one.
        releaseBitmaps();

        try {
            is = activity.getContentResolver().openInputStream(sourceUri);

            // Decodes only the requested rectangle of the full-resolution file.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);

            int imgWidth = decoder.getWidth();
            int imgHeight = decoder.getHeight();

            // rect is in displayed, rotated coordinates. Rotating by -rotation maps a point (x,y)
            // to (y,-x) for 90 degrees, so top becomes negative and is shifted down by imgHeight.
            // For 270 degrees left turns negative and is shifted right by imgWidth.
            if (rotation != 0) {
                // rect is rotated.
                Matrix matrix = new Matrix();

                matrix.setRotate(-rotation);

                RectF trRect = new RectF();
                RectF srcRect = new RectF(rect);

                matrix.mapRect(trRect, srcRect);

                // trRect is used to decode region of bitmap.
                // need offset to top-left.
                float dx = trRect.left < 0 ? imgWidth : 0;
                float dy = trRect.top < 0 ? imgHeight : 0;

                trRect.offset(dx, dy);
                rect = new Rect((int) trRect.left, (int) trRect.top, (int) trRect.right,
                        (int) trRect.bottom);
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // Recomputed when it is unset (0), as happens if the bounds pass failed during
                // loading.
                if (sampleSize < 1) sampleSize = computeSampleSize(sourceUri);
                options.inSampleSize = sampleSize;
                bitmap = decoder.decodeRegion(rect, options);

                // Example: a 3000x1500 rect with sampleSize 2 decodes to 1500x750; with a 1000x500
                // target, both scale factors are 1000/1500 and 500/750.
                if (rect.width() > width || rect.height() > height) {
                    // adjust bitmap to MaxWidth/MaxHeight.
                    Matrix matrix = new Matrix();
                    float dx = (float) width / (float) bitmap.getWidth();
                    float dy = (float) height / (float) bitmap.getHeight();

                    matrix.postScale(dx, dy);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Rethrown with the rectangle, image size and rotation; performCrop catches it.
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + imgWidth + "," + imgHeight + "," + rotation + ")", e);
            } finally {
                decoder.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
            activity.finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            setErrorResult(e);
        } finally {
            CropUtils.closeQuietly(is);
        }

        return bitmap;
    }

    final void releaseBitmaps() {
        // The view is cleared before the bitmap is recycled, so it no longer refers to recycled
        // pixels.
        cropView.clear();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        System.gc();
    }

    final void writeCroppedBitmap(final Bitmap result) {
        if (outputUri != null) {
            OutputStream os = null;

            try {
                os = activity.getContentResolver().openOutputStream(outputUri);
                if (os != null) {
                    result.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            } catch (IOException e) {
                e.printStackTrace();
                setErrorResult(e);
                activity.finish();
                return;
            } finally {
                CropUtils.closeQuietly(os);
            }

            // The region was decoded in the file's stored orientation, so copying the source's
            // EXIF rotation keeps the saved crop displayed the same way.
            CropUtils.copyExifRotation(CropUtils.getFileForUri(activity, activity.getContentResolver(), sourceUri),
                    CropUtils.getFileForUri(activity, activity.getContentResolver(), outputUri));
        }

        //修改photos数据，替换成裁剪后图片地址
        PhotoItem photo = photos.get(index);
        photo.setCropped(true);
        photo.setCroppedPath(outputUri.getPath());

        // Completion is posted through handler, so it runs on the handler's thread and not the
        // caller's.
        handler.post(new SaveCompleteRunnable(this, result));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }

    final void finishWithPhotos() {
        Intent intent = new Intent();
        // Returns the whole list, with crop flags and paths on the photos cropped so far;
        // change_main_photo is passed through from the launching intent.
        intent.putExtra("photos", (Serializable) photos);
        intent.putExtra("change_main_photo",
                activity.getIntent().getBooleanExtra("change_main_photo", false));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void setErrorResult(Throwable e) {
        // Result code 404 carries the Throwable under "error"; any later setResult call replaces
        // it.
        activity.setResult(404, new Intent().putExtra("error", e));
    }

    public static void startCrop(Activity activity, List<PhotoItem> photos, int maxPickNum,
            boolean changeMainPhoto) {

        // Launching is delegated to CropBuilder, which receives the photo list, maxPickNum and the
        // change-main-photo flag.
        CropBuilder.of(photos).build().start(activity, maxPickNum, changeMainPhoto);
    }

}
