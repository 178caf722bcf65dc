package com.jd.jalvadex.entities;

import java.util.List;

/**
 * The bidding results of an auction item: current price, number of bids, the order state of a
 * fixed-price item (1 = sold) and the bids, newest first.
 */
public class BiddingResultsEntity {

	private String currentPrice;
	private int bidCount;
	private int orderStatus;
	private List<BidListEntity> bidList;

	public String getCurrentPrice() {
		return currentPrice;
	}

	public int getBidCount() {
		return bidCount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public List<BidListEntity> getBidList() {
		return bidList;
	}

	/**
	 * One bid: bidder name and avatar, price and time ("yyyy-MM-dd HH:mm:ss" in bidTime, a short
	 * display form in bidTimeStr2).
	 */
	public static class BidListEntity {

		private String username;
		private String icon;
		private String priceStr;
		private String bidTime;
		private String bidTimeStr2;

		public String getUsername() {
			return username;
		}

		public String getIcon() {
			return icon;
		}

		public String getPriceStr() {
			return priceStr;
		}

		public String getBidTime() {
			return bidTime;
		}

		public String getBidTimeStr2() {
			return bidTimeStr2;
		}
	}
}
