/*
 * Holds the trace entries of one shipment as the list's own elements. Beside them it keeps the
 * carrier's id, name, phone and URL, the deal code and the delivery id, set one by one after the
 * list is built.
 */
package com.jd.jalvadex.member.order;

import java.util.ArrayList;

/**
 * The trace entries of one shipment, together with the carrier and the waybill they belong to.
 */
public class LogisticsArrayList<E> extends ArrayList<E> {

	/**
	 * ArrayList is Serializable, and with no writeObject here the six String fields are written
	 * along with the elements; changing this value stops older serialized lists from being read
	 * back.
	 */
	private static final long serialVersionUID = -4412608391957208263L;

	private String companyId;
	private String companyName;
	private String companyPhone;
	private String companyUrl;
	private String dealCode;
	private String deliverId;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}

	public String getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}
}
