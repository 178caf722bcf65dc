/*
 * Binds TopicActivity's container and list views as required lookups, so a layout lacking either
 * id fails with the quoted field description. Unbind nulls both.
 */
package com.jd.jalvadex.ui.topic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;

public class TopicActivity$$ViewBinder<T extends TopicActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_root_lay, "field 'login_root_lay'");
    target.login_root_lay = finder.castView(view, R.id.login_root_lay, "field 'login_root_lay'");
    view = finder.findRequiredView(source, R.id.topic_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.topic_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.login_root_lay = null;
    target.listView = null;
  }
}
