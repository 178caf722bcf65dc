/*
 * Holds the service endpoints as public static fields that are not final, so any code may reassign
 * one at run time and every later read sees the new value. Because the fields are static, they are
 * also reached through the subclass, but a field of the same name there would hide, not replace,
 * the one here. Most entries are JSON interfaces; some are H5 pages or script files.
 */
package com.jd.jalvadex.JalvaDexLibrary.common;

/**
 * Addresses of the app's services. The app reads them through its own
 * com.jd.jalvadex.common.URLConstant, which extends this class.
 */
public class URLConstant {

	// 商品批量查询：基础信息先到，价格等慢信息后到 (param itemIds, comma separated)
	public static String URL_COMMODITY = "http://app.market.example/api/item/getItemsBasic.xhtml";
	/**
	 * Queried on its own, after URL_COMMODITY.
	 */
	public static String URL_COMMODITY_SLOW = "http://app.market.example/api/item/getItemsPrice.xhtml";

	// 特权专享价 (param itemIds)
	public static String URL_EXCLUSIVE = "http://app.market.example/api/item/getExclusiveItems.xhtml";

	// 发现：店铺、全球购和团购商品
	public static String URL_DISCOVER_NEW = "http://app.market.example/api/discover/newDiscover.xhtml";
	// 团购商品的H5页面，后接商品码
	public static String URL_DISCOVER_NEW_PPY_PRODUCT = "http://m.shop.example/m2/ttj/tuan_detail.html?_wv=1&ic=";

	// 全球购：banner和推荐店铺是GBK的配置文件，推荐商品和店铺信息是接口
	public static String URL_GLOBAL_SHOP_BANNER = "http://www.shop.example/sinclude/app_globalshop_banner.js";
	/**
	 * A GBK script file like the banner, so its bytes must be decoded as GBK, not UTF-8.
	 */
	public static String URL_GLOBAL_SHOP_RECOMMEND_SHOP = "http://www.shop.example/sinclude/app_globalshop_shop.js";
	/**
	 * From here the group uses interfaces, not script files.
	 */
	public static String URL_GLOBAL_SHOP_RECOMMEND_PRODUCT = "http://app.market.example/api/globalshop/recommendItems.xhtml";
	public static String URL_GLOBAL_SHOP_GET_SHOPS_INFO = "http://app.market.example/api/globalshop/getShopsInfo.xhtml";

	// 拍照购：上传照片和类别，返回相似商品
	public static String URL_PHOTO_LIST_CATEGORY = "http://app.market.example/api/photoBuy/searchByPhoto.xhtml";

	// 虚拟商品订单和话费代金券
	public static String URL_VIRTUAL_ORDER_LIST = "http://app.market.example/api/virtual/orderList.xhtml";
	/**
	 * These virtual-order entries share one path prefix with the list above.
	 */
	public static String URL_VIRTUAL_ORDER_DETAIL = "http://app.market.example/api/virtual/orderDetail.xhtml";
	public static String URL_VIRTUAL_ORDER_CENCEL = "http://app.market.example/api/virtual/cancelOrder.xhtml";
	public static String URL_VIRTUAL_TICKET = "http://app.market.example/api/virtual/getTicket.xhtml";

	// 分销市场的H5页面
	public static String URL_DISTRIBUTION = "http://wd.shop.example/static/wxd/distribution.html";

	// 微店卖家工具，返回 {ret, err, ...}
	public static String URL_WXD_GET_USER_INFO = "http://wd.shop.example/wxd/user/getuserinfo";
	/**
	 * Every WXD entry below also replies in the {ret, err, ...} form, so one check of ret and err
	 * serves them all.
	 */
	public static String URL_WXD_SET_USER_INFO = "http://wd.shop.example/wxd/user/setuserinfo";
	public static String URL_WXD_SUBMIT_AUTH = "http://wd.shop.example/wxd/user/submitauth";
	public static String URL_WXD_BIND_CFT = "http://wd.shop.example/wxd/user/bindcft";
	public static String URL_WXD_CREATE_SHOP = "http://wd.shop.example/wxd/shop/createshop";
	public static String URL_WXD_GET_SHOP_INFO = "http://wd.shop.example/wxd/shop/getshopinfo";
	public static String URL_WXD_DECORATE_SHOP = "http://wd.shop.example/wxd/shop/decorateshop";
	public static String URL_WXD_GET_CATEGORY_LIST = "http://wd.shop.example/wxd/item/getcategorylist";
	public static String URL_WXD_GET_ITEM_LIST = "http://wd.shop.example/wxd/item/getitemlist";
	public static String URL_WXD_GET_ITEM_INFO = "http://wd.shop.example/wxd/item/getiteminfo";
	public static String URL_WXD_ADD_ITEM = "http://wd.shop.example/wxd/item/additem";
	public static String URL_WXD_UPDATE_ITEM = "http://wd.shop.example/wxd/item/updateitem";
	public static String URL_WXD_UPDATE_ITEM_STATE = "http://wd.shop.example/wxd/item/updateitemstate";
	public static String URL_WXD_UPLOAD_IMG = "http://wd.shop.example/wxd/img/uploadimg";
	public static String URL_WXD_ORDER_STATISTICS = "http://wd.shop.example/wxd/order/orderstatistics";
	public static String URL_WXD_ORDER_LIST = "http://wd.shop.example/wxd/order/orderlist";
	public static String URL_WXD_TRANSFER_LIST = "http://wd.shop.example/wxd/pay/transferlist";
	public static String URL_WXD_DATA_STATISTICS = "http://wd.shop.example/wxd/data/statistics";

}
