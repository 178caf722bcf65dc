/*
 * Holds one first category of the category filter with its label and its second categories, as
 * ConstantForRapidSift builds them.
 */
package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * A first category of the category filter: its id, label and second categories.
 */
public class RapidClassiftItemEntity {

    public String firstCategoryId;
    private String ppms_itemName;
    public List<RapidClassiftSecondItemEntity> secondCategory;

    /**
     * Keeps the passed list itself, not a copy; for the "all" entry it is empty, otherwise it
     * starts with the "不限" choice.
     */
    public RapidClassiftItemEntity(String firstCategoryId, String ppms_itemName,
            List<RapidClassiftSecondItemEntity> secondCategory) {
        this.firstCategoryId = firstCategoryId;
        this.ppms_itemName = ppms_itemName;
        this.secondCategory = secondCategory;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public String getPpms_itemName() {
        return ppms_itemName;
    }

    public List<RapidClassiftSecondItemEntity> getSecondCategory() {
        return secondCategory;
    }
}
