/*
 * Lists report reasons, each pairing a numeric id with a display label. The ids are not
 * consecutive (1–5, 7, 38, 40, 42). Two linear lookups map an id or a label back to its constant.
 */
package com.jd.jalvadex.report;

public enum ReportResonType {

	REPORT_RESON_TYPE_1(1, "错放类目"), 
	REPORT_RESON_TYPE_2(2, "出售禁售品"),
	REPORT_RESON_TYPE_3(3,"重复铺货"),
	REPORT_RESON_TYPE_4(4,"滥用关键字"),
	REPORT_RESON_TYPE_5(5,"让我到第三方网站做交易"),
	REPORT_RESON_TYPE_7(7,"盗用图片"),
	REPORT_RESON_TYPE_38(38,"无货空挂"),
	REPORT_RESON_TYPE_40(40,"盗密钓鱼"),
	REPORT_RESON_TYPE_42(42,"出售假冒伪劣商品");

	private int id;
	private String des;

	ReportResonType(int id, String des) {
		this.id = id;
		this.des = des;
	}

	public int getId() {
		return id;
	}

	public String getDes() {
		return des;
	}

	/**
	 * Returns null for ids with no constant, such as 6.
	 */
	public static ReportResonType getReportResonTypeById(int id){
		for(ReportResonType type:values()){
			if(type.id==id){
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Uses exact equals on the label, so a null or differently spaced string returns null.
	 */
	public static ReportResonType getReportResonTypeByDes(String des){
		for(ReportResonType type:values()){
			if(type.des.equals(des)){
				return type;
			}
		}
		return null;
	}
}
