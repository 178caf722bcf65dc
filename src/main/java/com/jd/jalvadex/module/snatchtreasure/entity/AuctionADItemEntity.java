/*
 * Holds one group of the special-ad reply; getAdList returns the stored list itself, not a copy.
 */
package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * A group of special ads.
 */
public class AuctionADItemEntity {

    private List<AuctionADSecondItemEntity> adList;

    public List<AuctionADSecondItemEntity> getAdList() {
        return adList;
    }
}
