/*
 * Gathers the app's shared constants: dialog and activity request identifiers, intent and JSON
 * keys, table and column names for three local recharge tables, defaults for HTTP requests, and a
 * map that turns numeric server error codes into user-facing Chinese messages. Every field is
 * static and final. The one exception to fixed content is ERR_MSG, a plain HashMap that the static
 * initializer fills once when the class is first loaded.
 */
package com.jd.jalvadex.jalvadex6m;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 *
 */
public class Constant {

    public static final String BUNDLE_KEY_FOR_CHOOSE_ADDRESS = "addressInfoBean";

    /** 系统提示框标识 */
    public final static int DIALOG_PROGRESS = 0;
    /**
     * With DIALOG_PROGRESS these ids run from 0 through 5 with no gaps, so a new dialog kind needs
     * the next free number, 6, to stay distinct from the others.
     */
    public final static int DIALOG_SERVICE_UNAVALIABLE = 1;
    public final static int DIALOG_CUSTOM = 2;
    public final static int DIALOG_INFO = 3;
    public final static int DIALOG_YESNO = 4;
    public final static int DIALOG_REFRESH = 5;

    public static final int REQ_CODE_CHOOSE_ADDRESS = 100110;
    /**
     * These request codes derive from REQ_CODE_CHOOSE_ADDRESS (100110). Pay type is 100109, edit
     * address 100111, ship date 100112 and ship time 100113, so changing the base moves all five
     * together and keeps them distinct.
     */
    public static final int REQ_CODE_CHOOSE_PAYTYPE = REQ_CODE_CHOOSE_ADDRESS - 1;
    public static final int REQ_CODE_EDIT_ADDRESS = REQ_CODE_CHOOSE_ADDRESS + 1;
    public static final int REQ_CODE_CHOOSE_SHIP_DATE = REQ_CODE_EDIT_ADDRESS + 1;
    public static final int REQ_CODE_CHOOSE_SHIP_TIME = REQ_CODE_CHOOSE_SHIP_DATE + 1;

    public static final int TOAST_NORMAL_LONG = 2000;

    //电话簿充值中数据存储的键值对
    public static final String PHONES = "phones";
    public static final String TEL_NUM = "telNum";//电话号码
    public static final String NAME = "name";//姓名

    /**
     * MOBILE_RETURN_CODE and TICKET_CITY_RETURN_CODE share the value 2, so a check against one of
     * them also matches the other; SEARCH_PROVINCE_RETURN_CODE alone is 3.
     */
    public static final int MOBILE_RETURN_CODE = 2;
    public static final int SEARCH_PROVINCE_RETURN_CODE = 3;
    public static final int TICKET_CITY_RETURN_CODE = 2;

    // QQ工具包常量
    public static final String INTENT_KEY = "INTENT_KEY";
    // 接口返回
    public static final String ID = "id";
    public static final String SORT_KEY = "sort_key";
    public static final String SCORE = "score";

    public static final String PAGE_TAG = "ptag";
    public static final String TOTAL_COUNT = "totalCount";

    public static final String HOT_GAME = "hotGame";
    public static final String RENCENT_GAME = "recentGame";

    //充值中心游戏
    public static final String QQSERVICE_CHARGE = "qqServiceCharge";
    public static final String MOBILE_CHARGE = "mobileCharge";
    public static final String GAME_CHARGE = "qqGameCharge";

    //QQ服务表
    public static final String QQ_SERVICE_TABLE_NAME = "t_qqservice";
    /**
     * Column names in the QQ service table carry an F prefix, as do those of the mobile and game
     * tables below, while the table names start with t_.
     */
    public static final String QQ_SERVICE_TYPE = "Fqq_service_type";
    public static final String QQ_SERVICE_COUNT = "Fqq_service_count";
    public static final String QQ_NUM = "Fqq_num";
    public static final String SELF_QQ_NUM = "Fself_qq_num";
    public static final String QQ_SERVICE_MODIFY_TIME = "Fqq_service_modify_time";

    //移动号码表
    public static final String MOBILE_TABLE_NAME = "t_mobile";
    public static final String MOBILE_NUM = "Fmobile_num";
    public static final String MOBILE_SUM_TYPE = "Fmobile_sum_type";
    public static final String MOBILE_MODIFY_TIME = "Fmobile_modify_time";
    public static final String MOBILE_USER_NAME = "Fmobile_username";

