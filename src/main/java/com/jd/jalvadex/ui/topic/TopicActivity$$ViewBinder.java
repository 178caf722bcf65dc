package com.jd.jalvadex.ui.topic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TopicActivity$$ViewBinder<T extends TopicActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so binding fails if either is missing from the layout.
    view = finder.findRequiredView(source, 2131492926, "field 'login_root_lay'");
    target.login_root_lay = finder.castView(view, 2131492926, "field 'login_root_lay'");
    view = finder.findRequiredView(source, 2131493001, "field 'listView'");
    target.listView = finder.castView(view, 2131493001, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.login_root_lay = null;
    target.listView = null;
  }
}
