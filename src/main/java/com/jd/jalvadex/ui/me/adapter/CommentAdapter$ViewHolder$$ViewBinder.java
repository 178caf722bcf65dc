/*
 * Copies each of the eleven view references of a comment row's holder out of an inflated row view,
 * and clears them again. bind looks every id up in source through the finder and casts the result
 * to the target field's declared type. unbind sets the same eleven fields back to null, so the
 * holder no longer points at the row's views. CommentAdapter.ViewHolder's constructor reaches this
 * class through ButterKnife.bind, which is how each comment row gets its fields filled.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id rather than returning null, and the quoted field
    // description is what that failure names, so each description has to match the field it fills.
    view = finder.findRequiredView(source, R.id.riv_header, "field 'rivHeader'");
    target.rivHeader = finder.castView(view, R.id.riv_header, "field 'rivHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_comment_type, "field 'tvCommentType'");
    target.tvCommentType = finder.castView(view, R.id.tv_comment_type, "field 'tvCommentType'");
    view = finder.findRequiredView(source, R.id.riv_left, "field 'rivLeft'");
    target.rivLeft = finder.castView(view, R.id.riv_left, "field 'rivLeft'");
    view = finder.findRequiredView(source, R.id.iv_tip, "field 'ivTip'");
    target.ivTip = finder.castView(view, R.id.iv_tip, "field 'ivTip'");
    view = finder.findRequiredView(source, R.id.tv_tip_content, "field 'tvTipContent'");
    target.tvTipContent = finder.castView(view, R.id.tv_tip_content, "field 'tvTipContent'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.riv_right, "field 'rivRight'");
    target.rivRight = finder.castView(view, R.id.riv_right, "field 'rivRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
  }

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
