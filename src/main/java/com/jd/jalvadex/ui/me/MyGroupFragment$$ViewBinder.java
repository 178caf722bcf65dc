/*
 * Finds the pull-to-refresh list by id in the source and stores it in lv_pullListview; unbind
 * nulls that field, and onDestroyView reaches it through ButterKnife.unbind.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.jd.jalvadex.R;

public class MyGroupFragment$$ViewBinder<T extends MyGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pullListview, "field 'lv_pullListview'");
    target.lv_pullListview = finder.castView(view, R.id.lv_pullListview, "field 'lv_pullListview'");
  }

  @Override public void unbind(T target) {
    target.lv_pullListview = null;
  }
}
