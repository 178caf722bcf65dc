/*
 * Shows a panel of share targets and sends a link, with a title, text and image, to WeChat, QQ,
 * QZone, Weibo, SMS or the clipboard. The public show methods store the caller's key map, callback
 * and Context in instance fields. They then build a JalvaDexShareView from the enabled entries in
 * the jalvadex_share.xml asset, either in a bottom dialog or as a view to embed. A tap comes back
 * through itemClick. For targets that need a thumbnail, itemClick first loads the image
 * asynchronously and then calls itemClick again. The results that the SDKs send back (onResp,
 * onComplete, onCancel) are turned into toasts, the caller's callback and click-tracking events,
 * all using the same shared fields.
 */
package com.jd.jalvadex.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.discovery.DiscoveryProductEntity;
import com.jd.jalvadex.product.entity.ItemBO;
import com.jd.jalvadex.share.bean.AppInfo;
import com.jd.jalvadex.share.parse.PullAppParser;
import com.jd.jalvadex.share.view.JalvaDexShareView;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JalvaDexShare implements JalvaDexShareView.ShareItemClickListener, IWXAPIEventHandler, IUiListener {
    /**
     * Lowest version that WeChat must report through getWXAppSupportAPI. isSupportWeiXin compares
     * against it for both chat and timeline shares, so an older install is turned away even when
     * the share is a plain chat message.
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Target ids 1 to 8 are compared against AppInfo.getId() from the XML asset. itemClick,
     * however, branches on AppInfo.getName(), so an entry's id and its name both have to match
     * these constants and the name strings.
     */
    public static final int WECHAT = 1;// 微信
    public static final int WECHAT_MOMENTS = 2;//微信朋友圈
    public static final int QQ = 3;//QQ
    public static final int QZONE = 4;//QQ空间
    public static final int SINA_WEIBO = 5;//新浪微博
    public static final int SHORT_MSG = 6;//短信
    public static final int COPY_LINK = 7;//复制链接
    public static final int SETTING = 8;//设置

    /**
     * The entry most recently passed to itemClick. The asynchronous image loader and the SDK
     * result callbacks read this field, so a second tap made before a share finishes replaces it.
     */
    private AppInfo appInfo;
    /**
     * The dialog from the last dialog-style show call. dimissDialog closes it after a share is
     * sent.
     */
    private AlertDialog dlg;
    /**
     * Callback for the current share. Some paths clear it after firing it once, while the WeChat
     * and QQ result paths leave it set.
     */
    private JalvaDexShareCallBack shareCallback;
    /**
     * Context used for dialogs, toasts, asset reads and SDK calls. The WeChat, QQ, QZone and Weibo
     * paths cast it to Activity.
     */
    private Context shareOwner;
    /**
     * Shared instance from getSelf. Every show call stores its arguments in this one object, so a
     * new call replaces the map, owner and callback of the one before.
     */
    public static JalvaDexShare self;
    /**
     * Items per page passed to JalvaDexShareView. Only methods with a count argument and
     * onekeyshowShareAll with a callback change it, and the new value stays in place for later
     * calls that don't set it.
     */
    private int count = 3;
    /**
     * Thumbnail for WeChat and Weibo. It is null until getThumBitmap fills it, and those shares
     * recycle it and set it back to null once sent, so each of their shares loads the image again.
     */
    private Bitmap thumBitmap;
    /**
     * Share parameters keyed by "img", "msg", "url", "title", "obj", "isProduct", "isPaiCheap". A
     * target's name (for example "CopyLink") can also be used as a key to give a link for that
     * target only.
     */
    private HashMap<String, Object> shareMap;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static JalvaDexShare getSelf() {
        if (self == null) {
            self = new JalvaDexShare();
        }
        return self;
    }

    /**
     * @param keys  String img 分享图片的地址;
     *              String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *              String url 分享的地址
     *              String title  分享标题
     * @param mActivity 分享的界面
     */
    public void onekeyshowShare(HashMap<String, Object> keys, Activity mActivity) {
        // Despite its name, this shows WeChat, WeChat Moments, QQ, QZone and Weibo with no
        // callback. It uses whatever count is stored at the time.
        onekeyshowShareWithoutShortMessage(keys, mActivity, null);
    }

    /**
     * @param keys  String img 分享图片的地址; <font color="#FF4242">************必填
     *              String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *              String url 分享的地址
     *              String title  分享标题
     * @param mActivity 分享的界面
     */
    public void onekeyshowShareAll(HashMap<String, Object> keys, Activity mActivity) {
        // Shows every enabled entry with no callback, by way of the three-argument
        // onekeyshowShare. Unlike the overload with a callback, this one leaves count unchanged.
        onekeyshowShare(keys, mActivity, null);
    }

    /**
     * @param keys  String img 分享图片的地址; <font color="#FF4242">************必填
     *              String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *              String url 分享的地址
     *              String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后回调做的事情
     */
    public void onekeyshowShareAll(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        // Sets four items per page before delegating. The value stays set for later calls made
        // through the shared instance.
        count = 4;
        onekeyshowShare(keys, mActivity, callBack);
    }

    /**
     * @param keys  String img 分享图片的地址; <font color="#FF4242">************必填
     *              String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *              String url 分享的地址
     *              String title  分享标题
     * @param mActivity 分享的界面
     * @param count     每页展示个数
     */
    public void onekeyshowShareByCount(HashMap<String, Object> keys, Activity mActivity, int count) {
        onekeyshowShareByCount(keys, mActivity, null, count);
    }

    /**
     * @param keys  String img 分享图片的地址; <font color="#FF4242">************必填
     *              String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *              String url 分享的地址
     *              String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后回调做的事情
     * @param count     每页展示个数
     */
    public void onekeyshowShareByCount(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int count) {
        // Stores all state before CreateView. The dialog view reads count and owner when it is
        // built, and itemClick reads the map and callback later.
        this.count = count;
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        CreateView();
    }

    /**
     * @param keys        String img 分享图片的地址; <font color="#FF4242">************必填
     *                    String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                    String url 分享的地址
     *                    String title  分享标题
     * @param mActivity   分享的界面
     * @param specifyApps 指定的分享id
     * @see 注意：JalvaDexShare.WECHAT 微信;            JalvaDexShare.QQ QQ;
     * JalvaDexShare.QZONE QQ空间;       JalvaDexShare.SINA_WEIBO 新浪微博;
     * JalvaDexShare.SHORT_MSG 短信;      JalvaDexShare.COPY_LINK 复制链接
     */
    public void onekeyshowShareById(HashMap<String, Object> keys, Activity mActivity, int... specifyApps) {
        onekeyshowShareById(keys, mActivity, null, specifyApps);
    }

    /**
     * @param keys        String img 分享图片的地址; <font color="#FF4242">************必填
     *                    String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                    String url 分享的地址
     *                    String title  分享标题
     * @param mActivity   分享的界面
     * @param callBack    分享后回调做的事情
     * @param specifyApps 指定的分享id
     * @see 注意：JalvaDexShare.WECHAT 微信;            JalvaDexShare.QQ QQ;
     * JalvaDexShare.QZONE QQ空间;     JalvaDexShare.SINA_WEIBO 新浪微博;
     * JalvaDexShare.SHORT_MSG 短信;    JalvaDexShare.COPY_LINK 复制链接
     */
    public void onekeyshowShareById(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int... specifyApps) {
        // Leaves count as it was, so the page size comes from whichever earlier call last set it.
        this.shareMap = keys;
        shareOwner = mActivity;
        this.shareCallback = callBack;
        CreateView(specifyApps);
    }

    /**
     * @param keys        String img 分享图片的地址; <font color="#FF4242">************必填
     *                    String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                    String url 分享的地址
     *                    String title  分享标题
     * @param mActivity   分享的界面
     * @param count       每页展示个数
     * @param specifyApps 指定的分享id
     * @see 注意：JalvaDexShare.WECHAT 微信;            JalvaDexShare.QQ QQ;
     * JalvaDexShare.QZONE QQ空间;     JalvaDexShare.SINA_WEIBO 新浪微博;
     * JalvaDexShare.SHORT_MSG 短信;    JalvaDexShare.COPY_LINK 复制链接
     */
    public void onekeyshowShareByCountAndId(HashMap<String, Object> keys, Activity mActivity, int count, int... specifyApps) {
        onekeyshowShareByCountAndId(keys, mActivity, null, count, specifyApps);
    }

    /**
     * @param keys        String img 分享图片的地址; <font color="#FF4242">************必填
     *                    String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                    String url 分享的地址
     *                    String title  分享标题
     * @param mActivity   分享的界面
     * @param callBack    分享后回调做的事情
     * @param count       每页展示个数
     * @param specifyApps 指定的分享id
     * @see 注意：JalvaDexShare.WECHAT 微信;            JalvaDexShare.QQ QQ;
     * JalvaDexShare.QZONE QQ空间;     JalvaDexShare.SINA_WEIBO 新浪微博;
     * JalvaDexShare.SHORT_MSG 短信;    JalvaDexShare.COPY_LINK 复制链接
     */
    public void onekeyshowShareByCountAndId(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int count, int... specifyApps) {
        this.count = count;
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        CreateView(specifyApps);
    }

    /**
     * @param keys      String img 分享图片的地址; <font color="#FF4242">************必填
     *                  String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                  String url 分享的地址
     *                  String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后的回调方法
     */
    public void onekeyshowShareWithoutCopySetting(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        // Every setter here must run before CreateView, because the tap handler reads these fields
        // rather than taking arguments.
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        // A fixed list of ids is passed. An entry still appears only if it is enabled in the
        // asset, so a disabled target drops out silently.
        CreateView(new int[]{WECHAT, WECHAT_MOMENTS, QQ, QZONE, SINA_WEIBO, SHORT_MSG});
    }

    /**
     * @param keys      String img 分享图片的地址; <font color="#FF4242">************必填
     *                  String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                  String url 分享的地址
     *                  String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后的回调方法
     */
    public void onekeyshowShareWithoutShortMessage(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        // Same as the method above, minus SHORT_MSG.
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        CreateView(new int[]{WECHAT, WECHAT_MOMENTS, QQ, QZONE, SINA_WEIBO});
    }

    /**
     * @param keys      String img 分享图片的地址; <font color="#FF4242">************必填
     *                  String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                  String url 分享的地址
     *                  String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后的回调方法
     */
    public void onekeyshowShareWithoutWeibo(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        // Same as the method above, minus SINA_WEIBO as well, leaving the four WeChat and QQ
        // targets.
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        CreateView(new int[]{WECHAT, WECHAT_MOMENTS, QQ, QZONE});
    }

    /**
     * @param keys      String img 分享图片的地址; <font color="#FF4242">************必填
     *                  String msg 分享的内容 默认内容为 :<font color="#F92972">我在拍拍发现一件不错的商品,赶快来看看吧!</font>
     *                  String url 分享的地址
     *                  String title  分享标题
     * @param mActivity 分享的界面
     * @param callBack  分享后回调做的事情
     */
    public void onekeyshowShare(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        // CreateView is called with no ids, so every enabled entry in the asset is listed.
        this.shareCallback = callBack;
        this.shareMap = keys;
        shareOwner = mActivity;
        CreateView();
    }

    /**
     * 解析XML
     *
     * @param appId 指定的应用id，为空时返回所有可用应用
     */

    private List<AppInfo> parserXml(Context context, int... appId) {
        // Stays null if opening or parsing the asset fails. That null is then returned and passed
        // to the view unchanged.
        List<AppInfo> list = null;
        try {
            // The asset is read again on each call and nothing is cached, so edits to the XML take
            // effect on the next panel opened.
            InputStream is = context.getAssets().open("jalvadex_share.xml");
            try {
                PullAppParser pullAppParser = new PullAppParser();
                list = pullAppParser.parse(is);
            } finally {
                is.close();
            }
            // Keeps enabled entries, filtered by appId when one or more ids are given. A null or
            // empty appId keeps them all.
            list = getEnableApps(list, appId);

            // Sorting relies on AppInfo's natural ordering, so the order of the asset or of the
            // requested ids does not decide the panel order.
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception is printed and swallowed. The caller gets null or the unsorted list,
        // whichever was assigned last.
        return list;
    }

    /**
     * 解析XML找出指定的一个应用
     *
     * @param appId 指定的应用id
     */

    private AppInfo parserXmlOneApp(Context context, int appId) {
        // Returns the first enabled entry whose id equals appId, or null when there is none.
        int size;
        // Declared outside the try so it can be reused as the loop variable. The method still
        // returns only a matching entry or null.
        AppInfo appInfo = null;

        try {
            InputStream is = context.getAssets().open("jalvadex_share.xml");
            List<AppInfo> list;
            try {
                PullAppParser pullAppParser = new PullAppParser();
                list = pullAppParser.parse(is);
            } finally {
                is.close();
            }
            // A null result from the parser counts as an empty list, so the loop is skipped and
            // null is returned.
            size = (list == null ? 0 : list.size());
            for (int i = 0; i < size; i++) {
                appInfo = list.get(i);
                // A disabled entry is skipped even if its id matches. onlyShareOne then passes
                // null on to itemClick, which does nothing for null.
                if (appInfo.isEnable() && appInfo.getId() == appId) {
                    return appInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 获取可用的应用列表，list：所有应用；ids：指定应用的ids
    private List<AppInfo> getEnableApps(List<AppInfo> list, int... ids) {
        // A new list is returned and the parsed list is left as it is. A null list throws here,
        // and parserXml catches that.
        List<AppInfo> enableList = new ArrayList<AppInfo>();
        for (AppInfo appinfo : list) {
            if (appinfo.isEnable()) {
                // An empty varargs call arrives as a zero-length array, and an explicit null
                // arrives as null. Both mean "no filter".
                if (ids == null || ids.length == 0) {
                    enableList.add(appinfo);
                } else {
                    // Ids not found in the asset are ignored. A repeated id adds the same entry
                    // twice, for example ids {1,1} yield two WeChat tiles.
                    for (int id : ids) {
                        if (appinfo.getId() == id) {
                            enableList.add(appinfo);
                        }
                    }
                }
            }
        }
        return enableList;
    }


    /**
     * @param ids        指定生成应用的ids
     */
    private void CreateView(int... ids) {
        // Puts the dialog at the bottom, full screen width, with no vertical offset, and slides it
        // in with BottomDialogAnimation.
        int gravity = Gravity.BOTTOM;
        int style = R.style.BottomDialogAnimation;
        int y = 0;
        int width = DisplayTool.getScreenWidth(shareOwner);

        // Each call builds a new dialog and overwrites dlg. A dialog that is still open from an
        // earlier call is no longer tracked.
        dlg = new AlertDialog.Builder(shareOwner).create();
        // show() runs first so the window exists and is laid out before its attributes and content
        // are replaced. Setting the content earlier would be overwritten by the default layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(style);        //设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = y;                                //设置X或Y轴的偏移量
        wl.width = width;                        //设置宽度
        window.setGravity(gravity);                //设置显示位置
        window.setAttributes(wl);

        // The panel is built from the filtered, sorted list with the stored page size, and its
        // taps go to itemClick on this instance.
        JalvaDexShareView view = new JalvaDexShareView(shareOwner, parserXml(shareOwner, ids), count);
        view.setShareItemClickListener(this);
        window.setContentView(view);
    }

    /**
     * 创建可嵌入的分享视图，不弹出对话框
     *
     * @param keys String img 分享图片的地址; String msg 分享的内容 默认内容为 : 我在拍拍发现一件不错的商品,赶快来看看吧!
     *             String url 分享的地址
     *             String title  分享标题
     * @param mActivity
     */
    public View CreateView(HashMap<String, Object> keys, Activity mActivity) {
        // Four items per page, with null ids, meaning all enabled targets and no callback.
        return CreateView(keys, mActivity, null, 4, null);
    }

    /**
     * 创建可嵌入的分享视图，不弹出对话框
     *
     * @param keys     String img 分享图片的地址; String msg 分享的内容 默认内容为 : 我在拍拍发现一件不错的商品,赶快来看看吧!
     *                 String url 分享的地址
     *                 String title  分享标题
     * @param mActivity
     * @param callBack  分享后的回调
     */
    public View CreateView(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack) {
        return CreateView(keys, mActivity, callBack, 4, null);
    }

    /**
     * 创建可嵌入的分享视图，不弹出对话框
     *
     * @param keys     String img 分享图片的地址; String msg 分享的内容 默认内容为 : 我在拍拍发现一件不错的商品,赶快来看看吧!
     *                 String url 分享的地址
     *                 String title  分享标题
     * @param mActivity
     * @param callBack  分享后的回调
     * @param appIds    指定的应用id可参照，wechat = 1, wechatMoments = 2, qq = 3, qzone = 4, sinaWeibo = 5, shortMsg = 6, copyLink = 7, shareSetting = 8
     */
    public View CreateView(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int... appIds) {
        return CreateView(keys, mActivity, callBack, 4, appIds);
    }

    /**
     * 创建可嵌入的分享视图，不弹出对话框
     *
     * @param keys     String img 分享图片的地址; String msg 分享的内容 默认内容为 : 我在拍拍发现一件不错的商品,赶快来看看吧!
     *                 String url 分享的地址
     *                 String title  分享标题
     * @param mActivity
     * @param callBack  分享后的回调
     * @param number    指定每页显示个数
     */
    public View CreateView(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int number) {
        // The explicit null becomes a null appIds array, which getEnableApps treats as "all
        // enabled entries".
        return CreateView(keys, mActivity, callBack, number, null);
    }

    /**
     * 创建可嵌入的分享视图，不弹出对话框
     *
     * @param keys      String img 分享图片的地址; String msg 分享的内容 默认内容为 : 我在拍拍发现一件不错的商品,赶快来看看吧!
     *                  String url 分享的地址
     *                  String title  分享标题
     * @param mActivity
     * @param callBack  分享后的回调
     * @param number    指定每页显示个数
     * @param appIds    指定的应用id可参照，wechat = 1, wechatMoments = 2, qq = 3, qzone = 4, sinaWeibo = 5, shortMsg = 6, copyLink = 7, shareSetting = 8
     */
    public View CreateView(HashMap<String, Object> keys, Activity mActivity, JalvaDexShareCallBack callBack, int number, int... appIds) {
        // Builds the panel without a dialog, for the caller to add to its own layout. The count
        // field is not touched, because number goes straight to the view.
        View v = null;

        shareOwner = mActivity;
        shareMap = keys;
        shareCallback = callBack;

        // The number given here applies only to this view, and the stored count used by the dialog
        // path is not changed.
        JalvaDexShareView view = new JalvaDexShareView(shareOwner, parserXml(shareOwner, appIds), number);
        // 隐藏分享视图的前两个子视图
        view.getChildAt(0).setVisibility(View.GONE);
        // Hiding the first two children assumes JalvaDexShareView puts its dialog-only parts in
        // those slots. If that layout changes, these indexes must change with it.
        view.getChildAt(1).setVisibility(View.GONE);
        view.setShareItemClickListener(this);
        v = view;

        return v;
    }


    @Override
    public void itemClick(final AppInfo appInfo) {
        // Stored so that the image-loader callback can resume this same share by calling
        // itemClick(appInfo) again.
        this.appInfo = appInfo;
        // 图片地址判定
        final String imgUrl = (String) shareMap.get("img");
        // Ids 1, 2 and 5 (WeChat, Moments, Weibo) need a Bitmap. With no thumbnail yet, this only
        // starts the download and returns, and the share runs when onLoadingComplete calls back
        // in. QQ and QZone are given the image URL, so they never wait here.
        if (thumBitmap == null && appInfo != null && (appInfo.getId() ==1 || appInfo.getId() ==2 || appInfo.getId() ==5)) {
            getThumBitmap(imgUrl);
        } else {
            if (appInfo != null) {
                // The optional "obj" value drives tracking. A DiscoveryProductEntity is used as it
                // is, and an ItemBO is wrapped in a new entity carrying only its itemCode, so its
                // dap stays unset.
                Object obj = shareMap.get("obj");
                DiscoveryProductEntity entity = null;
                if (obj != null && obj instanceof DiscoveryProductEntity) {
                    entity = (DiscoveryProductEntity) obj;
                } else if (obj != null && obj instanceof ItemBO) {
                    entity = new DiscoveryProductEntity();
                    entity.itemCode = ((ItemBO) obj).itemCode;
                }
                PVClick click = new PVClick();
                click.setPtag("20381.13.10");
                String name = appInfo.getName();
                // A missing flag counts as a product share, which picks the product default text
                // below.
                Boolean isProduct = (Boolean) shareMap.get("isProduct");
                if (isProduct == null)
                    isProduct = true;
                // The default message applies only when "msg" is null or empty. For a non-product
                // share, isPaiCheap=true picks the group-buy text, which embeds "title" through
                // toString(), so "title" must be present then; otherwise the shop text is used.
                String msg = (String) shareMap.get("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = "我在拍拍发现一件不错的商品，赶快来看看吧!";
                    if (!isProduct) {
                        Boolean isPaiCheap = (Boolean) shareMap.get("isPaiCheap");
                        if (isPaiCheap != null && isPaiCheap) {
                            msg = "我发起了一个拍便宜团购:\"" + shareMap.get("title").toString() + "\"";
                        } else {
                            msg = "我在拍拍发现一个不错的店铺，赶快来看看吧!";
                        }
                    }
                }
                // Link lookup order: a value stored under this target's name (for example "QQ"),
                // then "url", then a fixed fallback address.
                String url = (String) (shareMap.get(appInfo.getName()));
                if (TextUtils.isEmpty(url))
                    url = (String) shareMap.get("url");
                if (TextUtils.isEmpty(url))
                    url = "http://www.shop.example";
                String title = (String) shareMap.get("title");
                if (title == null)
                    title = "";

                Log.d("msg", "title:" + title + "\ntext:" + msg + "\nurl:" + url + "\nimgUrl:" + imgUrl);

                // Destination code sent with the BI request below. It keeps the initial 4 unless a
                // branch changes it, and the SMS, CopyLink and ShareSetting branches leave it as
                // it is.
                int dest = 4;//目的地
                Log.d("Share", name);
                // Branches match AppInfo names exactly and are case-sensitive. A name from the
                // asset that matches none of them still logs the click but shares nothing and
                // leaves the dialog open.
                if (name.equals("WechatMoments")) {
                    if (entity != null) {
                        click.setClickParams("sku=" + entity.itemCode
                                + "&" + "share=微信好友");
                    }
                    dest = WECHAT_MOMENTS;
                    // wechatShare picks chat or timeline from appInfo.getId(), so this branch and
                    // the "Wechat" one call the same method.
                    wechatShare(appInfo, title, msg, url, imgUrl);
                    dimissDialog();
                } else if (name.equals("Wechat")) {
                    if (entity != null) {
                        click.setClickParams("sku=" + entity.itemCode
                                + "&" + "share=微信朋友圈");
                    }
                    dest = WECHAT;
                    wechatShare(appInfo, title, msg, url, imgUrl);
                    dimissDialog();
                } else if (name.equals("QZone")) {
                    if (entity != null) {
                        click.setClickParams("sku=" + entity.itemCode
                                + "&" + "share=QQ空间");
                    }
                    dest = QZONE;
                    shareQZone(appInfo, title, msg, url, imgUrl);
                    dimissDialog();
                } else if (name.equals("QQ")) {
                    if (entity != null) {
                        click.setClickParams("sku=" + entity.itemCode
                                + "&" + "share=QQ");
                    }
                    dest = QQ;
                    shareQQ(appInfo, title, msg, url, imgUrl);
                    dimissDialog();
                } else if (name.equals("SinaWeibo")) {
                    if (entity != null) {
                        click.setClickParams("sku=" + entity.itemCode
                                + "&" + "share=新浪微博");
                    }
                    dest = QZONE;
                    weiboShare(appInfo, title, msg, url, imgUrl);
                    dimissDialog();
                } else if (name.equals("ShortMessage")) {
                    // "smsto:" with no number opens the SMS app with no recipient. The title,
                    // message and link are joined with spaces as the body.
                    Uri uri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", title + " " + msg + " " + url);
                    shareOwner.startActivity(intent);
                    // SMS has no result to wait for, so the callback fires as soon as the SMS app
                    // is started and is then cleared, so it fires only once.
                    if (shareCallback != null) {
                        shareCallback.onComplete(appInfo);
                        shareCallback = null;
                    }
                    dimissDialog();
                } else if (name.equals("CopyLink")) {
                    // copyLink fires and clears the callback itself, and this branch leaves the
                    // dialog open.
                    copyLink(appInfo);
                } else if (name.equals("ShareSetting")) {
                    if (shareCallback != null) {
                        shareCallback.onComplete(appInfo);
                        shareCallback = null;
                    }
                }
                // Only an entity built from a DiscoveryProductEntity can carry a dap here. One
                // wrapped from an ItemBO passes its unset dap.
                if (entity != null) {
                    click.setDAP(entity.dap);
                }

                // The click event is sent for every non-null appInfo that reaches this branch,
                // including names that matched no target.
                PVClickAgent.onEvent(click);
                // Only a DiscoveryProductEntity triggers the server-side share report. An ItemBO
                // or any other object does not.
                if (shareMap.get("obj") instanceof DiscoveryProductEntity) {

                    // A missing dap is sent as "0:0:0". Otherwise dap and itemCode are joined with
                    // ':', for example dap "a:b" and itemCode 123 give "a:b:123".
                    String dap = null;
                    if(null == entity.dap) {
                        dap = "0:0:0";
                    } else {
                        dap = entity.dap+":"+entity.itemCode;
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("dap", dap);
                    map.put("dest", dest + "");
                    // Fire-and-forget GET with the dap and dest parameters. No listener is passed,
                    // so its result is not used here.
                    JalvaDexRequest.get(shareOwner, null, "share", "http://app.shop.example/api/bi/shareItem.xhtml", map, null, false);
                }


            }
        }

    }

    /**
     * A no-op when no dialog was ever created by this instance.
     */
    private void dimissDialog() {
        if (dlg != null)
            dlg.dismiss();
    }

    /**
     * Same as the overload below, with no callback.
     */
    public void onlyShareOne(Context context, int appId, HashMap<String, Object> keys) {
        onlyShareOne(context, appId, keys, null);
    }

    public void onlyShareOne(Context context, int appId, HashMap<String, Object> keys, JalvaDexShareCallBack callBack) {
        // Shares straight to one target with no picker. The entry must be enabled in
        // jalvadex_share.xml. For WeChat, Weibo, QQ and QZone the context must be an Activity,
        // because those paths cast it.
        shareOwner = context;
        shareMap = keys;
        shareCallback = callBack;

        // Reads the asset for this one id. The result may be null, which itemClick ignores.
        AppInfo appInfo = parserXmlOneApp(shareOwner, appId);
        itemClick(appInfo);
    }

    /**
     * 新浪微博
     */
    private void weiboShare(AppInfo appInfo, String title, String msg, String url, String imgUrl) {

        // Lets callers pass null and still get the Weibo entry. If that lookup also fails, the
        // getAppKey() call below throws.
        if (appInfo == null) {
            appInfo = parserXmlOneApp(shareOwner, JalvaDexShare.SINA_WEIBO);
        }

        // OAuth scope string passed to AuthInfo, used if Weibo has to run authorization before
        // sending.
        String SCOPE = "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write";

        // The app key and redirect URL come from the XML entry, so changing credentials means
        // changing the asset.
        String appKey = appInfo.getAppKey();
        String redirectUrl = appInfo.getRedirectUrl();
        /// 创建微博分享接口实例
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI((Activity) shareOwner, appKey);
        /// 注册第三方应用到微博客户端
        mWeiboShareAPI.registerApp();

        // Logged only, and no branch depends on it.
        int type = mWeiboShareAPI.getWeiboAppSupportAPI();
        Log.d("PAIPAISHARE", type + "");

        // 同时分享文本、图片和网页
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = msg;
        textObject.title = title;

        // The Weibo image is the unscaled copy of the downloaded picture, since getThumBitmap
        // skips the 120x120 scaling for Weibo.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumBitmap);
        weiboMessage.imageObject = imageObject;

        // The webpage card gets a new GUID on each share and uses the launcher icon as its
        // thumbnail, not the downloaded image.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = url;
        mediaObject.title = title;
        mediaObject.description = msg;
        mediaObject.setThumbImage(BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher));
        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = mediaObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // Used only if the Weibo SDK needs to authorize. AuthListener then stores the new token
        // for later shares.
        AuthInfo authInfo = new AuthInfo(shareOwner, appKey, redirectUrl, SCOPE);
        // A missing stored token leaves token empty, and the SDK is given "".
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(shareOwner);

        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        // The boolean only shows whether the request was handed to the SDK and is only logged. No
        // share callback is fired on this path.
        boolean flag = mWeiboShareAPI.sendRequest((Activity) shareOwner, request, authInfo, token, new AuthListener());
        Log.d("PAIPAISHARE", "complete---" + flag);

        // Recycled after sending so that the next Weibo or WeChat share downloads a new image,
        // because itemClick waits only when thumBitmap is null.
        if(thumBitmap != null) {
            thumBitmap.recycle();
            thumBitmap = null;
        }
    }

    /**
     * 微信分享
     */
    private void wechatShare(AppInfo appInfo, String title, String msg, String url, String imgUrl) {
        // With no stored map, nothing is sent and the thumbnail is kept.
        if (null != shareMap) {
            IWXAPI api = WXAPIFactory.createWXAPI(shareOwner, appInfo.getAppId());
            // Every id other than WECHAT, in practice WECHAT_MOMENTS, goes to the timeline.
            boolean isFriends = appInfo.getId() == WECHAT ? false : true;

            /**
             * 检查微信是否安装且版本支持
             */
            if (!isSupportWeiXin(api))
                return;

            // The API is created and registered on each share with the appId from the asset. No
            // instance is kept between shares.
            api.registerApp(appInfo.getAppId());
            // Routes any WeChat result carried by the owner Activity's current intent to
            // onReq/onResp on this object.
            api.handleIntent(((Activity) shareOwner).getIntent(), this);

            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msgWeiXin = new WXMediaMessage(webPage);
            msgWeiXin.title = title;
            msgWeiXin.description = msg;
            // Expects the 120x120 copy made in getThumBitmap. A null thumbnail here means the
            // message has no thumbnail image.
            msgWeiXin.setThumbImage(thumBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msgWeiXin;
            // Timeline for Moments, chat session for plain WeChat.
            req.scene = isFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

            // Frees the copy once handed off, and the next share of either type reloads it.
            if(thumBitmap != null) {
                thumBitmap.recycle();
                thumBitmap = null;
            }
        }
    }

    /**
     * 是否支持微信
     */
    private boolean isSupportWeiXin(IWXAPI api) {
        // Both conditions must hold. A missing app shows the "not installed" dialog and stops the
        // share.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            ConfirmDeleteDialog mdialog = new ConfirmDeleteDialog(shareOwner, "您还没有安装微信", "知道了", null, false);
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            mdialog.setConfirmListener(confirmListener);
            mdialog.show();
            return false;

        } else {
            // Even when isWXAppSupportAPI passes, a version below TIMELINE_SUPPORTED_VERSION is
            // rejected with its own dialog, for chat and timeline alike.
            int wxver = api.getWXAppSupportAPI();
            if (wxver < TIMELINE_SUPPORTED_VERSION) {
                ConfirmDeleteDialog mdialog = new ConfirmDeleteDialog(shareOwner, "您安装的微信版本过低，不支持朋友圈分享！", "知道了", null, false);
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                mdialog.setConfirmListener(confirmListener);
                mdialog.show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Result codes not listed here, such as a send failure, fall through silently. The
        // callback fires only on ERR_OK and is not cleared.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (shareCallback != null) {
                    shareCallback.onComplete(appInfo);
                }
                Toast.makeText(shareOwner, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(shareOwner, "取消分享", Toast.LENGTH_SHORT).show();
                onShareCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(shareOwner, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * QQ and QZone success from the Tencent SDK. The callback stays set, so a repeated success
     * fires it again.
     */
    @Override
    public void onComplete(Object obj) {
        if (shareCallback != null) {
            shareCallback.onComplete(appInfo);
        }
        Toast.makeText(shareOwner, "分享成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * QQ errors are ignored, so no toast appears and no callback or cancel event is sent.
     */
    @Override
    public void onError(UiError arg0) {
    }

    /**
     * A QQ or QZone cancel shows a toast and sends the cancel tracking event through
     * onShareCancel.
     */
    @Override
    public void onCancel() {
        Toast.makeText(shareOwner, "分享取消", Toast.LENGTH_SHORT).show();
        onShareCancel();
    }

    /**
     * QQ空间分享
     */
    public void shareQZone(AppInfo appInfo, String title, String msg, String url, String imgUrl) {
        // Only status 2 (installed but old) is blocked. Status 0, not installed, still goes on to
        // the SDK call.
        int status = getQQStatus(shareOwner);
        if (status == 2) {
            ConfirmDeleteDialog mdialog = new ConfirmDeleteDialog(shareOwner, "您安装的QQ版本较低,请更新到最新版本后再进行分享", "知道了", null, false);
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            mdialog.setConfirmListener(confirmListener);
            mdialog.show();
        } else {
            // A new Tencent instance is created per share from the asset's appId. This object
            // receives the result as its IUiListener.
            Tencent mTencent = Tencent.createInstance(appInfo.getAppId(), shareOwner);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", msg);
            params.putString("targetUrl", url);
            params.putString("appName", "拍拍");
            ArrayList<String> list = new ArrayList<String>();
            // QZone takes its image as a list of URLs. A null imgUrl becomes a one-element list
            // holding null.
            list.add(imgUrl);
            params.putStringArrayList("imageUrl", list);
            mTencent.shareToQzone((Activity) shareOwner, params, this);
        }
    }

    /**
     * QQ分享
     */
    public void shareQQ(AppInfo appInfo, String title, String msg, String url, String imgUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msg);
        params.putString("targetUrl", url);
        // QQ takes a single image URL string, unlike the list used for QZone.
        params.putString("imageUrl", imgUrl);
        params.putString("appName", "拍拍");
        // Checked after the parameters are built, and they are dropped if the version is too old.
        int status = getQQStatus(shareOwner);
        if (status == 2) {
            ConfirmDeleteDialog mdialog = new ConfirmDeleteDialog(shareOwner, "您安装的QQ版本较低,请更新到最新版本后再进行分享", "知道了", null, false);
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            mdialog.setConfirmListener(confirmListener);
            mdialog.show();
        } else {
            Tencent mTencent = Tencent.createInstance(appInfo.getAppId(), shareOwner);
            mTencent.shareToQQ((Activity) shareOwner, params, this);
        }
    }

    /**
     * @return 1：表示新版本 2 : 老版本 0 : 未安装
     * @desc 获取qq版本
     */
    public int getQQStatus(Context context) {
        // Reads the installed mobile QQ package's versionName and sorts it into new (1), old (2)
        // or not installed (0).
        int flag;
        PackageInfo info;
        try {
            String packageName = "com.tencent.mobileqq";
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {
                return 0;
            }
        } catch (Throwable e) {
            return 0;
        }

        // A "4.7.2" becomes {4,7,2}. Any part that is not a number becomes 0, for example "5.x"
        // gives {5,0}.
        String[] ver = info.versionName.split("\\.");
        int[] verCode = new int[ver.length];
        for (int i = 0; i < verCode.length; i++) {
            try {
                verCode[i] = Integer.parseInt(ver[i]);
            } catch (Throwable e) {
                verCode[i] = 0;
            }
        }

        // Major version 5 or higher is new. Otherwise major 4 or higher with minor 6 or higher is
        // new. So "4.7.2" gives 1 by the second rule, "5.0" gives 1, "4.5" gives 2 and "3.9" gives
        // 2.
        if ((verCode.length > 0 && verCode[0] >= 5) || (verCode.length > 1 && verCode[0] >= 4 && verCode[1] >= 6)) {
            flag = 1;

        } else
            flag = 2;

        return flag;
    }


    /**
     * 点击复制到剪切板
     */
    public void copyLink(AppInfo appInfo) {
        // Same lookup order as itemClick: the "CopyLink" key, then "url", then the fallback
        // address.
        String url = "";
        if (null != shareMap) {
            url = (String) shareMap.get("CopyLink");
        }
        if (TextUtils.isEmpty(url)) {
            url = (String) shareMap.get("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://www.shop.example";
        }
        // Below Honeycomb only the older text ClipboardManager exists. From Honeycomb on, the
        // newer ClipData API is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            copyToClipboardLv8(url);
        } else {
            copyToClipboardLv11(url);
        }
        Toast.makeText(shareOwner, "已复制到剪切板", Toast.LENGTH_SHORT).show();

        // Fired once and cleared, the same as the SMS branch, because copying finishes at once.
        if (shareCallback != null) {
            shareCallback.onComplete(appInfo);
            shareCallback = null;
        }
    }

    /**
     * Uses android.text.ClipboardManager, the only clipboard API before Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void copyToClipboardLv8(String msg) {
        // 得到剪贴板管理器
        ClipboardManager c = (ClipboardManager) shareOwner.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(msg);
    }

    /**
     * Sets a plain-text clip with no label.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipboardLv11(String msg) {
        // 得到剪贴板管理器
        android.content.ClipboardManager c = (android.content.ClipboardManager) shareOwner.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setPrimaryClip(ClipData.newPlainText(null, msg));
    }

    /**
     * Sends the cancel tracking event for the shared "obj", reading the same fields a share
     * stored. With no obj, or one of another type, nothing is sent.
     */
    public void onShareCancel() {
        if (shareMap == null) {
            shareMap = new HashMap<String, Object>();
        }
        // Creating an empty map above lets this run after the map was never set, and then it sends
        // nothing.
        Object obj = shareMap.get("obj");
        if (obj != null) {
            DiscoveryProductEntity entity = null;
            if (obj instanceof DiscoveryProductEntity) {
                entity = (DiscoveryProductEntity) obj;
            } else if (obj instanceof ItemBO) {
                entity = new DiscoveryProductEntity();
                entity.itemCode = ((ItemBO) obj).itemCode;
            }

            if (entity != null) {
                PVClick click = new PVClick();
                click.setPtag("20381.13.11");
                // The sku here comes from itemId, not the itemCode used by itemClick. An entity
                // wrapped from an ItemBO leaves itemId unset.
                click.setClickParams("sku=" + (entity.itemId));
                if (obj instanceof DiscoveryProductEntity) {
                    click.setDAP(entity.dap);
                }
                PVClickAgent.onEvent(click);
            }
        }
    }


    /**
     * Downloads imgUrl through the shared ImageLoader, stores a private copy as thumBitmap, and on
     * success calls itemClick again with the stored appInfo to finish the share.
     */
    private void getThumBitmap(String imgUrl) {
        // In-memory and disk caching let a repeated share reuse the download. RGB_565 decoding
        // halves the memory each pixel takes compared with ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)    //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)    //设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)    //设置图片下载前的延迟
                .considerExifParams(true)    //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)    //设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)    //设置图片的解码类型
                .resetViewBeforeLoading(false)    //设置图片在下载前是否重置，复位
                .build();    //构建完成
        //开始下载图片
        ImageLoader.getInstance().loadImage(imgUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            // On failure the launcher icon becomes the thumbnail, but the share is not resumed.
            // The next tap finds thumBitmap set and sends right away.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                thumBitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
            }

            // Runs on the loader's callback, after itemClick has returned.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A copy, because the shares recycle thumBitmap and the loader keeps this one cached.
                thumBitmap = bitmap.copy(bitmap.getConfig(), false);

                // 微博以外的分享使用120x120的缩略图
                if(!"SinaWeibo".equals(appInfo.getName())) {
                    // Scaled to a fixed 120x120 without keeping the aspect ratio, so a non-square
                    // picture is stretched.
                    thumBitmap = Bitmap.createScaledBitmap(thumBitmap,  120, 120, false);
                }

                // thumBitmap is now set, so this second pass skips the download branch and
                // performs the share.
                itemClick(appInfo);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // A cancelled load is handled like a failure: the icon is stored and the share
                // waits for another tap.
                thumBitmap = BitmapFactory.decodeResource(shareOwner.getResources(), R.drawable.ic_launcher);
            }
        });

    }

    /**
     * Handles the Weibo authorization that sendRequest may start. On success the token is saved so
     * the next weiboShare finds it in AccessTokenKeeper.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Log.d("PAIPAISHARE", "complete");
            // The token parsed from the result bundle is written to the application context, so it
            // outlives the Activity that started the share.
            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
            AccessTokenKeeper.writeAccessToken(shareOwner.getApplicationContext(), newToken);
        }

        @Override
        public void onCancel() {
            Log.d("PAIPAISHARE", "cancle");
            Toast.makeText(shareOwner, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("PAIPAISHARE", String.valueOf(e.getMessage()));
            Toast.makeText(shareOwner, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
