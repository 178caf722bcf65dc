/*
 * Wires the registration screen's views into a RegPhoneActivity instance using ButterKnife. bind
 * runs down a fixed list of view ids, looks each one up in source, casts it to the type of the
 * matching field on target and stores it. Four of those views also get a debounced click listener
 * that calls a method on the same target. unbind clears the same sixteen fields, so bind must run
 * before the activity touches any bound field, and nothing may read them after unbind.
 */
package com.jd.jalvadex.ui.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;
import com.jd.jalvadex.R;

/**
 * The type bound lets one binder serve RegPhoneActivity or any subclass, because every field and
 * method is reached through target.
 */
public class RegPhoneActivity$$ViewBinder<T extends RegPhoneActivity> implements ViewBinder<T> {
  /**
   * Each lookup is required: ButterKnife's findRequiredView throws when an id is missing from
   * source, and the quoted text naming the field (and method, where one is bound) goes into that
   * error message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.verify_protocol_layout, "field 'verify_protocol_layout'");
    // castView gives the view the declared field type, so a layout whose view has a different
    // class fails here during binding instead of at a later use.
    target.verify_protocol_layout = finder.castView(view, R.id.verify_protocol_layout, "field 'verify_protocol_layout'");
    view = finder.findRequiredView(source, R.id.verify_protocol_checkbox, "field 'verify_protocol_checkbox'");
    target.verify_protocol_checkbox = finder.castView(view, R.id.verify_protocol_checkbox, "field 'verify_protocol_checkbox'");
    view = finder.findRequiredView(source, R.id.verify_protocol_tv, "field 'verify_protocol_tv' and method 'onClick_login_protocol_tv'");
    target.verify_protocol_tv = finder.castView(view, R.id.verify_protocol_tv, "field 'verify_protocol_tv'");
    // The listener is attached to the view just stored in the field, and target is captured as
    // final, so a click always reaches the instance bound here; the debouncing base class ignores
    // repeat clicks that arrive before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick_login_protocol_tv();
      }
    });
    // Same pattern as the protocol text: the field is stored first, then its click is routed to a
    // target method.
    view = finder.findRequiredView(source, R.id.look_qq_register, "field 'look_qq_register' and method 'onClick_look_qq_register'");
    target.look_qq_register = finder.castView(view, R.id.look_qq_register, "field 'look_qq_register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick_look_qq_register();
      }
    });
    view = finder.findRequiredView(source, R.id.register_visible, "field 'register_visible'");
    target.register_visible = finder.castView(view, R.id.register_visible, "field 'register_visible'");
    view = finder.findRequiredView(source, R.id.verify_password_err_low_password_textView, "field 'verify_password_err_low_password_textView'");
    target.verify_password_err_low_password_textView = finder.castView(view, R.id.verify_password_err_low_password_textView, "field 'verify_password_err_low_password_textView'");
    view = finder.findRequiredView(source, R.id.verify_phone_phone_number_editText, "field 'verify_phone_phone_number_editText'");
    target.verify_phone_phone_number_editText = finder.castView(view, R.id.verify_phone_phone_number_editText, "field 'verify_phone_phone_number_editText'");
    view = finder.findRequiredView(source, R.id.verify_phone_tip_icon_imageView, "field 'verify_phone_tip_icon_imageView'");
    target.verify_phone_tip_icon_imageView = finder.castView(view, R.id.verify_phone_tip_icon_imageView, "field 'verify_phone_tip_icon_imageView'");
    view = finder.findRequiredView(source, R.id.verify_phone_phone_info_textView, "field 'verify_phone_phone_info_textView'");
    target.verify_phone_phone_info_textView = finder.castView(view, R.id.verify_phone_phone_info_textView, "field 'verify_phone_phone_info_textView'");
    view = finder.findRequiredView(source, R.id.verify_phone_phone_code_editText, "field 'verify_phone_phone_code_editText'");
    target.verify_phone_phone_code_editText = finder.castView(view, R.id.verify_phone_phone_code_editText, "field 'verify_phone_phone_code_editText'");
    // The get-code button is the only one of the four clicked views whose method also checks input
    // before starting network work, so debouncing keeps a double tap from starting two requests.
    view = finder.findRequiredView(source, R.id.verify_phone_phone_get_code_button, "field 'verify_phone_phone_get_code_button' and method 'perform_verify_phone_phone_get_code_button'");
    target.verify_phone_phone_get_code_button = finder.castView(view, R.id.verify_phone_phone_get_code_button, "field 'verify_phone_phone_get_code_button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.perform_verify_phone_phone_get_code_button();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_password_password_editText, "field 'verify_password_password_editText'");
    target.verify_password_password_editText = finder.castView(view, R.id.verify_password_password_editText, "field 'verify_password_password_editText'");
    view = finder.findRequiredView(source, R.id.verify_password_tip_icon_imageView, "field 'verify_password_tip_icon_imageView'");
    target.verify_password_tip_icon_imageView = finder.castView(view, R.id.verify_password_tip_icon_imageView, "field 'verify_password_tip_icon_imageView'");
    view = finder.findRequiredView(source, R.id.verify_password_info_textView, "field 'verify_password_info_textView'");
    target.verify_password_info_textView = finder.castView(view, R.id.verify_password_info_textView, "field 'verify_password_info_textView'");
    view = finder.findRequiredView(source, R.id.verify_password_password2_editText, "field 'verify_password_password2_editText'");
    target.verify_password_password2_editText = finder.castView(view, R.id.verify_password_password2_editText, "field 'verify_password_password2_editText'");
    // The last bound view is the submit button; its listener is attached only after every view
    // that its click handler reads has been assigned above.
    view = finder.findRequiredView(source, R.id.verify_password_reg_button, "field 'verify_password_reg_button' and method 'perform_verify_password_reg_button'");
    target.verify_password_reg_button = finder.castView(view, R.id.verify_password_reg_button, "field 'verify_password_reg_button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.perform_verify_password_reg_button();
      }
    });
  }

  /**
   * Only the fields are cleared; the four click listeners stay attached to their views, so a click
   * arriving after unbind would still call into target with null fields.
   */
  @Override public void unbind(T target) {
    target.verify_protocol_layout = null;
    target.verify_protocol_checkbox = null;
    target.verify_protocol_tv = null;
    target.look_qq_register = null;
    target.register_visible = null;
    target.verify_password_err_low_password_textView = null;
    target.verify_phone_phone_number_editText = null;
    target.verify_phone_tip_icon_imageView = null;
    target.verify_phone_phone_info_textView = null;
    target.verify_phone_phone_code_editText = null;
    target.verify_phone_phone_get_code_button = null;
    target.verify_password_password_editText = null;
    target.verify_password_tip_icon_imageView = null;
    target.verify_password_info_textView = null;
    target.verify_password_password2_editText = null;
    target.verify_password_reg_button = null;
  }
}
