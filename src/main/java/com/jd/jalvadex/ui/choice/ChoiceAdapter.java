/*
 * Binds one Choice to each row of the choice list: the title, the summary, an info line of
 * nickname, topic title and view count, and the picture loaded through the app's ImageLoader. A
 * tap stores the choice on the fragment, then starts PostInfoActivity through the fragment with
 * request code 1, so the result goes back to that fragment.
 */
package com.jd.jalvadex.ui.choice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.model.Choice;
import com.jd.jalvadex.ui.choice.adapter.ChoiceAdapterBase;
import com.jd.jalvadex.ui.choice.data.ImageLoader;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** A row of the choice list: picture, title, summary, author and views; a tap opens the post. */
class ChoiceAdapter extends ChoiceAdapterBase {
	private final ChoiceFragment fragment;
	private final Context context;

	ChoiceAdapter(ChoiceFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Every text below is set again on each bind, so a
		// recycled row shows no text from its previous position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
		}
		// final because the click listener below captures it.
		final Choice choice = getItem(position);
		((TextView) convertView.findViewById(R.id.item_choice_title)).setText(choice.getTitle());
		((TextView) convertView.findViewById(R.id.item_choice_summary)).setText(choice.getSummary());
		((TextView) convertView.findViewById(R.id.item_choice_info)).setText(choice.getNickName() + "  " + choice.getTopicTitle() + "  " + choice.getView() + "浏览");
		ImageLoader.getInstance().loadImage(context, choice.getImg(), (ImageView) convertView.findViewById(R.id.item_choice_img));
		// Each bind replaces the listener from the row's previous position, so the choice a tap
		// acts on is the one shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before the activity starts, so it is already set when the result comes
				// back.
				fragment.selectedChoice = choice;
				Intent intent = new Intent(context, PostInfoActivity.class);
				intent.putExtra("post_id", choice.getPostId());
				intent.putExtra("post_title", choice.getTitle());
				intent.putExtra("post_type", choice.getPostType());
				fragment.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
}
