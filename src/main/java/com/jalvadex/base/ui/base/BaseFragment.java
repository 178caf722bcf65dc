/*
 * Fragment base that keeps its host context and binds ButterKnife fields to the fragment's view.
 */
package com.jalvadex.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {
	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set here, so context is null before the fragment is attached.
		this.context = context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Subclasses that override onViewCreated get bound fields once super returns.
		ButterKnife.bind(this, view);
	}
}
