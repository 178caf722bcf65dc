/*
 * Runs the screen where a user builds an article as an ordered list of image, text and product
 * entries before previewing it. The static detailObjs list backs the drag-sort list's adapter. Row
 * buttons set index, and then addPhoto, addProduct or onAddText insert new entries after that row
 * through addArticleToList. Each added photo is downsampled, rotated by its EXIF tag, rewritten as
 * JPEG and uploaded off the main thread, and requestDidSuccess matches the reply to its entry by
 * the id carried in the request tag. Results from the picker, product list, text editor and
 * preview screens come back through onActivityResult, and previewing requires at least one photo
 * and a chosen category.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.core.view.dslv.DragSortListView;
import com.jd.jalvadex.core.view.dslv.IDSLItemClick;
import com.jd.jalvadex.home.level2.takephoto.Utils;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.adapter.EditArticleListviewAdapter;
import com.jd.jalvadex.shoppingcircle.entity.ArticleDetailObj;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ShoppingCircleAddView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.entity.ByteArrayEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑指导文章（带编辑货品）
 */
public class EditArticleActivity extends BaseActivity
        implements IDSLItemClick {
    /**
     * Request codes for the screens started from here; onActivityResult tells results apart by
     * these values, so each must stay distinct.
     */
    public static final int ADD_MSG_REQUEST_CODE = 20001;
    public static final int PREVIEW_REQUEST_CODE = 20002;
    private static final int LOGIN_REQUEST_CODE = 20003;
    private static final int ADD_PHOTO_REQUEST_CODE = 10101;
    private static final int ADD_PRODUCT_REQUEST_CODE = 10102;

    /**
     * Entries of the article in display order. onCreate replaces this list with a new one and
     * hands it to the adapter, so changes here show after notifyDataSetChanged. Being
     * copy-on-write, loops over it walk a snapshot and may remove entries while iterating.
     */
    public static CopyOnWriteArrayList<ArticleDetailObj> detailObjs;
    @ViewInject(id = R.id.article_listview)
    private DragSortListView article_listview;

    /**
     * The annotation binds this field to its layout view and routes its clicks to clickListener.
     */
    @ViewInject(click = "clickListener", id = R.id.preview_txt)
    private TextView preview_txt;

    @ViewInject(id = R.id.shopping_circle_addview)
    private ShoppingCircleAddView shopping_circle_addview;
    private TextView article_type_text, article_type_hint;
    private View chooseTypeView,img_one;
    private RadioGroup cate_radiogroup;

    private EditArticleListviewAdapter adapter;

    /**
     * Starts the editor with preselected photos; photos is one string that addPhoto later splits
     * on ';' into one image entry per path.
     */
    public static void launch(@NotNull Context context, @Nullable String photos, @Nullable int photoCount) {
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "context", "com/jd/jalvadex/shoppingcircle/EditArticleActivity", "launch"));
        } else {
            Intent intent = new Intent(context, EditArticleActivity.class);
            intent.putExtra("photos", photos);
            intent.putExtra("photoCount", photoCount);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the editor with one preselected product, packed as 'code,imageUrl,title', the same
     * form that addProduct splits and getSelectProducts builds.
     */
    public static void launch(@NotNull Context context, String itemCode, String imageUrl, String title) {
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "context", "com/jd/jalvadex/shoppingcircle/EditArticleActivity", "launch"));
        } else {
            Intent intent = new Intent(context, EditArticleActivity.class);
            String data = itemCode + "," + imageUrl + "," + title;
            ArrayList<String> selectedItemCodes = new ArrayList<>();
            selectedItemCodes.add(data);
            //选中的货品
            intent.putStringArrayListExtra("products", selectedItemCodes);
            context.startActivity(intent);
        }
    }

    // 拖动排序
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        // Moves the dragged entry in detailObjs. Removing first shifts later entries down, so
        // add(to, item) lands on the final slot. Example: [A,B,C] with drop(0,2) removes A to give
        // [B,C], then inserts at 2 to give [B,C,A].
        @Override
        public void drop(int from, int to) {
            ArticleDetailObj item = (ArticleDetailObj) adapter.getItem(from);
            detailObjs.remove(from);
            detailObjs.add(to, item);
            adapter.notifyDataSetChanged();
        }
    };

    // 拖动速度
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Past 80% of the edge zone the speed jumps to the row count times 1000; below that it
            // grows linearly with w. Example: 5 rows and w 0.9 give 5000, while w 0.5 gives 5.
            return w > 0.8f ? (((float) adapter.getCount()) / 0.001f)
                    : (10.0f * w);
        }
    };

    /**
     * Number of image entries added; previewing is refused while it is 0.
     */
    public int photoCount = 0;
    /**
     * Number of text entries added, capped at 9 by onAddText.
     */
    public int textCount = 0;
    //分类
    public String cateId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        //首图
        img_one = findViewById(R.id.img_one);
        img_one.setOnClickListener(listener);
        //选择分类
        chooseTypeView = findViewById(R.id.chooseTypeView);
        // Each of the four category tiles becomes a square half the screen width wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayTool.getScreenWidth(this) / 2, DisplayTool.getScreenWidth(this) / 2);
        chooseTypeView.findViewById(R.id.bylm).setLayoutParams(params);
        chooseTypeView.findViewById(R.id.yexj).setLayoutParams(params);
        chooseTypeView.findViewById(R.id.absh).setLayoutParams(params);
        chooseTypeView.findViewById(R.id.zjyj).setLayoutParams(params);
        chooseTypeView.setOnClickListener(listener);//隐藏
        findViewById(R.id.article_edit_header).setOnClickListener(listener);//类型

        article_type_text = (TextView) findViewById(R.id.article_type_text);
        article_type_hint = (TextView) findViewById(R.id.article_type_hint);

        // The footer is inflated without a parent and added before setAdapter below, since a
        // ListView expects footers to be attached before its adapter is set.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_article_footer, null);
        article_listview.addFooterView(view);

        // 拖动排序
        article_listview.setDropListener(onDrop);
        // 拖动速度
        article_listview.setDragScrollProfile(ssProfile);
        article_listview.setIdslItemClick(this);

        // A fresh list for each creation; the adapter also receives listener and img_one.
        detailObjs = new CopyOnWriteArrayList<>();
        adapter = new EditArticleListviewAdapter(this, detailObjs, listener, img_one);
        article_listview.setAdapter(adapter);

        shopping_circle_addview.setVisibility(View.GONE);//去掉底部

        //传入的图片
        if (!TextUtils.isEmpty(getIntent().getStringExtra("photos"))) {
            // Photos are handled before products, and index is still 0 here, so passed-in products
            // are inserted right after the first entry.
            addPhoto(getIntent());
        }

        //传入的商品
        if (getIntent().getStringArrayListExtra("products") != null) {
            addProduct(getIntent());
        }

        // 判断是否登录，没有则跳转到登录页面
        if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
            // The login screen answers with LOGIN_REQUEST_CODE, which onActivityResult has no case
            // for, so its return only changes launchType.
            BaseLoginActivity.startLoginActivityForResult(EditArticleActivity.this, LOGIN_REQUEST_CODE, "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new page-view record is sent on each resume; launchType is 'back' after returning from
        // any screen started for a result.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/editpost.htm");
        pvClick.setPageParams("launchType" + "=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.preview_txt://预览
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.85.7");
                PVClickAgent.onEvent(pvClick);
                // The checks run in order, so a missing photo is reported before a missing
                // category.
                if (photoCount == 0) {
                    toast("请最少添加一张图片");
                } else if (TextUtils.isEmpty(cateId)) {
                    toast("请选择文章分类");
                } else {
                    PreviewArticleActivity.launch(this, cateId, PREVIEW_REQUEST_CODE);
                }
                break;
        }

    }

    /**
     * Splits the photos extra on ';' and inserts one image entry per path after the row at index,
     * starting an upload for each. Example: index 2 with 'a;b' puts a at position 3 and b at 4.
     */
    private void addPhoto(Intent intent) {
        String photos = intent.getStringExtra("photos");
        if (!TextUtils.isEmpty(photos)) {
            String[] split = photos.split(";");
            int pos = index;
            for (String str : split) {
                ArticleDetailObj obj = new ArticleDetailObj();
                // Within one batch the list grows by one per photo, so adding its size keeps ids
                // distinct even when the clock has not moved. The id later links the upload reply
                // to this entry.
                obj.i = System.currentTimeMillis() + detailObjs.size();       //避免id一样
                obj.t = "img";
                obj.v = str;
                // Each photo in a batch is inserted right after the photo added just before it, so
                // the batch keeps its order.
                addArticleToList(obj, pos);
                pos = detailObjs.indexOf(obj);
                photoCount++;
                uploadPhoto(obj.i, obj.v);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolls to the top when index is 0, otherwise to the row after index.
            article_listview.smoothScrollToPosition(index == 0 ? index : index + 1);
        }
    }

    /**
     * Treats the returned list as the whole selection: product entries no longer in it are
     * removed, then codes not yet present are inserted after the row at index.
     */
    private void addProduct(Intent intent) {
        ArrayList<String> products = intent.getStringArrayListExtra("products");
        if (products != null) {
            //删除未被选中的商品
            deleteSelectedProducts(products);
            //已选中商品itemCodeStr
            StringBuffer currentProductsStrBuffer = new StringBuffer();

            //拼接已选商品信息
            for (ArticleDetailObj articleDetailObj : detailObjs) {
                if ("item".equals(articleDetailObj.t)) {
                    currentProductsStrBuffer.append(articleDetailObj.v + ";");
                }
            }
            //当前选中的全部商品
            String currentProductsStr = currentProductsStrBuffer.toString();
            for (String productStr : products) {
                // The limit of 3 keeps any commas in the title inside the third field.
                String[] itemValues = productStr.split(",", 3);
                // Codes are matched as whole ';'-delimited tokens. Example: current 'A1;B2;'
                // becomes ';A1;B2;', which contains ';B2;' but not ';B;', so B2 is skipped and B
                // is added.
                if (!(";" + currentProductsStr).contains(";" + itemValues[0] + ";")) {//已添加的商品不重复添加
                    ArticleDetailObj obj = new ArticleDetailObj();
                    obj.i = System.currentTimeMillis() + detailObjs.size();   //避免id一样
                    obj.t = "item";
                    obj.v = itemValues[0];
                    obj.uploadImgUrl = itemValues[1];
                    obj.title = itemValues[2];
                    // Each new product goes to index + 1, so within one batch later products end
                    // up above earlier ones. Example: index 1 with P then Q puts Q at 2 and P at
                    // 3.
                    addArticleToList(obj, index);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            article_listview.smoothScrollToPosition(index + 1);
        }
    }

    /**
     * 删除编辑列表中未被选中的商品
     */
    private void deleteSelectedProducts(ArrayList<String> products) {
        // delFlag is reset to true after every product entry, so each entry is judged on its own.
        boolean delFlag = true;
        // The loop walks a copy-on-write snapshot, so the remove below does not disturb it.
        for (ArticleDetailObj articleDetailObj : detailObjs) {
            if ("item".equals(articleDetailObj.t)) {
                for (String productInfoStr : products) {
                    // A product entry is kept only if its code is the code field of some returned
                    // selection string. Every other "item" entry is dropped.
                    if (productInfoStr.startsWith(articleDetailObj.v + ",")) {
                        delFlag = false;
                    }
                }
                if (delFlag) {
                    detailObjs.remove(articleDetailObj);
                }
                delFlag = true;
            }
        }
    }

    /**
     * 已选的商品列表
     */
    private ArrayList<String> getSelectProducts() {
        // Builds one 'code,imageUrl,title' string per product entry in list order, the form that
        // addProduct and deleteSelectedProducts parse back.
        ArrayList<String> list = new ArrayList<>();
        for (ArticleDetailObj articleDetailObj : detailObjs) {
            if ("item".equals(articleDetailObj.t)) {
                list.add(articleDetailObj.v + "," + articleDetailObj.uploadImgUrl + "," + articleDetailObj.title);
            }
        }
        return list;
    }

    private void uploadPhoto(final long id, final String fileName) {

        // Does the image work and the post on a background thread and returns null in every case.
        // Nothing runs on completion; the reply is matched later in requestDidSuccess by its tag.
        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... strings) {
                // Any failure to process or read the image skips the upload without notice.
                String path = bitmapHandle(fileName);
                if (path == null) {
                    return null;
                }
                File file = new File(path);
                byte[] bytes = getBytesFromFile(file);
                if (bytes == null) {
                    return null;
                }
                ByteArrayEntity entity = new ByteArrayEntity(bytes);
                // The tag carries the entry id; example: id 12345 gives 'uploadPhoto12345'.
                JalvaDexRequest.post("uploadPhoto" + id, "https://halo.jalvadex.com/fileUpload/imgUpload.action", entity, "image/jpg", EditArticleActivity.this);
                return null;
            }
        }.execute(0);


    }

    /**
     * Writes a rotated, downsampled JPEG copy into the cache folder 'article/img' under the
     * source's file name and returns its path. Returns null when decoding or writing fails.
     */
    public String bitmapHandle(String file) {
        //读取照片信息
        int degree = getExifOrientation(file);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        // The second pass decodes at a quarter of each side, so a 4000x3000 image comes out near
        // 1000x750.
        options.inSampleSize = 4;
        // A zero size from the bounds pass is replaced by 480 by 800.
        options.outWidth = options.outWidth == 0 ? 480 : options.outWidth;
        options.outHeight = options.outHeight == 0 ? 800 : options.outHeight;

        options.inJustDecodeBounds = false;
        Bitmap tempbitmap = BitmapFactory.decodeFile(file, options);
        if (tempbitmap == null) {
            return null;
        }

        // Applies the EXIF rotation while copying, with filtering for the rotated pixels.
        Bitmap bitmap = Bitmap.createBitmap(tempbitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
        String[] temp = file.split("/");
        File folder = Utils.getDiskCacheDir(this, "article/img");
        if (!folder.exists())
            folder.mkdirs();
        // An older file of the same name is deleted first, so picking the same photo again reuses
        // one cache path.
        File f = new File(folder, temp[temp.length - 1]);
        if (f.exists())
            f.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            // Quality 70 JPEG. Both bitmaps are recycled in finally whether or not writing
            // succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            tempbitmap.recycle();
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return f.getAbsolutePath();
    }

    /**
     * Reads the whole file in 1000-byte chunks; returns null for a null file or on any read error.
     */
    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // Only upload replies are handled here; the entry id is whatever follows the prefix in the
        // tag.
        if (requestTag.startsWith("uploadPhoto")) {
            long id = Long.parseLong(requestTag.replace("uploadPhoto", ""));
            // optInt yields 0 when errCode is absent, so such a reply counts as success.
            if (response.optInt("errCode") == 0) {
                JSONArray array = response.optJSONArray("data");
                if (array.length() > 0) {
                    try {
                        if (detailObjs.size() > 0) {
                            for (int i = 0; i < detailObjs.size(); i++) {
                                // Ids rather than positions are matched, because entries may be
                                // dragged or inserted while the upload runs. An entry removed in
                                // the meantime finds no match.
                                if (detailObjs.get(i).i == id) {
                                    // The msg of the first data element is stored as the entry's
                                    // uploaded image address.
                                    detailObjs.get(i).uploadImgUrl = array.getJSONObject(0).optString("msg");
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    /**
     * Inserts an empty text entry after the row at index; it needs at least one existing entry and
     * allows at most 9 text entries.
     */
    public void onAddText() {
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.85.4");
        PVClickAgent.onEvent(pvClick);
        if (detailObjs.size() == 0) {
            toast("请先选择图片");
        } else if (textCount < 9) {
            ArticleDetailObj obj = new ArticleDetailObj();
            obj.i = System.currentTimeMillis();
            obj.t = "text";
            addArticleToList(obj, index);
            textCount++;
            adapter.notifyDataSetChanged();
            article_listview.smoothScrollToPosition(index + 1);
        } else {
            toast("最多只能输入9段文字");
        }

    }

    public void onAddPhoto() {
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.85.3");
        PVClickAgent.onEvent(pvClick);
        // Passes the current photo count and 9 to the picker. Its result intent is read by
        // addPhoto through the same photos extra.
        MultiChoosePicActivity.launch(this, photoCount, 9, ADD_PHOTO_REQUEST_CODE); //多选图片
    }

    /**
     * Opens the product list with the current selection, so the returned list can replace it in
     * addProduct.
     */
    public void onAddProduct() {
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.85.8");
        PVClickAgent.onEvent(pvClick);
        //商品列表
        ProductListActivity.launch(this, getSelectProducts(), 9, ADD_PRODUCT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result check, so even a cancelled screen marks the next page view as a
        // return.
        launchType = "back";

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_MSG_REQUEST_CODE:
                // The id is the entry position sent by onDSLItemClick; -1 means none came back.
                int id = data.getIntExtra("id", -1);
                if (id < 0) {
                    return;
                }
                // Writes the edited text into the entry at that position.
                detailObjs.get(id).v = data.getStringExtra("msg");
                adapter.notifyDataSetChanged();
                break;
            case ADD_PHOTO_REQUEST_CODE:
                //添加照片
                addPhoto(data);
                break;
            case ADD_PRODUCT_REQUEST_CODE:
                //添加商品
                addProduct(data);
                break;
            // The editor closes only when the preview screen reports the article as published.
            case PREVIEW_REQUEST_CODE:
                if (data != null) {
                    boolean publishedArticle = data.getBooleanExtra("publishedArticle", false);
                    if (publishedArticle) {
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDSLItemClick(int position) {
        // Only text entries open the text editor; taps on image and product rows do nothing here.
        ArticleDetailObj obj = (ArticleDetailObj) adapter.getItem(position);
        if ("text".equals(obj.t)) {                                       //编辑文字
            EditArticleDesActivity.launch(this, ADD_MSG_REQUEST_CODE, obj.v, detailObjs.indexOf(obj));
        }
    }

    /**
     * 获取图像的旋转角度
     *
     * @param filepath 图像文件路径
     * @return 图像的旋转角度
     */
    public static int getExifOrientation(String filepath) {
        // Returns 0 when the EXIF data cannot be read, has no orientation tag, or holds any value
        // other than the three rotations.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    /**
     * Row position after which the next added entry is inserted. listener sets it before each add
     * action, and the first-image button sets it to 0.
     */
    private int index;
    /**
     * 监听事件
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row buttons carry an Object[] tag: element 0 is the row position, and element 1 is a
            // view that showChooseArticleType(View) hides.
            Object[] objs = null;
            if (v.getTag() != null)
                objs = (Object[]) v.getTag();
            switch (v.getId()) {
                case R.id.img_text:                 //添加文字
                    showChooseArticleType((View) objs[1]);
                    index = (Integer) objs[0];
                    onAddText();
                    break;
                case R.id.article_edit_header:       //点击选择分类
                    // 0 and 8 are View.VISIBLE and View.GONE: the header opens the category panel,
                    // and a tap on the panel closes it.
                    showChooseArticleType(0);
                    break;
                case R.id.img_one:                  //首图
                    // Photos picked from the first-image button go right after position 0.
                    index = 0;
                    onAddPhoto();
                    break;
                case R.id.img_product:              //添加商品
                    showChooseArticleType((View) objs[1]);
                    index = (Integer) objs[0];
                    onAddProduct();
                    break;
                case R.id.img_pic:                  //添加图片
                    showChooseArticleType((View) objs[1]);
                    index = (Integer) objs[0];
                    onAddPhoto();
                    break;
                case R.id.chooseTypeView:           //隐藏栏目
                    showChooseArticleType(8);
                    break;
            }
        }
    };

    /**
     * 新生成的元素添加到具体位置
     *
     * @param obj
     * @param index
     */
    private void addArticleToList(ArticleDetailObj obj, int index) {
        // An empty list gets the entry at position 0. Otherwise the entry goes right after index,
        // or last when rows up to index have been removed.
        if (detailObjs.size() == 0) {
            detailObjs.add(obj);
        } else {
            detailObjs.add(Math.min(index + 1, detailObjs.size()), obj);
        }
    }

    /**
     * 隐藏条目的添加栏
     *
     * @param v
     */
    private void showChooseArticleType(View v) {
        // The view's tag is a row index. That entry's isThree flag is cleared, and the view is
        // hidden with a scale animation.
        int index = (Integer) v.getTag();
        detailObjs.get(index).isThree = false;
        Animation scale = AnimationUtils
                .loadAnimation(this, R.anim.article_scale_dismiss);
        v.setAnimation(scale);
        scale.start();
        v.setVisibility(View.GONE);
    }

    /**
     * Records the category of the tapped tile: its label goes to the header, and its tag becomes
     * cateId, which preview requires.
     */
    public void chosseType(final View v) {
        String desc = "";
        switch (v.getId()) {
            case R.id.bylm:
                desc = "备孕辣妈";
                showChooseArticleType(8);
                break;
            case R.id.yexj:
                desc = "育儿心经";
                showChooseArticleType(8);
                break;
            case R.id.absh:
                desc = "爱败晒货";
                showChooseArticleType(8);
                break;
            case R.id.zjyj:
                desc = "早教幼教";
                showChooseArticleType(8);
                break;
            default:
                break;
        }
        article_type_hint.setVisibility(View.VISIBLE);
        article_type_text.setText(desc);
        article_type_text.setTextColor(Color.BLACK);

        // 存储分类id
        cateId = v.getTag().toString();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.85.1");
        pvClick.setClickParams("type" + "=" + cateId);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * 选择分类
     *
     * @param visibility
     */
    private void showChooseArticleType(int visibility) {
        // Expects View.VISIBLE or View.GONE. Slides the panel up from below the screen or back
        // down off it over 500 ms. When showing, the panel becomes visible at once and gets its
        // background color only after the slide. When hiding, the background is cleared at once
        // and the panel goes away only after the slide, so it never vanishes mid-animation.
        ObjectAnimator frontAnim = null;
        if (visibility == View.VISIBLE) {
            frontAnim = ObjectAnimator.ofFloat(chooseTypeView, "translationY",
                    DisplayTool.getScreenHeight(this), 0);
        } else if (visibility == View.GONE) {
            frontAnim = ObjectAnimator.ofFloat(chooseTypeView, "translationY",
                    0f, DisplayTool.getScreenHeight(this));
        }
        frontAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visibility == View.VISIBLE)
                    chooseTypeView.setBackgroundColor(Color.parseColor("#89000000"));
                else
                    chooseTypeView.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        frontAnim.setDuration(500);
        frontAnim.setRepeatCount(0);
        frontAnim.start();
        if (visibility == View.VISIBLE)
            chooseTypeView.setVisibility(visibility);
        else
            chooseTypeView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open category panel instead of leaving the screen.
        if (chooseTypeView.getVisibility() == View.VISIBLE) {
            showChooseArticleType(8);
        } else {
            super.onBackPressed();
        }
    }
}
