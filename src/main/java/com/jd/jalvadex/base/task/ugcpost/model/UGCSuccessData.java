/*
 * Holds a postid, several URL strings, share text, a share title, an image URL, a topic string and
 * a File for the share icon on top of BaseModel. Each field is private and reached only through a
 * getter and setter that store and return the value as given, with no checks or conversion.
 */
package com.jd.jalvadex.base.task.ugcpost.model;

import com.jalvadex.base.model.BaseModel;

import java.io.File;

public class UGCSuccessData extends BaseModel {
    private String postid;
    private String pyqurl;
    private String wxurl;
    private String qqurl;
    private String qqkjurl;
    private String fzljurl;
    private String dxurl;
    private String wburl;
    private String sharetext;
    private String imgurl;
    private String sharetitle;
    /**
     * shareicon is the only field that is not a String: it holds a File reference rather than a
     * URL, and the setter neither checks nor creates that file.
     */
    private File shareicon;
    /**
     * topic is a plain String, not a TopicInfo object, so only that single value travels with this
     * data.
     */
    private String topic;




    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getPyqurl() {
        return pyqurl;
    }

    public void setPyqurl(String pyqurl) {
        this.pyqurl = pyqurl;
    }

    public String getWxurl() {
        return wxurl;
    }

    public void setWxurl(String wxurl) {
        this.wxurl = wxurl;
    }

    public String getQqurl() {
        return qqurl;
    }

    public void setQqurl(String qqurl) {
        this.qqurl = qqurl;
    }

    public String getQqkjurl() {
        return qqkjurl;
    }

    public void setQqkjurl(String qqkjurl) {
        this.qqkjurl = qqkjurl;
    }

    public String getFzljurl() {
        return fzljurl;
    }

    public void setFzljurl(String fzljurl) {
        this.fzljurl = fzljurl;
    }

    public String getDxurl() {
        return dxurl;
    }

    public void setDxurl(String dxurl) {
        this.dxurl = dxurl;
    }

    public String getWburl() {
        return wburl;
    }

    public void setWburl(String wburl) {
        this.wburl = wburl;
    }

    public String getSharetext() {
        return sharetext;
    }

    public void setSharetext(String sharetext) {
        this.sharetext = sharetext;
    }


    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public File getShareicon() {
        return shareicon;
    }

    public void setShareicon(File shareicon) {
        this.shareicon = shareicon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
