/*
 * Shows an image preview. The caller passes an array of paths and a start index through start,
 * setupPager builds a ViewPager over them, and the delete button removes the shown image and
 * records its position. The positions go back under "delete" as an integer ArrayList with
 * RESULT_OK, either when the last image is deleted or on back press. deleteImages shrinks with
 * each delete, while imagePaths keeps the original array. Touch handling is split among gesture,
 * scale and touch listener objects that receive this activity, and dispatchTouchEvent drops all
 * touches while the activity is stopped.
 */
package com.jd.jalvadex.ui.common.preview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.preview.model.DeleteImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页，可删除图片，删除的index通过 "delete" 回传。
 */

public class ViewPagePhoto extends BaseActivity {

    static final String TAG = ViewPagePhoto.class.getSimpleName();

    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.btn_delete)
    Button btn_delete;
    /**
     * 当前展示的图片，删除时从中移除
     */
    List<DeleteImage> deleteImages;
    /**
     * Each entry is currentIndex at the moment of deletion, a position in the shrinking list
     * rather than in the original array; e.g. deleting position 0 of [a,b,c] twice without swiping
     * records [0,0] for a and b.
     */
    private ArrayList<Integer> deletedIndexes = new ArrayList<Integer>();
    boolean hasScaled = false, hasMoved = false, canMove = false;

    /**
     * 要展示的图片
     */
    private String[] imagePaths = null;

    /**
     * @see #imagePaths
     */
    int currentIndex = -1;

    private ProgressDialog progressDialog = null;

    /**
     * Created once with the activity, so the same listener instance is reattached to every new
     * adapter.
     */
    PageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

    PhotoPagerAdapter pagerAdapter;

    /**
     * 手势
     */
    PhotoGestureDetector gestureDetector;

    /**
     * 伸缩手势
     */
    PhotoScaleDetector scaleDetector;

    /**
     * 点击删除按钮
     */
    @OnClick(R.id.btn_delete)
    void onClick_btn_delete() {
        deleteCurrentImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_preview);

        getTitleBar().setTitle("预览");

        setupPager();
    }

    private void setupPager() {
        // A missing or empty "list" closes the activity before any pager or list is built.
        imagePaths = getIntent().getStringArrayExtra("list");
        if (null == imagePaths || imagePaths.length == 0) {
            finish();
            return;
        }
        // Defaults to 0 when the caller passed no index.
        currentIndex = getIntent().getIntExtra("index", 0);

        final int EXTRA_GAP = 40;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 40dp to pixels with rounding; e.g. at density 2.0 this gives (int) 80.5 = 80px
        // of opaque black margin between pages.
        final int pixelsOffset = (int) (EXTRA_GAP * scale + 0.5f);

        mViewPager.setPageMargin(pixelsOffset);
        mViewPager.setPageMarginDrawable(new ColorDrawable(0xFF000000));

        pagerAdapter = new PhotoPagerAdapter(this);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        setupGestures(mViewPager);

        deleteImages = new ArrayList<DeleteImage>();

        // Each DeleteImage keeps its position in the original array alongside its path.
        for (int i = 0; i < imagePaths.length; i++) {
            DeleteImage deleteImage = new DeleteImage();
            deleteImage.setIndex(i);
            deleteImage.setPath(imagePaths[i]);
            deleteImages.add(deleteImage);
        }

        // Jumps to the start page without animation, and the title counts from one; e.g. index 2
        // of 5 paths reads "(3/5)".
        mViewPager.setCurrentItem(currentIndex, false);

        getTitleBar().setTitle("预览  " + "(" + (currentIndex + 1) + "/" + deleteImages.size() + ")");
    }

    /**
     * 删除当前图片
     */
    private void deleteCurrentImage() {

        // The position is recorded before removal, while it still names the image being deleted.
        deletedIndexes.add(currentIndex);

        // currentIndex is an int, so List.remove(int) removes by position, not by value.
        deleteImages.remove(currentIndex);

        // Steps back so the previous image is shown; at position 0 it stays 0, which now holds the
        // following image. E.g. deleting position 2 of 3 leaves 2 items and shows position 1.
        if (currentIndex >= 1) {
            currentIndex -= 1;
        }


        // When the last image has been deleted, the result is sent at once and the activity
        // finishes.
        if (deleteImages == null || deleteImages.size() == 0) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("delete", deletedIndexes);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // The pager gets a new adapter instance, and the listener and gesture detectors are set up
        // again before it moves to the adjusted position.
        pagerAdapter = new PhotoPagerAdapter(this);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        setupGestures(mViewPager);

        mViewPager.setCurrentItem(currentIndex, false);

        getTitleBar().setTitle("预览  " + "(" + (currentIndex + 1) + "/" + deleteImages.size() + ")");

    }


    /**
     * Utility method for hiding a progress dialog before destroying it.
     */
    public void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Utility method for closing down the preview activity.
     */
    final void closePreview() {
        finish();
    }

    /**
     * Decodes a bitmap from given image file
     *
     * @return a sampled bitmap or null
     */
    private Bitmap decodeSampledBitmap(final File photo) {

        Bitmap bmp = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(photo), null, options);
            int width = options.outWidth;
            int height = options.outHeight;

            final int MAX_SIZE = 400;
            int samples = 1;
            // Halves both sides while both halves stay at least 400; e.g. 3000x2000 goes to
            // 1500x1000 then 750x500, stopping at sample size 4.
            while (width / 2 >= MAX_SIZE && height / 2 >= MAX_SIZE) {
                width /= 2;
                height /= 2;
                samples *= 2;
            }
            final BitmapFactory.Options realOptions = new BitmapFactory.Options();
            realOptions.inSampleSize = samples;
            // A second pass decodes the pixels at that power-of-two sample size; a missing file
            // returns null.
            bmp = BitmapFactory.decodeStream(new FileInputStream(photo), null, realOptions);

        } catch (final FileNotFoundException ignored) {
        }
        return bmp;
    }

    boolean stopped;

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on start and set on stop, so dispatchTouchEvent ignores touches only while the
        // activity is not visible.
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Attaches gesture detectors to given view
     */
    private void setupGestures(final View view) {
        /*
         * Scaling detector is only created on API level 7 and above
		 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            // scaleDetector stays null below this API level.
            scaleDetector = new PhotoScaleDetector(this, new PhotoScaleListener(this));
        }
        gestureDetector = new PhotoGestureDetector(this,
                new PhotoGestureListener(this));

        view.setOnTouchListener(new PhotoTouchListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // While stopped, touches are reported as consumed and never reach the views.
        if (stopped) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        dismissDialog(progressDialog);
        super.onDestroy();
    }

    final PhotoFragment getCurrentFragment() {
        // Relies on the adapter's fragments list being indexed by pager position.
        return pagerAdapter.fragments.get(mViewPager.getCurrentItem());
    }



    /**
     * Returns the deleted indexes to the caller
     */
    @Override
    public void onBackPressed() {
        // Sends RESULT_OK even when nothing was deleted, in which case the list is empty.
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("delete", deletedIndexes);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Utility method for starting the {@link ViewPagePhoto} activity.
     */
    public static void start(final Activity activity, final int currentIndexSource, final String[] paths, int requestCode) {
        // The keys "list" and "index" must match the ones setupPager reads.
        Intent intent = new Intent();
        intent.setClass(activity, ViewPagePhoto.class);
        intent.putExtra("list", paths);
        intent.putExtra("index", currentIndexSource);
        activity.startActivityForResult(intent, requestCode);
    }
}
