/*
 * Turns H5 page actions into native navigation. dispatchUrl reads the JDAction and JDParam query
 * parameters of a URL and passes them to dispatchH5Callback. dispatchH5Callback first tries
 * commonCallback for screens that need no login, then handles the member screens, sending
 * logged-out users to JDLoginActivity with a request code. onActivityResult closes that loop: when
 * login returns RESULT_OK for one of those codes, it opens the screen the user first asked for.
 * getDefaultParam pulls the "key" string from a JSON parameter for actions that take a single
 * value.
 */
package com.jd.jalvadex.module.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.androidso.lib.net.utils.NetUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jd.jalvadex.module.home.HomeActivity;
import com.jd.jalvadex.module.itemdetail.ItemDetailActivity;
import com.jd.jalvadex.module.member.FootPrintActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.MyGoodsActivity;
import com.jd.jalvadex.module.member.SettingActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.search.SearchActivity;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BussinessLogic {

    /**
     * Request codes given to JDLoginActivity so onActivityResult can tell which deferred screen to
     * open after login; HtmlFragment declares the login value again, and the two must stay equal.
     */
    public final static int REQUEST_CODE_LOGIN = 777;
    public final static int REQUEST_CODE_MY_BID = 7000;
    public final static int REQUEST_CODE_MY_INTERESTED = 7001;
    public final static int REQUEST_CODE_MY_FOOT = 7002;

    /**
     * Returns true only when the URL carried an action that some branch handled; an empty URL or a
     * null parameter map gives false, so the caller loads the URL normally. end is false, so the
     * host activity stays open.
     */
    public static boolean dispatchUrl(@NonNull Fragment fragment, @NonNull String url) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> map = NetUtil.getUrlParams(url);
            if (null != map) {
                String des = map.get("JDAction");
                String pageParam = map.get("JDParam");
                bFlag = dispatchH5Callback(fragment, des, pageParam, false);
            }
        }
        return bFlag;
    }

    /**
     * Returns false only for an unhandled action. When commonCallback handles the action and end
     * is true, the calling activity is finished; the login-gated branches never finish it, because
     * the login result has to come back to it.
     */
    public static boolean dispatchH5Callback(@NonNull Activity activity, @NonNull String des, String pageParam, boolean end) {
        boolean bFlag = true;

        if (commonCallback(activity, des, pageParam)) {
            if (end)
                activity.finish();
        } else if ("myBid".equals(des)) {
            // The request code records which screen to open once login succeeds; a logged-in user
            // gets the screen at once.
            if (ClientUtils.isNeedLogin(activity)) {
                JDLoginActivity.launch(activity, REQUEST_CODE_MY_BID, "");
            } else {
                MyGoodsActivity.launch(activity, -1);
            }
        } else if ("myInterested".equals(des)) {
            if (ClientUtils.isNeedLogin(activity)) {
                JDLoginActivity.launch(activity, REQUEST_CODE_MY_INTERESTED, "");
            } else {
                InterestedActivity.launch(activity, -1);
            }
        } else if ("myFoot".equals(des)) {
            if (ClientUtils.isNeedLogin(activity)) {
                JDLoginActivity.launch(activity, REQUEST_CODE_MY_FOOT, "");
            } else {
                FootPrintActivity.launch(activity, -1);
            }
        } else if ("login".equals(des)) {
            // Unlike the gated branches, "login" forwards pageParam to the login screen.
            JDLoginActivity.launch(activity, REQUEST_CODE_LOGIN, pageParam);
        } else {
            bFlag = false;
        }

        return bFlag;
    }

    /**
     * Same routing as the Activity overload, but login is started through the fragment, so the
     * result reaches the fragment's onActivityResult.
     */
    public static boolean dispatchH5Callback(@NonNull Fragment fragment, @NonNull String des, String pageParam, boolean end) {
        boolean bFlag = true;

        if (commonCallback(fragment.getActivity(), des, pageParam)) {
            if (end)
                fragment.getActivity().finish();
        } else if ("myBid".equals(des)) {
            if (ClientUtils.isNeedLogin(fragment.getActivity())) {
                JDLoginActivity.launch(fragment, REQUEST_CODE_MY_BID, "");
            } else {
                MyGoodsActivity.launch(fragment.getActivity(), -1);
            }
        } else if ("myInterested".equals(des)) {
            if (ClientUtils.isNeedLogin(fragment.getActivity())) {
                JDLoginActivity.launch(fragment, REQUEST_CODE_MY_INTERESTED, "");
            } else {
                InterestedActivity.launch(fragment.getActivity(), -1);
            }
        } else if ("myFoot".equals(des)) {
            if (ClientUtils.isNeedLogin(fragment.getActivity())) {
                JDLoginActivity.launch(fragment, REQUEST_CODE_MY_FOOT, "");
            } else {
                FootPrintActivity.launch(fragment.getActivity(), -1);
            }
        } else if ("login".equals(des)) {
            JDLoginActivity.launch(fragment, REQUEST_CODE_LOGIN, pageParam);
        } else {
            bFlag = false;
        }

        return bFlag;
    }

    /**
     * Returns false for unknown actions, and also for "iteminfo" when its key is empty or only
     * whitespace, e.g. pageParam {"key":"  "}, so callers fall back to their default handling.
     */
    private static boolean commonCallback(@NonNull Activity activity, @NonNull String des, String pageParam) {
        boolean bFlag = true;

        // home, auction, category and member pass 0 to 3 to HomeActivity.launch; categoryAll
        // reuses 1.
        if ("home".equals(des)) {
            HomeActivity.launch(activity, 0);
        } else if ("auction".equals(des)) {
            HomeActivity.launch(activity, 1);
        } else if ("category".equals(des)) {
            HomeActivity.launch(activity, 2);
        } else if ("member".equals(des)) {
            HomeActivity.launch(activity, 3);
        } else if ("categoryAll".equals(des)) {
            HomeActivity.launch(activity, 1);
        } else if ("categoryResult".equals(des)) {
            // Malformed JSON falls back to a plain HomeActivity launch instead of opening
            // AuctionActivity.
            try {
                Gson gson = new Gson();
                SelectIdEntity selectIdEntity = gson.fromJson(pageParam, SelectIdEntity.class);
                AuctionActivity.launch(activity, 0, selectIdEntity);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                HomeActivity.launch(activity);
            }
        } else if ("searchResult".equals(des)) {
            String defaultParam = getDefaultParam(pageParam);
            SearchActivity.launch(activity, defaultParam);
        } else if ("setting".equals(des)) {
            SettingActivity.launch(activity, -1);
        } else if ("activity".equals(des)) {
            String defaultParam = getDefaultParam(pageParam);
            HtmlActivity.launch(activity, defaultParam, "", -1);
        } else if ("iteminfo".equals(des)) {
            String defaultParam = getDefaultParam(pageParam);
            if (!TextUtils.isEmpty(defaultParam) && !TextUtils.isEmpty(defaultParam.trim())) {
                ItemDetailActivity.launch(activity, defaultParam);
            } else {
                bFlag = false;
            }
        } else {
            bFlag = false;
        }

        return bFlag;
    }

    /**
     * Gives "" when pageParam is empty, is not JSON, or has no "key" (optString returns "" for a
     * missing key); {"key":"123"} gives "123".
     */
    public static String getDefaultParam(String pageParam) {
        String param = "";
        try {
            if (!TextUtils.isEmpty(pageParam)) {
                JSONObject jsonObject = new JSONObject(pageParam);
                param = jsonObject.optString("key");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns true for all four codes even when the result is not RESULT_OK, so the caller knows
     * the result was its own. REQUEST_CODE_LOGIN is recognised but opens nothing here.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean bFlag = true;

        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                break;
            case REQUEST_CODE_MY_BID:
                if (Activity.RESULT_OK == resultCode) {
                    MyGoodsActivity.launch(activity, -1);
                }
                break;
            case REQUEST_CODE_MY_INTERESTED:
                if (Activity.RESULT_OK == resultCode) {
                    InterestedActivity.launch(activity, -1);
                }
                break;
            case REQUEST_CODE_MY_FOOT:
                if (Activity.RESULT_OK == resultCode) {
                    FootPrintActivity.launch(activity, -1);
                }
                break;
            default:
                bFlag = false;
                break;
        }

        return bFlag;
    }
}
