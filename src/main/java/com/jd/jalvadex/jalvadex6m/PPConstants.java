/*
 * Holds the shared string and int constants of the shop module: payment and shop type codes,
 * shipping names and type numbers, Intent extra keys, activity request codes, handler message
 * codes, search preference names, a shop level table and relative server paths. Nothing here is
 * computed. Callers compare against these values or pass them along. A changed value must
 * therefore still match whatever the other side of an Intent, a stored preference or a server
 * response uses.
 */
package com.jd.jalvadex.jalvadex6m;

public class PPConstants {


	/**
	 * Payment type codes are the strings "0", "1" and "2", not ints, so they must be compared with
	 * equals. ShipInfo.fromJSONObject defaults a missing payType to "0", the same value as
	 * PAY_TYPE_ONLINE.
	 */
	public static final String PAY_TYPE_ONLINE = "0";
	public static final String PAY_TYPE_COD = "1";
	public static final String PAY_TYPE_WX = "2";

	
	// 拍拍
	public static final String SHOP_TYPE_JALVADEX = "0";
	// qq的是1
	public static final String SHOP_TYPE_QQ_SHOP = "1";
	
	
	/**
	 * Rule types are held as literal Chinese text, so anything matched against them has to be the
	 * exact same characters.
	 */
	public static final String SHIP_RULE_TYPE_DEFAULT = "默认";
	public static final String SHIP_RULE_TYPE_SAME_CITY = "同城";
	
	/**
	 * Shipping names pair by suffix with the SHIP_TYPE numbers below: NORMAL with 1, EXPRESS with
	 * 2 and EMS with 3.
	 */
	public static final String SHIP_NAME_NORMAL = "平邮";
	public static final String SHIP_NAME_EXPRESS = "快递";
	public static final String SHIP_NAME_EMS = "EMS";
	
	/**
	 * Int codes for the same three shipping ways, in the same order as the names above.
	 */
	public static final int SHIP_TYPE_NORMAL = 1;
	public static final int SHIP_TYPE_EXPRESS = 2;
	public static final int SHIP_TYPE_EMS = 3;
	
	public static final int PRICE_TYPE_NORMAL = 0;
	/**
	 * FROM_CART_TYPE (1) and FROM_DETAIL_TYPE (2) are distinct values. PRICE_TYPE_NORMAL (0)
	 * belongs to a separate set and shares no number with them.
	 */
	public static final int FROM_CART_TYPE = 1;
	public static final int FROM_DETAIL_TYPE = 2;

	/**
	 * Display text for a free-shipping fee. Like the rule types, it is literal Chinese text.
	 */
	public static final String SHIP_FEE_FREE = "免运费";
	/**
	 * 选择包邮方式
	 */
	public static final int REQ_CODE_CHOOSE_SHIP = 1000;

	
	/**
	 * 拍拍默认选择的地区
	 */
	public static final String DEFAULT_REGION_ID = "28";
	/**
	 * 传递选中地址Id的key
	 */
	public static final String DEFAULT_SELECTED_ADDRESS_ID = "default_selected_id";
	/**
	 * 传递收货人地址的key
	 */
	public final static String INTENT_RECEIVER_ADDR = "receiverAddress";
	/**
	 * 联系人信息
	 */
	public final static String INTENT_CONTACT_NAME = "contact_name";
	/**
	 * 商品上传时间 的KEY
	 */
	public final static String INTENT_ITEM_UPLOADTIME = "itemUploadTime";
	
	public final static String INTENT_CONFIRM_DEAL_RESULT = "confirm_deal_result";
	
	public final static String INTENT_ORDER_STRING = "order_string";
	public final static String INTENT_PAY_TYPE_STRING = "pay_type_str";
	public final static String INTENT_ITEM_LIST_STRING = "item_list_str";
	/**
	 * 传递订单选择的地址id
	 */
	public final static String INTENT_ADDRESS = "PAY_ADDRESS";
	/**
	 * 传递订单选择的运送方式
	 */
	public final static String INTENT_SHIP_EXPRESS_PRICE = "expressPrice";
	/**
	 * These keys, together with "expressPrice" above, are spelled the same as the itemBO JSON
	 * fields that PPGoodsDetailsJsonResult reads into mailPrice, expressPrice and emsPrice.
	 */
	public final static String INTENT_SHIP_EMS_PRICE = "emsPrice";
	public final static String INTENT_SHIP_MAIL_PRICE = "mailPrice";
	public final static String INTENT_SHIP_TYPE = "shipType";
	public final static String INTENT_SHIP_FEE = "shipFee";
	// 评价订单
	public final static String INTENT_DEAL_EVAL = "dealEval";
	public final static String INTENT_DEAL_STATE = "dealState";
	public final static String INTENT_DEAL_CODE = "dealCode";
	/**
	 * 商品code的KEY
	 */
	public final static String INTENT_ITEM_CODE = "itemCode";
	/**
	 * "itemName", "itemPrice" and "sellerUin" also match itemBO field names read by
	 * PPGoodsDetailsJsonResult. "itemPicUrl" and "itemStockAttr" do not.
	 */
	public final static String INTENT_ITEM_NAME = "itemName";
	public final static String INTENT_ITEM_PRICE = "itemPrice";
	public final static String INTENT_ITEM_PIC = "itemPicUrl";
	public final static String INTENT_ITEM_STOCKATTR = "itemStockAttr";
	public final static String INTENT_ITEM_SNAP_ADDRESS = "itemSnapAddress";
	public final static String INTENT_SELLER_UIN = "sellerUin";
	
