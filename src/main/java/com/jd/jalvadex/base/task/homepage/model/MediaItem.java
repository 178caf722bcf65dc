package com.jd.jalvadex.base.task.homepage.model;

/** One post of a list read for its count. */
public class MediaItem {
}
