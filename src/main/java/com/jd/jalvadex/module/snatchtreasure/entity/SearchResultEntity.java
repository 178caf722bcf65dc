package com.jd.jalvadex.module.snatchtreasure.entity;

import java.util.List;

/**
 * The auction list reply: code ("0" ok), the server time in seconds and one page of items with the
 * total number of matching items.
 */
public class SearchResultEntity {

    public String code;
    public long currentTime;
    public DataEntity data;

    /**
     * One page of auction items and the total (totalINum) over all pages.
     */
    public static class DataEntity {

        public List<SearchResultSecondItemEntity> list;
        private int totalINum;

        public int getTotalINum() {
            return totalINum;
        }
    }
}
