/*
 * Builds the shopping-circle home screen: a scrolling list of posts whose header holds an
 * auto-cycling banner of hot activities, a grid of nearby shops and four category tabs, plus a
 * one-time overlay of recommended users to follow. onViewCreated starts three request chains that
 * share this fragment as the callback, and requestDidSuccess tells them apart by tag: the
 * nearby-shop list feeds a second store-count request, the post page feeds a second comment-info
 * request, and the hot-activity list feeds the banner. Posts are paged: each page is first
 * collected in tmpPageList, enriched with like and comment data, then moved into
 * shoppingCircleInfoList, which DataAdapter renders. Pull-down resets every list and the page
 * counter and re-runs the same three chains, while reaching the list end requests the next page
 * until an empty page marks everything loaded.
 */
package com.jd.jalvadex.shoppingcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.entity.HotActivity;
import com.jd.jalvadex.shoppingcircle.entity.LbsData;
import com.jd.jalvadex.shoppingcircle.entity.LikeUser;
import com.jd.jalvadex.shoppingcircle.entity.Relationship;
import com.jd.jalvadex.shoppingcircle.utils.ImageUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.ExtViewPager;
import com.jd.jalvadex.view.PageControlView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.view.ScaleImageView;
import com.jd.jalvadex.view.banner.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.thirdpart.pulltorefresh.PullToRefreshListView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCircleHomeFragment extends BaseFragment implements OnClickListener,
        OnLastItemVisibleListener, OnRefreshListener2<ListView>, OnItemClickListener {

    /**
     * Renders shoppingCircleInfoList; it reads the list directly, so notifyDataSetChanged must
     * follow any change to that list.
     */
    DataAdapter adapter;
    /**
     * Posts already shown, in load order; the newsId of its last entry is sent as the paging key
     * for the next page.
     */
    ArrayList<ShoppingCircleInfo> shoppingCircleInfoList = new ArrayList<ShoppingCircleInfo>();
    /**
     * Banner entries parsed from the hot-activity response; one ImageView is built per entry that
     * has an image URL.
     */
    private ArrayList<HotActivity> hotActivities = new ArrayList<HotActivity>();

    private View rootView;
    private PullToRefreshListView list_view;
    private ListView article_listview;

    private TextView tv_tab_1;
    private TextView tv_tab_2;
    private TextView tv_tab_3;
    private TextView tv_tab_4;

    private RelativeLayout parent_root_layout;

    /**
     * The afinal annotation names clickListener as this button's click handler, so no listener is
     * set on it in onCreateView.
     */
    @ViewInject(id = R.id.add_article_ibtn, click = "clickListener")
    private ImageButton add_article_ibtn;

    /**
     * Set once a post page comes back empty or without data; it stops onLastItemVisible from
     * asking for more until a pull-down refresh clears it.
     */
    private Boolean isAllLoaded = false;

    /**
     * Half-screen-square bitmap settings with a default article icon for loading and failure, e.g.
     * 540 by 540 pixels on a 1080-pixel-wide screen.
     */
    BitmapDisplayConfig displayConfig;

    // 标志帖子尾部的view
    ViewGroup footer;
    // 标志帖子头部的view
    private View listHeader;

    /**
     * Holds the page currently being fetched between the post-list response and the comment-info
     * response; it is only moved into shoppingCircleInfoList once that second response arrives.
     */
    ArrayList<ShoppingCircleInfo> tmpPageList = new ArrayList<ShoppingCircleInfo>();
    /**
     * One-based page number sent with each post request; it advances when the comment-info
     * response for that page arrives, and pull-down resets it to 1.
     */
    private Integer pageNum = 1;

    //LBS location info
    private LinkedHashMap<String, LbsData> lbsDatas = new LinkedHashMap<String, LbsData>();
    /**
     * Header container of the nearby-shop grid; its size is set from the screen width in
     * onViewCreated.
     */
    private LinearLayout ll_nearly_area;

    /**
     * Image loader with its own cache, used for banner images, nearby-shop images,
     * recommended-user avatars and post pictures.
     */
    private ImageFetcher mImageFetcher;

    // 轮播banner
    private AutoScrollViewPager shopping_cirlce_banner_view_pager;
    /**
     * Dot indicator under the banner; it is given the real banner count, not the possibly doubled
     * number of views.
     */
    private PageControlView shopping_circle_indicator = null;
    /**
     * Views handed out by pagerAdapter; the pager position is mapped onto this list with a modulo,
     * so its size is the cycle length.
     */
    private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
    /**
     * Pager position from which the banner resumes after a rebuild; it starts at 30 so there are
     * pages on both sides, and onPageSelected keeps it at the last shown position.
     */
    private int viewPagerStartItem = 30;
    /**
     * Number of distinct banners, taken before the list may be doubled; onPageSelected uses it to
     * pick the indicator dot.
     */
    private int bannerCount;
    /**
     * Request code for the login screen; onActivityResult opens the photo picker when it returns
     * with a token present.
     */
    private static final int LOGIN_REQUEST_CODE = 10102;

    /**
     * Builds the list, attaches the header and loading footer, sizes and configures the banner,
     * wires the tabs and nearby-shop cells, and prepares image loaders; data requests start later
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host activity's root layout, looked up here so showRecommonRelationship can add its
        // full-screen overlay on top of everything.
        parent_root_layout = (RelativeLayout) getActivity().findViewById(R.id.root_layout);
        rootView = inflater.inflate(R.layout.fragment_shopping_circle_home, container, false);
        list_view = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // A transparent selector keeps rows from showing the default pressed highlight.
        list_view.getRefreshableView().setSelector(R.drawable.transparent);
        list_view.setOnLastItemVisibleListener(this);
        list_view.setOnRefreshListener(this);
        list_view.setOnItemClickListener(this);
        listHeader = View.inflate(getActivity(), R.layout.layout_circle_home_list_header, null);
        footer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_loading, null);
        // Header and footer are added before setAdapter further down, so they take part in the
        // list from the start.
        list_view.getRefreshableView().addHeaderView(listHeader);
        list_view.getRefreshableView().addFooterView(footer);
        // The inner ListView; the banner's page listener uses it to stop the list from taking over
        // horizontal drags.
        article_listview = list_view.getRefreshableView();

        ViewGroup.LayoutParams viewParams = null;
        // 加载顶部轮播banner
        shopping_cirlce_banner_view_pager = (AutoScrollViewPager) listHeader
                .findViewById(R.id.shopping_circle_auto_scroll_viewpager);
        shopping_circle_indicator = (PageControlView) listHeader
                .findViewById(R.id.shopping_circle_indicator);
        // The banner fills the screen width, e.g. 1080 pixels wide gives 360 pixels high.
        viewParams = shopping_cirlce_banner_view_pager.getLayoutParams();
        viewParams.width = DisplayTool.getScreenWidth(getActivity());
        // 宽高比为3:1
        viewParams.height = viewParams.width / 3;
        shopping_cirlce_banner_view_pager.setLayoutParams(viewParams);
        shopping_cirlce_banner_view_pager.setAdapter(pagerAdapter);
        shopping_cirlce_banner_view_pager.setOnPageChangeListener(pageChangeListener);
        // Auto-scroll every three seconds with cycling on; setBanner and onResume turn cycling off
        // again when there is one banner or none.
        shopping_cirlce_banner_view_pager.setInterval(3 * 1000);
        shopping_cirlce_banner_view_pager.setAutoScrollDurationFactor(10);
        shopping_cirlce_banner_view_pager.setCycle(true);

        adapter = new DataAdapter();
        list_view.setAdapter(adapter);

        tv_tab_1 = (TextView) listHeader.findViewById(R.id.tv_tab_1);
        tv_tab_2 = (TextView) listHeader.findViewById(R.id.tv_tab_2);
        tv_tab_3 = (TextView) listHeader.findViewById(R.id.tv_tab_3);
        tv_tab_4 = (TextView) listHeader.findViewById(R.id.tv_tab_4);
        // All four tabs share onClick, which maps the tab id to a category number.
        tv_tab_1.setOnClickListener(this);
        tv_tab_2.setOnClickListener(this);
        tv_tab_3.setOnClickListener(this);
        tv_tab_4.setOnClickListener(this);

        ll_nearly_area = (LinearLayout) listHeader.findViewById(R.id.ll_nearly_area);
        View ll_nearly_shop_1= listHeader.findViewById(R.id.ll_nearly_shop_1);
        View ll_nearly_shop_2 = listHeader.findViewById(R.id.ll_nearly_shop_2);
        View ll_nearly_shop_3 = listHeader.findViewById(R.id.ll_nearly_shop_3);
        View ll_nearly_shop_4 = listHeader.findViewById(R.id.ll_nearly_shop_4);
        // One listener for the four nearby-shop cells; each cell's tag is the shop key put there
        // by updateUI_LBS_Background, and is null until that has run.
        OnClickListener listener=new OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag=(String)v.getTag();
                pvClick = null;
                pvClick = new PVClick();
                // Logs the tap with the cell's tag before navigating.
                pvClick.setPtag("20381.82.7");
                pvClick.setClickParams("shop="+tag);
                PVClickAgent.onEvent(pvClick);

                double lan = 0.0;
                double lat = 0.0;
                String lanStr = JalvaDexRequest.getParamsValueByKey("longitude");
                String latStr = JalvaDexRequest.getParamsValueByKey("latitude");
                // Coordinates come from the shared request parameters; if either is missing or not
                // a number both stay at 0.0 or only the first is set, and the launch still goes
                // ahead.
                try {
                    lan = Double.parseDouble(lanStr);
                    lat = Double.parseDouble(latStr);
                } catch (Exception e) {
                }
                String cateName = "";
                String shopLogo = "";
                // Name and logo come from the parsed nearby-shop data for this key; they stay
                // empty if the key is not found.
                if(lbsDatas.containsKey(tag)){
                    cateName = lbsDatas.get(tag).name;
                    shopLogo = lbsDatas.get(tag).img;
                }
                // The fourth cell opens the full nearby list instead of a single shop's list.
                if(v.getId()==R.id.ll_nearly_shop_4){
                    ShoppingCircleShopMoreListActivity.launch(getActivity(),lan,lat,false,"");
                }else{
                     ShoppingCircleShopListActivity.launch(getActivity(),lan,lat,tag,cateName,shopLogo);
                }

            }
        };
        ll_nearly_shop_1.setOnClickListener(listener);
        ll_nearly_shop_2.setOnClickListener(listener);
        ll_nearly_shop_3.setOnClickListener(listener);
        ll_nearly_shop_4.setOnClickListener(listener);

        displayConfig = new BitmapDisplayConfig();
        displayConfig.setAnimation(null);
        displayConfig.setAnimationType(1);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division already truncates, so for an odd width such as 1081 the result is 540.
        int clipedWidth = (int) Math.floor((metrics.widthPixels) / 2);
        displayConfig.setBitmapHeight(clipedWidth);
        displayConfig.setBitmapWidth(clipedWidth);

        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_default_icon_article);
        Bitmap failBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_default_icon_article);
        displayConfig.setLoadingBitmap(loadBitmap);
        displayConfig.setLoadfailBitmap(failBitmap);

        // 圈贴图片
        mImageFetcher = new ImageFetcher(getActivity(), 100);
        mImageFetcher.setLoadingImage(R.drawable.img_default_9);
        mImageFetcher.setFailedImage(R.drawable.img_default_9);
        mImageFetcher.setImageCache(new ImageCache(getActivity(), "com.jd.jalvadex"));
        // The recommendation overlay is fetched only while this preference is still true;
        // showRecommonRelationship sets it to false once the overlay has been shown.
        boolean showRecommonRelationship = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getBoolean("show_shoppingcircle_relationship_dialog", true);
        if (showRecommonRelationship) {
            getRecommonRelationship();
        }
        return rootView;
    }

    /**
     * Users returned by the recommendation request; attention_iv tags hold indexes into this list.
     */
    List<Relationship> relationships;

    /**
     * Asks for four recommended users; the answer arrives in requestDidSuccess under the tag
     * "getRecommonRelationship", where ignoreLoginStatus is reset.
     */
    private void getRecommonRelationship() {
        ignoreLoginStatus = true;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("count", "4");
        JalvaDexRequest.get(getActivity(), this, "getRecommonRelationship",
                "http://halo.shop.example/user/getLink.action", paramsMap, this, false);
    }

    /**
     * Full-screen overlay added to the activity's root layout; every dismiss path only hides it,
     * it is never removed.
     */
    private View recommonRelationshipView;
    /**
     * Holds one row per recommended user, each followed by a one-pixel divider; response handlers
     * find rows by their wid tag.
     */
    LinearLayout relationship_container_layout;

    /**
     * Shows the overlay at most once per install, writing the preference before anything is
     * inflated so the overlay is not offered again even if the rest fails.
     */
    private void showRecommonRelationship() {
        if (relationships == null || relationships.size() == 0)
            return;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean("show_shoppingcircle_relationship_dialog", false).commit();
        recommonRelationshipView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_shopping_circle_recommon_relationship, null);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        parent_root_layout.addView(recommonRelationshipView, vp);
        // Tapping the dimmed outer area dismisses the overlay.
        recommonRelationshipView.findViewById(R.id.container_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        recommonRelationshipView.setVisibility(View.GONE);
                    }
                });
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // inner panel are consumed there and do not reach the outer area's dismiss handler.
        recommonRelationshipView.findViewById(R.id.container_layout2).setOnClickListener(null);
        recommonRelationshipView.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        recommonRelationshipView.setVisibility(View.GONE);
                    }
                });
        // Confirm only hides the overlay too; following is done per user through the attention
        // icons.
        recommonRelationshipView.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        recommonRelationshipView.setVisibility(View.GONE);
                    }
                });
        relationship_container_layout = (LinearLayout) recommonRelationshipView
                .findViewById(R.id.relationship_container_layout);
        for (Relationship rel : relationships) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.cell_shoppingcircle_recommon_relationship, null);
            // The row is tagged with the user's wid so the addAttention and requestIsFans
            // responses can find it again.
            view.setTag(rel.wid);
            mImageFetcher.loadImage(rel.head,
                    (RoundCornerImageView) view.findViewById(R.id.user_avatar_iv));
            ((TextView) view.findViewById(R.id.user_name_txt)).setText(rel.nickname);
            ImageView attention_iv = (ImageView) view.findViewById(R.id.attention_iv);
            // The icon carries the user's list index; indexOf returns the first equal entry, so
            // equal relationships would share an index.
            attention_iv.setTag(relationships.indexOf(rel));
            attention_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Follows the tapped user as the local user; the request tag carries the wid
                    // so the response can mark the right row.
                    Relationship relationship = relationships.get(Integer.parseInt(arg0.getTag()
                            .toString()));
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("uin", relationship.wid);
                    paramsMap.put("fansUin", JalvadexApplication.app.getLocalUin());
                    paramsMap.put("json", "true");
                    JalvaDexRequest.get(getActivity(), ShoppingCircleHomeFragment.this,
                            "addAttention" + relationship.wid,
                            "http://gouwu.shop.example/app/attention/add", paramsMap,
                            ShoppingCircleHomeFragment.this, false);
                }

            });
            // Each row also asks whether the local user already follows this user, so
            // already-followed rows are marked once the answer arrives.
            requestIsFans(rel.wid);
            relationship_container_layout.addView(view);
            // A one-pixel divider indented 20dp from the left goes after every row.
            TextView line = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(DisplayTool.dp2px(getActivity(), 20), 0, 0, 0);
            line.setLayoutParams(lp);
            line.setBackgroundResource(R.color.separate_line);
            relationship_container_layout.addView(line);
        }
        // Drops the divider after the last row, so with three users the container ends with three
        // rows and two dividers.
        if (relationship_container_layout.getChildCount() > 0) {
            relationship_container_layout.removeViewAt(relationship_container_layout.getChildCount() - 1);
        }
    }

    /**
     * Asks whether the local user already follows uin; the tag "requestIsFans" plus the uin lets
     * requestDidSuccess update the matching row.
     */
    private void requestIsFans(String uin) {
        Map<String, String> tmpParamsMap = new HashMap<String, String>();
        tmpParamsMap.put("uin", uin);
        tmpParamsMap.put("fansUin", JalvadexApplication.app.getLocalUin());
        tmpParamsMap.put("json", "true");
        JalvaDexRequest.get(getActivity(), ShoppingCircleHomeFragment.this, "requestIsFans" + uin,
                "http://gouwu.shop.example/app/fans/isFans", tmpParamsMap,
                ShoppingCircleHomeFragment.this, false);
    }

    /***
     * 布置轮转banner
     */
    private void setBanner() {
        // Clears old views only when there are new entries; with none, the hot-activity section is
        // hidden and the old views stay in the list.
        if (hotActivities.size() > 0)
            imageViewList.clear();
        else
            listHeader.findViewById(R.id.ll_hot_activity).setVisibility(View.GONE);
        addBannerView();
        bannerCount = imageViewList.size();
        // With exactly two banners the views are built a second time, giving a,b,a,b, so three
        // neighbouring pager positions never need the same ImageView at once; bannerCount stays 2
        // for the indicator.
        boolean isJustTwoPage = bannerCount == 2;
        if (isJustTwoPage) {
            addBannerView();
        }
        pagerAdapter.notifyDataSetChanged();

        // With views present the indicator shows and auto-scroll is stopped before being restarted
        // after a short delay.
        if (imageViewList.size() > 0) {
            shopping_circle_indicator.setCount(bannerCount);
            shopping_circle_indicator.setVisibility(View.VISIBLE);
            shopping_cirlce_banner_view_pager.stopAutoScroll();
            if (imageViewList.size() > 1) {
                shopping_cirlce_banner_view_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rounds the saved position down to a whole cycle and adds size minus 2,
                        // e.g. start 30 with four views gives 28 + 2 = 30, and with three views 30
                        // + 1 = 31, both pointing at list index size minus 2 before the two
                        // scrollOnce calls.
                        int currentItem = viewPagerStartItem - viewPagerStartItem % imageViewList.size()
                                + imageViewList.size() - 2;
                        shopping_cirlce_banner_view_pager.setCurrentItem(currentItem, false);
                        shopping_cirlce_banner_view_pager.setScrooll(true);
                        shopping_cirlce_banner_view_pager.scrollOnce();
                        shopping_cirlce_banner_view_pager.scrollOnce();
                        shopping_cirlce_banner_view_pager.startAutoScroll();
                    }
                }, 200);
            } else {
                // A single banner stays visible but does not cycle or scroll, and its indicator is
                // hidden.
                if (imageViewList.size() == 1) {
                    shopping_cirlce_banner_view_pager.setVisibility(View.VISIBLE);
                } else {
                    shopping_cirlce_banner_view_pager.setVisibility(View.GONE);
                }
                shopping_circle_indicator.setVisibility(View.GONE);
                shopping_cirlce_banner_view_pager.setScrooll(false);
                shopping_cirlce_banner_view_pager.setCycle(false);
            }
        } else {
            shopping_circle_indicator.setVisibility(View.GONE);
            shopping_cirlce_banner_view_pager.setScrooll(false);
            shopping_cirlce_banner_view_pager.setCycle(false);
            shopping_cirlce_banner_view_pager.stopAutoScroll();
        }
    }

    /***
     * 在生成ViewPager中的图片的时候放到imageViewList中，让PagerAdapter管理。
     */
    private void addBannerView() {
        // The margin params below are built for each entry but never attached to the ImageView.
        int top = 4;
        for (int i = 0; i < hotActivities.size(); i++) {
            HotActivity bannerEntity = hotActivities.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(4, top, 4, 4);
            // Entries without an image URL are skipped, so the view count can be lower than the
            // entry count.
            if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.img)) {
                ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                ImageView imageView = new ImageView(getActivity());
                imageView.setId(i);
                imageView.setLayoutParams(vp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The entry is stored as the view's tag so the shared click handler can read its
                // URL and title.
                imageView.setTag(bannerEntity);
                imageViewList.add(imageView);
                mImageFetcher.loadImage(bannerEntity.img, imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the activity URL, then opens it in the in-app web page with the
                        // entry's title.
                        HotActivity be = (HotActivity) view.getTag();
                        pvClick = null;
                        pvClick = new PVClick();
                        pvClick.setPtag("20381.82.8");
                        pvClick.setClickParams("activityURL="+be.url);
                        PVClickAgent.onEvent(pvClick);

                        HtmlActivity.launch(getActivity(), be.url, be.title);
                    }
                });
            }
        }
    }

    /**
     * Sizes the nearby-shop grid, starts the three data request chains, and wires the guide image
     * that HomeActivity shows on first use of the add-post button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = ll_nearly_area.getLayoutParams();
        // The grid is the screen width minus 20dp, with height at three quarters of that, e.g.
        // 1020 pixels wide gives 765 pixels high.
        int w=DisplayTool.getScreenWidth(getActivity())-DisplayTool.dp2px(getActivity(),20);
        params.width=w;
        params.height=(int) (w*4.5/6);
        ll_nearly_area.setLayoutParams(params);
        getLBS_Info();
        getHotActivity();
        // "0" is the category value sent for the home list; pull-down and end-of-list loading use
        // the same value.
        getArticleData("0");
        ((HomeActivity)getActivity()).shoppingcircle_guide_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the guide also clears its preference, so later taps on the add-post
                // button skip straight to the login check.
                v.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit()
                .putBoolean("show_shoppingcircle_guide", false).commit();
                // An empty app token means not logged in: login is opened first and
                // onActivityResult continues to the picker.
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                    BaseLoginActivity.startLoginActivityForResult(getActivity(), LOGIN_REQUEST_CODE,
                            "");
                } else {
                    MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shopping_cirlce_banner_view_pager != null)
            shopping_cirlce_banner_view_pager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/buycircle.htm");
        // Reports a page view each time the fragment resumes, with the launch type as a parameter.
        pvClick.setPageParams("launchType="+launchType);
        PVClickAgent.onPageLoad(pvClick);
        if (shopping_cirlce_banner_view_pager != null) {
            if (imageViewList != null && imageViewList.size() > 1) {
                // The 200 ms delay matches the one used in setBanner before auto-scroll is
                // started.
                shopping_cirlce_banner_view_pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shopping_cirlce_banner_view_pager.setCycle(true);
                        shopping_cirlce_banner_view_pager.setScrooll(true);
                        shopping_cirlce_banner_view_pager.startAutoScroll();
                    }
                }, 200);
            } else {
                shopping_cirlce_banner_view_pager.setCycle(false);
                shopping_cirlce_banner_view_pager.setScrooll(false);
                shopping_cirlce_banner_view_pager.stopAutoScroll();
            }
        }
    }

    private static final int ADD_PHOTO_REQUEST_CODE = 10101;

    /**
     * Handles the add-post button: on first use it shows the guide, otherwise it requires a login
     * token before opening the photo picker; only the path that reaches the picker is logged.
     */
    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.add_article_ibtn:
            boolean showGuide = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_shoppingcircle_guide", true);
            if(showGuide){
                ((HomeActivity)getActivity()).shoppingcircle_guide_iv.setVisibility(View.VISIBLE);
            }else{
                if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
                    BaseLoginActivity.startLoginActivityForResult(getActivity(), LOGIN_REQUEST_CODE,
                            "");
                } else {
                    MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
                    pvClick = null;
                    pvClick = new PVClick();
                    pvClick.setPtag("20381.82.14");
                    PVClickAgent.onEvent(pvClick);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the hot-activity list with GBK decoding; the response arrives under the tag
     * "HOT_ACTIVITY_PPMS".
     */
    private void getHotActivity() {
        String url = "http://www.shop.example/sinclude/app_buycircle_index_hot.js";
        JalvaDexRequest.get(getActivity(), this, "HOT_ACTIVITY_PPMS", url, this, true, "GBK");
    }

    /**
     * Fetches the nearby-shop list with GBK decoding; the response arrives under the tag
     * "LBS_PPMS" and fills lbsDatas.
     */
    private void getLBS_Info() {
        String url = "http://www.shop.example/sinclude/app_buycircle_index_around.js";
        JalvaDexRequest.get(getActivity(), this, "LBS_PPMS", url, this, true, "GBK");
    }

    /**
     * Second step of the nearby-shop chain: sends every stored shop key to get store counts,
     * answered under the tag "LBS".
     */
    private void getLBS_Data() {
        String url = "http://app.shop.example/api/wxdlbs/findStoreCountByUin.xhtml";
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuffer uinList = new StringBuffer();
        int index = 0;
        Collection<LbsData> values = lbsDatas.values();
        // Joins the keys in insertion order with dashes and no trailing dash, e.g. keys 111, 222
        // and 333 give "111-222-333".
        for (LbsData data : values) {
            uinList.append(data.qq);
            if (index < lbsDatas.values().size() - 1) {
                uinList.append("-");
            }
            index++;
        }
        params.put("uinList", uinList.toString());
        JalvaDexRequest.get(getActivity(), this, "LBS", url, params, this, true);
    }

    /***
     * 
     * @param categoryValue
     *            分类值
     */
    private void getArticleData(String categoryValue) {
        if (pageNum > 1)
            addFooter();
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            // The stored token is URL-decoded before being sent; if it is missing the result
            // depends on how URLDecoder treats it.
            paramsMap.put(
                    "token",
                    URLDecoder.decode(JalvaDexRequest.getParamsValueByKey("appToken"), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramsMap.put("source", "1");
        paramsMap.put("isPersonal", "0");
        paramsMap.put("orderField", "1");
        paramsMap.put("categoryValue", categoryValue);
        paramsMap.put("pageSize", "10");
        paramsMap.put("pageNum", "" + pageNum);// 页码
        paramsMap.put("isJsonp", "0");
        // After the first page, the newsId of the last shown post goes along as a key next to the
        // page number.
        if (shoppingCircleInfoList != null && shoppingCircleInfoList.size() > 0) {
            paramsMap.put("key", shoppingCircleInfoList.get(shoppingCircleInfoList.size() - 1).newsId);
        }
        JalvaDexRequest.get(getActivity(), this, "article_list",
                "http://gouwu.shop.example/news/list", paramsMap, this, false);
    }

    /**
     * Second step of the post chain: asks for like and comment data for every post in tmpPageList,
     * answered under the tag "article_info".
     */
    private void getArticleCommentInfo() {
        StringBuffer itemids = new StringBuffer();
        for (int i = 0; i < tmpPageList.size(); i++) {
            ShoppingCircleInfo shoppingCircleInfo = tmpPageList.get(i);
            // Each item is newsId and uin joined by a pipe, and items are separated by commas,
            // e.g. "n1|u1,n2|u2".
            itemids.append(shoppingCircleInfo.newsId).append("|").append(shoppingCircleInfo.uin);
            if (i < tmpPageList.size() - 1) {
                itemids.append(",");
            }
        }
        String url = "http://halo.shop.example/shoparo/getCommneListinfo.action";
        AjaxParams params = new AjaxParams();
        params.put("itemids", itemids.toString());
        params.put("itemtype", "1");

        JalvaDexRequest.post(getActivity(), this, "article_info", url, params, this, false);
    }

    /**
     * Rebuilds the banner only when entries were parsed; an empty list leaves the current banner
     * in place.
     */
    private void updateUI_HotActivity() {
        if (hotActivities == null || hotActivities.size() == 0) {
            return;
        } else {
            setBanner();
        }
    }

    /**
     * Fills the nearby-shop cells' icons, backgrounds and tags in the map's insertion order; it
     * returns false only when the first shop has no usable key, which stops the store-count
     * request.
     */
    private boolean updateUI_LBS_Background() {
        // Fewer than three shops leaves the cells untouched, yet the method still returns true and
        // the count request is still sent.
        if (lbsDatas.size() >= 3) {
            View ll_nearly_shop_1 = listHeader.findViewById(R.id.ll_nearly_shop_1);
            View ll_nearly_shop_2 = listHeader.findViewById(R.id.ll_nearly_shop_2);
            View ll_nearly_shop_3 = listHeader.findViewById(R.id.ll_nearly_shop_3);
            View ll_nearly_shop_4 = listHeader.findViewById(R.id.ll_nearly_shop_4);
            int index = 0;
            Collection<LbsData> values = lbsDatas.values();
            for (LbsData data : values) {
                if (index == 0) {
                    // An empty or "0" key on the first shop hides the whole nearby-shop area.
                    if (TextUtils.isEmpty(data.qq) || data.qq.equals("0")) {
                        listHeader.findViewById(R.id.ll_nearly_shop_area).setVisibility(View.GONE);
                        return false;
                    }else{
                        listHeader.findViewById(R.id.ll_nearly_shop_area).setVisibility(View.VISIBLE);
                    }
                    View view = listHeader.findViewById(R.id.iv_nearly_shop_1);
                    mImageFetcher.loadImage(data.img, view, false);
                    view=listHeader.findViewById(R.id.wshop_group_iv1);
                    mImageFetcher.loadImage(data.bkimg, view, false);
                    // The cell's tag is the shop key that the shared cell listener reads on tap.
                    ll_nearly_shop_1.setTag(data.qq);
                } else if (index == 1) {
                    View view = listHeader.findViewById(R.id.iv_nearly_shop_2);
                    mImageFetcher.loadImage(data.img, view, false);
                    view=listHeader.findViewById(R.id.wshop_group_iv2);
                    mImageFetcher.loadImage(data.bkimg, view, false);
                    ll_nearly_shop_2.setTag(data.qq);
                } else if (index == 2) {
                    View view=listHeader.findViewById(R.id.wshop_group_iv3);
                    mImageFetcher.loadImage(data.bkimg, view, false);
                    ll_nearly_shop_3.setTag(data.qq);
                } else if (lbsDatas.size() > 3) {
                    if (index == 3) {
                        View view=listHeader.findViewById(R.id.wshop_group_iv4);
                        mImageFetcher.loadImage(data.bkimg, view, false);
                        ll_nearly_shop_4.setTag(data.qq);
                    }
                }
                index++;
            }
        }
        return true;
    }
    /**
     * Fills names and store counts for the first three shops after the count response; if a shop
     * has no icon image its store logo is loaded into the icon instead.
     */
    private void updateUI_LBS_Data() {
        if (lbsDatas.size() >= 3) {
            // 只显示前3个
            int index = 0;
            Collection<LbsData> values = lbsDatas.values();
            for (LbsData data : values) {
                if (index == 0) {
                    if (TextUtils.isEmpty(data.img)) {
                        View view = listHeader.findViewById(R.id.iv_nearly_shop_1);
                        mImageFetcher.loadImage(data.storeLogo, view, false);
                    }
                    TextView tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_name_1);
                    tv.setText(data.name);
                    tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_count_1);
                    tv.setText(data.storeCount + "家微店");

                } else if (index == 1) {
                    if (TextUtils.isEmpty(data.img)) {
                        View view = listHeader.findViewById(R.id.iv_nearly_shop_2);
                        mImageFetcher.loadImage(data.storeLogo, view, false);
                    }
                    TextView tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_name_2);
                    tv.setText(data.name);
                    tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_count_2);
                    tv.setText(data.storeCount + "家微店");

                } else if (index == 2) {
                    if (TextUtils.isEmpty(data.img)) {
                        View view = listHeader.findViewById(R.id.iv_nearly_shop_3);
                        mImageFetcher.loadImage(data.storeLogo, view, false);
                    }
                    TextView tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_name_3);
                    tv.setText(data.name);
                    tv = (TextView) listHeader.findViewById(R.id.tv_nearly_shop_count_3);
                    tv.setText(data.storeCount + "家微店");
                }
                index++;
            }
        }
    }

    @Override
    public void requestDidSuccess(String tag, JSONObject response) {
        super.requestDidSuccess(tag, response);
        if (tag.equals("LBS_PPMS")) {
            JSONArray array = response.optJSONArray("around");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.optJSONObject(i);
                    LbsData lbsData = BaseEntity.createEntityFromJson(jobj, LbsData.class);
                    // Shops are keyed by their key field, so a repeated key replaces the earlier
                    // entry's data but keeps its original position in the order.
                    lbsDatas.put(lbsData.qq, lbsData);
                }
                if(updateUI_LBS_Background()){
                    getLBS_Data();
                }

            }
        } else if (tag.equals("LBS")) {
            JSONArray array = response.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.optJSONObject(i);
                    // Count rows are matched back by their "uin" field; rows for unknown keys are
                    // ignored.
                    LbsData data = lbsDatas.get(jobj.optString("uin"));
                    if (data != null) {
                        BaseEntity.appendDataToEntityFromJson(jobj, data);
                    }
                }
                updateUI_LBS_Data();
            }
        } else if (tag.equals("article_list")) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("newsInfoList");
                // A non-empty page is buffered and then enriched; an empty page or a missing data
                // object removes the footer and marks the list fully loaded.
                if (array != null && array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jobj = array.optJSONObject(i);
                        ShoppingCircleInfo shoppingCircleInfo = BaseEntity.createEntityFromJson(jobj,
                                ShoppingCircleInfo.class);
                        tmpPageList.add(shoppingCircleInfo);
                    }
                    getArticleCommentInfo();
                } else {
                    list_view.getRefreshableView().removeFooterView(footer);
                    isAllLoaded = true;
                }
            } else {
                list_view.getRefreshableView().removeFooterView(footer);
                isAllLoaded = true;
            }
        } else if (tag.equals("article_info")) {
            // The page number advances as soon as the comment-info response arrives, before its
            // data is checked.
            list_view.onRefreshComplete();
            pageNum++;
            JSONObject data = response.optJSONObject("data");
            if (data == null)
                return;
            for (ShoppingCircleInfo shoppingCircleInfo : tmpPageList) {
                // Like and comment data is keyed by newsId; posts with no entry are added without
                // that data.
                JSONObject jobj = data.optJSONObject(shoppingCircleInfo.newsId);
                if (jobj != null)
                    BaseEntity.appendDataToEntityFromJson(jobj, shoppingCircleInfo);
            }
            // Only now do the buffered posts join the shown list, and the buffer is emptied for
            // the next page.
            shoppingCircleInfoList.addAll(tmpPageList);
            tmpPageList.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else if (tag.equals("HOT_ACTIVITY_PPMS")) {
            JSONArray array = response.optJSONArray("hots");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.optJSONObject(i);
                    HotActivity hotActivity = BaseEntity.createEntityFromJson(jobj,
                            HotActivity.class);
                    // Entries are appended, not replaced; pull-down refresh clears the list before
                    // fetching again.
                    hotActivities.add(hotActivity);
                }
                updateUI_HotActivity();
                listHeader.findViewById(R.id.ll_hot_activity).setVisibility(View.VISIBLE);
            } else {
                listHeader.findViewById(R.id.ll_hot_activity).setVisibility(View.GONE);
            }
        } else if ("getRecommonRelationship".equals(tag) && response.has("errCode")
                && response.optInt("errCode") == 0) {
            ignoreLoginStatus = false;
            try {
                relationships = BaseEntity.getListByReflect(response, "data", Relationship.class);
                if (relationships != null && relationships.size() > 0)
                    showRecommonRelationship();
            } catch (JSONException e) {
            }
        }
        if (tag.startsWith("addAttention")) {
            // The wid is recovered by stripping the tag prefix and compared with each row's tag;
            // dividers carry no tag and are skipped.
            String pwd = tag.replace("addAttention", "");
            if (response.has("code") && response.optInt("code") == 0) {
                // 添加关注成功
                for (int i = 0; i < relationship_container_layout.getChildCount(); i++) {
                    View view = relationship_container_layout.getChildAt(i);
                    if (view.getTag() != null && pwd.equals(view.getTag().toString())) {
                        ImageView attention_iv = (ImageView) view.findViewById(R.id.attention_iv);
                        // A followed user's icon switches to the followed image and stops
                        // responding to taps.
                        attention_iv.setImageResource(R.drawable.shopping_circle_attentioned_bg);
                        attention_iv.setOnClickListener(null);
                        attention_iv.setClickable(false);
                    }
                }
                ((BaseActivity) getActivity()).toast("已关注");
            } else {
                // 添加失败
                ((BaseActivity) getActivity()).toast("添加关注失败!" + response.optString("result"));
            }
        }
        if (tag.startsWith("requestIsFans")) {
            String pwd = tag.replace("requestIsFans", "");
            // A code of 0 with data true marks the row as already followed, in the same way as a
            // successful follow.
            if (response.has("code") && response.optInt("code") == 0) {
                boolean tagin = response.optBoolean("data");
                for (int i = 0; i < relationship_container_layout.getChildCount(); i++) {
                    View view = relationship_container_layout.getChildAt(i);
                    if (view.getTag() != null && pwd.equals(view.getTag().toString())) {
                        if (tagin) {
                            ImageView attention_iv = (ImageView) view
                                    .findViewById(R.id.attention_iv);
                            attention_iv.setImageResource(R.drawable.shopping_circle_attentioned_bg);
                            attention_iv.setOnClickListener(null);
                            attention_iv.setClickable(false);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int statusCode, String strMsg) {
        super.requestDidFailed(tag, error, statusCode, strMsg);
        list_view.onRefreshComplete();
        if ("article_info".equals(tag))
            tmpPageList.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK are handled.
        if (Activity.RESULT_OK == resultCode) {// 点页面"取消"按钮时候不再往下执行了
            switch (requestCode) {
                case ADD_PHOTO_REQUEST_CODE: {
                    // A missing result intent is treated as an empty photo string and a count of
                    // zero.
                    String photos = data == null ? "" : data.getStringExtra("photos");
                    int photoCount = data == null ? 0 : data.getIntExtra("photoCount", 0);
                    EditArticleActivity.launch(getActivity(), photos, photoCount);
                }
                    break;
                case LOGIN_REQUEST_CODE: {
                    // After login the picker opens only if a token is now stored.
                    if (!TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken")))
                        MultiChoosePicActivity.launch(getActivity(), 0, 9, ADD_PHOTO_REQUEST_CODE);
                }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int type = 0;
        switch (v.getId()) {
            case R.id.tv_tab_1:
                type = 1;
                ShoppingCircleListActivity.launch(getActivity(), 1);
                break;
            case R.id.tv_tab_2:
                type = 2;
                ShoppingCircleListActivity.launch(getActivity(), 2);
                break;
            case R.id.tv_tab_3:
                type = 3;
                ShoppingCircleListActivity.launch(getActivity(), 3);
                break;
            case R.id.tv_tab_4:
                type = 4;
                ShoppingCircleListActivity.launch(getActivity(), 4);
                break;
            default:
                break;
        }
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.82.9");
        pvClick.setClickParams("type="+type);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * Renders one post per row from shoppingCircleInfoList, reusing row views through a ViewHolder
     * stored as the view's tag.
     */
    class DataAdapter extends BaseAdapter {

        /**
         * Converted once when the adapter is created, in onCreateView.
         */
        int padding10 = DisplayTool.dp2px(getActivity(), 10);
        int padding15 = DisplayTool.dp2px(getActivity(), 15);

        @Override
        public int getCount() {
            return shoppingCircleInfoList.size();
        }

        @Override
        public ShoppingCircleInfo getItem(int position) {
            return shoppingCircleInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_shopping_circle_article,
                        null);
                holder = new ViewHolder();
                holder.user_layout = (LinearLayout) convertView.findViewById(R.id.user_layout);
                holder.ll_article_like_list = (LinearLayout) convertView
                        .findViewById(R.id.ll_article_like_list);
                holder.ll_article_like_list_content = (LinearLayout) convertView
                        .findViewById(R.id.ll_article_like_list_content);
                holder.iv_user_img = (EasyUserIconworkImageView) convertView
                        .findViewById(R.id.iv_user_img);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
                holder.tv_article_favor_num = (TextView) convertView
                        .findViewById(R.id.tv_article_favor_num);
                holder.tv_article_read_num = (TextView) convertView
                        .findViewById(R.id.tv_article_read_num);
                holder.tv_article_comment_num = (TextView) convertView
                        .findViewById(R.id.tv_article_comment_num);
                holder.share_iv = (ImageView) convertView.findViewById(R.id.share_iv);
                holder.iv_picture = (ScaleImageView) convertView.findViewById(R.id.iv_picture);
                // The picture box is the screen width minus 20dp, with height two thirds of that,
                // e.g. 1020 by 680 pixels.
                int width = DisplayTool.getScreenWidth(JalvadexApplication.app);
                int picture_width = width - DisplayTool.dp2px(JalvadexApplication.app, 20);
                holder.iv_picture.setImageWidth(picture_width);
                holder.iv_picture.setImageHeight(picture_width * 2 / 3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShoppingCircleInfo info = getItem(position);

            // The like strip is rebuilt for posts with likers; otherwise it is emptied and hidden,
            // so a reused row shows no faces from another post.
            if (info.likeUsers != null && info.likeUsers.size() > 0) {
                generateArticleCommentInfoView(holder.ll_article_like_list, info.likeUsers,
                        info.likenum, info.newsId);
                holder.ll_article_like_list_content.setVisibility(View.VISIBLE);
            } else {
                holder.ll_article_like_list.removeAllViews();
                holder.ll_article_like_list_content.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(info.owner_head)) {
                holder.iv_user_img.setImageResource(R.drawable.circle_default_icon_article);
            } else {
                holder.iv_user_img.startLoad(info.owner_head,
                        R.drawable.circle_default_icon_article,
                        R.drawable.circle_default_icon_article);
            }
            holder.tv_user_name.setText(info.owner_nickname);
            // The picture URL is passed through ImageUtil.getImageUrl before loading.
            mImageFetcher.loadImage(ImageUtil.getImageUrl(info.preReadImg, true, 600),
                    holder.iv_picture, true);
            // A summary made only of whitespace is treated as missing and its view is hidden.
            if (info.summary == null || TextUtils.isEmpty(info.summary.trim())) {
                holder.tv_introduction.setVisibility(View.GONE);
            } else {
                holder.tv_introduction.setVisibility(View.VISIBLE);
                holder.tv_introduction.setText(info.summary);
            }
            // The share listener keeps the position and reads the post again when tapped.
            holder.share_iv.setOnClickListener(new ShoppingCircleClick(position));
            // The comment count's parent box opens the post with the extra true flag, while
            // tapping the row itself opens it without that flag.
            if (holder.tv_article_comment_num.getParent() != null) {
                ((View) holder.tv_article_comment_num.getParent())
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ShoppingCircleArticle2Activity.launch(getActivity(), info.newsId,
                                        info.uin, true);
                            }
                        });
            }
            // Zero or negative counts show a text label instead of the number.
            if (info.likenum > 0) {
                holder.tv_article_favor_num.setText("" + info.likenum);
            } else {
                holder.tv_article_favor_num.setText("喜欢");
            }

            if (info.accessCount > 0) {
                holder.tv_article_read_num.setText("" + info.accessCount);
            } else {
                holder.tv_article_read_num.setText("阅读");
            }

            if (info.commnetnum > 0) {
                holder.tv_article_comment_num.setText("" + info.commnetnum);
            } else {
                holder.tv_article_comment_num.setText("评论");
            }
            // Avatar and name both open the author's personal page.
            holder.iv_user_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalCenterActivity.launch(getActivity(), info.uin, info.owner_head,
                            info.owner_nickname);
                }
            });
            holder.tv_user_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalCenterActivity.launch(getActivity(), info.uin, info.owner_head,
                            info.owner_nickname);
                }
            });
            return convertView;
        }

        /**
         * Draws up to eight liker faces sized to fit the screen, using the last slot for a "more"
         * button when the total exceeds eight.
         */
        private void generateArticleCommentInfoView(LinearLayout parent, List<LikeUser> likeUsers,
                long total, final String newsId) {
            parent.removeAllViews();
            int widthPixels = DisplayTool.getScreenWidth(getActivity());
            // Eight slots share the width minus 100dp, e.g. (1080 - 300) / 8 = 97 pixels each on a
            // 3x screen.
            int w = (widthPixels - DisplayTool.dp2px(getActivity(), 100)) / 8;
            int h = w;
            for (int i = 0; i < likeUsers.size(); i++) {
                // With total 20 and ten likers listed, faces 0 to 6 are drawn and index 7 stops
                // the loop, leaving room for the "more" icon; with total 8 all eight are drawn and
                // no icon follows.
                if (i > 7 || (i == 7 && total > 8))
                    break;
                final LikeUser likeUser = likeUsers.get(i);
                RoundCornerImageView head = new RoundCornerImageView(getActivity());
                head.setRectAdius(w / 2);
                head.setClickable(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                lp.setMargins(DisplayTool.dp2px(getActivity(), 5), 0,
                        DisplayTool.dp2px(getActivity(), 5), 0);
                head.setImageResource(R.drawable.circle_default_icon_article);
                if (!TextUtils.isEmpty(likeUser.head))
                    ImageLoader.getInstance().displayImage(likeUser.head, head);
                head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PersonalCenterActivity.launch(getActivity(), "" + likeUser.wid,
                                likeUser.head, likeUser.nickname);
                    }
                });
                // Faces are inserted at their own index, so they stay ahead of the "more" icon
                // added afterwards.
                parent.addView(head, i, lp);
            }
            // The check uses the total count, not the list size, so total 9 with five likers
            // listed gives five faces plus the "more" icon.
            if (total > 8) {
                RoundCornerImageView head = new RoundCornerImageView(getActivity());
                head.setRectAdius(w / 2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                lp.setMargins(DisplayTool.dp2px(getActivity(), 5), 0,
                        DisplayTool.dp2px(getActivity(), 5), 0);
                head.setImageResource(R.drawable.user_more);
                head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShoppingCircleUserListActivity.launch(getActivity(), newsId);
                    }
                });
                parent.addView(head, lp);
            }

        }

        /**
         * Caches the row's child views so a reused row needs no new lookups; user_layout is set
         * but not read in getView.
         */
        class ViewHolder {
            LinearLayout user_layout;
            LinearLayout ll_article_like_list_content;
            LinearLayout ll_article_like_list;

            EasyUserIconworkImageView iv_user_img;
            TextView tv_user_name;
            TextView tv_introduction;
            TextView tv_article_favor_num;
            TextView tv_article_read_num;
            TextView tv_article_comment_num;
            ScaleImageView iv_picture;
            ImageView share_iv;
        }

        /**
         * Share handler for one row; it keeps only the position and looks up the post when tapped.
         */
        class ShoppingCircleClick implements OnClickListener {
            private int pos;

            public ShoppingCircleClick(int pos) {
                this.pos = pos;
            }

            /**
             * Uses the post summary as the share text, falling back to a fixed sentence when the
             * summary is empty.
             */
            private String getSharedTitle(ShoppingCircleInfo info) {
                if (!TextUtils.isEmpty(info.summary))
                    return info.summary;
                return "我在拍拍购物圈发现了一个有趣的东西";
            }

            private String getSharedImg(ShoppingCircleInfo info) {
                return ImageUtil.getImageUrl(info.preReadImg, false, 100);
            }

            @Override
            public void onClick(View view) {
                // Logs the share with the post id, then builds the map of object, link, text,
                // image and product flag passed to the app's one-key share.
                ShoppingCircleInfo info = getItem(pos);
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.82.13");
                pvClick.setClickParams("news="+info.newsId);
                PVClickAgent.onEvent(pvClick);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("obj", info);
                map.put("url",
                        "http://app.shop.example/h5/checkDownApp/h5CllApp.xhtml?page_type=buyCircle&page_param="+info.newsId+","+info.uin);
                map.put("msg", getSharedTitle(info));
                map.put("img", getSharedImg(info));
                map.put("isProduct", true);
                JalvadexApplication.app.onekeyshowShare(map, (BaseActivity) getActivity());
            }
        }
    }

    private void addFooter() {
    }

    private void removeFooter() {
    }

    @Override
    public void onLastItemVisible() {
        if (JalvaDexRequest.isRequestExist("article_list")
                || JalvaDexRequest.isRequestExist("article_info")) {
            return;
        }
        if (!isAllLoaded)
            getArticleData("0");

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        shoppingCircleInfoList.clear();
        tmpPageList.clear();
        hotActivities.clear();
        lbsDatas.clear();
        // The adapter is notified right after the clear so the list never shows rows for posts
        // that are gone.
        adapter.notifyDataSetChanged();
        pageNum = 1;
        isAllLoaded = false;
        if (list_view.getRefreshableView().getFooterViewsCount() == 0)
            list_view.getRefreshableView().addFooterView(footer);
        getLBS_Info();
        getHotActivity();
        getArticleData("0");
        // The banner stops until the new hot-activity response rebuilds it through setBanner.
        shopping_cirlce_banner_view_pager.stopAutoScroll();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so they are shifted by the header count and checked
        // against the post count, e.g. with two headers position 2 is post 0, and the footer or a
        // header is ignored.
        if (position < 0
                || (position - list_view.getRefreshableView().getHeaderViewsCount()) < 0
                || (position - list_view.getRefreshableView().getHeaderViewsCount()) >= adapter.getCount()) {
            return;
        }
        final ShoppingCircleInfo info = adapter.getItem(position
                - list_view.getRefreshableView().getHeaderViewsCount());
        ShoppingCircleArticle2Activity.launch(getActivity(), info.newsId, info.uin);
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPtag("20381.82.10");
        pvClick.setClickParams("news="+info.newsId);
        PVClickAgent.onEvent(pvClick);

    }

    /**
     * Keeps the list from stealing horizontal banner drags, moves the indicator dot, and logs
     * which banner was being dragged.
     */
    private ExtViewPager.OnPageChangeListener pageChangeListener = new ExtViewPager.OnPageChangeListener() {
        boolean isScroll=false;
        private int lastPosition=0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In scroll state 1 with a real offset, the list is told not to intercept touches; in
            // the even states 0 and 2 it is allowed to again.
            if (shopping_cirlce_banner_view_pager.mScrollState == 1) {
                if (positionOffset > 0 && positionOffsetPixels > 0) {
                    article_listview.requestDisallowInterceptTouchEvent(true);
                }
            }
            if (shopping_cirlce_banner_view_pager.mScrollState % 2 == 0) {
                article_listview.requestDisallowInterceptTouchEvent(false);
            }
            // Remembers the page under the finger while in state 1 so the next state change can
            // log it.
            if(shopping_cirlce_banner_view_pager.mScrollState==1){
                //正在滚动
                lastPosition=position;
                isScroll=true;
            }else{
                isScroll=false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The dot is the position modulo the real banner count, e.g. with two banners doubled
            // to four views, position 31 lights dot 1.
            shopping_circle_indicator.setFocusIndex(position % bannerCount);
            // Saving the position lets setBanner resume from here after a rebuild.
            viewPagerStartItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only logs when the last scroll callback saw state 1; the logged index is the
            // remembered position modulo the view count, or 0 with no views.
            if(isScroll){
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.48.1");
                int pos=0;
                if(imageViewList != null && imageViewList.size() > 0){
                    pos=lastPosition % imageViewList.size();
                }
                pvClick.setClickParams("sortID="+pos);
                PVClickAgent.onEvent(pvClick);
            }
        }
    };

    /**
     * Presents the banner views as an endless pager: the count is Integer.MAX_VALUE whenever there
     * are views, and each position maps to view position modulo the list size.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are detached only when there are more than three; with three or fewer they
            // stay attached and instantiateItem moves each one to the container when it is needed
            // again.
            if (imageViewList.size() > 3) {
                container.removeView(imageViewList.get(position % imageViewList.size()));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Zero views gives zero pages, so the pager shows nothing and no modulo by zero
            // happens.
            if (imageViewList == null || imageViewList.size() <= 0)
                return 0;
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position % imageViewList.size());
            // An ImageView can have only one parent, so it is detached from wherever it still is
            // before being added.
            if (iv.getParent() != null) {
                ViewGroup v = (ViewGroup) iv.getParent();
                v.removeView(iv);
            }
            ImageView imageView = imageViewList.get(position % imageViewList.size());
            container.addView(imageView);
            return imageViewList.get(position % imageViewList.size());
        }
    };

}
