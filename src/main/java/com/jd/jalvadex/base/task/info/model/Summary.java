package com.jd.jalvadex.base.task.info.model;

import java.util.List;

/**
 * A post's or comment's summary: its text and picture urls.
 */
public class Summary {
    private String desc;
    private List<String> pic_url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getPic_url() {
        return pic_url;
    }

    public void setPic_url(List<String> pic_url) {
        this.pic_url = pic_url;
    }
}
