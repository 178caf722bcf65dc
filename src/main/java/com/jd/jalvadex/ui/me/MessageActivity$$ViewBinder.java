/*
 * Binds MessageActivity's two tab radio buttons, their image views, the radio group and the
 * pull-to-refresh list by id, casting each found view into the matching field; unbind sets all six
 * back to null. No listeners are attached here, since MessageActivity adds its own in
 * initListeners.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is missing, so the layout
    // MessageActivity sets must contain all six views.
    view = finder.findRequiredView(source, R.id.rb_comment, "field 'rbComment'");
    target.rbComment = finder.castView(view, R.id.rb_comment, "field 'rbComment'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'");
    target.ivComment = finder.castView(view, R.id.iv_comment, "field 'ivComment'");
    view = finder.findRequiredView(source, R.id.rb_notice, "field 'rbNotice'");
    target.rbNotice = finder.castView(view, R.id.rb_notice, "field 'rbNotice'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'ivNotice'");
    target.ivNotice = finder.castView(view, R.id.iv_notice, "field 'ivNotice'");
    view = finder.findRequiredView(source, R.id.rg_message, "field 'rgMessage'");
    target.rgMessage = finder.castView(view, R.id.rg_message, "field 'rgMessage'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'pullToRefreshListview'");
    target.pullToRefreshListview = finder.castView(view, R.id.pull_to_refresh_listview, "field 'pullToRefreshListview'");
  }

  @Override public void unbind(T target) {
    target.rbComment = null;
    target.ivComment = null;
    target.rbNotice = null;
    target.ivNotice = null;
    target.rgMessage = null;
    target.pullToRefreshListview = null;
  }
}