	public final static String INTENT_ITEM_NUM = "itemNum";
	public final static String ITEM_BUYER_REMARK = "itemBuyerRemark";
	
	public final static String SEARCH_LABEL_FOR_ALL = "全部";
	
	public final static String NAVIGATIONKEY="navigatioin_key";//用于存正式if传递过来的json
	public final static String NAVIGATIOPAGID="navigatioin_PAGID";//用于存pagid
	public final static String NAVIGATIONVALUE="navigatioin_value";//用于存测试的if传递过来的json
	public final static String NAVIGATIONZKEY1="zkey1";//用于存正式if传递过来的json里面的zkey1的数值
	/**
	 * Keys 98 to 101 are stored lowercase with the navigatioin_ spelling as written. Anything
	 * reading them must use these exact strings.
	 */
	public final static String INTENT_NAVIGATION_VERSION = "pp_nav_version";
	
	//Intent传递参数
	public final static String INTENT_INTENT = "intent_intent_key";
	public final static String INTENT_COUPON_TYPE = "coupon_type";
	public final static String INTENT_COMDYS_TYPE = "comdys_type";
	public final static String INTENT_LIST_POS = "list_position";
	
	public final static String ORDER = "order";
	
	public static final int SHOP_COUPON_TYPE = 2;

	
	// 腾讯开放平台申请的应用id
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	//财付通请求参数:来源标识码，商户分配
	public static final String TENPAY_SOURCE = "m_jalvadex_android";
	//微信所需的APPID
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	//财付通支付名称
	public static final String PAY_NAME_TEN_PAY = "财付通";
	//充值首页Index
	public static final String MOBILE_RECHARGE_INDEX = "0";
	/**
	 * Recharge tab indexes are strings "0", "1" and "2", in the order mobile, QQ service, game.
	 */
	public static final String QQ_SERVICE_RECHARGE_INDEX = "1";
	public static final String GAME_RECHARGE_INDEX = "2";
	//用于打开商品详情，是否需要bookmark
	public static final String ADDR_IF_NEED_BOOKMARK = "need_bookmark";
    public static final String IF_NEED_RESULT = "need_result";
    
    public static final String INTENT_TOPIC_ID = "topic_id";
	
    /**
     * Request codes run from 0x6f to 0x76 (111 to 118) and are all distinct, so a result handler
     * can tell them apart. CHOOSE_CATEGORY takes 0x76 and sits out of numeric order.
     * REQ_CODE_CHOOSE_SHIP uses 1000, outside this range.
     */
    public static final int REQ_CODE_CHOOSE_ADDRESS = 0x6f;
    public static final int REQ_CODE_CHOOSE_PROPERTY = 0x70;
    public static final int REQ_CODE_CHOOSE_CATEGORY = 0x76;
    public static final int REQ_CODE_ADD_CART_LOGIN = 0x71;
    public static final int REQ_CODE_IM_BUY_LOGIN = 0x72;
    public static final int REQ_CODE_LOGIN = 0x73;
    public static final int REQ_CODE_ADD_FAV_LOGIN = 0x74;
    public static final int REQ_CODE_QUERY_LOGISTIC = 0x75;
    /**
     * Message codes reuse 0x6f, 0x70 and 0x71, the same numbers as three request codes above. They
     * only stay distinct as long as the two sets are never handled in the same place.
     */
    public static final int MSG_PP_CART_TOAST = 0x6f;
    public static final int MSG_START_INPUT = 0x70;
    public static final int MSG_CHOOSE_LOCATION = 0x71;
    public static final int VOUCHER_TYPE = 4;
    //订单及状态   
    public static final String  STATE_MAKE_ORDER_PARTLY_FAIL = "order_partly_fail";
    public static final String INTENT_MAKE_ORDER_PRESENTS = "pp_make_order_presents";
    public static final String INTENT_SEARCH_BROTHER_CLUSTERS = "pp_search_brother_clusters";
    public static final String INTENT_SEARCH_CHILDREN_CLUSTERS = "pp_search_children_clusters";
    public static final String STATE_MAKE_ORDER = "pp_make_order";
    public static final String INTENT_ORDER_FROM_TYPE = "order_from_type";
    
   
    
