/*
 * Binds the nine views of UGCPostActivity's layout into its fields, attaches click listeners to
 * three of them, and clears the same fields on unbind. bind looks each view up by id in source,
 * casts it to the field's type and assigns it; unbind sets every field back to null, so the target
 * holds no views afterwards.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import com.jd.jalvadex.R;

public class UGCPostActivity$$ViewBinder<T extends com.jd.jalvadex.ui.ugcpost.UGCPostActivity> implements ViewBinder<T> {
  /**
   * Butter Knife's findRequiredView throws when an id is absent from source, and the quoted text,
   * naming the field and any click method, goes into that error, so a layout lacking one of these
   * ids fails here rather than later.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_item_image_selector, "field 'add_item_image_selector'");
      target.add_item_image_selector = finder.castView(view, R.id.add_item_image_selector, "field 'add_item_image_selector'");
    view = finder.findRequiredView(source, R.id.input_rlt, "field 'input_rlt'");
    target.input_rlt = finder.castView(view, R.id.input_rlt, "field 'input_rlt'");
    view = finder.findRequiredView(source, R.id.rlt_location, "field 'rlt_location'");
    target.rlt_location = finder.castView(view, R.id.rlt_location, "field 'rlt_location'");
    // The uncast view stays in view after the field is assigned, so the listener, built with this
    // binder and the target, is set on that same object.
    view = finder.findRequiredView(source, R.id.btn_over, "field 'btn_over' and method 'onClick_btn_over'");
    target.btn_over = finder.castView(view, R.id.btn_over, "field 'btn_over'");
    view.setOnClickListener(
      new BtnOverClickListener(this, target)
    );
    view = finder.findRequiredView(source, R.id.edt_describe, "field 'edt_describe'");
    target.edt_describe = finder.castView(view, R.id.edt_describe, "field 'edt_describe'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'onClick_tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view.setOnClickListener(
      new LocationClickListener(this, target)
    );
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_close_tip, "field 'iv_close_tip' and method 'onClick_iv_close_tip'");
    target.iv_close_tip = finder.castView(view, R.id.iv_close_tip, "field 'iv_close_tip'");
    view.setOnClickListener(
      new CloseTipClickListener(this, target)
    );
    view = finder.findRequiredView(source, R.id.rlt_tip, "field 'rlt_tip'");
    target.rlt_tip = finder.castView(view, R.id.rlt_tip, "field 'rlt_tip'");
  }

  @Override public void unbind(T target) {
    target.add_item_image_selector = null;
    target.input_rlt = null;
    target.rlt_location = null;
    target.btn_over = null;
    target.edt_describe = null;
    target.tv_location = null;
    target.tv_title = null;
    target.iv_close_tip = null;
    target.rlt_tip = null;
  }
}
