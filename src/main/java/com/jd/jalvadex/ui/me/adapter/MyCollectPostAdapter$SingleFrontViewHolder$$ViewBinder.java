/*
 * Connects the nine view fields of the single-image post row holder to their views in an inflated
 * row, and clears them again. bind runs when the holder's constructor calls ButterKnife.bind. Each
 * id is looked up inside source, failing with the quoted field name if the layout lacks it, then
 * cast by castView to the field's type. This holder has one image field, riv1, where the
 * multi-image holder has three.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class MyCollectPostAdapter$SingleFrontViewHolder$$ViewBinder<T extends MyCollectPostAdapter.SingleFrontViewHolder> implements ViewBinder<T> {

    public void bind(final Finder finder, final T target, Object source) {
        target.riv1 = finder.castView((View) finder.findRequiredView(source, R.id.riv1, "field \'riv1\'"), R.id.riv1, "field \'riv1\'");
        target.tvSummary = finder.castView((View) finder.findRequiredView(source, R.id.tv_summary, "field \'tvSummary\'"), R.id.tv_summary, "field \'tvSummary\'");
        target.tvJingFlag = finder.castView((View) finder.findRequiredView(source, R.id.tv_jing_flag, "field \'tvJingFlag\'"), R.id.tv_jing_flag, "field \'tvJingFlag\'");
        target.tvHotFlag = finder.castView((View) finder.findRequiredView(source, R.id.tv_hot_flag, "field \'tvHotFlag\'"), R.id.tv_hot_flag, "field \'tvHotFlag\'");
        target.ibShare = finder.castView((View) finder.findRequiredView(source, R.id.ib_share, "field \'ibShare\'"), R.id.ib_share, "field \'ibShare\'");
        target.tvTopic = finder.castView((View) finder.findRequiredView(source, R.id.tv_topic, "field \'tvTopic\'"), R.id.tv_topic, "field \'tvTopic\'");
        target.tvHotValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_hot_value, "field \'tvHotValue\'"), R.id.tv_hot_value, "field \'tvHotValue\'");
        target.tvViewCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_view_count, "field \'tvViewCount\'"), R.id.tv_view_count, "field \'tvViewCount\'");
        // vBottomLine is a plain View field, so no cast is applied.
        target.vBottomLine = (View) finder.findRequiredView(source, R.id.v_bottom_line, "field \'vBottomLine\'");
    }

    /**
     * Releases every field bind set so a discarded holder holds no views; keep this list in step
     * with bind.
     */
    public void unbind(T target) {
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
