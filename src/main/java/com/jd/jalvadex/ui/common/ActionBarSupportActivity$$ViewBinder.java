/*
 * Looks up each view that ActionBarSupportActivity declares by its resource id inside the given
 * source, casts it to the field's type and stores it on the target. It then hooks two click
 * handlers: the quick-back button calls scrollToTop and the back image button calls onBackPressed.
 * Each lookup uses findRequiredView, so a layout lacking any of the nine ids makes binding fail
 * with an error quoting that field's description. unbind clears the same nine fields so the target
 * stops holding the views.
 */
package com.jd.jalvadex.ui.common;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class ActionBarSupportActivity$$ViewBinder<T extends ActionBarSupportActivity> implements  ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'action_bar'");
    target.action_bar = finder.castView(view, R.id.action_bar, "field 'action_bar'");
    view = finder.findRequiredView(source, R.id.base_pin_bottom_container, "field 'base_pin_bottom_container'");
    target.base_pin_bottom_container = finder.castView(view, R.id.base_pin_bottom_container, "field 'base_pin_bottom_container'");
    view = finder.findRequiredView(source, R.id.base_fragment_container, "field 'base_fragment_container'");
    target.base_fragment_container = finder.castView(view, R.id.base_fragment_container, "field 'base_fragment_container'");
    // This view is both stored in a field and given a click listener, which is why the description
    // names the method as well as the field.
    view = finder.findRequiredView(source, R.id.quickBackButton, "field 'quickBackButton' and method 'scrollToTop'");
    target.quickBackButton = finder.castView(view, R.id.quickBackButton, "field 'quickBackButton'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick, so a
    // quick double tap triggers scrollToTop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.scrollToTop();
      }
    });
    view = finder.findRequiredView(source, R.id.action_bar_center, "field 'action_bar_center'");
    target.action_bar_center = finder.castView(view, R.id.action_bar_center, "field 'action_bar_center'");
    view = finder.findRequiredView(source, R.id.action_bar_left, "field 'action_bar_left'");
    target.action_bar_left = finder.castView(view, R.id.action_bar_left, "field 'action_bar_left'");
    view = finder.findRequiredView(source, R.id.action_bar_right, "field 'action_bar_right'");
    target.action_bar_right = finder.castView(view, R.id.action_bar_right, "field 'action_bar_right'");
    view = finder.findRequiredView(source, R.id.action_bar_title_textView, "field 'action_bar_title_textView'");
    target.action_bar_title_textView = finder.castView(view, R.id.action_bar_title_textView, "field 'action_bar_title_textView'");
    // The back button follows the same pattern, forwarding clicks to the activity's onBackPressed
    // override.
    view = finder.findRequiredView(source, R.id.action_bar_back, "field 'action_bar_back' and method 'onBackPressed'");
    target.action_bar_back = finder.castView(view, R.id.action_bar_back, "field 'action_bar_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.action_bar = null;
    target.base_pin_bottom_container = null;
    target.base_fragment_container = null;
    target.quickBackButton = null;
    target.action_bar_center = null;
    target.action_bar_left = null;
    target.action_bar_right = null;
    target.action_bar_title_textView = null;
    target.action_bar_back = null;
  }
}