    //搜索结果部分
    public static final String INTENT_SEARCH_CONDITION = "pp_search_condition";
    /**
     * Search keys share the "pp_search_" prefix, except INTENT_INIT_TAB. INTENT_CHOOSED_PROS is
     * stored as "pp_search_chosed_props", spelled as written.
     */
    public static final String INTENT_SEARCH_PATHS = "pp_search_path";  
    public static final String INTENT_SEARCH_KEYWORD = "pp_search_keyword";
    public static final String INTENT_SEARCH_PROPS = "pp_search_props";
    public static final String INTENT_SEARCH_RESULT_DISPLAY_GRID = "pp_search_display_grid";
    public static final String INTENT_CHOOSED_PROS = "pp_search_chosed_props";
    public static final String INTENT_INIT_TAB = "init_tab_index";
    /**
     * The first name here is the store name. FILTER_JALVADEX and DISPLAY_STYLE_NAME are the entry
     * names within it, and the display style takes the value LIST 1 or GRID 2.
     */
    public static final String SEARCH_DISPLAY_STYLE_SP_NAME = "search_result_display_style";
    public static final String SEARCH_RESULT_FILTER_JALVADEX = "mFilterJalvadex";
    public static final String SEARCH_DISPLAY_STYLE_NAME = "mDisplayStyle";
    public static final int SEARCH_DISPLAY_STYLE_LIST = 1;
    public static final int SEARCH_DISPLAY_STYLE_GRID = 2;
    
  //定位部分
    public static final String INTENT_SEARCH_LOCATION = "search_location";
  //二级页面部分
	public static final String INTENT_SHOP_ID = "shop_id";
	public static final String INTENT_SHOP_ORDER_TYPE = "shop_order_type";
	public static final String INTENT_SHOP_DISPLAY_TYPE = "shop_display_type";
  //商品详情部分 
	public static final String INTENT_TARGET_ACTIVITY = "target_activity";
   //最新物流信息
	public static final String INTENT_LATEST_LOGISTIC = "latest_logistic";
    
    /**
     * Twenty values in strictly ascending order, from 1 up to 10000001. The array is static but
     * not final.
     */
    public static int[] SHOP_LEVEL = new int[]{ 
        1, 5, 11, 21, 41, 101, 301, 1001, 3001,
        5001, 10001, 20001, 50001, 100001, 200001,
        500001, 1000001, 2000001, 5000001, 10000001};
    
	/*拍拍搜索地址*/
	public final static String URL_SEARCH = "s/list.xhtml";
	/*拍拍的专题活动地址*/
	public final static String URL_QUERY_PROM = "promote/queryPromote.xhtml";
	/*拍拍的模板地址*/
	public final static String URL_TEMPLATE = "template.xhtml?";
	/*拍拍的购物车地址*/
	public final static String URL_VIEW_CART = "cart/viewCmdy.xhtml";
	/**
	 * Like the search, promote and template paths above, every URL constant is a relative path
	 * with no leading slash. URL_TEMPLATE is the only one ending in "?", ready for query
	 * parameters to be appended directly.
	 */
	public final static String URL_VIEW_CART_NUM = "cart/viewCmdyNum.xhtml";
	public final static String URL_ADD_CART = "cart/addCmdy.xhtml";
	public final static String URL_MODIFY_CART = "cart/modifyCmdy.xhtml";
	public final static String URL_DELETE_CART = "cart/rmvCmdy.xhtml";
	/*提交订单*/
	public final static String URL_SUBMIT_DEAL = "deal/submitV2Order.xhtml";

	/*下单地址*/
	public final static String URL_MAKE_DEAL = "cart/makeOrder.xhtml";
	/*获取合并支付的tokendid地址*/
	public final static String URL_GET_MERGE_TOKEN = "pay/gettksApi.xhtml";

    public final static String URL_GET_SHOP_ACTIVE = "market/getActive.xhtml";
	
	public final static String URL_UPDATE_SUBSCR_INFO = "subscribe/updateSubscribe.xhtml";
	
	public final static String URL_GET_SUBSCR_INFO = "subscribe/fetchSubscribe.xhtml";
	
	/*确认收货相关地址*/
	public final static String URL_CFMRECV_TOKEN = "pay/getCfmRcvTkApi.xhtml";
	public final static String URL_CFMRECV_DEAL = "deal/cfmRecv.xhtml";
	public final static String URL_DEAL_EVAL = "deal/makeEval.xhtml";
	public final static String URL_CONFIRM_DEAL = "cart/confirmOrder.xhtml";
	/**
	 * The original and V2 confirm-order paths sit side by side under cart/, so callers choose the
	 * version by which constant they use.
	 */
	public final static String URL_CONFIRM_DEAL_V2 = "cart/confirmOrderV2.xhtml";
	/*获取COD地址*/
	public final static String URL_COD_QUERY = "shippingfee/getCod.xhtml";
	public final static String URL_SHOP_NAME = "shop/getShopName.xhtml";
	
	/*拍拍收获地址*/
	public final static String URL_ADDR_UPDATE = "recvaddr/update.xhtml";
	/**
	 * Receiver address update, delete, add and list all live under recvaddr/.
	 */
	public final static String URL_ADDR_DELETE = "recvaddr/del.xhtml";
	public final static String URL_ADDR_ADD = "recvaddr/add.xhtml";
	public final static String URL_ADDR_LIST = "recvaddr/list.xhtml";
}
