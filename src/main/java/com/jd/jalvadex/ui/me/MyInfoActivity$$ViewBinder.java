/*
 * Fills the five ItemView fields that MyInfoActivity marks with @Bind from the views under source,
 * and clears them again on unbind. findRequiredView fails with the quoted field description when
 * an id is absent from the layout, and castView converts the found View to the field's declared
 * type.
 */
package com.jd.jalvadex.ui.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_header, "field 'itemHeader'");
    target.itemHeader = finder.castView(view, R.id.item_header, "field 'itemHeader'");
    view = finder.findRequiredView(source, R.id.item_nick, "field 'itemNick'");
    target.itemNick = finder.castView(view, R.id.item_nick, "field 'itemNick'");
    view = finder.findRequiredView(source, R.id.item_sign, "field 'itemSign'");
    target.itemSign = finder.castView(view, R.id.item_sign, "field 'itemSign'");
    view = finder.findRequiredView(source, R.id.item_sex, "field 'itemSex'");
    target.itemSex = finder.castView(view, R.id.item_sex, "field 'itemSex'");
    view = finder.findRequiredView(source, R.id.item_address, "field 'itemAddress'");
    target.itemAddress = finder.castView(view, R.id.item_address, "field 'itemAddress'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to views it is finished
   * with.
   */
  @Override public void unbind(T target) {
    target.itemHeader = null;
    target.itemNick = null;
    target.itemSign = null;
    target.itemSex = null;
    target.itemAddress = null;
  }
}
