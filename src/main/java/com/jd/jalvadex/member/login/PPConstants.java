/*
 * Holds constants for the shopping screens: intent extra keys; payment, shipping, shop and goods
 * type codes; startActivityForResult request codes; Handler message codes; search display
 * settings; and relative request paths. There is no logic here. Callers compare these values
 * against intents, preferences and server data, so each value's type (String or int) and exact
 * text matter as much as its name.
 */
package com.jd.jalvadex.member.login;

/**
 * Shared intent keys, codes and relative URLs for the Jalvadex screens. Values are keys read
 * elsewhere, so changing one breaks whoever reads it.
 */
public class PPConstants {
    /**
     * Extras are matched by exact key text, so two keys must not share a value, or one screen's
     * extra would overwrite another's in the same Intent.
     */
    public static final String ADDR_IF_NEED_BOOKMARK = "need_bookmark";
    public static final String IF_NEED_RESULT = "need_result";
	public static final String INTENT_LIST_POS = "list_position";
    public static final String INTENT_TOPIC_ID = "topic_id";
    public static final String INTENT_ORDER_STRING = "order_string";
    public static final String INTENT_PAY_TYPE_STRING = "pay_type_str";
    public static final String INTENT_ORDER_FROM_TYPE = "order_from_type";
    /**
     * The deal keys use camelCase text, so readers must use these constants rather than retyping
     * the text in another style.
     */
    public static final String INTENT_DEAL_STATE = "dealState";
    public static final String INTENT_DEAL_CODE = "dealCode";
    public static final String INTENT_DEAL_EVAL = "dealEval";
    public static final String INTENT_CONFIRM_DEAL_RESULT = "confirm_deal_result";
    /**
     * Unlike most keys this one is upper case, and extras are case-sensitive, so it must be read
     * with exactly this text.
     */
    public static final String INTENT_ADDRESS = "PAY_ADDRESS";
    public static final String DEFAULT_SELECTED_ADDRESS_ID = "default_selected_id";
    /**
     * Payment types are the Strings "0" to "2", not ints, so compare them with equals:
     * "0".equals(0) is false.
     */
    public static final String PAY_TYPE_ONLINE = "0";
    public static final String PAY_TYPE_COD = "1";
    public static final String PAY_TYPE_WX = "2";
    /**
     * A display name for the payment channel, not a type code.
     */
    public static final String PAY_NAME_TEN_PAY = "财付通";
    public static final int PRICE_TYPE_NORMAL = 0;
    /**
     * Order sources are the ints 1 and 2; neither uses 0, so an int extra read with a default of 0
     * can be told apart from both.
     */
    public static final int FROM_CART_TYPE = 1;
    public static final int FROM_DETAIL_TYPE = 2;
    /**
     * Navigation keys are matched by exact text, so their spelling must stay as it is.
     */
    public static final String NAVIGATIONKEY = "navigatioin_key";
    public static final String NAVIGATIONVALUE = "navigatioin_value";
    public static final String NAVIGATIONZKEY1 = "zkey1";
    public static final String NAVIGATIOPAGID = "navigatioin_PAGID";
    /**
     * Shop types are the Strings "0" and "1", in the same string-code style as the payment types.
     */
    public static final String SHOP_TYPE_JALVADEX = "0";
    public static final String SHOP_TYPE_QQ_SHOP = "1";
    // 商品类型
    public static final int VOUCHER_TYPE = 4; // 点卷、Q币等简单支付商品
    /**
     * Goods types run from 1 to 4 but are not declared in order: ALL_COD 1, ALL_ONLINE 2, MIXED 3,
     * VOUCHER 4.
     */
    public static final int MIXED_TYPE = 3; // 混合类型
    public static final int ALL_COD_TYPE = 1; // 全货到付款
    public static final int ALL_ONLINE_TYPE = 2; // 全网上支付
    // 请求码
    public static final int REQ_CODE_CHOOSE_ADDRESS = 111;
    /**
     * Request codes cover 111 to 118 plus 1000, and each is distinct, so onActivityResult can tell
     * which launched screen is returning; a new code must avoid all of them.
     */
    public static final int REQ_CODE_CHOOSE_CATEGORY = 118;
    public static final int REQ_CODE_CHOOSE_PROPERTY = 112;
    public static final int REQ_CODE_IM_BUY_LOGIN = 114;
    public static final int REQ_CODE_LOGIN = 115;
    public static final int REQ_CODE_ADD_CART_LOGIN = 113;
    public static final int REQ_CODE_ADD_FAV_LOGIN = 116;
    public static final int REQ_CODE_QUERY_LOGISTIC = 117;
    public static final int REQ_CODE_CHOOSE_SHIP = 1000;
    //初始tabIndex
    public static final String INTENT_INIT_TAB = "init_tab_index";
    //跳转目标Activity
    public static final String INTENT_TARGET_ACTIVITY = "target_activity";
    //物流公司code
    public static final String INTENT_LATEST_LOGISTIC = "latest_logistic";
    
