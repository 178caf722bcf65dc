/*
 * Runs a shop's search screen, swapping one content frame between a category fragment and a
 * search-results fragment. It also shows or hides the back button, cancel text, layout switch
 * button, category title and search bar to match. onCreate binds the views, wires the listeners,
 * then reads the shop id and category list from the launching intent and shows categories.
 * isShowSearch records which fragment is in front, and isCalegory, set from fragments through
 * setIsCalegory, decides where back returns. Each search logs a click event, then rebuilds the
 * search fragment with the keyword.
 */
package com.jd.jalvadex.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.shop.entity.Category;
import com.jd.jalvadex.shop.fragment.ShopCategoryFragment;
import com.jd.jalvadex.shop.fragment.ShopSearchFragment;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.List;

public class ShopSearchActivity extends BaseActivity {

	private ImageButton btnBack;
	private LinearLayout weixin_shop_switch_bar;
	private RelativeLayout searchBar;
	private EditText et_input;
	private TextView cancleTxt;
	private ImageButton ib_switch;
	private TextView categoryNameTxt;

	private ImageView iv_search;
	/**
	 * load overwrites this with the "mShopId" intent extra, which is null when the extra is
	 * absent, and it is then concatenated into every click log and passed to each search fragment.
	 */
	private String mShopId = "";

	private List<Category> list_category;

