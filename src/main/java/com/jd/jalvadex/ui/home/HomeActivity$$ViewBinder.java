/*
 * Attaches the pager view from an inflated HomeActivity layout to its home_tab_container_viewPager
 * field, and clears that field again on unbind.
 */
package com.jd.jalvadex.ui.home;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.home_tab_container_viewPager, "field 'home_tab_container_viewPager'");
    target.home_tab_container_viewPager = finder.castView(view, R.id.home_tab_container_viewPager, "field 'home_tab_container_viewPager'");
  }

  @Override public void unbind(T target) {
    target.home_tab_container_viewPager = null;
  }
}
