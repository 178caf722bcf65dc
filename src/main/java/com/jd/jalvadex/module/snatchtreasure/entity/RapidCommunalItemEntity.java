package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * One filter option: the value sent to the server (keyId) and its label.
 */
public class RapidCommunalItemEntity {

    private String keyId;
    private String ppms_itemName;

    public RapidCommunalItemEntity(String keyId, String ppms_itemName) {
        this.keyId = keyId;
        this.ppms_itemName = ppms_itemName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPpms_itemName() {
        return ppms_itemName;
    }
}
