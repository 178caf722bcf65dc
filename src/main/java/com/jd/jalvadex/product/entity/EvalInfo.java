/*
 * Plain data holder for a single evaluation record; the time fields, buyerUin and price are long,
 * unlike the int flags.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

public class EvalInfo extends BaseEntity{
	public int buyerEvalLevel;
	public long buyerEvalTime;
	public String buyerExplain;
	public String buyerLogo;
	public String buyerNickName;
	public long buyerUin;
	public long evalCreateTime;
	public int paytype;
	public long price;
}
