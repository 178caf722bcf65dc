package com.jd.jalvadex.ui.choice.data;

import java.util.ArrayList;
import java.util.List;

/** Items kept in memory for the choice screen. */
public class ChoiceCache<T> {
	private final List<T> items = new ArrayList<T>();

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public synchronized boolean contains(T item) {
		return items.contains(item);
	}

	/** A copy of the items. */
	public synchronized List<T> getAll() {
		return new ArrayList<T>(items);
	}

	public synchronized void addAll(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public synchronized void clear() {
		items.clear();
	}
}
