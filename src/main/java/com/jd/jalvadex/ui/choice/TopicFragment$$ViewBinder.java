/*
 * Binds TopicFragment's icon, title and join views by id, casting each to the field's type, and
 * unbind sets the three fields back to null.
 */
package com.jd.jalvadex.ui.choice;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class TopicFragment$$ViewBinder<T extends TopicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topic_icon, "field 'topic_icon'");
        // castView converts to the field's declared type, ImageView here and TextView for the two
        // below, so a layout view of another type fails at bind time.
        target.topic_icon = finder.castView(view, R.id.topic_icon, "field 'topic_icon'");
        view = finder.findRequiredView(source, R.id.topic_title, "field 'topic_title'");
        target.topic_title = finder.castView(view, R.id.topic_title, "field 'topic_title'");
        view = finder.findRequiredView(source, R.id.topic_join, "field 'topic_join'");
        target.topic_join = finder.castView(view, R.id.topic_join, "field 'topic_join'");
    }

    @Override
    public void unbind(T target) {
        target.topic_icon = null;
        target.topic_title = null;
        target.topic_join = null;
    }
}
