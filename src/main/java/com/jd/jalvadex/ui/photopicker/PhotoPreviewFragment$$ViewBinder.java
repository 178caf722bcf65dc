/*
 * Binds PhotoPreviewFragment's mViewPager to the R.id.mViewPager view, failing if the layout lacks
 * it. On unbind it sets the field back to null, so the fragment stops referencing the view.
 */
package com.jd.jalvadex.ui.photopicker;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class PhotoPreviewFragment$$ViewBinder<T extends com.jd.jalvadex.ui.photopicker.PhotoPreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
