/*
 * Text-only list item whose toString returns its description, possibly null.
 */
package com.jd.jalvadex.base;

public class BaseListDialogEntity {
	public String description;

	@Override
	public String toString() {
		return description;
	}

}
