/*
 * Looks up the pull-to-refresh list by its id in the given source and stores it in the activity's
 * lvPullListview field, then clears that field again on unbind.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.jd.jalvadex.R;

public class AllGroupActivity$$ViewBinder<T extends AllGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pullListview, "field 'lvPullListview'");
    target.lvPullListview = finder.castView(view, R.id.lv_pullListview, "field 'lvPullListview'");
  }

  @Override public void unbind(T target) {
    target.lvPullListview = null;
  }
}
