/*
 * A gallery topic, filled by Gson from JSON keys of the same names; it is Serializable, so it can
 * go in an Intent or a Bundle.
 */
package com.jd.jalvadex.base.task.choice.model;

import java.io.Serializable;

/** A topic of the choice gallery. */
public class Topic implements Serializable {
	String topicId;
	String title;
	String img;
	int participants;

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public int getParticipants() {
		return participants;
	}
}
