/*
 * Binds each view field of an ItemDetailActivity to the view with the matching resource id, and
 * later releases them. bind looks up every id in the given source through the Finder and casts the
 * result to the field's declared type; findRequiredView throws when a view is absent. unbind sets
 * the same fourteen fields back to null. bind must run before the activity reads any of these
 * fields, and the fields are unusable after unbind.
 */
package com.jd.jalvadex.module.itemdetail;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.view.DragLayout;

public class ItemDetailActivity$$ViewBinder<T extends ItemDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // One local is reused for every lookup. The quoted text names the target field, so a missing
      // or wrongly typed view is reported against that field.
      View view;
      view = finder.findRequiredView(source, R.id.dl_detail, "field 'dlDetail'");
      target.dlDetail = finder.castView(view, R.id.dl_detail, "field 'dlDetail'");
      view = finder.findRequiredView(source, R.id.iv_titlebar_left, "field 'ivTitlebarLeft'");
      target.ivTitlebarLeft = finder.castView(view, R.id.iv_titlebar_left, "field 'ivTitlebarLeft'");
      view = finder.findRequiredView(source, R.id.iv_titlebar_right, "field 'ivTitlebarRight'");
      target.ivTitlebarRight = finder.castView(view, R.id.iv_titlebar_right, "field 'ivTitlebarRight'");
      view = finder.findRequiredView(source, R.id.tv_titlebar_text, "field 'tvTitlebarText'");
      target.tvTitlebarText = finder.castView(view, R.id.tv_titlebar_text, "field 'tvTitlebarText'");
      view = finder.findRequiredView(source, R.id.btn_bottom1, "field 'btnBottom1'");
      target.btnBottom1 = finder.castView(view, R.id.btn_bottom1, "field 'btnBottom1'");
      view = finder.findRequiredView(source, R.id.rl_bottom2, "field 'rlBottom2'");
      target.rlBottom2 = finder.castView(view, R.id.rl_bottom2, "field 'rlBottom2'");
      view = finder.findRequiredView(source, R.id.rl_nodata, "field 'rlNodata'");
      target.rlNodata = finder.castView(view, R.id.rl_nodata, "field 'rlNodata'");
      // tvSerTime is bound to the title-bar time id, so the field name and the id differ here.
      // Keep the id, the field and the layout in step when renaming any of them.
      view = finder.findRequiredView(source, R.id.tv_titlebar_time, "field 'tvSerTime'");
      target.tvSerTime = finder.castView(view, R.id.tv_titlebar_time, "field 'tvSerTime'");
      view = finder.findRequiredView(source, R.id.srl_detail_container, "field 'srlContainer'");
      target.srlContainer = finder.castView(view, R.id.srl_detail_container, "field 'srlContainer'");
      view = finder.findRequiredView(source, R.id.tv_bid_price, "field 'tvBidPrice'");
      target.tvBidPrice = finder.castView(view, R.id.tv_bid_price, "field 'tvBidPrice'");
      view = finder.findRequiredView(source, R.id.iv_bid_less, "field 'ivBidLess'");
      target.ivBidLess = finder.castView(view, R.id.iv_bid_less, "field 'ivBidLess'");
      view = finder.findRequiredView(source, R.id.iv_bid_plus, "field 'ivBidPlus'");
      target.ivBidPlus = finder.castView(view, R.id.iv_bid_plus, "field 'ivBidPlus'");
      view = finder.findRequiredView(source, R.id.btn_i_want_bid, "field 'btnIwantBid'");
      target.btnIwantBid = finder.castView(view, R.id.btn_i_want_bid, "field 'btnIwantBid'");
      view = finder.findRequiredView(source, R.id.rl_detail_titlebar, "field 'rlTitlebar'");
      target.rlTitlebar = finder.castView(view, R.id.rl_detail_titlebar, "field 'rlTitlebar'");
    }

    @Override
    public void unbind(T target) {
      // The nulling mirrors bind one field for one field. Any field added to bind must also be
      // cleared here, or it keeps its view after unbind.
      target.dlDetail = null;
      target.ivTitlebarLeft = null;
      target.ivTitlebarRight = null;
      target.tvTitlebarText = null;
      target.btnBottom1 = null;
      target.rlBottom2 = null;
      target.rlNodata = null;
      target.tvSerTime = null;
      target.srlContainer = null;
      target.tvBidPrice = null;
      target.ivBidLess = null;
      target.ivBidPlus = null;
      target.btnIwantBid = null;
      target.rlTitlebar = null;
    }
}
