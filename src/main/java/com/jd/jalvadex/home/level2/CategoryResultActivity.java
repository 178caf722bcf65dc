/*
 * Shows the product list for one hot category chosen elsewhere, with a banner carousel, a carousel
 * of recommended shops and a two-column product grid inside a pull-to-refresh list. The category
 * arrives as a serialized intent extra and is read first, because view setup, the sub-category tab
 * strips and every search keyword depend on it. A sub-category tab and an optional third-level
 * button together build the search keyword; list responses either replace or extend the grid,
 * depending on the page counter. Both carousels wrap a small list of views in endless pager
 * adapters that map each position back with a modulo, and they start, stop and restart auto-scroll
 * across the lifecycle.
 */
package com.jd.jalvadex.home.level2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.home.entity.HotCategoryBan;
import com.jd.jalvadex.home.entity.HotCategoryItem;
import com.jd.jalvadex.home.entity.HotCategorySub;
import com.jd.jalvadex.home.entity.HotCategorySub2;
import com.jd.jalvadex.home.level2.entity.RecommendShopDetailObj;
import com.jd.jalvadex.home.level2.entity.RecommendShopObj;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.search.SearchInputActivity;
import com.jd.jalvadex.search.entity.SearchResultEntity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门分类结果
 */
public class CategoryResultActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request tag that routes banner responses in requestDidSuccess; no request in this class is
     * sent with it.
     */
    private final String TAG_TOP_BANNER = "TOP_BANNER";
    /**
     * Request tag shared by requestRecommendShopDetail and the matching branch of
     * requestDidSuccess.
     */
    private final String TAG_RECOMMEND_SHOP_DETAIL = "RECOMMEND_SHOP_DETAIL";

    private ImageButton btn_search;
    private HorizontalScrollView hs_subcategories2;
    private LinearLayout ll_subcategories2;
    private PullToRefreshListView list_search_result;
    private ImageButton goto_top_ibtn;
    private View sub_category_line1;
    private View sub_category_line2;
    private View recommend_shop_title_layout;

    /**
     * Products shown by the grid adapter, two per row; the first page of a search replaces them
     * and later pages are appended.
     */
    private List<SearchResultEntity> list_data = new ArrayList<SearchResultEntity>();

    private MyGridAdapter adapter;
    /**
     * Page number sent with the next list request. Each successful list response increments it,
     * and it is reset to 1 by a pull-down, a sub-category change or a new third-level choice, so
     * that the next response clears the grid first.
     */
    private int mIndex = 1;
    private long totalNum = 0;
    private HorizontalScrollView hs_subcategories;
    private LinearLayout ll_subcategories;

    private TextView text_title;
    private AutoScrollViewPager category_banner_viewpager;
    private AutoScrollViewPager recommend_shop_viewpager;
    private PageControlView category_page_indicator;
    private PageControlView recommend_page_indicator;
    /**
     * TopBanner
     */
    private ArrayList<HotCategoryBan> hotCategoryBans;
    /**
     * Distinct banner views, one per banner with an image; the endless adapter cycles through
     * them, and it holds them twice when there are exactly two.
     */
    private ArrayList<ImageView> categoryTopBannerViewList = new ArrayList<ImageView>();
    /**
     * One view per page of up to three shop cards; the views are doubled when the shops fill
     * exactly two pages.
     */
    private ArrayList<View> recommendShopViewList = new ArrayList<View>();
    /**
     * Number of real banner pages for the indicator, counted before any doubling, so the focus
     * index position % categoryCount stays within the real pages.
     */
    private int categoryCount;
    private int recommendCount;
    /**
     * Last selected pager position. Starting at 30 instead of 0 leaves room to page backwards on
     * the endless adapter, whose count is Integer.MAX_VALUE.
     */
    private int categoryTopBannerCurrentItem = 30;
    private int recommendShopCurrentItem = 30;

    /**
     * Cell ids inside one recommend-shop page; the array length of three sets how many shops each
     * page holds.
     */
    private int[] recommendShopResId = new int[]{R.id.cell_recommend_shop_1, R.id.cell_recommend_shop_2, R.id.cell_recommend_shop_3};
    /**
     * The four third-level buttons in each of the two rows, so at most eight third-level
     * categories can be shown.
     */
    private int[] subCategoryResId = new int[]{R.id.sub_category_btn1, R.id.sub_category_btn2, R.id.sub_category_btn3, R.id.sub_category_btn4};

    private HotCategoryItem category;
    private ImageFetcher mImageFetcher;

    private RecommendShopObj recommendShopObj;
    /**
     * Selected sub-category, compared by identity against view tags; its key is the first part of
     * every search keyword.
     */
    private HotCategorySub currentFocusSubcategory;
    /**
     * Selected third-level category, or null, in which case the sub-category key is searched on
     * its own.
     */
    private HotCategorySub2 currentThirdCategory;

    /**
     * Launches this screen with the category passed as a Serializable extra, which
     * getDataFromIntent reads back under the same "category" key.
     */
    public static void start(Context context, HotCategoryItem category) {
        Intent intent = new Intent(context, CategoryResultActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    /**
     * Order matters here: the category must be read before initViews, which sets the title from
     * it, and both strips are built after initViews has looked them up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_result);

        // Image fetcher used only by the product grid cells, with a placeholder drawable and a
        // cache; banners and shop cards load through ImageLoader.
        mImageFetcher = new ImageFetcher(this, 240);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));

        getDataFromIntent(getIntent());
        initViews();
        // The same sub-categories are added to two strips, one scrolling inside the list header
        // and one pinned below the title bar; each pair of tabs shares one HotCategorySub tag.
        setupSubcategoryView(hs_subcategories, ll_subcategories);

        setupSubcategoryView(hs_subcategories2, ll_subcategories2);
    }

    /**
     * Runs the first search each time the screen starts. Without third-level categories it
     * searches at once; otherwise the first button's click handler searches only when that choice
     * differs from currentThirdCategory.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (currentFocusSubcategory != null) {
            initSubCategory();
        }
    }

    /**
     * Restarts banner auto-scroll after 3 seconds when there is more than one banner, and shop
     * auto-scroll after 5 seconds when there are more than three shops (more than one page);
     * otherwise cycling and swiping are turned off and the indicators are hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hotCategoryBans != null) {
            Log.e("hotCategory", "hotCategoryBans.size() : " + hotCategoryBans.size());
            if (category_banner_viewpager != null && hotCategoryBans.size() > 1) {
                category_banner_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        category_page_indicator.setVisibility(View.VISIBLE);
                        category_banner_viewpager.setScrooll(true);
                        category_banner_viewpager.startAutoScroll();
                    }
                }, 3 * 1000);
            } else if (category_banner_viewpager != null) {
                category_banner_viewpager.setCycle(false);
                category_banner_viewpager.stopAutoScroll();
                category_page_indicator.setVisibility(View.GONE);
                category_banner_viewpager.setScrooll(false);
            }
        }
        if (recommend_shop_viewpager != null && recommendShopObj != null && recommendShopObj.data != null && recommendShopObj.data.size() > 3) {
            recommend_shop_viewpager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommend_shop_viewpager.setScrooll(true);
                    recommend_page_indicator.setVisibility(View.VISIBLE);
                    recommend_shop_viewpager.startAutoScroll();
                }
            }, 5 * 1000);
        } else if (recommend_shop_viewpager != null) {
            recommend_shop_viewpager.setCycle(false);
            recommend_shop_viewpager.setScrooll(false);
            recommend_shop_viewpager.stopAutoScroll();
            recommend_page_indicator.setVisibility(View.GONE);
        }
        // Logs a page view each time the screen resumes, with the launch type and the category
        // name as parameters.
        if (category != null) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPageURL("api.market.example/hotcate.htm");
            pvClick.setPageParams("launchType=" + launchType + "&type=" + category.name);
            PVClickAgent.onPageLoad(pvClick);
        }
    }

    /**
     * Stops both carousels so that they do not keep paging while the screen is hidden; onResume
     * restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (category_banner_viewpager != null) {
            category_banner_viewpager.stopAutoScroll();
        }
        if (recommend_shop_viewpager != null) {
            recommend_shop_viewpager.stopAutoScroll();
        }
    }

    /**
     * Looks up views, places the sub-category strip and both carousels in a list header view,
     * sizes the carousels to the screen and starts the banner and shop loading.
     */
    private void initViews() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        goto_top_ibtn = (ImageButton) findViewById(R.id.goto_top_ibtn);
        hs_subcategories2 = (HorizontalScrollView) findViewById(R.id.hs_subcategories2);
        ll_subcategories2 = (LinearLayout) findViewById(R.id.ll_subcategories2);

        // The header scrolls with the list; the second strip is found in the activity layout
        // instead, so it can stay in place while the list moves.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_category_header, null);
        hs_subcategories = (HorizontalScrollView) view.findViewById(R.id.hs_subcategories);
        ll_subcategories = (LinearLayout) view.findViewById(R.id.ll_subcategories);
        sub_category_line1 = view.findViewById(R.id.sub_category_line1);
        sub_category_line2 = view.findViewById(R.id.sub_category_line2);
        list_search_result = (PullToRefreshListView) findViewById(R.id.list_search_result);
        // BOTH lets a pull-down reload the first page and a pull-up fetch the next page through
        // onPullDownToRefresh and onPullUpToRefresh.
        list_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = list_search_result.getRefreshableView();
        actualListView.addHeaderView(view);
        list_search_result.setOnRefreshListener(this);

        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        adapter = new MyGridAdapter();
        actualListView.setAdapter(adapter);
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Cached sizes: -1 and 0 mark them as not yet read, so the resource lookup and the
            // window frame query happen only until a real value is found.
            int titleBarHeight = -1;
            int statusBarHeight = 0;
            int[] pos = new int[2];

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The go-to-top button shows once the fourth adapter position is the first visible
                // one, counting the header as position 0.
                if (firstVisibleItem >= 4) {
                    goto_top_ibtn.setVisibility(View.VISIBLE);
                } else {
                    goto_top_ibtn.setVisibility(View.GONE);
                }
                if (titleBarHeight == -1) {
                    titleBarHeight = getResources()
                            .getDimensionPixelSize(R.dimen.title_bar_height);
                }
                if (statusBarHeight == 0) {
                    Rect frame = new Rect();
                    // The top of the visible display frame is the status bar height, so adding the
                    // title bar height gives the screen y where the header strip meets the bottom
                    // of the title bar.
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    statusBarHeight = frame.top;
                }

                // Reads the header strip's position in the window each scroll to decide whether it
                // has scrolled under the title bar.
                hs_subcategories.getLocationInWindow(pos);

                // When the header strip reaches the title bar, the pinned strip appears in its
                // place; when it scrolls back down, the pinned strip hides. Both strips are
                // re-synced without animation at each switch, so the pinned copy shows the same
                // selected tab.
                if (pos[1] <= titleBarHeight + statusBarHeight) {
                    if (hs_subcategories2.getVisibility() != View.VISIBLE) {
                        setCurrentSubCategory(hs_subcategories, ll_subcategories, false);
                        setCurrentSubCategory(hs_subcategories2, ll_subcategories2, false);
                        hs_subcategories2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (hs_subcategories2.getVisibility() != View.GONE) {
                        hs_subcategories2.setVisibility(View.GONE);
                        setCurrentSubCategory(hs_subcategories, ll_subcategories, false);
                        setCurrentSubCategory(hs_subcategories2, ll_subcategories2, false);
                    }
                }
            }
        });

        // category must already be set by getDataFromIntent; a missing extra fails here.
        text_title.setText(category.name);

        category_banner_viewpager = (AutoScrollViewPager) view.findViewById(R.id.category_banner_viewpager);
        recommend_shop_viewpager = (AutoScrollViewPager) view.findViewById(R.id.recommend_shop_viewpager);
        category_page_indicator = (PageControlView) view.findViewById(R.id.category_page_indicator);
        recommend_page_indicator = (PageControlView) view.findViewById(R.id.recommend_page_indicator);
        recommend_shop_title_layout = view.findViewById(R.id.recommend_shop_title_layout);


        ViewGroup.LayoutParams params = category_banner_viewpager.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        // The banner fills the screen width at a 4:1 ratio, for example 1080 px wide gives 270 px
        // high.
        params.height = (int) (displayMetrics.widthPixels * 2.0 / 8.0);

        category_banner_viewpager.setLayoutParams(params);

        // Fixes the shop indicator height at 21 dp.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recommend_page_indicator.getLayoutParams();
        lp.height = DisplayTool.dp2px(this, 21);
        recommend_page_indicator.setLayoutParams(lp);

        ViewGroup.LayoutParams params2 = recommend_shop_viewpager.getLayoutParams();
        params2.width = displayMetrics.widthPixels;
