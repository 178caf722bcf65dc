/*
 * Attaches the channel image view of a LauncherActivity layout to launcher_channel_imageView and
 * clears it on unbind; a missing view id makes binding throw.
 */
package com.jd.jalvadex.ui.launcher;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.launcher_channel_imageView, "field 'launcher_channel_imageView'");
    target.launcher_channel_imageView = finder.castView(view, R.id.launcher_channel_imageView, "field 'launcher_channel_imageView'");
  }

  @Override public void unbind(T target) {
    target.launcher_channel_imageView = null;
  }
}
