/*
 * Binds the ad image and skip button of an ADActivity layout to their fields and routes clicks on
 * each to the activity's handler methods; unbind clears only the two fields.
 */
package com.jd.jalvadex.ui.launcher;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class ADActivity$$ViewBinder<T extends ADActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ads_imageView, "field 'ads_imageView' and method 'perform_ads_imageView'");
    target.ads_imageView = finder.castView(view, R.id.ads_imageView, "field 'ads_imageView'");
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap on the
    // ad calls perform_ads_imageView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.perform_ads_imageView();
      }
    });
    // The skip button is wired the same way, calling perform_ads_jump_button.
    view = finder.findRequiredView(source, R.id.ads_jump_button, "field 'ads_jump_button' and method 'perform_ads_jump_button'");
    target.ads_jump_button = finder.castView(view, R.id.ads_jump_button, "field 'ads_jump_button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.perform_ads_jump_button();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ads_imageView = null;
    target.ads_jump_button = null;
  }
}
