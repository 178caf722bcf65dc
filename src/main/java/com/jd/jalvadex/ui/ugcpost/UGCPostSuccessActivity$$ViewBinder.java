/*
 * Connects the publish-success screen's layout to its activity: bind looks up four views under
 * source, stores them in the target's fields and routes taps on the two buttons to the target's
 * click methods. unbind nulls the same four fields so the target drops its view references.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.jd.jalvadex.R;

public class UGCPostSuccessActivity$$ViewBinder<T extends UGCPostSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_item_finish_line1, "field 'add_item_finish_line1'");
    target.add_item_finish_line1 = finder.castView(view, R.id.add_item_finish_line1, "field 'add_item_finish_line1'");
    view = finder.findRequiredView(source, R.id.btn_scan_details, "field 'btn_scan_details' and method 'onClick_btn_scan_details'");
    target.btn_scan_details = finder.castView(view, R.id.btn_scan_details, "field 'btn_scan_details'");
    // Clicks go through a debouncing listener, so a second tap arriving right after the first is
    // ignored instead of running the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick_btn_scan_details();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_scan_topic, "field 'btn_scan_topic' and method 'onClick_btn_scan_topic'");
    target.btn_scan_topic = finder.castView(view, R.id.btn_scan_topic, "field 'btn_scan_topic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick_btn_scan_topic();
        }
      });
    view = finder.findRequiredView(source, R.id.add_item_finish_share, "field 'add_item_finish_share'");
    // The share field is declared as a plain View, so no cast is needed here.
    target.add_item_finish_share = view;
  }

  @Override public void unbind(T target) {
    target.add_item_finish_line1 = null;
    target.btn_scan_details = null;
    target.btn_scan_topic = null;
    target.add_item_finish_share = null;
  }
}
