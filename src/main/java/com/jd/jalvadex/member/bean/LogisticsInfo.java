/*
 * Serializable logistics entry made of date and time strings, a description and a delivery time.
 * It also has a showInterval flag that starts false on every new instance.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 物流信息
 */
public class LogisticsInfo implements Serializable {

    private static final long serialVersionUID = -2187422033264252574L;

    /**
     * 时间
     */
    public String date;
    
    /**
     * 时间
     */
    public String time;
    
    /**
     * 描述
     */
    public String desc;
    
    /**
     * 是否显示周期
     */
    public boolean showInterval=false;
    
    /**
	 * 送货时间
	 */
	public String deliveryTime;

}
