package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class UGCPostActivity$$ViewBinder<T extends com.jd.jalvadex.ui.ugcpost.UGCPostActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, so every field here is
    // mandatory.
    view = finder.findRequiredView(source, 2131493008, "field 'add_item_image_selector'");
      target.add_item_image_selector = finder.castView(view, 2131493008, "field 'add_item_image_selector'");
    view = finder.findRequiredView(source, 2131493002, "field 'input_rlt'");
    target.input_rlt = finder.castView(view, 2131493002, "field 'input_rlt'");
    view = finder.findRequiredView(source, 2131493010, "field 'rlt_location'");
    target.rlt_location = finder.castView(view, 2131493010, "field 'rlt_location'");
    view = finder.findRequiredView(source, 2131493004, "field 'btn_over' and method 'onClick_btn_over'");
    target.btn_over = finder.castView(view, 2131493004, "field 'btn_over'");
    // Attached to the same view just bound to btn_over, so taps reach the activity's submit path.
    view.setOnClickListener(
      new BtnOverClickListener(this, target)
    );
    view = finder.findRequiredView(source, 2131493009, "field 'edt_describe'");
    target.edt_describe = finder.castView(view, 2131493009, "field 'edt_describe'");
    view = finder.findRequiredView(source, 2131493012, "field 'tv_location' and method 'onClick_tv_location'");
    target.tv_location = finder.castView(view, 2131493012, "field 'tv_location'");
    view.setOnClickListener(
      new LocationClickListener(this, target)
    );
    view = finder.findRequiredView(source, 2131493005, "field 'tv_title'");
    target.tv_title = finder.castView(view, 2131493005, "field 'tv_title'");
    view = finder.findRequiredView(source, 2131493007, "field 'iv_close_tip' and method 'onClick_iv_close_tip'");
    target.iv_close_tip = finder.castView(view, 2131493007, "field 'iv_close_tip'");
    view.setOnClickListener(
      new CloseTipClickListener(this, target)
    );
    view = finder.findRequiredView(source, 2131493006, "field 'rlt_tip'");
    target.rlt_tip = finder.castView(view, 2131493006, "field 'rlt_tip'");
  }

  /**
   * After unbind these fields are null. A handler message or callback that runs later and touches
   * them will see null.
   */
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
