package com.jd.jalvadex.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

public class ItemView$ViewHolder$$ViewBinder<T extends ItemView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is required, so a missing id throws while ItemView is being built.
    view = finder.findRequiredView(source, 2131493228, "field 'vTopLine'");
    target.vTopLine = view;
    // castView throws if the view is not of the field's type. The plain View fields are assigned
    // without a cast.
    view = finder.findRequiredView(source, 2131493229, "field 'ivLeftIcon'");
    target.ivLeftIcon = finder.castView(view, 2131493229, "field 'ivLeftIcon'");
    view = finder.findRequiredView(source, 2131493230, "field 'tvLeftTip'");
    target.tvLeftTip = finder.castView(view, 2131493230, "field 'tvLeftTip'");
    view = finder.findRequiredView(source, 2131493013, "field 'ivRightArrow'");
    target.ivRightArrow = finder.castView(view, 2131493013, "field 'ivRightArrow'");
    view = finder.findRequiredView(source, 2131493231, "field 'tvRightValue'");
    target.tvRightValue = finder.castView(view, 2131493231, "field 'tvRightValue'");
    view = finder.findRequiredView(source, 2131493058, "field 'rivRight'");
    target.rivRight = finder.castView(view, 2131493058, "field 'rivRight'");
    view = finder.findRequiredView(source, 2131493232, "field 'vMiddleLine'");
    target.vMiddleLine = view;
    view = finder.findRequiredView(source, 2131493048, "field 'vBottomLine'");
    target.vBottomLine = view;
  }

  /**
   * Drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.vTopLine = null;
    target.ivLeftIcon = null;
    target.tvLeftTip = null;
    target.ivRightArrow = null;
    target.tvRightValue = null;
    target.rivRight = null;
    target.vMiddleLine = null;
    target.vBottomLine = null;
  }
}
