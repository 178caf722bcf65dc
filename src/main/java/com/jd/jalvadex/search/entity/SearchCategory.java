/*
 * Recursive tree node: each node carries name, url and img strings plus a sub list of child nodes
 * of the same type.
 */
package com.jd.jalvadex.search.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

/**
 * 搜索新分类
 */

public class SearchCategory extends BaseEntity {
    public String name;
    public String url;
    public String img;

    public List<SearchCategory> sub;

    @Override
    public String toString() {
        // Children print through the list's own toString, which calls this method on each child,
        // so the whole subtree ends up in one string.
        return "SearchCategory{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", img='" + img + '\'' +
                ", sub=" + sub +
                '}';
    }
}
