/*
 * Opens a QQ chat with a given QQ number through the Tencent open SDK, and shows a toast with the
 * returned code when the call fails.
 */
package com.jd.jalvadex.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

public class QQCommunication {

    //appid是QQ开放平台为app申请的号码
    private static final String APPID = "YOUR_QQ_APP_ID";

    /**
     * mContext is cast to Activity, so callers must pass an Activity. myQQ is the target account
     * and defaultContent is the prefilled text; any nonzero return code is reported in a long
     * toast.
     */
    public static void startQQ(Context mContext,String myQQ,String defaultContent){

        //QQAuth对象是授权登录的辅助类
        QQAuth mqqAuth = QQAuth.createInstance(APPID, mContext);

        // 启动私信聊天
        WPA mWPA = new WPA(mContext, mqqAuth.getQQToken());



        String ESQ = myQQ;//可选参数
        int ret = mWPA
                .startWPAConversation((Activity) mContext, ESQ, defaultContent);
        if (ret != 0) {
            Toast.makeText(mContext,
                    "抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
