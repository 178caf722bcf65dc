/*
 * Plain holder of channel and promotion identifiers, one public String per source, each starting
 * as an empty string rather than null.
 */
package com.jd.jalvadex.common;

public class Channel {
    public String market = "";
    /**腾讯投放vid**/
    public String gdt_vid = "";
    /**腾讯广点通**/
    public String qz_gdt = "";
    /**腾讯快递单号**/
    public String qz_express = "";
    /** 京东pop标识**/
    public String jd_pop = "";

    /**PPStore**/
    public String pps = "";
    /**老石器**/
    public String wid = "";
    /**官网推广**/
    public String pprd_p = "";
}
