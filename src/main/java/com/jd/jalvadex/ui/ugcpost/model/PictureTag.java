/*
 * Carries a picture tag's text fields, position and direction. x and y stay strings, as
 * PictureTagView writes them from float fractions.
 */
package com.jd.jalvadex.ui.ugcpost.model;

import com.jalvadex.base.model.BaseModel;

/**
 * A tag on a picture: its text, position (x, y as fractions of the picture) and direction.
 */
public class PictureTag extends BaseModel {
	private String title;
	private String desc;
	private String x;
	private String y;
	private int direction;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * Writes the same field as setX; setPosY likewise matches setY.
	 */
	public void setPosX(String x) {
		this.x = x;
	}

	public void setPosY(String y) {
		this.y = y;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
