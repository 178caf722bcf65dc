/*
 * Binds the video surface, skip button and sound toggle of a SurfaceVideoActivity layout to their
 * fields and sends skip-button clicks to onClick_btn_jump; unbind nulls all three fields.
 */
package com.jd.jalvadex.ui.launcher;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jalvadex.R;

public class SurfaceVideoActivity$$ViewBinder<T extends SurfaceVideoActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surface, "field 'surface'");
    target.surface = finder.castView(view, R.id.surface, "field 'surface'");
    view = finder.findRequiredView(source, R.id.btn_jump, "field 'btn_jump' and method 'onClick_btn_jump'");
    target.btn_jump = finder.castView(view, R.id.btn_jump, "field 'btn_jump'");
    // Debounced, so rapid repeat taps on skip start HomeActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick_btn_jump();
      }
    });
    // The sound toggle gets no click listener here; its checked listener is attached in the
    // activity's initPlayer.
    view = finder.findRequiredView(source, R.id.btn_sound, "field 'btn_sound'");
    target.btn_sound = finder.castView(view, R.id.btn_sound, "field 'btn_sound'");
  }

  @Override public void unbind(T target) {
    target.surface = null;
    target.btn_jump = null;
    target.btn_sound = null;
  }
}
