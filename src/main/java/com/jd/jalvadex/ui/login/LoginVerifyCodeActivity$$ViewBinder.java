/*
 * Binds the verification screen's message, image, refresh text, input and submit button to
 * LoginVerifyCodeActivity's fields, wires their clicks to its handlers, and clears the fields
 * again on unbind.
 */
package com.jd.jalvadex.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class LoginVerifyCodeActivity$$ViewBinder<T extends LoginVerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.login_code_msg = finder.castView(finder.findRequiredView(source, R.id.login_code_msg, "field 'login_code_msg'"), R.id.login_code_msg, "field 'login_code_msg'");
    // Both the image and the refresh text call refetch, so tapping the picture also asks for a new
    // code.
    view = finder.findRequiredView(source, R.id.login_code_img, "field 'login_code_img' and method 'refetch'");
    target.login_code_img = finder.castView(view, R.id.login_code_img, "field 'login_code_img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refetch();
      }
    });
    view = finder.findRequiredView(source, R.id.login_code_newcode, "field 'login_code_newcode' and method 'refetch'");
    target.login_code_newcode = finder.castView(view, R.id.login_code_newcode, "field 'login_code_newcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refetch();
      }
    });
    target.login_code_EditText = finder.castView(finder.findRequiredView(source, R.id.login_code_EditText, "field 'login_code_EditText'"), R.id.login_code_EditText, "field 'login_code_EditText'");
    // The submit button calls submit, which checks the input before sending it.
    view = finder.findRequiredView(source, R.id.login_code_but, "field 'login_code_but' and method 'submit'");
    target.login_code_but = finder.castView(view, R.id.login_code_but, "field 'login_code_but'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Nulls all five fields that bind assigned, so the activity drops its view references.
   */
  @Override public void unbind(T target) {
    target.login_code_msg = null;
    target.login_code_img = null;
    target.login_code_newcode = null;
    target.login_code_EditText = null;
    target.login_code_but = null;
  }
}
