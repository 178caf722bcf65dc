/*
 * Pairs a shop identifier (name), which is sent in shopIds, with the description text (key) shown
 * for that shop.
 */
package com.jd.jalvadex.globalshop;

import com.jd.jalvadex.base.BaseEntity;

public class GlobalShopSubEntity extends BaseEntity {

    public String name;
    public String key;

    public GlobalShopSubEntity() {

    }

    public GlobalShopSubEntity(String name, String key) {
        this.name = name;
        this.key = key;
    }

}
