package com.jd.jalvadex.ui.choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.model.Choice;
import com.jd.jalvadex.ui.choice.adapter.ChoiceAdapterBase;
import com.jd.jalvadex.ui.choice.data.ImageLoader;

/** A row of the choice list: picture, title, summary, author and views. */
class ChoiceAdapter extends ChoiceAdapterBase {
	private final Context context;

	ChoiceAdapter(ChoiceFragment fragment, Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
		}
		Choice choice = getItem(position);
		((TextView) convertView.findViewById(R.id.item_choice_title)).setText(choice.getTitle());
		((TextView) convertView.findViewById(R.id.item_choice_summary)).setText(choice.getSummary());
		((TextView) convertView.findViewById(R.id.item_choice_info)).setText(choice.getNickName() + "  " + choice.getTopicTitle() + "  " + choice.getView() + "浏览");
		ImageLoader.getInstance().loadImage(context, choice.getImg(), (ImageView) convertView.findViewById(R.id.item_choice_img));
		return convertView;
	}
}
