package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter$ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the view. The quoted field name only feeds that
    // error message.
    view = finder.findRequiredView(source, 2131493049, "field 'rivHeader'");
    target.rivHeader = finder.castView(view, 2131493049, "field 'rivHeader'");
    view = finder.findRequiredView(source, 2131493045, "field 'tvName'");
    target.tvName = finder.castView(view, 2131493045, "field 'tvName'");
    view = finder.findRequiredView(source, 2131493051, "field 'tvCommentType'");
    target.tvCommentType = finder.castView(view, 2131493051, "field 'tvCommentType'");
    view = finder.findRequiredView(source, 2131493053, "field 'rivLeft'");
    target.rivLeft = finder.castView(view, 2131493053, "field 'rivLeft'");
    view = finder.findRequiredView(source, 2131493054, "field 'ivTip'");
    target.ivTip = finder.castView(view, 2131493054, "field 'ivTip'");
    view = finder.findRequiredView(source, 2131493055, "field 'tvTipContent'");
    target.tvTipContent = finder.castView(view, 2131493055, "field 'tvTipContent'");
    view = finder.findRequiredView(source, 2131493052, "field 'llContent'");
    target.llContent = finder.castView(view, 2131493052, "field 'llContent'");
    view = finder.findRequiredView(source, 2131493056, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131493056, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131493058, "field 'rivRight'");
    target.rivRight = finder.castView(view, 2131493058, "field 'rivRight'");
    view = finder.findRequiredView(source, 2131493059, "field 'tvRight'");
    target.tvRight = finder.castView(view, 2131493059, "field 'tvRight'");
    view = finder.findRequiredView(source, 2131493057, "field 'rlRight'");
    target.rlRight = finder.castView(view, 2131493057, "field 'rlRight'");
  }

  /**
   * Clears every bound reference so the holder no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.rivHeader = null;
    target.tvName = null;
    target.tvCommentType = null;
    target.rivLeft = null;
    target.ivTip = null;
    target.tvTipContent = null;
    target.llContent = null;
    target.tvTime = null;
    target.rivRight = null;
    target.tvRight = null;
    target.rlRight = null;
  }
}
