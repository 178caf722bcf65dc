/*
 * Holds one delivery address and can be passed between screens in an Intent as a serializable
 * extra. The JSON constructor reads name, mobile, address and both timestamps as required fields.
 * A missing or invalid one throws, the exception is caught, and the remaining fields keep their
 * defaults. The fields after that are read with opt methods, so each missing one becomes an empty
 * string or zero.
 */
package com.jd.jalvadex.member.address;

import com.jd.jalvadex.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEntity extends BaseEntity {
	/**
	 * Used for a new address, whose fields are then filled from the wheel selection.
	 */
	public AddressEntity() {

	}

	private static final long serialVersionUID = -7963603703396340375L;
	/**
	 * 收货人姓名
	 */
	public String name;
	/**
	 * 收货人手机
	 */
	public String mobile;
	/**
	 * 收货地址
	 */
	public String address;
	/**
	 * 上一次下单使用时间
	 */
	public long lastUsedTime;
	/**
	 * 收货最后修改时间
	 */
	public long lastModifyTime;

	/**
	 * 地址id
	 */
	public long addressId;

	/**
	 * 收货人所在的城市
	 */
	public String city;

	/**
	 * 收货人所在的区县
	 */
	public String district;

	/**
	 * 收货人电话
	 */
	public String phone;

	/**
	 * 收货地址的邮政编号
	 */
	public String postcode;

	/**
	 * 收货人所在的省份
	 */
	public String province;

	/**
	 * 地区id
	 */
	public long regionId;

	/**
	 * 使用次数
	 */
	public int usedCount;

	public AddressEntity(JSONObject jsonObj) {
		try {
			name = jsonObj.getString("name");
			mobile = jsonObj.getString("mobile");
			address = jsonObj.getString("address");
			lastUsedTime = jsonObj.getLong("lastUsedTime");
			lastModifyTime = jsonObj.getLong("lastModifyTime");

			// From here on, missing keys never throw; ids and counts default to 0 and strings to
			// "".
			addressId = jsonObj.optLong("addressId");
			city = jsonObj.optString("city");
			district = jsonObj.optString("district");
			phone = jsonObj.optString("phone");
			postcode = jsonObj.optString("postcode");
			province = jsonObj.optString("province");
			regionId = jsonObj.optLong("regionId");
			usedCount = jsonObj.optInt("usedCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
