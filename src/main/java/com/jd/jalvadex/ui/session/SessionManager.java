package com.jd.jalvadex.ui.session;

import java.util.UUID;

/** The id of the current visit of the app. */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	private String sessionId;

	public static SessionManager getInstance() {
		return instance;
	}

	/** Starts a visit. */
	public synchronized void init() {
		sessionId = UUID.randomUUID().toString();
	}

	/** Starts a visit when none is running. */
	public synchronized void sync() {
		if (sessionId == null) {
			init();
		}
	}

	/** Starts a new visit. */
	public void refresh() {
		init();
	}
}
