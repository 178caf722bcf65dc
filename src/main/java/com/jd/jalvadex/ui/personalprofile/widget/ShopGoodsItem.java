/*
 * Builds one list row in code for a ProfileGoods item. createView passes the item's logo, its
 * title and its price prefixed with ¥ to row. row sets a square image beside two stacked text
 * lines and attaches a listener that opens the item's url through WebHelper on tap. The context
 * kept from construction serves both for creating the views and for the later click.
 */
package com.jd.jalvadex.ui.personalprofile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.base.task.personalprofile.model.ProfileGoods;
import com.jd.jalvadex.ui.common.web.WebHelper;
import com.jalvadex.base.ui.image.ImageUtil;

/** A row of the shop's new products on the profile page; a tap opens the product's page. */
public class ShopGoodsItem {
	final Context context;

	public ShopGoodsItem(Context context) {
		this.context = context;
	}

	public View createView(final ProfileGoods goods) {
		return row(goods.getItemlogo(), goods.getTitle(), "¥" + goods.getPrice(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebHelper.open(context, goods.getItemurl(), true);
			}
		});
	}

	/** An image and two lines of text. */
	View row(String image, String title, String text, View.OnClickListener listener) {
		// 56 dp converted to pixels; a density of 2 gives a 112-pixel square.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ImageView iv = new ImageView(context);
		ImageUtil.display(context, image, iv);
		row.addView(iv, new LinearLayout.LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		texts.addView(tvTitle);
		TextView tvText = new TextView(context);
		tvText.setText(text);
		texts.addView(tvText);
		// Zero width with weight 1 gives the text column all the width left after the image; -2 is
		// wrap-content height.
		row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
		row.setOnClickListener(listener);
		return row;
	}
}
