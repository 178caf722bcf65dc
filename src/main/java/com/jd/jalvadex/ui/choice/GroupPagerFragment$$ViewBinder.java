/*
 * Connects GroupPagerFragment's group_list field to the view with id group_list in the inflated
 * layout, and sets the field back to null on unbind.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;

/**
 * View binder for {@link GroupPagerFragment}
 */
public class GroupPagerFragment$$ViewBinder<T extends GroupPagerFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error if the layout has no view with this id, rather than
        // leaving the field null.
        view = finder.findRequiredView(source, R.id.group_list, "field 'group_list'");
        target.group_list = finder.castView(view, R.id.group_list, "field 'group_list'");
    }

    @Override
    public void unbind(T target) {
        target.group_list = null;
    }
}
