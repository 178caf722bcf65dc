package com.jd.jalvadex.base.task.info.model;

import java.util.List;

/**
 * A picture of a post with its tags.
 */
public class Pictures {
    private String url;
    private List<Tags> tags;

    public String getUrl() {
        return url;
    }

    public List<Tags> getTags() {
        return tags;
    }
}
