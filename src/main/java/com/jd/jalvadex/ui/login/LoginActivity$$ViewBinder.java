/*
 * Connects LoginActivity's view fields to views found by id and routes their clicks to its handler
 * methods, then clears those fields on unbind. bind must run after the layout is set, because
 * every lookup here is required and fails when its id is absent. Clickable views get a debouncing
 * listener that calls back into the target captured by the final parameter, so the binder keeps no
 * state of its own.
 */
package com.jd.jalvadex.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

/**
 * The type bound limits T to LoginActivity or a subclass, which is why the target's
 * package-visible fields and handlers are reachable here.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks the id up in source, and castView converts the result to the field's
   * declared type. The quoted text only names the field or method in the error raised when either
   * step fails.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each clickable view, so the same found instance gets both the field
    // assignment and the listener.
    View view;
    target.login_root_lay = finder.castView(finder.findRequiredView(source, R.id.login_root_lay, "field 'login_root_lay'"), R.id.login_root_lay, "field 'login_root_lay'");
    // The background views are stored as plain View, so they need no cast step.
    target.login_bg1 = finder.findRequiredView(source, R.id.login_bg1, "field 'login_bg1'");
    target.login_bg2 = finder.findRequiredView(source, R.id.login_bg2, "field 'login_bg2'");
    target.login_bg3 = finder.findRequiredView(source, R.id.login_bg3, "field 'login_bg3'");
    view = finder.findRequiredView(source, R.id.login_close, "field 'login_close' and method 'onclick_login_close'");
    target.login_close = finder.castView(view, R.id.login_close, "field 'login_close'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, and every such listener shares that flag, so a fast double tap on close
    // runs onclick_login_close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick_login_close();
      }
    });
    target.login_top_lay = finder.castView(finder.findRequiredView(source, R.id.login_top_lay, "field 'login_top_lay'"), R.id.login_top_lay, "field 'login_top_lay'");
    target.login_all_lay = finder.castView(finder.findRequiredView(source, R.id.login_all_lay, "field 'login_all_lay'"), R.id.login_all_lay, "field 'login_all_lay'");
    // Each of the three tab buttons switches the visible login panel through the activity's own
    // tab handler.
    view = finder.findRequiredView(source, R.id.login_tab_qq, "field 'login_tab_qq' and method 'perform_login_tab_qq'");
    target.login_tab_qq = finder.castView(view, R.id.login_tab_qq, "field 'login_tab_qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_tab_qq();
      }
    });
    view = finder.findRequiredView(source, R.id.login_tab_phone, "field 'login_tab_phone' and method 'perform_login_tab_phone'");
    target.login_tab_phone = finder.castView(view, R.id.login_tab_phone, "field 'login_tab_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_tab_phone();
      }
    });
    view = finder.findRequiredView(source, R.id.login_tab_wechat, "field 'login_tab_wechat' and method 'perform_login_tab_wechat'");
    target.login_tab_wechat = finder.castView(view, R.id.login_tab_wechat, "field 'login_tab_wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_tab_wechat();
      }
    });
    // The QQ panel layout and its account and password inputs are bound without listeners; the
    // activity reads their text when login runs.
    target.login_qq_lay = finder.castView(finder.findRequiredView(source, R.id.login_qq_lay, "field 'login_qq_lay'"), R.id.login_qq_lay, "field 'login_qq_lay'");
    target.login_num = finder.castView(finder.findRequiredView(source, R.id.login_num, "field 'login_num'"), R.id.login_num, "field 'login_num'");
    target.login_pwd = finder.castView(finder.findRequiredView(source, R.id.login_pwd, "field 'login_pwd'"), R.id.login_pwd, "field 'login_pwd'");
    target.login_but_up_v = finder.findRequiredView(source, R.id.login_but_up_v, "field 'login_but_up_v'");
    // The QQ login button calls login, which validates the inputs before anything is sent.
    view = finder.findRequiredView(source, R.id.login_login, "field 'login_login' and method 'login'");
    target.login_login = finder.castView(view, R.id.login_login, "field 'login_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    target.login_phone_lay = finder.castView(finder.findRequiredView(source, R.id.login_phone_lay, "field 'login_phone_lay'"), R.id.login_phone_lay, "field 'login_phone_lay'");
    target.login_phone_num = finder.castView(finder.findRequiredView(source, R.id.login_phone_num, "field 'login_phone_num'"), R.id.login_phone_num, "field 'login_phone_num'");
    target.login_phone_pwd = finder.castView(finder.findRequiredView(source, R.id.login_phone_pwd, "field 'login_phone_pwd'"), R.id.login_phone_pwd, "field 'login_phone_pwd'");
    view = finder.findRequiredView(source, R.id.login_phone_findpwd, "field 'login_phone_findpwd' and method 'perform_login_phone_findpwd'");
    target.login_phone_findpwd = finder.castView(view, R.id.login_phone_findpwd, "field 'login_phone_findpwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_phone_findpwd();
      }
    });
    target.login_phone_but_up_v = finder.findRequiredView(source, R.id.login_phone_but_up_v, "field 'login_phone_but_up_v'");
    // The phone login button calls phoneLogin, which is also called directly when a registration
    // result returns.
    view = finder.findRequiredView(source, R.id.login_phone_login, "field 'login_phone_login' and method 'phoneLogin'");
    target.login_phone_login = finder.castView(view, R.id.login_phone_login, "field 'login_phone_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.phoneLogin();
      }
    });
    target.login_wechat_lay = finder.castView(finder.findRequiredView(source, R.id.login_wechat_lay, "field 'login_wechat_lay'"), R.id.login_wechat_lay, "field 'login_wechat_lay'");
    // The new-registration button and the phone register link each open a registration flow from
    // the activity.
    view = finder.findRequiredView(source, R.id.login_reg_new, "field 'login_reg_new' and method 'perform_login_reg_new'");
    target.login_reg_new = finder.castView(view, R.id.login_reg_new, "field 'login_reg_new'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_reg_new();
      }
    });
    target.login_button_lay = finder.castView(finder.findRequiredView(source, R.id.login_button_lay, "field 'login_button_lay'"), R.id.login_button_lay, "field 'login_button_lay'");
    target.login_bottom_lay = finder.castView(finder.findRequiredView(source, R.id.login_bottom_lay, "field 'login_bottom_lay'"), R.id.login_bottom_lay, "field 'login_bottom_lay'");
    view = finder.findRequiredView(source, R.id.login_phone_register, "field 'login_phone_register' and method 'perform_login_phone_register'");
    target.login_phone_register = finder.castView(view, R.id.login_phone_register, "field 'login_phone_register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_phone_register();
      }
    });
    // This view is looked up only to attach its click listener; no field receives it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_qq_findpwd, "method 'perform_login_qq_findpwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.perform_login_qq_findpwd();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity drops its view
   * references. The listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.login_root_lay = null;
    target.login_bg1 = null;
    target.login_bg2 = null;
    target.login_bg3 = null;
    target.login_close = null;
    target.login_top_lay = null;
    target.login_all_lay = null;
    target.login_tab_qq = null;
    target.login_tab_phone = null;
    target.login_tab_wechat = null;
    target.login_qq_lay = null;
    target.login_num = null;
    target.login_pwd = null;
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
    target.login_bottom_lay = null;
    target.login_phone_register = null;
  }
}
