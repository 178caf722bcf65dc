/*
 * Fills the eight view fields of an ItemView.ViewHolder from the inflated row layout and clears
 * them again on unbind. Each id is looked up as required. Views whose field is typed as plain View
 * are stored directly, and the rest are cast to the field's declared type, such as ImageView,
 * TextView or RoundedImageView.
 */
package com.jd.jalvadex.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class ItemView$ViewHolder$$ViewBinder<T extends ItemView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top_line, "field 'vTopLine'");
    // ItemView only toggles visibility on the three divider lines, so they stay as plain View with
    // no cast.
    target.vTopLine = view;
    view = finder.findRequiredView(source, R.id.iv_left_icon, "field 'ivLeftIcon'");
    target.ivLeftIcon = finder.castView(view, R.id.iv_left_icon, "field 'ivLeftIcon'");
    view = finder.findRequiredView(source, R.id.tv_left_tip, "field 'tvLeftTip'");
    target.tvLeftTip = finder.castView(view, R.id.tv_left_tip, "field 'tvLeftTip'");
    view = finder.findRequiredView(source, R.id.iv_right_arrow, "field 'ivRightArrow'");
    target.ivRightArrow = finder.castView(view, R.id.iv_right_arrow, "field 'ivRightArrow'");
    view = finder.findRequiredView(source, R.id.tv_right_value, "field 'tvRightValue'");
    target.tvRightValue = finder.castView(view, R.id.tv_right_value, "field 'tvRightValue'");
    view = finder.findRequiredView(source, R.id.riv_right, "field 'rivRight'");
    target.rivRight = finder.castView(view, R.id.riv_right, "field 'rivRight'");
    view = finder.findRequiredView(source, R.id.v_middle_line, "field 'vMiddleLine'");
    target.vMiddleLine = view;
    view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
    target.vBottomLine = view;
  }

  /**
   * Nulling every field releases the views; any use of them afterwards fails with a
   * NullPointerException.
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
