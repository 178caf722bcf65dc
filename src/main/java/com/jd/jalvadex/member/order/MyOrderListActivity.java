/*
 * Shows a member's orders as five pages in a ViewPager, one per status tab, with an indicator bar
 * under the tab row. onCreate wires the tab clicks, then load reads the starting page from the
 * "state" extra, sizes the indicator to a fifth of the screen width and builds fragments 0 to 4
 * for MyOrderPagerAdapter. Tab clicks go to the pager through setCurrentItem, swipes go through
 * onPageSelected, and onPageScrolled moves the indicator as the pager scrolls. Activity results
 * and request callbacks are passed on to the fragment on the current page.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DisplayTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@ViewInject(id = R.id.tv_my_order_list_tab_all)
	TextView tv_my_order_list_tab_all;
	@ViewInject(id = R.id.tv_my_order_list_tab_pay)
	TextView tv_my_order_list_tab_pay;
	@ViewInject(id = R.id.tv_my_order_list_tab_send)
	TextView tv_my_order_list_tab_send;
	@ViewInject(id = R.id.tv_my_order_list_tab_receive)
	TextView tv_my_order_list_tab_receive;
	@ViewInject(id = R.id.tv_my_order_list_tab_common)
	TextView tv_my_order_list_tab_common;
	@ViewInject(id = R.id.iv_tab_selected)
	View iv_tab_selected;
	@ViewInject(id = R.id.ll_tab_group)
	LinearLayout ll_tab_group;
	private int widthAll;
	private int widthPay;
	private DisplayMetrics display;
	private int leftAll;
	private int leftPay;
	private int leftSend;
	private int leftReceive;
	private int leftComment;
	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;
	/**
	 * The list index is also the tab index and the pager page, so this list must keep that order
	 * for the forwarding methods at the end of the class.
	 */
	private List<MyOrderListFragment> listFragments = new ArrayList<MyOrderListFragment>();
	private MyOrderPagerAdapter adapter;
	/**
	 * Read once from the intent in load; later page changes don't update it, so the rest of the
	 * class reads the current page from viewPager.
	 */
	private int currIndex = 0;
	/**
	 * Set in load and used by onPageScrolled; it stays zero until load runs.
	 */
	int tabWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list_layout);
		addListeners();
		initWs();
		load();

	}

	private void addListeners() {
		tv_my_order_list_tab_all.setOnClickListener(this);
		tv_my_order_list_tab_pay.setOnClickListener(this);
		tv_my_order_list_tab_send.setOnClickListener(this);
		tv_my_order_list_tab_receive.setOnClickListener(this);
		tv_my_order_list_tab_common.setOnClickListener(this);
	}

	private void load() {
		// A missing extra gives 0, the first tab; a value outside 0 to 4 leaves every tab in its
		// default colour.
		currIndex = getIntent().getIntExtra("state", 0);
		// 五个标签平分屏幕宽度
		tabWidth = (int)((double)DisplayTool.getScreenWidth(this) / 5);

		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) iv_tab_selected
				.getLayoutParams();
		// For example, a 1080 px screen gives tabWidth 216, so state 2 puts the bar's left edge at
		// 432.
		params.leftMargin = currIndex * tabWidth;
		params.width = tabWidth;

		// The argument passed to newInstance matches the list position, so fragment i backs tab i.
		listFragments.add(MyOrderListFragment.newInstance(0));
		listFragments.add(MyOrderListFragment.newInstance(1));
		listFragments.add(MyOrderListFragment.newInstance(2));
		listFragments.add(MyOrderListFragment.newInstance(3));
		listFragments.add(MyOrderListFragment.newInstance(4));

		// The initial highlight is set here because the page-change listener is only registered
		// after setCurrentItem below, so onPageSelected doesn't run for the starting page.
		switch (currIndex) {
		case 0:
			tv_my_order_list_tab_all.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 1:
			tv_my_order_list_tab_pay.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 2:
			tv_my_order_list_tab_send.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 3:
			tv_my_order_list_tab_receive.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 4:
			tv_my_order_list_tab_common.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;

		default:
			break;
		}
		Log.d("chenorder", "刚初始化adapter");
		adapter = new MyOrderPagerAdapter(getSupportFragmentManager(), listFragments);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Log.d("chenorder", "刷新adapter");
		viewPager.setCurrentItem(currIndex);
		// Registered last, so the setCurrentItem call above doesn't fire onPageSelected or
		// onPageScrolled on this activity.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initWs() {
		display = getResources().getDisplayMetrics();
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tv_my_order_list_tab_all.measure(width, height);
		widthAll = tv_my_order_list_tab_all.getMeasuredWidth();
		tv_my_order_list_tab_pay.measure(width, height);
		widthPay = tv_my_order_list_tab_pay.getMeasuredWidth();
		int padding = (display.widthPixels - ll_tab_group.getPaddingLeft() * 2 - widthAll - widthPay * 4) / 10;
		leftAll = ll_tab_group.getPaddingLeft() + padding;
		leftPay = ll_tab_group.getPaddingLeft() + padding * 3 + widthAll;
		leftSend = leftPay + padding * 2 + widthPay;
		leftReceive = leftSend + padding * 2 + widthPay;
		leftComment = leftReceive + padding * 2 + widthPay;
	}

	private HashMap<String, String> getParams(String dealType, String rateState, String historyFlag, String pageNo, String pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dealType", dealType);
		params.put("rateState", rateState);
		params.put("historyFlag", historyFlag);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	@Override
	public void onClick(View v) {
		// All five tabs share this listener, and the view id decides which page is shown.
		onChanged(v.getId());
	}

	private void onChanged(int changeTabId) {
		// Clears every tab's highlight first, so that only the tapped tab keeps the highlight
		// colour.
		resetTab();
		switch (changeTabId) {
		case R.id.tv_my_order_list_tab_all:
			tv_my_order_list_tab_all.setTextColor(getResources().getColor(R.color.color_f53d48));
			// When the page actually changes, ViewPager also calls onPageSelected, which sets the
			// same colours again.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_my_order_list_tab_pay:
			tv_my_order_list_tab_pay.setTextColor(getResources().getColor(R.color.color_f53d48));
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_my_order_list_tab_send:
			tv_my_order_list_tab_send.setTextColor(getResources().getColor(R.color.color_f53d48));
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_my_order_list_tab_receive:
			tv_my_order_list_tab_receive.setTextColor(getResources().getColor(R.color.color_f53d48));
			viewPager.setCurrentItem(3);
			break;
		case R.id.tv_my_order_list_tab_common:
			tv_my_order_list_tab_common.setTextColor(getResources().getColor(R.color.color_f53d48));
			viewPager.setCurrentItem(4);
			break;

		default:
			break;
		}
	}

	/**
	 * 重设标题样式
	 */
	private void resetTab() {
		tv_my_order_list_tab_all.setTextColor(getResources().getColor(R.color.color_7f735a));
		tv_my_order_list_tab_pay.setTextColor(getResources().getColor(R.color.color_7f735a));
		tv_my_order_list_tab_send.setTextColor(getResources().getColor(R.color.color_7f735a));
		tv_my_order_list_tab_receive.setTextColor(getResources().getColor(R.color.color_7f735a));
		tv_my_order_list_tab_common.setTextColor(getResources().getColor(R.color.color_7f735a));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The bar tracks the swipe continuously. With tabWidth 216, position 1 and positionOffset
		// 0.5 give leftMargin 216 + 108 = 324, halfway between the second and third tabs.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_tab_selected.getLayoutParams();

		params.leftMargin = tabWidth * position + (int) (tabWidth * positionOffset);
		params.width = tabWidth;
		// The changed params must be set back on the view, or the bar's new position isn't laid
		// out.
		iv_tab_selected.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		// Handles swipes as well as clicks. Any position other than 0 to 4 would leave all tabs
		// reset, but the adapter only holds five pages.
		resetTab();
		switch (position) {
		case 0:
			tv_my_order_list_tab_all.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 1:
			tv_my_order_list_tab_pay.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 2:
			tv_my_order_list_tab_send.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 3:
			tv_my_order_list_tab_receive.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		case 4:
			tv_my_order_list_tab_common.setTextColor(getResources().getColor(R.color.color_f53d48));
			break;
		}
	}
	//将onActivityResult传给当前显示的fragment
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The size check keeps the index inside the list before the result is passed to the
		// visible fragment.
		if (listFragments.size() > viewPager.getCurrentItem()) {
			listFragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//将请求结果传给当前显示的fragment
	@Override
	public void requestDidSuccess(String requestTag, JSONObject data) {
		if (listFragments.size() > viewPager.getCurrentItem()) {
			listFragments.get(viewPager.getCurrentItem()).requestDidSuccess(requestTag, data);
		}
		// The current fragment handles the data first, and then the base class gets the same
		// callback.
		super.requestDidSuccess(requestTag, data);
	}
}
