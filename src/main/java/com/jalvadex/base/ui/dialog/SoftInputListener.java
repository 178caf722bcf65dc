/*
 * Callback told when the soft keyboard shows or hides.
 */
package com.jalvadex.base.ui.dialog;

public interface SoftInputListener {
	void onSoftInputStateChanged(SoftInputState state);
}