    //游戏表
    public static final String GAME_TABLE_NAME = "t_game";
    public static final String GAME_TYPE = "Ftype";
    public static final String GAME_NAME = "Fgame_name";
    public static final String GAME_SERVER = "Fserver";
    public static final String GAME_SECTION = "Fsection";
    public static final String GAME_ACOUNT = "Facount";
    public static final String GAME_NUM = "Fnum";
    public static final String GAME_FEE = "Ffee";
    /**
     * The modify-time column name differs per table (Fqq_service_modify_time, Fmobile_modify_time,
     * Fgame_modify_time), so a query that orders by modification time must use the one that
     * belongs to its table.
     */
    public static final String GAME_MODIFY_TIME = "Fgame_modify_time";

    //内容提供者URI
    public static final String GAME_URI = "game";
    public static final String MOBILE_URI = "mobile";
    public static final String QQ_SERVICE__URI = "qqservice";
    /**
     * Ends with a slash, so a path segment such as GAME_URI can be appended with no separator.
     */
    public static final String DATABASE_URI = "content://com.qq.buy.RechargeContentProvider/";

    public static final String GOOD_RATE = "goodRate";

    //sku
    public static final String ITEM_NUM = "itemNum";
    public static final String ITEM_CODE = "itemCode";

    public static final String PP_GOODS_SNAP_PRICE = "ppGoodsSnapPrice";   // 拍拍秒杀价格
    public static final String PP_GOODS_SNAP_START = "ppGoodsSnapStart";   // 拍拍秒杀开始时间
    public static final String PP_GOODS_SNAP_END = "ppGoodsSnapEnd"; // 拍拍秒杀结束时间
    public static final String PP_GOODS_SNAP_STATUS = "ppGoodsSnapStatus"; // 拍拍秒杀状态
    public static final String PP_GOODS_MARKET_PRICE = "ppGoodsMarketPrice"; // 拍拍商品原价
    public static final String SELLER_UIN = "sellerUin";

    //qq工具包，图片大小
    public static final String PIC_MODE = "pic_mode";
    public static final String PIC_INFO = "pic_info";
    public static final String NETWORK_TYPE = "network_type";
    //网络类型
    public static final String NETWORK_CMWAP = "cmwap";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_INFO = "network_info";

    /**
     * Quality levels rise from 1 (low) to 3 (high), so a numeric comparison also orders them by
     * quality.
     */
    public static final int PIC_LOW_QUALITY = 1;
    public static final int PIC_MIDDLE_QUALITY = 2;
    public static final int PIC_HIGH_QUALITY = 3;

    //收货地址
    public static final String AREA_ID = "areaId";

    //下载状态
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_FINISHED = 2;
    public static final int DOWNLOAD_FAILED = -1;

    //应用更新
    public static final int UPDATE_APK_ID = 123456;
    public static final String UPDATE_APK_TAG = "QQ_BUY_UPDATE";

    //历史记录类型
    public static final int VIEW_HISTORY_LIST_TYPE = 1;
    public static final int UPDATE_HISTORY_TYPE = 2;

    //json解析
    public static final String RETURN_JSON_SUCC = "success";
    public static final String SNAP_UP_TYPE = "snapUpType";

    //网络库常量
    public static final int CONN_TIME_OUT = 15 * 1000;
    public static final int SO_TIME_OUT = CONN_TIME_OUT;
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.1 (KHTML, like Gecko) Chrome/21.0.1180.15 Safari/537.1";
    public static final String DEFAULT_REFERER = "http://buy.qq.com";
    public static final String CMWAP_PROXY_HOST = "10.0.0.172";
    public static final String NETWORK_HEADER_REFERER = "Referer";
    public static final String NETWORK_HEADER_USER_AGENT = "User-Agent";
    public static final String NETWORK_HEADER_HOST = "Host";
    public static final String NETWORK_CMWAP_HEADER = "X-Online-Host";
    /**
     * Decoding and encoding both use UTF-8 but are separate constants, so changing one leaves the
     * other as it is.
     */
    public static final String DECODE_CHARSET = "utf-8";
    public static final String ENCODE_CHARSET = "utf-8";

