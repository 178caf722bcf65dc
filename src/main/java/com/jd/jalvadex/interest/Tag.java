package com.jd.jalvadex.interest;

import com.jd.jalvadex.R;

import java.lang.reflect.Field;

/**
 * One interest tag of the choose-tag grid. tagId is the InterestTagEnum id. Its pictures are the
 * drawables named as in ChooseTagListViewAdapter: "tag<id>" is the background, "tag<id>_s" the
 * selected overlay and "tag<id>_no" the unselected one.
 */
public class Tag {
	public int tagId;
	public boolean selected;
	public int resBgId;
	public int resSelectId;
	public int resUnSelectId;

	/**
	 * Starts unselected.
	 */
	public Tag(int tagId) {
		this.tagId = tagId;
		this.resBgId = getDrawableId("tag" + tagId);
		this.resSelectId = getDrawableId("tag" + tagId + "_s");
		this.resUnSelectId = getDrawableId("tag" + tagId + "_no");
	}

	// Looks up the R.drawable field with the given name; 0 when there is none.
	private static int getDrawableId(String name) {
		int id = 0;
		try {
			Field field = R.drawable.class.getDeclaredField(name);
			id = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
