package com.jd.jalvadex.module.launch;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

/**
 * Binds the three views HtmlFragment declares: bind finds each id in source and casts it into the
 * matching field, failing with the quoted field name if the view is absent. unbind clears the
 * fields so the fragment drops its view references.
 */
public class HtmlFragment$$ViewBinder<T extends com.jd.jalvadex.module.launch.HtmlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.srl_webview_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.srl_webview_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
    target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
    view = finder.findRequiredView(source, R.id.pb_load, "field 'pbLoad'");
    target.pbLoad = finder.castView(view, R.id.pb_load, "field 'pbLoad'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.wvContent = null;
    target.pbLoad = null;
  }
}
