/*
 * Binds SettingsFragment's three views and gives each a click listener built with this binder and
 * the fragment. Every lookup is required, so a layout missing any of the three ids fails with the
 * quoted description.
 */
package com.jd.jalvadex.ui.settings;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.widget.ItemView;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> 
	implements ViewBinder<T> {
	  @Override 
	  public void bind(Finder finder, final T target, Object source) {
	    View view;
	    view = finder.findRequiredView(source, R.id.comment_app_iv, "field 'comment_app_iv' and method 'clickCommentApp'");
	    target.comment_app_iv = finder.castView(view, R.id.comment_app_iv, "field 'comment_app_iv'");
	    view.setOnClickListener(
	      new CommentAppClickListener(this,target));
	    view = finder.findRequiredView(source, R.id.about_us_iv, "field 'about_us_iv' and method 'clickAboutUs'");
	    target.about_us_iv = finder.castView(view, R.id.about_us_iv, "field 'about_us_iv'");
	    view.setOnClickListener(
	      new AboutUsClickListener(this,target));
	    view = finder.findRequiredView(source, R.id.btn_quitout, "field 'btn_quitout' and method 'quitOut'");
	    target.btn_quitout = finder.castView(view, R.id.btn_quitout, "field 'btn_quitout'");
	    view.setOnClickListener(
	      new QuitClickListener(this,target));
	  }

	  /**
	   * Only the fields are cleared; the click listeners stay on the views.
	   */
	  @Override public void unbind(T target) {
	    target.comment_app_iv = null;
	    target.about_us_iv = null;
	    target.btn_quitout = null;
	  }
	}
