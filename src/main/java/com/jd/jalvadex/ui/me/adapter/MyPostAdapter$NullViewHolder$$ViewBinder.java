/*
 * Binds and clears the three view fields of a NullViewHolder by resource ID, failing if a required
 * view is absent.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class MyPostAdapter$NullViewHolder$$ViewBinder<T extends MyPostAdapter.NullViewHolder> implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// The two preview containers stay plain Views; only llBottom is cast, to LinearLayout.
		target.v_recommend_mutil = finder.findRequiredView(source, R.id.v_recommend_mutil, "field 'v_recommend_mutil'");
		target.v_recommend_sinle = finder.findRequiredView(source, R.id.v_recommend_sinle, "field 'v_recommend_sinle'");
		target.llBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
	}

	/**
	 * Leaves the holder's adapter reference in place.
	 */
	public void unbind(T target)
	{
		target.v_recommend_mutil = null;
		target.v_recommend_sinle = null;
		target.llBottom = null;
	}
}
