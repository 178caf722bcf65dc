/*
 * Central names for SharedPreferences data. FILE_ constants and JD_LOGIN_PREFERENCE name
 * preference files, and KEY_ and SHARE_SETTING_ constants name entries inside them. Reader and
 * writer must use the same constant, because the string value, not the field name, is what gets
 * stored.
 */
package com.jd.jalvadex.common;

public class PreferencesConstant {
    /**
     * 用户登录信息
     */
    public static final String KEY_LONGIN_TOKEN = "token";
    /**
     * The login token, open id and expiry are stored as three separate entries.
     */
    public static final String KEY_LONGIN_OPENID = "openId";
    public static final String KEY_LONGIN_EXPIRES = "expires";

    /**
     * 登陆信息  SharedPrferences
     */
    public static final String FILE_LOGIN = "LOGIN_INFO";

    /**
     * 登陆信息 qq SharedPrferences
     */
    public static final String FILE_QQ_LOGIN = "QQ_LONGIN";

    /**
     * 京东登陆信息 SharedPrferences
     */
    public static final String JD_LOGIN_PREFERENCE = "com.jd.jalvadex.user";
    /**
     * JD login data has two distinct preference names with different values, so code reading it
     * must use the same one that wrote it.
     */
    public static final String FILE_JD_LOGIN = "JD_LONGIN";

    /**
     * 登录的cookies
     */
    public static final String KEY_COOKIES = "login_cookies";

    /**
     * 用户wid
     */
    public static final String KEY_USER_WID = "user_wid";

    /**
     * 用户头像url
     */
    public static final String KEY_USER_PIC = "user_pic";

    /**
     * 用户昵称
     */
    public static final String KEY_USER_NICKNAME = "nickname";

    /**
     * 用户信息 SharePrefernces
     */
    public static final String FILE_USER_INFO = "USER_INFO";

    /**
     * 渠道
     */
    public static final String KEY_CHANNEL = "channel";

    /**
     * 配置信息
     */
    public static final String FILE_CONFIG = "CONFIG_INFO";

    /**
     * Config keys are stored as short codes that mostly differ from their field names, so match
     * stored or server data by the value.
     */
    public static final String KEY_CONFIG_SG_URL = "sg_url";
    public static final String KEY_CONFIG_JJP_URL = "jjp_url";
    public static final String KEY_CONFIG_PPY_URL = "ppy_url";
    public static final String KEY_CONFIG_JD_LOGIN = "jd_login";
    public static final String KEY_CONFIG_WX_PAY = "wx_pay";
    /**
     * For example, KEY_CONFIG_RED_PACKAGE_10 is stored as "MJJ", so searching by the field name
     * will not find the entry.
     */
    public static final String KEY_CONFIG_RED_PACKAGE_10 = "MJJ";
    public static final String KEY_CONFIG_RED_PACKAGE_5 = "MRDL";
    public static final String KEY_CONFIG_RED_PACKAGE_HOME_5 = "DEHB";

    /**
     * KEY_CONFIG_COD is stored under "hdfk".
     */
    public static final String KEY_CONFIG_COD = "hdfk";
    public static final String KEY_CONFIG_IMG_SEARCH = "imgsearch";

    /**
     * 存放pinid
     */
    public static final String KEY_PINID = "pinid";

    /**
     * 微信用户信息
     */
    public static final String KEY_USER_INFO_WX = "key_user_info_wx";

    /**
     * 微信用户信息的文件
     */
    public static final String FILE_USER_INFO_WX = "USER_INFO_WX";

    /**
     * wid
     */
    public static final String KEY_WID = "wid";
    /**
     * versionCode
     */
    public static final String KEY_VERSION_CODE = "versionCode";
    /**
     * key_ad_params
     */
    public static final String KEY_AD_PARAMS = "ad_params";
    /**
     * key_ad_params_adddate
     */
    public static final String KEY_AD_PARAMS_ADDDATE = "ad_params_adddate";

    /**
     * key_message_notify
     */
    public static final String KEY_MESSAGE_NOTIFY = "message_notify";

    /**
     * KEY_REPORTED_VERSION_INFO
     */
    public static final String KEY_REPORTED_VERSION_INFO = "reported_version_info";

    /**
     * KEY_CURRENT_PLATFORM
     */
    public static final String KEY_CURRENT_PLATFORM = "current_platform";
    /**
     * KEY_USER_INFO_JSON
     */
    public static final String KEY_USER_INFO_JSON = "user_info_json" ;
    /**
     * KEY_APP_TOKEN
     */
    public static final String KEY_APP_TOKEN = "appToken" ;

    /**
     * Changing any value in this class leaves entries already saved under the old string unread.
     */
    public static final String KEY_MANUAL_DOWNLOAD_PIC = "manual_download_pic";

    //分享配置表
    public static final String SHARE_SETTING_TABLE = "share_setting_table";
    //店铺模块
    public static final String SHARE_SETTING_SHOP = "share_setting_shop";
    //商品模块
    public static final String SHARE_SETTING_PRODUCT = "share_setting_product";

    //是否第一次签到
    public static final String FILE_CHECKIN = "file_checkin";

    //标记"拍买圈"当前新手指引是否显示
    public static final String KEY_SHOW_SHOPPINGCIRCLE_GUIDE = "show_shoppingcircle_guide";

    // "拍买圈"和"拍买圈-商品"的第一次提示
    public static final String KEY_INTEREST_TAG_TIP = "interest_tag_tip";

    //标记"拍买圈"添加的兴趣标签
    public static final String KEY_SELECTED_TAG = "selected_tag";

    //拍买圈 推荐关注的用户
    public static final String KEY_SHOW_SHOPPINGCIRCLE_RELATIONSHIP_DIALOG = "show_shoppingcircle_relationship_dialog";

}
