package com.jd.jalvadex.ui.ugcpost.model;

/** A tag on a post's picture, as the post page shows it. */
public class ImageTag extends PictureTag {
}
