/*
 * Connects the five view fields of the notice row holder to views inside an inflated row, and
 * clears them again. bind runs from ButterKnife.bind in the holder's constructor, looking each id
 * up in source and failing with the quoted field name when it is absent. castView converts each
 * view to its field's type, except v_bottom_line, which is a plain View.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

public class NoticeAdapter$ViewHolder$$ViewBinder<T extends NoticeAdapter.ViewHolder> implements ViewBinder<T> {

    public void bind(final Finder finder, final T target, Object source) {
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field \'tvTitle\'"), R.id.tv_title, "field \'tvTitle\'");
        target.tvDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field \'tvDate\'"), R.id.tv_date, "field \'tvDate\'");
        target.tvContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field \'tvContent\'"), R.id.tv_content, "field \'tvContent\'");
        target.tvDetail = finder.castView((View) finder.findRequiredView(source, R.id.tv_detail, "field \'tvDetail\'"), R.id.tv_detail, "field \'tvDetail\'");
        target.v_bottom_line = (View) finder.findRequiredView(source, R.id.v_bottom_line, "field \'v_bottom_line\'");
    }

    /**
     * Nulls the same fields bind set, so the holder no longer references views.
     */
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvDate = null;
        target.tvContent = null;
        target.tvDetail = null;
        target.v_bottom_line = null;
    }
}
