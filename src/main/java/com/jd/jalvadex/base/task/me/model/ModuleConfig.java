/*
 * Stores five String values, each with a plain setter and getter, on top of BaseModel. The wording
 * and wordingDef values sit side by side with no rule choosing between them, and every field reads
 * null until set.
 */
package com.jd.jalvadex.base.task.me.model;

import com.jalvadex.base.model.BaseModel;

public class ModuleConfig extends BaseModel {

	private String name;
	private String icon;
	private String wording;
	private String link;
	private String wordingDef;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWording(String wording) {
		this.wording = wording;
	}

	public void setWordingDef(String wordingDef) {
		this.wordingDef = wordingDef;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getWording() {
		return wording;
	}

	public String getWordingDef() {
		return wordingDef;
	}
}
