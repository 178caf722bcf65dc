package com.jd.jalvadex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.discovery.DiscoveryProductEntity;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HomeFragment;

/**
 * 瀑布流商品的上下文菜单
 * <p>
 * Covers the waterfall while shown (hidden at first). Its two entries hand currentInfo to the
 * home page's likeItem or unlikeItem; an entry or a touch outside the menu closes it, which lets
 * the host show its other menus again.
 */
public class ContextMenuView extends FrameLayout implements View.OnClickListener {

	/** The product the menu is shown for; set before show(). */
	public DiscoveryProductEntity currentInfo;

	private HomeFragment fragment;
	private View panel;
	private final Rect panelRect = new Rect();

	public ContextMenuView(Context context, HomeFragment fragment) {
		super(context);
		this.fragment = fragment;
		init();
	}

	public ContextMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_context_menu, this, true);
		setBackgroundResource(R.color.mask_bg);
		panel = findViewById(R.id.context_menu_panel);
		findViewById(R.id.context_menu_like).setOnClickListener(this);
		findViewById(R.id.context_menu_unlike).setOnClickListener(this);
		setVisibility(View.GONE);
	}

	public void setFragment(HomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A menu built in code and not yet on screen is laid over the whole activity.
	 */
	public void show() {
		if (getParent() == null) {
			((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(View.VISIBLE);
	}

	private void hide() {
		setVisibility(View.GONE);
		if (fragment != null && fragment.getActivity() instanceof HomeActivity) {
			((HomeActivity) fragment.getActivity()).setShowingContextMenu(false);
		}
	}

	@Override
	public void onClick(View v) {
		hide();
		if (fragment == null) {
			return;
		}
		if (v.getId() == R.id.context_menu_like) {
			fragment.likeItem(currentInfo);
		} else if (v.getId() == R.id.context_menu_unlike) {
			fragment.unlikeItem(currentInfo);
		}
	}

	/**
	 * While shown the menu takes every touch, so nothing under it reacts; a press outside the
	 * entries closes it. While hidden it takes none.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			panel.getHitRect(panelRect);
			if (!panelRect.contains((int) event.getX(), (int) event.getY())) {
				hide();
			}
		}
		return true;
	}
}
