/*
 * Holds one year's shops, global goods and PPY goods; all three lists start empty rather than
 * null, and year starts at 0.
 */
package com.jd.jalvadex.discover;

import java.util.ArrayList;

public class DiscoverItemEntity
{
	public long year = 0;
	
	public ArrayList<WDShopEntity> shopList = new ArrayList<WDShopEntity>();
	
	public ArrayList<GlobalGoodEntity> globalGoodList = new ArrayList<GlobalGoodEntity>();
	
	public ArrayList<PPYGoodEntity> ppyGoodList = new ArrayList<PPYGoodEntity>();
}
