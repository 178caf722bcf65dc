/*
 * Decides whether the signed-in user already has a shop, then shows either the open-shop prompt
 * or, through the host WxdHomeActivity, the shop home page. onStart reads the session token from
 * JalvaDexRequest and the "current_platform" preference. It then shows the prompt, uses a
 * per-account flag cached in default preferences, or posts a user-info request whose reply reaches
 * requestDidSuccess. goToLogin clears the session before starting LoginActivity for LOGIN_REQUEST,
 * and onActivityResult sets loadFromLogin so that a later "new user" reply opens the shop form
 * directly.
 */
package com.jd.jalvadex.wxd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.common.URLConstant;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.member.login.JDUserSession;
import com.jd.jalvadex.member.login.LoginActivity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.member.login.QQOpenLoginHelper;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ConfirmDeleteDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WxdFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout open_wxd_layout;
    Button btn_open_wxd;
    TextView login_txt;
    /**
     * Set in onActivityResult when login returns with a token, and cleared by the next reply that
     * reports a new user, which then calls goToOpenWxd instead of showing the button.
     */
    private boolean loadFromLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.fragment_wxd,container,false);
        open_wxd_layout = (LinearLayout) rootView.findViewById(R.id.open_wxd_layout);
        btn_open_wxd = (Button) rootView.findViewById(R.id.btn_open_wxd);
        btn_open_wxd.setOnClickListener(this);
        login_txt   = (TextView) rootView.findViewById(R.id.login_txt);
        login_txt.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/openvshop.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a signed-in user whose platform is not "JD" gets a shop check; with no token, or
        // with a "JD" login, the open-shop prompt is shown instead.
        if(!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))
                && !currentUserPlatform("JD")){
            login_txt.setVisibility(View.INVISIBLE);
            // For QQ users the shop flag is cached in default preferences under the account from
            // getUserAccount(). Once it is true, the server check is skipped on later starts.
            boolean isOpenShop = currentUserPlatform("QQ") && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getUserAccount(),false);
            if(isOpenShop) {
                showExistWxd();
            }else{
                checkIsWxdExist();
            }
        }else {
            showOpenWxdBtn();
            if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
                //未登录拍拍
                login_txt.setVisibility(View.VISIBLE);
            }else {
                //已登录拍拍，非京东用户
                login_txt.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject jsonOb) {
        super.requestDidSuccess(tag, jsonOb);
        // Only replies to checkIsWxdExist are handled here; other tags are left to the base class.
        if (tag.equals("WXD_GET_USER_INFO")) {
            Log.d("WXD_GET_USER_INFO",jsonOb.toString());
            try {
                JSONObject jo_userinfo = jsonOb.optJSONObject("userinfo");
                if (jo_userinfo!=null){
                    String iswxdseller = jo_userinfo.optString("iswxdseller");
                    String isppseller = jo_userinfo.optString("isppseller");
                    // A shop counts as missing only when both flags are exactly "0"; a flag absent
                    // from the reply reads as "" through optString and so counts as an existing
                    // shop. For example, iswxdseller "0" with isppseller "1" takes the else
                    // branch.
                    if ("0".equals(iswxdseller) && "0".equals(isppseller)){
                        if (loadFromLogin){
                            // Cleared before navigating, so a later reply shows the button instead
                            // of opening the form again.
                            loadFromLogin = false;
                            goToOpenWxd();
                        }else {
                            //新用户
                            showOpenWxdBtn();
                        }
                    }else {
                        if (currentUserPlatform("QQ")) {
                            // commit writes synchronously, so the cached flag is stored before the
                            // page switches and onStart can skip the request next time.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getUserAccount(), true).commit();
                        }
                        showExistWxd();
                    }
                }
            }catch (Exception e){
                Log.e("WXD_GET_USER_INFO", "failed to handle user info reply", e);
            }

        }
    }

    /**
     * Builds the key the shop flag is stored under, chosen by the stored platform: the QQ number,
     * the account from the login helper, or otherwise the "nickname" in the JSON stored under
     * "key_user_info_wx". With no token, or with JSON that fails to parse, the result is the empty
     * string.
     */
    private String getUserAccount(){
        String userinfoKey = "";
        if(!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
            String currPlatform = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("current_platform", "");
            if("QQ".equals(currPlatform)){
                QQBuyUserSession userSession = new QQBuyUserSession(getActivity());
                userinfoKey = userSession.getUserQQNum();
            }else if("JD".equals(currPlatform)){
                new JDUserSession(getActivity());
                userinfoKey = QQOpenLoginHelper.getInstance(this).getJdHelper().getUserAccount();
            }else{
                // The "{}" default lets a missing record parse and yield an empty nickname.
                String userInfo = getActivity().getSharedPreferences("USER_INFO_WX",Context.MODE_PRIVATE).getString("key_user_info_wx", "{}");
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    userinfoKey = jsonObject.optString("nickname");
                }catch (JSONException e){

                }
            }
        }

        return userinfoKey;
    }

    /**
     * 查询用户是否存在微店信息
     */
    private void checkIsWxdExist() {
        // The reply arrives in requestDidSuccess under the "WXD_GET_USER_INFO" tag.
        String url = URLConstant.URL_WXD_GET_USER_INFO;
        JalvaDexRequest.post(getActivity(), this, "WXD_GET_USER_INFO", url, this, true, "GBK");
    }

    @Override
    public void onClick(View v) {
        pvClick = null;
        pvClick = new PVClick();
        // A fresh PVClick is made for each click, and only branches that set a ptag get an event
        // reported below.
        switch (v.getId()){
            case R.id.login_txt:
                pvClick.setPtag("20381.61.2");
                goToLogin();
                break;
            case R.id.btn_open_wxd:
                pvClick.setPtag("20381.61.1");
                // Without a token the user must log in first; a "JD" login is then turned away
                // with a dialog, and any other platform goes to the form.
                if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
                    goToLogin();
                }else if(currentUserPlatform("JD")){
                    showJDAlertDialog();
                } else{
                    goToOpenWxd();
                }
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(pvClick.getPtag())){
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * 提示京东登录：暂不开店
     */
    private void showJDAlertDialog() {
        String msg = "拍拍微店暂不支持京东账号注册，如需开通微店请使用QQ或微信账号登录。";
        final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(
                getActivity(), msg,"QQ/微信登录","暂不开店",false);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming logs the user out and restarts login so another account can be used.
                goToLogin();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示开店按钮
     */
    private void showOpenWxdBtn(){
        open_wxd_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 登录
     */
    private void goToLogin() {
        // The logout request has no callback. The platform preference, cookies and token are then
        // wiped, so after login onStart and currentUserPlatform see only the new account.
        JalvaDexRequest.get(getActivity(), null, "logout", "https://app.shop.example/api/login/logout.xhtml", null);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("current_platform", "").commit();
        clearCookies();
        JalvaDexRequest.removeParam("appToken");

        Intent intent_login = new Intent(getActivity(), LoginActivity.class);
        intent_login.putExtra("JDLogineble",false);
        // The result comes back to onActivityResult under LOGIN_REQUEST.
        startActivityForResult(intent_login, LOGIN_REQUEST);
    }

    public void goToOpenWxd(){
        //跳转登录
        if(TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))){
            goToLogin();
            return;
        }

        Intent intent = new Intent(getActivity(),OpenWxdActivity.class);
        startActivity(intent);
    }

    private static final int LOGIN_REQUEST = 1001;

    private boolean currentUserPlatform(String userPlatform) {
        // With no stored platform the value is "", so the check is false for any non-empty
        // argument.
        String platform = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("current_platform", "");
        return userPlatform.equals(platform);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case LOGIN_REQUEST:
                // A token after login counts as success and arms loadFromLogin; leaving login
                // without a token closes the host activity.
                loadFromLogin = !TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"));
                if(!loadFromLogin) {
                    getActivity().finish();
                }
                break;
        }
    }
    /**
     * The host must be a WxdHomeActivity, or the cast throws.
     */
    public void showExistWxd(){
        ((WxdHomeActivity)getActivity()).showExistWxd();
    }
}
