/*
 * Holds one message row's display fields: date, type, picture URL and text.
 */
package com.jd.jalvadex.member.message;

import com.jd.jalvadex.base.BaseEntity;

public class MessageEntity extends BaseEntity {

    public String date;
    public String messageType;
    public String pic_url;
    public String msgContent;
}
