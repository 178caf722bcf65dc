/*
 * Builds a collected-item row through ShopGoodsItem.row with an empty subtitle; the click handler
 * branches on the item's type.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.base.task.personalprofile.model.ProfilePostAndGood;
import com.jd.jalvadex.ui.common.web.WebHelper;
import com.jd.jalvadex.ui.info.PostInfoActivity;

/** A row of what the user collected; a tap opens the post (type 1) or the product's page. */
public class ProfileLikeItem extends ShopGoodsItem {
	public ProfileLikeItem(Context context) {
		super(context);
	}

	public View createView(final ProfilePostAndGood like) {
		return row(like.getImage(), like.getTitle(), "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 opens PostInfoActivity with the id and title; every other type opens the
				// item's url through WebHelper.
				if (like.getType() == 1) {
					context.startActivity(new Intent(context, PostInfoActivity.class).putExtra("post_id", like.getId())
							.putExtra("post_title", like.getTitle()));
				} else {
					WebHelper.open(context, like.getUrl(), true);
				}
			}
		});
	}
}