    // 类目consts
    public static final String SEARCH_LABEL_FOR_ALL = "全部";
    // 消息传递
    public static final String INTENT_RECEIVER_ADDR = "receiverAddress";
    /**
     * Keys for passing one item's fields (code, price, stock attributes, upload time, picture,
     * seller, name, count) between screens.
     */
    public static final String INTENT_CONTACT_NAME = "contact_name";
    public static final String INTENT_ITEM_CODE = "itemCode";
    public static final String INTENT_ITEM_PRICE = "itemPrice";
    public static final String INTENT_ITEM_STOCKATTR = "itemStockAttr";
    public static final String INTENT_ITEM_UPLOADTIME = "itemUploadTime";
    public static final String INTENT_ITEM_PIC = "itemPicUrl";
    public static final String INTENT_SELLER_UIN = "sellerUin";
    public static final String INTENT_ITEM_NAME = "itemName";
    public static final String INTENT_ITEM_SNAP_ADDRESS = "itemSnapAddress";
    public static final String INTENT_ITEM_NUM = "itemNum";
    public static final String INTENT_CHOOSED_PROS = "pp_search_chosed_props";
    public static final String INTENT_INTENT = "intent_intent_key";
    public static final String INTENT_COMDYS_TYPE = "comdys_type";
    public static final String INTENT_ITEM_LIST_STRING = "item_list_str";
    public static final String INTENT_SHIP_FEE = "shipFee";
    public static final String INTENT_SHIP_TYPE = "shipType";
    public static final String INTENT_SHIP_MAIL_PRICE = "mailPrice";
    public static final String INTENT_SHIP_EMS_PRICE = "emsPrice";
    public static final String INTENT_SHIP_EXPRESS_PRICE = "expressPrice";
    /**
     * Shipping types are the ints 1 to 3 and pair by number with the SHIP_NAME labels below: 1
     * normal, 2 express, 3 EMS.
     */
    public static final int SHIP_TYPE_NORMAL = 1;
    public static final int SHIP_TYPE_EXPRESS = 2;
    public static final int SHIP_TYPE_EMS = 3;
    public static final String SHIP_NAME_NORMAL = "平邮";
    public static final String SHIP_NAME_EXPRESS = "快递";
    public static final String SHIP_NAME_EMS = "EMS";
    public static final String SHIP_FEE_FREE = "免运费";
    public static final String SHIP_RULE_TYPE_DEFAULT = "默认";
    public static final String SHIP_RULE_TYPE_SAME_CITY = "同城";
    public static final String INTENT_COUPON_TYPE = "coupon_type";
    // 搜索
    public static final String INTENT_SEARCH_KEYWORD = "pp_search_keyword"; // intent连接查询关键字
    public static final String INTENT_SEARCH_LOCATION = "search_location"; // 前一个界面的location(search_location)
    public static final String INTENT_SEARCH_CONDITION = "pp_search_condition";
    public static final String INTENT_SEARCH_PROPS = "pp_search_props";
    public static final String INTENT_SEARCH_PATHS = "pp_search_path";
    public static final String INTENT_SEARCH_CHILDREN_CLUSTERS = "pp_search_children_clusters";
    public static final String INTENT_SEARCH_BROTHER_CLUSTERS = "pp_search_brother_clusters";
    public static final String INTENT_SEARCH_RESULT_DISPLAY_GRID = "pp_search_display_grid";
    // make order 参数
    public static final String STATE_MAKE_ORDER = "pp_make_order";
    public static final String STATE_MAKE_ORDER_PARTLY_FAIL = "order_partly_fail";
    
    // make order params
    public static final String ITEM_BUYER_REMARK = "itemBuyerRemark";
    public static final String INTENT_MAKE_ORDER_PRESENTS = "pp_make_order_presents";
    public static final String INTENT_NAVIGATION_VERSION = "pp_nav_version";
    
    // shop
    public static final String INTENT_SHOP_ORDER_TYPE = "shop_order_type";
    public static final String INTENT_SHOP_DISPLAY_TYPE = "shop_display_type";
    public static final String INTENT_SHOP_ID = "shop_id";
    
    /**
     * These Handler message codes 111 to 113 reuse the numbers of three request codes. They do not
     * clash, because message codes and request codes are delivered through separate channels.
     */
    public static final int MSG_PP_CART_TOAST = 111;
    public static final int MSG_START_INPUT = 112;
    public static final int MSG_CHOOSE_LOCATION = 113;
    
