package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

public class MyPostAdapter$MutilFrontViewHolder$$ViewBinder<T extends MyPostAdapter$MutilFrontViewHolder> implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// findRequiredView fails when a view with this id is missing, and castView fails when the
		// view has the wrong type. So the inflated layout must contain each of these views.
		target.riv1 = ((RoundedImageView)finder.castView((View)finder.findRequiredView(source, 2131493044, "field 'riv1'"), 2131493044, "field 'riv1'"));
		target.riv2 = ((RoundedImageView)finder.castView((View)finder.findRequiredView(source, 2131493062, "field 'riv2'"), 2131493062, "field 'riv2'"));
		target.riv3 = ((RoundedImageView)finder.castView((View)finder.findRequiredView(source, 2131493063, "field 'riv3'"), 2131493063, "field 'riv3'"));
		target.ibShare = ((ImageButton)finder.castView((View)finder.findRequiredView(source, 2131493064, "field 'ibShare'"), 2131493064, "field 'ibShare'"));
		target.tvJingFlag = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493066, "field 'tvJingFlag'"), 2131493066, "field 'tvJingFlag'"));
		target.tvHotFlag = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493067, "field 'tvHotFlag'"), 2131493067, "field 'tvHotFlag'"));
		target.tvTopic = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493068, "field 'tvTopic'"), 2131493068, "field 'tvTopic'"));
		target.tvHotValue = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493069, "field 'tvHotValue'"), 2131493069, "field 'tvHotValue'"));
		target.tvViewCount = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493070, "field 'tvViewCount'"), 2131493070, "field 'tvViewCount'"));
		target.tvSummary = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493065, "field 'tvSummary'"), 2131493065, "field 'tvSummary'"));
		target.vBottomLine = ((View)finder.findRequiredView(source, 2131493048, "field 'vBottomLine'"));
	}

	/**
	 * Clears every bound field so the holder no longer references the row's views.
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
