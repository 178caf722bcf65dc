/*
 * Wraps the WeChat and QQ SDK calls used to share a web page link. wechatShare checks that WeChat
 * is installed, and for timeline shares that it is new enough. If a check fails, it shows a toast
 * and returns; otherwise it builds a webpage message with title, description and thumbnail and
 * sends it to the friend or timeline scene. QQShare packs the same kind of data into a Bundle for
 * Tencent.shareToQQ, whose outcome goes to the caller's listener. The activity field is
 * overwritten by each call and serves only as the context for the toasts.
 */
package com.jd.jalvadex.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareUtil implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Replaced by a new instance on every QQShare call.
     */
    public Tencent mTencent;
    private Activity activity;

    /**
     * @param appid    改成自己申请的appid
     * @param title    分享标题
     * @param text     分享文字
     * @param url      分享网址
     * @param isPYQ    是否是朋友圈.true是朋友圈，false是微信好友
     * @param bitmap   缩略图
     * @param activity 调用该方法的activity
     */
    public void wechatShare(Activity activity, String appid, String title, String text, String url, final Bitmap bitmap, final boolean isPYQ) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        // Must be set before the support checks below, because their toasts use this field as the
        // context.
        this.activity = activity;
        if (!isSupportWeiXin(api)) {
            return;
        }
        // Only timeline shares need the extra version check; friend shares skip it.
        if (isPYQ && !isSupporPYQ(api)) {
            return;
        }
        /**
         * activity.getIntent()是从微信响应到该分享界面的时候
         */
        api.registerApp(appid);
        // Registers this object as the handler, but onReq and onResp are empty, so any request or
        // response WeChat delivers is ignored.
        api.handleIntent(activity.getIntent(), this);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds, which gives each request a
        // distinct id unless two are sent within the same millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }


    // 微信是否支持
    private boolean isSupportWeiXin(final IWXAPI api) {
        // Both installation and API support are required; if either is missing, the same
        // not-installed toast is shown.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 微信是否支持朋友圈分享
    private boolean isSupporPYQ(final IWXAPI api) {
        // Repeats the install check, then requires the app's supported API level to be at least
        // TIMELINE_SUPPORTED_VERSION; a lower level gets a version-too-old toast and false.
        if (isSupportWeiXin(api)) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                Toast.makeText(activity, "您安装的微信版本过低，不支持朋友圈分享！", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 分享到QQ
     *
     * @param appid       改成自己appid
     * @param reqType     QQ类型
     * @param title       分享标题
     * @param summary     分享文字
     * @param url         分享的url地址
     * @param imgUrl      图片的url地址
     * @param appName     应用的名称
     * @param qqShareUiLs qq分享回调listener
     */
    public void QQShare(Activity activity, String appid, int reqType, String title, String summary, String url, String imgUrl, String appName,
                        IUiListener qqShareUiLs) {
        // A fresh Tencent instance is created per call and kept in mTencent; reqType is passed
        // through unchanged as "req_type".
        mTencent = Tencent.createInstance(appid, activity);
        this.activity = activity;
        Bundle params = new Bundle();
        params.putInt("req_type", reqType);
        params.putString("title", title);// 标题
        params.putString("summary", summary);// 摘要
        params.putString("targetUrl", url);// 内容地址
        params.putString("imageUrl", imgUrl);// 网络图片地址
        params.putString("appName", appName);// 应用名称
        mTencent.shareToQQ(activity, params, qqShareUiLs);
    }
}
