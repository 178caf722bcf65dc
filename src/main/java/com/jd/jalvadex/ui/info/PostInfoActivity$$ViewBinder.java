/*
 * Connects PostInfoActivity to its layout for ButterKnife: bind looks up the required
 * R.id.lvContent view and stores it in lvPgcInfo, and unbind sets that field back to null.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class PostInfoActivity$$ViewBinder<T extends PostInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvContent, "field 'lvPgcInfo'");
    target.lvPgcInfo = finder.castView(view, R.id.lvContent, "field 'lvPgcInfo'");
  }

  @Override public void unbind(T target) {
    target.lvPgcInfo = null;
  }
}
