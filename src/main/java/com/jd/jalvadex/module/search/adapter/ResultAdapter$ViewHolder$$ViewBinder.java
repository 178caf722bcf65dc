/*
 * Wires the two row views of a search result into a ResultAdapter.ViewHolder. bind looks up each
 * required view by resource id in the inflated row, casts it to the field's type and stores it on
 * the holder; unbind sets both fields back to null.
 */
package com.jd.jalvadex.module.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class ResultAdapter$ViewHolder$$ViewBinder<T extends ResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the row layout lacks this id, so a layout without
    // either view cannot produce a half-filled holder.
    view = finder.findRequiredView(source, R.id.tv_searchGoods_originalPrice, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_searchGoods_originalPrice, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.iv_count_down, "field 'ivCountDown'");
    target.ivCountDown = finder.castView(view, R.id.iv_count_down, "field 'ivCountDown'");
  }

  @Override public void unbind(T target) {
    target.tvOriginalPrice = null;
    target.ivCountDown = null;
  }
}
