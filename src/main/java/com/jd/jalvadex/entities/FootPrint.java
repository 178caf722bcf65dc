/*
 * Maps one row of the ORMLite table foot_print: a generated id, the owning user, the viewed item's
 * id, title, type and image, and the viewing time, read and written through plain getters and
 * setters.
 */
package com.jd.jalvadex.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A viewed auction item, kept in the local database per user (uin = the user's pin, "-1" when
 * logged out). insertDate is the viewing time in seconds.
 */
@DatabaseTable(tableName = "foot_print")
public class FootPrint {

	/**
	 * Public column names for queries that filter or sort by these columns; changing one renames
	 * that column in the table.
	 */
	public static final String COLUMN_UIN = "uin";
	public static final String COLUMN_COMMODITY_ID = "commodityId";
	public static final String COLUMN_INSERT_DATE = "insertDate";

	/**
	 * ORMLite fills id on insert; it has no accessor here.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = COLUMN_UIN)
	private String uin;
	@DatabaseField(columnName = COLUMN_COMMODITY_ID)
	private String commodityId;
	/**
	 * Without a columnName these columns take the field names, so renaming a field renames its
	 * column.
	 */
	@DatabaseField
	private String commodityTitle;
	@DatabaseField
	private int commodityType;
	@DatabaseField
	private String imagUrl;
	@DatabaseField(columnName = COLUMN_INSERT_DATE)
	private long insertDate;

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityTitle() {
		return commodityTitle;
	}

	public void setCommodityTitle(String commodityTitle) {
		this.commodityTitle = commodityTitle;
	}

	public int getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public String getImagUrl() {
		return imagUrl;
	}

	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}

	public long getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(long insertDate) {
		this.insertDate = insertDate;
	}
}
