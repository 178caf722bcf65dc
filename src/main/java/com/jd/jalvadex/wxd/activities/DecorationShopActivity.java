/*
 * Lets a seller change the shop name, logo and signboard image, starting from the ShopInfo passed
 * in by launch. Tapping the logo or the signboard opens WxdPhotoActivity. The picked file comes
 * back in onActivityResult, where it is shown at once and uploaded right away under the tag
 * "postAuthPic_" plus the field name. requestDidSuccess keeps the URL returned for each upload
 * tag. Confirm runs verification(), then sends the name, both URLs and their changed flags in one
 * "decorate_shop" post, and closes the screen when that succeeds. Request tags tie these steps
 * together: verification() looks for pending upload tags, and the reply handler dispatches on the
 * same strings.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.wxd.entity.ShopInfo;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class DecorationShopActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.iv_wxd_shop_icon)
    EasyUserIconworkImageView iv_wxd_shop_icon;
    @ViewInject(id = R.id.et_input)
    EditText et_input;
    @ViewInject(id = R.id.item_image)
    ImageView item_image;

    /**
     * Baseline for the "nothing changed" check and for isshopnameset. It must be non-null, because
     * load() reads shopname from it without a check.
     */
    private ShopInfo shopInfo;//初始的信息

    /**
     * Local file paths of newly picked images. A non-empty path counts as a change in
     * verification() even before its upload finishes.
     */
    private String pathShopIcon;
    private String pathShopSignboard;

    /**
     * Server URLs taken from successful upload replies. They stay null until the matching upload
     * returns ret 0, and postShopInfo sends them as they are.
     */
    private String urlShopIcon;
    private String urlShopSignboard;

    /**
     * Used only for the signboard image; the logo loads through the view's own startLoad.
     */
    private ImageFetcher mImageFetcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_decoration_shop_layout);

        addListeners();

        load();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pvClick is not declared here, so it comes from BaseActivity. Each resume builds a new
        // one so the page-load event carries only this page's URL and parameters.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/finish.htm");
        String nameValuePairs = "launchType=" + launchType;
        pvClick.setPageParams(nameValuePairs);
        PVClickAgent.onPageLoad(pvClick);
    }

    private void addListeners() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
        et_input.setOnClickListener(this);
        iv_wxd_shop_icon.setOnClickListener(this);
        item_image.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void load() {
        // If the extra is missing, this gives null and the next use of shopInfo throws.
        shopInfo = (ShopInfo) getIntent().getSerializableExtra("shopInfo");

        mImageFetcher = new ImageFetcher(this, 120);
        mImageFetcher.setLoadingImage(R.drawable.wxd_default_shop_icon);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));

        et_input.setText(shopInfo.shopname);
        // The same default drawable is given for both drawable arguments.
        iv_wxd_shop_icon.startLoad(shopInfo.logourl, R.drawable.wxd_default_shop_icon, R.drawable.wxd_default_shop_icon);

        // A cached signboard bitmap is shown at once; otherwise loadImage fetches it into
        // item_image.
        Bitmap bmSign = mImageFetcher.getCachedBM(shopInfo.signs);
        if(bmSign != null) {
            item_image.setImageBitmap(bmSign);
        } else {
            mImageFetcher.loadImage(shopInfo.signs, item_image, true);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh PVClick per click. Only cases that set a ptag are reported at the end, so
        // clearing the text sends no event.
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {
            case R.id.btn_cancel:
                pvClick.setPtag("20381.65.4");
                onBackPressed();
                break;

            case R.id.btn_confirm:
                pvClick.setPtag("20381.65.3");
                if (verification()) {
                    postShopInfo();
                }
                break;

            case R.id.item_image:
                pvClick.setPtag("20381.65.5");
                // The size, flag and request code differ between the signboard (640x320, true,
                // 3023) and the logo (120x120, false, 3022). The codes must match the cases in
                // onActivityResult.
                WxdPhotoActivity.launch(this, 640, 320, true, 3023);
                break;

            case R.id.iv_wxd_shop_icon:
                pvClick.setPtag("20381.65.2");
                WxdPhotoActivity.launch(this, 120, 120, false, 3022);
                break;

            case R.id.iv_delete:
                et_input.setText("");
                break;

            case R.id.et_input:
                pvClick.setPtag("20381.65.1");
                break;

        }
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code, and only result code 6034 is handled. Any other
        // result leaves the earlier paths and URLs as they were.
        switch (requestCode) {
            case 3022:
                if (6034 == resultCode) {
                    // The path is stored before the upload starts, so it counts as a change while
                    // the upload is still running.
                    pathShopIcon = data.getStringExtra("file");
                    Bitmap bitmap = BitmapFactory.decodeFile(pathShopIcon);
                    // The logo is shown cropped to a circle through showShopIcon; the signboard is
                    // shown uncropped.
                    iv_wxd_shop_icon.setImageDrawable(showShopIcon(bitmap));

                    try {
                        // The tag suffix must stay "pathShopIcon" to match verification() and
                        // requestDidSuccess.
                        postAuthPic(new File(pathShopIcon), "pathShopIcon");
                    } catch (FileNotFoundException e) {
                        showAlertDialog("温馨提示", "获取照片失败", "知道了");
                    }
                }
                break;

            case 3023:
                if (6034 == resultCode) {
                    pathShopSignboard = data.getStringExtra("file");
                    Bitmap bitmap = BitmapFactory.decodeFile(pathShopSignboard);
                    item_image.setImageBitmap(bitmap);
                    try {
                        postAuthPic(new File(pathShopSignboard), "pathShopSignboard");
                    } catch (FileNotFoundException e) {
                        showAlertDialog("温馨提示", "获取照片失败", "知道了");
                    }
                }
                break;
        }

    }

    /**
     * Crops the bitmap to a circle whose diameter is its shorter side, then puts it into the
     * content layer of the user icon layer list. For 300x200, height stays 200, so the diameter is
     * 200 and the radius 100. For 200x300, height becomes 200.
     */
    private LayerDrawable showShopIcon(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < height) {
            height = width;
        }

        int diameter = height;
        int radius = diameter / 2;

        //用bitmap着色器把图片画成圆形
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(circleBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        // The new ARGB_8888 bitmap starts transparent. The shader is anchored at the origin, so
        // the circle takes the top-left square of the source and leaves the corners clear.
        mCanvas.drawCircle(radius, radius, radius, paint);
        BitmapDrawable userImg = new BitmapDrawable(circleBitmap);
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.user_icon_layer_list);
        layerDrawable.setDrawableByLayerId(R.id.user_icon_content, userImg);
        return layerDrawable;
    }

    /**
     * Checks run in this order: nothing changed, empty name, a name over 30 chars, then a picked
     * image whose upload is still running. An unchanged name with a newly picked image passes.
     */
    private boolean verification(){
        boolean pass = false;
        // The name is compared exactly, so changing only whitespace counts as a change.
        if (shopInfo.shopname.equals(et_input.getText().toString())
                && StringUtil.isEmpty(pathShopIcon)
                && StringUtil.isEmpty(pathShopSignboard)) {
            toast("店铺信息没有任何改动");
        } else if (StringUtil.isEmpty(et_input.getText().toString())) {
            toast("请输入店铺名称");
        } else if (30 < et_input.getText().length()) {
            toast("店铺名称不能超过30个字");
        } else if (JalvaDexRequest.isRequestExist("postAuthPic_pathShopIcon")
                || JalvaDexRequest.isRequestExist("postAuthPic_pathShopSignboard")) {
            toast("图片正在上传，请稍候");
        } else {
            pass = true;
        }
        return pass;
    }

    private void postAuthPic(File picture, String pathTag) throws FileNotFoundException {
        // Parameters and request both use GBK, as in postShopInfo.
        AjaxParamsCharset params = new AjaxParamsCharset("GBK");
        params.put("file", picture);
        params.put("type", "0");
        JalvaDexRequest.post(this, this, "postAuthPic_" + pathTag, URLConstant.URL_WXD_UPLOAD_IMG,
                params, this, true, "GBK");
    }

    private void postShopInfo() {
        AjaxParamsCharset params = new AjaxParamsCharset("GBK");
        params.put("shopname", et_input.getText().toString());
        // The flag is "1" only when the text differs from the original name.
        params.put("isshopnameset", et_input.getText().toString().equals(shopInfo.shopname) ? "0" : "1");

        // These flags follow the uploaded URL, not the picked path; verification() holds the
        // confirm back until the upload reply has brought that URL.
        params.put("logo", urlShopIcon);
        params.put("islogoset", StringUtil.isEmpty(urlShopIcon) ? "0" : "1");

        params.put("signs", urlShopSignboard);
        params.put("issignsset", StringUtil.isEmpty(urlShopSignboard) ? "0" : "1");
        JalvaDexRequest.post(this, this, "decorate_shop", URLConstant.URL_WXD_DECORATE_SHOP, params, this, true, "GBK");
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject result) {
        super.requestDidSuccess(requestTag, result);
        // optInt returns 0 when "ret" is missing, so such a reply takes the success path for every
        // tag.
        if (0 == result.optInt("ret")) {
            if ("postAuthPic_pathShopIcon".equals(requestTag)) {
                urlShopIcon = result.optString("url");
            } else if ("postAuthPic_pathShopSignboard".equals(requestTag)) {
                urlShopSignboard = result.optString("url");
            } else if ("decorate_shop".equals(requestTag)) {
                toast("店铺装修成功");
                // Only the final decorate reply closes the screen; upload replies just store URLs.
                finish();
            }
        } else {
            toast(result.optString("err"));
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int responseStatusCode, String strErrorMsg) {
        super.requestDidFailed(requestTag, error, responseStatusCode, strErrorMsg);
        // A failed upload leaves its URL null, and only a toast shows it.
        toast(strErrorMsg);
    }

    /**
     * shopInfo goes in as a Serializable extra and is read back with getSerializableExtra in
     * load().
     */
    public static void launch(Context context, @NotNull ShopInfo shopInfo) {
        Intent intent = new Intent(context, DecorationShopActivity.class);
        intent.putExtra("shopInfo", shopInfo);
        context.startActivity(intent);
    }

}