//商品 254 shop 184
        int cellWidth = (DisplayTool.getScreenWidth(this) - dp2Px(10) * 4) / 3;
        // Three cells with four 10 dp gaps share the width. On a 1080 px screen with 30 px per 10
        // dp, cellWidth = (1080 - 120) / 3 = 320 and cellHeight = 320 * 254 / 184 = 441, so the
        // pager is 93 + 441 = 534 px high.
        int cellHeight = cellWidth * 254 / 184;
        params2.height = dp2Px(31) + cellHeight;
        recommend_shop_viewpager.setLayoutParams(params2);


        // Cycling carousel with a 3 second interval; auto-scroll itself starts only after
        // addTopBanners or onResume decides that there is more than one page.
        category_banner_viewpager.setAdapter(categoryTopBannerPagerAdapter);
        category_banner_viewpager.setOnPageChangeListener(categoryTopBannerPageChangeListener);
        category_banner_viewpager.setInterval(3 * 1000);
        category_banner_viewpager.setAutoScrollDurationFactor(10.0);
        category_banner_viewpager.setCycle(true);


        // Shop carousel with a 5 second interval; addRecommendShops replaces its page listener
        // with recommendShopPageChangeListener once shops arrive.
        recommend_shop_viewpager.setAdapter(recommendShopPagerAdapter);
        recommend_shop_viewpager.setOnPageChangeListener(categoryTopBannerPageChangeListener);
        recommend_shop_viewpager.setInterval(5 * 1000);
        recommend_shop_viewpager.setAutoScrollDurationFactor(10.0);
        recommend_shop_viewpager.setCycle(true);

        // Banners come with the category itself, so they are built at once; shops are only ids
        // here and need a network request.
        if (category.ban != null && category.ban.size() > 0) {
            hotCategoryBans = category.ban;
            addTopBanners();
        } else {
            Log.e("hotCategory", category.ban == null ? "category.ban == null" : "size : " + category.ban.size());
        }
        if (category.shp != null && category.shp.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String item : category.shp) {
                sb.append(item).append(",");
            }
            // The ids are joined with a trailing comma, for example ["11","12"] becomes "11,12,".
            String ids = sb.toString();
            requestRecommendShopDetail(ids);
        }
    }

    /**
     * Shows the third-level buttons of the selected sub-category and triggers a search, either
     * directly or through the first button's click handler.
     */
    private void initSubCategory() {
        // With no third-level list, both rows hide and the sub-category key is searched alone with
        // a loading dialog.
        if (currentFocusSubcategory == null || currentFocusSubcategory.hotThirdCategory == null) {
            sub_category_line1.setVisibility(View.GONE);
            sub_category_line2.setVisibility(View.GONE);
            currentThirdCategory = null;
            startSearch(true);
            return;
        }

        // More than four entries need both rows; for example six entries fill row one with indexes
        // 0 to 3 and the first two buttons of row two with 4 and 5, while the other two stay
        // invisible.
        if (currentFocusSubcategory.hotThirdCategory.size() > 4) {
            sub_category_line1.setVisibility(View.VISIBLE);
            sub_category_line2.setVisibility(View.VISIBLE);
            setSubCategoriesInvisible(sub_category_line1);
            setSubCategoriesInvisible(sub_category_line2);
            // All buttons were made invisible first, so only filled buttons show; a null entry or
            // a ninth entry ends the loop and leaves later buttons hidden.
            for (int i = 0; i < currentFocusSubcategory.hotThirdCategory.size(); i++) {
                final HotCategorySub2 item = currentFocusSubcategory.hotThirdCategory.get(i);
                if (item == null) {
                    return;
                }
                // i % 4 picks the button within its row, and the range of i picks the row.
                int index = i % subCategoryResId.length;
                Button btn;
                if (i < subCategoryResId.length) {
                    btn = (Button) sub_category_line1.findViewById(subCategoryResId[index]);

                } else if (i < subCategoryResId.length * 2) {
                    btn = (Button) sub_category_line2.findViewById(subCategoryResId[index]);
                } else {
                    return;
                }
                if (!TextUtils.isEmpty(item.name)) {
                    btn.setText(item.name);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickThirdCategory(item, (Button) v);
                    }
                });
                btn.setVisibility(View.VISIBLE);
                // Clicking the first button runs clickThirdCategory, which highlights it and
                // searches if it is not already the current choice.
                if (i == 0) {
                    btn.performClick();
                }
            }
        } else if (currentFocusSubcategory.hotThirdCategory.size() > 0) {
            sub_category_line1.setVisibility(View.VISIBLE);
            sub_category_line2.setVisibility(View.GONE);
            setSubCategoriesInvisible(sub_category_line1);
            setSubCategoriesInvisible(sub_category_line2);
            for (int i = 0; i < currentFocusSubcategory.hotThirdCategory.size(); i++) {
                final HotCategorySub2 item = currentFocusSubcategory.hotThirdCategory.get(i);
                if (item == null) {
                    return;
                }
                int index = i % subCategoryResId.length;
                Button btn = (Button) sub_category_line1.findViewById(subCategoryResId[index]);
                if (!TextUtils.isEmpty(item.name)) {
                    btn.setText(item.name);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickThirdCategory(item, (Button) v);
                    }
                });
                btn.setVisibility(View.VISIBLE);
                if (i == 0) {
                    btn.performClick();
                }

            }
        } else {
            // An empty third-level list behaves like none: both rows hide and the sub-category is
            // searched alone. currentThirdCategory is left as it is here.
            sub_category_line1.setVisibility(View.GONE);
            sub_category_line2.setVisibility(View.GONE);
            startSearch(true);
        }

    }

    /**
     * Ignores a tap on the choice already made; otherwise restarts at page 1, highlights the
     * button in whichever rows are visible and searches with a dialog.
     */
    private void clickThirdCategory(HotCategorySub2 item, Button btn) {
        if (item != currentThirdCategory) {
            mIndex = 1;
            setSelectButton(sub_category_line1, btn);
            setSelectButton(sub_category_line2, btn);
            currentThirdCategory = item;
            startSearch(true);
        }
    }

    /**
     * Builds the keyword from the current choices: the sub-category key alone when there is no
     * third-level key, "subKey thirdKey" joined by a space (for example "shoes" and "running" give
     * "shoes running"), or the third-level key alone when the sub-category key is empty.
     */
    private void startSearch(boolean isShowDialog) {
        if (currentThirdCategory == null || TextUtils.isEmpty(currentThirdCategory.key)) {
            doSearch(currentFocusSubcategory.key, isShowDialog);
        } else if (currentFocusSubcategory != null && !TextUtils.isEmpty(currentFocusSubcategory.key)) {
            doSearch(currentFocusSubcategory.key + " " + currentThirdCategory.key, isShowDialog);
        } else {
            doSearch(currentThirdCategory.key, isShowDialog);
        }
    }

    /**
     * Does nothing for a GONE row; otherwise it resets all four buttons to the unselected style
     * and then styles b as selected, which is why it is called for both rows.
     */
    private void setSelectButton(View view, Button b) {

        if (view.getVisibility() != View.GONE) {
            for (int resId : subCategoryResId) {
                Button btn = (Button) view.findViewById(resId);
                if (btn != null) {
                    btn.setBackgroundResource(R.drawable.sub_category_with_white_round_corner);
                    btn.setTextColor(Color.parseColor("#d2c9b6"));
                }
            }
            b.setBackgroundResource(R.drawable.sub_category_with_red_round_corner);
            b.setTextColor(getResources().getColor(R.color.title_bar));
        }
    }

    /**
     * Hides the row's buttons with INVISIBLE rather than GONE, so each visible button keeps its
     * slot in the row.
     */
    private void setSubCategoriesInvisible(View view) {
        for (int resId : subCategoryResId) {
            Button btn = (Button) view.findViewById(resId);
            if (btn != null) {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds one tab per sub-category to the given strip and makes the first one current; a category
     * without sub-categories hides the strip.
     */
    private void setupSubcategoryView(final HorizontalScrollView hs_category, LinearLayout ll_category) {
        if (category.sub == null || category.sub.size() == 0) {
            hs_category.setVisibility(View.GONE);
            return;
        }
        // Each tab is at least a quarter of the screen wide, for example 270 px on a 1080 px
        // screen.
        final int widthAnchor = displayMetrics.widthPixels / 4;
        for (int i = 0; i < category.sub.size(); i++) {
            final HotCategorySub subCategoryEntity = category.sub.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = dp2Px(10);

            TextView tvSubcategory = new TextView(this);
            tvSubcategory.setMinWidth(widthAnchor);
            tvSubcategory.setText(subCategoryEntity.name);
            tvSubcategory.setTextSize(12);
            // The tag is the shared HotCategorySub, which setCurrentSubCategory and the click
            // handler compare by identity.
            tvSubcategory.setTag(subCategoryEntity);
            tvSubcategory.setGravity(Gravity.CENTER);
            // Only the first tab gets a left margin and the selected look; since both strips run
            // this loop, both set the same current sub-category.
            if (i == 0) {
                currentFocusSubcategory = subCategoryEntity;
                tvSubcategory.setBackgroundResource(R.drawable.bg_red_red_stroke_corner2);
                params.leftMargin = dp2Px(10);
                tvSubcategory.setTextColor(Color.WHITE);
            } else {
                tvSubcategory.setBackgroundResource(R.drawable.choice_shop_tab_item_uncheck_bg);
                params.leftMargin = 0;
                tvSubcategory.setTextColor(Color.parseColor("#d2c9b6"));
            }
            tvSubcategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotCategorySub tag = (HotCategorySub) view.getTag();
                    // Re-tapping the current tab does nothing; a new one logs the click, scrolls
                    // the list back to the top, re-highlights and centres the tab in both strips,
                    // resets the page to 1 and reloads through initSubCategory.
                    if (tag != currentFocusSubcategory) {
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.53.2");
                        pvClick.setClickParams("cate2Name=" + tag.name);
                        PVClickAgent.onEvent(pvClick);
                        list_search_result.getRefreshableView().setSelection(0);
                        currentFocusSubcategory = tag;
                        setCurrentSubCategory(hs_subcategories, ll_subcategories, true);
                        setCurrentSubCategory(hs_subcategories2, ll_subcategories2, true);

                        mIndex = 1;
                        initSubCategory();
                    }
                }
            });
            ll_category.addView(tvSubcategory, params);
        }
    }

    /**
     * Restyles every tab of one strip from currentFocusSubcategory and scrolls the selected tab
     * towards the centre, animated only when the change came from a tap.
     */
    private void setCurrentSubCategory(HorizontalScrollView hs_subcategories, LinearLayout ll_subcategories, boolean isUserTouch) {
        for (int i = 0; i < ll_subcategories.getChildCount(); i++) {
            View child = ll_subcategories.getChildAt(i);
            if (child instanceof TextView) {
                if (child.getTag() == currentFocusSubcategory) {
                    child.setBackgroundResource(R.drawable.bg_red_red_stroke_corner);
                    ((TextView) child).setTextColor(Color.WHITE);
                    resetTabPosition(hs_subcategories, child, isUserTouch);
                } else {
                    child.setBackgroundResource(R.drawable.choice_shop_tab_item_uncheck_bg);
                    ((TextView) child).setTextColor(Color.parseColor("#d2c9b6"));
                }
            }
        }
    }

    /**
     * Asks for the recommended shops with the given ids; the response comes back to
     * requestDidSuccess under TAG_RECOMMEND_SHOP_DETAIL.
     */
    private void requestRecommendShopDetail(String shopIds) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("daps", "");
        params.put("shopIds", shopIds);
        params.put("pageSize", "1");
        JalvaDexRequest.get(mContext, this, TAG_RECOMMEND_SHOP_DETAIL, "http://api.market.example/api/discover/shopItem.xhtml", params, this, true);
    }


    /**
     * Centres the tab: the target scroll x is its left edge plus half its width minus half the
     * screen. For left 600, width 270 and screen 1080 the result is 600 + 135 - 540 = 195;
     * HorizontalScrollView clamps negative results to 0.
     */
    private void resetTabPosition(HorizontalScrollView subcategories, View view, boolean isUserTouch) {
        if (isUserTouch) {
            subcategories.smoothScrollTo(view.getLeft() + view.getMeasuredWidth() / 2 - displayMetrics.widthPixels / 2, 0);
        } else {
            subcategories.scrollTo(view.getLeft() + view.getMeasuredWidth() / 2 - displayMetrics.widthPixels / 2, 0);
        }
    }

    /**
     * Reads the category and turns each sub-category's third string into a hotThirdCategory list.
     */
    private void getDataFromIntent(Intent intent) {
        category = (HotCategoryItem) intent.getSerializableExtra("category");
        // With no sub-categories, a synthetic current sub-category is made whose key is the
        // category name, so the category name itself becomes the search keyword.
        if (category.sub == null || category.sub.size() == 0) {
            currentFocusSubcategory = new HotCategorySub();
            currentFocusSubcategory.name = category.name;
            currentFocusSubcategory.key = category.name;
            currentFocusSubcategory.third = "";
        }
        if (category.sub == null) {
            return;
        }
        String itemSplit = ",";
        String valueSplit = "\\|";
        // The third string holds comma-separated entries of the form key|name; for example
        // "a|Alpha,b|Beta" becomes two entries, with keys a and b and names Alpha and Beta.
        for (HotCategorySub item : category.sub) {
            if (!TextUtils.isEmpty(item.third)) {
                String thirdCategoryStr = item.third;
                String[] itemArr = thirdCategoryStr.split(itemSplit);
                if (!thirdCategoryStr.contains(itemSplit) && thirdCategoryStr.contains(valueSplit)) {
                    itemArr = new String[]{thirdCategoryStr};
                } else if (itemArr == null || itemArr.length <= 0) {
                    continue;
                }
                for (String i : itemArr) {
                    if (!TextUtils.isEmpty(i)) {
                        // The pattern splits on a literal pipe; entries with fewer than two parts
                        // or an empty key or name are skipped, and parts after the second are
                        // ignored.
                        String[] keyValue = i.split(valueSplit);
                        if (keyValue != null && keyValue.length >= 2 && !TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
                            HotCategorySub2 hotCategorySub2 = new HotCategorySub2();
                            hotCategorySub2.key = keyValue[0];
                            hotCategorySub2.name = keyValue[1];
                            if (item.hotThirdCategory == null) {
                                item.hotThirdCategory = new ArrayList<HotCategorySub2>();
                            }
                            item.hotThirdCategory.add(hotCategorySub2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests one page of search results for the keyword; the fixed page-size values are sent as
     * they stand, and the "list" tag routes the response.
     */
    private void doSearch(String keyword, boolean isShowLoadingDialog) {
        Log.d("key", "keyword : " + keyword);
        Map<String, String> map = new HashMap<String, String>();
        try {
            // The keyword is URL-encoded as UTF-8 before it is put into the parameter map.
            map.put("k", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("pn", mIndex + "");
        map.put("ps", "20");
        map.put("os", "15");
        JalvaDexRequest.get(mContext, this,
                "list", "http://api.market.example/api/s/list.xhtml", map, this, isShowLoadingDialog);
    }


    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // Only errCode 0 changes the grid. A first page clears the old items, and the counter then
        // moves on so that the next pull-up asks for the following page; for example, the first
        // response with mIndex 1 clears, adds its items and leaves mIndex at 2.
        if (requestTag.equals("list")) {
            try {
                int errCode = response.getInt("errCode");
                if (errCode == 0) {
                    totalNum = response.getJSONObject("data").getLong("totalNum");
                    List<SearchResultEntity> list = SearchResultEntity
                            .getListByReflect(response.getJSONObject("data"),
                                    "items", SearchResultEntity.class);
                    if (mIndex == 1)
                        list_data.clear();
                    mIndex++;
                    list_data.addAll(list);

                    adapter.notifyDataSetChanged();
                }
                // Ends the pull-to-refresh spinner for any error code; an exception while parsing
                // ends it in the catch below.
                list_search_result.onRefreshComplete();

            } catch (Exception e) {
                e.printStackTrace();
                // Ends the spinner when parsing throws, so the list does not stay in its
                // refreshing state.
                list_search_result.onRefreshComplete();
            }
        } else if (TAG_TOP_BANNER.equals(requestTag)) {
        } else if (TAG_RECOMMEND_SHOP_DETAIL.equals(requestTag)) {
            // Here errCode is compared as a string; any other value shows the server's msg, or a
            // fallback text with the code when msg is empty.
            String errCode = response.optString("errCode");
            if ("0".equals(errCode)) {
                recommendShopObj = BaseEntity.createEntityFromJson(response, RecommendShopObj.class);
                if (recommendShopObj != null) {
                    addRecommendShops();
                }
            } else {
                String msg = response.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = "发生错误，错误码：" + errCode;
                }
                showToastMessage(msg);
            }
        }
    }

    /**
     * Ends the spinner for a failed list request, so the user can pull again.
     */
    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        if ("list".equals(requestTag)) {
            list_search_result.onRefreshComplete();
        }
    }

    /**
     * The search button logs a click and opens the search input screen; the go-to-top id scrolls
     * the list to its first row.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.53.1");
            PVClickAgent.onEvent(pvClick);
            goSearchPage();
        } else if (view.getId() == R.id.goto_top_ibtn) {
            list_search_result.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Rebuilds the banner carousel from hotCategoryBans. Views are cleared and the adapter
     * notified first, so the pager drops pages that refer to old views.
     */
    private void addTopBanners() {
        if (hotCategoryBans == null || hotCategoryBans.size() <= 0) {
            return;
        }
        category_banner_viewpager.setVisibility(View.GONE);
        category_page_indicator.setVisibility(View.GONE);
        categoryTopBannerViewList.clear();
        categoryTopBannerPagerAdapter.notifyDataSetChanged();
        // categoryCount is read before any doubling. With two banners the views are added a second
        // time, giving four, so the endless adapter never has to place one view object in two
        // neighbouring positions, and position % 2 still gives the right indicator dot.
        addCategoryView();
        categoryCount = categoryTopBannerViewList.size();
        boolean isJustTwoPage = categoryCount == 2;
        if (isJustTwoPage) {
            addCategoryView();
        }
        if (hotCategoryBans.size() > 0) {
            category_banner_viewpager.setAdapter(categoryTopBannerPagerAdapter);
            category_banner_viewpager.setOnPageChangeListener(categoryTopBannerPageChangeListener);
            categoryTopBannerPagerAdapter.notifyDataSetChanged();
            // The pager stays INVISIBLE while its position is moved, and is shown 500 ms later so
            // the jump is not seen.
            category_banner_viewpager.setVisibility(View.INVISIBLE);
            category_banner_viewpager.stopAutoScroll();

            category_page_indicator.setCount(categoryCount);



            // When there is more than one page, after 200 ms the pager moves to a computed start
            // position, pages twice and starts auto-scroll. Fewer than two pages turn cycling and
            // swiping off; zero usable images, all skipped for being blank, hide the pager.
            if (categoryCount > 1) {
                category_banner_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        category_banner_viewpager.setScrooll(true);

                        // Rounds the remembered position down to a multiple of the view count,
                        // then adds count - 2. For example, with three views and 30 remembered: 30
                        // - 0 + 3 - 2 = 31, which is view 31 % 3 = 1.
                        int curItem = categoryTopBannerCurrentItem
                                - (categoryTopBannerCurrentItem % categoryTopBannerViewList.size())
                                + categoryTopBannerViewList.size() - 2;
                        category_banner_viewpager.setCurrentItem(curItem,
                                false);
                        category_banner_viewpager.scrollOnce();
                        category_banner_viewpager.scrollOnce();

                        category_banner_viewpager.startAutoScroll();
                    }
                }, 200);
                category_banner_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        category_banner_viewpager.setVisibility(View.VISIBLE);

                        category_page_indicator.setVisibility(View.VISIBLE);

                    }
                }, 500);
            } else {
                if (categoryCount == 1) {
                    category_banner_viewpager.setVisibility(View.VISIBLE);
                } else {
                    category_banner_viewpager.setVisibility(View.GONE);
                }
                category_page_indicator.setVisibility(View.GONE);
                category_banner_viewpager.setScrooll(false);
                category_banner_viewpager.setCycle(false);
            }
        }
    }

    /**
     * Creates one image view per banner with a non-empty image URL and appends it to
     * categoryTopBannerViewList.
     */
    private void addCategoryView() {
        for (int i = 0; i < hotCategoryBans.size(); i++) {
            HotCategoryBan categoryTopBannerItem = hotCategoryBans.get(i);
            if (categoryTopBannerItem == null
                    || TextUtils.isEmpty(categoryTopBannerItem.img)) {
                continue;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView imageView = new ImageView(this);
            // The view id is the banner's index in hotCategoryBans, counting skipped ones, and the
            // click log reports it as sortID.
            imageView.setId(i);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(categoryTopBannerItem);
            categoryTopBannerViewList.add(imageView);

            // The placeholder shows until ImageLoader replaces it with the downloaded image.
            imageView.setImageResource(R.drawable.img_default);
            ImageLoader.getInstance().displayImage(categoryTopBannerItem.img,
                    imageView);

            // Opens the banner's url in the HTML screen with its title and logs the click.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotCategoryBan be = (HotCategoryBan) view.getTag();
                    toHtmlPage(be.url, be.title);
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.73.1");
                    pvClick.setClickParams("sortID=" + view.getId() + "&activityURL=" + be.url);
                    PVClickAgent.onEvent(pvClick);
                }
            });
        }
    }

    /**
     * Rebuilds the shop carousel from recommendShopObj, in the same way as addTopBanners, with
     * pages of three shops.
     */
    private void addRecommendShops() {
        if (recommendShopObj == null || recommendShopObj.data == null) {
            return;
        }
        recommend_shop_viewpager.setVisibility(View.GONE);
        recommend_page_indicator.setVisibility(View.GONE);
        recommend_shop_title_layout.setVisibility(View.GONE);
        recommendShopViewList.clear();
        recommendShopPagerAdapter.notifyDataSetChanged();
        boolean isJustTwoPage = false;

        // recommendCount comes from the raw data size: 4 to 6 shops give 2 pages and are marked
        // for doubling, 3 gives 1 page, 7 gives 7 / 3 + 1 = 3 pages, and 0 gives 0.
        if (recommendShopObj.data.size() > recommendShopResId.length && recommendShopObj.data.size() <= recommendShopResId.length * 2) {
            isJustTwoPage = true;
            recommendCount = 2;
        } else if (recommendShopObj.data.size() % recommendShopResId.length == 0) {
            recommendCount = recommendShopObj.data.size() / recommendShopResId.length;
        } else {
            recommendCount = recommendShopObj.data.size() / recommendShopResId.length + 1;
        }

        // With two pages the page views are built twice, making four, for the same endless-pager
        // reason as the banners.
        addRecommendShopView();
        if (isJustTwoPage) {
            addRecommendShopView();
        }
        if (recommendShopObj.data.size() > 0) {
            recommend_shop_viewpager.setAdapter(recommendShopPagerAdapter);
            recommend_shop_viewpager.setOnPageChangeListener(recommendShopPageChangeListener);
            recommendShopPagerAdapter.notifyDataSetChanged();
            // Hidden while positioned; the title row shows at once whenever there is data.
            recommend_shop_viewpager.setVisibility(View.INVISIBLE);
            recommend_shop_title_layout.setVisibility(View.VISIBLE);
            recommend_shop_viewpager.stopAutoScroll();

            recommend_page_indicator.setCount(recommendCount);

            // Several pages get the same delayed positioning and auto-scroll as the banners, using
            // the shop position counter; the pager is shown both inside the 200 ms task and again
            // at 500 ms.
            if (recommendShopViewList.size() > 1) {
                recommend_page_indicator.setVisibility(View.VISIBLE);
                recommend_shop_viewpager.setScrooll(true);
                recommend_shop_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommend_shop_viewpager.setScrooll(true);

                        int curItem = recommendShopCurrentItem
                                - (recommendShopCurrentItem % recommendShopViewList.size())
                                + recommendShopViewList.size() - 2;
                        recommend_shop_viewpager.setCurrentItem(curItem,
                                false);
                        recommend_shop_viewpager.scrollOnce();
                        recommend_shop_viewpager.scrollOnce();
                        recommend_shop_viewpager.startAutoScroll();
                        recommend_shop_viewpager.setVisibility(View.VISIBLE);
                    }
                }, 200);
                recommend_shop_viewpager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommend_shop_viewpager.setVisibility(View.VISIBLE);
                    }
                }, 500);

            } else {
                // A single page is shown without cycling or swiping; no built page, every shop
                // skipped for lacking a logo, hides the pager.
                if (recommendShopViewList.size() == 1) {
                    recommend_shop_viewpager.setVisibility(View.VISIBLE);
                } else {
                    recommend_shop_viewpager.setVisibility(View.GONE);
                }
                recommend_page_indicator.setVisibility(View.GONE);
                recommend_shop_viewpager.setCycle(false);
                recommend_shop_viewpager.setScrooll(false);
            }
        }
    }

    /**
     * Inflates one page view per three shops with a logo and fills its cells with the product
     * image, logo and name; the cell sizes match the pager height set in initViews.
     */
    private void addRecommendShopView() {
        ViewGroup itemView = null;

        int screenWidth = DisplayTool.getScreenWidth(this);
        int cellWidth = (DisplayTool.getScreenWidth(this) - dp2Px(10) * 4) / 3;
        int cellHeight = cellWidth * 254 / 184;
        // placed counts only shops that are shown, so shops skipped for a missing logo leave no
        // empty cell.
        int placed = 0;
        for (int i = 0; i < recommendShopObj.data.size(); i++) {
            final RecommendShopDetailObj recommendShopItem = recommendShopObj.data.get(i);
            if (recommendShopItem == null || TextUtils.isEmpty(recommendShopItem.logo)) {
                continue;
            }
            // A new page is inflated at every third shop shown, and the shop goes into cell
            // placed % 3 of the current page. Example: the fifth shop shown lands in the second
            // cell of the second page.
            if (placed % recommendShopResId.length == 0) {
                itemView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.cell_category_recommend_shop, null);
                // Each page is the screen width and 45 dp plus one cell high.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, dp2Px(45) + cellHeight);
                itemView.setLayoutParams(layoutParams);
                (recommendShopViewList).add(itemView);
            }

            ViewGroup cellView = (ViewGroup) itemView.findViewById(recommendShopResId[placed % recommendShopResId.length]);
            placed++;
            cellView.setVisibility(View.VISIBLE);
            cellView.findViewById(R.id.new_discover_pic_divider).setVisibility(View.VISIBLE);
            // The product image is a square of cellWidth, and the rest of the cell height remains
            // for the logo and name.
            cellView.getLayoutParams().width = cellWidth;
            cellView.getLayoutParams().height = cellHeight;

            ImageView recommend_shop_product_img = (ImageView) cellView.findViewById(R.id.recommend_shop_product_img);
            recommend_shop_product_img.getLayoutParams().width = cellWidth;
            recommend_shop_product_img.getLayoutParams().height = cellWidth;

            ImageView recommend_shop_img = (ImageView) cellView.findViewById(R.id.recommend_shop_img);
            TextView recommend_shop_name_textview = (TextView) cellView.findViewById(R.id.recommend_shop_name_textview);

            if (recommendShopItem.goods != null && recommendShopItem.goods.size() > 0) {
                ImageLoader.getInstance().displayImage(recommendShopItem.goods.get(0).pic, recommend_shop_product_img);
            }
            ImageLoader.getInstance().displayImage(recommendShopItem.logo, recommend_shop_img);
            recommend_shop_name_textview.setText(recommendShopItem.shopName);

            // The tag is the shop's index in the raw data, logged as sortID when the card is
            // tapped; a tap opens the shop only if it has an id.
            cellView.findViewById(R.id.new_discover_product_item_btn).setTag(i);
            cellView.findViewById(R.id.new_discover_product_item_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(recommendShopItem.shopId)) {
                        ShopInfoActivity.invote(CategoryResultActivity.this, recommendShopItem.shopId);
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.73.2");
                        pvClick.setClickParams("shop=" + recommendShopItem.shopId + "&sortID=" + v.getTag());
                        PVClickAgent.onEvent(pvClick);
                    }
                }
            });
        }

        int lastPageIndex;
        // When there are several pages, all three cells of the last page are sized again,
        // including cells that no shop filled.
        if (recommendShopViewList.size() > 1) {
            lastPageIndex = recommendShopViewList.size() - 1;
            itemView = (ViewGroup) recommendShopViewList.get(lastPageIndex);
            for (int i = 0; i < recommendShopResId.length; i++) {
                ViewGroup cellView = (ViewGroup) itemView.findViewById(recommendShopResId[i % recommendShopResId.length]);
                cellView.getLayoutParams().width = cellWidth;
                cellView.getLayoutParams().height = cellHeight;
            }
        }
    }

    /*------------------------------------- 广告轮播定义 begin -------------------------------------*/
    private PagerAdapter categoryTopBannerPagerAdapter = new PagerAdapter() {
        // Endless carousel: any non-empty list reports Integer.MAX_VALUE pages, and each position
        // maps to a view with position % size.
        @Override
        public int getCount() {
            return categoryTopBannerViewList == null || categoryTopBannerViewList.size() <= 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key object is the view itself, so identity decides ownership.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are removed only when there are more than three; with three or fewer a view
            // may stay attached, and instantiateItem detaches it from its old parent before adding
            // it again.
            if (categoryTopBannerViewList.size() > 3) {
                container.removeView(categoryTopBannerViewList.get(position % categoryTopBannerViewList.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("categoryTopBannerViewList", "position : " + position);
            // One view object serves many positions, so it must leave any previous parent before
            // addView, which would otherwise throw.
            View iv = categoryTopBannerViewList.get(position % categoryTopBannerViewList.size());
            if (iv.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                viewGroup.removeView(iv);
            }

            ImageView imageView = categoryTopBannerViewList.get(position % categoryTopBannerViewList.size());
            container.addView(imageView);
            return categoryTopBannerViewList.get(position % categoryTopBannerViewList.size());
        }

    };

    /**
     * Shared page listener for banner position and indicator; it records the position while the
     * user drags.
     */
    private ExtViewPager.OnPageChangeListener categoryTopBannerPageChangeListener = new ExtViewPager.OnPageChangeListener() {
        boolean isScroll = false;
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Reads the pager's own scroll state field to tell a user drag from auto-scroll.
            if (category_banner_viewpager.mScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                lastPosition = position;
                isScroll = true;
            } else {
                isScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the indicator to the real page and remembers the position, which addTopBanners
            // uses when the carousel is rebuilt.
            category_page_indicator.setFocusIndex(position % categoryCount);
            categoryTopBannerCurrentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            if (isScroll) {
            }
        }
    };


    /**
     * Same endless scheme as the banner adapter, applied to the pages of shop cards.
     */
    private PagerAdapter recommendShopPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return recommendShopViewList == null || recommendShopViewList.size() <= 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("hotCategory", "destroyItem position : " + position);
            // Removal only happens for more than three page views, so a doubled two-page set of
            // four views is removed, and a single page view is not.
            if (recommendShopViewList.size() > 3) {
                container.removeView(recommendShopViewList.get(position % recommendShopViewList.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("hotCategory", "instantiateItem position : " + position);
            View iv = recommendShopViewList.get(position % recommendShopViewList.size());

            // Detaches a page view from its earlier position before it is added again.
            if (iv.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                viewGroup.removeView(iv);
            }

            View v = recommendShopViewList.get(position % recommendShopViewList.size());
            container.addView(v);
            return recommendShopViewList.get(position % recommendShopViewList.size());
        }

    };

    /**
     * Like the banner listener, but it also logs a swipe over the shop carousel.
     */
    private ExtViewPager.OnPageChangeListener recommendShopPageChangeListener = new ExtViewPager.OnPageChangeListener() {
        boolean isScroll = false;
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (recommend_shop_viewpager.mScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                lastPosition = position;
                isScroll = true;
            } else {
                isScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With two doubled pages there are four views but recommendCount is 2, so position % 2
            // still points at the right dot.
            recommend_page_indicator.setFocusIndex(position % recommendCount);
            recommendShopCurrentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            // After a drag, logs the page and the id of the first shop in the data for that page.
            // For example lastPosition 31 with 3 pages gives page 1 and index 3; an index past the
            // data logs a null id.
            if (isScroll) {
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.73.3");
                String id = null;

                if (recommendShopViewList != null && recommendShopViewList.size() > 0) {
                    int i = lastPosition % recommendShopViewList.size();
                }
                int page = lastPosition % recommendCount;
                int index = page * recommendShopResId.length;
                if (index < recommendShopObj.data.size()) {
                    id = recommendShopObj.data.get(index).shopId;
                }
                pvClick.setClickParams("shop=" + id + "&sortID=" + page);
                PVClickAgent.onEvent(pvClick);
            }
        }
    };

    /*------------------------------------- 广告轮播定义 end -------------------------------------*/

    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Two products per row, rounded up: 5 products give 3 rows.
            return list_data.size() % 2 == 0 ? list_data.size() / 2
                    : list_data.size() / 2 + 1;
        }

        /**
         * Rows carry no item or id of their own; getView reads list_data directly by position.
         */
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
            // Holder pattern: the views of both cells are looked up once per inflated row and
            // reused through the row's tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater
                        .inflate(R.layout.cell_category_result, null);
                holder.ll_content0 = (LinearLayout) convertView
                        .findViewById(R.id.ll_content0);
                holder.iv_img0 = (ScaleImageView) convertView
                        .findViewById(R.id.iv_img0);
                holder.tv_name0 = (TextView) convertView
                        .findViewById(R.id.tv_name0);
                holder.tv_sell_num0 = (TextView) convertView
                        .findViewById(R.id.tv_num0);
                holder.tv_price0 = (TextView) convertView
                        .findViewById(R.id.tv_price0);

                holder.ll_content1 = (LinearLayout) convertView
                        .findViewById(R.id.ll_content1);
                holder.iv_img1 = (ScaleImageView) convertView
                        .findViewById(R.id.iv_img1);
                holder.tv_name1 = (TextView) convertView
                        .findViewById(R.id.tv_name1);
                holder.tv_sell_num1 = (TextView) convertView
                        .findViewById(R.id.tv_num1);
                holder.tv_price1 = (TextView) convertView
                        .findViewById(R.id.tv_price1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Left cell shows product position * 2; for row 2 that is product 4.
            if (position * 2 < list_data.size()) {
                SearchResultEntity sre0 = list_data.get(position * 2);
                holder.tv_price0.setText("￥" + sre0.price);
                holder.tv_sell_num0.setText("销量" + sre0.soldNum + "件");
                holder.tv_name0.setText(sre0.title);
                // The height is derived from the default drawable scaled to width 140, so the cell
                // keeps its size before the image arrives.
                holder.iv_img0.setImageWidth(140);
                holder.iv_img0.setImageHeight(BitmapTool
                        .calculateSampledHeight(getResources(),
                                R.drawable.img_default, 140));
                // Each cell opens the product screen for its itemCode via startActivityForResult
                // with request code 1, after logging the click.
                mImageFetcher.loadImage(sre0.mainImg200, holder.iv_img0, true);
                holder.ll_content0.setTag(sre0);
                holder.ll_content0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchResultEntity s = (SearchResultEntity) view.getTag();

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.73.5");
                        pvClick.setClickParams("sku=" + s.itemCode);
                        PVClickAgent.onEvent(pvClick);

                        Intent intent = new Intent();
                        intent.putExtra("itemCode",
                                s.itemCode);
                        intent.setClass(mContext,
                                ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);
                    }
                });
            }

            // Right cell shows product position * 2 + 1 when it exists; otherwise it is made
            // INVISIBLE so the row keeps its layout.
            if (position * 2 + 1 < list_data.size()) {
                SearchResultEntity sre1 = list_data
                        .get(position * 2 + 1);
                holder.tv_price1.setText("￥" + sre1.price);
                holder.tv_sell_num1.setText("销量" + sre1.soldNum + "件");
                holder.tv_name1.setText(sre1.title);
                holder.iv_img1.setImageWidth(140);
                holder.iv_img1.setImageHeight(BitmapTool
                        .calculateSampledHeight(getResources(),
                                R.drawable.img_default, 140));
                mImageFetcher.loadImage(sre1.mainImg200, holder.iv_img1, true);
                // Made VISIBLE again because a recycled row may come from a last row whose right
                // cell was hidden.
                holder.ll_content1.setVisibility(View.VISIBLE);
                holder.ll_content1.setTag(sre1);
                holder.ll_content1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchResultEntity s = (SearchResultEntity) view.getTag();

                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.53.3");
                        pvClick.setClickParams("sku=" + s.itemCode);
                        PVClickAgent.onEvent(pvClick);

                        Intent intent = new Intent();
                        intent.putExtra("itemCode", s.itemCode);
                        intent.setClass(mContext,
                                ProductInfo12Activity.class);
                        startActivityForResult(intent, 1);
                    }
                });
            } else {
                holder.ll_content1.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Views of the left (0) and right (1) product cell of one row.
         */
        class Holder {
            LinearLayout ll_content0;
            ScaleImageView iv_img0;
            TextView tv_name0;
            TextView tv_sell_num0;
            TextView tv_price0;

            LinearLayout ll_content1;
            ScaleImageView iv_img1;
            TextView tv_name1;
            TextView tv_sell_num1;
            TextView tv_price1;
        }
    }

    private void goSearchPage() {
        Intent intent = new Intent(this, SearchInputActivity.class);
        startActivity(intent);
    }

    /**
     * Pull-down reloads page 1, which replaces the grid, without a dialog, since the list shows
     * its own spinner.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIndex = 1;
        startSearch(false);
    }

    /**
     * Pull-up requests the page in mIndex, which the last successful response advanced, so the
     * results are appended.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        startSearch(false);
    }

    /**
     * Opens the HTML screen with the url and title that a banner carries.
     */
    private void toHtmlPage(String url, String title) {
        Intent intent = new Intent(this, HtmlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
