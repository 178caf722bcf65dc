/*
 * Binds the fragment's six view fields from its layout when ButterKnife binds it, and clears them
 * again on unbind. Each field is found by its resource id. The RecyclerView, refresh layout,
 * ImageView and TextView fields are cast to their declared types, while the two plain View fields
 * are assigned directly.
 */
package com.jd.jalvadex.module.snatchtreasure.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.view.SuperSwipeRefreshLayout;

public class AuctionImpendingFragment$$ViewBinder<T extends AuctionImpendingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every id
    // bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.rlv_auction_impending, "field 'rlv_auction_impending'");
    target.rlv_auction_impending = finder.castView(view, R.id.rlv_auction_impending, "field 'rlv_auction_impending'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.view_no_data, "field 'view_no_data'");
    target.view_no_data = view;
    view = finder.findRequiredView(source, R.id.iv_back_top, "field 'iv_back_top'");
    target.iv_back_top = finder.castView(view, R.id.iv_back_top, "field 'iv_back_top'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
    view = finder.findRequiredView(source, R.id.load_again_tv, "field 'load_again_tv'");
    target.load_again_tv = finder.castView(view, R.id.load_again_tv, "field 'load_again_tv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each bound field lets the fragment drop its view references once unbinding happens.
    target.rlv_auction_impending = null;
    target.swipeRefreshLayout = null;
    target.view_no_data = null;
    target.iv_back_top = null;
    target.empty_view = null;
    target.load_again_tv = null;
  }
}
