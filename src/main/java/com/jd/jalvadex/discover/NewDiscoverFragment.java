/*
 * Shows a scrolling list of discover days, each drawn as two rows: a horizontal product strip,
 * then a block of up to five shops with up to four products each. onResume clears the list and
 * runs readData on a new thread. readData parses up to PAGE_SIZE cached server responses, whose
 * file names are save times kept in shared preferences, and requests fresh data unless one of
 * those files was saved today. parseJson hands each parsed day to the main-thread handler, which
 * sorts the list and caps it at five. A successful server response is also written as a new cache
 * file, shop rows report exposures in batches of five, and taps on product images open a product
 * page.
 */
package com.jd.jalvadex.discover;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.CommonLoadingDialog;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.FileTools;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDiscoverFragment extends BaseFragment
{
	/**
	 * Built in initView and passed to every image load in the shop rows.
	 */
	private DisplayImageOptions options;
	/**
	 * Message codes for the handler: REFRESH_DATA only notifies the adapter, and LOAD_MORE_OK,
	 * sent at the end of readData, dismisses the loading dialog.
	 */
	private final int REFRESH_DATA = 1001;
	private final int LOAD_MORE_OK = 1002;
	private Handler handler;
	/**
	 * One entry per day. It is changed only on the main thread, through handler posts and
	 * onResume, and the adapter shows two rows per entry.
	 */
	private ArrayList<DiscoverItemEntity> discoverList;
	/**
	 * Number of cache files read per readData call, and the step by which index moves back
	 * afterwards.
	 */
	protected final int PAGE_SIZE = 5;
	protected final String TAG = "NewDiscoverFragment";
	private final String TAG_REQUEST_PRODUCT_AND_SHOP = "request_shop_and_product";
	private SharedPreferences preferences;
	/**
	 * Relative path: saveData puts the SD card root in front of it, while readData and
	 * deleteDataFiles pass it to FileTools as is.
	 */
	private final String CACHE_FILE_DIR = "jalvadex/discover/cache/";
	/**
	 * Preference key for a semicolon-terminated list of cache file names. Each name is a
	 * millisecond timestamp, oldest first, because saveData appends.
	 */
	private final String CACHE_FILE_NAMES_KEY = "cache_file_names";
	private final String DATA_FORMATE_STRING = "yyyy-MM-dd";
	private int screenWidth;
	private CommonLoadingDialog commonLoadingDialog;
	/**
	 * A quarter of the screen width (a 1080 px screen gives 270). Used as the side of each square
	 * shop image and as the base of the strip height.
	 */
	private int imageViewWidth;
	private VerticalListView new_discover_listview;
	/**
	 * The cache index being worked on: readData replaces it with the page it read, saveData
	 * appends to it, and saveFileIndex persists it.
	 */
	private String fileNameStr;
	private boolean isNeedRequestFromServer = true;
	private ImageButton goto_top_ibtn;
	/**
	 * Position in the stored name list of the newest file the next readData call will read. -100
	 * means start from the last entry, and onPause resets it to that.
	 */
	private int index = -100;

	/**
	 * Exposure keys not yet uploaded, shaped "dap:shopId".
	 */
	ArrayList<String> dapsList=new ArrayList<String>();
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_new_discover, null);
		initData();
		initView(view);
		return view;

	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	private static final String TAG_EXPOSURE ="tag_home_exposure" ;
	/**
	 * Queues one exposure key. When the fifth arrives, all queued keys are posted in one request
	 * as a JSON array inside the "content" field. Example: keys 1 to 4 only queue, key 5 sends all
	 * five.
	 */
	private void requestDiscoverExposure(String dap)
	{
		dapsList.add(dap);
		if(dapsList.size() >=5)
		{
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArr=new JSONArray();
				for (String d:dapsList) {
					jsonArr.put(d);
				}
				json.put("app.shop.example/api/recommend/recommendShow.xhtml", jsonArr);
				HashMap<String, String> map = new HashMap<String, String>();
			    map.put("content", json.toString());
			    JalvaDexRequest.post(getActivity(),this,TAG_EXPOSURE, "http://app.shop.example/api/bi/exposure.xhtml",map,NewDiscoverFragment.this, false);

			} catch (JSONException e) {
				e.printStackTrace();
			} 
			// Cleared whether or not building the JSON failed, so the queue never holds more than
			// five keys.
			dapsList.clear();

		}

	}

	/**
	 * Only the shop-and-product response is used. It is parsed with file name 0, so its day gets
	 * the current time, and it is cached only when it had a data object. On a nonzero errCode,
	 * exposure failures are just logged and any other tag shows a toast.
	 */
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		int errCode = response.optInt("errCode");
		if (errCode == 0) {
			if(TAG_REQUEST_PRODUCT_AND_SHOP.equals(requestTag))
			{
				boolean isDataOK = parseJson(response,0);
				if (isDataOK) {
					saveData(response.toString());
				}
			}

		}
		else
		{
			if(TAG_EXPOSURE.equals(requestTag))
			{
				if (response.optInt("errCode") != 0) {
					Log.d("Error","曝光上报失败！");
				}
			}else {
				showToastMessage("请求网络数据发生错误！");
			}
		}

	}

	/**
	 * Views of an even row, the horizontal product strip.
	 */
	public static class ProductViewHolder {
		public RecyclerView new_shop_horizontial_listview;
		TextView new_discover_date_textview;
		View new_shop_divider_top_view, new_shop_divider_middle_view,
				new_shop_divider_bottom_view;// 底部横线
	};

	/**
	 * Lists are parallel by shop slot i (0 to 4, in shopProductLayoutResId order). The inner lists
	 * are indexed by product slot j (0 to 3).
	 */
	public static class ShopViewHolder {
		ArrayList<TextView> shopNameList = new ArrayList<TextView>(); // 店铺名称
		ArrayList<ArrayList<RoundCornerImageView>> productImgList = new ArrayList<ArrayList<RoundCornerImageView>>();// 店铺下面四个商品图片；
		ArrayList<ArrayList<TextView>> productPriceList = new ArrayList<ArrayList<TextView>>();// 每个商品的价格
		ArrayList<View>cellList = new ArrayList<View>();
		TextView new_discover_date_textview;//日期
		View new_shop_divider_top_view,new_shop_divider_middle_view,new_shop_divider_bottom_view;//底部横线
	};

	/**
	 * Maps each day to two rows: position 2k is the product strip of discoverList[k] and 2k+1 its
	 * shop block. Example: three days give six rows, and position 5 reads day 2.
	 */
	private BaseAdapter discoverAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return discoverList.size() * 2;
		}

		@Override
		public DiscoverItemEntity getItem(int position) {
			int pos = position / 2;
			return discoverList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, so a recycled view always has the layout of its position's parity.
			// The holder casts from getTag rely on this.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if(position%2==0)
				return 0;
			else
				return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscoverItemEntity itemEntity = getItem(position);
			if (position % 2 == 0) {
				ProductViewHolder holder;
				if (convertView != null) {
					holder = (ProductViewHolder) convertView.getTag();
				} else {
					holder = new ProductViewHolder();

					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.cell_new_discover_product, parent, false);
					holder.new_discover_date_textview=(TextView) convertView.findViewById(R.id.new_discover_date_textview);
					holder.new_shop_horizontial_listview = (RecyclerView) convertView
							.findViewById(R.id.new_shop_horizontial_listview);
					holder.new_shop_divider_top_view = convertView
							.findViewById(R.id.new_shop_divider_top_view);
					holder.new_shop_divider_middle_view = convertView
							.findViewById(R.id.new_shop_divider_middle_view);
					holder.new_shop_divider_bottom_view = convertView
							.findViewById(R.id.new_shop_divider_bottom_view);
					// Strip height is one shop image side plus 30dp, leaving room under the
					// images.
					holder.new_shop_horizontial_listview.getLayoutParams().height = imageViewWidth
							+ DisplayTool.dp2px(getActivity(), 30);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
					linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					holder.new_shop_horizontial_listview.setLayoutManager(linearLayoutManager);

					convertView.setTag(holder);
				}
				holder.new_shop_divider_middle_view.setVisibility(View.VISIBLE);
				holder.new_shop_divider_bottom_view.setVisibility(View.VISIBLE);
				// The top divider is hidden only on the list's first row.
				if (position == 0)
				{
					holder.new_shop_divider_top_view.setVisibility(View.INVISIBLE);

				}
				else
				{
					holder.new_shop_divider_top_view.setVisibility(View.VISIBLE);
				}
				holder.new_discover_date_textview.setText(translateDate(itemEntity.year));

				// A new adapter is built on every bind, so a recycled strip never keeps another
				// day's products.
				DiscoverProductAdapter discoverProductAdapter = new DiscoverProductAdapter(
						getActivity(), itemEntity.globalGoodList, itemEntity.ppyGoodList);
				holder.new_shop_horizontial_listview
						.setAdapter(discoverProductAdapter);
			} else {
				ShopViewHolder holder;

				if (convertView != null) {
					holder = (ShopViewHolder) convertView.getTag();
				} else {
					holder = new ShopViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_new_discover_shop2, parent, false);
					// The holder is filled once per inflated view, one shop slot per layout id.
					for(int i = 0; i < shopProductLayoutResId.length; i++)
					{
						LinearLayout linearLayout = (LinearLayout) convertView.findViewById(shopProductLayoutResId[i]);
						holder.cellList.add(linearLayout);
						holder.shopNameList.add((TextView) linearLayout.findViewById(R.id.new_discover_shop_name_textview));
						ArrayList<RoundCornerImageView> imgsList = new ArrayList<RoundCornerImageView>();
						imgsList.add((RoundCornerImageView) linearLayout.findViewById(R.id.new_discover_shop_product1_imageview));
						imgsList.add((RoundCornerImageView) linearLayout.findViewById(R.id.new_discover_shop_product2_imageview));
						imgsList.add((RoundCornerImageView) linearLayout.findViewById(R.id.new_discover_shop_product3_imageview));
						imgsList.add((RoundCornerImageView) linearLayout.findViewById(R.id.new_discover_shop_product4_imageview));
						holder.productImgList.add(imgsList);
						for(RoundCornerImageView imageView: imgsList)
						{
							imageView.getLayoutParams().width = imageViewWidth;
							imageView.getLayoutParams().height = imageViewWidth;
						}
						ArrayList<TextView> priceList = new ArrayList<TextView>();
						priceList.add((TextView) linearLayout.findViewById(R.id.new_discover_shop_product1_price_textview));
						priceList.add((TextView) linearLayout.findViewById(R.id.new_discover_shop_product2_price_textview));
						priceList.add((TextView) linearLayout.findViewById(R.id.new_discover_shop_product3_price_textview));
						priceList.add((TextView) linearLayout.findViewById(R.id.new_discover_shop_product4_price_textview));
						holder.productPriceList.add(priceList);
					}
					holder.new_discover_date_textview=(TextView) convertView.findViewById(R.id.new_discover_date_textview);
					holder.new_shop_divider_top_view = convertView
							.findViewById(R.id.new_shop_divider_top_view);
					holder.new_shop_divider_middle_view = convertView
							.findViewById(R.id.new_shop_divider_middle_view);
					holder.new_shop_divider_bottom_view = convertView
							.findViewById(R.id.new_shop_divider_bottom_view);
					convertView.setTag(holder);
				}
				holder.new_shop_divider_top_view.setVisibility(View.VISIBLE);
				// Only the last row of the whole list hides its middle and bottom dividers.
				if(position == getCount()-1)
				{
					holder.new_shop_divider_middle_view.setVisibility(View.INVISIBLE);
					holder.new_shop_divider_bottom_view.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.new_shop_divider_middle_view.setVisibility(View.VISIBLE);
					holder.new_shop_divider_bottom_view.setVisibility(View.VISIBLE);
				}
				holder.new_discover_date_textview.setText(translateDate(itemEntity.year));

				ArrayList<WDShopEntity> shopList = itemEntity.shopList;
				int i = 0;
				// Shows at most five shops, one per slot. Any further shops in the list are not
				// shown.
				for(i = 0; i < shopList.size() && i <= shopProductLayoutResId.length - 1; i++)
				{
					holder.cellList.get(i).setVisibility(View.VISIBLE);
					WDShopEntity shopEntity = shopList.get(i);
					if (shopEntity != null)
					{//曝光上报 dap必须存在，若不存在，则不曝光
						// A shop is reported only if it has a dap, and only once per entity
						// instance, because the flag is stored on the entity.
						if(!shopEntity.isExposure&&!TextUtils.isEmpty(shopEntity.getDap()))
						{
							requestDiscoverExposure(shopEntity.getDap()+":"+shopEntity.getShopId());
							shopEntity.isExposure = true;
						}
						holder.shopNameList.get(i).setText(shopEntity.getShopName());
						// Fills up to four product slots. The image tag is "itemCode;shopId;dap"
						// for the click listener, and the product's dap falls back to the shop's
						// dap when empty.
						for(int j = 0; j < shopEntity.getItemList().size() && j <= 3; j++)
						{
							WDProductEntity productEntity = shopEntity.getItemList().get(j);
							RoundCornerImageView riv = holder.productImgList.get(i).get(j);
							ImageLoader.getInstance().displayImage(productEntity.getItemPic(), riv, options);
							String price = "￥" + FormatConversionTool.jalvadexPriceFormat(productEntity.getPrice());
							holder.productPriceList.get(i).get(j).setText(price);
							String productDap = "";
							if(TextUtils.isEmpty(productEntity.getDap())){
								productDap = shopEntity.getDap();
							}else{
								productDap = productEntity.getDap();
							}
							riv.setTag(productEntity.getItemCode() + ";" + shopEntity.getShopId()+";"+productDap);
							riv.setOnClickListener(shopProductClickListener);
						}
						// Clears the remaining product slots so a recycled view shows no products
						// from an earlier shop. The null tag makes taps on those images do
						// nothing.
						for(int j = shopEntity.getItemList().size(); j <= 3; j++)
						{
							RoundCornerImageView riv = holder.productImgList.get(i).get(j);
							ImageLoader.getInstance().displayImage(null, riv, options);
							holder.productPriceList.get(i).get(j).setText("");
							riv.setTag(null);
						}
					}
				}
				// Hides shop slots with no shop. Example: two shops leave slots 2 to 4 gone. With
				// five or more shops this loop does not run.
				for(i = shopList.size(); i < holder.cellList.size(); i++)
				{
					holder.cellList.get(i).setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	};


	private int[] shopProductLayoutResId = {R.id.new_discover_shop1,
			R.id.new_discover_shop2, R.id.new_discover_shop3,
			R.id.new_discover_shop4, R.id.new_discover_shop5};

	/**
	 * Wires the list, the back-to-top button and its scroll rule, and sets the image options and
	 * the image size.
	 */
	private void initView(View view) {

		new_discover_listview = (VerticalListView) view.findViewById(R.id.new_discover_listview);

		new_discover_listview.setAdapter(discoverAdapter);
		goto_top_ibtn=(ImageButton)view.findViewById(R.id.goto_top_ibtn);

		goto_top_ibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.setVisibility(View.GONE);
				// Hides the button, refreshes the rows and jumps to row 0.
				discoverAdapter.notifyDataSetChanged();
				new_discover_listview.setSelection(0);
			}
		});
		new_discover_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button shows once the first visible row index is 3 or more, that is, after
				// the first day's two rows and the second day's strip.
				if(firstVisibleItem >= 3)
				{
					goto_top_ibtn.setVisibility(View.VISIBLE);
				}
				else
				{
					goto_top_ibtn.setVisibility(View.GONE);
				}
			}
		});

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).delayBeforeLoading(100)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.showImageOnLoading(R.drawable.img_default)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).build();
		screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		imageViewWidth = (int) (screenWidth * 0.25);

	}

	/**
	 * Runs before initView in onCreateView, so discoverList exists when the adapter is attached
	 * and getCount is first called.
	 */
	private void initData() {

		commonLoadingDialog = new CommonLoadingDialog(getActivity());
		commonLoadingDialog.setDialogMessage("正在加载");
		discoverList = new ArrayList<DiscoverItemEntity>();
		preferences = getActivity().getSharedPreferences("discover",
				Context.MODE_PRIVATE);
		// Created on the thread calling initData, the main thread, so everything posted to it can
		// touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case REFRESH_DATA:

						discoverAdapter.notifyDataSetChanged();

						break;
					case LOAD_MORE_OK:
						Log.d("discover", "load_more_ok");
						commonLoadingDialog.dismiss();
						break;
				}
			}
		};

	}

	/**
	 * Runs on a worker thread started by onResume. It shares the fragment lock with saveData and
	 * with onPause's reset of index.
	 */
	private synchronized void readData() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (commonLoadingDialog != null) {
					commonLoadingDialog.show();
				}
			}
		});

		/**
		 * 1.先判断文件中是否有缓存，
		 */
		fileNameStr = preferences.getString(CACHE_FILE_NAMES_KEY, "");
		// Becomes false if any file read in this page was saved today, compared as yyyy-MM-dd in
		// the default time zone, even if that file then fails to parse.
		boolean isNeedRequest = true;
		if (!TextUtils.isEmpty(fileNameStr)) {

			String[] nameArray = fileNameStr.split(";");
			ArrayList<String> invalidFileName = new ArrayList<String>();
			if (index == -100) {
				index = nameArray.length - 1;
			}
			// Reads at most PAGE_SIZE names, newest first. Example: 7 names, a to g, with index
			// -100 gives index 6 and last 2, so g down to c are read and index ends at 1.
			int last = index - PAGE_SIZE + 1;
			if (last < 0) {
				last = 0;
			}

			// Rebuilt by putting each name in front, which keeps oldest-first order ("c;d;e;f;g;"
			// in the example). Names older than this page drop out of the index and are deleted by
			// deleteDataFiles.
			fileNameStr = "";
			for (int i = index; i >= last; i--) {
				String fileName = nameArray[i];
				fileNameStr = fileName + ";" + fileNameStr;
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMATE_STRING);
				String today = sdf.format(date);
				date.setTime(Long.parseLong(fileName));
				String history = sdf.format(date);

				if (today.equals(history)) {
					isNeedRequest = false;
				}
				// A read error, an empty file or a missing data object marks the file invalid, and
				// it is then removed from the index.
				try {
					StringBuilder data = FileTools.readFile(CACHE_FILE_DIR
							+ fileName, "utf8");
					if (!TextUtils.isEmpty(data)) {
						boolean isDataOK = parseJson(new JSONObject(data
								.toString()), Long.parseLong(fileName));
						if (!isDataOK) {
							invalidFileName.add(fileName);
						}
					} else {
						invalidFileName.add(fileName);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					invalidFileName.add(fileName);
				}
			}
			// Removes each invalid name together with its separator from the rebuilt index before
			// it is saved.
			for (String fileName : invalidFileName)
				fileNameStr = fileNameStr.replace(fileName + ";", "");
			index -= PAGE_SIZE;
			saveFileIndex();

		}
		// The server is asked only when no cached file from today was found. Its reply arrives
		// later through requestDidSuccess.
		isNeedRequestFromServer = isNeedRequest;
		if (isNeedRequestFromServer) {
			requestShopAndProduct();
		}
		// Dismisses the dialog as soon as the cache is read, without waiting for the server
		// request.
		handler.sendEmptyMessage(LOAD_MORE_OK);
		// Works from the just-saved index, so files outside the current page or marked invalid are
		// removed.
		deleteDataFiles();

	}

	/**
	 * Writes under the SD card root, using the current millisecond time as the file name. The name
	 * joins the index and is persisted only if the write succeeded.
	 */
	private synchronized void saveData(String data) {
		String sdcard = FileTools.getSDPath();
		if (!TextUtils.isEmpty(sdcard)) {
			if (!sdcard.endsWith("/"))
				sdcard += "/";
			String fileName = "" + new Date().getTime();
			boolean flag = FileTools.writeFile(sdcard + CACHE_FILE_DIR
					+ fileName, data, false);
			if (flag) {
				fileNameStr += fileName + ";";
				saveFileIndex();
			}
		} else {
			JalvaDexLog.e(TAG, "不存在SD卡");
		}
	}

	/**
	 * 删除缓存目录中不在缓存文件名列表里的文件
	 */
	private void deleteDataFiles() {

		// The trailing separator makes no empty name, because String.split drops trailing empty
		// strings.
		String[] fileNames = fileNameStr.split(";");
		String[] allFileNames = FileTools.readFileToList(CACHE_FILE_DIR);
		// No listing, or an empty directory, means there is nothing to delete.
		if (allFileNames == null || allFileNames.length == 0)
			return;
		List<String> fileNamesList = Arrays.asList(fileNames);
		List<String> allFileNamesList = Arrays.asList(allFileNames);
		for (String name : allFileNamesList) {
			if (!fileNamesList.contains(name)) {
				FileTools.delFile(CACHE_FILE_DIR + name);
			}
		}

	}


	@Override
	public void onPause() {
		super.onPause();
		// Locked so the reset cannot interleave with a readData run in progress. The next resume
		// reads from the newest file again.
		synchronized (this) {
			index = -100;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is emptied before reloading, so days read again from cache are not duplicated.
		// File reading runs off the main thread.
		discoverList.clear();
		discoverAdapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				readData();
			}
		}).start();
		MobclickAgent.onEvent(getActivity(), "PP_discoversocial");

		/**
		 * onPageLoad
		 */
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/discoversocial.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void requestShopAndProduct() {
		JalvaDexRequest.get(getActivity(), NewDiscoverFragment.this,
				TAG_REQUEST_PRODUCT_AND_SHOP, URLConstant.URL_DISCOVER_NEW,
				NewDiscoverFragment.this, true);
	}

	/**
	 * Returns false only when the response has no "data" object. Entries that fail to parse are
	 * skipped one by one. A fileName of 0 or less stamps the day with the current time, otherwise
	 * with the file's save time.
	 */
	private boolean parseJson(JSONObject response, long fileName) {
		boolean result = true;
		JSONObject dataJson = response.optJSONObject("data");
		if (dataJson != null) {

			final DiscoverItemEntity discoverItemEntity = new DiscoverItemEntity();
			// submit数据的时候，保存的文件名时间
			if (fileName <= 0) {
				discoverItemEntity.year = (new Date()).getTime();
			} else
				discoverItemEntity.year = fileName;
			JSONArray wdShopJson = dataJson.optJSONArray("shopWD");
			if (wdShopJson != null) {
				ArrayList<WDShopEntity> shopList = new ArrayList<WDShopEntity>();
				for (int i = 0; i < wdShopJson.length(); i++) {
					try {
						WDShopEntity wdShopEntity = new WDShopEntity(
								wdShopJson.getJSONObject(i));
						shopList.add(wdShopEntity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				discoverItemEntity.shopList = shopList;

			}
			// GlobalGoodEntity
			JSONArray globalGoodJson = dataJson.optJSONArray("goodsGlobal");
			if (globalGoodJson != null) {
				ArrayList<GlobalGoodEntity> globalGoodList = new ArrayList<GlobalGoodEntity>();
				for (int i = 0; i < globalGoodJson.length(); i++) {
					try {
						GlobalGoodEntity globalGoodEntity = new GlobalGoodEntity(
								globalGoodJson.getJSONObject(i));
						globalGoodList.add(globalGoodEntity);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				discoverItemEntity.globalGoodList = globalGoodList;

			}
			// PPYGoodEntity
			JSONArray ppyGoodJson = dataJson.optJSONArray("goodsPPY");
			if (ppyGoodJson != null) {
				ArrayList<PPYGoodEntity> ppyGoodList = new ArrayList<PPYGoodEntity>();
				for (int i = 0; i < ppyGoodJson.length(); i++) {
					try {
						PPYGoodEntity ppyGoodEntity = new PPYGoodEntity(
								ppyGoodJson.getJSONObject(i));
						ppyGoodList.add(ppyGoodEntity);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				discoverItemEntity.ppyGoodList = ppyGoodList;
			}


			// Added on the main thread. After sorting with DiscoverItemComparator, the last
			// element is dropped whenever the list exceeds five, so it never holds more than five
			// days.
			handler.post(new Runnable() {
				@Override
				public void run() {
					discoverList.add(discoverItemEntity);
					Collections.sort(discoverList, new DiscoverItemComparator());
					if (discoverList.size() > 5)
						discoverList.remove(discoverList.size() - 1);
					discoverAdapter.notifyDataSetChanged();
				}
			});

		} else {
			result = false;
		}
		return result;

	}

	/**
	 * 保存文件名中所有的文件名字
	 */
	private void saveFileIndex() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CACHE_FILE_NAMES_KEY, fileNameStr);
		editor.commit();
	}

	/**
	 * Reads the "itemCode;shopId;dap" tag set in getView. When the dap part was empty, split drops
	 * it, length is 2 and dap stays null, so the product page opens without one and the click log
	 * gets no dap.
	 */
	View.OnClickListener shopProductClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null)
			{
				String data = (String) v.getTag();
				if (!TextUtils.isEmpty(data))
				{
					String[] ids = data.split(";");
					if (ids != null && ids.length >= 2)
					{
						String itemCode = ids[0];
						String shopId = ids[1];
						String dap = null;
						if(ids.length == 3)
							dap = ids[2];
						if(!TextUtils.isEmpty(itemCode))
						{
							if(!TextUtils.isEmpty(dap)){
								ProductInfo12Activity.launch(getActivity(), itemCode, dap);

							}else{
								ProductInfo12Activity.launch(getActivity(), itemCode);

							}
							pvClick = null;
							pvClick = new PVClick();
							pvClick.setPtag("20381.52.1");
							pvClick.setClickParams("sku=" + itemCode + "&shop=" + shopId);
							if(!TextUtils.isEmpty(dap))
								pvClick.setDAP(dap);
							PVClickAgent.onEvent(pvClick);
						}
					}
				}
			}
		}
	};

	/**
	 * 将时间转换为特定的字符串：今天、昨天、前天显示对应文字，
	 * 晚于明天零点的显示"将来某一天"，其余显示年-月-日
	 *
	 * @param headTime
	 * @return
	 */

	private String translateDate(Long headTime) {
		// Gives a label for today, yesterday and the day before, a future label after tomorrow's
		// midnight, and yyyy-MM-dd otherwise. Day boundaries are multiples of tomorrowTime, which
		// is one day in milliseconds (86,400,000), counted from today's midnight.
		String result = "";

		Calendar now = Calendar.getInstance();
		// 将当前时间置零
		Calendar today = Calendar.getInstance();
		today.set(Calendar.YEAR, now.get(Calendar.YEAR));
		today.set(Calendar.MONTH, now.get(Calendar.MONTH));
		today.set(Calendar.DATE, now.get(Calendar.DATE));
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		long tomorrowTime = 1000 * 60 * 60 * 24;
		long todayTime = (today.getTimeInMillis());
		if (headTime >= todayTime && headTime < todayTime + tomorrowTime) {
			result = "今天";
		} else if (headTime >= todayTime - tomorrowTime
				&& headTime < todayTime) {
			result = "昨天";

		} else if (headTime >= todayTime - 2 * tomorrowTime
				&& headTime < todayTime - tomorrowTime) {
			result = "前天";
		} else if (headTime > todayTime + tomorrowTime) {
			result = "将来某一天";
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date(headTime);
			result = simpleDateFormat.format(date);
		}
		return result;
	}

	/**
	 * Sorts the list in place in descending order by swapping adjacent pairs. Example: [1, 3, 2]
	 * becomes [3, 2, 1].
	 */
	private void sortList(List<Long> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				if (list.get(j - 1) < list.get(j)) {

					long temp = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}

}
