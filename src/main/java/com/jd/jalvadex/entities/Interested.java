package com.jd.jalvadex.entities;

import java.util.List;

/**
 * One page of the items the user follows: the items and the paging (page of limit items out of
 * count).
 */
public class Interested {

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
	 * A followed item: auction type (5 bidding, other fixed price), times in milliseconds, prices,
	 * pictures (paths under the image host), bid count and whether a start reminder is set
	 * (remindState 1). selectType is the row's selection state in the list (0 none, 1 selectable,
	 * 2 selected).
	 */
	public static class ResultEntity {

		private int paimaiId;
		private String title;
		private List<String> pics;
		private int auctionType;
		private long startTime;
		private long endTime;
		private String currentPrice;
		private String jdPrice;
		private String onePrice;
		private int bidCount;
		private int remindState;
		private int selectType;

		public int getPaimaiId() {
			return paimaiId;
		}

		public String getTitle() {
			return title;
		}

		public List<String> getPics() {
			return pics;
		}

		public int getAuctionType() {
			return auctionType;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public String getCurrentPrice() {
			return currentPrice;
		}

		public String getJdPrice() {
			return jdPrice;
		}

		public String getOnePrice() {
			return onePrice;
		}

		public int getBidCount() {
			return bidCount;
		}

		public int getRemindState() {
			return remindState;
		}

		public void setRemindState(int remindState) {
			this.remindState = remindState;
		}

		public int getSelectType() {
			return selectType;
		}

		public void setSelectType(int selectType) {
			this.selectType = selectType;
		}
	}
}
