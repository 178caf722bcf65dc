package com.jd.jalvadex.ui.photopicker.data.model;

/** A picked photo. */
public class Photo extends PhotoItem {
}
