/*
 * Attaches the two alternative content areas and the clickable bottom bar of NullViewHolder from a
 * source view, and detaches them on unbind. The id ll_bottom feeds the field llBottom, so the id
 * and the field name differ.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import com.jd.jalvadex.R;

/**
 * 整体布局
 */
public class RecommendPostBuilder$NullViewHolder$$ViewBinder<T extends RecommendPostBuilder.NullViewHolder>
        implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder,
            final T target, Object source) {
        // Both content areas stay as plain Views because bindItem only toggles their visibility
        // and builds its own holders inside them.
        target.v_recommend_mutil = finder.findRequiredView(source,
                R.id.v_recommend_mutil, "field 'v_recommend_mutil'");
        target.v_recommend_sinle = finder.findRequiredView(source,
                R.id.v_recommend_sinle, "field 'v_recommend_sinle'");
        target.llBottom = (android.widget.LinearLayout) finder.castView(
                finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"),
                R.id.ll_bottom, "field 'llBottom'");

    }

    @Override
    public void unbind(T target) {
        target.v_recommend_mutil = null;
        target.v_recommend_sinle = null;
        target.llBottom = null;
    }
}