    //预约服务
    public static final String COOP_ID = "coopId";   //渠道号
    public static final String DEAL_ID = "dealId";  //商品编码（预约的单品id）
    public static final String TERM_ID = "termId"; //客户端标识iPhone or Android
    public static final String POOL_ID = "poolId"; //池子对应的id
    public static final String SPU_ID = "spuId";
    public static final String KEEP_SKU = "keepSku";  //预约的单品id（需要传真实的id）
    public static final String DETAILS_SPU = "detailsSpu";  // 详情页面来的SPU
    public static final String DETAILS_SKU = "detailsSku";  // 详情页面来的SKU
    public static final String CURR_SNAP = "currSnap";

    /**
     * The value -1 is also used by DOWNLOAD_FAILED and JsonResult.ERR_GENERAL, so the number alone
     * does not show which meaning applies.
     */
    public static final int LOGIN_SUCC = -1;
    public static final String COLLOCATION_PRICE = "collocationPrice";  //搭配价

    public static final long CONSUMETIME = 40; //更新间隔时间

    public final static String SERVICE_UNAVALIABE = "serviceUnavaliable";
    public static final String TICKET_CITY_NAME = "cityName";

    //错误消息映射
    public static final Map<Integer, String> ERR_MSG;

    static {
        // Maps numeric codes to messages for the user. A code with no entry makes get return null,
        // so callers need their own fallback text. Several codes share one message: 0 and 7022; 1
        // and 7061; 7017, 7018 and 7044; 7045 and 7060; 7066 and 7067. The puts are not in numeric
        // order (7045 follows 7059), which does not matter for a HashMap. A second put for the
        // same key would silently replace the earlier message.
        ERR_MSG = new HashMap<Integer, String>();
        ERR_MSG.put(0, "很遗憾！这次没有抢到，再加把劲重试吧！");
        ERR_MSG.put(1, "抢的人太多了，返回再试一次吧！");
        ERR_MSG.put(7016, "抱歉，您输入的信息有误，无法识别，去看看其他商品吧！");
        ERR_MSG.put(7017, "抱歉，该商品暂时不可抢购，去看看其它商品吧。");
        ERR_MSG.put(7018, "抱歉，该商品暂时不可抢购，去看看其它商品吧。");
        ERR_MSG.put(7022, "很遗憾！这次没有抢到，再加把劲重试吧！");
        ERR_MSG.put(7023, "用户信用等级不够");
        ERR_MSG.put(7024, "彩钻为熄灭状态");
        ERR_MSG.put(7025, "彩钻等级不够");
        ERR_MSG.put(7026, "绿钻为熄灭状态");
        ERR_MSG.put(7027, "没有开通会员");
        ERR_MSG.put(7028, "没有开通红钻");
        ERR_MSG.put(7029, "没有开通黄钻");
        ERR_MSG.put(7030, "没有开通蓝钻");
        ERR_MSG.put(7031, "没有开通nba会员");
        ERR_MSG.put(7032, "没有开通超级QQ");
        ERR_MSG.put(7033, "检查规则失败");

        ERR_MSG.put(7044, "抱歉，该商品暂时不可抢购，去看看其它商品吧。");
        ERR_MSG.put(7047, "抱歉，购买数量超额了，请检查购买数量再试吧。");
        ERR_MSG.put(7054, "您最近已经抢购过此商品，请把机会留给别人吧。");
        ERR_MSG.put(7059, "抱歉，您要买的商品没找到哟。");
        ERR_MSG.put(7045, "您的订单将在一小时内生成成功，请您稍后在\"我的订单\"查询。");
        ERR_MSG.put(7060, "您的订单将在一小时内生成成功，请您稍后在\"我的订单\"查询。");
        ERR_MSG.put(7061, "抢的人太多了，返回再试一次吧！");
        ERR_MSG.put(7065, "您最近已经抢购过商品，请把机会留给别人吧。");
        ERR_MSG.put(7066, "您可能未完成付款，请重新付款");
        ERR_MSG.put(7067, "您可能未完成付款，请重新付款");
        ERR_MSG.put(7069, "请先确认收货地址");
        ERR_MSG.put(7070, "此活动为新用户专享，您已经不是拍拍的新用户了，建议您逛逛其它活动。");
        ERR_MSG.put(7071, "您好！新人特权只能专享一项，您已参与过此活动，感谢您的参与！建议您逛逛其它活动。");
        ERR_MSG.put(7079, "亲，您的积分不够哦！");
    }
}
