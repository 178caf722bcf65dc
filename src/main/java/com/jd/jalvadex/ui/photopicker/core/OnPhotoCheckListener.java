package com.jd.jalvadex.ui.photopicker.core;

import android.widget.CompoundButton;

import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

/** Told when a picture's box is ticked or cleared; returns the box's new state. */
public interface OnPhotoCheckListener {
	boolean onPhotoCheckChanged(PhotoItem photoItem, CompoundButton v, boolean isChecked);
}
