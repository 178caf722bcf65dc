/*
 * Looks up every view of the login-style layout inside the given source and stores it in the
 * matching field of a DemoActionBarActivity, then attaches click listeners that forward taps to
 * the activity's handler methods. bind and unbind share one piece of state, the target's
 * package-private fields, which bind fills and unbind resets to null. bind has to run after the
 * layout holding these ids is in place, because each lookup is required and stops binding at the
 * first id it can't find. unbind can run once the activity no longer needs its views, so the
 * fields stop holding them.
 */
package com.jd.jalvadex.ui.demo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvadex.base.ui.view.ZFrameLayout;
import com.jd.jalvadex.R;

/**
 * The type parameter lets the same binder serve DemoActionBarActivity or any subclass, since every
 * assignment only touches fields declared on DemoActionBarActivity.
 */
public class DemoActionBarActivity$$ViewBinder<T extends DemoActionBarActivity> implements ViewBinder<T> {
  /**
   * Steps run in a fixed order, one id at a time, and each one either assigns a field or throws,
   * so a missing or wrongly typed view leaves the fields before it set and every field after it
   * untouched.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every id, and the description string is the text
    // ButterKnife puts into its error when the id is absent from source.
    view = finder.findRequiredView(source, R.id.login_root_lay, "field 'login_root_lay'");
    // castView checks the found view against the field's declared type, so changing the layout
    // element to another widget class makes binding fail here with this field named.
    target.login_root_lay = (ZFrameLayout) finder.castView(view, R.id.login_root_lay, "field 'login_root_lay'");
    view = finder.findRequiredView(source, R.id.login_bg1, "field 'login_bg1'");
    // Fields declared as plain View need no castView step, so any widget type at this id is
    // accepted.
    target.login_bg1 = view;
    view = finder.findRequiredView(source, R.id.login_bg2, "field 'login_bg2'");
    target.login_bg2 = view;
    view = finder.findRequiredView(source, R.id.login_bg3, "field 'login_bg3'");
    target.login_bg3 = view;
    view = finder.findRequiredView(source, R.id.login_top_lay, "field 'login_top_lay'");
    target.login_top_lay = (LinearLayout) finder.castView(view, R.id.login_top_lay, "field 'login_top_lay'");
    view = finder.findRequiredView(source, R.id.login_close, "field 'login_close'");
    target.login_close = (ImageView) finder.castView(view, R.id.login_close, "field 'login_close'");
    view = finder.findRequiredView(source, R.id.login_bottom_lay, "field 'login_bottom_lay'");
    target.login_bottom_lay = (LinearLayout) finder.castView(view, R.id.login_bottom_lay, "field 'login_bottom_lay'");
    view = finder.findRequiredView(source, R.id.login_all_lay, "field 'login_all_lay'");
    target.login_all_lay = (LinearLayout) finder.castView(view, R.id.login_all_lay, "field 'login_all_lay'");
    // The description names both the field and the handler method, so a missing view reports both
    // things that depend on it.
    view = finder.findRequiredView(source, R.id.login_tab_qq, "field 'login_tab_qq' and method 'onClick_login_tab_qq'");
    // The field gets the cast view, while the listener below is set on the uncast local view,
    // which is the same object.
    target.login_tab_qq = (ImageButton) finder.castView(view, R.id.login_tab_qq, "field 'login_tab_qq'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // The clicked view p0 is ignored; the handler takes no arguments and reaches its views
        // through the bound fields instead.
        target.onClick_login_tab_qq();
      }
    });
    view = finder.findRequiredView(source, R.id.login_tab_phone, "field 'login_tab_phone' and method 'onClick_login_tab_phone'");
    target.login_tab_phone = (ImageButton) finder.castView(view, R.id.login_tab_phone, "field 'login_tab_phone'");
    // Same pattern as the QQ tab: the phone tab field is assigned, then its taps go to
    // onClick_login_tab_phone.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_login_tab_phone();
      }
    });
    view = finder.findRequiredView(source, R.id.login_tab_wechat, "field 'login_tab_wechat' and method 'onClick_login_tab_wechat'");
    target.login_tab_wechat = (ImageButton) finder.castView(view, R.id.login_tab_wechat, "field 'login_tab_wechat'");
    // Taps on the WeChat tab go only to onClick_login_tab_wechat.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_login_tab_wechat();
      }
    });
    view = finder.findRequiredView(source, R.id.login_qq_lay, "field 'login_qq_lay'");
    target.login_qq_lay = (LinearLayout) finder.castView(view, R.id.login_qq_lay, "field 'login_qq_lay'");
    // The QQ account and password inputs must be EditText views, or castView fails.
    view = finder.findRequiredView(source, R.id.login_num, "field 'login_num'");
    target.login_num = (EditText) finder.castView(view, R.id.login_num, "field 'login_num'");
    view = finder.findRequiredView(source, R.id.login_pwd, "field 'login_pwd'");
    target.login_pwd = (EditText) finder.castView(view, R.id.login_pwd, "field 'login_pwd'");
    view = finder.findRequiredView(source, R.id.login_qq_findpwd, "field 'login_qq_findpwd'");
    target.login_qq_findpwd = (TextView) finder.castView(view, R.id.login_qq_findpwd, "field 'login_qq_findpwd'");
    view = finder.findRequiredView(source, R.id.login_but_up_v, "field 'login_but_up_v'");
    target.login_but_up_v = view;
    // login_login is the only button inside the QQ section that has a click handler; the
    // find-password text next to it gets none.
    view = finder.findRequiredView(source, R.id.login_login, "field 'login_login' and method 'onClick_login_login'");
    target.login_login = (Button) finder.castView(view, R.id.login_login, "field 'login_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_login_login();
      }
    });
    view = finder.findRequiredView(source, R.id.login_phone_lay, "field 'login_phone_lay'");
    target.login_phone_lay = (LinearLayout) finder.castView(view, R.id.login_phone_lay, "field 'login_phone_lay'");
    view = finder.findRequiredView(source, R.id.login_phone_num, "field 'login_phone_num'");
    target.login_phone_num = (EditText) finder.castView(view, R.id.login_phone_num, "field 'login_phone_num'");
    view = finder.findRequiredView(source, R.id.login_phone_pwd, "field 'login_phone_pwd'");
    target.login_phone_pwd = (EditText) finder.castView(view, R.id.login_phone_pwd, "field 'login_phone_pwd'");
    view = finder.findRequiredView(source, R.id.login_phone_findpwd, "field 'login_phone_findpwd'");
    target.login_phone_findpwd = (TextView) finder.castView(view, R.id.login_phone_findpwd, "field 'login_phone_findpwd'");
    view = finder.findRequiredView(source, R.id.login_phone_but_up_v, "field 'login_phone_but_up_v'");
    target.login_phone_but_up_v = view;
    // The phone section mirrors the QQ section, and its login button gets its own separate
    // handler.
    view = finder.findRequiredView(source, R.id.login_phone_login, "field 'login_phone_login' and method 'onClick_login_phone_login'");
    target.login_phone_login = (Button) finder.castView(view, R.id.login_phone_login, "field 'login_phone_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_login_phone_login();
      }
    });
    view = finder.findRequiredView(source, R.id.login_wechat_lay, "field 'login_wechat_lay'");
    target.login_wechat_lay = (LinearLayout) finder.castView(view, R.id.login_wechat_lay, "field 'login_wechat_lay'");
    // The register button is bound both as a field and to onClick_login_reg_new.
    view = finder.findRequiredView(source, R.id.login_reg_new, "field 'login_reg_new' and method 'onClick_login_reg_new'");
    target.login_reg_new = (Button) finder.castView(view, R.id.login_reg_new, "field 'login_reg_new'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_login_reg_new();
      }
    });
    view = finder.findRequiredView(source, R.id.login_button_lay, "field 'login_button_lay'");
    target.login_button_lay = (LinearLayout) finder.castView(view, R.id.login_button_lay, "field 'login_button_lay'");
    // login_phone_register is bound as a TextView only and gets no listener, so taps on it aren't
    // forwarded to the activity.
    view = finder.findRequiredView(source, R.id.login_phone_register, "field 'login_phone_register'");
    target.login_phone_register = (TextView) finder.castView(view, R.id.login_phone_register, "field 'login_phone_register'");
  }

  /**
   * unbind resets all 27 fields that bind assigned, but it leaves the click listeners attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.login_root_lay = null;
    target.login_bg1 = null;
    target.login_bg2 = null;
    target.login_bg3 = null;
    target.login_top_lay = null;
    target.login_close = null;
    target.login_bottom_lay = null;
    target.login_all_lay = null;
    target.login_tab_qq = null;
    target.login_tab_phone = null;
    target.login_tab_wechat = null;
    target.login_qq_lay = null;
    target.login_num = null;
    target.login_pwd = null;
    target.login_qq_findpwd = null;
    target.login_but_up_v = null;
    target.login_login = null;
    target.login_phone_lay = null;
    target.login_phone_num = null;
    target.login_phone_pwd = null;
    target.login_phone_findpwd = null;
    target.login_phone_but_up_v = null;
    target.login_phone_login = null;
    target.login_wechat_lay = null;
    target.login_reg_new = null;
    target.login_button_lay = null;
    target.login_phone_register = null;
  }
}
