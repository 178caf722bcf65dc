package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

public class MyPostAdapter$SingleFrontViewHolder$$ViewBinder<T extends MyPostAdapter$SingleFrontViewHolder> implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// Each lookup fails if the view is absent or of another type, so a layout change must keep
		// these ids.
		target.riv1 = ((RoundedImageView)finder.castView((View)finder.findRequiredView(source, 2131493044, "field 'riv1'"), 2131493044, "field 'riv1'"));
		target.tvSummary = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493065, "field 'tvSummary'"), 2131493065, "field 'tvSummary'"));
		target.tvJingFlag = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493066, "field 'tvJingFlag'"), 2131493066, "field 'tvJingFlag'"));
		target.tvHotFlag = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493067, "field 'tvHotFlag'"), 2131493067, "field 'tvHotFlag'"));
		target.ibShare = ((ImageButton)finder.castView((View)finder.findRequiredView(source, 2131493064, "field 'ibShare'"), 2131493064, "field 'ibShare'"));
		target.tvTopic = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493068, "field 'tvTopic'"), 2131493068, "field 'tvTopic'"));
		target.tvHotValue = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493069, "field 'tvHotValue'"), 2131493069, "field 'tvHotValue'"));
		target.tvViewCount = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131493070, "field 'tvViewCount'"), 2131493070, "field 'tvViewCount'"));
		target.vBottomLine = ((View)finder.findRequiredView(source, 2131493048, "field 'vBottomLine'"));
	}

	/**
	 * Clears all bound views from the holder.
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
