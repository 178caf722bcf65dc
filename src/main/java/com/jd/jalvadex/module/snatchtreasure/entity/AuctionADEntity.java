package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * The special-ad reply of the auction lists: groups of ads, of which the first ad of the first
 * group heads the list.
 */
public class AuctionADEntity {

    public List<AuctionADItemEntity> data;

    public List<AuctionADItemEntity> getData() {
        return data;
    }
}
