package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragmentActivity;

/**
 * The shopping circle's category feeds (cate 1 to 4, the four tabs of the circle's home), shown by
 * one ShoppingCircleListFragment under the header bar it titles.
 */
public class ShoppingCircleListActivity extends BaseFragmentActivity {

	private ShoppingCircleListFragment listFragment;

	/**
	 * @param cate the feed shown first, 1 to 4
	 */
	public static void launch(Context context, int cate) {
		Intent intent = new Intent(context, ShoppingCircleListActivity.class);
		intent.putExtra("cate", cate);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_circle_list);
		// After a re-creation the manager has restored the fragment; its view is built later, so
		// the feed can still be set here.
		listFragment = (ShoppingCircleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.shopping_circle_list_content);
		if (listFragment == null) {
			listFragment = new ShoppingCircleListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.shopping_circle_list_content, listFragment).commit();
		}
		listFragment.setCate(getIntent().getIntExtra("cate", 1));
	}

	/**
	 * The fragment starts the photo picker and the login through this activity, so their results
	 * come here and are passed on to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listFragment != null) {
			listFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
