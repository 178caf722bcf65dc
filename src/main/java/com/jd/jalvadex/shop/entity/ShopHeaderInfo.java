package com.jd.jalvadex.shop.entity;

import com.jd.jalvadex.base.BaseEntity;

/**
 * Shop header data. Levels, scores and evaluation counts are ints, but goodEvalRate and property
 * are kept as strings.
 */
public class ShopHeaderInfo extends BaseEntity {

	// 店铺名称
	public String shopName;
//	等级类型，数值
	public int sellerCredit;
	// 卖家类型
	public int shopType;
	//开店时间
	public String regTime;
	// 销售主营
	public String mainBusiness;
	//处置状态
	public String dealOff;
	public int sellerLocation;
	// uin号
	public String sellerUin;
	// 卖家商标或logo地址
	public String logo;
	// 商品数量
	public int itemCountOnSale;

	
	// --------------------------下面是强制DSR信息
	public String property;
	
	//累计等级信息
	public int sellerLevelCount; //累计等级
	
	// 商品与描述相符度
	public int goodDescriptionMatch;
	// 服务态度
	public int attitudeOfService;
	// 发货速度
	public int speedOfDelivery;

	// --------------------------下面是强制服务信息
	public int guaranteeCompensation;
	//联系方式
	public String telephoneBefore;
	//手机号
	public String mobileNo;

	// --------------------------下面是信誉评价
	//好、中、差评价条数
	public int goodEval;
	/**
	 * totalEval is stored as its own field and is not computed from these counts.
	 */
	public int normalEval;
	public int badEval;
	//好评率
	public String goodEvalRate;
	//总评论数
	public int totalEval;
}
