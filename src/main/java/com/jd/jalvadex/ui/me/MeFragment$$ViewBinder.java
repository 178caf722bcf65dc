/*
 * Wires MeFragment's layout to its fields. bind looks up each required view by id in the source
 * and casts it into the matching field. For the message, setting, header, posted, collect-post,
 * collect-baby, jalvadex and share views it also sets a DebouncingOnClickListener that calls the
 * fragment's matching click method. unbind nulls every field that bind set but leaves the click
 * listeners on the views.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener acts on the view assigned
    // just before it; moving a lookup would attach a listener to the wrong view.
    View view;
    // findRequiredView fails with this description if the id is missing from the layout; the text
    // names both the field and the click method so the error points at both.
    view = finder.findRequiredView(source, R.id.ib_message, "field 'ibMessage' and method 'clickMessage'");
    target.ibMessage = finder.castView(view, R.id.ib_message, "field 'ibMessage'");
    // The debouncing listener ignores a repeat tap that arrives before it re-enables itself, so a
    // fast double tap calls clickMessage once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // target is final so the anonymous listener can capture it; the clicked view p0 is not
        // passed on, as the click methods take no arguments.
        target.clickMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_setting, "field 'ibSetting' and method 'clickSetting'");
    target.ibSetting = finder.castView(view, R.id.ib_setting, "field 'ibSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickSetting();
      }
    });
    // rlTop, like ivSex, vBottomLine and the three text views at the end, is bound without a click
    // listener.
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'");
    target.rlTop = finder.castView(view, R.id.rl_top, "field 'rlTop'");
    view = finder.findRequiredView(source, R.id.riv_header, "field 'rivHeader' and method 'clickHeader'");
    target.rivHeader = finder.castView(view, R.id.riv_header, "field 'rivHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickHeader();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
    // No castView here, so the vBottomLine field must accept a plain View.
    target.vBottomLine = view;
    view = finder.findRequiredView(source, R.id.item_posted, "field 'itemPosted' and method 'clickPosted'");
    target.itemPosted = finder.castView(view, R.id.item_posted, "field 'itemPosted'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickPosted();
      }
    });
    view = finder.findRequiredView(source, R.id.item_collect_post, "field 'itemCollectPost' and method 'clickCollectPost'");
    target.itemCollectPost = finder.castView(view, R.id.item_collect_post, "field 'itemCollectPost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickCollectPost();
      }
    });
    view = finder.findRequiredView(source, R.id.item_collect_baby, "field 'itemCollectBaby' and method 'clickCollectBaby'");
    target.itemCollectBaby = finder.castView(view, R.id.item_collect_baby, "field 'itemCollectBaby'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickCollectBaby();
      }
    });
    view = finder.findRequiredView(source, R.id.item_jalvadex, "field 'itemJalvadex' and method 'clickJalvadex'");
    target.itemJalvadex = finder.castView(view, R.id.item_jalvadex, "field 'itemJalvadex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickJalvadex();
      }
    });
    view = finder.findRequiredView(source, R.id.item_share_app, "field 'itemShareApp' and method 'clickShare'");
    target.itemShareApp = finder.castView(view, R.id.item_share_app, "field 'itemShareApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickShare();
      }
    });
    // The unread badge, name and sign text views are bound last, with no listeners.
    view = finder.findRequiredView(source, R.id.tv_unread, "field 'tvUnread'");
    target.tvUnread = finder.castView(view, R.id.tv_unread, "field 'tvUnread'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared; the listeners still hold target, so a click after unbind
    // reaches the fragment with these fields null.
    target.ibMessage = null;
    target.ibSetting = null;
    target.rlTop = null;
    target.rivHeader = null;
    target.ivSex = null;
    target.vBottomLine = null;
    target.itemPosted = null;
    target.itemCollectPost = null;
    target.itemCollectBaby = null;
    target.itemJalvadex = null;
    target.itemShareApp = null;
    target.tvUnread = null;
    target.tvName = null;
    target.tvSign = null;
  }
}
