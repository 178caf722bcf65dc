/*
 * The two keyboard states a SoftInputListener reports.
 */
package com.jalvadex.base.ui.dialog;

public enum SoftInputState {
	show, hide
}
