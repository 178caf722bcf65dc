package com.jd.jalvadex.base.task.info.model;

import java.util.List;

/**
 * The body of a post or comment: text (html for articles), author, cover, pictures and tag lists.
 */
public class Content {
    private String desc;
    private String author;
    private String head;
    private List<Pictures> pictures;
    private List<String> items_1;
    private List<String> items_2;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        return author;
    }

    public String getHead() {
        return head;
    }

    public List<Pictures> getPictures() {
        return pictures;
    }

    public List<String> getItems_1() {
        return items_1;
    }

    public List<String> getItems_2() {
        return items_2;
    }
}
