/*
 * Shows search results for goods or shops, fetched a page at a time from the server, with sort
 * tabs, a property filter panel, a location filter for shops and a grid/list toggle. onCreate
 * reads the intent and builds the adapters and listeners. display() then checks a default tab, and
 * that group's listener calls onChanged, which sends requestData or requestShopData. Responses
 * reach requestDidSuccess by tag ("list", "shop" or "RecommendItem") and go into the shared
 * list_data, which both adapters draw from. mIndex holds the next page number and is reset to 1
 * before each new search. When a search finds nothing, a recommendation request refills list_data
 * and the no-result layout is shown.
 */
package com.jd.jalvadex.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.member.address.SelectAddressActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.adapter.PropertyAdapter;
import com.jd.jalvadex.search.entity.Option;
import com.jd.jalvadex.search.entity.Property;
import com.jd.jalvadex.search.entity.RecommendItem;
import com.jd.jalvadex.search.entity.SearchResultBestShop;
import com.jd.jalvadex.search.entity.SearchResultEntity;
import com.jd.jalvadex.search.entity.SearchShopEntity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.virtual.VirtualActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener of the result list and as the click listener handled in
 * onClick below.
 */
public class SearchListActivity extends BaseActivity implements OnRefreshListener2<ListView>,
		OnClickListener {

	/**
	 * Sort codes sent unchanged as the os parameter for goods or the orderStyle parameter for
	 * shops; onChanged and the price tab choose among them.
	 */
	private final int ORDER_TIME_ASC = 4;
	private final int ORDER_TIME_DESC = 5;
	private final int ORDER_PRICE_ASC = 6;
	private final int ORDER_PRICE_DESC = 7;
	private final int ORDER_CREDIT_ASC = 8;
	private final int ORDER_CREDIT_DESC = 9;
	private final int ORDER_RECOMMEND_ASC = 12;
	private final int ORDER_RECOMMEND_DESC = 13;
	private final int ORDER_SALE_NUM_DESC = 24;
	private final int ORDER_HOT_DESC = 21;
	/**
	 * Also the fallback in onChanged when the checked id has no mapping.
	 */
	private final int ORDER_DEFAULT = 15;

	/**
	 * Static, so invote can set it before the activity exists, and it keeps its value across
	 * instances. It only chooses which analytics tags and page URL are reported, and invoteSearch
	 * resets it to false.
	 */
	private static boolean isCate;
	/**
	 * While true, every list response replaces mCluster and mProperties, and the next opening of
	 * the filter panel rebuilds its rows. Opening the panel sets it false, and a user-started
	 * search sets it true again. It starts true so that the first response fills the panel.
	 */
	private boolean isKeywordChange = true;

	/**
	 * Injected through the ViewInject annotation rather than findViewById; its measured height
	 * sets the slide distance of the property panel.
	 */
	@ViewInject(id = R.id.fl_root)
	FrameLayout fl_root;

	FrameLayout fl_content;
	PullToRefreshListView list_search_result;
	ListView lv_list;
	ImageButton ib_switch, ib_back;
	ImageView iv_search;
	@ViewInject(id = R.id.rg_tab)
	RadioGroup rg_tab;
	RadioGroup rg_tab_shop;
	TextView tv_location, tv_input;

	RadioButton rb_price;
	RadioButton rb_sales_num_shop;

	LinearLayout ll_tab, ll_child_tab;
	RadioButton rb_sales_num, rb_hot, rb_default;
	RadioButton rb_credit_shop;
	// 属性筛选
	@ViewInject(id = R.id.rb_property)
	TextView rb_property;
	@ViewInject(id = R.id.rl_property)
	RelativeLayout rl_property;
	@ViewInject(id = R.id.sc_property)
	public ScrollView sc_property;
	@ViewInject(id = R.id.ll_property)
	LinearLayout ll_property;
	@ViewInject(id = R.id.tv_cancel_property)
	TextView tv_cancel_property;// 清空筛选
	@ViewInject(id = R.id.tv_ok_property)
	TextView tv_ok_property;// 确定
	@ViewInject(id = R.id.v_cancel)
	View v_cancel;// 点击取消

	private Drawable transparentDrawable;
	/**
	 * Arrow drawn on the price tab for the current direction; onChanged removes it when another
	 * sort is chosen.
	 */
	private Drawable priceAscDrawable, priceDescDrawable;

	private Drawable propertySelectDownDrawable;// 箭头向下，有属性筛选
	private Drawable propertySelectUpDrawable;// 箭头向上，有属性筛选
	private Drawable propertyUnselectDownDrawable;// 箭头向下，没有属性筛选
	private Drawable propertyUnselectUpDrawable;// 箭头向上，没有属性筛选

	private ImageFetcher mImageFetcher;

	/**
	 * Shared by both adapters and holds SearchResultEntity, SearchShopEntity or RecommendItem
	 * objects; the adapters pick a cell layout from the runtime class of each entry.
	 */
	List<Object> list_data; // 搜索结果数据
	MyAdapter mListAdapter;
	PropertyAdapter propertyAdapter;
	MyGridAdapter mGridAdapter;

	@ViewInject(id = R.id.no_result_layout)
	private LinearLayout no_result_layout;
	@ViewInject(id = R.id.no_result_txt)
	private TextView no_result_txt;

	/**
	 * Each header is inflated once, then removed from and re-added to lv_list in
	 * requestDidSuccess. Because every add follows a remove, each one appears at most once.
	 */
	View cell_buy_qq_tip = null, cell_split_word_tip = null;
	/**
	 * Split keywords from the last list response; when this is non-empty, the split-word header
	 * shows them.
	 */
	String keyWords = null;
	SearchInputFragment inputFragment;

	private RelativeLayout rl_best_shop;
	/**
	 * Only the first entry is displayed or opened.
	 */
	private List<SearchResultBestShop> bestShopList;

	/**
	 * mIndex is the page number of the next request. requestDidSuccess increments it after each
	 * goods or shop page, so mIndex == 2 there means a first page has just arrived. Example: a new
	 * search sets 1, its response makes it 2, a pull-up requests page 2 and leaves it at 3.
	 */
	int mIndex = 1, mPageSize = 20;
	/**
	 * Server's total hit count; paging stops when list_data.size() equals it or when it is 0.
	 */
	long totalNum = 0;

	int mSearchContent = 0; // 0:商品   1:店铺
	/**
	 * Read from the launching intent in initData, so they are null when the extras are absent. A
	 * non-empty mShopId makes the adapters show prices as formatted integers.
	 */
	String mKey = "", mCid = "" ,mShopId = "";
	/**
	 * Sort code of the current search, reused by keyboard search, onClickSearch and load-more;
	 * display() replaces this initial value when it checks a default tab.
	 */
	int mType = ORDER_SALE_NUM_DESC;
	/**
	 * Direction of the last price sort. Each price click flips it, so the first click sorts by
	 * code 6 and the second by code 7.
	 */
	boolean isPriceAsc = false;
	/**
	 * Starts in grid mode; refreshUI forces list mode for shop searches.
	 */
	boolean isGridModel = true;

	TextView tip_split_word_txt;
	/**
	 * Location filter for shop searches, concatenated into the address parameter; set in
	 * onActivityResult and cleared by invoteSearch.
	 */
	private String mProvince = "", mCity = "";

	/**
	 * The same list instances are handed to PropertyAdapter in initData, so requestDidSuccess
	 * clears and refills them in place rather than replacing them.
	 */
	private List<Option> mCluster = new ArrayList<Option>();
	private List<Property> mProperties = new ArrayList<Property>();
	
	/**
	 * True while the input fragment is shown, so the back key closes the fragment instead of the
	 * activity.
	 */
	public boolean isFragmentAdd = false;

	/**
	 * Public entry point: stores misCate in the static isCate, then starts the activity for result
	 * with request code 1.
	 */
	public static void invote(Context context, String keyWord, int type, boolean misCate) {
		isCate = misCate;
		invote(context, keyWord, type);
	}

	/**
	 * Passes the search type (0 goods, 1 shops) and keyword as extras; the cast throws
	 * ClassCastException when the context is not an Activity.
	 */
	private static void invote(Context context, String keyWord, int type) {
		Intent intent = new Intent(context, SearchListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("keyword", keyWord);
		((Activity) context).startActivityForResult(intent, 1);
	}

	/**
	 * Sets RESULT_OK first, so the caller receives OK however the activity closes. The order of
	 * calls matters: initData creates the adapters and drawables that initView and
	 * registerListener use, and display() runs last because checking a tab sends a request through
	 * the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		setContentView(R.layout.activity_search_list);
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		mSearchContent = getIntent().getIntExtra("type", 0);
		mKey = getIntent().getStringExtra("keyword");
		mCid = getIntent().getStringExtra("cid");
		mShopId = getIntent().getStringExtra("shopId");
		list_data = new LinkedList<Object>();
		mListAdapter = new MyAdapter();
		mGridAdapter = new MyGridAdapter();
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(SearchListActivity.this, "com.jd.jalvadex"));

		transparentDrawable = getResources().getDrawable(R.drawable.radio_transparent);
		priceAscDrawable = getResources().getDrawable(R.drawable.radio_price_asc);
		priceDescDrawable = getResources().getDrawable(R.drawable.radio_price_desc);
		
		propertySelectDownDrawable = getResources().getDrawable(R.drawable.property_select_down);
		propertySelectUpDrawable = getResources().getDrawable(R.drawable.property_select_up);
		propertyUnselectDownDrawable = getResources().getDrawable(R.drawable.property_unselect_down);
		propertyUnselectUpDrawable = getResources().getDrawable(R.drawable.property_unselect_up);

		// The adapter works on the same mCluster and mProperties lists that requestDidSuccess
		// refills.
		propertyAdapter = new PropertyAdapter(this, mCluster, mProperties);
	}

	/**
	 * Starts in Mode.BOTH, but every first-page request narrows the list to PULL_FROM_END, and
	 * onPullDownToRefresh does nothing.
	 */
	private void initView() {
		ib_switch = (ImageButton) findViewById(R.id.ib_switch);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		tv_input = (TextView) findViewById(R.id.tv_input);

		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		ll_child_tab = (LinearLayout) findViewById(R.id.ll_child_tab);
		rb_sales_num = (RadioButton) findViewById(R.id.rb_sales_num);
		rb_price = (RadioButton) findViewById(R.id.rb_price);
		rb_hot = (RadioButton) findViewById(R.id.rb_hot);
		rb_default = (RadioButton) findViewById(R.id.rb_default);

		rg_tab_shop = (RadioGroup) findViewById(R.id.rg_tab_shop);
		rb_sales_num_shop = (RadioButton) findViewById(R.id.rb_sales_num_shop);
		rb_credit_shop = (RadioButton) findViewById(R.id.rb_credit_shop);
		tv_location = (TextView) findViewById(R.id.tv_location);

		list_search_result = (PullToRefreshListView) findViewById(R.id.list_search_result);
		list_search_result.setMode(Mode.BOTH);
		lv_list = list_search_result.getRefreshableView();
		list_search_result.setOnRefreshListener(this);

		fl_content = (FrameLayout) findViewById(R.id.fl_content);

		// Header views are inflated without a parent, so addHeaderView can attach them later; a
		// tap on this one opens VirtualActivity and logs a click.
		cell_buy_qq_tip = mInflater.inflate(R.layout.cell_search_header_buy_qq_tip, null);
		cell_buy_qq_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VirtualActivity.class);
				startActivity(intent);

				// pvClick is an inherited field; every handler replaces it with a fresh PVClick
				// before filling it in and sending it.
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.20.6");
				PVClickAgent.onEvent(pvClick);
			}
		});
		cell_split_word_tip = mInflater.inflate(R.layout.cell_search_header_split_word_tip, null);
		tip_split_word_txt = (TextView) cell_split_word_tip.findViewById(R.id.tip_split_word_txt);

		rl_best_shop = (RelativeLayout) findViewById(R.id.rl_best_shop);

	}

	/**
	 * Both radio groups route to onChanged, so a checked change in either one starts a new
	 * first-page search.
	 */
	private void registerListener() {

		rg_tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onChanged(checkedId);
			}
		});

		// onClick has no case for rb_default's id, so only the checked-change path starts its
		// search.
		rb_default.setOnClickListener(this);

		rg_tab_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onChanged(checkedId);
			}
		});

		// Opens the address picker with request code 4097; onActivityResult reads the choice and
		// reruns the shop search.
		tv_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.46.2");
				pvClick.setClickParams("sortType=location");
				PVClickAgent.onEvent(pvClick);
				Intent intent = new Intent();
				intent.setClass(mContext, SelectAddressActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, 4097);
			}
		});

		// Switches lv_list between the two adapters over the same list_data, so the view redraws
		// without a new request; the split-word header's background changes to match.
		ib_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isGridModel = !isGridModel;
				if (isGridModel) {
					cell_split_word_tip.setBackgroundResource(R.drawable.window_bg);
					ib_switch.setBackgroundResource(R.drawable.list_switch_list);
					lv_list.setAdapter(mGridAdapter);
				} else {
					cell_split_word_tip.setBackgroundResource(R.drawable.window_white_bg);
					ib_switch.setBackgroundResource(R.drawable.list_switch_grid);
					lv_list.setAdapter(mListAdapter);
				}

				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag(isCate ? "20381.18.2" : "20381.20.2");
				pvClick.setClickParams("listType=" + (isGridModel ? "pic" : "list"));
				PVClickAgent.onEvent(pvClick);
			}
		});

		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSearch(true);
			}
		});

		// onChanged skips rb_price's id, so the price sort request is sent only from this
		// listener.
		rb_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag(isCate ? "20381.18.3" : "20381.20.3");
				pvClick.setClickParams("sortType=price");
				PVClickAgent.onEvent(pvClick);

				int type;
				String input = tv_input.getText().toString();
				// Example: isPriceAsc false → code 6 with the ascending arrow, then the flag
				// becomes true; the next click → code 7 with the descending arrow.
				if (isPriceAsc) {
					type = ORDER_PRICE_DESC;
					rb_price
							.setCompoundDrawablesWithIntrinsicBounds(null, null, priceDescDrawable,
									null);
				} else {
					type = ORDER_PRICE_ASC;
					rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null, priceAscDrawable,
							null);
				}

				isPriceAsc = !isPriceAsc;

				mType = type;
				// Resets paging so the response replaces list_data instead of appending to it.
				mIndex = 1;
				totalNum = 0;
				list_search_result.setMode(Mode.PULL_FROM_END);
				// The request type here follows `mSearchContent`.
				if (mSearchContent == 0) {
					requestData(type, input);
				} else {
					requestShopData(type, input);
				}

			}
		});
		
		// Toggles the property filter panel with a 300 ms linear slide of its y property.
		rb_property.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (rl_property.getVisibility() == View.GONE) {
					rl_property.setVisibility(View.VISIBLE);
					// Rows are rebuilt only on the first opening after a keyword change; later
					// openings keep the existing row views and their selections.
					if (isKeywordChange) {
						isKeywordChange = false;
						
						ll_property.removeAllViews();
						propertyAdapter.notifyDataSetChanged();
						// Each row comes from calling the adapter's getView directly and is added
						// to a LinearLayout inside the ScrollView.
						for (int i = 0; i < propertyAdapter.getCount(); i++)
							ll_property.addView(propertyAdapter.getView(i, null, null));
						
						// The scroll to the top is posted to run 50 ms later instead of at once.
						new Handler().postDelayed(new Runnable() {
							public void run() { 
								sc_property.smoothScrollTo(0, 0);
							} 
						}, 50);
					}
					// measure(0, 0) measures without constraints, giving the panel's natural
					// height. The slide runs from (panel height − root height) to 0. Example:
					// panel 600, root 1600 → y goes from −1000 to 0.
					rl_property.measure(0, 0);
					ObjectAnimator anim = ObjectAnimator.ofFloat(rl_property, "y", rl_property.getMeasuredHeight() - fl_root.getMeasuredHeight(), 0); 
					anim.setDuration(300);
					anim.setInterpolator(new LinearInterpolator());
					anim.addListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {}
						
						// The panel is already VISIBLE here, so refreshProperty shows an upward
						// arrow.
						@Override
						public void onAnimationEnd(Animator arg0) {
							refreshProperty();
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {}
					});
					anim.start();
				} else {
					// Closing slides from 0 up by the last measured height and sets GONE only when
					// the slide ends, so refreshProperty then shows a downward arrow.
					ObjectAnimator anim = ObjectAnimator.ofFloat(rl_property, "y", 0, -rl_property.getMeasuredHeight()); 
					anim.addListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							rl_property.setVisibility(View.GONE);
							refreshProperty();
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {}
					});
					anim.setDuration(300);
					anim.setInterpolator(new LinearInterpolator());
					anim.start();
				}
			}
		});

		tv_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment();
			}
		});
		
		// Only IME_ACTION_SEARCH runs a search, but true is returned for every action, so all
		// editor actions are consumed. Unlike onClickSearch, this path keeps the property
		// selection and sends no analytics event.
		tv_input.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {

				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord = tv_input.getText().toString();
					if (TextUtils.isEmpty(keyWord.trim())) {
						toast("请输入搜索关键词!");
						return true;
					}
					mIndex = 1;
					totalNum = 0;
					if (mSearchContent == 0) {
						requestData(mType, keyWord);
					} else {
						requestShopData(mType, keyWord);
					}
					break;
				}
				return true;
			}
		});
		
		// Does nothing when no best shop came back; otherwise opens the first one.
		rl_best_shop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (bestShopList == null || bestShopList.size() == 0)
					return;
				SearchResultBestShop bannerInfo = bestShopList.get(0);
				ShopInfoActivity.invote(SearchListActivity.this, "" + bannerInfo.shopUin);
			}
		});
		
		// These three panel controls are handled in onClick.
		tv_cancel_property.setOnClickListener(this);
		tv_ok_property.setOnClickListener(this);
		v_cancel.setOnClickListener(this);
		
	}

	/**
	 * When checking a tab changes its state, its group listener calls onChanged and the first
	 * request is sent: the default sort (15) for goods, or the shop sales tab (mapped to 8) for
	 * shops.
	 */
	private void display() {
		tv_input.setText(mKey);
		refreshUI();
		if (mSearchContent == 0) {
			rb_default.setChecked(true);
		} else {
			rb_sales_num_shop.setChecked(true);
		}
	}
	
	/**
	 * isEvent true marks a user-started search. It clears and disables the property filter and
	 * sets isKeywordChange, so the next list response reloads the filter data. The panel's OK
	 * button passes false to keep the selections. Empty or whitespace-only input shows a toast and
	 * sends nothing, but with isEvent true the filter has already been reset.
	 */
	private void onClickSearch(boolean isEvent) {
		if (isEvent) {
			isKeywordChange = true;
			propertyAdapter.clearSelected();
			propertyAdapter.setEffective(false);
		}
		
		String keyWord = tv_input.getText().toString();
		if (TextUtils.isEmpty(keyWord.trim())) {
			toast("请输入搜索关键词!");
			return;
		}
		hideSoftInput();
		mIndex = 1;
		totalNum = 0;
		if (mSearchContent == 0) {
			requestData(mType, keyWord);
		} else {
			requestShopData(mType, keyWord);
		}
		
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag(mSearchContent == 0 ? (isCate ? "20381.18.1" : "20381.20.1")
				: "20381.46.1");
		pvClick.setClickParams("keyword=" + keyWord);
		PVClickAgent.onEvent(pvClick);
	}

	/**
	 * Handles the three property-panel controls; any other id, including rb_default, falls through
	 * without effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Clears the selections, collapses expanded rows and disables the filter while leaving the
		// panel open; the scroll to the top runs 200 ms later.
		case R.id.tv_cancel_property://清空筛选
			propertyAdapter.clearSelected();
			propertyAdapter.closeItem();
			propertyAdapter.setEffective(false);
			
			new Handler().postDelayed(new Runnable() {
				public void run() { 
					sc_property.smoothScrollTo(0, 0);
				} 
			}, 200);
			break;

		// The filter counts as effective only when judeEffective says so. The panel is hidden and
		// a search restarts from page 1 with the selections kept (isEvent false).
		case R.id.tv_ok_property://确定
			propertyAdapter.setEffective(propertyAdapter.judeEffective());
			rl_property.setVisibility(View.GONE);
			
			mIndex = 1;
			onClickSearch(false);
			break;
			
		// Tapping outside the panel disables the filter but leaves its selections in place, hides
		// the panel at once without animation, and resets the tab's appearance.
		case R.id.v_cancel://取消
			propertyAdapter.setEffective(false);
			rl_property.setVisibility(View.GONE);
			refreshProperty();
			break;
		}
	}
	
	/**
	 * Derives four looks from two flags: red text when a filter is effective and brown otherwise,
	 * and a down arrow when the panel is GONE and an up arrow when it is shown. Only this method
	 * sets rb_property's look, so call it after any change to visibility or effectiveness.
	 */
	private void refreshProperty() {
		if (rl_property.getVisibility() == View.GONE) {
			if (propertyAdapter.isEffective()) {
				rb_property.setTextColor(getResources().getColor(R.color.light_red_color));
				rb_property.setCompoundDrawablesWithIntrinsicBounds(null, null, propertySelectDownDrawable, null);
			} else {
				rb_property.setTextColor(getResources().getColor(R.color.light_brown_d2c9b6));
				rb_property.setCompoundDrawablesWithIntrinsicBounds(null, null, propertyUnselectDownDrawable, null);
			}
		} else {
			if (propertyAdapter.isEffective()) {
				rb_property.setTextColor(getResources().getColor(R.color.light_red_color));
				rb_property.setCompoundDrawablesWithIntrinsicBounds(null, null, propertySelectUpDrawable, null);
			} else {
				rb_property.setTextColor(getResources().getColor(R.color.light_brown_d2c9b6));
				rb_property.setCompoundDrawablesWithIntrinsicBounds(null, null, propertyUnselectUpDrawable, null);
			}
		}
	}

	/**
	 * Goods searches follow isGridModel and show the goods sort row. Shop searches force list
	 * mode, show the shop sort group and hide the grid/list toggle.
	 */
	private void refreshUI() {
		if (mSearchContent == 0) {
			if (isGridModel) {
				lv_list.setAdapter(mGridAdapter);
			} else {
				lv_list.setAdapter(mListAdapter);
			}
			ll_child_tab.setVisibility(View.VISIBLE);
			rg_tab_shop.setVisibility(View.GONE);
		} else {
			isGridModel = false;
			ll_child_tab.setVisibility(View.GONE);
			rg_tab_shop.setVisibility(View.VISIBLE);
			lv_list.setAdapter(mListAdapter);
			ib_switch.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses one SearchInputFragment, refreshing its text and type each time, and replaces
	 * fl_content's contents with it; isFragmentAdd lets the back key close it.
	 */
	private void showFragment() {
		if (inputFragment == null) {
			inputFragment = new SearchInputFragment(this, mSearchContent);
		}
		inputFragment.setText(tv_input.getText().toString());
		inputFragment.setType(mSearchContent);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_content, inputFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();

		isFragmentAdd = true;
	}

	/**
	 * Receives the text and type chosen in the input fragment. A page-load event is sent only when
	 * the search type changes, and the location filter is cleared.
	 */
	public void invoteSearch(String text, int searchType) {
		isCate = false;// 弹出搜框索算是非类目搜索

		if (mSearchContent != searchType) {
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPageURL(searchType == 0 ? "app.jalvadex.com/searchResult.htm"
					: "app.jalvadex.com/searchShopResult.htm");
			pvClick.setPageParams("launchType=" + launchType + "&keyword=" + text);
			PVClickAgent.onPageLoad(pvClick);
		}
		removeFragment();

		mSearchContent = searchType;
		tv_input.setText(text);

		mProvince = ""; mCity = "";
		refreshUI();
		// If the default tab for the type is not checked, checking it fires onChanged and its
		// request. If it is already checked, no change event fires, so onClickSearch(true) is
		// called directly.
		if (mSearchContent == 0) {
			if (!rb_default.isChecked()) {
				rb_default.setChecked(true);
			} else {
				onClickSearch(true);
			}
		} else {
			if (!rb_sales_num_shop.isChecked()) {
				rb_sales_num_shop.setChecked(true);
			} else {
				onClickSearch(true);
			}
		}

	}

	/**
	 * Clears the flag even when no fragment exists; the commit is carried out asynchronously by
	 * the fragment manager.
	 */
	public void removeFragment() {
		isFragmentAdd = false;
		if (inputFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(inputFragment);
			transaction.commit();
		}

	}

	/**
	 * Back goes first to the fragment when it asks to intercept it, otherwise closes the fragment
	 * if one is shown, otherwise falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputFragment != null && inputFragment.isInterceptKeyDown()) {
				return inputFragment.onKeyDown(keyCode, event);
			} else if (isFragmentAdd) {
				removeFragment();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the filter panel and sends a goods search for page mIndex of mPageSize items. The key
	 * is stored in mKey, which onResume reports. It is URL-encoded before going into the map. If
	 * encoding throws, k is left out. Filter parameters are added only while the adapter marks the
	 * filter effective. On page 1 a loading indicator is requested and pull-down is turned off.
	 * The response arrives with tag "list".
	 */
	private void requestData(int type, String key) {
		
		rl_property.setVisibility(View.GONE);
		refreshProperty();
		
		mKey = key;
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("k", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("pn", "" + mIndex);
		map.put("ps", "" + mPageSize);
		map.put("os", "" + type); // 排序
		if (propertyAdapter.isEffective()) {
			map.putAll(propertyAdapter.getParams());
		}
		boolean isShow = false;
		if (mIndex == 1) {
			isShow = true;
			list_search_result.setMode(Mode.PULL_FROM_END);
		}
		JalvaDexRequest.get(mContext, this, "list", "http://app.jalvadex.com/api/s/list.xhtml", map,
				this, isShow);
	}

	/**
	 * Shop counterpart of requestData, with different parameter names. It changes neither the
	 * filter panel nor mKey, and four parameters are sent as empty strings.
	 */
	private void requestShopData(int type, String key) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("keyWord", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// Province and city are joined. After onActivityResult at most one of them is
			// non-empty, so the address is either one or empty.
			map.put("address", URLEncoder.encode(mProvince + mCity, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("shopType", "");
		map.put("mainSale", "");
		map.put("level", "");
		map.put("sex", "");
		map.put("pageNum", "" + mIndex);
		map.put("pageSize", "" + mPageSize);
		map.put("orderStyle", "" + type); // 排序

		boolean isShow = false;
		if (mIndex == 1) {
			isShow = true;
			list_search_result.setMode(Mode.PULL_FROM_END);
		}
		JalvaDexRequest.get(mContext, this, "shop", "http://app.jalvadex.com/api/s/searchShop.xhtml",
				map, this, isShow);
	}
	
	/**
	 * Fallback request sent when a search returns nothing; the two sizes are sent as given, and
	 * the response arrives with tag "RecommendItem".
	 */
	private void requestRecommendItems(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "100");
		params.put("pageSize2", "10");
		JalvaDexRequest.get(mContext, this, "RecommendItem",
				"http://app.jalvadex.com/api/discover/recommendItems.xhtml", params, this, true);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv_input.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * Shared handler for both radio groups and for the location result. The ids rb_price,
	 * tv_location and rb_property skip the search. Any other id resets the price direction and
	 * arrow, maps the id to a sort code and starts a new first-page search.
	 */
	private void onChanged(int id) {
		rl_property.setVisibility(View.GONE);
		refreshProperty();
		
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag(mSearchContent == 0 ? (isCate ? "20381.18.3" : "20381.20.3")
				: "20381.46.2");
		if (id != R.id.rb_price && id != R.id.tv_location && id != R.id.rb_property) {
			isPriceAsc = false;
			rb_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			int type;
			String input = tv_input.getText().toString();
			mIndex = 1;
			totalNum = 0;
			// Mapping: rb_default → 15, rb_sales_num → 24, rb_hot → 21, rb_sales_num_shop → 8,
			// rb_credit_shop → 4, anything else → 15.
			switch (id) {
			case R.id.rb_default:
				pvClick.setClickParams("sortType=default");
				type = ORDER_DEFAULT;
				break;
			case R.id.rb_sales_num:
				pvClick.setClickParams("sortType=sales");
				type = ORDER_SALE_NUM_DESC;
				break;
			case R.id.rb_hot:
				pvClick.setClickParams("sortType=hot");
				type = ORDER_HOT_DESC;
				break;
			case R.id.rb_sales_num_shop:
				pvClick.setClickParams("sortType=sales");
				type = ORDER_CREDIT_ASC;
				break;
			case R.id.rb_credit_shop:
				pvClick.setClickParams("sortType=credit");
				type = ORDER_TIME_ASC;
				break;
			default:
				type = ORDER_DEFAULT;
				break;
			}

			// Only mapped ids set click params, so the default branch sends no analytics event.
			if (!TextUtils.isEmpty(pvClick.getClickParams())) {
				PVClickAgent.onEvent(pvClick);
			}

			mType = type;
			list_search_result.setMode(Mode.PULL_FROM_END);
			if (mSearchContent == 0) {
				requestData(type, input);
			} else {
				requestShopData(type, input);
			}
		}
	}

	/**
	 * For request 4097 with RESULT_OK, reads the chosen province and city from shared preferences
	 * rather than from data, and strips 市 from the city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
			SharedPreferences preferences = getSharedPreferences("area_info_group",
					MODE_PRIVATE);
			mProvince = preferences.getString("pro_info_name", "");
			mCity = preferences.getString("city_info_name", "").replaceAll("市", "");
			JalvaDexLog.i("msg", "mP:" + mProvince + "  mC:" + mCity);
			// Keeps at most one location: a 不限 province clears both, a 不限 city keeps the province,
			// otherwise only the city is kept. Example: province A, city B → address B; province
			// A, city 不限 → address A.
			if ("不限".equals(mProvince)) {
				mProvince = "";
				mCity = "";
			} else if ("不限".equals(mCity)) {
				mCity = "";
			} else {
				mProvince = "";
			}
			JalvaDexLog.i("msg", "mP:" + mProvince + "  mC:" + mCity);
			// Reruns the search with the checked shop tab's id; if none is checked, the id is -1
			// and onChanged falls back to code 15.
			onChanged(rg_tab_shop.getCheckedRadioButtonId());
		}
		super.onActivityResult(requestCode, resultCode, data);
		// launchType is an inherited field; setting it here makes the next page-load event in
		// onResume report the return.
		launchType = "back";
	}

	/**
	 * Runs on every return to the activity, so a page-load event goes out each time. The extra
	 * analytics event depends on the launching intent's type, not on the current mSearchContent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().getIntExtra("type", 0) == 1)
			MobclickAgent.onEvent(this, "PP_searchResult");

		pvClick = null;
		pvClick = new PVClick();
		pvClick
				.setPageURL(mSearchContent == 0 ? (isCate ? "app.jalvadex.com/cateResult.htm"
						: "app.jalvadex.com/searchResult.htm") : "app.jalvadex.com/shopSearchResult.htm");
		pvClick.setPageParams("launchType=" + launchType + "&keyword=" + mKey);
		PVClickAgent.onPageLoad(pvClick);
	}

	/**
	 * Finds the banner views on each call and shows only the first best shop, hiding the banner
	 * when the list is null or empty.
	 */
	@SuppressWarnings("deprecation")
	private void refreshBestShopUI() {
		if (bestShopList == null || bestShopList.size() == 0) {
			rl_best_shop.setVisibility(View.GONE);
		} else {
			rl_best_shop.setVisibility(View.VISIBLE);
			SearchResultBestShop bannerInfo = bestShopList.get(0);
			RoundCornerImageView iv_best_shop = (RoundCornerImageView) findViewById(R.id.iv_best_shop);
			mImageFetcher.loadImage(bannerInfo.shopImgUrl, iv_best_shop);
			TextView tv_best_shop = (TextView) findViewById(R.id.tv_best_shop);
			tv_best_shop.setText(bannerInfo.shopName);
		}
	}

	@Override
	public void requestLoading(long total, long loaded) {
		super.requestLoading(total, loaded);
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject jo) {
		super.requestDidSuccess(tag, jo);
		Log.d("request", "======request success======\n" + jo.toString());
		if (tag.equals("list")) {
			try {
				int errCode = jo.getInt("errCode");
				if (errCode == 0) {
					// totalNum and keyWords are replaced on every page. Filter data reloads only
					// while isKeywordChange is true, which lasts until the panel is opened for
					// this keyword.
					totalNum = jo.getJSONObject("data").getLong("totalNum");
					keyWords = jo.getJSONObject("data").getString("keyWords");
					List<SearchResultEntity> list = SearchResultEntity.getListByReflect(
							jo.getJSONObject("data"), "items", SearchResultEntity.class);
					bestShopList = SearchResultBestShop.getListByReflect(jo.getJSONObject("data"),
							"shopList", SearchResultBestShop.class);
					
					if (isKeywordChange) {
						mCluster.clear();
						mProperties.clear();
						List<Option> options= BaseEntity.getListByReflect(jo.getJSONObject("data"),"cluster",
								Option.class);
						List<Property> properties= BaseEntity.getListByReflect(jo.getJSONObject("data"),"properties",
								Property.class);
						if(options != null)
							mCluster.addAll(options);
						if(properties != null)
							mProperties.addAll(properties);
					}
					refreshBestShopUI();
					// list_data is cleared only for page 1; mIndex then advances. Example: page 1
					// with 20 items → mIndex 2, size 20; page 2 → mIndex 3, size 40.
					if (mIndex == 1) {
						list_data.clear();
					}
					mIndex++;
					list_data.addAll(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag.equals("shop")) {
			try {
				int errCode = jo.getInt("errCode");
				if (errCode == 0) {
					totalNum = jo.getJSONObject("data").getLong("totalNum");
					List<SearchShopEntity> list = SearchResultEntity.getListByReflect(
							jo.getJSONObject("data"), "shopList", SearchShopEntity.class);
					if (mIndex == 1) {
						list_data.clear();
					}
					mIndex++;
					list_data.addAll(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(tag.equals("RecommendItem")){
			try {
				int errCode = jo.getInt("errCode");
				if (errCode == 0) {
					// Recommendations set totalNum to 0 and replace list_data without changing
					// mIndex, keeping only items with a non-empty title.
					totalNum = 0;
					List<RecommendItem> list = SearchResultEntity.getListByReflect(jo.getJSONObject("data"), "items", RecommendItem.class);
					list_data.clear();
					for(RecommendItem item : list){
						if(!TextUtils.isEmpty(item.title)){
							list_data.add(item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Headers are reset only right after a first goods or shop page. With no split keywords,
		// the other tip header is shown when the input contains Q or q. A goods search with split
		// keywords shows them in the split-word header. Otherwise both headers are removed.
		if (mIndex == 2 && list_data.size() > 0 && !tag.equals("RecommendItem")) {

			String k = tv_input.getText().toString();

			if (TextUtils.isEmpty(keyWords)) {
				if (TextUtils.isEmpty(k) || (!k.contains("Q") && !k.contains("q"))) {
					lv_list.removeHeaderView(cell_buy_qq_tip);
					lv_list.removeHeaderView(cell_split_word_tip);
				} else {
					lv_list.removeHeaderView(cell_buy_qq_tip);
					lv_list.removeHeaderView(cell_split_word_tip);
					lv_list.addHeaderView(cell_buy_qq_tip);
				}
			} else if (!TextUtils.isEmpty(keyWords) && mSearchContent == 0) {

				lv_list.removeHeaderView(cell_buy_qq_tip);
				lv_list.removeHeaderView(cell_split_word_tip);
				lv_list.addHeaderView(cell_split_word_tip);
				// Turns each ~~~ separator into two spaces before the words go into the red text
				// of the HTML message.
				String words = keyWords.replaceAll("~~~", "  ");
				tip_split_word_txt.setText(Html
						.fromHtml("抱歉，我们未找到符合条件的商品，以下是“<font color='#E11F26'>"
								+ words
								+ "</font>”相关的商品"));
			} else {
				lv_list.removeHeaderView(cell_split_word_tip);
				lv_list.removeHeaderView(cell_buy_qq_tip);
			}
			JalvaDexLog.i("msg", "setSelection ");
		} else if (tag.equals("RecommendItem")) {
			lv_list.removeHeaderView(cell_buy_qq_tip);
			lv_list.removeHeaderView(cell_split_word_tip);
		}
		// Only the adapter currently set is notified; the other one is redrawn when the toggle
		// sets it.
		if (isGridModel) {
			mGridAdapter.notifyDataSetChanged();
		} else {
			mListAdapter.notifyDataSetChanged();
		}
		// Scrolls to the top only after a first page, so load-more keeps the scroll position.
		if (mIndex == 2 && list_data.size() > 0 && !tag.equals("RecommendItem")) {
			lv_list.setSelection(0);
		}
		JalvaDexLog.i("msg", "setSelection :" + mIndex);
		list_search_result.onRefreshComplete();

		// Turns pulling off when everything is loaded, the total is 0, or recommendations are
		// shown. Example: totalNum 45 in pages of 20 → after page 2 the size is 40 and pulling
		// stays on; after page 3 the size is 45 and the mode becomes DISABLED.
		if (list_data.size() == totalNum || totalNum == 0 || tag.equals("RecommendItem")) {
			list_search_result.setMode(Mode.DISABLED);
		}

		// Real results show the tabs and the list. An empty list asks for recommendations, unless
		// this response already was one. Either way the no-result text for goods or shops is set
		// and shown, with any recommendations listed below it.
		if (list_data.size() > 0
				&& (list_data.get(0) instanceof SearchResultEntity || list_data.get(0) instanceof SearchShopEntity)) {
			ll_tab.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.VISIBLE);
			no_result_layout.setVisibility(View.GONE);
		} else {
			
			if(list_data.size() == 0){
				if (!tag.equals("RecommendItem"))
					requestRecommendItems();
			}else{
				ll_tab.setVisibility(View.VISIBLE);
				lv_list.setVisibility(View.VISIBLE);
			}
			
			if (mSearchContent == 0) {
				no_result_txt.setText("很抱歉，未能找到相关商品");
			} else {
				no_result_txt.setText("很抱歉，未能找到相关店铺");
			}
			no_result_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only ends the pull animation; list_data, mIndex and the mode stay unchanged, so the next
	 * pull asks for the same page again.
	 */
	@Override
	public void requestDidFailed(String tag, Throwable t, int errorNo, String strMsg) {
		super.requestDidFailed(tag, t, errorNo, strMsg);
		list_search_result.onRefreshComplete();
	}

	public void onRefresh() {
	}

	/**
	 * Asks for page mIndex with the current sort and whatever text tv_input now holds.
	 */
	public void onLoadMore() {

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag(mSearchContent == 0 ? (isCate ? "20381.18.5" : "20381.20.5")
				: "20381.46.4");
		PVClickAgent.onEvent(pvClick);
		String input = tv_input.getText().toString();
		if (mSearchContent == 0) {
			requestData(mType, input);
		} else {
			requestShopData(mType, input);
		}
	}

	/**
	 * Two items per row: row p shows list_data[2p] and [2p+1]. The count rounds up, so 5 items
	 * give 3 rows, with the last right cell hidden. getItem and getItemId return placeholder
	 * values.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_data.size() % 2 == 0 ? list_data.size() / 2 : list_data.size() / 2 + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();

				convertView = mInflater.inflate(R.layout.cell_search_result_grid_item, null);
				holder.rl_content0 = (RelativeLayout) convertView.findViewById(R.id.rl_content0);
				holder.ll_content0 = (LinearLayout) convertView.findViewById(R.id.ll_content0);
				holder.iv_img0 = (ScaleImageView) convertView.findViewById(R.id.iv_img0);
				holder.tv_name0 = (TextView) convertView.findViewById(R.id.tv_name0);
				holder.tv_sell_num0 = (TextView) convertView.findViewById(R.id.tv_num0);
				holder.tv_price0 = (TextView) convertView.findViewById(R.id.tv_price0);
				holder.tv_ppy_tag_0 = (TextView) convertView.findViewById(R.id.tv_ppy_tag_0);
				holder.tv_sg_tag_0 = (TextView) convertView.findViewById(R.id.tv_sg_tag_0);
				holder.iv_sg_tag_0 = (ImageView) convertView.findViewById(R.id.iv_sg_tag_0);
				holder.iv_hk_tag_0 = (ImageView) convertView.findViewById(R.id.iv_hk_tag_0);
				holder.rl_content1 = (RelativeLayout) convertView.findViewById(R.id.rl_content1);
				holder.ll_content1 = (LinearLayout) convertView.findViewById(R.id.ll_content1);
				holder.iv_img1 = (ScaleImageView) convertView.findViewById(R.id.iv_img1);
				holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.tv_sell_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
				holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
				holder.tv_ppy_tag_1 = (TextView) convertView.findViewById(R.id.tv_ppy_tag_1);
				holder.tv_sg_tag_1 = (TextView) convertView.findViewById(R.id.tv_sg_tag_1);
				holder.iv_sg_tag_1 = (ImageView) convertView.findViewById(R.id.iv_sg_tag_1);
				holder.iv_hk_tag_1 = (ImageView) convertView.findViewById(R.id.iv_hk_tag_1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Goods entities and recommendation items fill different fields, so the branch is
			// chosen from the class of list_data.get(position).
			if(list_data.get(position) instanceof SearchResultEntity){
				if (position * 2 < list_data.size()) {
					
					final SearchResultEntity sre0 = (SearchResultEntity) list_data.get(position * 2);
					// With no mShopId the price string is shown as received. Otherwise it is
					// parsed as a float, truncated to int and formatted. Example: "12.9" → 12
					// before formatting.
					if (TextUtils.isEmpty(mShopId))
						holder.tv_price0.setText("￥" + sre0.price);
					else
						holder.tv_price0.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat(((int) Float
										.parseFloat(sre0.price))));
					// Tag visibility comes from flags: value 1 for the two text tags, one
					// activePriceType value, and bit 51 of commProperty. Every tag is set either
					// way, so a recycled cell shows no stale tag.
					holder.tv_ppy_tag_0.setVisibility(sre0.istakeCheap == 1 ? View.VISIBLE
							: View.GONE);
					holder.tv_sg_tag_0.setVisibility(sre0.isFlashSale == 1 ? View.VISIBLE
							: View.GONE);
					holder.iv_sg_tag_0.setVisibility(sre0.activePriceType == 46 ? View.VISIBLE
							: View.GONE); 
					holder.iv_hk_tag_0.setVisibility((sre0.commProperty & (1L << 51)) != 0 ? View.VISIBLE : View.GONE);
					// soldNum stays 0 when the string is not an integer (including null), which
					// hides the sales label.
					int soldNum = 0;
					try {
						soldNum = Integer.parseInt(sre0.soldNum);
					} catch (Exception e) {
					}
					if (soldNum <= 0) {
						holder.tv_sell_num0.setVisibility(View.GONE);
					} else {
						holder.tv_sell_num0.setVisibility(View.VISIBLE);
						holder.tv_sell_num0.setText("销量" + sre0.soldNum + "件");
					}
					holder.tv_name0.setText(sre0.title);

					// Width is fixed at 140, and BitmapTool computes the height from the default
					// image resource at that width, so the cell has its size before the real image
					// loads.
					holder.iv_img0.setImageWidth(140);
					holder.iv_img0.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
							R.drawable.img_default, 140));
					mImageFetcher.loadImage(sre0.mainImg200, holder.iv_img0, true);
					// The entity is stored as the view's tag and read back in the click handler,
					// so a recycled cell opens the item it now shows.
					holder.ll_content0.setTag(sre0);
					holder.ll_content0.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							SearchResultEntity s = (SearchResultEntity) v.getTag();
							// Cheap-deal items open in HtmlActivity, with a fixed fallback link
							// and title when theirs are empty; other items open the product page
							// with request code 1.
							if (s.istakeCheap == 1) {
								if (TextUtils.isEmpty(s.takeCheapLink)) {
									s.takeCheapLink = "http://www.jalvadex.com";
								}
								HtmlActivity.launch(mContext, s.takeCheapLink,
										TextUtils.isEmpty(s.title) ? "拍便宜" : s.title);
							} else {
								Intent intent = new Intent();
								intent.putExtra("itemCode", s.itemCode);
								intent.setClass(mContext, ProductInfo12Activity.class);
								startActivityForResult(intent, 1);
							}

							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + s.itemCode);
							PVClickAgent.onEvent(pvClick);
						}
					});
				}

				// The right cell is made visible again here because, as an odd last row, a
				// recycled row may have hidden it.
				if (position * 2 + 1 < list_data.size()) {
					final SearchResultEntity sre1 = (SearchResultEntity) list_data
							.get(position * 2 + 1);
					if (TextUtils.isEmpty(mShopId))
						holder.tv_price1.setText("￥" + sre1.price);
					else
						holder.tv_price1.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat(((int) Float
										.parseFloat(sre1.price))));
					holder.tv_ppy_tag_1.setVisibility(sre1.istakeCheap == 1 ? View.VISIBLE
							: View.GONE);
					holder.iv_sg_tag_1.setVisibility(sre1.activePriceType == 46 ? View.VISIBLE
							: View.GONE); 
					holder.iv_hk_tag_1.setVisibility((sre1.commProperty & (1L << 51)) != 0 ? View.VISIBLE : View.GONE);
					holder.tv_sg_tag_1.setVisibility(sre1.isFlashSale == 1 ? View.VISIBLE
							: View.GONE);
					int soldNum = 0;
					try {
						soldNum = Integer.parseInt(sre1.soldNum);
					} catch (Exception e) {
					}
					if (soldNum <= 0) {
						holder.tv_sell_num1.setVisibility(View.GONE);
					} else {
						holder.tv_sell_num1.setVisibility(View.VISIBLE);
						holder.tv_sell_num1.setText("销量" + sre1.soldNum + "件");
					}
					holder.tv_name1.setText(sre1.title);

					holder.iv_img1.setImageWidth(140);
					holder.iv_img1.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
							R.drawable.img_default, 140));
					mImageFetcher.loadImage(sre1.mainImg200, holder.iv_img1, true);
					holder.rl_content1.setVisibility(View.VISIBLE);
					holder.ll_content1.setVisibility(View.VISIBLE);
					holder.ll_content1.setTag(sre1);
					holder.ll_content1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							SearchResultEntity s = (SearchResultEntity) v.getTag();
							if (s.istakeCheap == 1) {
								if (TextUtils.isEmpty(s.takeCheapLink)) {
									s.takeCheapLink = "http://www.jalvadex.com";
								}
								HtmlActivity.launch(mContext, s.takeCheapLink,
										TextUtils.isEmpty(s.title) ? "拍便宜" : s.title);
							} else {
								Intent intent = new Intent();
								intent.putExtra("itemCode", s.itemCode);
								intent.setClass(mContext, ProductInfo12Activity.class);
								startActivityForResult(intent, 1);
							}

							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + s.itemCode);
							PVClickAgent.onEvent(pvClick);
						}
					});
				} else {
					// INVISIBLE keeps the cell's space, so the left cell keeps its width.
					holder.rl_content1.setVisibility(View.INVISIBLE);
					holder.ll_content1.setVisibility(View.INVISIBLE);
				}
			}else{
				
				// Recommendation cells fill only price, title, image and click; the numeric price
				// is turned into a string, parsed and always formatted, whatever mShopId holds.
				if (position * 2 < list_data.size()) {
					final RecommendItem sre0 = (RecommendItem) list_data.get(position * 2);
					holder.tv_price0.setText("￥"
							+ FormatConversionTool.jalvadexPriceFormat(((int) Float
									.parseFloat(""+sre0.price))));
					holder.tv_name0.setText(sre0.title);

					holder.iv_img0.setImageWidth(140);
					holder.iv_img0.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
							R.drawable.img_default, 140));
					mImageFetcher.loadImage(sre0.uploadPicUrl1, holder.iv_img0, true);
					holder.ll_content0.setTag(sre0);
					holder.ll_content0.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RecommendItem s = (RecommendItem) v.getTag();
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(mContext, ProductInfo12Activity.class);
							startActivityForResult(intent, 1);

							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + s.itemCode);
							PVClickAgent.onEvent(pvClick);
						}
					});
				}
				
				if (position * 2 + 1 < list_data.size()) {
					final RecommendItem sre1 = (RecommendItem) list_data
							.get(position * 2 + 1);
					holder.tv_price1.setText("￥"
							+ FormatConversionTool.jalvadexPriceFormat(((int) Float
									.parseFloat(""+sre1.price))));
					holder.tv_name1.setText(sre1.title);

					holder.iv_img1.setImageWidth(140);
					holder.iv_img1.setImageHeight(BitmapTool.calculateSampledHeight(getResources(),
							R.drawable.img_default, 140));
					mImageFetcher.loadImage(sre1.uploadPicUrl1, holder.iv_img1, true);
					holder.ll_content1.setVisibility(View.VISIBLE);
					holder.rl_content1.setVisibility(View.VISIBLE);
					holder.ll_content1.setTag(sre1);
					holder.ll_content1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RecommendItem s = (RecommendItem) v.getTag();
							Intent intent = new Intent();
							intent.putExtra("itemCode", s.itemCode);
							intent.setClass(mContext, ProductInfo12Activity.class);
							startActivityForResult(intent, 1);

							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + s.itemCode);
							PVClickAgent.onEvent(pvClick);
						}
					});
				}else {
					holder.rl_content1.setVisibility(View.INVISIBLE);
					holder.ll_content1.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		/**
		 * Cached child views for both halves of a row, kept as the row view's tag.
		 */
		class Holder {
			RelativeLayout rl_content0, rl_content1;
			LinearLayout ll_content0, ll_content1;
			ScaleImageView iv_img0, iv_img1;
			TextView tv_name0, tv_price0, tv_sell_num0, tv_ppy_tag_0, tv_sg_tag_0;
			ImageView iv_sg_tag_0;
			TextView tv_name1, tv_price1, tv_sell_num1, tv_ppy_tag_1, tv_sg_tag_1;
			ImageView iv_sg_tag_1;
			ImageView iv_hk_tag_0, iv_hk_tag_1;
		}
	}

	/**
	 * One item per row. getItemViewType returns 0 for shops and 1 otherwise. getView also inspects
	 * a recycled view for a layout-specific child and inflates a new one when it does not match.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getItemViewType(int position) {
			return list_data.get(position) instanceof SearchShopEntity ? 0 : 1;
		}
		
		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (list_data.get(position) instanceof SearchShopEntity) {
				Holder holder;
				// A recycled view is reused only if it contains rating_bar, meaning it came from
				// the shop layout; otherwise the shop layout is inflated.
				if (convertView == null
						|| (convertView != null && convertView.findViewById(R.id.rating_bar) == null)) {

					holder = new Holder();

					convertView = mInflater.inflate(R.layout.cell_search_shop_result_list_item,
							null);
					holder.iv_easy_img = (ImageView) convertView.findViewById(R.id.iv_easy_img);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
					holder.rating_bar_desc = (TextView) convertView
							.findViewById(R.id.rating_bar_desc);
					holder.tv_mainsale = (TextView) convertView.findViewById(R.id.tv_mainsale);
					holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				final SearchShopEntity sse = (SearchShopEntity) list_data.get(position);
				mImageFetcher.loadImage(sse.shopImgUrl, holder.iv_easy_img, true);
				holder.tv_name.setText(sse.shopName);
				// shopComScore is a string, parsed as a float for the stars and shown as-is next
				// to them.
				holder.rating_bar.setRating(Float.parseFloat(sse.shopComScore));
				holder.rating_bar_desc.setText(sse.shopComScore);
				holder.tv_mainsale.setText("主要类目：" + sse.mainCategory);
				holder.tv_location.setText("所在地：" + sse.shopAddress);

				// Opens the shop page with its id, URL and name as extras, after logging the
				// click.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.46.3");
						pvClick.setClickParams("shop=" + sse.shopUin);
						PVClickAgent.onEvent(pvClick);
						Intent intent = new Intent();
						intent.putExtra("shopId", sse.shopUin);
						intent.putExtra("wdShopUrl", sse.wdShopUrl);
						intent.putExtra("shopName", sse.shopName);
						intent.setClass(mContext, ShopInfoActivity.class);
						startActivityForResult(intent, 1);
					}
				});
			} else {
				Holder holder;
				// A recycled view is reused only if it contains tv_price, meaning it came from the
				// item layout.
				if (convertView == null
						|| (convertView != null && convertView.findViewById(R.id.tv_price) == null)) {

					holder = new Holder();
					convertView = mInflater.inflate(R.layout.cell_search_result_list_item, null);
					holder.iv_easy_img = (ImageView) convertView.findViewById(R.id.iv_easy_img);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
					holder.tv_sell_num = (TextView) convertView.findViewById(R.id.tv_num);
					holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holder.tv_ppy_tag = (TextView) convertView.findViewById(R.id.tv_ppy_tag);
					holder.tv_sg_tag = (TextView) convertView.findViewById(R.id.tv_sg_tag);
					holder.iv_sg_tag = (ImageView) convertView.findViewById(R.id.iv_sg_tag);
					holder.iv_hk_tag = (ImageView) convertView.findViewById(R.id.iv_hk_tag);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				if(list_data.get(position) instanceof SearchResultEntity){
					final SearchResultEntity sre = (SearchResultEntity) list_data.get(position);
					mImageFetcher.loadImage(sre.mainImg120, holder.iv_easy_img, true);
					// The formatted integer price is used only in a shop-scoped search while the
					// no-result layout is hidden; otherwise the raw string is shown.
					if (!TextUtils.isEmpty(mShopId) && no_result_layout.getVisibility() != View.VISIBLE)
						holder.tv_price.setText("￥"
								+ FormatConversionTool.jalvadexPriceFormat(((int) Float
										.parseFloat(sre.price.toString()))));
					else
						holder.tv_price.setText("￥" + sre.price);
					holder.tv_ppy_tag
							.setVisibility(sre.istakeCheap == 1 ? View.VISIBLE : View.GONE);
					holder.tv_sg_tag
							.setVisibility(sre.isFlashSale == 1 ? View.VISIBLE : View.GONE);
					holder.iv_sg_tag.setVisibility(sre.activePriceType == 46 ? View.VISIBLE
							: View.GONE); 
					holder.iv_hk_tag.setVisibility((sre.commProperty & (1L << 51)) != 0 ? View.VISIBLE : View.GONE);
					int soldNum = 0;
					try {
						soldNum = Integer.parseInt(sre.soldNum);
					} catch (Exception e) {
					}
					if (soldNum <= 0) {
						holder.tv_sell_num.setVisibility(View.GONE);
					} else {
						holder.tv_sell_num.setVisibility(View.VISIBLE);
						holder.tv_sell_num.setText("销量" + sre.soldNum + "件");
					}
					holder.tv_name.setText(sre.title);
					holder.tv_shop_name.setText(sre.sellerNickName);

					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + sre.itemCode);
							PVClickAgent.onEvent(pvClick);

							if (sre.istakeCheap == 1) {
								if (TextUtils.isEmpty(sre.takeCheapLink)) {
									sre.takeCheapLink = "http://www.jalvadex.com";
								}
								HtmlActivity.launch(mContext, sre.takeCheapLink,
										TextUtils.isEmpty(sre.title) ? "拍便宜" : sre.title);
							} else {
								Intent intent = new Intent();
								intent.putExtra("itemCode", sre.itemCode);
								intent.setClass(mContext, ProductInfo12Activity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
				}else{
					// Recommendation rows set image, price, title and click only; shop-name, sales
					// and tag views keep what the layout or a recycled row holds.
					final RecommendItem sre = (RecommendItem) list_data.get(position);
					mImageFetcher.loadImage(sre.uploadPicUrl1, holder.iv_easy_img, true);
					holder.tv_price.setText("￥"
							+ FormatConversionTool.jalvadexPriceFormat((int)Float.parseFloat(""+sre.price)));
					holder.tv_name.setText(sre.title);
					
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag(isCate ? "20381.18.4" : "20381.20.4");
							pvClick.setClickParams("sku=" + sre.itemCode);
							PVClickAgent.onEvent(pvClick);
							
							Intent intent = new Intent();
							intent.putExtra("itemCode", sre.itemCode);
							intent.setClass(mContext, ProductInfo12Activity.class);
							startActivityForResult(intent, 1);
						}
					});
				}
			}

			return convertView;
		}

		/**
		 * Holds the views of both row layouts; only those of the inflated layout are set, and the
		 * rest stay null.
		 */
		class Holder {
			ImageView iv_sg_tag;
			ImageView iv_hk_tag;
			ImageView iv_easy_img;
			TextView tv_name, tv_shop_name, tv_sell_num, tv_price, tv_ppy_tag, tv_sg_tag;
			RatingBar rating_bar;
			TextView rating_bar_desc;
			TextView tv_mainsale;
			TextView tv_location;
		}
	}

	/**
	 * Pull-down does nothing; first-page requests switch the list to PULL_FROM_END anyway.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { }

	/**
	 * Pull-up loads the next page through onLoadMore.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onLoadMore();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}

}
