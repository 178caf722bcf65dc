/*
 * Binds UserPostFragment's pull-to-refresh list view from its layout and clears it on unbind.
 * Binding fails if the view id is missing.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class UserPostFragment$$ViewBinder<T extends UserPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_pull_listview, "field 'lvPullListview'");
    target.lvPullListview = finder.castView(view, R.id.lv_pull_listview, "field 'lvPullListview'");
  }

  @Override public void unbind(T target) {
    target.lvPullListview = null;
  }
}
