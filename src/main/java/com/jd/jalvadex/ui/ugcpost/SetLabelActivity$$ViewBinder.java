/*
 * Connects the views of the label-editing screen's layout to the fields of a SetLabelActivity and
 * routes clicks to its handler methods. Each view is looked up by id, cast to its field's type and
 * stored, and four of them also get a click listener. bind must run after the layout is set and
 * before those fields are read; unbind clears the same twelve fields.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class SetLabelActivity$$ViewBinder<T extends SetLabelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * at once. The quoted text is only the label ButterKnife uses in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_rlt, "field 'input_rlt'");
    target.input_rlt = finder.castView(view, R.id.input_rlt, "field 'input_rlt'");
    view = finder.findRequiredView(source, R.id.rlt_container, "field 'rlt_container'");
    target.rlt_container = finder.castView(view, R.id.rlt_container, "field 'rlt_container'");
    view = finder.findRequiredView(source, R.id.imageview, "field 'imageview'");
    target.imageview = finder.castView(view, R.id.imageview, "field 'imageview'");
    view = finder.findRequiredView(source, R.id.rlt_bottom, "field 'rlt_bottom'");
    target.rlt_bottom = finder.castView(view, R.id.rlt_bottom, "field 'rlt_bottom'");
    view = finder.findRequiredView(source, R.id.rlt_keyborad, "field 'rlt_keyborad'");
    target.rlt_keyborad = finder.castView(view, R.id.rlt_keyborad, "field 'rlt_keyborad'");
    // The cancel text view is both stored and clicked, so its label names the field and the method
    // together.
    view = finder.findRequiredView(source, R.id.tv_keyborad_cancel, "field 'tv_keyborad_cancel' and method 'onClick_tv_keyborad_cancel'");
    target.tv_keyborad_cancel = finder.castView(view, R.id.tv_keyborad_cancel, "field 'tv_keyborad_cancel'");
    // Each listener captures the final target and calls its package-private handler, so the
    // activity needs no listener code of its own.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_keyborad_cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.edt_input, "field 'edt_input'");
    target.edt_input = finder.castView(view, R.id.edt_input, "field 'edt_input'");
    view = finder.findRequiredView(source, R.id.edt_keyborad, "field 'edt_keyborad'");
    target.edt_keyborad = finder.castView(view, R.id.edt_keyborad, "field 'edt_keyborad'");
    // The finish button's click is what sends the labels back to the caller.
    view = finder.findRequiredView(source, R.id.btn_over, "field 'btn_over' and method 'onClick_btn_over'");
    target.btn_over = finder.castView(view, R.id.btn_over, "field 'btn_over'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_btn_over();
        }
      });
    // The three preset label views share one pattern: each click adds a label with that view's
    // current text.
    view = finder.findRequiredView(source, R.id.tv_label_default_first, "field 'tv_label_default_first' and method 'onClick_tv_label_default_first'");
    target.tv_label_default_first = finder.castView(view, R.id.tv_label_default_first, "field 'tv_label_default_first'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_first();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_label_default_second, "field 'tv_label_default_second' and method 'onClick_tv_label_default_second'");
    target.tv_label_default_second = finder.castView(view, R.id.tv_label_default_second, "field 'tv_label_default_second'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_second();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_label_default_third, "field 'tv_label_default_third' and method 'onClick_tv_label_default_third'");
    target.tv_label_default_third = finder.castView(view, R.id.tv_label_default_third, "field 'tv_label_default_third'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_third();
        }
      });
  }

  /**
   * Only the fields are nulled. The click listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.input_rlt = null;
    target.rlt_container = null;
    target.imageview = null;
    target.rlt_bottom = null;
    target.rlt_keyborad = null;
    target.tv_keyborad_cancel = null;
    target.edt_input = null;
    target.edt_keyborad = null;
    target.btn_over = null;
    target.tv_label_default_first = null;
    target.tv_label_default_second = null;
    target.tv_label_default_third = null;
  }
}
