package com.jd.jalvadex.ui.photopicker.crop;

/** What a touch does to a crop area. */
public enum CropAction {
	None, Move, Grow
}
