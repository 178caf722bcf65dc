package com.jd.jalvadex.entities;

import java.util.List;

/**
 * The item info reply of an auction item: the item's detail and the user's relation to it
 * (isInterest: 0 followed, 1 not; isRemind: the start-reminder state, 1 and 2 set, 0 and 3 not).
 */
public class ItemEntity {

	private DetailEntity detail;
	private int isInterest;
	private int isRemind;

	public DetailEntity getDetail() {
		return detail;
	}

	public int getIsInterest() {
		return isInterest;
	}

	public int getIsRemind() {
		return isRemind;
	}

	/**
	 * The item: ids (auction, product, SKU, categories), auction type (5 bidding, -1 fixed price),
	 * times in milliseconds, prices and bid limits as text, pictures (paths under the image host),
	 * memo, usage state ("1" to "4") and the end time as display text.
	 */
	public static class DetailEntity {

		private long paimaiId;
		private long productId;
		private long sku;
		private String title;
		private int auctionType;
		private long startTime;
		private long endTime;
		private String endTimeStr;
		private String startPrice;
		private String jdPrice;
		private String onePrice;
		private String highPriceOffSet;
		private String lowPriceOffSet;
		private String firstCateId;
		private String secondCateId;
		private List<String> pics;
		private String productMemo;
		private String useStatus;

		public long getPaimaiId() {
			return paimaiId;
		}

		public long getProductId() {
			return productId;
		}

		public long getSku() {
			return sku;
		}

		public String getTitle() {
			return title;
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

		public String getEndTimeStr() {
			return endTimeStr;
		}

		public String getStartPrice() {
			return startPrice;
		}

		public String getJdPrice() {
			return jdPrice;
		}

		public String getOnePrice() {
			return onePrice;
		}

		public String getHighPriceOffSet() {
			return highPriceOffSet;
		}

		public String getLowPriceOffSet() {
			return lowPriceOffSet;
		}

		public String getFirstCateId() {
			return firstCateId;
		}

		public String getSecondCateId() {
			return secondCateId;
		}

		public List<String> getPics() {
			return pics;
		}

		public String getProductMemo() {
			return productMemo;
		}

		public String getUseStatus() {
			return useStatus;
		}
	}
}
