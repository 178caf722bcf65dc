/*
 * Carries a topic's fields as plain strings on top of BaseModel, each reached only through its
 * getter and setter.
 */
package com.jd.jalvadex.base.task.topic.model;

import com.jalvadex.base.model.BaseModel;

public class TopicInfo extends BaseModel {
    /**
     * Every field is a String with package access, and each setter stores whatever it gets, null
     * included, with no parsing or checks, so values such as peoplenum and postnum stay text and
     * must be converted by callers before any arithmetic.
     */
    String topicname;
    String topicshortname;
    String notice;
    String peoplenum;
    String postnum;
    String topicurl;
    String shareurl;

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public String getTopicshortname() {
        return topicshortname;
    }

    public void setTopicshortname(String topicshortname) {
        this.topicshortname = topicshortname;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPeoplenum() {
        return peoplenum;
    }

    public void setPeoplenum(String peoplenum) {
        this.peoplenum = peoplenum;
    }

    public String getPostnum() {
        return postnum;
    }

    public void setPostnum(String postnum) {
        this.postnum = postnum;
    }

    public String getTopicurl() {
        return topicurl;
    }

    public void setTopicurl(String topicurl) {
        this.topicurl = topicurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
