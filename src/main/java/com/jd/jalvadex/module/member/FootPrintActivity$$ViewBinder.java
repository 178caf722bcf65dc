/*
 * Binds FootPrintActivity's seven view fields by id with ButterKnife and clears them again. bind
 * looks up each required view in source and casts it to the field's type, and unbind sets each of
 * those fields back to null.
 */
package com.jd.jalvadex.module.member;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class FootPrintActivity$$ViewBinder<T extends com.jd.jalvadex.module.member.FootPrintActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when the id is not found in the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_titlebar_right, "field 'btnTitlebarRight'");
    target.btnTitlebarRight = finder.castView(view, R.id.btn_titlebar_right, "field 'btnTitlebarRight'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_footprint, "field 'lvFootprint'");
    target.lvFootprint = finder.castView(view, R.id.lv_footprint, "field 'lvFootprint'");
    view = finder.findRequiredView(source, R.id.iv_common_tip, "field 'ivCommonTip'");
    target.ivCommonTip = finder.castView(view, R.id.iv_common_tip, "field 'ivCommonTip'");
    view = finder.findRequiredView(source, R.id.tv_common_tip, "field 'tvCommonTip'");
    target.tvCommonTip = finder.castView(view, R.id.tv_common_tip, "field 'tvCommonTip'");
    view = finder.findRequiredView(source, R.id.rl_nodata, "field 'rlNodata'");
    target.rlNodata = finder.castView(view, R.id.rl_nodata, "field 'rlNodata'");
    view = finder.findRequiredView(source, R.id.btn_backtop, "field 'btnBacktop'");
    target.btnBacktop = finder.castView(view, R.id.btn_backtop, "field 'btnBacktop'");
  }

  /**
   * Nulls the same fields bind set, so the activity stops holding its views.
   */
  @Override public void unbind(T target) {
    target.btnTitlebarRight = null;
    target.toolbar = null;
    target.lvFootprint = null;
    target.ivCommonTip = null;
    target.tvCommonTip = null;
    target.rlNodata = null;
    target.btnBacktop = null;
  }
}
