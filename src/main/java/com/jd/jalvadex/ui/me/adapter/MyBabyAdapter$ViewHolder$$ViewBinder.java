/*
 * Fills the five view fields of a collected-item row holder from an inflated row and nulls them
 * again on unbind, looking each id up through the finder. Four fields are cast to their declared
 * types, while vBottomLine takes the found View directly because its field is a plain View.
 */
package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;
import com.jd.jalvadex.R;

public class MyBabyAdapter$ViewHolder$$ViewBinder<T extends MyBabyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riv1, "field 'riv1'");
    target.riv1 = finder.castView(view, R.id.riv1, "field 'riv1'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
    target.vBottomLine = view;
  }

  @Override public void unbind(T target) {
    target.riv1 = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvPrice = null;
    target.vBottomLine = null;
  }
}
