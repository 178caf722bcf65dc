/*
 * Binds three view fields of SearchResultFragment by id for ButterKnife, and clears them again.
 */
package com.jd.jalvadex.module.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is not in the view.
    view = finder.findRequiredView(source, R.id.et_search_key, "field 'et_search_key'");
    target.et_search_key = finder.castView(view, R.id.et_search_key, "field 'et_search_key'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.btn_backtop, "field 'btn_backtop'");
    target.btn_backtop = finder.castView(view, R.id.btn_backtop, "field 'btn_backtop'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields means the fragment keeps no references to a destroyed view hierarchy.
    target.et_search_key = null;
    target.btn_back = null;
    target.btn_backtop = null;
  }
}
