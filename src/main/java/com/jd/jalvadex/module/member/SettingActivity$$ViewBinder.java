/*
 * Fills eight SettingActivity view fields from the inflated layout and clears them again. bind
 * looks up each id as a required view and casts it to the field's declared type. unbind sets the
 * same fields back to null.
 */
package com.jd.jalvadex.module.member;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;

public class SettingActivity$$ViewBinder<T extends com.jd.jalvadex.module.member.SettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails when an id is missing from the source, and the quoted field name
   * identifies that field in the error; castView then checks that the view has the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_platformrule, "field 'tvPlatformrule'");
    target.tvPlatformrule = (TextView) finder.castView(view, R.id.tv_platformrule, "field 'tvPlatformrule'");
    view = (View) finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback'");
    target.tvFeedback = (TextView) finder.castView(view, R.id.tv_feedback, "field 'tvFeedback'");
    view = (View) finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = (TextView) finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
    view = (View) finder.findRequiredView(source, R.id.rl_current_version, "field 'rlCurrentVersion'");
    target.rlCurrentVersion = (RelativeLayout) finder.castView(view, R.id.rl_current_version, "field 'rlCurrentVersion'");
    view = (View) finder.findRequiredView(source, R.id.tv_clean_cache, "field 'tvCleanCache'");
    target.tvCleanCache = (TextView) finder.castView(view, R.id.tv_clean_cache, "field 'tvCleanCache'");
    view = (View) finder.findRequiredView(source, R.id.rl_clean_cache, "field 'rlCleanCache'");
    target.rlCleanCache = (RelativeLayout) finder.castView(view, R.id.rl_clean_cache, "field 'rlCleanCache'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout'");
    target.tvLogout = (TextView) finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
  }

  /**
   * Dropping the references means the activity no longer holds these views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvPlatformrule = null;
    target.tvFeedback = null;
    target.tvVersionName = null;
    target.rlCurrentVersion = null;
    target.tvCleanCache = null;
    target.rlCleanCache = null;
    target.toolbar = null;
    target.tvLogout = null;
  }
}
