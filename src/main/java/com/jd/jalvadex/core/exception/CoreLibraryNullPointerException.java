package com.jd.jalvadex.core.exception;

/**
 * Reported when a core class needs CoreConstants.CONTEXT before CoreLibrary.InJect has set it.
 */
public class CoreLibraryNullPointerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CoreLibraryNullPointerException() {
		super("CoreConstants.CONTEXT is null, call CoreLibrary.InJect(Context) first");
	}
}
