/*
 * Holds one system message; the setters store values unchanged and the getters return them. The id
 * is a public field with no accessor, read and written directly.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

public class SystemMsgItem extends SDBEntity {

    private String content;
    private String summary;
    /**
     * time and last_time are ints, so both must fit in 32 bits; unset they read as 0, and nothing
     * checks their order.
     */
    private int time;
    private String title;
    private String link;
    /**
     * state and type are ints with no constants here; unset both read as 0.
     */
    private int state;
    private int last_time;
    private int type;
    /**
     * Public with no getter or setter, so accessor-based code does not see it.
     */
    public String id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public int getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getState() {
        return state;
    }

    public int getLast_time() {
        return last_time;
    }

    public int getType() {
        return type;
    }
}
