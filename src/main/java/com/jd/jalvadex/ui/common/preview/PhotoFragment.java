/*
 * Shows one local picture, fitted to the page; of(path) stores the path in the arguments so it
 * survives the fragment being recreated, and scaleBy resizes the same view in place.
 */
package com.jd.jalvadex.ui.common.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** One picture of the preview, fitted to the page; pinch scales it. */
public class PhotoFragment extends Fragment {
	private ImageView image;

	static PhotoFragment of(String path) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage("file://" + getArguments().getString("path"), image);
		return image;
	}

	/** Scales the picture by the factor, between 1 and 4 times. */
	void scaleBy(float factor) {
		if (image != null) {
			// Multiplies onto the current X scale and clamps: at 3.5 a factor of 1.5 gives 5.25,
			// held to 4.
			float scale = Math.max(1f, Math.min(4f, image.getScaleX() * factor));
			image.setScaleX(scale);
			image.setScaleY(scale);
		}
	}
}
