/*
 * Binds the two AuctionActivity views through ButterKnife. bind finds each required view by id in
 * source and casts it into the matching target field. unbind sets both fields back to null so the
 * activity no longer references its views.
 */
package com.jd.jalvadex.module.snatchtreasure;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class AuctionActivity$$ViewBinder<T extends com.jd.jalvadex.module.snatchtreasure.AuctionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain both ids.
    view = finder.findRequiredView(source, R.id.mViewPager_auction_activity, "field 'mViewPager_auction_activity'");
    target.mViewPager_auction_activity = (ViewPager) finder.castView(view, R.id.mViewPager_auction_activity, "field 'mViewPager_auction_activity'");
    view = finder.findRequiredView(source, R.id.lly_addRapidSiftFagment_activity, "field 'lly_addRapidSiftFagment_activity'");
    target.lly_addRapidSiftFagment_activity = (FrameLayout) finder.castView(view, R.id.lly_addRapidSiftFagment_activity, "field 'lly_addRapidSiftFagment_activity'");
  }

  @Override public void unbind(T target) {
    target.mViewPager_auction_activity = null;
    target.lly_addRapidSiftFagment_activity = null;
  }
}
