/*
 * Plain holder of string cid, priceId, skuid, num and stock values, plus a hongbao list that
 * starts empty.
 */
package com.jd.jalvadex.order.entity.paicheap;

import java.util.ArrayList;
import java.util.List;

public class Commodity {

	public String cid;

	public String priceId;

	public String skuid;

	public String num;

	public List<Hongbao> hongbao = new ArrayList<Hongbao>();

	public String stock;
}
