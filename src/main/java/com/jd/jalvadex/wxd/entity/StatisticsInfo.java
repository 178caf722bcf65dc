/*
 * Holds one entry of shop statistics: visitor, page-view, order and payment counts and amounts,
 * averages, conversion rates, and the CompLast_ comparison values. StatisticsView reads uv,
 * visit_comm_num, pv, pay_count and pay_cash from a list of these, one chart point per entry.
 */
package com.jd.jalvadex.wxd.entity;

import com.jd.jalvadex.base.BaseEntity;

public class StatisticsInfo extends BaseEntity {

	public int uv;// 访问人数[UV]
	public int visit_comm_num;// 访问商品数
	public int pv;// 浏览量[PV]
	public int pay_count;// 付款订单数
	public double pay_cash;// 付款金额
	public int pay_person;// 付款人数
	public double avgpay;// 客单价
	public int gen_count;// 生成订单数
	public double gen_cash;// 生成金额
	public double gen_person;// 生成人数
	public double avgpv;// 页面平均浏览量
	public double pay_conrate;// 支付转化率
	public double gen_conrate;// 下单转化率
	public double CompLast_pay_conrate;// 支付转化率环比
	public double CompLast_gen_conrate;// 生成转化率环比
	public double CompLast_uv;
	public double CompLast_visit_comm_num;
	public double CompLast_pv;
	public double CompLast_pay_count;
	public double CompLast_pay_cash;
	public double CompLast_pay_person;
	public double CompLast_avgpay;
	public double CompLast_gen_count;
	public double CompLast_gen_cash;
	public double CompLast_gen_person;
	public double CompLast_avgpv;

}
