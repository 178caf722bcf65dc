package com.jd.jalvadex.virtual.entity;

import com.jd.jalvadex.base.BaseEntity;

public class VirtualDetailItem extends BaseEntity {
	public	long	id;
	public	long		fdealId;//int64	交易单号
	public	String		fdealCreateTime;//string	订单快照时间
	public	long		fbuyerUin;//	int64	买家拍拍号
	public	String		fbuyerName;//string	买家拍拍昵称
	public	long		fsellerUin;//	int64	卖家拍拍号
	public	String		fsellerName;//	string	卖家拍拍昵称
	public	String		fitemId;//	string	商品ID
	public	String		fitemSkuId;//string	SKUID
	public	long		fitemClass;//	int64	商品或SKU大类
	public	String		fitemName;//	string	商品名称
	public	String		fitemLogo;//	string	商品logo
	public	long		fitemPrice;//	int64	交易价格
	public	long		fitemOriginalPrice;//	int64	商品吊牌价
	public	int			fdealItemCount;//	int32	购买数量
	public	String		fitemAttrOptionValue;//	String	选中的sku属性显示：颜色：红色，尺码：L
	public   int         fitemType;//   int32商品类型 0-普通实体商品, 1-虚拟商品, 2-充值商品
	public   int         fisAutoSendItem;//  int32 是否自动发货 0：否，1：是
	public   String      fitemLocalCode;//  string本地码
	public   String      fstockLocalCode;// string库存系统内部编码
}
