/*
 * Binds the fragment's view fields to views found by id in the inflated layout, and clears them
 * again. bind looks up each id through the finder, passing a description that names the field in
 * case a required view is missing. castView then converts each found view to the field's declared
 * type. unbind nulls every field so the fragment no longer holds views from a layout that is gone.
 */
package com.jd.jalvadex.module.snatchtreasure.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.view.MyCheckButton;

public class RapidSiftFragment$$ViewBinder<T extends RapidSiftFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_sift01, "field 'rlv_sift01'");
    target.rlv_sift01 = finder.castView(view, R.id.rlv_sift01, "field 'rlv_sift01'");
    view = finder.findRequiredView(source, R.id.rlv_sift02, "field 'rlv_sift02'");
    target.rlv_sift02 = finder.castView(view, R.id.rlv_sift02, "field 'rlv_sift02'");
    view = finder.findRequiredView(source, R.id.rlv_sift03, "field 'rlv_sift03'");
    target.rlv_sift03 = finder.castView(view, R.id.rlv_sift03, "field 'rlv_sift03'");
    view = finder.findRequiredView(source, R.id.rb_rapidsift_all, "field 'rb_rapidsift_all'");
    target.rb_rapidsift_all = finder.castView(view, R.id.rb_rapidsift_all, "field 'rb_rapidsift_all'");
    view = finder.findRequiredView(source, R.id.rb_rapidsift_synthesize, "field 'rb_rapidsift_synthesize'");
    target.rb_rapidsift_synthesize = finder.castView(view, R.id.rb_rapidsift_synthesize, "field 'rb_rapidsift_synthesize'");
    view = finder.findRequiredView(source, R.id.rb_rapidsift_classify, "field 'rb_rapidsift_classify'");
    target.rb_rapidsift_classify = finder.castView(view, R.id.rb_rapidsift_classify, "field 'rb_rapidsift_classify'");
    view = finder.findRequiredView(source, R.id.rb_rapidsift_area, "field 'rb_rapidsift_area'");
    target.rb_rapidsift_area = finder.castView(view, R.id.rb_rapidsift_area, "field 'rb_rapidsift_area'");
    view = finder.findRequiredView(source, R.id.cb_changelist, "field 'cb_changelist'");
    target.cb_changelist = finder.castView(view, R.id.cb_changelist, "field 'cb_changelist'");
    // rv_list is declared as a plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rv_list'");
    target.rv_list = view;
  }

  @Override
  public void unbind(T target) {
    // This must clear the same nine fields that bind sets; a field added to bind but left out here
    // would keep its view reachable after unbind.
    target.rlv_sift01 = null;
    target.rlv_sift02 = null;
    target.rlv_sift03 = null;
    target.rb_rapidsift_all = null;
    target.rb_rapidsift_synthesize = null;
    target.rb_rapidsift_classify = null;
    target.rb_rapidsift_area = null;
    target.cb_changelist = null;
    target.rv_list = null;
  }
}
