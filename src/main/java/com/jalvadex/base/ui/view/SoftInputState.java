/*
 * Same constants as ui.dialog's SoftInputState, but the two are not interchangeable.
 */
package com.jalvadex.base.ui.view;

public enum SoftInputState {
	show, hide
}
