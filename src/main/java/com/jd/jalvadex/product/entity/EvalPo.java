/*
 * Groups EvalInfo records with totalNum, which is stored rather than computed from the list size.
 */
package com.jd.jalvadex.product.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class EvalPo extends BaseEntity {
	public List<EvalInfo> evalInfolist;
	public int totalNum;
}
