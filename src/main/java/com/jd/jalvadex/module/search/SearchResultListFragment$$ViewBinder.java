/*
 * Connects the fragment's annotated view fields to views found by resource id, and later releases
 * them. bind uses findRequiredView for each lookup, so an id missing from the layout fails with
 * the quoted field name in its message. castView converts each view to its field's declared type;
 * view_no_data and emptyView take a plain View. unbind clears the same six fields.
 */
package com.jd.jalvadex.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.module.snatchtreasure.view.SuperSwipeRefreshLayout;

public class SearchResultListFragment$$ViewBinder<T extends com.jd.jalvadex.module.search.SearchResultListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_auction_procee, "field 'rlv_auction_procee'");
    target.rlv_auction_procee = finder.castView(view, R.id.rlv_auction_procee, "field 'rlv_auction_procee'");
    view = finder.findRequiredView(source, R.id.view_no_data, "field 'view_no_data'");
    target.view_no_data = view;
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tv_no_data'");
    target.tv_no_data = finder.castView(view, R.id.tv_no_data, "field 'tv_no_data'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.load_again_tv, "field 'loadAgainTv'");
    target.loadAgainTv = finder.castView(view, R.id.load_again_tv, "field 'loadAgainTv'");
  }

  /**
   * Sets every field that bind filled back to null. Keep this list in step with bind when adding
   * or removing a binding.
   */
  @Override public void unbind(T target) {
    target.rlv_auction_procee = null;
    target.view_no_data = null;
    target.tv_no_data = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.loadAgainTv = null;
  }
}
