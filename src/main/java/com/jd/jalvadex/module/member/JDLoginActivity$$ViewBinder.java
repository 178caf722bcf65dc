/*
 * Connects the login screen's layout views to the activity's fields for ButterKnife. bind looks up
 * each view by its resource id in the given source and stores it on the target, cast to the
 * field's declared type; unbind clears the same thirteen fields. ButterKnife.bind in the
 * activity's onCreate reaches this class, so the activity's layout must already be set when it
 * runs. The activity's fields must not be private, because this class assigns them directly.
 */
package com.jd.jalvadex.module.member;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class JDLoginActivity$$ViewBinder<T extends JDLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fl_jdlogin, "field 'flJdlogin'");
        target.flJdlogin = finder.castView(view, R.id.fl_jdlogin, "field 'flJdlogin'");
        view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
        target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
        view = finder.findRequiredView(source, R.id.tv_account_tip, "field 'tvAccountTip'");
        target.tvAccountTip = finder.castView(view, R.id.tv_account_tip, "field 'tvAccountTip'");
        view = finder.findRequiredView(source, R.id.btn_username_clear, "field 'btnUsernameClear'");
        target.btnUsernameClear = finder.castView(view, R.id.btn_username_clear, "field 'btnUsernameClear'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.tv_pwd_tip, "field 'tvPwdTip'");
        target.tvPwdTip = finder.castView(view, R.id.tv_pwd_tip, "field 'tvPwdTip'");
        view = finder.findRequiredView(source, R.id.btn_password_clear, "field 'btnPasswordClear'");
        target.btnPasswordClear = finder.castView(view, R.id.btn_password_clear, "field 'btnPasswordClear'");
        view = finder.findRequiredView(source, R.id.et_vercode, "field 'etVercode'");
        target.etVercode = finder.castView(view, R.id.et_vercode, "field 'etVercode'");
        view = finder.findRequiredView(source, R.id.imageViewAutoCode, "field 'imageViewAutoCode'");
        target.imageViewAutoCode = finder.castView(view, R.id.imageViewAutoCode, "field 'imageViewAutoCode'");
        view = finder.findRequiredView(source, R.id.tv_member_vercode, "field 'tvMemberVercode'");
        target.tvMemberVercode = finder.castView(view, R.id.tv_member_vercode, "field 'tvMemberVercode'");
        view = finder.findRequiredView(source, R.id.rl_autoLayout, "field 'rlAutoLayout'");
        target.rlAutoLayout = finder.castView(view, R.id.rl_autoLayout, "field 'rlAutoLayout'");
        view = finder.findRequiredView(source, R.id.btn_login_commit, "field 'btnLoginCommit'");
        target.btnLoginCommit = finder.castView(view, R.id.btn_login_commit, "field 'btnLoginCommit'");
        view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
        target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    }

    @Override
    public void unbind(T target) {
        target.flJdlogin = null;
        target.etAccount = null;
        target.tvAccountTip = null;
        target.btnUsernameClear = null;
        target.etPassword = null;
        target.tvPwdTip = null;
        target.btnPasswordClear = null;
        target.etVercode = null;
        target.imageViewAutoCode = null;
        target.tvMemberVercode = null;
        target.rlAutoLayout = null;
        target.btnLoginCommit = null;
        target.scrollview = null;
    }
}
