/*
 * Groups a profile's user info, three lists and a notice string. The user info object and the
 * lists are created at construction, so a fresh instance returns an empty ProfileUserInfo and
 * empty lists rather than null.
 */
package com.jd.jalvadex.base.task.personalprofile.model;

import com.jalvadex.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalProfile  extends BaseModel {
    private ProfileUserInfo userinfo = new ProfileUserInfo();
    private List<ProfilePost> otherposts = new ArrayList<>();
    private List<ProfilePostAndGood> otherlikes = new ArrayList<>();
    private List<ProfileGoods> newgoods = new ArrayList<>();
    /**
     * The only field without a default, so getNotice returns null on a new instance.
     */
    private String notice;

    public String getNotice() {
        return notice;
    }

    public List<ProfileGoods> getNewgoods() {
        return newgoods;
    }

    /**
     * Setters replace the reference as given; passing null makes the matching getter return null,
     * which undoes the empty default.
     */
    public void setNewgoods(List<ProfileGoods> newgoods) {
        this.newgoods = newgoods;
    }

    public ProfileUserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(ProfileUserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public List<ProfilePost> getOtherposts() {
        return otherposts;
    }

    public void setOtherposts(List<ProfilePost> otherposts) {
        this.otherposts = otherposts;
    }

    public List<ProfilePostAndGood> getOtherlikes() {
        return otherlikes;
    }

    public void setOtherlikes(List<ProfilePostAndGood> otherlikes) {
        this.otherlikes = otherlikes;
    }
}
