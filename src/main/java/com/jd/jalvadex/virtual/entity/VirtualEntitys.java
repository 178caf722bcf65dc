package com.jd.jalvadex.virtual.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

/**
 * 虚拟商品订单列表
 */
public class VirtualEntitys extends BaseEntity {

	public int pageCount;//int	页面数量
	public int pageSize;//int	页面大小
	public int pageNo;//int	页码
	public long totalItem;//long 总订单数
	public List<VirtualEntity> virtualVc;
}
