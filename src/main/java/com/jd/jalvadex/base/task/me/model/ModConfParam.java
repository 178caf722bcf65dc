/*
 * Holds four count values as Strings and exposes them only through toString, which joins them into
 * one line; a field left null prints as the word null.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.BaseModel;

public class ModConfParam extends BaseModel {

    private String postTotalCnt;

    private String collectTotalCnt;

    private String topicTotalCnt;

    private String itemTotalCnt;

    @Override
    public String toString() {
        return "ModConfParam{" +
                "postTotalCnt=" + postTotalCnt +
                ", collectTotalCnt=" + collectTotalCnt +
                ", topicTotalCnt=" + topicTotalCnt +
                ", itemTotalCnt=" + itemTotalCnt +
                "}";
    }
}
