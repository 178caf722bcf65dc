/*
 * Connects BidAllResultActivity's view fields to its inflated views. bind looks up each id in
 * source through the finder and casts the view into the matching target field. It also gives the
 * left title-bar button a click listener that forwards to target.onClick. unbind clears the same
 * five fields. findRequiredView throws when an id is missing and names the field in its message,
 * so the layout must contain all five ids.
 */
package com.jd.jalvadex.module.itemdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

public class BidAllResultActivity$$ViewBinder<T extends com.jd.jalvadex.module.itemdetail.BidAllResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_left, "field 'ivTitlebarLeft' and method 'onClick'");
    target.ivTitlebarLeft = finder.castView(view, R.id.iv_titlebar_left, "field 'ivTitlebarLeft'");
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap on the back button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_right, "field 'ivTitlebarRight'");
    target.ivTitlebarRight = finder.castView(view, R.id.iv_titlebar_right, "field 'ivTitlebarRight'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_text, "field 'tvTitlebarText'");
    target.tvTitlebarText = finder.castView(view, R.id.tv_titlebar_text, "field 'tvTitlebarText'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_time, "field 'tvTitlebarTime'");
    target.tvTitlebarTime = finder.castView(view, R.id.tv_titlebar_time, "field 'tvTitlebarTime'");
    view = finder.findRequiredView(source, R.id.pl_abr_list, "field 'plAbrList'");
    target.plAbrList = finder.castView(view, R.id.pl_abr_list, "field 'plAbrList'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the activity's references to its views once it is unbound.
    target.ivTitlebarLeft = null;
    target.ivTitlebarRight = null;
    target.tvTitlebarText = null;
    target.tvTitlebarTime = null;
    target.plAbrList = null;
  }
}
