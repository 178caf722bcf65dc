/*
 * Connects a BidBlockFragment to its inflated layout. bind looks up each view id in source, casts
 * it into the matching target field, and attaches click listeners that all forward to
 * target.onClick. unbind clears those same twelve fields so the fragment drops its view
 * references, while the click listeners stay attached to the views. Lookups run in sequence, so a
 * missing or mistyped view stops binding at that point.
 */
package com.jd.jalvadex.module.itemdetail.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class BidBlockFragment$$ViewBinder<T extends BidBlockFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source. castView
   * fails in the same way when the view does not match the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_bidbord_timeprice, "field 'llBidbordTimeprice'");
    target.llBidbordTimeprice = finder.castView(view, R.id.ll_bidbord_timeprice, "field 'llBidbordTimeprice'");
    view = finder.findRequiredView(source, R.id.et_bidpanel_price, "field 'etBidpanelPrice' and method 'onClick'");
    target.etBidpanelPrice = finder.castView(view, R.id.et_bidpanel_price, "field 'etBidpanelPrice'");
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap calls onClick once. Tapping the price
    // field also reaches onClick this way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bidpanel_less, "field 'ivBidpanelLess' and method 'onClick'");
    target.ivBidpanelLess = finder.castView(view, R.id.iv_bidpanel_less, "field 'ivBidpanelLess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bidpanel_plus, "field 'ivBidpanelPlus' and method 'onClick'");
    target.ivBidpanelPlus = finder.castView(view, R.id.iv_bidpanel_plus, "field 'ivBidpanelPlus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bidpanel_ljcj, "field 'btnBidpanelLjcj' and method 'onClick'");
    target.btnBidpanelLjcj = finder.castView(view, R.id.btn_bidpanel_ljcj, "field 'btnBidpanelLjcj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bidpanel_price, "field 'rlBidpanelPrice' and method 'onClick'");
    target.rlBidpanelPrice = finder.castView(view, R.id.rl_bidpanel_price, "field 'rlBidpanelPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bid_panel, "field 'llBidPanel'");
    target.llBidPanel = finder.castView(view, R.id.ll_bid_panel, "field 'llBidPanel'");
    // The field name does not match the id here. The quoted description names the field
    // llpanelAbove, so a binding error points at the right member.
    view = finder.findRequiredView(source, R.id.ll_bid_panel_above, "field 'llpanelAbove' and method 'onClick'");
    target.llpanelAbove = finder.castView(view, R.id.ll_bid_panel_above, "field 'llpanelAbove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scroll view and the three text views below are bound without listeners. The fragment
    // only reads from or writes to them.
    view = finder.findRequiredView(source, R.id.scoV_bidpanel, "field 'scovBidpanel'");
    target.scovBidpanel = finder.castView(view, R.id.scoV_bidpanel, "field 'scovBidpanel'");
    view = finder.findRequiredView(source, R.id.tv_bidpanel_curprice, "field 'tvBidpanelCurprice'");
    target.tvBidpanelCurprice = finder.castView(view, R.id.tv_bidpanel_curprice, "field 'tvBidpanelCurprice'");
    view = finder.findRequiredView(source, R.id.tv_bidpanel_time, "field 'tvBidpanelTime'");
    target.tvBidpanelTime = finder.castView(view, R.id.tv_bidpanel_time, "field 'tvBidpanelTime'");
    view = finder.findRequiredView(source, R.id.tv_bidpanel_range, "field 'tvBidpanelRange'");
    target.tvBidpanelRange = finder.castView(view, R.id.tv_bidpanel_range, "field 'tvBidpanelRange'");
    // This id is bound for clicks only. No field holds it, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_bid_cur_price, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the twelve fields set in bind. Any code that touches these fields afterwards
   * sees null.
   */
  @Override public void unbind(T target) {
    target.llBidbordTimeprice = null;
    target.etBidpanelPrice = null;
    target.ivBidpanelLess = null;
    target.ivBidpanelPlus = null;
    target.btnBidpanelLjcj = null;
    target.rlBidpanelPrice = null;
    target.llBidPanel = null;
    target.llpanelAbove = null;
    target.scovBidpanel = null;
    target.tvBidpanelCurprice = null;
    target.tvBidpanelTime = null;
    target.tvBidpanelRange = null;
  }
}
