/*
 * Holds one post as plain state that other code fills through the setters and reads back through
 * the getters; nothing here checks, converts or computes any value. The getter and setter names
 * keep the underscores of the fields, so JavaBeans-style property lookup sees names such as
 * hot_num and topic_id rather than camel-case forms.
 */
package com.jd.jalvadex.base.task.info.model;

import com.jalvadex.base.model.SDBEntity;

public class Post extends SDBEntity {

    private String head;
    private String nickname;
    private String title;
    private Summary summary;
    /**
     * An int, so any value set here must fit in 32 bits; the class does no unit conversion.
     */
    private int time;
    /**
     * The counters from here to share_num are primitives, so a post whose setters were never
     * called reports 0 rather than null.
     */
    private int hot_num;
    private int review_num;
    private int like_num;
    private int browse_num;
    private int opose_num;
    private int favorite_num;
    private int share_num;
    /**
     * Stored as given; it is not derived from hot_num or any other counter here.
     */
    private int hot_grade;
    /**
     * A boxed Long, unlike the primitive topic_id, so it can be null; unboxing it into a long
     * without a null check throws NullPointerException.
     */
    private Long user_id;
    private Location location;
    /**
     * liked, oposed and collected are ints rather than booleans, so callers compare values
     * themselves; unset they read as 0.
     */
    private int liked;
    private int oposed;
    private int collected;
    private String topic_title;
    /**
     * Primitive, so an unset topic reads as 0, not null.
     */
    private long topic_id;
    private int post_type;
    private Content content;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHot_num() {
        return hot_num;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public int getReview_num() {
        return review_num;
    }

    public void setReview_num(int review_num) {
        this.review_num = review_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getOpose_num() {
        return opose_num;
    }

    public void setOpose_num(int opose_num) {
        this.opose_num = opose_num;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getHot_grade() {
        return hot_grade;
    }

    public void setHot_grade(int hot_grade) {
        this.hot_grade = hot_grade;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getOposed() {
        return oposed;
    }

    public void setOposed(int oposed) {
        this.oposed = oposed;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }
}
