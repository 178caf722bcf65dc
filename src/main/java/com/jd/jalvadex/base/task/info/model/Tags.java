package com.jd.jalvadex.base.task.info.model;

import java.util.List;

/**
 * A tag on a picture: its text and position (x, y, direction).
 */
public class Tags {
    private String title;
    private List<String> pos;

    public String getTitle() {
        return title;
    }

    public List<String> getPos() {
        return pos;
    }
}
