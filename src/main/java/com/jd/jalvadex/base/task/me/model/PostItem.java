/*
 * Holds one post summary for listing; the setters store values as given and the getters return
 * them. toString prints every field, including the public date field, which has no accessor and is
 * set by direct assignment.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

import java.util.List;

public class PostItem extends SDBEntity {

    private int hotScore;
    private int numSee;
    private String author;
    private long time;
    private String title;
    /**
     * Stored by reference: setImage keeps the caller's list and getImage returns that same object,
     * so changes through either side are shared; null is kept.
     */
    private List<String> image;
    private String brief;
    private String postId;

    private int postType;
    private String topicId; // 圈子ID
    private int property; // 权限
    private String topicName; //圈子的名称

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setHotScore(int hotScore) {
        this.hotScore = hotScore;
    }

    public void setNumSee(int numSee) {
        this.numSee = numSee;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getHotScore() {
        return hotScore;
    }

    public int getNumSee() {
        return numSee;
    }

    public String getAuthor() {
        return author;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImage() {
        return image;
    }

    public String getBrief() {
        return brief;
    }

    public String getPostId() {
        return postId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getProperty() {
        return property;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Public and outside the getter and setter pattern, so property-based code that looks only for
     * accessors does not see it; it is only read here by toString.
     */
    public String date;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null author prints as author='null';
        // the image list prints through its own toString, and a null list prints as image=null.
        return "PostItem{" +
                "hotScore=" + hotScore +
                ", numSee=" + numSee +
                ", author='" + author + '\'' +
                ", time=" + time +
                ", title='" + title + '\'' +
                ", image=" + image +
                ", brief='" + brief + '\'' +
                ", postId='" + postId + '\'' +
                ", postType=" + postType +
                ", topicId='" + topicId + '\'' +
                ", property=" + property +
                ", topicName='" + topicName + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
