package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * 热门类目下的二级分类列表，或热词二级分类
 * 
 * <pre>
 * key:关键字，例如：导购 作者
 * name:显示文本
 * img:图标
 * third
 * true：有三级项,
 * false：没有三级项
 * 显示查看全部需要根据third判断，跟下面的hotThirdCategory字段一起使用
 * </pre>
 * 
 */
public class HotCategorySub extends BaseEntity {

    public String name = "";
    public String key = "";
    public String img = "";
    /**
     * third is text, not boolean, so test "true".equals(third). The empty default gives false.
     */
    public String third = "";
    /**
     * No initializer, so this is null when unset. Check it along with third before showing the
     * full list.
     */
    public ArrayList<HotCategorySub2> hotThirdCategory;
}
