/*
 * Binds ChoiceFragment's list, no-data and refresh-tip fields to their views in the source and
 * gives the reload view a ReloadClickListener; unbind sets the three fields back to null but
 * leaves that listener in place.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class ChoiceFragment$$ViewBinder<T extends ChoiceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found, using the quoted description in its
        // message, so each of these views must exist in the layout.
        view = finder.findRequiredView(source, R.id.choice_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.choice_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.choice_no_data, "field 'choice_no_data'");
        target.choice_no_data = view;
        view = finder.findRequiredView(source, R.id.choice_refresh_tip, "field 'choice_refresh_tip'");
        target.choice_refresh_tip = view;
        view = finder.findRequiredView(source, R.id.reload, "method 'clickReload'");
        view.setOnClickListener(
                new ReloadClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.choice_no_data = null;
        target.choice_refresh_tip = null;
    }
}
