/*
 * Connects PhotoPickerFragment's annotated fields and click handlers to the views of its layout,
 * and clears the fields on unbind. bind looks up each id through the finder. The finder fails when
 * a required view is absent. bind then casts the view to the field's type and, for the two
 * buttons, installs a debouncing listener that calls the fragment's handler.
 */
package com.jd.jalvadex.ui.photopicker;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class PhotoPickerFragment$$ViewBinder<T extends com.jd.jalvadex.ui.photopicker.PhotoPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears in the error if the view is missing. It names both the field
    // and the click method that depend on this view.
    view = finder.findRequiredView(source, R.id.galary_button, "field 'galary_button' and method 'perform_galary_button'");
    target.galary_button = finder.castView(view, R.id.galary_button, "field 'galary_button'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.perform_galary_button();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_preview_button, "field 'photo_preview_button' and method 'perform_photo_preview_button'");
    target.photo_preview_button = finder.castView(view, R.id.photo_preview_button, "field 'photo_preview_button'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.perform_photo_preview_button();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_selector_gridView, "field 'photo_selector_gridView'");
    target.photo_selector_gridView = finder.castView(view, R.id.photo_selector_gridView, "field 'photo_selector_gridView'");
  }

  /**
   * Only the three fields are set to null here. The click listeners installed in bind are left on
   * the views.
   */
  @Override public void unbind(T target) {
    target.galary_button = null;
    target.photo_preview_button = null;
    target.photo_selector_gridView = null;
  }
}
