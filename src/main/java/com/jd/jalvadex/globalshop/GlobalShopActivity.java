/*
 * Shows a pull-to-refresh product list whose header holds an endlessly cycling banner pager and a
 * row of shop tiles. Three requests run, tagged TAG_BANNER, TAG_SHOP and TAG_PRODUCT, and
 * requestDidSuccess routes each response by that tag. Banner data fills bannerList and then
 * imageViewList for pagerAdapter, shop data fills shopList and then the tiles in ll_shops, and
 * product data is appended to productList, which XListAdapter shows two per row. Pull-down clears
 * all four lists and asks for everything again, while pull-up only asks for more products.
 * onResume and onPause start and stop the banner auto-scroll.
 */
package com.jd.jalvadex.globalshop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全球购
 */
public class GlobalShopActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /* UI */
    private PullToRefreshListView pull_to_refresh_listview;
    /**
     * The inner ListView of the pull-to-refresh widget; the header, the adapter and the scroll
     * listener are all attached to this.
     */
    private ListView list_products;
    /**
     * Inflated in onCreate before initView runs, because initView looks up the banner pager, the
     * indicator and ll_shops inside it.
     */
    private LinearLayout header;
    /**
     * Shown by the scroll listener once the list has moved far enough; gotoTop hides it again.
     */
    private ImageButton goto_top_ibtn;
    private AutoScrollViewPager global_shop_banner_view_pager;//轮播
    private PageControlView global_shop_indicator;//指示器
    private LinearLayout ll_shops;//商店

    /* DATA */
    private XListAdapter xListAdapter;
    /**
     * Loads the shop tile and product images; the banner images go through ImageLoader instead.
     */
    private ImageFetcher mImageFetcher;
    /**
     * The ImageViews the banner pager cycles through. It may hold each banner twice (see
     * setBanner), so its size can differ from bannerCount.
     */
    private ArrayList<ImageView> imageViewList;//轮播
    private ArrayList<GlobalShopProductEntity> productList;//商品列表
    /**
     * The number of distinct banner views. The indicator uses it for dots and for mapping
     * positions, even when imageViewList holds a doubled set.
     */
    private int bannerCount;//轮播图的总数
    private ArrayList<BannerEntity> bannerList;//轮播图列表
    /**
     * Refilled on each shop response; each entity is also stored as the tag of its tile so the
     * click handler can read it back.
     */
    private ArrayList<GlobalShopEntity> shopList;//商店列表

    /* FLAG */
    private final String TAG = GlobalShopActivity.class.getSimpleName();
    /**
     * The three TAG_ constants double as request flags; requestDidSuccess compares the returned
     * flag against them to pick a branch.
     */
    private final String TAG_BANNER = "global_shop_banner";//轮播
    private final String TAG_SHOP = "global_shop_recommend_shop";//商店
    private final String TAG_PRODUCT = "global_shop_recommend_product";//商品列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_shop);

        productList = new ArrayList<>();
        header = (LinearLayout) View.inflate(this, R.layout.layout_global_shop_top, null);
        // The 240 and the cache name are passed straight to the image helper classes and are not
        // used anywhere else in the activity.
        mImageFetcher = new ImageFetcher(this, 240);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));
        initView();
        initData();
    }

    @Override
    public void requestDidSuccess(String flag, JSONObject json) {
        super.requestDidSuccess(flag, json);
        pull_to_refresh_listview.onRefreshComplete();
        int errCode = json.optInt("errCode");
        JalvaDexLog.d(TAG, "response : " + json);
        JalvaDexLog.d(TAG, "errorCode : " + errCode);
        if (errCode == 0) {
            if (TAG_BANNER.equals(flag)) {//广告轮播
                JSONArray banners = json.optJSONArray("banner");
                // The old banners are cleared only when the new array is non-empty, so an empty or
                // missing array leaves the current carousel as it is.
                if (banners != null && banners.length() > 0) {
                    bannerList.clear();
                    for (int i = 0; i < banners.length(); i++) {
                        // A banner entry that throws JSONException is logged and skipped, and the
                        // remaining entries are still added.
                        try {
                            BannerEntity bannerEntity = new BannerEntity(banners.getJSONObject(i));
                            bannerList.add(bannerEntity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setBanner();
                }
            } else if (TAG_SHOP.equals(flag)) {//商店
                JSONArray shops = json.optJSONArray("shop");
                // Like the banners, an empty shop array keeps the previous list. generateShopViews
                // adds tiles to whatever ll_shops already holds; refreshAll is what empties it.
                if (shops != null && shops.length() > 0) {
                    shopList.clear();
                    for (int i = 0; i < shops.length(); i++) {
                        GlobalShopEntity shopEntity = BaseEntity.createEntityFromJson(shops.optJSONObject(i), GlobalShopEntity.class);
                        shopList.add(shopEntity);
                    }
                    generateShopViews();
                }
            } else if (TAG_PRODUCT.equals(flag)) {//推荐商品列表
                pull_to_refresh_listview.onRefreshComplete();
                // Products are appended, never cleared here, so pull-up paging builds on the
                // existing list; only refreshAll resets it.
                JSONArray itemsArr = json.optJSONObject("data").optJSONArray("items");
                if (itemsArr != null) {
                    for (int i = 0; i < itemsArr.length(); i++) {
                        JSONObject itemObj = itemsArr.optJSONObject(i);
                        GlobalShopProductEntity productEntity = BaseEntity.createEntityFromJson(itemObj, GlobalShopProductEntity.class);
                        productList.add(productEntity);
                    }
                    xListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // For a non-zero errCode the server's msg is shown, or a fixed fallback text when that
            // field is empty.
            String errMsg = json.optString("msg");
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "网络请求发生异常";
            }
            showAlertDialog("温馨提示", errMsg, "知道了");
        }
    }

    @Override
    public void requestDidFailed(String flag, Throwable error, int errorNo, String strMsg) {
        // Ends the pull animation on a failure too, so a failed refresh does not leave the spinner
        // running.
        super.requestDidFailed(flag, error, errorNo, strMsg);
        pull_to_refresh_listview.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll restarts after a 200 ms delay, and only when banner views exist; with none,
        // cycling and manual scrolling are switched off.
        if (global_shop_banner_view_pager != null) {
            if (imageViewList != null && imageViewList.size() > 0) {
                global_shop_banner_view_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        global_shop_banner_view_pager.setCycle(true);
                        global_shop_banner_view_pager.setScrooll(true);
                        global_shop_banner_view_pager.startAutoScroll();
                    }
                }, 200);
            } else {
                global_shop_banner_view_pager.setCycle(false);
                global_shop_banner_view_pager.setScrooll(false);
                global_shop_banner_view_pager.stopAutoScroll();
            }
        }

        MobclickAgent.onEvent(this, "PP_globalshop");

        // launchType comes from the base class. onPause sets it to "back", so every resume after
        // the first reports launchType=back in the page-load event.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/globalshop.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    protected void onPause() {
        super.onPause();

        launchType = "back";
        if (global_shop_banner_view_pager != null) {
            // Stops the carousel timer while the activity is not in front; onResume restarts it.
            global_shop_banner_view_pager.stopAutoScroll();
        }
    }

    /**
     * Builds one tile per shop, up to four per screen width. Example: with widthPixels 1080 and
     * dp2Px(50) returning 150, width = (1080 − 150) × 0.25 = 232 and height = 232 × 11 / 8 = 319.
     * Every tile after the first gets a 10 dp left margin, so three gaps sit between four tiles.
     */
    private void generateShopViews() {
        int index = 0;
        for (final GlobalShopEntity shop : shopList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                params.leftMargin = dp2Px(10);
            }
            params.width = (int) ((displayMetrics.widthPixels - dp2Px(50)) * 0.25);
            params.height = params.width * 11 / 8;
            RoundCornerImageView iv = new RoundCornerImageView(this);
            iv.setRectAdius(0);
            // The entity rides on the view's tag; the listener reads it from the clicked view
            // rather than from the loop variable.
            iv.setTag(shop);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final GlobalShopEntity shop = (GlobalShopEntity) view.getTag();
                    toShopPage(shop);

                    PVClick pvClick = new PVClick();
                    // Logs the click with the shop title as its type parameter, after the
                    // navigation has started.
                    pvClick.setPtag("20381.48.7");
                    pvClick.setClickParams("type=" + shop.title);
                    PVClickAgent.onEvent(pvClick);

                }
            });
            mImageFetcher.loadImage(shop.img, iv);
            ll_shops.addView(iv, params);
            index++;
        }
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler.
     */
    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    private void initView() {
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Mode BOTH enables both gestures: pull-down calls onPullDownToRefresh (full reload) and
        // pull-up calls onPullUpToRefresh (more products).
        pull_to_refresh_listview.setMode(PullToRefreshListView.Mode.BOTH);
        list_products = pull_to_refresh_listview.getRefreshableView();
        pull_to_refresh_listview.setOnRefreshListener(this);
        goto_top_ibtn = (ImageButton) findViewById(R.id.goto_top_ibtn);
        global_shop_banner_view_pager = (AutoScrollViewPager) header.findViewById(R.id.global_shop_banner_view_pager);
        global_shop_indicator = (PageControlView) header.findViewById(R.id.global_shop_indicator);

        // Sizes the banner to the full screen width at an 8:3 ratio; for example, 1080 px wide
        // gives 1080 × 3 / 8 = 405 px high.
        ViewGroup.LayoutParams params = global_shop_banner_view_pager.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (int) (displayMetrics.widthPixels * 3.0 / 8.0);
        global_shop_banner_view_pager.setLayoutParams(params);

        ll_shops = (LinearLayout) header.findViewById(R.id.ll_shops);

        // The header is added before setAdapter, so it becomes list position 0 and the product
        // rows start at position 1.
        list_products.addHeaderView(header);
        xListAdapter = new XListAdapter();
        list_products.setAdapter(xListAdapter);
        list_products.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header as well, so the button appears only once the
                // header and at least five more positions have scrolled away.
                if (firstVisibleItem >= 6) {
                    goto_top_ibtn.setVisibility(View.VISIBLE);
                } else {
                    goto_top_ibtn.setVisibility(View.GONE);
                }
            }
        });
        // pagerAdapter is set before initData creates imageViewList, which is why its getCount
        // checks for null.
        global_shop_banner_view_pager.setAdapter(pagerAdapter);
        global_shop_banner_view_pager.setOnPageChangeListener(pageChangeListener);
        global_shop_banner_view_pager.setInterval(3000);
        global_shop_banner_view_pager.setAutoScrollDurationFactor(10);
        global_shop_banner_view_pager.setCycle(true);
    }

    /**
     * The lists are created before the requests start, because the success handlers clear and fill
     * them. The first load shows loading dialogs; later refreshes pass false and rely on the pull
     * indicator.
     */
    private void initData() {
        imageViewList = new ArrayList<>();
        bannerList = new ArrayList<>();
        shopList = new ArrayList<>();

        requestBanner(true);
        requestGlobalShop(true);
        requestRecommendProduct(true);
    }

    /**
     * Empties every list and the shop row, then notifies both adapters so the old content
     * disappears at once before the three requests are sent again without dialogs.
     */
    private void refreshAll() {
        imageViewList.clear();
        bannerList.clear();
        shopList.clear();
        productList.clear();
        ll_shops.removeAllViews();
        pagerAdapter.notifyDataSetChanged();
        xListAdapter.notifyDataSetChanged();

        requestBanner(false);
        requestGlobalShop(false);
        requestRecommendProduct(false);
    }

    /**
     * 请求轮播
     */
    private void requestBanner(boolean isShowLoadingDialog) {
        // The banner and shop requests pass an extra "GBK" argument that the product request does
        // not.
        JalvaDexRequest.get(this, this, TAG_BANNER, URLConstant.URL_GLOBAL_SHOP_BANNER, this, isShowLoadingDialog, "GBK");
    }

    private void requestGlobalShop(boolean isShowLoadingDialog) {
        JalvaDexRequest.get(this, this, TAG_SHOP, URLConstant.URL_GLOBAL_SHOP_RECOMMEND_SHOP, this, isShowLoadingDialog, "GBK");
    }

    /**
     * 请求推荐商品
     */
    private void requestRecommendProduct(boolean isShowLoadingDialog) {
        JalvaDexRequest.get(this, this, TAG_PRODUCT, URLConstant.URL_GLOBAL_SHOP_RECOMMEND_PRODUCT, this, isShowLoadingDialog);
    }

    /**
     * 如果只收到2个广告，需要把广告复制一份为4个
     */
    private void setBanner() {
        // Old views are dropped only when new banner data exists; an empty bannerList keeps the
        // previous views.
        if (bannerList.size() > 0) {
            imageViewList.clear();
        }

        // With exactly two banners, a second pass adds copies, giving four views while bannerCount
        // stays 2. With four views, any page and its two neighbours map to different ImageViews
        // (p−1, p, p+1 mod 4 are distinct), so no view is needed in two places at once.
        addBannerView();
        bannerCount = imageViewList.size();
        boolean isJustTwoPage = bannerCount == 2;
        if (isJustTwoPage) {
            addBannerView();
        }
        pagerAdapter.notifyDataSetChanged();

        if (imageViewList.size() > 0) {//显示
            // The indicator gets bannerCount dots, not the doubled view count; onPageSelected
            // takes the position modulo bannerCount, so views 2 and 3 light dots 0 and 1.
            global_shop_indicator.setCount(bannerCount);
            global_shop_indicator.setVisibility(View.VISIBLE);
            global_shop_banner_view_pager.stopAutoScroll();
            global_shop_banner_view_pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Jumps to a position whose index modulo size is size − 2, near
                    // viewPagerStartItem. Example: start 30 with 4 views gives 30 − 2 + 4 − 2 =
                    // 30, and 30 mod 4 = 2. With 3 views it gives 30 − 0 + 3 − 2 = 31, and 31 mod
                    // 3 = 1.
                    int curItem = viewPagerStartItem - viewPagerStartItem % imageViewList.size() + imageViewList.size() - 2;
                    global_shop_banner_view_pager.setCurrentItem(curItem, false);
                    global_shop_banner_view_pager.setScrooll(true);
                    global_shop_banner_view_pager.scrollOnce();
                    global_shop_banner_view_pager.scrollOnce();
                    global_shop_banner_view_pager.startAutoScroll();
                }
            }, 200);
        } else {//不显示
            // With no banner views, the indicator is hidden and both cycling and manual scrolling
            // are disabled.
            global_shop_indicator.setVisibility(View.GONE);
            global_shop_banner_view_pager.setScrooll(false);
            global_shop_banner_view_pager.setCycle(false);
            global_shop_banner_view_pager.stopAutoScroll();
        }
    }

    /**
     * 添加广告View
     */
    private void addBannerView() {
        // Example for 1080 px: 1080 × 3 / 8 / 12 = 33.75, cast to 33, minus dp2Px(3). The
        // LinearLayout params built from it are never attached to the ImageView, which uses its
        // own MATCH_PARENT params.
        int marginBottom = (int) (displayMetrics.widthPixels * 3.0 / 8.0 / 12.0) - dp2Px(3);
        for (int i = 0; i < bannerList.size(); i++) {
            final BannerEntity bannerEntity = bannerList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 4, 4, marginBottom);
            // Entries that are null or have no image URL are skipped, so imageViewList can end up
            // shorter than bannerList.
            if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.getImg())) {
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final ImageView imageView = new ImageView(this);
                // The id is the entry's index in bannerList, and it is reported as sortID on
                // click. Doubled copies reuse the same ids, so a copy reports the same sortID as
                // its original.
                imageView.setId(i);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag(bannerEntity);
                imageViewList.add(imageView);

                ImageLoader.getInstance().displayImage(bannerEntity.getImg(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the entity from the tag so each view opens its own banner's URL
                        // and title in the web page.
                        final BannerEntity be = (BannerEntity) view.getTag();
                        toHtmlPage(be.getUrl(), be.getTitle());

                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.48.2");
                        pvClick.setClickParams("sortID=" + view.getId() + "&activityURL=" + be.getUrl());
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            }
        }
    }

    /**
     * The pager position that setBanner starts from. onPageSelected overwrites it, so a reload
     * places the carousel near where the user left it.
     */
    private int viewPagerStartItem = 30;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE positions make the carousel appear endless; every method maps a
            // position to a view with position % size.
            return imageViewList != null && imageViewList.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are only removed when there are more than three. With three, the destroyed
            // position p−2 maps to the same view as the live neighbour p+1 (both ≡ p+1 mod 3), so
            // removing it would take a visible page away.
            if (imageViewList.size() > 3) {
                container.removeView(imageViewList.get(position % imageViewList.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position % imageViewList.size());
            // One ImageView serves many positions, so it is first detached from any parent it
            // still has; adding a view that already has a parent would throw.
            if (iv.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                viewGroup.removeView(iv);
            }
            ImageView imageView = imageViewList.get(position % imageViewList.size());
            container.addView(imageView);
            return imageViewList.get(position % imageViewList.size());
        }
    };

    private ExtViewPager.OnPageChangeListener pageChangeListener = new ExtViewPager.OnPageChangeListener() {
        boolean isScroll = false;
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While mScrollState is 1 and the page has actually moved, the list is told not to
            // intercept touches, so a horizontal drag stays with the banner. Even states (0 or 2)
            // hand touch interception back to the list.
            if (global_shop_banner_view_pager.mScrollState == 1 && positionOffset > 0 && positionOffsetPixels > 0) {
                list_products.requestDisallowInterceptTouchEvent(true);
            }
            if (global_shop_banner_view_pager.mScrollState % 2 == 0) {
                list_products.requestDisallowInterceptTouchEvent(false);
            }
            // lastPosition and isScroll only record positions seen during state 1, so
            // onPageScrollStateChanged logs swipes made by the user and not auto-scroll moves.
            if (global_shop_banner_view_pager.mScrollState == 1) {
                lastPosition = position;
                isScroll = true;
            } else {
                isScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // bannerCount is only set in setBanner, before any page can be selected.
            global_shop_indicator.setFocusIndex(position % bannerCount);
            viewPagerStartItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Logs a swipe event whose sortID is the banner index the user dragged from, reduced
            // modulo the view count.
            if (isScroll) {
                /* PVClick */
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.48.1");
                int pos = 0;
                if (imageViewList != null && imageViewList.size() > 0) {
                    pos = lastPosition % imageViewList.size();
                }
                pvClick.setClickParams("sortID=" + pos);
                PVClickAgent.onEvent(pvClick);
            }
        }
    };

    /**
     * 去H5页面
     */
    private void toHtmlPage(String url, String title) {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 去商品详情页
     */
    private void toProductPage(String itemCode) {
        // An empty item code shows a short message, auto-dismissed after 1000 ms, instead of
        // opening the detail page.
        if (TextUtils.isEmpty(itemCode)) {
            CommonProgressDialog.showAutoDismissDialog(this, "商品编号错误", 1000);
        } else {
            Intent intent = new Intent(this, ProductInfo12Activity.class);
            intent.putExtra("itemCode", itemCode);
            startActivity(intent);
        }
    }

    /**
     * 去商店商品列表页
     */
    private void toShopPage(GlobalShopEntity shop) {
        Intent intent = new Intent(this, GlobalShopListActivity.class);
        // Passes the whole entity as an extra, so GlobalShopEntity must be a type that an Intent
        // can carry.
        intent.putExtra("shop", shop);
        startActivity(intent);
    }

    /**
     * Bound from the layout. Selecting position 0 returns to the header, which sits above the
     * products.
     */
    public void gotoTop(View v) {
        v.setVisibility(View.GONE);
        xListAdapter.notifyDataSetChanged();
        list_products.setSelection(0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stops the carousel before refreshAll empties imageViewList, so no scroll step runs
        // against the cleared list.
        global_shop_banner_view_pager.stopAutoScroll();
        refreshAll();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the same product URL again, and requestDidSuccess appends the results to the
        // existing list.
        requestRecommendProduct(false);
    }

    /**
     * Each row holds two products: index 2i on the left and 2i + 1 on the right. getItem and
     * getItemId are unused placeholders, and clicks go to onClick through each cell's tag.
     */
    class XListAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            // Rounds up: 5 products give 5 / 2 + 1 = 3 rows, and the last row has only its left
            // cell.
            return productList.size() % 2 == 0 ? productList.size() / 2 : productList.size() / 2 + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled, so every branch below sets visibility, tag and content again
            // rather than relying on the previous row's state.
            if (view == null) {
                view = View.inflate(GlobalShopActivity.this, R.layout.cell_global_shop_product_for_xlist, null);
            }

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_content_1);
            // Hides the left cell when it has no product; this also covers a recycled row that
            // showed one before.
            if (i * 2 >= productList.size()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                GlobalShopProductEntity productEntity = productList.get(i * 2);
                linearLayout.setVisibility(View.VISIBLE);
                ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.iv_product_image_1);
                TextView textViewPrice = (TextView) view.findViewById(R.id.tv_product_price_1);
                TextView textViewPriceActive = (TextView) view.findViewById(R.id.tv_product_price_2);
                TextView textViewName = (TextView) view.findViewById(R.id.tv_product_name_1);
                linearLayout.setTag(productEntity);
                linearLayout.setOnClickListener(this);

                imageView.setImageWidth(140);
                imageView.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));
                mImageFetcher.setLoadingImage(R.drawable.img_default_9);
                mImageFetcher.loadImage(productEntity.uploadPicUrl1, imageView);
                // The prices arrive as strings and are parsed with Long.parseLong before
                // formatting, so a non-numeric value would throw here. The regular price is drawn
                // struck through next to the active price.
                textViewPriceActive.setText("￥" + FormatConversionTool.jalvadexPriceFormat(Long.parseLong(productEntity.activePrice)));
                String normalPrice = "￥" + FormatConversionTool.jalvadexPriceFormat(Long.parseLong(productEntity.price));
                textViewPrice.setText(normalPrice);
                textViewPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                textViewPrice.getPaint().setAntiAlias(true);
                textViewName.setText(productEntity.title);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                if (lp1 == null) {
                    lp1 = new LinearLayout.LayoutParams(0, 0);
                }
                // The first row gets a 15 dp top margin and the last row a 15 dp bottom margin. A
                // single row matches i == 0 first, so it gets no bottom margin.
                if (i == 0) {
                    lp1.setMargins(dp2Px(10), dp2Px(15), dp2Px(5), 0);
                } else if (i == getCount() - 1) {
                    lp1.setMargins(dp2Px(10), dp2Px(10), dp2Px(5), dp2Px(15));
                } else {
                    lp1.setMargins(dp2Px(10), dp2Px(10), dp2Px(5), 0);
                }
                linearLayout.setLayoutParams(lp1);
            }

            linearLayout = (LinearLayout) view.findViewById(R.id.ll_content_2);
            // Same binding as the left cell for index 2i + 1, with the outer margin on the right
            // side instead.
            if (i * 2 + 1 >= productList.size()) {
                linearLayout.setVisibility(View.GONE);//隐藏
            } else {
                GlobalShopProductEntity productEntity = productList.get(i * 2 + 1);
                linearLayout.setVisibility(View.VISIBLE);
                ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.iv_product_image_2);
                TextView textViewPrice = (TextView) view.findViewById(R.id.tv_product_price_3);
                TextView textViewPriceActive = (TextView) view.findViewById(R.id.tv_product_price_4);
                TextView textViewName = (TextView) view.findViewById(R.id.tv_product_name_2);
                Log.d("CCCCCC111", "" + textViewPrice.getTextSize());
                Log.d("CCCCCC222", "" + textViewPriceActive.getTextSize());

                linearLayout.setTag(productEntity);
                linearLayout.setOnClickListener(this);

                imageView.setImageWidth(140);
                imageView.setImageHeight(BitmapTool.calculateSampledHeight(getResources(), R.drawable.img_default, 140));
                mImageFetcher.setLoadingImage(R.drawable.img_default_9);
                mImageFetcher.loadImage(productEntity.uploadPicUrl1, imageView);
                textViewPriceActive.setText("￥" + FormatConversionTool.jalvadexPriceFormat(Long.parseLong(productEntity.activePrice)));
                String normalPirce = "￥" + FormatConversionTool.jalvadexPriceFormat(Long.parseLong(productEntity.price));
                textViewPrice.setText(normalPirce);
                textViewPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                textViewPrice.getPaint().setAntiAlias(true);
                textViewName.setText(productEntity.title);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                if (lp1 == null) {
                    lp1 = new LinearLayout.LayoutParams(0, 0);
                }
                if (i == 0) {
                    lp1.setMargins(dp2Px(5), dp2Px(15), dp2Px(10), 0);
                } else if (i == getCount() - 1) {
                    lp1.setMargins(dp2Px(5), dp2Px(10), dp2Px(10), dp2Px(15));
                } else {
                    lp1.setMargins(dp2Px(5), dp2Px(10), dp2Px(10), 0);
                }
                linearLayout.setLayoutParams(lp1);
            }
            return view;
        }

        @Override
        public void onClick(View view) {
            final GlobalShopProductEntity productEntity = (GlobalShopProductEntity) view.getTag();
            // Both product cells share this listener; the tag set in getView says which product
            // was clicked, and a click logs its item code after navigating.
            switch (view.getId()) {
                case R.id.ll_content_1:
                case R.id.ll_content_2:
                    toProductPage(productEntity.itemCode);
                    /* PVClick */
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.48.5");
                    pvClick.setClickParams("sku=" + productEntity.itemCode);
                    PVClickAgent.onEvent(pvClick);
                    break;
                default:
                    break;
            }
        }
    }
}
