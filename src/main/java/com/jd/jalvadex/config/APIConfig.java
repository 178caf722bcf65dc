package com.jd.jalvadex.config;

/**
 * Addresses of the auction part: the auction API (list, reminders, item, bids, follows, my
 * auctions, login profile, version check, start images), its web pages (the home, auction and
 * category tabs, my bids, paying, ordering) and its image hosts.
 */
public class APIConfig {

    /** Host of the auction API. */
    public static final String API_HOST = "http://api.example";
    /** Host of the auction web pages. */
    public static final String H5_HOST = "http://auction.example";

    /** Auction list, by status, type, category, region and sort (paged). */
    public static final String URL_AUCTIONLIST = API_HOST + "/paimai/list";
    /** Set a start reminder (commodityId, paimaiStartTime). */
    public static final String URL_ADD_REMIND = API_HOST + "/paimai/remind/add";
    /** Cancel a start reminder (commodityId). */
    public static final String URL_CAL_REMIND = API_HOST + "/paimai/remind/cancel";
    /** Special ads heading the auction lists. */
    public static final String URL_SNATCH_SPECIAL = API_HOST + "/paimai/special";
    /** Item info of one auction (id). */
    public static final String URL_ITEM_INFO = API_HOST + "/paimai/item";
    /** Bidding results of one auction (paimaiId, start, end). */
    public static final String URL_BIDDING_RESULTS = API_HOST + "/paimai/bid/results";
    /** JD price and view count of one auction (paimaiId, sku). */
    public static final String URL_JDPRICE_VPCOUNT = API_HOST + "/paimai/item/price";
    /** Follow or unfollow one item (commodityId, delFlag). */
    public static final String URL_INTEREST_ONE = API_HOST + "/paimai/interest/one";
    /** The items the user follows (page, limit). */
    public static final String URL_INTEREST_LIST = API_HOST + "/paimai/interest/list";
    /** Place a bid (paimaiId, price). */
    public static final String URL_PUT_MY_BID = API_HOST + "/paimai/bid/put";
    /** The auctions the user has won (page, limit). */
    public static final String URL_MYAUCTION = API_HOST + "/paimai/my/auction";
    /** Send an SMS verification code (mobile). */
    public static final String URL_GET_VERCODE = API_HOST + "/user/vercode";
    /** Profile of the logged-in JD user. */
    public static final String URL_JD_USER_INFO = API_HOST + "/user/jdinfo";
    /** Version check (platform, versionCode). */
    public static final String URL_CHECK_VERSION = API_HOST + "/app/version";
    /** User feedback (content, contact). */
    public static final String URL_FEEDBACK = API_HOST + "/app/feedback";
    /** Start-screen ads. */
    public static final String HTTP_START_IMAGE = API_HOST + "/app/startImage";

    /** Web page of the home tab. */
    public static final String URL_H5_HOME = H5_HOST + "/h5/home.html";
    /** Web page of the auction tab. */
    public static final String URL_H5_AUCTION = H5_HOST + "/h5/auction.html";
    /** Web page of the category tab. */
    public static final String URL_H5_CATEGORY = H5_HOST + "/h5/category.html";
    /** Web page of my won auctions. */
    public static final String URL_H5_MY_BID = H5_HOST + "/h5/myBid.html";
    /** Web page paying a won auction; "?paimaiId=" follows. */
    public static final String URL_H5_MY_PAY = H5_HOST + "/h5/pay.html";
    /** Web page ordering an item; the item id follows. */
    public static final String URL_ITEM_TO_ORDER = H5_HOST + "/h5/order.html?paimaiId=";

    /** Image host of large item pictures; the picture path follows. */
    public static final String IMG_HOST_BIG = "http://img.example/n1/";
    /** Image host of small item pictures; the picture path follows. */
    public static final String IMG_HOST_SMALL = "http://img.example/n3/";
}
