/*
 * Shows a pull-to-refresh product list with an endlessly swiping, auto-scrolling banner in the
 * list header. Loading is chained: the banner and content requests start together. The content
 * response supplies an ordered list of item codes, resets paging to page 1 and requests products
 * for the first mPageSize codes. Each product response replaces (page 1) or extends the entity
 * list shared with PrivilageAdapter and advances mIndex. All responses are routed by their tag
 * string in requestDidSuccess. The banner pager maps its very large position range onto the few
 * banner ImageViews by modulo, and the page-change listener keeps the indicator dots in step.
 */
package com.jd.jalvadex.home.privilege;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.globalshop.BannerEntity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限码商品的界面
 *
 */
public class PrivilegeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	PullToRefreshListView pull_to_refresh_listview;
	ListView lv_products = null;
	View cell_header = null;
	List<PrivilegeEntity> privilegeEntities;
	private PrivilageAdapter mAdapter;
	/**
	 * Holds the full ordered list of item codes from "getContent". Each products page is a slice
	 * of it.
	 */
	List<String> list_item_code = null;
	/**
	 * The 1-based page to request next. With mPageSize 10, page 2 covers codes 10 to 19.
	 */
	private int mIndex = 1;
	private int mPageSize = 10;
	/**
	 * Set when a banner request starts, and cleared by a product response or by any failure. It
	 * keeps pull-down from starting an overlapping reload.
	 */
	boolean isRefreshing = false;
	
	ImageFetcher mImageFetcher;//图片加载缓存类
	
	AutoScrollViewPager top_banner_view_pager;
	LinearLayout top_banner_indicator;
	private ArrayList<BannerEntity> bannerList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege);

        // initData must run first, because initView attaches mAdapter and the pager adapter reads
        // imageViewList, and initData creates both.
        initData();
        initView();
        registerListener();
        display();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// A page-load event is sent on every resume, including the return from a product or banner
		// page. pvClick and launchType are inherited fields.
		pvClick = null;//统计
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/arrondi.htm");
		pvClick.setPageParams("launchType="+launchType);
		PVClickAgent.onPageLoad(pvClick);
	}
    
    private void initData() {
    	mImageFetcher = new ImageFetcher(mContext, 240);
    	mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
		imageViewList = new ArrayList<ImageView>();
		privilegeEntities = new ArrayList<PrivilegeEntity>();
		list_item_code = new ArrayList<String>();
		bannerList = new ArrayList<BannerEntity>();
		mAdapter = new PrivilageAdapter(mContext, privilegeEntities);
	}

	private void initView() {
		// The header is inflated detached, and the banner views are found inside it before it is
		// added to the list.
		cell_header = mInflater.inflate(R.layout.cell_privilege_header, null);
		top_banner_view_pager = (AutoScrollViewPager) cell_header.findViewById(R.id.top_banner_view_pager);
		top_banner_indicator = (LinearLayout) cell_header.findViewById(R.id.top_banner_indicator);
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// BOTH lets pull-down reload everything and pull-up load the next page. After the last
		// page, it is narrowed to PULL_FROM_START.
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv_products = pull_to_refresh_listview.getRefreshableView();
		pull_to_refresh_listview.setOnRefreshListener(this);
		// The header is added before setAdapter, which older Android versions require.
		lv_products.addHeaderView(cell_header);
		lv_products.setAdapter(mAdapter);
		
		top_banner_view_pager.setAdapter(pagerAdapter);
	}

	private void registerListener() {
		top_banner_view_pager.setOnPageChangeListener(pageChangeListener);
	}
	
	
	/**
	 * 加载网络数据
	 */
	private void display() {
		//加载banner广告数据和商品编号数据
		requestPmsBanner(false);
		requestPmsContent(false);
		// Shows the refresh indicator while the first requests run. The response and failure
		// handlers hide it with onRefreshComplete.
		pull_to_refresh_listview.setRefreshing();
	}
	
	/**
	 * 请求banner广告
	 */
	private void requestPmsBanner(boolean flag){
		isRefreshing = true;
		// The "getBanner" tag selects the banner branch in requestDidSuccess. The response is read
		// as GBK.
		JalvaDexRequest.get(this, this, "getBanner", URLConstant.APP_SHARE_BANNER, null, this, flag,"GBK");
	}
	private void requestPmsContent(boolean flag){
		JalvaDexRequest.get(this, this, "getContent", URLConstant.APP_SHARE_CONTENT, null, this, flag,"GBK");
	}
	private void requestProducts(boolean flag){
		  HashMap<String, String> map = new HashMap<String, String>();
		  // itemIds is the comma-joined slice of codes for the current mIndex.
		  map.put("itemIds",getPageItem());
		JalvaDexRequest.get(this, this, "getItem", URLConstant.URL_EXCLUSIVE, map, this, flag);
	}
	
	/**
	 * 初始化无限轮播的banner
	 */
	private void setBanner(){
		//设置banner的宽高
		ViewGroup.LayoutParams layoutParams1 = top_banner_view_pager.getLayoutParams();
		layoutParams1.width = displayMetrics.widthPixels;
		// The banner spans the screen width at an 8:3 ratio. For example, 1080 px wide gives 405
		// px high.
		layoutParams1.height = (int) (displayMetrics.widthPixels * 3.0 / 8);
		top_banner_view_pager.setLayoutParams(layoutParams1);
		
		top_banner_indicator.setVisibility(View.VISIBLE);
		
		if (bannerList.size() > 0) {
			imageViewList.clear();
		    top_banner_indicator.removeAllViews();
		}
		// The dots' bottom margin is one twelfth of the banner height, truncated, minus dp2Px(3).
		// For a 1080 px width that is 33 minus dp2Px(3).
		int topMargin = (int) (displayMetrics.widthPixels * 3.0 / 8 / 12) - this.dp2Px(3);
		for (int i = 0; i < bannerList.size(); i++) {
			final BannerEntity bannerEntity = bannerList.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 4, 4, topMargin);
			
			// Null or image-less entries get neither a page nor a dot, so the dots stay aligned
			// with imageViewList. The view id and the statistics sortID still use the entry's
			// index in bannerList.
			if (bannerEntity == null || TextUtils.isEmpty(bannerEntity.getImg())) {
				continue;
			}
			
			ViewGroup.LayoutParams tempLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			ImageView iv = new ImageView(this);
			iv.setId(i);
			iv.setLayoutParams(tempLayoutParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewList.add(iv);
			mImageFetcher.loadImage(bannerEntity.getImg(), iv);
			// The entity is kept in the tag so the click handler can read its url and title.
			iv.setTag(bannerEntity);
			final int index=i;
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BannerEntity be = (BannerEntity) v.getTag();
					toHtmlPage(be.getUrl(),be.getTitle());
					
					PVClick pvclick = new PVClick();//统计
					pvclick.setPtag("20381.74.1");
					pvclick.setClickParams("sortID="+index+"&activityURL="+be.getUrl());
					PVClickAgent.onEvent(pvclick);
				}
			});
			
			ImageView iv_dot = new ImageView(this);
			iv_dot.setImageResource(R.drawable.banner_pagecontrol_normal);
			top_banner_indicator.addView(iv_dot, params);
		}
		// Notifying after the rebuild makes the pager ask again for its count and pages.
		pagerAdapter.notifyDataSetChanged();
		if (imageViewList.size() > 0) {
			// Highlights the first dot directly rather than waiting for a page-selected callback.
			pageChangeListener.onPageSelected(0);
		}
		
		// Repositioning and auto-scroll apply only when there are two or more images.
		if (imageViewList.size() > 0 && imageViewList.size() != 1) {
			top_banner_view_pager.stopAutoScroll();
			top_banner_view_pager.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Rounds the last selected position down to a multiple of the image count,
					// then adds count minus 2. For example, start 30 with 4 images gives 28 + 2 =
					// 30, which is two pages before the next multiple (32, image 0).
					int curItem_1 = viewPagerStartItem - viewPagerStartItem
							% imageViewList.size() + imageViewList.size() - 2;
					top_banner_view_pager.setCurrentItem(curItem_1, false);
					top_banner_view_pager.scrollOnce();
					top_banner_view_pager.scrollOnce();
					top_banner_view_pager.startAutoScroll();
				}
			}, 200);
		}
	}
	
	private void toHtmlPage(String url, String title) {
		Intent intent = new Intent(PrivilegeActivity.this, HtmlActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
    
	/**
	 * 根据当前页获取对应的请求内容，对应上面商品编号列表
	 * 
	 * @return 当前页的商品编号
	 */
	private String getPageItem() {
		StringBuffer sb;
		sb = new StringBuffer();
		// The page window is indices (mIndex-1)*mPageSize up to mIndex*mPageSize, cut off at the
		// list end. For example, 23 codes and mIndex 3 give indices 20 to 22. An empty list yields
		// "".
		for (int i = (mIndex - 1) * mPageSize; i < list_item_code.size()
				&& i < mIndex * mPageSize; i++) {
			sb.append(list_item_code.get(i)).append(",");
		}
		// Removes the trailing comma, so "a,b,c," becomes "a,b,c".
		if (sb.length() > 0)
			sb.deleteCharAt(sb.lastIndexOf(","));
		return sb.toString();
	}
    

    /**
	 * 网络请求返回
	 */
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (requestTag.equals("getBanner")) {
			List<BannerEntity> list = null;
			try {
				list = BaseEntity.getListByReflect(response, "share_banner", BannerEntity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If parsing failed or produced null, the previous banners stay in place.
			if (list != null) {
				bannerList.clear();
				bannerList.addAll(list);
			}
			if (bannerList.size() > 0) {
				setBanner();
			}
		} else if (requestTag.equals("getContent")) {
			List<String> list = null;
			try {
				list = BaseEntity.getArrayByReflect(response, "share_content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (list != null) {
				list_item_code.clear();
				list_item_code.addAll(list);
			}
			// A new code list always restarts paging at page 1 and immediately requests that
			// page's products.
			mIndex = 1;
			requestProducts(false);
		} else if (requestTag.equals("getItem")) {
			// The spinner is hidden whether or not errCode is 0.
			pull_to_refresh_listview.onRefreshComplete();
			if (response.optInt("errCode") == 0) {
				List<PrivilegeEntity> list = null;
				try {
					list = BaseEntity.getListByReflect(response, "itemList", PrivilegeEntity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Page 1 replaces the rows, and later pages append to them.
				if (mIndex == 1) {
					privilegeEntities.clear();
				}
				// Reaching the last page turns pull-up off. For example, 23 codes make 3 pages.
				if (mIndex >= getPageNum()) {
					pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				if (mIndex < getPageNum()) {
					// mIndex only moves forward while pages remain, so the next pull-up asks for
					// the following page.
					mIndex++;
				}
				if (list != null) {
					privilegeEntities.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}
			// The flag is cleared even when errCode is not 0.
			isRefreshing = false;
		}

	}

	private int getPageNum() {
		// Rounds up the page count: 23 codes give 3, 20 give 2, and 0 give 0.
		return list_item_code.size() % mPageSize == 0 ? list_item_code.size()
				/ mPageSize : list_item_code.size() / mPageSize + 1;
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		// Any failed request, whatever its tag, ends the refresh and clears the flag.
		pull_to_refresh_listview.onRefreshComplete();
		isRefreshing = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down is ignored while a load is running. Otherwise it reloads the banner and codes
		// and restores pull-up, which the last page may have turned off.
		if(isRefreshing) return;
		requestPmsBanner(false);
		requestPmsContent(false);
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page at the current mIndex.
		requestProducts(false);
	}
	
	List<ImageView> imageViewList;
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// With more than one image, the pager reports Integer.MAX_VALUE pages so swiping never
			// reaches an end. A single image gives 1 page and none gives 0.
			return imageViewList != null ? (imageViewList.size() > 1 ? Integer.MAX_VALUE
					: imageViewList.size())
					: 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are removed only when there are more than 3 images. Otherwise, instantiateItem
			// detaches a view from its current parent before adding it again.
			if (imageViewList.size() > 3) {
				container.removeView(imageViewList.get(position
						% imageViewList.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps a pager position to an image by modulo. For example, position 30 with 4 images
			// gives image 2.
			ImageView iv = imageViewList.get(position % imageViewList.size());

			// A view can have only one parent, and addView throws if it is still attached
			// elsewhere.
			if (iv.getParent() != null) {
				ViewGroup parent = (ViewGroup) iv.getParent();
				parent.removeView(iv);
			}

			ImageView imageView = imageViewList.get(position
					% imageViewList.size());
			container.addView(imageView);
			return imageViewList.get(position % imageViewList.size());
		}

	};
	
	/**
	 * Tracks the last selected pager position, starting at 30. setBanner uses it to choose the
	 * restart position.
	 */
	private int viewPagerStartItem = 30;
	
	private ExtViewPager.OnPageChangeListener pageChangeListener = new ExtViewPager.OnPageChangeListener() {
		
		boolean isScroll = false;
		private int lastPosition = 0;
		
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        
	        // 1: dragging
	        if(top_banner_view_pager.mScrollState==1&&positionOffset>0&&positionOffsetPixels>0){
	            lv_products.requestDisallowInterceptTouchEvent(true);
	        }
	        
	        // Even states (0 idle, 2 settling) let the list intercept touches again.
	        if(top_banner_view_pager.mScrollState%2==0){
	            lv_products.requestDisallowInterceptTouchEvent(false);
	        }

	        if (top_banner_view_pager.mScrollState == 1) {
	            lastPosition = position;
	            isScroll = true;
	        } else
	            isScroll = false;

	    }

	    @Override
	    public void onPageSelected(int position) {
	        // 改变所有指示点为未选中
	        for (int j = 0; j < top_banner_indicator.getChildCount(); j++) {
	            ImageView localView2 = (ImageView) top_banner_indicator
	                    .getChildAt(j);
	            localView2
	                    .setImageResource(R.drawable.banner_pagecontrol_normal);
	        }
	        
	        // Resets every dot, then highlights the one for position modulo the image count, if
	        // that dot exists.
	        if (top_banner_indicator.getChildCount() > position % imageViewList.size()) {
	            ImageView localView = (ImageView) top_banner_indicator
	                    .getChildAt(position % imageViewList.size());
	            localView
	                    .setImageResource(R.drawable.banner_pagecontrol_selected);
	        }
	        
	        // Remembers the position so the next setBanner can restart from it.
	        viewPagerStartItem = position;

	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {

	        if (isScroll) {
	        }

	    }
	};
    
}
