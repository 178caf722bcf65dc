/*
 * Response wrapper: errCode, retCode and msg start empty, while the GchoiceData payload starts
 * null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

public class GchoiceObj extends BaseEntity {

    public String errCode = "";
    public String retCode = "";
    public String msg = "";
    public GchoiceData data = null;
}
