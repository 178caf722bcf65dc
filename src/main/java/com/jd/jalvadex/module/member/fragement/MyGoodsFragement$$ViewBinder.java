/*
 * Binds and unbinds the seven view fields of MyGoodsFragement for ButterKnife. bind looks up each
 * view by resource id in the given source and casts it into the matching field of target. unbind
 * sets the same seven fields back to null, so the fragment no longer holds its views. Both methods
 * must list the same fields.
 */
package com.jd.jalvadex.module.member.fragement;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class  MyGoodsFragement$$ViewBinder<T extends com.jd.jalvadex.module.member.fragement.MyGoodsFragement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, so a layout
    // lacking any of these ids fails at bind time. The quoted field text only appears in that
    // error message.
    view = finder.findRequiredView(source, R.id.lv_myGoods, "field 'lvMyGoods'");
    target.lvMyGoods = finder.castView(view, R.id.lv_myGoods, "field 'lvMyGoods'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.rl_havedata, "field 'rlHavedata'");
    target.rlHavedata = finder.castView(view, R.id.rl_havedata, "field 'rlHavedata'");
    view = finder.findRequiredView(source, R.id.iv_common_tip, "field 'ivCommonTip'");
    target.ivCommonTip = finder.castView(view, R.id.iv_common_tip, "field 'ivCommonTip'");
    view = finder.findRequiredView(source, R.id.tv_common_tip, "field 'tvCommonTip'");
    target.tvCommonTip = finder.castView(view, R.id.tv_common_tip, "field 'tvCommonTip'");
    view = finder.findRequiredView(source, R.id.rl_nodata, "field 'rlNodata'");
    target.rlNodata = finder.castView(view, R.id.rl_nodata, "field 'rlNodata'");
    view = finder.findRequiredView(source, R.id.btn_backtop, "field 'btnBacktop'");
    target.btnBacktop = finder.castView(view, R.id.btn_backtop, "field 'btnBacktop'");
  }

  @Override public void unbind(T target) {
    target.lvMyGoods = null;
    target.refreshView = null;
    target.rlHavedata = null;
    target.ivCommonTip = null;
    target.tvCommonTip = null;
    target.rlNodata = null;
    target.btnBacktop = null;
  }
}
