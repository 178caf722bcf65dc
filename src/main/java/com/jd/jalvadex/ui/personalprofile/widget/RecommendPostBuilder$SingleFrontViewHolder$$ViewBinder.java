/*
 * Wires the nine view fields of SingleFrontViewHolder to the child views with matching ids under
 * the source, and clears them on unbind. It mirrors the multi-image binder with the same ids minus
 * riv2 and riv3, so each holder binds against its own sub-layout of recommend_post_item. Every
 * lookup is required, so a missing id fails at bind time rather than surfacing later as a null
 * field.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import com.jd.jalvadex.R;

/**
 * Binds the views of {@link RecommendPostBuilder.SingleFrontViewHolder}.
 */
public class RecommendPostBuilder$SingleFrontViewHolder$$ViewBinder<T extends RecommendPostBuilder.SingleFrontViewHolder>
        implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder,
            final T target, Object source) {
        // riv1 is the only image slot here; bindItem fills it with the first image, or with the
        // second for type 0 posts that have more than one image.
        target.riv1 = (com.makeramen.roundedimageview.RoundedImageView) finder
                .castView(
                        finder.findRequiredView(source, R.id.riv1,
                                "field 'riv1'"), R.id.riv1,
                        "field 'riv1'");
        target.tvSummary = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvSummary, "field 'tvSummary'"),
                R.id.tvSummary, "field 'tvSummary'");
        target.tvJingFlag = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvJingFlag, "field 'tvJingFlag'"),
                R.id.tvJingFlag, "field 'tvJingFlag'");
        target.tvHotFlag = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvHotFlag, "field 'tvHotFlag'"),
                R.id.tvHotFlag, "field 'tvHotFlag'");
        target.ibShare = (android.widget.ImageButton) finder.castView(
                finder.findRequiredView(source, R.id.ibShare, "field 'ibShare'"),
                R.id.ibShare, "field 'ibShare'");
        target.tvTopic = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvTopic, "field 'tvTopic'"),
                R.id.tvTopic, "field 'tvTopic'");
        target.tvHotValue = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvHotValue, "field 'tvHotValue'"),
                R.id.tvHotValue, "field 'tvHotValue'");
        target.tvViewCount = (android.widget.TextView) finder.castView(
                finder.findRequiredView(source, R.id.tvViewCount, "field 'tvViewCount'"),
                R.id.tvViewCount, "field 'tvViewCount'");
        // vBottomLine needs no cast because the field is a plain View.
        target.vBottomLine = finder.findRequiredView(source, R.id.vBottomLine,
                "field 'vBottomLine'");
    }

    /**
     * Nulls each field set in bind so the holder keeps no references to the views.
     */
    @Override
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
