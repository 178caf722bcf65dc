/*
 * Builds a new GalleryAdapter with one TopicFragment for each topic, in list order, and sets it on
 * the fragment's gallery view. It then calls resumeGallery. An empty topic list gives an adapter
 * with no pages.
 */
package com.jd.jalvadex.ui.choice;

import android.support.v4.app.Fragment;

import com.jd.jalvadex.base.task.choice.model.Topic;
import com.jd.jalvadex.ui.choice.widget.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/** Puts the topics into the gallery, one page each. */
class ShowTopicsTask implements Runnable {
	private final ChoiceFragment fragment;
	private final List<Topic> topics;

	ShowTopicsTask(ChoiceFragment fragment, List<Topic> topics) {
		this.fragment = fragment;
		this.topics = topics;
	}

	@Override
	public void run() {
		// With no gallery view there is nothing to fill, so the topics are dropped.
		if (fragment.galleryView == null) {
			return;
		}
		List<Fragment> pages = new ArrayList<Fragment>();
		for (Topic topic : topics) {
			pages.add(TopicFragment.newInstance(topic));
		}
		// Uses the child fragment manager, because the pages are nested inside this fragment.
		GalleryAdapter adapter = new GalleryAdapter(fragment.getChildFragmentManager(), pages);
		fragment.galleryView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		fragment.resumeGallery();
	}
}
