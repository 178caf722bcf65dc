/*
 * Holds seller identity, verification, deposit and payment-account fields, all kept as strings,
 * including the flag-like is* fields.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

public class WxdSellerInfo extends BaseEntity {

	public String identity;
	public String isDepositPaid;
	public String realname;
	public String mobile;
	public String iswxdseller;
	public String isppseller;
	public String authprocstate;
	public String authphotourl;
	public String rejectreason;
	public String iscftuser;
	public String cftaccount;
	public String uin;

}
