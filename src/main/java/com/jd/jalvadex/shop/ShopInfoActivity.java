/*
 * Shows one shop's page inside a sliding-menu activity, with a side menu listing the shop's
 * product categories and a main content frame that swaps between a shop-info fragment and a search
 * fragment. onCreate configures the menu and looks up the views, the "more" popup and the
 * listeners. Each onResume calls display, which checks the shop id, rebuilds the category adapter,
 * requests the categories and shows the shop fragment. The request's response fills list_category,
 * the one list shared by the adapter and the category click listeners. showSearch and showShop
 * switch modes through the isShowSearch flag, the bar visibility and whether sliding is enabled,
 * and both the back key and the back button go through the same click handler.
 */
package com.jd.jalvadex.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.shop.entity.Category;
import com.jd.jalvadex.shop.fragment.ShopInfoFragment;
import com.jd.jalvadex.shop.fragment.ShopSearchFragment;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.thirdpart.slidingmenu.SlidingActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onClick has no body; views register anonymous listeners instead.
 */
public class ShopInfoActivity extends SlidingActivity implements
		View.OnClickListener {
	/**
	 * Set to SHOW_SHOP in onCreate and read only by updateTitleStatus.
	 */
	private int currentFragment;
	private static final int SHOW_SHOP = 0;
	/**
	 * Also used as the request code when ShopSearchActivity is launched, so its result comes back
	 * through onActivityResult with this code.
	 */
	private static final int SHOW_SEARCH = 1;
	ImageButton btnBack;
	/**
	 * Replaced in initData by the "shopId" extra, which is null when that extra is absent; display
	 * rejects null, empty and "0".
	 */
	String mShopId = "";
	/**
	 * Top-level categories, each holding its own childs list. The adapter and the group and child
	 * click listeners index into this same list by position, so its order must match what the list
	 * view shows.
	 */
	ArrayList<Category> list_category;
	DisplayMetrics displayMetrics;
	ImageButton imageButton;
	ExpandableListView expandableListView;
	private ShopInfoFragment shopInfoFragment;
	private ShopSearchFragment shopSearchFragment;
	private LinearLayout shop_detail_list_more_bar,
			shop_detail_cancle_change_bar;
	private TextView cancleTxt;
	/**
	 * True from showSearch until showShop; the back button uses it to decide between leaving
	 * search mode and leaving the activity.
	 */
	private boolean isShowSearch = false;

	EditText et_input;
	private ImageButton ib_switch;
	ImageButton ib_more;

	View flowView;
	/**
	 * Recycled in finish when non-null.
	 */
	Bitmap shotView;
	RelativeLayout searchBar;
	private PopupWindow popupWindow;
	private TextView weixinNameTxt;

	/**
	 * Does nothing when shopId is null or empty. dap is normalized so that the "dap" extra is
	 * never null.
	 */
	public static void startActivity(Context context, String shopId, String dap) {
		if (!TextUtils.isEmpty(shopId)) {
			Intent intent = new Intent(context, ShopInfoActivity.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("dap", TextUtils.isEmpty(dap) ? "" : dap);
			context.startActivity(intent);
		}
	}

	/**
	 * Unlike startActivity, this does not check shopId; an empty id reaches display, which shows a
	 * toast and finishes. The caller receives request code 1, and finish always sets RESULT_OK.
	 */
	public static void invote(Activity activity, String shopId, String dap) {
		Intent intent = new Intent(activity, ShopInfoActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("dap", TextUtils.isEmpty(dap) ? "" : dap);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public static void invote(Context context, String shopId) {
		invote((Activity) context, shopId, "");
	}

	/**
	 * The order matters: registerListener uses searchBar and expandableListView, which initView
	 * looks up. The popup listeners use flowView, so it must be set before the popup is dismissed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentFragment = SHOW_SHOP;
		displayMetrics = new DisplayMetrics();
		// The menu and shadow widths use integer division before multiplying. For a 1080 px screen
		// the width is 1080 / 4 * 3 = 810; for 1079 px it is 269 * 3 = 807.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 设置滑动菜单模式
		getSlidingMenu().setMode(1);
		// 设置触摸屏幕的模式
		getSlidingMenu().setTouchModeAbove(1);
		// 设置滑动菜单阴影的图像资源
		getSlidingMenu().setShadowDrawable(R.drawable.shadow_right);
		// 设置阴影的宽度
		getSlidingMenu().setShadowWidth(displayMetrics.widthPixels / 4 * 3);
		// 设置右侧阴影的图像资源
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadow_right);

		// 设置滑动菜单视图的宽度
		getSlidingMenu().setBehindWidth(displayMetrics.widthPixels / 4 * 3);
		setContentView(R.layout.shop_detail_fragment_layout);

		setBehindContentView(R.layout.aaa_test_activity);
		getSlidingMenu().setMenu(R.layout.layout_shop_behind);

		initData();
		initView();
		initPopuptWindow();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the activity, so the categories are fetched again and the
		// adapter is rebuilt each time.
		display();
	}

	public String getSearchTxt() {
		return et_input.getText().toString();
	}

	private void initData() {
		// getStringExtra returns null when the extra is missing; TextUtils.isEmpty in display
		// treats that as an error.
		mShopId = getIntent().getStringExtra("shopId");
		list_category = new ArrayList<Category>();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.shop_info_btn_back);
		flowView = findViewById(R.id.shop_detail_flow_bg);
		weixinNameTxt = (TextView) findViewById(R.id.shop_detail_weixin_name_txt);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus enters search mode with type 2 and an empty keyword, creating a
				// new search fragment each time focus arrives.
				if (hasFocus) {
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.24.1");
					pvClick.setClickParams("shop=" + mShopId);
					PVClickAgent.onEvent(pvClick);

					et_input.setHint("");
					showSearch(2, "", "", mShopId);
				} else {
					et_input.setHint("请输入关键词");
				}
			}
		});

		iv_search = (ImageView) findViewById(R.id.iv_search);

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent keyEvent) {

				// The IME search action calls keySearch on the current shopSearchFragment, which
				// the focus listener above created when the box gained focus. Every action returns
				// true, so all editor actions are consumed.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord = et_input.getText().toString();
					if (TextUtils.isEmpty(keyWord.trim())) {
						Toast.makeText(ShopInfoActivity.this, "请输入搜索关键词!", Toast.LENGTH_SHORT)
								.show();
					} else {
						hideSoftInput();
						shopSearchFragment.keySearch(keyWord);
					}
					break;

				default:

					break;
				}

				return true;
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String keyWord = et_input.getText().toString();

				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.25.1");
				pvClick.setClickParams("shop=" + mShopId + "&keyword="
						+ keyWord);
				PVClickAgent.onEvent(pvClick);

				// showSearch runs before the emptiness check, so even a blank keyword switches to
				// a fresh search fragment before the toast. A keyword such as " shoes" passes the
				// trim check and is searched on that new fragment.
				showSearch(2, keyWord, "", mShopId);
				if (TextUtils.isEmpty(keyWord.trim())) {
					Toast.makeText(ShopInfoActivity.this, "请输入搜索关键词!", Toast.LENGTH_SHORT)
							.show();
				} else {
					hideSoftInput();
					if (!StringUtil.isEmpty(keyWord)) {
						shopSearchFragment.search(keyWord);
					}
				}
			}
		});
		shop_detail_list_more_bar = (LinearLayout) findViewById(R.id.shop_detail_list_more_bar);
		shop_detail_cancle_change_bar = (LinearLayout) findViewById(R.id.shop_detail_cancle_change_bar);
		cancleTxt = (TextView) findViewById(R.id.shop_search_cancle_txt);
		cancleTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Making the search bar focusable and giving it focus takes focus from et_input,
				// which makes its focus listener restore the hint. showShop then brings back the
				// existing shop fragment.
				searchBar.setFocusable(true);
				searchBar.setFocusableInTouchMode(true);
				searchBar.requestFocus();
				showShop(mShopId);
			}
		});

		ib_switch = (ImageButton) findViewById(R.id.ib_switch);
		ib_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The mode is read before changeView, so both the tracked listType and the chosen
				// icon reflect the mode in effect before the switch: grid mode logs "pic" and sets
				// the list icon.
				boolean isGridModel = shopSearchFragment.getIsGridModel();
				// 埋点
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.25.2");
				pvClick.setClickParams("shop=" + mShopId + "&listType="
						+ (isGridModel ? "pic" : "list"));
				PVClickAgent.onEvent(pvClick);

				if (isGridModel) {
					ib_switch.setBackgroundResource(R.drawable.list_switch_list);
				} else {
					ib_switch.setBackgroundResource(R.drawable.list_switch_grid);
				}
				shopSearchFragment.changeView();
			}
		});
		ib_more = (ImageButton) findViewById(R.id.ib_more);
		ib_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			// 如果个更多menu显示，则隐藏
			if (popupWindow.isShowing()) {
				flowView.setVisibility(View.GONE);
				popupWindow.dismiss();
			} else {
				// 获得按钮在屏幕中的位置[0] x [1] y
				int[] location = new int[2];
				ib_more.getLocationOnScreen(location);
				
				popupWindow.showAtLocation(
						getWindow().getDecorView(), Gravity.NO_GRAVITY,
						displayMetrics.widthPixels
								- dp2Px(110), dp2Px(71));
				flowView.setVisibility(View.VISIBLE);
			}
			}
		});

		searchBar = (RelativeLayout) findViewById(R.id.rl_search);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This acts only when shopInfoFragment.isCanBack() returns false. In search mode
				// it simulates a cancel tap, returning to the shop; otherwise it performs a normal
				// back. shopInfoFragment must already exist, and display creates it on the first
				// resume.
				if (!shopInfoFragment.isCanBack()) {
					if (isShowSearch) {
						cancleTxt.performClick();
					} else {
						onBackPressed();
					}
				}
			}
		});
		imageButton = (ImageButton) findViewById(R.id.btn_show_menu);

		// Opens the category menu. setWeixinTitleBarVisible later replaces this listener.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.24.2");
				pvClick.setClickParams("shop=" + mShopId);
				PVClickAgent.onEvent(pvClick);

				getSlidingMenu().showMenu();
			}
		});

		expandableListView = (ExpandableListView) findViewById(R.id.expand_list);
		// Passing null removes the default expand arrows from the groups.
		expandableListView.setGroupIndicator(null);

	}

	private void registerListener() {
		// "All products" closes the menu and searches with type 0, an empty keyword and no
		// category.
		findViewById(R.id.tv_all_product_bar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getSlidingMenu().toggle();
						showSearch(0, "", "", mShopId);
					}
				});

		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {// 展开哪个父类将其他父类收缩
							@Override
							public void onGroupExpand(int groupPosition) {
								// Accordion behaviour: expanding one group collapses all the
								// others, so at most one group is open.
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									if (groupPosition != i) {
										expandableListView.collapseGroup(i);
									}
								}
							}
						});

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.24.4");
				pvClick.setClickParams("shop=" + mShopId + "&cate1Name="
						+ list_category.get(groupPosition).desc);
				PVClickAgent.onEvent(pvClick);

				// A group with an empty childs list acts as a leaf. For example, categoryId 15
				// closes the menu and calls showSearch(0, "", "15", id). Other groups toggle their
				// expansion by hand, and returning true stops the list's default handling.
				if (list_category.get(groupPosition).childs.size() == 0) {
					getSlidingMenu().toggle();
					Category item = list_category.get(groupPosition);
					showSearch(0, "",
							"" + item.categoryId, mShopId);
				} else {
					if (!parent.isGroupExpanded(groupPosition)) {
						parent.expandGroup(groupPosition);
					} else {
						parent.collapseGroup(groupPosition);
					}
				}
				return true;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child's desc is logged under the same cate1Name key used for groups; the
				// search then uses the child's categoryId.
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.24.5");
				pvClick.setClickParams("shop="
						+ mShopId
						+ "&cate1Name="
						+ list_category.get(groupPosition).childs
								.get(childPosition).desc);
				PVClickAgent.onEvent(pvClick);

				getSlidingMenu().toggle();
				Category item = list_category.get(groupPosition).childs
						.get(childPosition);
				showSearch(0, "",
						"" + item.categoryId, mShopId);
				return true;
			}
		});
		// Tapping anywhere on the search bar enters keyword-search mode with no keyword.
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSearch(2, "", "", mShopId);

			}
		});
	}

	/**
	 * A null, empty or "0" id shows a toast and finishes the activity. Otherwise a new adapter
	 * wraps the same list_category instance, so later parsing is shown through
	 * notifyDataSetChanged. On the first call shopInfoFragment is null, so showShop creates it;
	 * later calls only refresh it.
	 */
	private void display() {

		if (TextUtils.isEmpty(mShopId) || "0".equals(mShopId)) {
			toast("传参错误!");
			finish();
		} else {
			adapter = new ShopCategoryAdapter(this, list_category, false);
			expandableListView.setAdapter(adapter);
			getCategory();
			if (shopInfoFragment != null) {
				shopInfoFragment.display();
			} else {
				showShop(mShopId);
			}
		}
	}

	/**
	 * Asynchronous; the activity is passed as both context and callback, and the "shopCategory"
	 * tag routes the response to requestDidSuccess.
	 */
	private void getCategory() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopId", mShopId);
		JalvaDexRequest.get(this, this, "shopCategory",
				"http://app.marketplace.example/api/shop/category.xhtml", params, this);
	}

	@Override
	public void onClick(View view) {

	}

	public void setTitleBarVisible() {
		findViewById(R.id.shop_detail_title_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * Names longer than 8 characters are cut by CharactersSplit.substring with limit 16 and "GBK".
	 * If that throws UnsupportedEncodingException, the first 8 characters are kept, so
	 * "abcdefghij" becomes "abcdefgh...". The search bar is hidden and the menu button becomes a
	 * search icon whose listener replaces the menu one. That listener opens ShopSearchActivity
	 * with the shop id and the category list.
	 */
	public void setWeixinTitleBarVisible(String shopName) {
		if (shopName.length() > 8) {
			try {
				shopName = CharactersSplit.substring(shopName, 16, "GBK")
						+ "...";
			} catch (UnsupportedEncodingException e) {

				shopName = shopName.substring(0, 8) + "...";
			}
		}

		weixinNameTxt.setText(shopName);
		weixinNameTxt.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		imageButton.setImageResource(R.drawable.cal_search_icon);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.24.1");
				pvClick.setClickParams("shop=" + mShopId);
				PVClickAgent.onEvent(pvClick);

				Intent intent = new Intent(ShopInfoActivity.this,
						ShopSearchActivity.class);
				intent.putExtra("mShopId", mShopId);
				intent.putExtra("list_category", list_category);
				startActivityForResult(intent, SHOW_SEARCH);
			}
		});
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setStateBarVisiable(int visiable) {
		findViewById(R.id.ll_list_bar).setVisibility(visiable);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (requestTag.equals("shopCategory")) {
			try {
				// A missing key or wrong type throws a JSONException, which is only printed.
				// Categories parsed before it stay in the list, and the adapter is notified of them.
				JSONArray items = response.getJSONArray("items");
				if (items != null) {
					// 每次onResume都会重新请求分类，先清空旧数据
					list_category.clear();
					// Every item needs categoryId, desc, parentId and childs; each child needs the
					// first three. Children get no childs list here. For example, an item with
					// categoryId 3 and one child with categoryId 31 becomes one group holding one
					// child.
					for (int i = 0; i < items.length(); i++) {
						Category c = new Category();
						c.childs = new ArrayList<Category>();
						JSONObject jsonObject = items.getJSONObject(i);
						c.categoryId = jsonObject.getLong("categoryId");
						c.desc = jsonObject.getString("desc");
						c.parentId = jsonObject.getLong("parentId");
						JSONArray arr = jsonObject.getJSONArray("childs");
						if (arr != null && arr.length() > 0) {
							for (int j = 0; j < arr.length(); j++) {
								Category cc = new Category();
								JSONObject jj = arr.getJSONObject(j);
								cc.categoryId = jj.getLong("categoryId");
								cc.desc = jj.getString("desc");
								cc.parentId = jj.getLong("parentId");
								c.childs.add(cc);
							}
						}
						list_category.add(c);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 初始化更多弹出菜单
	private void initPopuptWindow() {
		// Being focusable with a background drawable lets outside touches and the back key dismiss
		// the popup. The dismiss listener hides flowView on every dismissal path, including those.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null,
				false);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				flowView.setVisibility(View.GONE);
			}
		});

		popupWindow_view.findViewById(R.id.pop_qq_seller).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						 pvClick = null;
						 pvClick = new PVClick();
						 pvClick.setPtag("20381.24.7");
						 pvClick.setClickParams("shop=" + mShopId);
						 PVClickAgent.onEvent(pvClick);
						// Until the shop data and its shopInfo have loaded, nothing happens beyond
						// tracking; an empty sellerUin shows a toast instead of opening QQ.
						if (shopInfoFragment.getShopData() != null
								&& shopInfoFragment.getShopData().shopInfo != null) {
							String qq = shopInfoFragment.getShopData().shopInfo.sellerUin;
							if (!TextUtils.isEmpty(qq)) {
								QQCommunication.startQQ(mContext, qq, "");
							} else {
								toast("暂无联系方式!");
							}
						}
						flowView.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				});

		popupWindow_view.findViewById(R.id.pop_share).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						HashMap<String, Object> map = new HashMap<String, Object>();

						// Does nothing until the shop info has loaded.
						if (shopInfoFragment.getShopData() == null
								|| shopInfoFragment.getShopData().shopInfo == null) {
							popupWindow.dismiss();
							return;
						}
						// The share map carries msg, title, img, isProduct set to false, and url
						// only when weidianUrl is non-empty.
						map.put("msg",
								shopInfoFragment.getShopData().shopInfo.shopName);
						map.put("title", "我在拍拍发现一个不错的店铺，赶快来看看吧!");
						map.put("img",
								shopInfoFragment.getShopData().shopInfo.logo);

						if (!TextUtils
								.isEmpty(shopInfoFragment.getShopData().weidianUrl)) {
							map.put("url",
									shopInfoFragment.getShopData().weidianUrl);
						}
						map.put("isProduct", false);
						JalvadexApplication.app.onekeyshowShare(map,
								ShopInfoActivity.this);

						flowView.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				});
		popupWindow_view.findViewById(R.id.pop_back_home).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, HomeActivity.class);
						// CLEAR_TOP makes an existing HomeActivity in the task come forward and
						// finishes the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1);
						flowView.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				});

	}

	private void showShopFragment(int type) {
		switch (type) {
		case SHOW_SHOP:

			break;
		default:
			break;
		}
		// Both switches have no per-case work, so this call is the method's only effect.
		updateTitleStatus();
	}

	/**
	 * mTemp goes to the fragment's constructor; this file passes 0 for category or all-product
	 * browsing and 2 for keyword entry. Sliding is disabled so the menu cannot be swiped open
	 * during a search. mKey must not be null, because its length places the cursor at the end.
	 * Each call builds a new fragment, so later keySearch and search calls go to the newest one.
	 */
	public void showSearch(int mTemp, String mKey, String mCid, String mShopId) {
		isShowSearch = true;
		shop_detail_list_more_bar.setVisibility(View.GONE);
		shop_detail_cancle_change_bar.setVisibility(View.VISIBLE);
		getSlidingMenu().setSlidingEnabled(false);

		et_input.setText(mKey);
		et_input.setSelection(mKey.length());

		shopSearchFragment = new ShopSearchFragment(mTemp, mKey, mCid, mShopId);

		showFragment(shopSearchFragment);
	}

	/**
	 * One ShopInfoFragment is kept for the activity's lifetime and reused, so its loaded data
	 * survives switching between modes. The parameter hides the field of the same name.
	 */
	public void showShop(String mShopId) {
		isShowSearch = false;
		shop_detail_list_more_bar.setVisibility(View.VISIBLE);
		shop_detail_cancle_change_bar.setVisibility(View.GONE);
		getSlidingMenu().setSlidingEnabled(true);
		if (shopInfoFragment == null) {
			shopInfoFragment = new ShopInfoFragment(mShopId);
		}
		showFragment(shopInfoFragment);
	}

	/**
	 * replace removes whichever fragment occupies content_frame. Nothing is added to the back
	 * stack, so leaving search mode relies on the back-button logic rather than a fragment pop.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	private void updateTitleStatus() {
		switch (currentFragment) {
		case SHOW_SHOP:

			break;
		default:
			break;
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		if (shotView != null) {
			shotView.recycle();
		}
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Calling finish here also recycles the bitmap and sets the result before the base class
		// tears down.
		finish();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// launchType is set before the result is forwarded to both fragments. Each fragment
		// receives every result when it exists, including SHOW_SEARCH results from
		// ShopSearchActivity.
		launchType = "back";

		if (shopInfoFragment != null) {
			shopInfoFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (shopSearchFragment != null) {
			shopSearchFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true only the first time it runs for the app's stored preferences, then saves false.
	 * A first call returns true and a second returns false; commit writes synchronously.
	 */
	private boolean isFirstLoad() {
		SharedPreferences firstload = getSharedPreferences("firstload", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = firstload.edit();
		boolean isFirst = firstload.getBoolean("isFirst", true);
		editor.putBoolean("isFirst", false);
		editor.commit();
		return isFirst;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean definedProcess = false;
		// The hardware back key goes through the back button's logic. It then returns false, while
		// other keys return whatever the base class reports.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			btnBack.performClick();
		} else {
			definedProcess = super.onKeyUp(keyCode, event);
		}
		return definedProcess;
	}

	/**
	 * Created in display; the group-expand listener uses its group count to collapse the other
	 * groups.
	 */
	private ShopCategoryAdapter adapter;
	ImageView iv_search;
}
