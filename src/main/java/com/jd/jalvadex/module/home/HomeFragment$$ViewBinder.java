/*
 * Binds the Butter Knife view for HomeFragment. bind finds the required btn_backtop view, casts it
 * into the target's field and sets a debounced click listener that calls target.backTop(). unbind
 * only sets that field back to null.
 */
package com.jd.jalvadex.module.home;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_backtop, "field 'btn_backtop' and method 'backTop'");
    target.btn_backtop = finder.castView(view, R.id.btn_backtop, "field 'btn_backtop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.backTop();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btn_backtop = null;
  }
}
