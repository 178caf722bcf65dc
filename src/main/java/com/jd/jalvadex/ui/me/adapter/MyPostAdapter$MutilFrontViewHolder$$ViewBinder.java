/*
 * Fills a MutilFrontViewHolder's view fields from a row view and clears them again; ButterKnife
 * runs bind when the holder's constructor calls ButterKnife.bind(this, view). Each field is looked
 * up by its resource ID as a required view. A layout missing any of these IDs therefore makes
 * binding fail with the given field description, rather than leaving the field null.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyPostAdapter$MutilFrontViewHolder$$ViewBinder<T extends MyPostAdapter.MutilFrontViewHolder> implements ButterKnife.ViewBinder<T>
{
	/**
	 * castView checks the found view against the field's declared type (RoundedImageView,
	 * ImageButton or TextView) and fails with the same description on a mismatch.
	 */
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		target.riv1 = finder.castView(finder.findRequiredView(source, R.id.riv1, "field 'riv1'"), R.id.riv1, "field 'riv1'");
		target.riv2 = finder.castView(finder.findRequiredView(source, R.id.riv2, "field 'riv2'"), R.id.riv2, "field 'riv2'");
		target.riv3 = finder.castView(finder.findRequiredView(source, R.id.riv3, "field 'riv3'"), R.id.riv3, "field 'riv3'");
		target.ibShare = finder.castView(finder.findRequiredView(source, R.id.ib_share, "field 'ibShare'"), R.id.ib_share, "field 'ibShare'");
		target.tvJingFlag = finder.castView(finder.findRequiredView(source, R.id.tv_jing_flag, "field 'tvJingFlag'"), R.id.tv_jing_flag, "field 'tvJingFlag'");
		target.tvHotFlag = finder.castView(finder.findRequiredView(source, R.id.tv_hot_flag, "field 'tvHotFlag'"), R.id.tv_hot_flag, "field 'tvHotFlag'");
		target.tvTopic = finder.castView(finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'"), R.id.tv_topic, "field 'tvTopic'");
		target.tvHotValue = finder.castView(finder.findRequiredView(source, R.id.tv_hot_value, "field 'tvHotValue'"), R.id.tv_hot_value, "field 'tvHotValue'");
		target.tvViewCount = finder.castView(finder.findRequiredView(source, R.id.tv_view_count, "field 'tvViewCount'"), R.id.tv_view_count, "field 'tvViewCount'");
		target.tvSummary = finder.castView(finder.findRequiredView(source, R.id.tv_summary, "field 'tvSummary'"), R.id.tv_summary, "field 'tvSummary'");
		// vBottomLine is declared as a plain View, so it is assigned without castView.
		target.vBottomLine = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
	}

	/**
	 * Nulls every bound view field so the holder stops referencing the row's views; the holder's
	 * post field is left as it is.
	 */
	public void unbind(T target)
	{
		target.riv1 = null;
		target.riv2 = null;
		target.riv3 = null;
		target.ibShare = null;
		target.tvJingFlag = null;
		target.tvHotFlag = null;
		target.tvTopic = null;
		target.tvHotValue = null;
		target.tvViewCount = null;
		target.tvSummary = null;
		target.vBottomLine = null;
	}
}
