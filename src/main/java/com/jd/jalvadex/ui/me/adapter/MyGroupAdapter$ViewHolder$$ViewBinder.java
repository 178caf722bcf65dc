/*
 * Fills the ten view fields of a MyGroupAdapter row holder from a row layout, and nulls them on
 * unbind. findRequiredView raises an error naming the field when an id is absent, and castView
 * raises one when the view's type does not match the field. So each of the ten ids must exist in
 * the inflated layout with a compatible class. Unlike the AllGroupAdapter holder binder, this one
 * binds no container field.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.jd.jalvadex.R;

public class MyGroupAdapter$ViewHolder$$ViewBinder<T extends MyGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings appear only in those error messages.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rivHeader, "field 'rivHeader'");
    target.rivHeader = finder.castView(view, R.id.rivHeader, "field 'rivHeader'");
    view = finder.findRequiredView(source, R.id.tvNewHot, "field 'tvNewHot'");
    target.tvNewHot = finder.castView(view, R.id.tvNewHot, "field 'tvNewHot'");
    view = finder.findRequiredView(source, R.id.flLeft, "field 'flLeft'");
    target.flLeft = finder.castView(view, R.id.flLeft, "field 'flLeft'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tvAdded, "field 'tvAdded'");
    target.tvAdded = finder.castView(view, R.id.tvAdded, "field 'tvAdded'");
    view = finder.findRequiredView(source, R.id.llRight, "field 'llRight'");
    target.llRight = finder.castView(view, R.id.llRight, "field 'llRight'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvDes, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tvDes, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.tvDynamic, "field 'tvDynamic'");
    target.tvDynamic = finder.castView(view, R.id.tvDynamic, "field 'tvDynamic'");
  }

  /**
   * Nulling each field drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.rivHeader = null;
    target.tvNewHot = null;
    target.flLeft = null;
    target.tvTime = null;
    target.tvAdd = null;
    target.tvAdded = null;
    target.llRight = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvDynamic = null;
  }
}
