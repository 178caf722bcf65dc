/*
 * Plain data holder with begin and end times kept as strings, an item reference, and a nested list
 * of Content entries.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class CurrentActive extends BaseEntity {
    public String beginTime;
    public String clsId;
    public List<Content> content;
    public String endTime;
    public int itemId;
    public String itemImg;
    public int person;
    public String remark;
    public int uin;
}
