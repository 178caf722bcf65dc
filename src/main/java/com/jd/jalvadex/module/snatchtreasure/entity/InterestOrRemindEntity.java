package com.jd.jalvadex.module.snatchtreasure.entity;

/**
 * The reply to a follow or reminder request: code ("0" done, "311" needs SMS verification), the
 * message to show (tip) and the result text.
 */
public class InterestOrRemindEntity {

    public String code;
    public String tip;
    public String result;
}
