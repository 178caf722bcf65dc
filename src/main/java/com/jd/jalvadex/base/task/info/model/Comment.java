/*
 * Holds one comment with its author, time, type, like state, summary, body and first replies.
 * Type, like state, summary, body and replies have setters, so a caller can change them in place;
 * the ids, nickname, head and time are read-only.
 */
package com.jd.jalvadex.base.task.info.model;

import java.util.List;

/**
 * A comment on a post (type 0) or a reply to a comment (type 1), with its first replies. time is in seconds.
 */
public class Comment {
    private String review_id;
    private String user_id;
    private String nickname;
    private String head;
    private long time;
    private int type;
    private int liked;
    /**
     * setLiked leaves like_num as it is, so a caller that toggles a like must update both fields.
     */
    private int like_num;
    private Summary summary;
    private Content content;
    private List<Reply> reply;

    public String getReview_id() {
        return review_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Returns the held list itself, not a copy, so a change to it shows in this comment.
     */
    public List<Reply> getReply() {
        return reply;
    }

    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }
}
