/*
 * Shows a two-pane category browser: a tab column of top-level categories and, beside it, a list
 * of rows for the selected one. display() starts a request tagged "search_list". requestDidSuccess
 * fills list_category from the response, turns the first category into rows in list_grid, adds an
 * optional banner header and channel footer, and then refreshUI builds the tab column. Tapping a
 * tab (onClick) rebuilds list_grid, the header and the footer for that index and sets a new
 * MyGridAdapter. Both adapters read list_category and list_grid directly, so those lists must be
 * rebuilt before an adapter is set.
 */
package com.jd.jalvadex.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.home.level2.qrcode.QRActivity;
import com.jd.jalvadex.search.entity.SearchCategoryInfo;
import com.jd.jalvadex.search.entity.SearchCategoryThird;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every tab row created in MyListAdapter.getView, so the
 * fragment's own onClick handles tab switching.
 */
public class SearchFragment extends BaseFragment implements OnClickListener {

	private View mContentView;
	private RelativeLayout rl_search;
	private ImageView camera_shopping;
	private RadioGroup rg_category ;
	private ListView gv_list;
	private ImageFetcher mImageFetcher;
	/**
	 * Pixel sizes for product-grid and brand-wall images. They are computed once in initData from
	 * the screen width and applied to each image in MyGridAdapter.getView.
	 */
	private int gridItemW;
	private int gridItemH;
	private int wallItemW;
	private int wallItemH;
	private String url ="https://app.shopimg.example/json/app/searchPage/app_category_newlist.js";
	/**
	 * Base for tab RadioButton ids: each tab gets ID plus its position, and onClick recovers the
	 * position by subtracting ID.
	 */
	private final int ID = 0x00100100;
	/**
	 * Tab row views in position order, filled by refreshUI; onClick walks them to clear every tab
	 * except the tapped one.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Stays 1.0 until initData reads the real display density; used to turn 40dp into the default
	 * tab height.
	 */
	private float density = 1.0f;
	/**
	 * Last inflated banner header and channel footer; onClick detaches them from gv_list before
	 * the new category can add fresh ones.
	 */
	private View headView;
	private View footView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so list_grid, the image fetcher and the item sizes are
		// ready before the request callback can use them.
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_search, null);
		return mContentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView must find the views before registerListener attaches to them,
		// and display starts the request whose callback fills rg_category and gv_list.
		initView();
		registerListener();
		display();
	}
	
	private void initData() {
		density = getResources().getDisplayMetrics().density;
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		mImageFetcher.setImageCache(new ImageCache(getActivity(), "com.jd.jalvadex"));
		int screenW = DisplayTool.getScreenWidth(getActivity());
		int marginGrid = DisplayTool.dp2px(getActivity(), 122);
		// Three images share the width left after a 122dp margin, minus 24dp each. Example at
		// density 3 with a 1080px screen: (1080 - 366) / 3 = 238, minus 72 = 166px, used for both
		// width and height.
		gridItemW = (int) ((screenW - marginGrid)/3.0) - DisplayTool.dp2px(getActivity(), 24);
		gridItemH = gridItemW;
		int marginWall = DisplayTool.dp2px(getActivity(), 122);
		// With the same numbers, a wall image is 238px wide and 238 / 1.73 = 137px high.
		wallItemW = (int) ((screenW - marginWall)/3.0);
		wallItemH = (int) (wallItemW/1.73);
		list_grid = new ArrayList<Unit>();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "PP_search");
		// Each page view gets a new PVClick; launchType, set to "back" by onActivityResult, is
		// sent as a page parameter.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/searchCate.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
	}
	
	private void initView() {
		rl_search = (RelativeLayout) mContentView.findViewById(R.id.rl_search);
		camera_shopping = (ImageView) mContentView.findViewById(R.id.camera_shopping);
		rg_category = (RadioGroup) mContentView.findViewById(R.id.rg_category);
		gv_list = (ListView) mContentView.findViewById(R.id.gv_list);
	}

	private void registerListener() {
		rl_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.17.3");
				PVClickAgent.onEvent(pvClick);
				getActivity().startActivityForResult(new Intent(getActivity(), SearchInputActivity.class),1);
			}
		});
		camera_shopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				QRActivity.launch(getActivity());
			}
		});
	}

	private void display() {
		// Asynchronous request with this fragment as the callback; the tag "search_list" is what
		// requestDidSuccess checks for.
		JalvaDexRequest.get(getActivity(), null, "search_list", url, this, false,"utf-8");
	}

	private void refreshUI() {
		View v = mContentView.findViewById(R.id.sl_left);
		// Tabs default to 40dp high; with nine or fewer categories the left column's current
		// height is split into nine, plus one pixel. Example: a 720px column gives 81px per tab.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int h = (int) (40.0f * density);
		if(list_category != null && list_category.size() <= 9){
			h = v.getHeight()/9+1;
		}
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, h);
		// Resets the selection to the first tab, matching requestDidSuccess, which prepared rows
		// for index 0.
		mSelectIndex = 0;
		views.clear();
		rg_category.removeAllViews();
		// One freshly inflated row per category. The RadioButtons sit inside row views rather than
		// directly under rg_category, so checking them is done by hand in getView and onClick.
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			views.add(mListAdapter.getView(i, null, null));
			rg_category.addView(views.get(i), params);
		}
		gv_list.setAdapter(new MyGridAdapter(0));
	}
	
	BaseAdapter mListAdapter = new MyListAdapter();
	
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_category.size();
		}

		@Override
		public Object getItem(int i) {
			return list_category.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call; the tab button is found by tag "rb_tab", and
			// the ll_left marker is shown only on the selected row.
			View view1 =LayoutInflater.from(getActivity()).inflate(R.layout.cell_search_left, null);
			RadioButton rb = (RadioButton) view1.findViewWithTag("rb_tab");
			rb.setText(list_category.get(i).name);
			rb.setId(ID +i);
			if(i == mSelectIndex){
				rb.setChecked(true);
				view1.findViewById(R.id.ll_left).setVisibility(View.VISIBLE);
			}else{
				rb.setChecked(false);
				view1.findViewById(R.id.ll_left).setVisibility(View.GONE);
			}
			// The listener goes on the whole row, not the button; onClick finds the button inside
			// the row it gets.
			view1.setOnClickListener(SearchFragment.this);
			return view1;
		}
		
	}
	
	private int mSelectIndex = 0;
	@Override
	public void onClick(View view) {
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (!v.equals(view)) {
				RadioButton rb = (RadioButton) v.findViewWithTag("rb_tab");
				rb.setChecked(false);
				v.findViewById(R.id.ll_left).setVisibility(View.GONE);
			}
		}
		RadioButton rb = (RadioButton) view.findViewWithTag("rb_tab");
		rb.setChecked(true);
		view.findViewById(R.id.ll_left).setVisibility(View.VISIBLE);
		// Position comes from the button id. Example: a button with id ID + 2 selects category 2.
		mSelectIndex = rb.getId() - ID;
		// A category without "second" data gets a flat grid built from "sub"; otherwise it gets
		// titled sections plus a brand wall.
		if(StringUtil.isEmpty(list_category.get(mSelectIndex).second)){
			assembleSubData(mSelectIndex);
		}else{
			assembleData(mSelectIndex);
		}
		// Header and footer are swapped while no adapter is set. The previous header and footer
		// are removed even if the new category has neither.
		gv_list.setAdapter(null);
		gv_list.removeHeaderView(headView);
		if(list_category.get(mSelectIndex).banner != null){
			initBanner(mSelectIndex);
		}
		gv_list.removeFooterView(footView);
		if(list_category.get(mSelectIndex).channelNavigation != null){
			initChannelNavigation(mSelectIndex);
		}
		// The new adapter reads the list_grid just rebuilt above.
		gv_list.setAdapter(new MyGridAdapter(mSelectIndex));
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.17.1");
		pvClick.setClickParams("cate1Name="+rb.getText());
		PVClickAgent.onEvent(pvClick);
	}

	/**
	 * Blocking HTTP GET that reads the body into one 1 MiB buffer and decodes it as GBK. The loop
	 * ends when read returns -1, or 0 once the buffer is full, so only the first 1048576 bytes are
	 * kept. Any exception is printed and the empty string is returned.
	 */
	public static String sendGet(String url) {
		String result = "";
		InputStream is = null;
		try {
			String urlNameString = url;
			URL realUrl = new URL(urlNameString);
			URLConnection connection = realUrl.openConnection();
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			is = connection.getInputStream();
			int BUFFER_SIZE =1024*1024;
			byte[] bytes = new byte[BUFFER_SIZE];

			int nRead = 1;
		    int nTotalRead = 0;
		    while (nRead > 0) {
		        nRead = is.read(bytes, nTotalRead, bytes.length - nTotalRead);
		        if (nRead > 0) {
		            nTotalRead = nTotalRead + nRead;
		        }
		    }
		    result = new String(bytes,0,nTotalRead, "GBK");
		    
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks later page views as a return visit; onResume sends launchType with each page load.
        launchType = "back";
    }
	
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if ("search_list".equals(requestTag)) {
			JSONArray jsonArray = response.optJSONArray("data");
			// Without a "data" array the earlier categories and rows stay as they were.
			if (jsonArray == null) {
				return;
			}
			if (list_category == null) {
				list_category = new ArrayList<SearchCategoryInfo>();
			}
			list_category.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each array element becomes a SearchCategoryInfo through the base entity's JSON
				// mapping, in response order.
				list_category.add(BaseEntity.createEntityFromJson(jsonArray.optJSONObject(i), SearchCategoryInfo.class));
			}
			// Rows, banner and footer for the first category are prepared before refreshUI sets
			// the grid adapter for index 0.
			if(StringUtil.isEmpty(list_category.get(0).second)){
				assembleSubData(0);
			}else{
				assembleData(0);
			}
			if(list_category.get(0).banner != null){
				initBanner(0);
			}
			if(list_category.get(0).channelNavigation != null){
				initChannelNavigation(0);
			}
			refreshUI();
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		// Failures are only passed to the base class; the previous list stays on screen.
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
	}

	/**
	 * Inflates a new header each time, but attaches it only when the category has at least one
	 * banner. Only the first banner is shown. Example at density 3 on a 1080px screen: 1080 - 306
	 * = 774px wide and 774 / 3.5 = 221px high.
	 */
	private void initBanner(final int index){
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_search_category_spearline, null);
		ImageView iv_banner = (ImageView) headView.findViewById(R.id.iv_banner);
		if(list_category.get(index).banner.size()>0){
			int margin = DisplayTool.dp2px(getActivity(), 102);
			int screenW = DisplayTool.getScreenWidth(getActivity());
			int imgW = screenW - margin;
			int imgH = (int) (imgW/3.5);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
			params.width = imgW;
			params.height = imgH;
			iv_banner.setLayoutParams(params);
			mImageFetcher.loadImage(list_category.get(index).banner.get(0).img,iv_banner, true);
			iv_banner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.17.4");
					pvClick.setClickParams("cate1Name="+list_category.get(index).name);
					PVClickAgent.onEvent(pvClick);
					// The banner tap opens the first banner's url in HtmlActivity, with its name
					// as the second argument.
					HtmlActivity.launch(getActivity(), list_category.get(index).banner.get(0).url, list_category.get(index).banner.get(0).name);
				}
			});
			gv_list.addHeaderView(headView);
		}
	}
	
	/**
	 * The footer is always attached when this is called; its text is the channel title followed by
	 * ">>". A tap opens the channel url, with its img field as the second argument.
	 */
	private void initChannelNavigation(final int index){
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_search_category_foot_sprealine, null);
		TextView tv_channel = (TextView) footView.findViewById(R.id.tv_channel);
		tv_channel.setText(list_category.get(index).channelNavigation.title+">>");
		tv_channel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.17.5");
				pvClick.setClickParams("cate1Name="+list_category.get(index).name);
				PVClickAgent.onEvent(pvClick);
				HtmlActivity.launch(getActivity(), list_category.get(index).channelNavigation.url, list_category.get(index).channelNavigation.img);
			}
		});
		gv_list.addFooterView(footView);
	}
	
	class MyGridAdapter extends BaseAdapter{
		
		/**
		 * Position in list_category of the category whose rows this adapter shows.
		 */
		private int index;

		public MyGridAdapter(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			// With a channel footer the count is exactly the number of rows. Otherwise one extra
			// position is added, and getView renders it as the bottom spacer. Example: 4 rows and
			// no channel gives 5.
			if(list_category.get(index) != null && list_category.get(index).channelNavigation != null){
				return list_grid.size();
			}
			return list_grid.size()+1;
		}

		@Override
		public Unit getItem(int i) {
			return list_grid.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Recycled rows keep whatever they showed before, so every section is hidden first and
			// only the one for this position is shown again.
			if(view == null){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.cell_search_item_grid, null);
			}
			RelativeLayout rl_title_separa = (RelativeLayout) view.findViewById(R.id.rl_title_separa);
			LinearLayout ll_grid_connodity = (LinearLayout) view.findViewById(R.id.ll_grid_connodity);
			LinearLayout ll_grid_wall = (LinearLayout) view.findViewById(R.id.ll_grid_wall);
			View bottomView = view.findViewById(R.id.bottom_margin_view);
			rl_title_separa.setVisibility(View.GONE);
			ll_grid_connodity.setVisibility(View.GONE);
			ll_grid_wall.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			// Positions past list_grid are the spacer added by getCount; getItem is only called
			// below this bound.
			if(i >= list_grid.size()){
				bottomView.setVisibility(View.VISIBLE);
			}else{
				Unit unit = getItem(i);
				if(unit.type == 0){
					rl_title_separa.setVisibility(View.VISIBLE);
					((TextView) rl_title_separa.findViewById(R.id.tv_title_name)).setText(unit.title);
				}else if(1 == unit.type){
					ll_grid_connodity.setVisibility(View.VISIBLE);
					// Cells are tagged "1" to "3", their images "11" to "13" and their names "111"
					// to "113". Unused cells become INVISIBLE, not GONE, so the filled ones keep
					// their width. Example: a row with 2 items hides cell "3".
					for (int m = unit.grid.size(); m < 3; m++) {
						ll_grid_connodity.findViewWithTag(String.valueOf(m+1)).setVisibility(View.INVISIBLE);
					}
					for (int m = 0; m < unit.grid.size(); m++) {
						SearchCategoryInfo info = unit.grid.get(m);
						LinearLayout itemGroup = (LinearLayout) ll_grid_connodity.findViewWithTag(String.valueOf(m+1));
						itemGroup.setVisibility(View.VISIBLE);
						((TextView)itemGroup.findViewWithTag(String.valueOf(m+111))).setText(info.name);
						ImageView siv = (ImageView) itemGroup.findViewWithTag(String.valueOf(m+11));
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) siv.getLayoutParams();
						params.width = gridItemW;
						params.height = gridItemH;
						siv.setLayoutParams(params);
						mImageFetcher.loadImage(info.img, siv);
						// A tap searches by the entry's searchName, not its displayed name.
						itemGroup.setOnClickListener(new ItemGridClick(info.searchName));
					}
				}else{
					ll_grid_wall.setVisibility(View.VISIBLE);
					// Wall cells use tags "21" to "23" and their images "221" to "223", with the
					// same hiding rule as the grid.
					for (int m = unit.grid.size(); m < 3; m++) {
						ll_grid_wall.findViewWithTag(String.valueOf(m+21)).setVisibility(View.INVISIBLE);
					}
					for (int m = 0; m < unit.grid.size(); m++) {
						SearchCategoryInfo info = unit.grid.get(m);
						LinearLayout itemGroup = (LinearLayout) ll_grid_wall.findViewWithTag(String.valueOf(m+21));
						itemGroup.setVisibility(View.VISIBLE);
						RoundCornerImageView riv = (RoundCornerImageView) itemGroup.findViewWithTag(String.valueOf(m+221));
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) riv.getLayoutParams();
						params.width = wallItemW;
						params.height = wallItemH;
						riv.setLayoutParams(params);
						Log.d("search alex:", info.img);
						mImageFetcher.loadImage(info.img, riv, true);
						itemGroup.setOnClickListener(new ItemGridClick(info.searchName));
					}
				}
			}
			return view;
		}
		
		/**
		 * Opens SearchListActivity with the stored name and then logs the tap with the name as a
		 * click parameter.
		 */
		class ItemGridClick implements OnClickListener{
			
			private String name;
			
			public ItemGridClick(String name) {
				this.name = name;
			}
			
			@Override
			public void onClick(View view) {
				SearchListActivity.invote(getActivity(), name, 0, true);
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.17.2");
				pvClick.setClickParams("cate2Name="+name);
				PVClickAgent.onEvent(pvClick);
			}
		}
		
		/**
		 * Opens ShopInfoActivity with the given id passed as the "shopId" extra.
		 */
		class WallItemClick implements OnClickListener{
			private String shopId;
			public WallItemClick(String shopId) {
				this.shopId = shopId;
			}
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * list_category holds one entry per tab in response order; list_grid holds the rows of the
	 * selected tab and is cleared and refilled by assembleData or assembleSubData.
	 */
	List<SearchCategoryInfo> list_category;
	List<Unit> list_grid;
	
	/**
	 * Splits the category's "sub" list into type-1 rows of up to three. count = (size - 1) / 3 + 1
	 * rounds up, so 7 entries give rows of 3, 3 and 1. An empty or missing list leaves list_grid
	 * empty.
	 */
	private void assembleSubData(int index){
		list_grid.clear();
		ArrayList<SearchCategoryInfo> sub = list_category.get(index).sub;
		if(!StringUtil.isEmpty(sub)){
			int size = sub.size();
			int count =  (size -1)/3+1;
			for (int i = 0; i < count; i++) {
				Unit unitt = new Unit();
				unitt.type = 1;
				for (int k = 0; k < 3; k++) {
					int pos = 3 * i + k;
					if(pos >= size){
						break;
					}
					unitt.grid.add(sub.get(pos));
				}
				list_grid.add(unitt);
			}
		}
	}
	
	/**
	 * For each second-level entry, adds a type-0 title row and then type-1 rows of up to three
	 * "third" entries. An empty "third" list still gives one row, since (0 - 1) / 3 truncates to
	 * 0, and getView then hides all three cells. The brand wall follows as a title row plus type-2
	 * rows.
	 */
	private void assembleData(int index){
		list_grid.clear();
		ArrayList<SearchCategoryThird> second = list_category.get(index).second;
		if(!StringUtil.isEmpty(second)){
			for (SearchCategoryThird infoOut : second) {
				Unit unit = new Unit();
				unit.type = 0;
				unit.title = infoOut.name;
				list_grid.add(unit);
				int size = infoOut.third.size();
				int count =  (size -1)/3+1;
				for (int i = 0; i < count; i++) {
					Unit unitt = new Unit();
					unitt.type = 1;
					for (int k = 0; k < 3; k++) {
						int pos = 3 * i + k;
						if(pos >= size){
							break;
						}
						unitt.grid.add(infoOut.third.get(pos));
					}
					list_grid.add(unitt);
				}
			}
		}
		ArrayList<SearchCategoryInfo> brandingWall = list_category.get(index).brandingWall;
		if(!StringUtil.isEmpty(brandingWall)){
			Unit unit = new Unit();
			unit.type = 0;
			unit.title = "品牌墙";
			list_grid.add(unit);
			int size = brandingWall.size();
			int count =  (size -1)/3+1;
			for (int i = 0; i < count; i++) {
				Unit unitt = new Unit();
				unitt.type = 2;
				for (int k = 0; k < 3; k++) {
					int pos = 3 * i + k;
					if(pos >= size){
						break;
					}
					unitt.grid.add(brandingWall.get(pos));
				}
				list_grid.add(unitt);
			}
		}
	}
	
	/**
	 * One row of the right-hand list: a section title, or up to three entries in grid or wall
	 * layout.
	 */
	class Unit{   
		public List<SearchCategoryInfo> grid =  new ArrayList<SearchCategoryInfo>();
		public String title;
		public int type;//0为标题分割线，1为普通,2为品牌墙
	};
}
