/*
 * Serves the preview pager from the fragment's photos list, which is read afresh on every call.
 * Each page is a new ImageView that loads the picture's local file through the image loader. It is
 * added to the container and serves as its own page key.
 */
package com.jd.jalvadex.ui.photopicker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** One picture a page of the preview. */
class PreviewPagerAdapter extends PagerAdapter {
	private final PhotoPreviewFragment fragment;

	PreviewPagerAdapter(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.photos == null ? 0 : fragment.photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, because instantiateItem returns the ImageView.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		ImageLoader.getInstance().displayImage("file://" + fragment.photos.get(position).getPath(), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
