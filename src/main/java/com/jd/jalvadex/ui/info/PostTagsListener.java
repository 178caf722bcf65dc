/*
 * Loads and drives the tag bar of PostInfoActivityV1. Success rebuilds tagsContainer with one
 * TextView per tag, each using this object as its click handler. A click appends that tag's text
 * to the comment input and hides the bar.
 */
package com.jd.jalvadex.ui.info;

import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.model.Tags;

import java.util.List;

/** Shows the post's tags above the input; a tapped tag goes into the comment. */
class PostTagsListener implements HttpCallback<List<Tags>>, View.OnClickListener {
	private final PostInfoActivityV1 activity;

	PostTagsListener(PostInfoActivityV1 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuc(List<Tags> tags) {
		// Old views are removed first so that loading again does not stack the tags twice.
		activity.tagsContainer.removeAllViews();
		for (Tags tag : tags) {
			TextView view = new TextView(activity);
			view.setPadding(12, 6, 12, 6);
			// This #title# text is exactly what onClick appends to the input later.
			view.setText("#" + tag.getTitle() + "#");
			view.setOnClickListener(this);
			activity.tagsContainer.addView(view);
		}
		// An empty list keeps the bar hidden. ItemsNumClickListener reads this visibility to
		// choose between hiding the bar and reloading.
		activity.tagsContainer.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFail(ErrorHandler e) {
	}

	@Override
	public void onClick(View v) {
		// The cast assumes v is one of the TextViews built in onSuc.
		activity.commentInput.getText().append(((TextView) v).getText());
		activity.tagsContainer.setVisibility(View.GONE);
	}
}
