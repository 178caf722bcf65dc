/*
 * Binds and unbinds the nine view fields of RegistedPhoneFragement for ButterKnife. bind finds
 * each view by resource id in source and stores it in the matching target field, casting it to the
 * field's type. unbind nulls the same nine fields so the fragment stops referencing its views
 * after its view is destroyed. Any id missing from the layout makes bind throw, not leave a null
 * field.
 */
package com.jd.jalvadex.module.member.fragement;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class  RegistedPhoneFragement$$ViewBinder<T extends com.jd.jalvadex.module.member.fragement.RegistedPhoneFragement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_vercode, "field 'tvVercode'");
    target.tvVercode = finder.castView(view, R.id.tv_vercode, "field 'tvVercode'");
    view = finder.findRequiredView(source, R.id.et_vercode, "field 'etVercode'");
    target.etVercode = finder.castView(view, R.id.et_vercode, "field 'etVercode'");
    view = finder.findRequiredView(source, R.id.btn_getVercode, "field 'btnGetVercode'");
    target.btnGetVercode = finder.castView(view, R.id.btn_getVercode, "field 'btnGetVercode'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The line field is declared as a plain View, so the found view is stored without castView.
    target.line = view;
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'ivClean'");
    target.ivClean = finder.castView(view, R.id.iv_clean, "field 'ivClean'");
    view = finder.findRequiredView(source, R.id.iv_clean2, "field 'ivClean2'");
    target.ivClean2 = finder.castView(view, R.id.iv_clean2, "field 'ivClean2'");
  }

  @Override public void unbind(T target) {
    target.etPhone = null;
    target.tvVercode = null;
    target.etVercode = null;
    target.btnGetVercode = null;
    target.tvCancel = null;
    target.line = null;
    target.tvConfirm = null;
    target.ivClean = null;
    target.ivClean2 = null;
  }
}
