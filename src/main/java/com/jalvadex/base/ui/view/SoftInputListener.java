/*
 * Same shape as ui.dialog's SoftInputListener, yet a distinct type.
 */
package com.jalvadex.base.ui.view;

public interface SoftInputListener {
	void onSoftInputStateChanged(SoftInputState state);
}
