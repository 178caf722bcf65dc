/*
 * Binds ViewPagePhoto's pager and delete button by resource id, failing if either is missing, and
 * routes debounced delete clicks to onClick_btn_delete; unbind clears both fields.
 */
package com.jd.jalvadex.ui.common.preview;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class ViewPagePhoto$$ViewBinder<T extends ViewPagePhoto> implements  ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    // The delete button is the only view here that also gets a click handler.
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick_btn_delete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick_btn_delete();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.btn_delete = null;
  }
}
