/*
 * Callback that receives the position of a clicked list item.
 */
package com.jd.jalvadex.core.view.dslv;

public interface IDSLItemClick
{
	public void onDSLItemClick(int position);
}
