/*
 * Copies thirteen views of an InterestedAdapter row into the matching ViewHolder fields, and
 * clears those fields again. ButterKnife.bind is called from the ViewHolder constructor and
 * reaches bind. For each field, bind looks the view up by id in the source row and casts it to the
 * field's type. unbind sets the same fields back to null so the holder no longer refers to the
 * row's views. The countdown view appears in neither method because the holder fills it itself
 * with findViewById.
 */
package com.jd.jalvadex.module.member.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;

@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class InterestedAdapter$ViewHolder$$ViewBinder<T extends InterestedAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the row, and its error names the quoted
    // field description. castView then types the found view for the field. A change to any id here
    // must be matched in both calls of the pair.
    view = finder.findRequiredView(source, R.id.iv_select, "field 'ivSelect'");
    target.ivSelect = finder.castView(view, R.id.iv_select, "field 'ivSelect'");
    view = finder.findRequiredView(source, R.id.sdv_img, "field 'sdvImg'");
    target.sdvImg = finder.castView(view, R.id.sdv_img, "field 'sdvImg'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.iv_hammer, "field 'ivHammer'");
    target.ivHammer = finder.castView(view, R.id.iv_hammer, "field 'ivHammer'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    view = finder.findRequiredView(source, R.id.iv_tag, "field 'ivTag'");
    target.ivTag = finder.castView(view, R.id.iv_tag, "field 'ivTag'");
    view = finder.findRequiredView(source, R.id.tv_price_tip, "field 'tvPriceTip'");
    target.tvPriceTip = finder.castView(view, R.id.tv_price_tip, "field 'tvPriceTip'");
  }

  @Override public void unbind(T target) {
    // Only the holder's references are cleared; the views and the row themselves are left as they
    // are.
    target.ivSelect = null;
    target.sdvImg = null;
    target.tvState = null;
    target.tvDesc = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.ivHammer = null;
    target.tvCount = null;
    target.rlLeft = null;
    target.tvRight = null;
    target.rlBottom = null;
    target.ivTag = null;
    target.tvPriceTip = null;
  }
}
