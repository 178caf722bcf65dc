/*
 * Connects PersonalProfileActivity's annotated fields to the views of its layout and wires three
 * "more" buttons to the activity's click handlers. Every lookup in bind is required, so bind must
 * run after the layout exists. unbind later clears the same fields so the activity stops holding
 * view references.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

/**
 * The type bound lets the binder write the package-private fields of PersonalProfileActivity or a
 * subclass directly. The Finder abstracts over whether source is an activity, a view or a dialog.
 */
public class PersonalProfileActivity$$ViewBinder<T extends PersonalProfileActivity> implements ViewBinder<T> {

  /**
   * Each step finds a view by id through findRequiredView, which fails with the given description
   * when the id is absent. castView then converts the view to the field's declared type. When a
   * click handler is attached, the description names both the field and the method, so an error
   * points at both.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    target.rl_top = finder.castView(view, R.id.rl_top, "field 'rl_top'");
    view = finder.findRequiredView(source, R.id.riv_header, "field 'riv_header'");
    target.riv_header = finder.castView(view, R.id.riv_header, "field 'riv_header'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    // line_view is declared as a plain View, so the found view is stored without castView.
    // shop_bottom_line and post_linear_line below follow the same rule.
    view = finder.findRequiredView(source, R.id.line_view, "field 'line_view'");
    target.line_view = view;
    view = finder.findRequiredView(source, R.id.shop_dynamic_linear, "field 'shop_dynamic_linear'");
    target.shop_dynamic_linear = finder.castView(view, R.id.shop_dynamic_linear, "field 'shop_dynamic_linear'");
    // The untyped view stays in the local so the listener below can be attached to it after the
    // typed field is assigned.
    view = finder.findRequiredView(source, R.id.btn_shop_more, "field 'btn_shop_more' and method 'onClick_btn_shop_more'");
    target.btn_shop_more = finder.castView(view, R.id.btn_shop_more, "field 'btn_shop_more'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap opens the shop
    // page once. The clicked view p0 is ignored because the target's method takes no arguments.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_btn_shop_more();
      }
    });
    view = finder.findRequiredView(source, R.id.shop_bottom_line, "field 'shop_bottom_line'");
    target.shop_bottom_line = view;
    view = finder.findRequiredView(source, R.id.post_linear, "field 'post_linear'");
    target.post_linear = finder.castView(view, R.id.post_linear, "field 'post_linear'");
    // This follows the same pattern as the shop button: the field is assigned first, then a
    // debounced listener calls onClick_btn_post_more.
    view = finder.findRequiredView(source, R.id.btn_post_more, "field 'btn_post_more' and method 'onClick_btn_post_more'");
    target.btn_post_more = finder.castView(view, R.id.btn_post_more, "field 'btn_post_more'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_btn_post_more();
      }
    });
    view = finder.findRequiredView(source, R.id.post_linear_line, "field 'post_linear_line'");
    target.post_linear_line = view;
    view = finder.findRequiredView(source, R.id.collect_linear, "field 'collect_linear'");
    target.collect_linear = finder.castView(view, R.id.collect_linear, "field 'collect_linear'");
    // This follows the same pattern again: the typed field first, then a debounced listener that
    // calls onClick_btn_collect_more.
    view = finder.findRequiredView(source, R.id.btn_collect_more, "field 'btn_collect_more' and method 'onClick_btn_collect_more'");
    target.btn_collect_more = finder.castView(view, R.id.btn_collect_more, "field 'btn_collect_more'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick_btn_collect_more();
      }
    });
    // The view is cast to the activity's ObservableScrollView type, so a layout holding a
    // different view class under this id makes castView fail.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.head_linear, "field 'head_linear'");
    target.head_linear = finder.castView(view, R.id.head_linear, "field 'head_linear'");
    view = finder.findRequiredView(source, R.id.shop_dynamic_container, "field 'shop_dynamic_container'");
    target.shop_dynamic_container = finder.castView(view, R.id.shop_dynamic_container, "field 'shop_dynamic_container'");
    view = finder.findRequiredView(source, R.id.post_container, "field 'post_container'");
    target.post_container = finder.castView(view, R.id.post_container, "field 'post_container'");
    view = finder.findRequiredView(source, R.id.like_container, "field 'like_container'");
    target.like_container = finder.castView(view, R.id.like_container, "field 'like_container'");
    view = finder.findRequiredView(source, R.id.recomment_post_linear, "field 'recomment_post_linear'");
    target.recomment_post_linear = finder.castView(view, R.id.recomment_post_linear, "field 'recomment_post_linear'");
    view = finder.findRequiredView(source, R.id.recomment_topic_linear, "field 'recomment_topic_linear'");
    target.recomment_topic_linear = finder.castView(view, R.id.recomment_topic_linear, "field 'recomment_topic_linear'");
    view = finder.findRequiredView(source, R.id.ic_no_data, "field 'ic_no_data'");
    target.ic_no_data = finder.castView(view, R.id.ic_no_data, "field 'ic_no_data'");
    view = finder.findRequiredView(source, R.id.hint_tv, "field 'hint_tv'");
    target.hint_tv = finder.castView(view, R.id.hint_tv, "field 'hint_tv'");
    view = finder.findRequiredView(source, R.id.profile_rlate, "field 'profile_rlate'");
    target.profile_rlate = finder.castView(view, R.id.profile_rlate, "field 'profile_rlate'");
  }

  /**
   * Clears each field bound above so a destroyed activity no longer references its views. The
   * click listeners stay on the views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.rl_top = null;
    target.riv_header = null;
    target.iv_sex = null;
    target.line_view = null;
    target.shop_dynamic_linear = null;
    target.btn_shop_more = null;
    target.shop_bottom_line = null;
    target.post_linear = null;
    target.btn_post_more = null;
    target.post_linear_line = null;
    target.collect_linear = null;
    target.btn_collect_more = null;
    target.scrollview = null;
    target.head_linear = null;
    target.shop_dynamic_container = null;
    target.post_container = null;
    target.like_container = null;
    target.recomment_post_linear = null;
    target.recomment_topic_linear = null;
    target.ic_no_data = null;
    target.hint_tv = null;
    target.profile_rlate = null;
  }
}
