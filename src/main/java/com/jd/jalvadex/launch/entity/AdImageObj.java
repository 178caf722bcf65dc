/*
 * Plain holder for one advertisement image address, empty by default.
 */
package com.jd.jalvadex.launch.entity;

public class AdImageObj {
    /**
     * 广告图片地址
     */
    public String s1080 = "";
}
