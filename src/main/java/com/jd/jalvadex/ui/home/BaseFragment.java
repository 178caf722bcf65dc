/*
 * Base for pager pages: caches activity and context on attach, then onCreateView inflates and
 * binds the layout and runs three hooks in a fixed order; all pages share one TabController.
 */
package com.jd.jalvadex.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A page of HomeActivity's pager: inflates getLayoutId(), binds it, then initialize(), initViews(), loadData().
 */
public class BaseFragment extends Fragment {
	/**
	 * Static, so every BaseFragment instance and subclass reaches the same controller.
	 */
	static final TabController tabController = new TabController();

	public FragmentActivity activity;
	public Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = getActivity();
		this.context = context;
	}

	protected int getLayoutId() {
		// Subclasses must override this, since 0 is no layout resource and inflate would fail.
		return 0;
	}

	protected void initialize() {
	}

	protected void initViews() {
	}

	protected void loadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// Binding runs before the hooks so the views ButterKnife binds are ready in initialize.
		ButterKnife.bind(this, view);
		initialize();
		initViews();
		loadData();
		return view;
	}

	protected TabController getTabController() {
		return tabController;
	}

	/** Keeps the list the home tab shows, for the tab bar to reach. */
	public static class TabController {
		public View listView;

		public void attachListView(View listView) {
			this.listView = listView;
		}
	}
}
