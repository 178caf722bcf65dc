package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 三级分类和热词三级分类
 * 
 * <pre>
 * 例如跟热门类目下图片显示关键字一致
 * 显示查看全部需要根据third判断，跟上面的third字段一起使用
 * key:热门关键字
 * name:显示文本
 * </pre>
 * 
 */
public class HotCategorySub2 extends BaseEntity {

    /**
     * Only name and key, with no img, unlike HotCategorySub.
     */
    public String name = "";
    public String key = "";
}
