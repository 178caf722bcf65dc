/*
 * Fills each view field of the member fragment by looking up a required view by resource id in the
 * source and casting it to the field's type, and unbind sets those same fields back to null. bind
 * has to run before the fragment reads any of these fields.
 */
package com.jd.jalvadex.module.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;

public class MemberFragment$$ViewBinder<T extends MemberFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is not found in source, and the quoted string names the
   * field in that error. castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_mygoogds, "field 'tvMygoogds'");
    target.tvMygoogds = finder.castView(view, R.id.tv_mygoogds, "field 'tvMygoogds'");
    view = finder.findRequiredView(source, R.id.tv_interested, "field 'tvInterested'");
    target.tvInterested = finder.castView(view, R.id.tv_interested, "field 'tvInterested'");
    view = finder.findRequiredView(source, R.id.tv_footprint, "field 'tvFootprint'");
    target.tvFootprint = finder.castView(view, R.id.tv_footprint, "field 'tvFootprint'");
    view = finder.findRequiredView(source, R.id.sdv_usericon, "field 'sdvUsericon'");
    target.sdvUsericon = finder.castView(view, R.id.sdv_usericon, "field 'sdvUsericon'");
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.rl_user_info, "field 'rlUserInfo'");
    target.rlUserInfo = finder.castView(view, R.id.rl_user_info, "field 'rlUserInfo'");
  }

  /**
   * Called through ButterKnife.unbind, so the fragment keeps no view references once its layout is
   * torn down.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvMygoogds = null;
    target.tvInterested = null;
    target.tvFootprint = null;
    target.sdvUsericon = null;
    target.tvSetting = null;
    target.rlUserInfo = null;
  }
}
