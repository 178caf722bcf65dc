/*
 * Static lookup tables and endpoint addresses used across the app: integer service codes resolve
 * to display labels, those labels resolve to drawable icon ids, and integer payment codes resolve
 * to payment-method labels.
 */
package com.jd.jalvadex.common;

import com.jd.jalvadex.R;

import java.util.HashMap;
import java.util.Map;

public class URLConstant extends com.jd.jalvadex.JalvaDexLibrary.common.URLConstant {

    /**
     * Filled by the static block below; codes 15 and 9 carry the same label, so both end up on the
     * same icon.
     */
    public static Map<Integer, String> SERVICE_CONSTANT = new HashMap<Integer, String>();

    /**
     * Keyed by label text, not by code, so an icon lookup takes two steps: code to label in
     * SERVICE_CONSTANT, then label to drawable id here. A label must match exactly or the second
     * step misses.
     */
    public static Map<String, Integer> SERVICE_CONSTANT_ICON = new HashMap<String, Integer>();
    static {
        SERVICE_CONSTANT.put(18, "先行赔付");
        SERVICE_CONSTANT.put(68, "快速发货");
        SERVICE_CONSTANT.put(25, "正品假一赔三");
        SERVICE_CONSTANT.put(19, "七天包退");
        SERVICE_CONSTANT.put(23, "诚保代充");
        SERVICE_CONSTANT.put(98, "平台代充");
        SERVICE_CONSTANT.put(15, "自动发货");
        SERVICE_CONSTANT.put(9, "自动发货");


        SERVICE_CONSTANT_ICON.put("先行赔付", R.drawable.icon_xian_xing_pei_fu);
        SERVICE_CONSTANT_ICON.put("快速发货", R.drawable.icon_send_fast);
        SERVICE_CONSTANT_ICON.put("正品假一赔三", R.drawable.icon_zhengpin);
        SERVICE_CONSTANT_ICON.put("七天包退", R.drawable.icon_7_free_bao_you);
        SERVICE_CONSTANT_ICON.put("诚保代充", R.drawable.icon_cheng_bao_dai_chong);
        SERVICE_CONSTANT_ICON.put("平台代充", R.drawable.icon_ping_tai_dai_chong);
        SERVICE_CONSTANT_ICON.put("自动发货", R.drawable.icon_auto_send);
    }

    /**
     * Covers codes 0 through 5 only; any other code has no entry.
     */
    public static Map<Integer, String> PAY_CONSTANT = new HashMap<Integer, String>();
    static {
        PAY_CONSTANT.put(0, "未定义");
        PAY_CONSTANT.put(1, "财付通");
        PAY_CONSTANT.put(2, "货到付款");
        PAY_CONSTANT.put(3, "分期付款");
        PAY_CONSTANT.put(4, "移动积分");
        PAY_CONSTANT.put(5, "微信支付");

    }

    public static String HELP_ADDR = "http://help.shop.example";

    public static String GIMCRACK_URL = "http://www.shop.example/sinclude/app_playgoods_list.js";

    public static String APP_SHARE_BANNER = "http://www.shop.example/sinclude/app_share_banner.js";
    public static String APP_SHARE_CONTENT = "http://www.shop.example/sinclude/app_share_content.js";
    public static String URL_CHECK_IN = "http://halo.shop.example/activePoint/isShow.action";
    // 启动广告 (AdImageObj)
    public static String URL_START_AD = "http://www.shop.example/sinclude/app_start_ad.js";

}
