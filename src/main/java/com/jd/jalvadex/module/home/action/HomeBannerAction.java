/*
 * Holds the home banner entries parsed from a JSON array, together with the callback passed in
 * with them. The array is turned back into a string and parsed into a list of banner entities, and
 * a null array gives an empty list instead.
 */
package com.jd.jalvadex.module.home.action;

import com.jd.jalvadex.entities.HomeBannerEntity;
import com.jd.jalvadex.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeBannerAction {

    private List<HomeBannerEntity> entityList;
    private OnDataEmptyCallback callback;

    public HomeBannerAction(JSONArray jsonArray, OnDataEmptyCallback callback) {
        if (jsonArray != null) {
            entityList = JsonTools.getCollListFromJson(jsonArray.toString(), HomeBannerEntity.class);
        } else {
            entityList = new ArrayList<>();
        }
        this.callback = callback;
    }

    public OnDataEmptyCallback getCallback() {
        return callback;
    }

    public List<HomeBannerEntity> getEntityList() {
        return entityList;
    }
}
