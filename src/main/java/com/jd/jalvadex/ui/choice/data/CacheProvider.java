/*
 * Holds three process-wide ChoiceCache instances, created once when the class loads, and returns
 * the same instance on every call, so whatever one screen adds or clears is seen by every other
 * caller.
 */
package com.jd.jalvadex.ui.choice.data;

import com.jd.jalvadex.base.task.choice.model.Choice;
import com.jd.jalvadex.base.task.choice.model.Topic;

/** The caches of the choice screen, one of each for the app. */
public class CacheProvider {
	private static final ChoiceCache<Choice> choiceCache = new ChoiceCache<Choice>();
	private static final ChoiceCache<Choice> bannerCache = new ChoiceCache<Choice>();
	private static final ChoiceCache<Topic> topicCache = new ChoiceCache<Topic>();

	public static ChoiceCache<Choice> getChoiceCache() {
		return choiceCache;
	}

	public static ChoiceCache<Choice> getBannerCache() {
		return bannerCache;
	}

	public static ChoiceCache<Topic> getTopicCache() {
		return topicCache;
	}
}
