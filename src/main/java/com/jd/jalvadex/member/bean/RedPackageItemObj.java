package com.jd.jalvadex.member.bean;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 拍拍优惠券
 * 
 */
public class RedPackageItemObj extends BaseEntity {

    /**
     * 优惠券面值(扩大了100倍,单位分)
     */
    public long num;

    /**
     * 优惠券信息 0 表示可用 1表示过期 2表示转赠
     */
    public long state;

    /**
     * 拥有者
     */
    public long hasuse;

    /**
     * 有效期
     */
    public long endtime;

    /**
     * 下发日期
     */
    public long createtime;

    /**
     * 余额
     */
    public long blancenum;

}
