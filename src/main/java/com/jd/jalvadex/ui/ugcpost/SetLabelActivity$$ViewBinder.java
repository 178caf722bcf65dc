package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.ButterKnife;

public class SetLabelActivity$$ViewBinder<T extends SetLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the view; the string names the field in that
    // error.
    view = finder.findRequiredView(source, 2131493002, "field 'input_rlt'");
    target.input_rlt = finder.castView(view, 2131493002, "field 'input_rlt'");
    view = finder.findRequiredView(source, 2131493014, "field 'rlt_container'");
    target.rlt_container = finder.castView(view, 2131493014, "field 'rlt_container'");
    view = finder.findRequiredView(source, 2131493015, "field 'imageview'");
    target.imageview = finder.castView(view, 2131493015, "field 'imageview'");
    view = finder.findRequiredView(source, 2131493016, "field 'rlt_bottom'");
    target.rlt_bottom = finder.castView(view, 2131493016, "field 'rlt_bottom'");
    view = finder.findRequiredView(source, 2131493233, "field 'rlt_keyborad'");
    target.rlt_keyborad = finder.castView(view, 2131493233, "field 'rlt_keyborad'");
    view = finder.findRequiredView(source, 2131493235, "field 'tv_keyborad_cancel' and method 'onClick_tv_keyborad_cancel'");
    target.tv_keyborad_cancel = finder.castView(view, 2131493235, "field 'tv_keyborad_cancel'");
    // Each click listener forwards to the activity method named in @OnClick.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_keyborad_cancel();
        }
      });
    view = finder.findRequiredView(source, 2131493018, "field 'edt_input'");
    target.edt_input = finder.castView(view, 2131493018, "field 'edt_input'");
    view = finder.findRequiredView(source, 2131493234, "field 'edt_keyborad'");
    target.edt_keyborad = finder.castView(view, 2131493234, "field 'edt_keyborad'");
    view = finder.findRequiredView(source, 2131493004, "field 'btn_over' and method 'onClick_btn_over'");
    target.btn_over = finder.castView(view, 2131493004, "field 'btn_over'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_btn_over();
        }
      });
    view = finder.findRequiredView(source, 2131493019, "field 'tv_label_default_first' and method 'onClick_tv_label_default_first'");
    target.tv_label_default_first = finder.castView(view, 2131493019, "field 'tv_label_default_first'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_first();
        }
      });
    view = finder.findRequiredView(source, 2131493020, "field 'tv_label_default_second' and method 'onClick_tv_label_default_second'");
    target.tv_label_default_second = finder.castView(view, 2131493020, "field 'tv_label_default_second'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_second();
        }
      });
    view = finder.findRequiredView(source, 2131493021, "field 'tv_label_default_third' and method 'onClick_tv_label_default_third'");
    target.tv_label_default_third = finder.castView(view, 2131493021, "field 'tv_label_default_third'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick_tv_label_default_third();
        }
      });
  }

  /**
   * Clears the view references only; listeners already set on the views stay attached.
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
