/*
 * Bundles three product lists of PanicBuyingObj, BuyCheapObj and GoodProductObj; each starts null,
 * so check before use.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class PackageObj extends BaseEntity {
	public ArrayList<PanicBuyingObj> miaosha;//秒杀商品列表
	public ArrayList<BuyCheapObj> paipianyi;//拍便宜
	public ArrayList<GoodProductObj> shangou;//抢购
}
