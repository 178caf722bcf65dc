/*
 * Holds a liking user's id, nickname and head picture, as UserListTask pages them in; all fields
 * are read-only.
 */
package com.jd.jalvadex.base.task.info.model;

/**
 * A user who liked a post.
 */
public class PostUser {
    private String user_id;
    private String nickname;
    private String head;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }
}
