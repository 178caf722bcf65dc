package com.jd.jalvadex.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Optional lookup, so version_tv may be left null if the layout lacks the view.
    view = finder.findOptionalView(source, 2131492973, null);
    target.version_tv = finder.castView(view, 2131492973, "field 'version_tv'");
  }

  @Override public void unbind(T target) {
    target.version_tv = null;
  }
}
