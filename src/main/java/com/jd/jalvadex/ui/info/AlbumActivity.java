/*
 * Shows a swipeable gallery of images whose URLs, starting index and optional title arrive as
 * intent extras, with a text indicator giving the current position and the total count. onCreate
 * sets the title, then setupViewPager wires the adapter, the page listener and the initial page.
 */
package com.jd.jalvadex.ui.info;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.info.widget.HackyViewPager;

import java.util.ArrayList;

public class AlbumActivity extends BaseActivity {

	@Bind(R.id.viewPager)
	HackyViewPager viewPager;
	
	@Bind(R.id.indicator)
	TextView indicator;

	public ArrayList<String> imageUrls = new ArrayList<String>();

	private int initialIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_albums);
		String title = getIntent().getStringExtra("image_title");
		if (title != null) {
			getTitleBar().setTitle(title);
		} else {
			getTitleBar().setTitle("商品图片");
		}
		setupViewPager();
	}

	private void setupViewPager() {

		initialIndex = getIntent().getIntExtra("image_index", 0);
		// Replaces the field's empty list with the intent's list, before the adapter is created.
		imageUrls = getIntent().getStringArrayListExtra("image_urls");

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
		// The indicator is 1-based: page index 2 of a 5-image album displays 3 and 5 through the
		// format string.
		CharSequence text = getString(R.string.gt_indicator_viewpager, 1, viewPager.getAdapter().getCount());
		indicator.setText(text);
		
		// Attached before setCurrentItem so a jump to initialIndex also updates the indicator
		// through onPageSelected.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int currentIndex) {
				CharSequence text = getString(R.string.gt_indicator_viewpager, (currentIndex + 1), viewPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});

		viewPager.setCurrentItem(initialIndex);
	}

}
