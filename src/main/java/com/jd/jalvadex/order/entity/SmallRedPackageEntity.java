/*
 * Holds string fields for a shared red packet: values, packet id, signature, sharer and viewer
 * ids, card id, access token and timestamp.
 */
package com.jd.jalvadex.order.entity;

import com.jd.jalvadex.base.BaseEntity;

public class SmallRedPackageEntity extends BaseEntity {
	
 public String faceValue;
 public String totalValue;
 public String packetId;
 public String signature;

	 public String shareUin; 
	 public String shareopenid;
	 public String openid;//当前登陆者的openid
	 public String shareAvatarLink;
							
 public String couponflag;
 	public String card_id;
 	
 	public String accessToken;
 	public String timestamp;

}
