/*
 * Connects every view field of DragFragment1 to its widget in the inflated layout and clears those
 * fields again. bind looks up each id in the source view through the ButterKnife finder, casts the
 * result to the field's declared type and stores it on the target, and unbind sets the same fields
 * back to null. DragFragment1.onCreateView calls ButterKnife.bind right after inflating, and
 * onDestroyView calls ButterKnife.unbind after cancelling its countdown timer. bind must therefore
 * run before the fragment touches any of these fields.
 */
package com.jd.jalvadex.module.itemdetail.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

/**
 * T is bounded by DragFragment1, so the same binder also serves its subclasses. The fields are
 * written directly, which works because they are package-private in the same package.
 */
public class DragFragment1$$ViewBinder<T extends DragFragment1> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view inflated from fragment_detail_drag1. Each pair of lines does one
   * lookup and one assignment. The quoted string names the field and only appears in the error
   * raised when an id is absent or its view has the wrong type, so a missing id fails here rather
   * than as a later null pointer.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_detail_imgs, "field 'vpDetailImgs'");
    target.vpDetailImgs = finder.castView(view, R.id.vp_detail_imgs, "field 'vpDetailImgs'");
    view = finder.findRequiredView(source, R.id.ll_detail_imgs_dots, "field 'llDetailImgsDots'");
    target.llDetailImgsDots = finder.castView(view, R.id.ll_detail_imgs_dots, "field 'llDetailImgsDots'");
    view = finder.findRequiredView(source, R.id.rl_detail_imgs, "field 'rlDetailImgs'");
    target.rlDetailImgs = finder.castView(view, R.id.rl_detail_imgs, "field 'rlDetailImgs'");
    view = finder.findRequiredView(source, R.id.iv_detail_love, "field 'ivDetailLove'");
    target.ivDetailLove = finder.castView(view, R.id.iv_detail_love, "field 'ivDetailLove'");
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvDetailTitle'");
    target.tvDetailTitle = finder.castView(view, R.id.tv_detail_title, "field 'tvDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_price_label, "field 'tvPriceLabel'");
    target.tvPriceLabel = finder.castView(view, R.id.tv_price_label, "field 'tvPriceLabel'");
    // The field name and the id differ here, because tvPrice holds tv_cur_price. Renaming either
    // side means keeping the description string and DragFragment1's annotation in step.
    view = finder.findRequiredView(source, R.id.tv_cur_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_cur_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_jdprice_lable, "field 'tvJdpriceLable'");
    target.tvJdpriceLable = finder.castView(view, R.id.tv_jdprice_lable, "field 'tvJdpriceLable'");
    view = finder.findRequiredView(source, R.id.tv_jdprice, "field 'tvJdprice'");
    target.tvJdprice = finder.castView(view, R.id.tv_jdprice, "field 'tvJdprice'");
    view = finder.findRequiredView(source, R.id.tv_pageview, "field 'tvPageview'");
    target.tvPageview = finder.castView(view, R.id.tv_pageview, "field 'tvPageview'");
    view = finder.findRequiredView(source, R.id.tv_pageview_label, "field 'tvPageviewLabel'");
    target.tvPageviewLabel = finder.castView(view, R.id.tv_pageview_label, "field 'tvPageviewLabel'");
    // Divider fields are declared as plain View, so no cast is needed and the found view is stored
    // as it is; the same holds for the other divider fields below.
    view = finder.findRequiredView(source, R.id.v_divider1, "field 'vDivider1'");
    target.vDivider1 = view;
    view = finder.findRequiredView(source, R.id.tv_time_label, "field 'tvTimeLabel'");
    target.tvTimeLabel = finder.castView(view, R.id.tv_time_label, "field 'tvTimeLabel'");
    view = finder.findRequiredView(source, R.id.ll_times, "field 'llTimes'");
    target.llTimes = finder.castView(view, R.id.ll_times, "field 'llTimes'");
    view = finder.findRequiredView(source, R.id.v_divider2, "field 'vDivider2'");
    target.vDivider2 = view;
    view = finder.findRequiredView(source, R.id.tv_items_label, "field 'tvItemsLabel'");
    target.tvItemsLabel = finder.castView(view, R.id.tv_items_label, "field 'tvItemsLabel'");
    view = finder.findRequiredView(source, R.id.tv_delivery_label, "field 'tvDeliveryLabel'");
    target.tvDeliveryLabel = finder.castView(view, R.id.tv_delivery_label, "field 'tvDeliveryLabel'");
    view = finder.findRequiredView(source, R.id.rl_cargo_item_list, "field 'rlCargoItemList'");
    target.rlCargoItemList = finder.castView(view, R.id.rl_cargo_item_list, "field 'rlCargoItemList'");
    view = finder.findRequiredView(source, R.id.div_detail_1, "field 'divDetail1'");
    target.divDetail1 = view;
    view = finder.findRequiredView(source, R.id.ll_detail_bidresults, "field 'llDetailBidresults'");
    target.llDetailBidresults = finder.castView(view, R.id.ll_detail_bidresults, "field 'llDetailBidresults'");
    view = finder.findRequiredView(source, R.id.tv_see_all_bids, "field 'tvSeeAllBids'");
    target.tvSeeAllBids = finder.castView(view, R.id.tv_see_all_bids, "field 'tvSeeAllBids'");
    view = finder.findRequiredView(source, R.id.tv_label_zwcj, "field 'tvLabelZwcj'");
    target.tvLabelZwcj = finder.castView(view, R.id.tv_label_zwcj, "field 'tvLabelZwcj'");
    view = finder.findRequiredView(source, R.id.ll_bidresult_items, "field 'llBidresultItems'");
    target.llBidresultItems = finder.castView(view, R.id.ll_bidresult_items, "field 'llBidresultItems'");
    view = finder.findRequiredView(source, R.id.div_detail_2, "field 'divDetail2'");
    target.divDetail2 = view;
    view = finder.findRequiredView(source, R.id.tv_qualification_label, "field 'tvQualificationLabel'");
    target.tvQualificationLabel = finder.castView(view, R.id.tv_qualification_label, "field 'tvQualificationLabel'");
    view = finder.findRequiredView(source, R.id.tv_qualification_info, "field 'tvQualificationInfo'");
    target.tvQualificationInfo = finder.castView(view, R.id.tv_qualification_info, "field 'tvQualificationInfo'");
    view = finder.findRequiredView(source, R.id.tv_reminder_label, "field 'tvReminderLabel'");
    target.tvReminderLabel = finder.castView(view, R.id.tv_reminder_label, "field 'tvReminderLabel'");
    view = finder.findRequiredView(source, R.id.tv_reminder_info, "field 'tvReminderInfo'");
    target.tvReminderInfo = finder.castView(view, R.id.tv_reminder_info, "field 'tvReminderInfo'");
    view = finder.findRequiredView(source, R.id.div_detail_3, "field 'divDetail3'");
    target.divDetail3 = view;
    view = finder.findRequiredView(source, R.id.tv_novice_read_text, "field 'tvNoviceReadText'");
    target.tvNoviceReadText = finder.castView(view, R.id.tv_novice_read_text, "field 'tvNoviceReadText'");
    view = finder.findRequiredView(source, R.id.tv_detail_pullup, "field 'tvDetailPullup'");
    target.tvDetailPullup = finder.castView(view, R.id.tv_detail_pullup, "field 'tvDetailPullup'");
    view = finder.findRequiredView(source, R.id.rl_detail_pullup, "field 'rlDetailPullup'");
    target.rlDetailPullup = finder.castView(view, R.id.rl_detail_pullup, "field 'rlDetailPullup'");
    view = finder.findRequiredView(source, R.id.tv_use_state, "field 'tvUseState'");
    target.tvUseState = finder.castView(view, R.id.tv_use_state, "field 'tvUseState'");
    view = finder.findRequiredView(source, R.id.rl_prices, "field 'rlPrices'");
    target.rlPrices = finder.castView(view, R.id.rl_prices, "field 'rlPrices'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown'");
    target.tvCountDown = finder.castView(view, R.id.tv_count_down, "field 'tvCountDown'");
    view = finder.findRequiredView(source, R.id.tv_accelist, "field 'tvAcceList'");
    target.tvAcceList = finder.castView(view, R.id.tv_accelist, "field 'tvAcceList'");
    // rlRules holds rl_item_info_rules. DragFragment1 attaches its click listener to this view and
    // switches on that id, so the two must keep matching.
    view = finder.findRequiredView(source, R.id.rl_item_info_rules, "field 'rlRules'");
    target.rlRules = finder.castView(view, R.id.rl_item_info_rules, "field 'rlRules'");
    view = finder.findRequiredView(source, R.id.iv_bid_end, "field 'ivBidEnd'");
    target.ivBidEnd = finder.castView(view, R.id.iv_bid_end, "field 'ivBidEnd'");
    // ptrl is the pull-to-refresh container, and csvDetail is the scroll view whose offset decides
    // whether the activity's own refresh container is enabled.
    view = finder.findRequiredView(source, R.id.ptrl_detail_layout, "field 'ptrl'");
    target.ptrl = finder.castView(view, R.id.ptrl_detail_layout, "field 'ptrl'");
    view = finder.findRequiredView(source, R.id.csv_detail_scroll, "field 'csvDetail'");
    target.csvDetail = finder.castView(view, R.id.csv_detail_scroll, "field 'csvDetail'");
  }

  /**
   * Nulls each field bound above so the fragment drops its references to the destroyed view tree.
   * After this, any code that reaches these fields, such as a queued countdown tick, sees null.
   */
  @Override public void unbind(T target) {
    target.vpDetailImgs = null;
    target.llDetailImgsDots = null;
    target.rlDetailImgs = null;
    target.ivDetailLove = null;
    target.tvDetailTitle = null;
    target.tvPriceLabel = null;
    target.tvPrice = null;
    target.tvJdpriceLable = null;
    target.tvJdprice = null;
    target.tvPageview = null;
    target.tvPageviewLabel = null;
    target.vDivider1 = null;
    target.tvTimeLabel = null;
    target.llTimes = null;
    target.vDivider2 = null;
    target.tvItemsLabel = null;
    target.tvDeliveryLabel = null;
    target.rlCargoItemList = null;
    target.divDetail1 = null;
    target.llDetailBidresults = null;
    target.tvSeeAllBids = null;
    target.tvLabelZwcj = null;
    target.llBidresultItems = null;
    target.divDetail2 = null;
    target.tvQualificationLabel = null;
    target.tvQualificationInfo = null;
    target.tvReminderLabel = null;
    target.tvReminderInfo = null;
    target.divDetail3 = null;
    target.tvNoviceReadText = null;
    target.tvDetailPullup = null;
    target.rlDetailPullup = null;
    target.tvUseState = null;
    target.rlPrices = null;
    target.tvCountDown = null;
    target.tvAcceList = null;
    target.rlRules = null;
    target.ivBidEnd = null;
    target.ptrl = null;
    target.csvDetail = null;
  }
}
