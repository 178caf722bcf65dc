package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * A second category of the category filter: its id and label.
 */
public class RapidClassiftSecondItemEntity {

    private String secondCategoryId;
    private String ppms_itemName;

    public RapidClassiftSecondItemEntity(String secondCategoryId, String ppms_itemName) {
        this.secondCategoryId = secondCategoryId;
        this.ppms_itemName = ppms_itemName;
    }

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public String getPpms_itemName() {
        return ppms_itemName;
    }
}
