/*
 * Banner entry also reused by Banner2Obj and Banner3Obj; url, title and img start empty, while
 * sImg, sText and sTitle start null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class TopBannerItem extends BaseEntity {
 
	public int id = 0;
    public String url = "";
    public String title = "";
    public String img = "";
    public String iShare = "0";//0:默认状态;1、碎银兑换抽奖;2、砍一刀;3、拍约划;4、免费购
    public String sImg;
	public String sText;
	public String sTitle;
}
