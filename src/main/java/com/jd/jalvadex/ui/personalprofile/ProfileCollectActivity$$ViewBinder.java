/*
 * Looks up the pager, the radio group and its two tab buttons in ProfileCollectActivity's layout
 * and casts each to its field's type, while unbind nulls the same four fields. Each lookup is
 * required, so a layout missing any of these ids fails in bind.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class ProfileCollectActivity$$ViewBinder<T extends ProfileCollectActivity> implements ViewBinder<T> {

  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_tab_container_viewPager, "field 'home_tab_container_viewPager'");
    target.home_tab_container_viewPager = finder.castView(view, R.id.home_tab_container_viewPager, "field 'home_tab_container_viewPager'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.home_tab_one_radioButton, "field 'home_tab_one_radioButton'");
    target.home_tab_one_radioButton = finder.castView(view, R.id.home_tab_one_radioButton, "field 'home_tab_one_radioButton'");
    view = finder.findRequiredView(source, R.id.home_tab_me_radioButton, "field 'home_tab_me_radioButton'");
    target.home_tab_me_radioButton = finder.castView(view, R.id.home_tab_me_radioButton, "field 'home_tab_me_radioButton'");
  }

  /**
   * Only field references are cleared; the activity attaches its listeners itself in initViews,
   * and nothing is registered here.
   */
  @Override public void unbind(T target) {
    target.home_tab_container_viewPager = null;
    target.radiogroup = null;
    target.home_tab_one_radioButton = null;
    target.home_tab_me_radioButton = null;
  }
}
