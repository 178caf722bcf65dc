/*
 * Shows the signed-in user's avatar and nickname on the member screen and sends taps on its
 * entries to other member screens. onCreateView inflates the layout, binds the views and then
 * attaches click listeners. The user block is refreshed on every resume, and again when a login
 * started from it returns with request code 2003. The other entries send a click statistic before
 * opening their screen. Results for request codes 2001 and 2002 either open a web page from a
 * "toUrl" extra or show a failure toast.
 */
package com.jd.jalvadex.module.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.entities.UserInfo;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.member.FootPrintActivity;
import com.jd.jalvadex.module.member.InterestedActivity;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.MyGoodsActivity;
import com.jd.jalvadex.module.member.SettingActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;
import com.jd.jalvadex.module.member.util.UserUtils;
import com.jd.jalvadex.utils.StatisticsUtils;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_mygoogds)
    TextView tvMygoogds;
    @Bind(R.id.tv_interested)
    TextView tvInterested;
    @Bind(R.id.tv_footprint)
    TextView tvFootprint;
    @Bind(R.id.sdv_usericon)
    SimpleDraweeView sdvUsericon;
    @Bind(R.id.tv_setting)
    TextView tvSetting;
    @Bind(R.id.rl_user_info)
    RelativeLayout rlUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        // Binding must come before addListener, because addListener dereferences the bound fields.
        ButterKnife.bind(this, view);

        loadData();
        refreshView();
        addListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header shows any change in user state made while another
        // screen was on top.
        initUserInfo();
    }

    private void loadData() {

    }

    private void refreshView() {

    }

    /**
     * Falls back to the default avatar and the login/register text when there is no user info at
     * all. It also falls back for each value on its own, so a user with a nickname but no image
     * URL shows the nickname with the default avatar.
     */
    private void initUserInfo() {
        UserInfo userInfo = UserUtils.getUserInfo(getActivity());
        // The scale type is set before any image is assigned, so both the user image and the
        // default image are fitted inside the view.
        sdvUsericon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.yunBigImageUrl)) {
                sdvUsericon.setImageURI(Uri.parse(userInfo.yunBigImageUrl));
            } else {
                sdvUsericon.setImageURI(Uri.parse("http://images.example/img/default_avatar.jpg"));
            }
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                tvNickname.setText(userInfo.nickname);
            } else {
                tvNickname.setText("登录/注册");
            }
        } else {
            tvNickname.setText("登录/注册");
            sdvUsericon.setImageURI(Uri.parse("http://images.example/img/default_avatar.jpg"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView.
        ButterKnife.unbind(this);
    }

    private void addListener() {
        tvMygoogds.setOnClickListener(this);
        tvInterested.setOnClickListener(this);
        tvFootprint.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        rlUserInfo.setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the tapped view; ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                // A tap does nothing when no login is needed. Request code 2003 ties the login
                // result to the refresh branch in onActivityResult.
                if (ClientUtils.isNeedLogin(getActivity())) {
                    JDLoginActivity.launch(this, 2003, null);
                }
                break;
            case R.id.tv_mygoogds:
                StatisticsUtils.sendClickData("JDdbd_201601196|96");
                MyGoodsActivity.launch(getActivity(), -1);
                break;
            case R.id.tv_interested:
                StatisticsUtils.sendClickData("JDdbd_201601196|97");
                InterestedActivity.launch(getActivity(), -1);
                break;
            case R.id.tv_footprint:
                StatisticsUtils.sendClickData("JDdbd_201601196|98");
                FootPrintActivity.launch(getActivity(), -1);
                break;
            case R.id.tv_setting:
                StatisticsUtils.sendClickData("JDdbd_201601196|99");
                SettingActivity.launch(getActivity(), -1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("toUrl")) {
                    HtmlActivity.launch(getActivity(), data.getStringExtra("toUrl"), "", -1);
                }
            } else if (resultCode != Activity.RESULT_CANCELED){
                showToast("登陆失败");
            }
        } else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("toUrl")) {
                    HtmlActivity.launch(getActivity(), data.getStringExtra("toUrl"), "", -1);
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                showToast("登陆失败");
            }
        } else if (requestCode == 2003){
            initUserInfo();
        }
    }
}
