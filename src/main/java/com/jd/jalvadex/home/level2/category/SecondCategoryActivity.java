/*
 * Builds a second-level category screen from a HotCategoryItem passed in the launching Intent. The
 * list header holds a looping banner pager, up to two rows of four sub-category tiles, a
 * horizontal strip of brand tiles and two section titles, and the list below it shows recommended
 * products. onCreate reads the category and finishes if it is absent; init then inflates the
 * header and fills each part from the category's ban, sub, brd and sti lists, and requestProduct
 * asks the server for the ids in itm. A successful basic product response replaces productInfoList
 * and then triggers the slow request, whose result replaces the list again. Tile, banner and
 * product clicks open other screens and record a PVClick event, and onResume records a page load.
 */
package com.jd.jalvadex.home.level2.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.home.entity.HotCategoryBan;
import com.jd.jalvadex.home.entity.HotCategoryBrd;
import com.jd.jalvadex.home.entity.HotCategoryItem;
import com.jd.jalvadex.home.entity.HotCategorySub;
import com.jd.jalvadex.home.entity.HotCategoryTitle;
import com.jd.jalvadex.home.entity.ProductBaseInfoListObj;
import com.jd.jalvadex.home.entity.ProductBaseInfoObj;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.HeaderView;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/*
 * 二级类目页面
 */
