package com.jd.jalvadex.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Page body of an ActionBarSupportActivity: the view of createContentView() or of getLayoutId(), bound,
 * then initViews() once the view is in the host; the title goes into the host's header.
 */
public class BaseFragment extends Fragment {
	public FragmentActivity activity;
	public Context context;
	public View contentView;
	private boolean initPending;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = getActivity();
		this.context = context;
	}

	protected int getLayoutId() {
		return 0;
	}

	protected View createContentView() {
		return null;
	}

	protected CharSequence getTitle() {
		return null;
	}

	/** The title, where getTitle gives none. */
	protected CharSequence getTitleText() {
		return null;
	}

	protected View createExtraView() {
		return null;
	}

	protected View createCustomView() {
		return null;
	}

	protected void initViews() {
	}

	protected View getHeaderView() {
		return null;
	}

	/** Shows the logout button as the login state is. */
	protected void updateQuitButton() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = createContentView();
		if (contentView == null) {
			contentView = inflater.inflate(getLayoutId(), container, false);
		}
		ButterKnife.bind(this, contentView);
		if (getTitle() != null) {
			setTitle(getTitle().toString());
		} else if (getTitleText() != null) {
			setTitle(getTitleText().toString());
		}
		initPending = true;
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// initViews runs once the view is in the host, so it can find views of the whole screen
		if (initPending) {
			initPending = false;
			initViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateQuitButton();
	}

	private ActionBarSupportActivity host() {
		return activity instanceof ActionBarSupportActivity ? (ActionBarSupportActivity) activity : null;
	}

	public void setTitle(String title) {
		if (host() != null) {
			host().action_bar_title_textView.setText(title);
		}
	}

	public void setBackButtonVisible(boolean visible) {
		if (host() != null) {
			host().action_bar_back.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void showActionBarMenu(boolean show) {
		if (host() != null) {
			host().action_bar_right.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Puts the view on the right of the host's header. */
	public void setActionBarCustomView(View view) {
		if (host() != null) {
			host().action_bar_right.removeAllViews();
			host().action_bar_right.addView(view);
			host().action_bar_right.setVisibility(View.VISIBLE);
		}
	}
}
