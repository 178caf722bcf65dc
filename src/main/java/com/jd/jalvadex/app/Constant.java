/*
 * Groups string keys, storage path fragments and order payment-type codes as constants in nested
 * interfaces, whose fields are implicitly public static final.
 */
package com.jd.jalvadex.app;

public class Constant {
	public interface Dir {
		static final String BaseDir = "/jd/jalvadex";
		/**
		 * Resolves to "/jd/jalvadex/version/apk"; no storage root is prepended here.
		 */
		static final String apkDownload= BaseDir + "/version/apk";
	}
	
	// 用户详细地址区域code
	public interface AreaInfo {
		static final String PRO_INFO_ID = "pro_info_id";
		static final String CITY_INFO_ID = "city_info_id";
		static final String COUNTRY_INFO_ID = "country_info_id";

		static final String PRO_INFO_NAME = "pro_info_name";
		static final String CITY_INFO_NAME = "city_info_name";
		static final String COUNTRY_INFO_NAME = "country_info_name";

		static final String AREA_INFO_GROUP = "area_info_group";
	}
	// 确认订单页支付方式相关参数
	public interface ConfirmOrderInfo {
		static final int ALL_COD_TYPE = 1;
		static final int ALL_ONLINE_TYPE = 2;
		static final int MIXED_TYPE = 3;
	}

	public static final int NOTIFACTION_ID = 8530;
}
