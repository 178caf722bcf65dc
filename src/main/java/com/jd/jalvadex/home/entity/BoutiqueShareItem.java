/*
 * Share-capable entry; url, title, img and sTitle start empty, but iShare, sText and sImg start
 * null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class BoutiqueShareItem extends BaseEntity {
    public int id;
    public String url = "";
    public String title = "";
    public String img = "";
    public String sTitle = "";
    public String iShare;
    public String sText;
    public String sImg;
}
