/*
 * Fills a SingleFrontViewHolder from a row view when its constructor calls ButterKnife.bind, and
 * nulls those fields on unbind. It has one image view, riv1, and otherwise binds the same IDs as
 * the multi-image binder. Every ID is required, so any view handed to this holder, including the
 * single preview inside the empty-list row, must contain all nine.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyPostAdapter$SingleFrontViewHolder$$ViewBinder<T extends MyPostAdapter.SingleFrontViewHolder> implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// castView fails with the field description if the found view does not match the field's
		// declared type.
		target.riv1 = finder.castView(finder.findRequiredView(source, R.id.riv1, "field 'riv1'"), R.id.riv1, "field 'riv1'");
		target.tvSummary = finder.castView(finder.findRequiredView(source, R.id.tv_summary, "field 'tvSummary'"), R.id.tv_summary, "field 'tvSummary'");
		target.tvJingFlag = finder.castView(finder.findRequiredView(source, R.id.tv_jing_flag, "field 'tvJingFlag'"), R.id.tv_jing_flag, "field 'tvJingFlag'");
		target.tvHotFlag = finder.castView(finder.findRequiredView(source, R.id.tv_hot_flag, "field 'tvHotFlag'"), R.id.tv_hot_flag, "field 'tvHotFlag'");
		target.ibShare = finder.castView(finder.findRequiredView(source, R.id.ib_share, "field 'ibShare'"), R.id.ib_share, "field 'ibShare'");
		target.tvTopic = finder.castView(finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'"), R.id.tv_topic, "field 'tvTopic'");
		target.tvHotValue = finder.castView(finder.findRequiredView(source, R.id.tv_hot_value, "field 'tvHotValue'"), R.id.tv_hot_value, "field 'tvHotValue'");
		target.tvViewCount = finder.castView(finder.findRequiredView(source, R.id.tv_view_count, "field 'tvViewCount'"), R.id.tv_view_count, "field 'tvViewCount'");
		// Assigned without castView because the field type is plain View.
		target.vBottomLine = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
	}

	/**
	 * Clears the nine view fields; the holder's post reference is not touched.
	 */
	public void unbind(T target)
	{
		target.riv1 = null;
		target.tvSummary = null;
		target.tvJingFlag = null;
		target.tvHotFlag = null;
		target.ibShare = null;
		target.tvTopic = null;
		target.tvHotValue = null;
		target.tvViewCount = null;
		target.vBottomLine = null;
	}
}
