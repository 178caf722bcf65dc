package com.jd.jalvadex.entities;

import java.util.List;

/**
 * One page of the auctions the user has won: the items and the paging (page of limit items out of
 * count).
 */
public class MyAuction {

	private List<ResultEntity> result;
	private int count;
	private int page;
	private int limit;

	public List<ResultEntity> getResult() {
		return result;
	}

	public int getCount() {
		return count;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * A won auction: title, pictures (paths under the image host), the final price, the end time
	 * (milliseconds) and whether it is paid (orderStatus 1) or still to pay (0).
	 */
	public static class ResultEntity {

		private int paimaiId;
		private String title;
		private List<String> pics;
		private String currentPrice;
		private long endTime;
		private int orderStatus;

		public int getPaimaiId() {
			return paimaiId;
		}

		public String getTitle() {
			return title;
		}

		public List<String> getPics() {
			return pics;
		}

		public String getCurrentPrice() {
			return currentPrice;
		}

		public long getEndTime() {
			return endTime;
		}

		public int getOrderStatus() {
			return orderStatus;
		}
	}
}
