/*
 * Lets a user share a red-packet campaign and, once the share succeeds, claims a small red packet
 * from the server and reports the outcome through Callback. share() opens the share panel with the
 * big packet's image, title, link and text. Both the share callback and a broadcast caught by
 * WxShareSuccessReceiver lead to requestSmallRedPackage(). The response comes back through the
 * NetRequestListener methods, matched by REQUEST_GET_SMALL_RED_PACKAGE_FLAG. The broadcast path
 * works only between register() and unRegister().
 */
package com.jd.jalvadex.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.app.ShareCallback;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.login.UserInfoUtils;
import com.jd.jalvadex.order.entity.BigRedPackageEntity;
import com.jd.jalvadex.order.entity.SmallRedPackageEntity;
import com.jd.jalvadex.receiver.WxShareSuccessReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class RedPackageShare implements NetRequestListener {

    @Override
    public void requestDidStart(String s) {

    }

    @Override
    public void requestLoading(long l, long l1) {

    }

    @Override
    public void requestDidSuccess(String s, JSONObject jsonObject) {
        // Only the small-packet request is handled, and a response without retCode is ignored.
        if (REQUEST_GET_SMALL_RED_PACKAGE_FLAG.equals(s)) {
            //领取小红包

            if (jsonObject.has("retCode")) {
                int retCode = jsonObject.optInt("retCode");
                String msg = "";
                // retCode picks the message used on failure: 1200, 1201 and 1202 each have their
                // own text, and every other nonzero code, 1001 included, gets the generic one.
                switch (retCode) {
                    case 0:
                        break;
                    case 1200:
                        msg = "您来晚了，红包已过期";
                        break;
                    case 1201:
                        msg = "您今天领的红包够多了，请明天再领吧";
                        break;
                    case 1202:
                        msg = "您下手太慢了，红包已抢完";
                        break;
                    default:
                        msg = "Duang... 红包抢的太疯狂，\n 去我的红包查看";
                        break;
                }

                // Without a callback the response is dropped, including the login prompt for 1001.
                if(callback != null){
                    // On 0 the data object is parsed into a SmallRedPackageEntity, which stays
                    // null if data is absent.
                    if (retCode == 0) {
                        SmallRedPackageEntity smallRedPackageEntity = null;
                        if (jsonObject.has("data")) {
                            smallRedPackageEntity = BaseEntity.createEntityFromJson(jsonObject.optJSONObject("data"),
                                    SmallRedPackageEntity.class);
                        }
                        callback.shareSuccess(smallRedPackageEntity);
                    } else if(retCode == 1001){
                        context.showAlertDialog("温馨提示", "登录已过期，请重新登录", "知道了", false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseLoginActivity.startLoginActivityForResult(context, LOGIN_REQUEST_CODE,"");
                            }
                        });
                    } else{
                        callback.shareFailed(retCode,msg);
                    }
                }
            }
        }
    }

    @Override
    public void requestDidFailed(String s, Throwable throwable, int i, String s2) {
        // Network failures reach the callback with the listener's error number and message instead
        // of a retCode.
        if (REQUEST_GET_SMALL_RED_PACKAGE_FLAG.equals(s)) {
            if(callback != null){
                callback.shareFailed(i,s2);
            }
        }
    }

    @Override
    public void requestDidCancel(String s) {
        if (REQUEST_GET_SMALL_RED_PACKAGE_FLAG.equals(s)) {
            if(callback != null){

            }
        }
    }

    /**
     * Public request code used when a 1001 response starts the login screen for result on the host
     * activity.
     */
    public static final int LOGIN_REQUEST_CODE = 9876;

    /**
     * Tag passed to JalvaDexRequest and compared in the listener methods to pick out the
     * small-packet response.
     */
    private final String REQUEST_GET_SMALL_RED_PACKAGE_FLAG = "REQUEST_GET_SMALL_RED_PACKAGE_FLAG";

    private BaseActivity context;
    private WxShareSuccessReceiver mReceiver = null;
    private BigRedPackageEntity bigRedPackageEntity = null;
    private Callback callback;

    /**
     * @param context
     * @param bigRedPackageEntity 大红包实体
     */
    public RedPackageShare(BaseActivity context, BigRedPackageEntity bigRedPackageEntity,Callback callback) {
        this.context = context;
        this.bigRedPackageEntity = bigRedPackageEntity;
        this.callback = callback;

        // Calls requestSmallRedPackage() when a share-success broadcast arrives, which happens
        // only after register() has been called.
        mReceiver = new WxShareSuccessReceiver(new WxShareSuccessReceiver.ReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //分享成功
                requestSmallRedPackage();
            }
        });

    }

    public void register() {
        mReceiver.register(context);
    }

    public void unRegister() {
        mReceiver.unRegister(context);
    }

    /**
     * 调用分享
     */
    public void share() {
        // Each value falls back to a fixed default when bigRedPackageEntity is null; in that case
        // the share panel still opens, but requestSmallRedPackage() returns without sending a
        // request.
        HashMap<String, Object> data = new HashMap<>();
        data.put("obj", null);
        data.put("img",
                bigRedPackageEntity != null ? bigRedPackageEntity.shareImgUrl : "http://static.shop.example/act/img/share.png");
        data.put("title",
                bigRedPackageEntity != null ? bigRedPackageEntity.shareTitle : "分享领红包");
        data.put("url",
                bigRedPackageEntity != null ? bigRedPackageEntity.shareUrl : "http://m.shop.example");
        data.put("msg",
                bigRedPackageEntity != null ? bigRedPackageEntity.shareContent : "在拍拍app领取到现金红包，分你一个，红包可在拍拍0门槛使用~");
        data.put("isProduct", false);

        //第一个参数为扩展数据的Map
        JalvadexApplication.app.onekeyshowShareWithoutShortMessage(data, context, false, new ShareCallback() {

            @Override
            public void onSuccess(Platform platform) {
                //分享成功
                requestSmallRedPackage();
            }
        });
    }

    /**
     * 请求小红包
     */
    public void requestSmallRedPackage(){
        // Without a packet key there is nothing to claim, so the call is only logged.
        if(bigRedPackageEntity == null || TextUtils.isEmpty(bigRedPackageEntity.packageKey)){
            JalvaDexLog.e("","bigRedPackageEntity == null || TextUtils.isEmpty(bigRedPackageEntity.packageKey)");
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("isjsonp", "0");
        paramsMap.put("from", "app");
        paramsMap.put("packetId", bigRedPackageEntity.packageKey);
        // The g_tk token from UserInfoUtils is sent along with the packet key; the answer arrives
        // in requestDidSuccess or requestDidFailed under REQUEST_GET_SMALL_RED_PACKAGE_FLAG.
        paramsMap.put("g_tk", UserInfoUtils.generateGTK(this.context));

        JalvaDexRequest.get(this.context, this.context, REQUEST_GET_SMALL_RED_PACKAGE_FLAG, "http://b.shop.example/wdcoupon/RaceSmallPackage", paramsMap, this);
    }

    /**
     * Receives the outcome: shareSuccess with the parsed entity, which may be null, or shareFailed
     * with either a server retCode and message or a network error number and message.
     */
    public interface  Callback{
        void shareSuccess(SmallRedPackageEntity smallRedPackageEntity);
        void shareFailed(int errNo,String errMsg);
    }
}
