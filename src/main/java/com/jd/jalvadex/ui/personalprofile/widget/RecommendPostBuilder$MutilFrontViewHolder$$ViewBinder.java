/*
 * Connects each view field of MutilFrontViewHolder to the child view with the matching id under a
 * source, and clears those fields again on unbind. bind looks up every id with findRequiredView,
 * so a layout missing any of the eleven ids fails at bind time instead of leaving a null field for
 * bindItem to dereference. castView then checks that the found view fits the field's declared
 * type. unbind nulls the same fields so the holder lets go of the views.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import com.jd.jalvadex.R;

/**
 * Binds the views of {@link RecommendPostBuilder.MutilFrontViewHolder}.
 */
public class RecommendPostBuilder$MutilFrontViewHolder$$ViewBinder<T extends RecommendPostBuilder.MutilFrontViewHolder>
        implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * source is the view handed to the holder constructor, so ids are resolved only inside that
     * sub-layout; this is what lets the single and multi holders reuse ids such as riv1 without
     * clashing.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder,
            final T target, Object source) {
        // All three image slots are bound here; bindItem later decides which of them stay visible
        // for 0, 2 or 3+ images.
        target.riv1 = (com.makeramen.roundedimageview.RoundedImageView) finder
                .castView(
                        finder.findRequiredView(source, R.id.riv1,
                                "field 'riv1'"), R.id.riv1,
                        "field 'riv1'");
        target.riv2 = (com.makeramen.roundedimageview.RoundedImageView) finder
                .castView(
                        finder.findRequiredView(source, R.id.riv2,
                                "field 'riv2'"), R.id.riv2,
                        "field 'riv2'");
        target.riv3 = (com.makeramen.roundedimageview.RoundedImageView) finder
                .castView(
                        finder.findRequiredView(source, R.id.riv3,
                                "field 'riv3'"), R.id.riv3,
                        "field 'riv3'");
        // The description string names the target field, so a missing or wrongly typed view is
        // reported against ibShare rather than only by its id.
        target.ibShare = (android.widget.ImageButton) finder.castView(
                finder.findRequiredView(source, R.id.ibShare, "field 'ibShare'"),
                R.id.ibShare, "field 'ibShare'");
        target.tvJingFlag = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvJingFlag, "field 'tvJingFlag'"),
                R.id.tvJingFlag, "field 'tvJingFlag'");
        target.tvHotFlag = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvHotFlag, "field 'tvHotFlag'"),
                R.id.tvHotFlag, "field 'tvHotFlag'");
        target.tvTopic = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvTopic, "field 'tvTopic'"),
                R.id.tvTopic, "field 'tvTopic'");
        target.tvHotValue = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvHotValue, "field 'tvHotValue'"),
                R.id.tvHotValue, "field 'tvHotValue'");
        target.tvViewCount = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvViewCount, "field 'tvViewCount'"),
                R.id.tvViewCount, "field 'tvViewCount'");
        target.tvSummary = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvSummary, "field 'tvSummary'"),
                R.id.tvSummary, "field 'tvSummary'");
        // vBottomLine is a plain View field, so no castView type check is needed.
        target.vBottomLine = finder.findRequiredView(source, R.id.vBottomLine,
                "field 'vBottomLine'");
    }

    /**
     * Clears every field that bind set; the order does not matter.
     */
    @Override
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
