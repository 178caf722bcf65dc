/*
 * Binds the layout's listView into the activity's field and nulls it on unbind.
 */
package com.jd.jalvadex.ui.topic;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import com.jd.jalvadex.R;

public class ActiveUserActivity$$ViewBinder<T extends com.jd.jalvadex.ui.topic.ActiveUserActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Required lookup: a layout without R.id.listView raises an error naming this field instead of
    // leaving it null.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
