package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * The options of one filter column of the auction lists (type, sort order or region).
 */
public class RapidCommunalEntity {

    public List<RapidCommunalItemEntity> data;

    public RapidCommunalEntity(List<RapidCommunalItemEntity> data) {
        this.data = data;
    }
}
