/*
 * One like entry: its time, the target item id and type, the liker's wid, head and nickname, and a
 * follow status.
 */
package com.jd.jalvadex.shoppingcircle.entity;

import com.jd.jalvadex.base.BaseEntity;

public class ArticleLikeObj extends BaseEntity {

	public long liketime;
	public long  itemid;
	public int itemtype;
	public long  wid;
	public String head;
	public int id;
	public String nickname;
	public int likenum;
	public int status;//1:表示已关注,0:表示未关注
}
