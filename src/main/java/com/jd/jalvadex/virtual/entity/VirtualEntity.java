package com.jd.jalvadex.virtual.entity;

import java.io.Serializable;

public class VirtualEntity implements Serializable {
	public	long		fdealId;//	int64	交易单号
	public	String		fdealCreateTime;//		订单快照时间
	public	long		fsellerUin;//	int64	卖家拍拍号
	public	String		fsellerName;//	String	卖家昵称
	public	long		fbuyerUin;//	int64	买家拍拍号
	public	int			fdealType;//	int32	交易类型
	public	String		frechargeAccount; //String	充值账户
	public	long		fdealPayFeeTotal;//	int64	交易金额
	public	String		fitemId;//	String	商品拍拍ID或充值商品ID
	public	String		fitemName;//	String	商品、SKU名称或充值商品名称
	public	String 		fitemSkuId;
	public 	String 		fitemLogo;//	String	商品logo
	public	long		fitemPrice;//	int64	交易价格
	public	int			fdealItemCount;//	int32	购买数量
	public 	int         fdealState;//;//	int32	交易状态
	public int	        fdealPayType;//	int32	支付方式
}
