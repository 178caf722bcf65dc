/*
 * Binds the activity's lvPgcInfo field to its view in bind and clears it in unbind, so the field
 * is only set between the two calls.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class PostInfoActivityV1$$ViewBinder<T extends PostInfoActivityV1> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description if the id is missing, so castView always
    // gets a view.
    view = finder.findRequiredView(source, R.id.lvPgcInfo, "field 'lvPgcInfo'");
    target.lvPgcInfo = finder.castView(view, R.id.lvPgcInfo, "field 'lvPgcInfo'");
  }

  @Override public void unbind(T target) {
    target.lvPgcInfo = null;
  }
}
