/*
 * Wraps the home treasure messages parsed from a JSON array, paired with a callback passed in by
 * the caller. The array is serialized to a string and parsed into message entities, and a null
 * array leaves an empty list so callers can iterate it directly.
 */
package com.jd.jalvadex.module.home.action;

import com.jd.jalvadex.entities.HomeTreasureMessageEntity;
import com.jd.jalvadex.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeTreasureMessageAction {
    private List<HomeTreasureMessageEntity> entityList;
    private OnDataEmptyCallback callback;

    public HomeTreasureMessageAction(JSONArray jsonArray, OnDataEmptyCallback callback) {
        if (jsonArray != null) {
            entityList = JsonTools.getCollListFromJson(
                    jsonArray.toString(), HomeTreasureMessageEntity.class);
        } else {
            entityList = new ArrayList<>();
        }
        this.callback = callback;
    }

    public OnDataEmptyCallback getCallback() {
        return callback;
    }

    public List<HomeTreasureMessageEntity> getEntityList() {
        return entityList;
    }
}