    public static final String SEARCH_DISPLAY_STYLE_SP_NAME = "search_result_display_style";
    
    public static final String SEARCH_DISPLAY_STYLE_NAME = "mDisplayStyle";
    public static final String SEARCH_RESULT_FILTER_JALVADEX = "mFilterJalvadex";
    /**
     * Display styles are the ints list 1 and grid 2; 0 matches neither, so a value that was never
     * set can be told apart.
     */
    public static final int SEARCH_DISPLAY_STYLE_GRID = 2;
    public static final int SEARCH_DISPLAY_STYLE_LIST = 1;
    
    /**
     * The key "order" differs from INTENT_ORDER_STRING's "order_string", so the two extras do not
     * overwrite each other.
     */
    public static final String ORDER = "order";
    
    /**
     * Paths are relative, with no leading slash. URL_TEMPLATE already ends in "?", so query
     * parameters follow it directly, e.g. URL_TEMPLATE + "a=1" gives "template.xhtml?a=1".
     */
    public static final String URL_TEMPLATE = "template.xhtml?";
    public static final String URL_SEARCH = "s/list.xhtml"; // 搜索;
    public static final String URL_ADDR_LIST = "recvaddr/list.xhtml"; // 收货地址列表;
    public static final String URL_ADDR_ADD = "recvaddr/add.xhtml"; // 新增收货地址；
    public static final String URL_ADDR_UPDATE = "recvaddr/update.xhtml"; // 修改收货地址；
    public static final String URL_ADDR_DELETE = "recvaddr/del.xhtml"; // 删除收货地址；
    public static final String URL_CONFIRM_DEAL = "cart/confirmOrder.xhtml"; // 确认订单；
    public static final String URL_CONFIRM_DEAL_V2 = "cart/confirmOrderV2.xhtml"; // 确认订单V2；
    public static final String URL_MAKE_DEAL = "cart/makeOrder.xhtml"; // 去结算；
    public static final String URL_SHOP_NAME = "shop/getShopName.xhtml";// 查询店铺名称；
    public static final String URL_SUBMIT_DEAL = "deal/submitV2Order.xhtml"; //提交订单；
    public static final String URL_ADD_CART = "cart/addCmdy.xhtml";// 加入购物车；
    public static final String URL_CFMRECV_TOKEN = "pay/getCfmRcvTkApi.xhtml";// 获取确认收货token；
    public static final String URL_CFMRECV_DEAL = "deal/cfmRecv.xhtml";// 确认收货；
    public static final String URL_QUERY_PROM = "promote/queryPromote.xhtml";// 查询商品促销；
    public static final String URL_COD_QUERY = "shippingfee/getCod.xhtml";// 查询订单是否有货到付款信息；
    public static final String URL_DEAL_EVAL = "deal/makeEval.xhtml";// 评论；
    public static final String URL_DELETE_CART = "cart/rmvCmdy.xhtml";// 删除购物车；
    public static final String URL_MODIFY_CART = "cart/modifyCmdy.xhtml";// 修改购物车商品数量；
    public static final String URL_VIEW_CART = "cart/viewCmdy.xhtml";// 购物车列表查询；
    public static final String URL_VIEW_CART_NUM = "cart/viewCmdyNum.xhtml";// 购物车商品数量查询；
    public static final String URL_GET_MERGE_TOKEN = "pay/gettksApi.xhtml";// 混合订单token获取；
    public static final String URL_GET_SHOP_ACTIVE = "market/getActive.xhtml";// 获取店铺活动；
    public static final String URL_GET_SUBSCR_INFO = "subscribe/fetchSubscribe.xhtml";// 获取订阅信息；
    public static final String URL_UPDATE_SUBSCR_INFO = "subscribe/updateSubscribe.xhtml";// 更新订阅设置；
    
    // 优惠券类型
    public static final int SHOP_COUPON_TYPE = 2; // 店铺优惠券
    
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String TENPAY_SOURCE = "m_jalvadex_android";
    /**
     * Recharge indexes are the Strings "0" to "2", declared out of order: mobile 0, QQ service 1,
     * game 2.
     */
    public static final String GAME_RECHARGE_INDEX = "2";
    public static final String MOBILE_RECHARGE_INDEX = "0";
    public static final String QQ_SERVICE_RECHARGE_INDEX = "1";
    //用户信用等级阈值
    public static int [] SHOP_LEVEL = {1,5,11,21,41,101,301,1001,3001,5001,10001,20001,50001,100001,200001,500001,1000001,2000001,5000001,10000001};
    
    //默认地区
    public static final String DEFAULT_REGION_ID = "28";
}
