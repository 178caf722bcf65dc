/*
 * Connects AboutUsActivity's version_tv to its layout view on bind and clears it on unbind.
 */
package com.jd.jalvadex.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import com.jd.jalvadex.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Optional lookup, so a missing view leaves version_tv null instead of failing.
    view = finder.findOptionalView(source, R.id.version_tv, null);
    target.version_tv = finder.castView(view, R.id.version_tv, "field 'version_tv'");
  }

  @Override public void unbind(T target) {
    target.version_tv = null;
  }
}