public class SecondCategoryActivity extends BaseActivity implements
        OnClickListener, OnRefreshListener2<ListView> {

    /**
     * Tag for the first product request; requestDidSuccess uses it to tell the basic response from
     * the slow one and to chain the slow request after it.
     */
    private final String REQUEST_PRODUCTS_FLAG = "REQUEST_PRODUCTS_FLAG";
    /**
     * Tag for the second product request, which requestDidSuccess does not chain further.
     */
    private final String REQUEST_PRODUCTS_SLOW_FLAG = "REQUEST_PRODUCTS_SLOW_FLAG";
    /**
     * Ids of the four tile views inside each category row; initCategoryLine looks up tile i of a
     * row through index i of this array.
     */
    private int[] categoryItems = new int[] {
            R.id.second_category_line_item1, R.id.second_category_line_item2,
            R.id.second_category_line_item3, R.id.second_category_line_item4 };
    /**
     * Banner ImageViews shown by the pager adapter, which indexes them by position modulo size;
     * with exactly two banners each one appears twice.
     */
    private ArrayList<ImageView> categoryTopBannerViewList = new ArrayList<ImageView>();
    /**
     * Last selected virtual page, updated by onPageSelected; it starts at 30 so the start item
     * computed in addTopBanners has room on both sides of the endless pager.
     */
    private int categoryTopBannerCurrentItem = 30;
    private HotCategoryItem category;
    /**
     * Number of banner views built by one addCategoryView pass, used for the indicator dots and
     * the modulo in onPageSelected; it stays 2 when the two banners are doubled to four views.
     */
    private int categoryCount;

    @ViewInject(id = R.id.title_bar)
    private HeaderView title_bar;
    private AutoScrollViewPager category_banner_viewpager;
    private PageControlView category_page_indicator;
    private View second_category_layout;
    private View second_category_line1;
    private View second_category_line2;
    private View second_category_shop_layout;
    private LinearLayout second_category_shop_ll;
    private View second_category_product_layout;
    private ImageView second_category_floor1_icon;
    private TextView second_category_floor1_title;
    private ImageView second_category_floor2_icon;
    private TextView second_category_floor2_title;
    @ViewInject(id = R.id.list_search_result)
    private PullToRefreshListView list_search_result;
    /**
     * Stays null until the first product response that has items; the adapter treats null as an
     * empty list.
     */
    private List<ProductBaseInfoObj> productInfoList;

    /**
     * Starts this screen with the category under the "category" extra, which onCreate reads back
     * with getSerializableExtra under the same key.
     */
    public static void launch(Context context, HotCategoryItem category) {
        Intent intent = new Intent(context, SecondCategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_second_category);
        // The key must match the one written in launch, or category is null and the screen closes.
        category = (HotCategoryItem) getIntent().getSerializableExtra(
                "category");
        // Every init step reads category, so a missing one shows a toast and finishes; the return
        // keeps init and requestProduct from running on null.
        if (category == null) {
            showToastMessage("类目信息为空");
            finish();
            return;
        }

        // A missing or empty category name falls back to a fixed title.
        String title = TextUtils.isEmpty(category.name) ? "热门类目"
                : category.name;
        title_bar.setTitle(title);

        // init must run first: it assigns second_category_product_layout from the header, and
        // requestProduct changes that view's visibility.
        init();
        requestProduct(true);
    }

    private void init() {
        // Pull-to-refresh is disabled, which is why the two refresh callbacks can stay empty.
        list_search_result.setMode(Mode.DISABLED);
        View header = LayoutInflater.from(this).inflate(
                R.layout.layout_second_category_header, null);
        ListView mListView = list_search_result.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(header);
        list_search_result.setOnRefreshListener(this);
        // productInfoList is still null here, so the list starts with no rows below the header.
        mListView.setAdapter(recommendProductAdapter);

        category_banner_viewpager = (AutoScrollViewPager) header
                .findViewById(R.id.category_banner_viewpager);
        category_page_indicator = (PageControlView) header
                .findViewById(R.id.category_page_indicator);
        second_category_layout = header
                .findViewById(R.id.second_category_layout);
        second_category_line1 = header
                .findViewById(R.id.second_category_line1);
        second_category_line2 = header
                .findViewById(R.id.second_category_line2);
        second_category_shop_layout = header
                .findViewById(R.id.second_category_shop_layout);
        second_category_shop_ll = (LinearLayout) header
                .findViewById(R.id.second_category_shop_ll);
        second_category_product_layout = header
                .findViewById(R.id.second_category_product_layout);
        second_category_floor1_icon = (ImageView) header
                .findViewById(R.id.second_category_floor1_icon);
        second_category_floor1_title = (TextView) header
                .findViewById(R.id.second_category_floor1_title);
        second_category_floor2_icon = (ImageView) header
                .findViewById(R.id.second_category_floor2_icon);
        second_category_floor2_title = (TextView) header
                .findViewById(R.id.second_category_floor2_title);

        // All header views are looked up above before these fill methods use them.
        initBanner();
        initCategory();
        initShop();
        initContentTitle();
    }

    private void initBanner() {
        // 轮播图宽度为屏幕宽度，宽高比640:200
        LayoutParams lp = category_banner_viewpager
                .getLayoutParams();
        // The width is set to the full screen width and the height to 200/640 of it; on a 1080 px
        // screen that gives 1080 * 200 / 640 = 337.5, truncated to 337 px.
        lp.width = displayMetrics.widthPixels;
        lp.height = (int) (lp.width * 200.0f / 640.0f);
        category_banner_viewpager.setLayoutParams(lp);
        // The adapter and listener are set here and set again in addTopBanners once the views
        // exist.
        category_banner_viewpager.setAdapter(categoryTopBannerPagerAdapter);
        category_banner_viewpager
                .setOnPageChangeListener(categoryTopBannerPageChangeListener);
        category_banner_viewpager.setInterval(3000);
        category_banner_viewpager.setAutoScrollDurationFactor(10);
        category_banner_viewpager.setCycle(true);
        // Builds the banner views and decides whether the pager cycles, shows once or hides.
        addTopBanners();
    }

    private void addTopBanners() {
        // Without banners the pager and the indicator are both hidden.
        if (category.ban != null && category.ban.size() > 0) {
            // Both views stay hidden while the banner list is rebuilt and positioned.
            category_banner_viewpager.setVisibility(View.GONE);
            category_page_indicator.setVisibility(View.GONE);

            // Emptying the list and notifying first makes getCount drop to 0 before the views are
            // refilled.
            categoryTopBannerViewList.clear();
            categoryTopBannerPagerAdapter.notifyDataSetChanged();

            addCategoryView();
            // Banners with no image get no view, so this count can be smaller than
            // category.ban.size(), and it can be 0.
            categoryCount = categoryTopBannerViewList.size();
            // With banners A and B the list becomes A, B, A, B, so it holds four views while
            // categoryCount stays 2 and the indicator still shows two dots.
            boolean isJustTwoPage = categoryCount == 2;
            // 只有两张图片时再添加一遍，否则循环滚动的时候不正常
            if (isJustTwoPage) {
                addCategoryView();
            }

            // The outer check already guarantees at least one banner here.
            if (category.ban.size() > 0) {
                category_banner_viewpager
                        .setAdapter(categoryTopBannerPagerAdapter);
                category_banner_viewpager
                        .setOnPageChangeListener(categoryTopBannerPageChangeListener);
                categoryTopBannerPagerAdapter.notifyDataSetChanged();
                // INVISIBLE keeps the pager's space in the layout while it is moved to its start
                // item; the second delayed task shows it.
                category_banner_viewpager.setVisibility(View.INVISIBLE);
                category_banner_viewpager.stopAutoScroll();

                category_page_indicator.setCount(categoryCount);

                // Two delayed tasks on the pager: after 200 ms it is positioned and auto scroll
                // starts, and after 500 ms the pager and indicator become visible.
                if (categoryCount > 1) {
                    category_banner_viewpager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            category_banner_viewpager.setScrooll(true);
                            // Picks a page whose index modulo the list size is size - 2; with 3
                            // views, 30 - 30 % 3 + 3 - 2 = 31 and 31 % 3 = 1, and with 4 views, 30
                            // - 2 + 4 - 2 = 30 and 30 % 4 = 2.
                            int curItem = categoryTopBannerCurrentItem
                                    - categoryTopBannerCurrentItem
                                    % categoryTopBannerViewList.size()
                                    + categoryTopBannerViewList.size() - 2;
                            // The jump is made without animation because the pager is still
                            // invisible at this point.
                            category_banner_viewpager.setCurrentItem(curItem,
                                    false);
                            category_banner_viewpager.scrollOnce();
                            category_banner_viewpager.scrollOnce();
                            category_banner_viewpager.startAutoScroll();
                        }
                    }, 200L);

                    category_banner_viewpager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            category_banner_viewpager
                                    .setVisibility(View.VISIBLE);
                            category_page_indicator
                                    .setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                } else {
                    // A single banner is shown without an indicator and with scrolling and cycling
                    // turned off; if every banner lacked an image the pager is hidden.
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
        } else {
            category_banner_viewpager.setVisibility(View.GONE);
            category_page_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one ImageView for each banner that has an image and appends it to
     * categoryTopBannerViewList; when called twice it builds a second, separate set of views.
     */
    private void addCategoryView() {
        // 为每张轮播图创建ImageView并加入列表
        for (int i = 0; i < category.ban.size(); i++) {
            HotCategoryBan item = category.ban.get(i);
            if (item != null && !TextUtils.isEmpty(item.img)) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView iv = new ImageView(this);
                // The view id is the banner's index in category.ban, not its index in the view
                // list, because banners without an image are skipped.
                iv.setId(i);
                iv.setLayoutParams(lp);
                iv.setScaleType(ScaleType.CENTER_CROP);
                // The banner object is stored as the tag so the shared click handler can read it
                // back from the clicked view.
                iv.setTag(item);
                categoryTopBannerViewList.add(iv);
                // The default drawable shows until ImageLoader finishes loading the banner image.
                iv.setImageResource(R.drawable.img_default);
                ImageLoader.getInstance().displayImage(item.img, iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner is taken from the view's tag rather than from the loop, so
                        // each view opens its own banner.
                        HotCategoryBan item = (HotCategoryBan) v.getTag();
                        // The banner's url, title and share fields are passed to HtmlActivity as
                        // extras.
                        Intent intent = new Intent(SecondCategoryActivity.this,
                                HtmlActivity.class);
                        intent.putExtra("url", item.url);
                        intent.putExtra("title", item.title);
                        intent.putExtra("sImg", item.sImg);
                        intent.putExtra("sText", item.sText);
                        intent.putExtra("sTitle", item.sTitle);
                        intent.putExtra("iShare", item.iShare);
                        startActivity(intent);

                        // Records the banner click together with the banner url.
                        PVClick pvClick = new PVClick();
                        pvClick.setPtag("20381.89.1");
                        pvClick.setClickParams("activityURL=" + item.url);
                        PVClickAgent.onEvent(pvClick);
                    }
                });
            }

        }
    }

    /*
     * 类目顶部轮播图Adapter
     */
    private PagerAdapter categoryTopBannerPagerAdapter = new PagerAdapter() {

        // Detaches a page's view only when the list holds more than three views; with three or
        // fewer, a destroyed position can map to a view still on screen (with 3 views, positions 5
        // and 8 both use index 2), so it is left in place and instantiateItem moves it.
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            if (categoryTopBannerViewList.size() > 3) {
                container.removeView(categoryTopBannerViewList
                        .get(position % categoryTopBannerViewList.size()));
            }
        }

        // Maps a virtual position to a real view by taking the position modulo the list size; with
        // 4 views, position 30 uses index 2.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = categoryTopBannerViewList.get(position
                    % categoryTopBannerViewList.size());
            // A view can have only one parent, so a view still attached elsewhere is detached
            // before being added again.
            if (iv.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                viewGroup.removeView(iv);
            }

            ImageView imageView = categoryTopBannerViewList.get(position
                    % categoryTopBannerViewList.size());
            container.addView(imageView);
            // The view itself is returned as the page key, which is what isViewFromObject compares
            // against.
            return categoryTopBannerViewList.get(position
                    % categoryTopBannerViewList.size());
        }

        @Override
        public int getCount() {
            // Any non-empty list reports Integer.MAX_VALUE pages so the pager can keep scrolling
            // in one direction, with instantiateItem wrapping each position back into the list.
            return (categoryTopBannerViewList != null && categoryTopBannerViewList
                    .size() > 0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /*
     * 类目顶部轮播图页面改变监听
     */
    private ExtViewPager.OnPageChangeListener categoryTopBannerPageChangeListener = new ExtViewPager.OnPageChangeListener() {

        boolean isScroll = false;
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The last position and the scroll flag are recorded only while mScrollState is 1; in
            // other states the flag is cleared.
            if (category_banner_viewpager.mScrollState == 1) {
                lastPosition = position;
                isScroll = true;
            } else {
                isScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual page to an indicator dot with categoryCount, not the list size, so
            // with two doubled banners position 31 lights dot 1.
            category_page_indicator.setFocusIndex(position % categoryCount);
            // Saved so the next start item in addTopBanners is computed from the current page.
            categoryTopBannerCurrentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (isScroll) {
            }
        }

    };

    // ===========================================category
    private void initCategory() {
        // Eight or more sub-categories fill two rows, four to seven fill only the first row (with
        // 6, entries 0 to 3 are shown and 4 and 5 are not), and fewer than four hide the whole
        // section.
        if (category.sub != null && category.sub.size() > 0) {
            if (category.sub.size() >= 8) {
                initCategoryLine(second_category_line1, category.sub, 1);
                initCategoryLine(second_category_line2, category.sub, 2);
            } else if (category.sub.size() >= 4) {
                initCategoryLine(second_category_line1, category.sub, 1);
                second_category_line2.setVisibility(View.GONE);
            } else {
                second_category_layout.setVisibility(View.GONE);
            }
        } else {
            second_category_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the four tiles of one row from datas, reading index (row - 1) * 4 + i, so row 1 uses
     * entries 0 to 3 and row 2 uses 4 to 7; the caller must guarantee enough entries, and a null
     * entry leaves its tile untouched.
     */
    private void initCategoryLine(View view, ArrayList<HotCategorySub> datas,
            int row) {
        view.setVisibility(View.VISIBLE);

        // Icon width is the screen width minus 130 dp, split four ways; on a 1080 px screen where
        // dp2Px(130) is 390 px, that gives (1080 - 390) / 4 = 172 px.
        int imgW = (displayMetrics.widthPixels - dp2Px(130)) / 4;
        for (int i = 0; i < 4; i++) {
            int j = (row - 1) * 4 + i;
            final HotCategorySub sub = datas.get(j);
            if (sub != null) {
                View item = view.findViewById(categoryItems[i]);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击进入三级分类
                        ThirdCategoryActivity.launch(
                                SecondCategoryActivity.this, sub);

                        // The pvClick field is replaced with a fresh event on every click, so no
                        // parameters carry over from an earlier event.
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.89.2");
                        pvClick.setClickParams("keyword=" + sub.key);

                        PVClickAgent.onEvent(pvClick);
                    }
                });
                ImageView icon = (ImageView) item
                        .findViewById(R.id.second_category_line_item_pic_iv);
                // Width and height are written into the existing layout params before layout,
                // which makes the icon square.
                final LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = imgW;
                layoutParams.height = imgW;
                if (!TextUtils.isEmpty(sub.img)) {
                    ImageLoader.getInstance().displayImage(sub.img, icon);
                } else {
                    icon.setImageResource(R.drawable.img_default);
                }

                TextView title = (TextView) view.findViewById(categoryItems[i])
                        .findViewById(R.id.second_category_line_item_title_tv);
                if (!TextUtils.isEmpty(sub.name)) {
                    title.setText(sub.name);
                } else {
                    // Text is cleared explicitly when the name is empty, so the tile does not keep
                    // text from the layout.
                    title.setText("");
                }
            }
        }
    }

    // ===========================================shop
    private void initShop() {
        // Shows a horizontal strip with one tile per brand, or hides the section when there are no
        // brands.
        if (category != null && category.brd != null && category.brd.size() > 0) {
            second_category_shop_layout.setVisibility(View.VISIBLE);
            // Old tiles are removed first so a repeated call does not duplicate the strip.
            second_category_shop_ll.removeAllViews();

            // Tiles are sized so about 2.25 fit across the screen width minus 30 dp; on a 1080 px
            // screen where dp2Px(30) is 90, width = 990 / 2.25 = 440 px and height = 440 * 340 /
            // 260 = 575 px.
            int imgW = (int) ((displayMetrics.widthPixels - dp2Px(30)) / 2.25);
            int imgH = (int) (imgW * 340.0f / 260.0f);
            for (final HotCategoryBrd brd : category.brd) {
                View item = LayoutInflater.from(this).inflate(
                        R.layout.layout_second_category_shop_item, null);
                ImageView icon = (ImageView) item
                        .findViewById(R.id.second_category_shop_img_iv);
                final LayoutParams layoutParams = icon.getLayoutParams();
                layoutParams.width = imgW;
                layoutParams.height = imgH;
                if (!TextUtils.isEmpty(brd.bimg)) {
                    ImageLoader.getInstance().displayImage(brd.bimg, icon);
                } else {
                    icon.setImageResource(R.drawable.img_default);
                }
                // The tile container is 2 px larger than the image in each direction and sits 10
                // dp from the previous tile.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        imgW + 2, imgH + 2);
                lp.setMargins(dp2Px(10), 0, 0, 0);
                second_category_shop_ll.addView(item, lp);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brands without an id ignore the click, so no shop screen opens and no
                        // event is recorded.
                        if (!TextUtils.isEmpty(brd.bid)) {
                            ShopInfoActivity.startActivity(
                                    SecondCategoryActivity.this, brd.bid, "");

                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.89.3"); // 需要shop参数
                            pvClick.setClickParams("shop=" + brd.bid);

                            PVClickAgent.onEvent(pvClick);
                        }
                    }
                });
            }
        } else {
            second_category_shop_layout.setVisibility(View.GONE);
        }
    }

    // =========================================products
    private void requestProduct(boolean isBasic) {
        if (category != null && category.itm != null && category.itm.size() > 0) {
            second_category_product_layout.setVisibility(View.VISIBLE);
            HashMap<String, String> params = new HashMap<String, String>();
            // Joins the ids with commas and then drops the trailing one; ["11", "22"] becomes
            // "11,22". The non-empty check above keeps the substring end from going below 0.
            StringBuffer sb = new StringBuffer();
            for (String item : category.itm) {
                sb.append(item).append(",");
            }
            params.put("itemIds", sb.toString().substring(0, sb.length() - 1));
            String url = "";
            String tag = "";
            if (isBasic) {
                url = URLConstant.URL_COMMODITY; // 基础
                tag = REQUEST_PRODUCTS_FLAG;
            } else {
                url = URLConstant.URL_COMMODITY_SLOW; // 慢
                tag = REQUEST_PRODUCTS_SLOW_FLAG;
            }
            // This activity is passed as the callback, so the response comes back through
            // requestDidSuccess or requestDidFailed with the tag chosen here.
            JalvaDexRequest.get(this, this, tag, url, params, this, isBasic);
        } else {
            second_category_product_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Product rows for the list below the header; it reads productInfoList directly, so callers
     * must notify it after changing that list.
     */
    private BaseAdapter recommendProductAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return productInfoList != null ? productInfoList.size() : 0;
        }

        @Override
        public ProductBaseInfoObj getItem(int position) {
            return productInfoList != null ? productInfoList.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Product images are square at 0.2580645 of the screen width; on a 1080 px screen that
            // is 278 px.
            final int imgW = (int) (displayMetrics.widthPixels * 0.2580645f); // 设定图片大小
            final int imgH = imgW;
            ViewHolder viewHolder;
            // A ViewHolder stores the looked-up views on the row, so recycled rows skip
            // findViewById; the image size is set only on inflate because a recycled row keeps it.
            if (convertView == null) {
                convertView = LayoutInflater.from(SecondCategoryActivity.this)
                        .inflate(
                                R.layout.layout_second_category_product_item,
                                parent, false);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.second_category_products_img_iv);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.second_category_products_title_tv);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.second_category_products_price_new_tv);
                viewHolder.oldPrice = (TextView) convertView
                        .findViewById(R.id.second_category_products_price_old_tv);
                viewHolder.discount = (TextView) convertView
                        .findViewById(R.id.second_category_products_discount_tv);
                viewHolder.share = (ImageButton) convertView
                        .findViewById(R.id.second_category_products_share_tv);
                viewHolder.icon.getLayoutParams().width = imgW;
                viewHolder.icon.getLayoutParams().height = imgH;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ProductBaseInfoObj item = getItem(position);
            if (item != null) {
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    ImageLoader.getInstance().displayImage(item.imgUrl,
                            viewHolder.icon);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.img_default);
                }

                if (!TextUtils.isEmpty(item.title)) {
                    viewHolder.title.setText(item.title);
                } else {
                    viewHolder.title.setText("");
                }

                // The old price is drawn with a strike-through; setFlags replaces all paint flags,
                // so anti-aliasing is turned on again right after.
                viewHolder.oldPrice.setText("￥"
                        + FormatConversionTool.jalvadexPriceFormat(item.itemPrice));
                viewHolder.price.setText("￥"
                        + FormatConversionTool.jalvadexPriceFormat(item.resultPrice));
                viewHolder.oldPrice.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.oldPrice.getPaint().setAntiAlias(true);

                // 设置折扣值
                if (item.itemPrice != 0) {
                    float discount = 0;
                    if (item.itemPrice != 0) {
                        discount = 10.0f * item.resultPrice / item.itemPrice;
                    }
                    DecimalFormat df = new DecimalFormat("0.0");
                    String f = df.format(discount);
                    if ("10.0".equals(f)) {
                        viewHolder.discount.setVisibility(View.GONE);
                    } else {
                        viewHolder.discount.setVisibility(View.VISIBLE);
                    }
                    viewHolder.discount.setText(f + "折");
                } else {
                    viewHolder.discount.setText("--折");
                }

                // Listeners are set again on every bind so that recycled rows act on the item now
                // shown, not the one they were built for.
                viewHolder.share.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("share", "share click");
                        // Sharing runs only when the product has a url, and records the click with
                        // the product code.
                        if (!TextUtils.isEmpty(item.itemUrl)) {
                            share(item.title, item.imgUrl, item.itemUrl);

                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.89.5");
                            pvClick.setClickParams("sku=" + item.itemCode);

                            PVClickAgent.onEvent(pvClick);
                        }
                    }
                });
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("share", "share click");
                        // The product page opens only when a product code exists.
                        if (!TextUtils.isEmpty(item.itemCode)) {
                            ProductInfo12Activity.launch(
                                    SecondCategoryActivity.this, item.itemCode);

                            pvClick = null;
                            pvClick = new PVClick();
                            pvClick.setPtag("20381.89.4");
                            pvClick.setClickParams("sku=" + item.itemCode);

                            PVClickAgent.onEvent(pvClick);
                        }
                    }
                });
            }
            return convertView;
        }
    };

    /**
     * Holds one product row's views, stored as the row's tag by getView.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
        TextView oldPrice;
        TextView discount;
        ImageButton share;
    }

    // ===========================================content title
    private void initContentTitle() {
        // Section titles are filled only when at least two entries exist; entry 0 sets the brand
        // section and entry 1 the product section, and empty fields fall back to the default image
        // and fixed titles.
        if (category != null && category.sti != null && category.sti.size() >= 2) {
            HotCategoryTitle info1 = category.sti.get(0);
            if (info1 != null) {
                if (!TextUtils.isEmpty(info1.subimg)) {
                    ImageLoader.getInstance().displayImage(info1.subimg,
                            second_category_floor1_icon);
                } else {
                    second_category_floor1_icon
                            .setImageResource(R.drawable.img_default);
                }
                if (!TextUtils.isEmpty(info1.subtitle)) {
                    second_category_floor1_title.setText(info1.subtitle);
                } else {
                    second_category_floor1_title.setText("品牌推荐");
                }
            }
            HotCategoryTitle info2 = category.sti.get(1);
            if (info2 != null) {
                if (!TextUtils.isEmpty(info2.subimg)) {
                    ImageLoader.getInstance().displayImage(info2.subimg,
                            second_category_floor2_icon);
                } else {
                    second_category_floor2_icon
                            .setImageResource(R.drawable.img_default);
                }
                if (!TextUtils.isEmpty(info2.subtitle)) {
                    second_category_floor2_title.setText(info2.subtitle);
                } else {
                    second_category_floor2_title.setText("精选单品");
                }
            }
        }
    }

    /**
     * Left empty because the list's refresh mode is disabled in init.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Handles both product responses: errCode "0" with items replaces productInfoList and
     * refreshes the list; any other errCode shows the server's msg, if any, and hides the section.
     */
    @Override
    public void requestDidSuccess(String tag, JSONObject response) {
        super.requestDidSuccess(tag, response);
        String errCode = response.optString("errCode");

        if (REQUEST_PRODUCTS_FLAG.equals(tag)
                || REQUEST_PRODUCTS_SLOW_FLAG.equals(tag)) {
            if ("0".equals(errCode)) {
                ProductBaseInfoListObj productsList = BaseEntity
                        .createEntityFromJson(response,
                                ProductBaseInfoListObj.class);
                if (productsList != null && productsList.itemList != null
                        && productsList.itemList.size() > 0) {
                    // The list is cleared rather than appended to, so the slow response replaces
                    // the basic one instead of adding duplicate rows.
                    if (productInfoList == null) {
                        productInfoList = new ArrayList<ProductBaseInfoObj>();
                    } else {
                        productInfoList.clear();
                    }

                    second_category_product_layout.setVisibility(View.VISIBLE);
                    productInfoList.addAll(productsList.itemList);
                    recommendProductAdapter.notifyDataSetChanged();

                    // Only the basic response chains the slow request, so the slow response does
                    // not trigger itself again.
                    if (REQUEST_PRODUCTS_FLAG.equals(tag)) {
                        requestProduct(false);
                    }
                } else {
                    second_category_product_layout.setVisibility(View.GONE);
                }
            } else {
                String msg = response.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    showToastMessage(msg);
                }
                second_category_product_layout.setVisibility(View.GONE);
            }

            // Ends any running refresh for either product tag.
            list_search_result.onRefreshComplete();
        }
    };

    /**
     * Any failed request hides the product section, whichever tag it carries.
     */
    @Override
    public void requestDidFailed(String tag, Throwable error, int statusCode,
            String msg) {
        super.requestDidFailed(tag, error, statusCode, msg);

        second_category_product_layout.setVisibility(View.GONE);
        list_search_result.onRefreshComplete();
    };

    // ===========================================common
    private void share(String title, String imgUrl, String url) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("img", imgUrl);
        map.put("title", title);
        map.put("url", url);
        map.put("isProduct", true);
        JalvadexApplication.app.onekeyshowShare(map, this);
    }

    @Override
    public void onClick(View v) {

    };

    /**
     * Records a page load on each resume with the current launchType.
     */
    @Override
    protected void onResume() {
        super.onResume();

        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/subcategory.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);

        // After the first report a "new" launch becomes "back", so later resumes, such as
        // returning from a product page, are reported as "back".
        if ("new".equals(launchType)) {
            launchType = "back";
        }
    }
}
