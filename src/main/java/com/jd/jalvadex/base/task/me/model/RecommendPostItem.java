/*
 * Holds one recommended post record; each setter stores its value unchanged and each getter
 * returns it, with no parsing of tags, location or content and no link between status and
 * lastErrMsg.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

public class RecommendPostItem extends SDBEntity {
    /**
     * Tags arrive as a single String; nothing here splits them into parts.
     */
    private String tags;
    private String summary;
    /**
     * createTime, publishTime and lastUpdateTime are ints, so they must fit in 32 bits; unset they
     * read as 0, and no ordering among them is enforced.
     */
    private int createTime;
    private String lastErrMsg;
    private String topicTitle;
    private int postType;
    private int publishTime;
    /**
     * An int user id, while postId is a String, so the two kinds of id are compared differently.
     */
    private int postUserId;
    /**
     * An int with no constants defined here; unset it reads as 0, which is indistinguishable from
     * an explicit 0.
     */
    private int status;
    /**
     * A plain String here, unlike the Location object that Post holds.
     */
    private String location;
    private int lastUpdateTime;
    /**
     * An int with no constants here; unset it reads as 0.
     */
    private int property;
    private String postId;
    private String content;

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setLastErrMsg(String lastErrMsg) {
        this.lastErrMsg = lastErrMsg;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public void setPostUserId(int postUserId) {
        this.postUserId = postUserId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getLastErrMsg() {
        return lastErrMsg;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getPostType() {
        return postType;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public int getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getProperty() {
        return property;
    }

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }
}
