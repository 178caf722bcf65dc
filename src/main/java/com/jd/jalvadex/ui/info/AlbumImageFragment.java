/*
 * Shows one album picture, scaled to fit, from a URL kept in the fragment's arguments.
 */
package com.jd.jalvadex.ui.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvadex.base.ui.image.ImageLoader;

/** A picture of the album, full screen. */
public class AlbumImageFragment extends Fragment {
	static AlbumImageFragment newInstance(String url) {
		AlbumImageFragment fragment = new AlbumImageFragment();
		Bundle args = new Bundle();
		// Arguments survive recreation, so the URL is still there when the framework rebuilds the
		// fragment; a fragment made without newInstance has no arguments and getArguments()
		// returns null.
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView view = new ImageView(getActivity());
		// FIT_CENTER keeps the aspect ratio and the whole picture visible.
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.display(getActivity(), getArguments().getString("url"), view);
		return view;
	}
}
