package com.jd.jalvadex.ui.ugcpost.model;

/** A picture of a comment and its upload state. */
public class UploadImage extends ImageItem {
}
