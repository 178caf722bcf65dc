package com.jd.jalvadex.member.bean;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

/**
 * 拍拍优惠券
 * 
 */
public class RedPackageListObj extends BaseEntity {

    /**
     * 返回状态码 0为成功,其他为失败 第二个bit 为1 则说明有一部分数据没获取到
     */
    public int code;

    /**
     * 列表个数总数
     */
    public int totalnum = 0;

    /**
     * 总页数
     */
    public int totalpage = 0;

    /**
     * 优惠券列表
     */
    public ArrayList<RedPackageItemObj> data;

}
