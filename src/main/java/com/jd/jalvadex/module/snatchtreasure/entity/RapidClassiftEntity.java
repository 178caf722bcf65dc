package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * The category filter of the auction lists: first categories, each with its second categories.
 */
public class RapidClassiftEntity {

    public List<RapidClassiftItemEntity> data;

    public RapidClassiftEntity(List<RapidClassiftItemEntity> data) {
        this.data = data;
    }
}
