package com.jd.jalvadex.member.order;

import java.util.ArrayList;

/**
 * The orders loaded so far, with the paging figures of the last page received: the page index, the
 * number of pages and the number of orders in all.
 */
public class OrderArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 8873362170514931702L;

	private int pageIndex;
	private int pageTotal;
	private int countTotal;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setCountTotal(int countTotal) {
		this.countTotal = countTotal;
	}
}
