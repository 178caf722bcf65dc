/*
 * Holds one collected post record for display; the setters store values as given and the getters
 * return them. It carries the same fields as PostItem but has neither a date field nor a toString
 * override.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.SDBEntity;

import java.util.List;

public class CollectPostItem extends SDBEntity {

    private int hotScore;
    private int numSee;
    private String author;
    private long time;
    private String title;
    private int postType;
    /**
     * Held as a String, so ids are compared as text.
     */
    private String topicId;
    /**
     * Stored by reference: the setter keeps the caller's list and getImage returns that same list,
     * so later changes to it through either side show up in this item; null is accepted.
     */
    private List<String> image;
    /**
     * A plain int with no constants defined here, so its meaning rests on the values set.
     */
    private int property;
    private String brief;
    private String postId;
    private String topicName;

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

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * No copy or null check; an empty list and null are kept as they are.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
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

    public int getPostType() {
        return postType;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getImage() {
        return image;
    }

    public int getProperty() {
        return property;
    }

    public String getBrief() {
        return brief;
    }

    public String getPostId() {
        return postId;
    }

    public String getTopicName() {
        return topicName;
    }
}