	/**
	 * A new instance replaces this on every showSearch; the switch button handler calls it
	 * directly, so it relies on showSearch having run first.
	 */
	private ShopSearchFragment shopSearchFragment;
	/**
	 * Built lazily once and reused, so later showCategory calls keep the category list read in the
	 * first load.
	 */
	private ShopCategoryFragment shopCategoryFragment;

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.weixin_shop_search_layout);

		// initUI must run before addListeners because the listeners attach to the bound views, and
		// load comes last since showCategory needs list_category.
		initUI();
		addListeners();
		load();
	}

	private void initUI() {
		weixin_shop_switch_bar = (LinearLayout) findViewById(R.id.weixin_shop_switch_bar);
		btnBack = (ImageButton) findViewById(R.id.btn_back_back);
		cancleTxt = (TextView) findViewById(R.id.shop_search_cancle_txt);
		ib_switch = (ImageButton) findViewById(R.id.ib_switch);
		categoryNameTxt = (TextView) findViewById(R.id.weidian_category_name_txt);
		searchBar = (RelativeLayout) findViewById(R.id.rl_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_input = (EditText) findViewById(R.id.et_input);
	}

	/**
	 * Set true by showSearch and cleared by showCategory; the back button uses it to decide
	 * between switching fragments and leaving the activity.
	 */
	private boolean isShowSearch = false;
	/**
	 * Cleared on each non-blank search and otherwise only changed through setIsCalegory; it
	 * chooses the back target and gates setEditTextFocus.
	 */
	private boolean isCalegory = false;

	private void addListeners() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isShowSearch) {
					if (isCalegory) {
						searchBar.setVisibility(View.VISIBLE);
						btnBack.setVisibility(View.VISIBLE);
						cancleTxt.setVisibility(View.GONE);
						ib_switch.setVisibility(View.GONE);
						categoryNameTxt.setVisibility(View.GONE);
						showCategory();
					} else {
						searchBar.setVisibility(View.VISIBLE);
						cancleTxt.setVisibility(View.VISIBLE);
						btnBack.setVisibility(View.GONE);
						ib_switch.setVisibility(View.GONE);
						categoryNameTxt.setVisibility(View.GONE);
						// showSearch sets isShowSearch to true, and the next line resets it to
						// false, so a second back press here falls through to onBackPressed.
						showSearch(2, "", "");
						isShowSearch = false;
					}
				} else {
					onBackPressed();
				}

			}
		});

		cancleTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the input focused, moving focus to the search bar makes the focus listener
				// restore the idle bar; without focus the same layout is applied directly, and
				// categories are shown either way.
				et_input.setText("");
				if (et_input.isFocused()) {
					searchBar.setFocusable(true);
					searchBar.setFocusableInTouchMode(true);
					searchBar.requestFocus();
				} else {
					et_input.setHint("请输入关键词");
					searchBar.setVisibility(View.VISIBLE);
					ib_switch.setVisibility(View.GONE);
					categoryNameTxt.setVisibility(View.GONE);
					btnBack.setVisibility(View.VISIBLE);
					cancleTxt.setVisibility(View.GONE);
				}
				showCategory();
			}
		});

		ib_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The mode is read before changeView toggles it, so the logged listType is the
				// mode at the moment of the tap: "pic" for grid, "list" otherwise.
				boolean isGridModel = shopSearchFragment.getIsGridModel();
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.25.2");
				pvClick.setClickParams("shop=" + mShopId + "&listType=" + (isGridModel ? "pic" : "list"));
				PVClickAgent.onEvent(pvClick);

				if (isGridModel) {
					ib_switch.setBackgroundResource(R.drawable.list_switch_list);
				} else {
					ib_switch.setBackgroundResource(R.drawable.list_switch_grid);
				}
				shopSearchFragment.changeView();
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = et_input.getText().toString();
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.25.1");
				pvClick.setClickParams("shop=" + mShopId + "&keyword=" + keyWord);
				PVClickAgent.onEvent(pvClick);
				btnBack.setVisibility(View.VISIBLE);
				ib_switch.setVisibility(View.VISIBLE);
				cancleTxt.setVisibility(View.GONE);
				// The search fragment is rebuilt before the blank check, so a blank or all-space
				// keyword still switches to an empty search view and then shows a toast instead of
				// searching.
				showSearch(2, keyWord, "");

				if (TextUtils.isEmpty(keyWord.trim())) {
					Toast.makeText(ShopSearchActivity.this, "请输入搜索关键词!", Toast.LENGTH_SHORT).show();
				} else {
					hideSoftInput();
					if (!StringUtil.isEmpty(keyWord)) {
						isCalegory = false;

						shopSearchFragment.search(keyWord);
					}
				}

			}
		});

		et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens an empty search fragment with the cancel text; losing focus
				// only restores the idle bar and leaves the current fragment in place.
				if (hasFocus) {
					et_input.setHint("");
					searchBar.setVisibility(View.VISIBLE);
					ib_switch.setVisibility(View.GONE);
					categoryNameTxt.setVisibility(View.GONE);
					btnBack.setVisibility(View.GONE);
					cancleTxt.setVisibility(View.VISIBLE);
					showSearch(2, "", "");
				} else {
					et_input.setHint("请输入关键词");
					searchBar.setVisibility(View.VISIBLE);
					ib_switch.setVisibility(View.GONE);
					categoryNameTxt.setVisibility(View.GONE);
					btnBack.setVisibility(View.VISIBLE);
					cancleTxt.setVisibility(View.GONE);
				}
			}
		});

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// Only the keyboard's search action is handled, repeating the search button's
				// steps; returning true for every action marks all editor actions as consumed.
				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord = et_input.getText().toString();
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.25.1");
					pvClick.setClickParams("shop=" + mShopId + "&keyword=" + keyWord);
					PVClickAgent.onEvent(pvClick);
					btnBack.setVisibility(View.VISIBLE);
					ib_switch.setVisibility(View.VISIBLE);
					cancleTxt.setVisibility(View.GONE);
					showSearch(2, keyWord, "");
					if (TextUtils.isEmpty(keyWord.trim())) {
						Toast.makeText(ShopSearchActivity.this, "请输入搜索关键词!", Toast.LENGTH_SHORT).show();
					} else {
						hideSoftInput();
						if (!StringUtil.isEmpty(keyWord)) {
							isCalegory = false;

							shopSearchFragment.search(keyWord);
						}
					}
					break;
				}
				return true;
			}
		});
	}

	private void load() {
		Intent mIntent = getIntent();
		mShopId = mIntent.getStringExtra("mShopId");
		// Unchecked cast of the serialized extra; when the extra is missing the list is null and
		// is handed to the category fragment as is.
		list_category = (List<Category>) mIntent.getSerializableExtra("list_category");
		showCategory();
	}

	public void showSearch(int mTemp, String mKey, String mCid) {
		isShowSearch = true;
		et_input.setText(mKey);
		// Puts the cursor at the end of the keyword, e.g. after "shoe" the caret sits at index 4.
		et_input.setSelection(mKey.length());
		// mTemp and mCid go to the fragment unchanged; each call discards the previous results
		// fragment.
		shopSearchFragment = new ShopSearchFragment(mTemp, mKey, mCid, mShopId);
		showFragment(shopSearchFragment);
	}

	public void showCategory() {
		isShowSearch = false;
		if (shopCategoryFragment == null) {
			shopCategoryFragment = new ShopCategoryFragment(list_category);
		}
		showFragment(shopCategoryFragment);
	}

	private void showFragment(Fragment f) {
		// replace removes whatever fragment is in content_frame, and with no back stack entry the
		// system back button leaves the activity rather than returning to the previous fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);// 隐藏键盘
	}

	public String getSearchTxt() {
		return et_input.getText().toString();
	}

	/**
	 * Category mode: the search bar is hidden and the title takes its place beside the back and
	 * switch buttons.
	 */
	public void setCategoryName(String name) {
		searchBar.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);
		ib_switch.setVisibility(View.VISIBLE);
		cancleTxt.setVisibility(View.GONE);
		categoryNameTxt.setVisibility(View.VISIBLE);
		categoryNameTxt.setText(name);
	}

	public void setAllProductBar() {
		searchBar.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		ib_switch.setVisibility(View.VISIBLE);
		cancleTxt.setVisibility(View.GONE);
		categoryNameTxt.setVisibility(View.GONE);
	}

	public void setEditTextFocus() {
		if (!isCalegory) {
			// If et_input held focus, focusing the search bar fires its focus-loss branch, which
			// hides ib_switch; the following line then shows it again, so this order matters.
			searchBar.setFocusable(true);
			searchBar.setFocusableInTouchMode(true);
			searchBar.requestFocus();
			ib_switch.setVisibility(View.VISIBLE);
		}
	}

	public void setIsCalegory(boolean isCalegory) {
		this.isCalegory = isCalegory;
	}
}
