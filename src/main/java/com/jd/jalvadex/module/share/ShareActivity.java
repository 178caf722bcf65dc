/*
 * Shows a share panel for the ShareInfo passed in the launching intent and sends its title, text,
 * url and image to WeChat friends, the WeChat timeline or QQ through ShareUtil. On creation it
 * starts an asynchronous Fresco fetch of the share image. The subscriber of that fetch fills the
 * shared thumBitmap field, which the WeChat click handlers read later; if no thumbnail has arrived
 * yet, they fall back to the launcher icon. WeChat shares close the panel at once, while a QQ
 * share leaves it open until qqShareListener reports cancel, completion or error, either directly
 * or through onActivityResult.
 */
package com.jd.jalvadex.module.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.entities.ShareInfo;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends BaseActivity {

    SimpleDraweeView share_WX, share_PYQ, share_QQ;
    LinearLayout ll_bg;
    ShareInfo shareInfo;
    ShareUtil shareUtil = new ShareUtil();
    /**
     * Thumbnail for WeChat shares, written by the image subscriber in getThumBitmap and by the
     * click handlers; it stays null until one of them runs.
     */
    private Bitmap thumBitmap;

    /**
     * Starts the panel for a result with requestCode and a fade-in; the "shareInfo" extra key must
     * match the one onCreate reads.
     */
    public static void launch(Activity from, int requestCode, ShareInfo shareInfo) {
        Intent intent = new Intent(from, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareInfo", shareInfo);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
        from.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        // When no ShareInfo arrives, no click listeners are set, so the buttons and the background
        // do nothing.
        if (shareInfo != null) {
            String imgUrl = shareInfo.imgUrl;
            getThumBitmap(imgUrl);
            share_WX = (SimpleDraweeView) findViewById(R.id.share_WX);
            share_PYQ = (SimpleDraweeView) findViewById(R.id.share_PYQ);
            share_QQ = (SimpleDraweeView) findViewById(R.id.share_QQ);
            ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
            share_WX.setOnClickListener(listener);
            share_PYQ.setOnClickListener(listener);
            share_QQ.setOnClickListener(listener);
            ll_bg.setOnClickListener(listener);
        }
    }

    /**
     * Routes the three share buttons and the background; any other id, which among the registered
     * views is only ll_bg, just closes the panel.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_WX:
                    // The Fresco fetch may not have delivered yet, so the launcher icon is decoded
                    // and stored in the field instead.
                    if (thumBitmap == null) {
                        thumBitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);
                    }
                    shareUtil.wechatShare(ShareActivity.this, "YOUR_WECHAT_APP_ID",
                            shareInfo.title, shareInfo.text, shareInfo.url, thumBitmap, false);
                    // The panel closes right after the request is handed to WeChat; no result
                    // comes back here because ShareUtil ignores WeChat responses.
                    finish();
                    break;
                case R.id.share_PYQ:
                    if (thumBitmap == null) {
                        thumBitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);
                    }
                    // Same as the friend share but with isPYQ true, which makes ShareUtil pick the
                    // timeline scene and run its extra version check.
                    shareUtil.wechatShare(ShareActivity.this, "YOUR_WECHAT_APP_ID",
                            shareInfo.title, shareInfo.text, shareInfo.url, thumBitmap, true);
                    finish();
                    break;
                case R.id.share_QQ:
                    // The QQ share is posted to the main-thread handler and the panel is not
                    // finished here; qqShareListener closes it once QQ answers.
                    ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            shareUtil.QQShare(ShareActivity.this, "YOUR_QQ_APP_ID",
                                    6, shareInfo.title, shareInfo.text,
                                    shareInfo.url, shareInfo.imgUrl, getResources().getString(R.string.app_name), qqShareListener);
                        }
                    });

                    break;
                default:
                    finish();
                    break;
            }
        }

    };


    /**
     * Each outcome of a QQ share closes the panel and shows a long toast; the three toasts read
     * cancelled, shared successfully and an error occurred.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            finish();
            Toast.makeText(ShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {
            finish();
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            finish();
            Toast.makeText(ShareActivity.this, "发生错误", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code used by the QQ share SDK
        if (requestCode == 10103) {
            // Hands the result to the QQ SDK so it can invoke qqShareListener; results with any
            // other request code are ignored here.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * Fetches the decoded image for imgUrl through the Fresco pipeline and subscribes with
     * CallerThreadExecutor, so the callbacks run on whichever thread delivers the result. Any
     * outcome that reaches the subscriber leaves thumBitmap non-null: a scaled copy of the image
     * on success, or the launcher icon on a null bitmap or a failure.
     */
    private void getThumBitmap(String imgUrl) {
        Uri uri = Uri.parse(imgUrl);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, getBaseContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    // Scaled to a fixed 120 by 120 whatever the source shape, so a 600x300 image
                    // becomes a stretched 120x120 thumbnail.
                    thumBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                } else {
                    thumBitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                thumBitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);
            }
        }, CallerThreadExecutor.getInstance());
    }
}
