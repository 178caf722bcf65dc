/*
 * Connects each view field of the multi-image post row holder to its view in an inflated row, and
 * later releases them. bind is reached through ButterKnife.bind in the holder's constructor. For
 * each field it looks up the required view by id inside source, and castView converts that view to
 * the field's declared type. If the layout lacks an id, the lookup fails and names the quoted
 * field. unbind clears the same eleven fields so the holder keeps no view references.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class MyCollectPostAdapter$MutilFrontViewHolder$$ViewBinder<T extends MyCollectPostAdapter.MutilFrontViewHolder> implements ViewBinder<T> {

    public void bind(final Finder finder, final T target, Object source) {
        target.riv1 = finder.castView((View) finder.findRequiredView(source, R.id.riv1, "field \'riv1\'"), R.id.riv1, "field \'riv1\'");
        target.riv2 = finder.castView((View) finder.findRequiredView(source, R.id.riv2, "field \'riv2\'"), R.id.riv2, "field \'riv2\'");
        target.riv3 = finder.castView((View) finder.findRequiredView(source, R.id.riv3, "field \'riv3\'"), R.id.riv3, "field \'riv3\'");
        target.ibShare = finder.castView((View) finder.findRequiredView(source, R.id.ib_share, "field \'ibShare\'"), R.id.ib_share, "field \'ibShare\'");
        target.tvJingFlag = finder.castView((View) finder.findRequiredView(source, R.id.tv_jing_flag, "field \'tvJingFlag\'"), R.id.tv_jing_flag, "field \'tvJingFlag\'");
        target.tvHotFlag = finder.castView((View) finder.findRequiredView(source, R.id.tv_hot_flag, "field \'tvHotFlag\'"), R.id.tv_hot_flag, "field \'tvHotFlag\'");
        target.tvTopic = finder.castView((View) finder.findRequiredView(source, R.id.tv_topic, "field \'tvTopic\'"), R.id.tv_topic, "field \'tvTopic\'");
        target.tvHotValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_hot_value, "field \'tvHotValue\'"), R.id.tv_hot_value, "field \'tvHotValue\'");
        target.tvViewCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_view_count, "field \'tvViewCount\'"), R.id.tv_view_count, "field \'tvViewCount\'");
        target.tvSummary = finder.castView((View) finder.findRequiredView(source, R.id.tv_summary, "field \'tvSummary\'"), R.id.tv_summary, "field \'tvSummary\'");
        // vBottomLine is declared as a plain View, so the found view is assigned without going
        // through castView.
        target.vBottomLine = (View) finder.findRequiredView(source, R.id.v_bottom_line, "field \'vBottomLine\'");
    }

    /**
     * Clears exactly the set of fields that bind filled; a field added to bind needs a matching
     * null assignment here.
     */
    public void unbind(T target) {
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
