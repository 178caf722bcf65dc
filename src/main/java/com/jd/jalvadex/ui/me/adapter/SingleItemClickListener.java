package com.jd.jalvadex.ui.me.adapter;

import android.view.View;

import com.jd.jalvadex.base.task.me.model.BabyItem;
import com.jd.jalvadex.ui.common.web.WebActivity;

/** Opens the clicked row: a product's page; a collected post's page is in ui.info, not in the build yet. */
class SingleItemClickListener implements View.OnClickListener {
	private MyBabyAdapter babyAdapter;

	SingleItemClickListener(MyCollectPostAdapter adapter) {
	}

	SingleItemClickListener(MyBabyAdapter adapter) {
		babyAdapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (babyAdapter != null) {
			BabyItem baby = ((MyBabyAdapter$ViewHolder) v.getTag()).baby;
			WebActivity.start(babyAdapter.context, baby.getTitle(), baby.getItemurl(), true);
		}
	}
}
