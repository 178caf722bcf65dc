/*
 * Holds one reply to a comment: its own review id, the author's id and nickname, its text and its
 * time; unlike Comment, it has getters only and no like state.
 */
package com.jd.jalvadex.base.task.info.model;

/**
 * A reply to a comment. time is in seconds.
 */
public class Reply {
    private String review_id;
    private String user_id;
    private String nickname;
    private String desc;
    private long time;

    public String getReview_id() {
        return review_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }
}
