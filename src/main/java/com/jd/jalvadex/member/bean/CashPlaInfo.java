/*
 * Serializable holder for one cash-out view, with public fields only: a 1-or-2 permission flag,
 * the user name, the amount as a display string, a begin and end time as longs, and a state
 * string.
 */
package com.jd.jalvadex.member.bean;

import java.io.Serializable;

/**
 * 京拍币套现信息
 * 
 */
public class CashPlaInfo implements Serializable {

    private static final long serialVersionUID = 8556100444320198439L;

    /**
     * 套现标志 1可以 2 不可
     */
    public int flag;

    /**
     * 用户姓名
     */
    public String name;

    /**
     * 京拍币数量UI展示
     */
    public String price;

    /**
     * 当前时间
     */
    public long beginTime;
    
    /**
     * 当前月的最后一刻
     */
    public long endTime;
    
    /**
     * 套现状态
     */
    public String state;

}
