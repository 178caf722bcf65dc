/*
 * Shows a category page made of a read-only search box and a pull-to-refresh list whose content is
 * two header views: a grid of shop images and a list of session items. Once the view exists, the
 * headers, empty overlay and listeners are set up, then one GET request is sent. A successful
 * reply fills both headers, and a failed one covers the page with an overlay whose retry text
 * sends the request again. homeHotMarketList and homeSessionList hold what was last drawn, and
 * diffList compares each new reply with them so that unchanged data is not redrawn.
 */
package com.jd.jalvadex.module.home;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.controller.DaoRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.entities.HomeHotMarket;
import com.jd.jalvadex.entities.HomeSession;
import com.jd.jalvadex.module.home.view.ModuleTitleView;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.module.search.SearchActivity;
import com.jd.jalvadex.module.snatchtreasure.AuctionActivity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.DisplayUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.thirdpart.mac.pulltorefresh.PullToRefreshLayout;
import com.thirdpart.mac.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements
        NetRequestListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private EditText et_search_key;
    private RelativeLayout btn_back;

    private PullToRefreshLayout ptrl;
    private PullableListView listView;

    /**
     * These lists hold the last rendered hot markets and sessions. diffList overwrites them when a
     * reply differs, so an identical reply rebuilds nothing.
     */
    private List<HomeHotMarket> homeHotMarketList = new ArrayList<>();
    private List<HomeSession> homeSessionList = new ArrayList<>();

    /**
     * initSessionData hides or shows this container depending on whether there are sessions to
     * show.
     */
    View homeSessionContainer;
    private View emptyView;
    private TextView loadAgainTv;

    /**
     * Each call builds a new fragment with no arguments, because all content comes from the
     * network request.
     */
    public static CategoryFragment getInstance() {
        CategoryFragment categoryFragment = new CategoryFragment();
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because initListener uses the views it finds and the reply from
        // initData binds into the headers it adds.
        initUI(view);
        initEmptyView();
        initListener();
        initData();
    }

    private void initUI(View view) {
        et_search_key = (EditText) view.findViewById(R.id.et_search_key);
        btn_back = (RelativeLayout) view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.GONE);

        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        listView = ((PullableListView) view.findViewById(R.id.content_view));
        // Only pull-down refresh is enabled, and the list has no paging.
        listView.setPullMode(PullableListView.PullMode.PULL_DOWN);

        // Both headers are added before setAdapter, which ListView needs on older platforms. The
        // list has no rows of its own, so the page is these two headers in this order.
        initShop();
        initSession();

        listView.setAdapter(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initListener() {
        // With no focus and no key listener the field never opens a keyboard and behaves like a
        // button. Its click goes to onClick, which opens the search screen.
        et_search_key.setFocusable(false);
        et_search_key.setFocusableInTouchMode(false);
        et_search_key.setKeyListener(null);

        et_search_key.setOnClickListener(this);
        ptrl.setOnRefreshListener(this);
    }

    private void initData(){
        // The same request is sent on first load, on pull-to-refresh and from the retry text. Its
        // tag routes the reply in requestDidSuccess and requestDidFailed.
        DaoRequest.get(getActivity(), "URL_HOME_PPMS", "http://api.example/sns/ppms/home?json=1", null, this);
    }

    /**
     * 初始化精品集市
     */
    private void initShop(){
        View convertView = View.inflate(getActivity(), R.layout.layout_home_shop, null);
        ModuleTitleView moduleTitleView = (ModuleTitleView) convertView.findViewById(R.id.home_shop_moduletitleview);
        // The module title is hidden, and the container gets 10dp padding on the left, top and
        // right and none at the bottom.
        moduleTitleView.setVisibility(View.GONE);
        LinearLayout shopContainer = (LinearLayout) convertView.findViewById(R.id.home_shop_container);

        shopContainer.setPadding(DisplayUtils.dip2px(getActivity(), 10), DisplayUtils.dip2px(getActivity(), 10),
                DisplayUtils.dip2px(getActivity(), 10), 0);

        listView.addHeaderView(convertView);
    }

    /**
     * 初始化专场
     */
    private void initSession(){
        View convertView = View.inflate(getActivity(), R.layout.layout_home_session, null);
        homeSessionContainer = convertView.findViewById(R.id.home_session_container);

        listView.addHeaderView(convertView);
    }

    @SuppressWarnings("unchecked")
    private void initShopData(JSONObject data){
        if (data.optJSONArray("hotMarket") != null) {
            List<HomeHotMarket> hotMarkets = JsonTools.getCollListFromJson(data.optJSONArray("hotMarket").toString(), HomeHotMarket.class);
            // diffList returns false only when the reply differs from homeHotMarketList, and by
            // then it has already copied the reply into that list. On equal data, the images and
            // listeners set earlier stay as they are.
            if(!diffList(homeHotMarketList, hotMarkets)){
                //精品集市
                TypedArray typedArray = getResources().obtainTypedArray(R.array.home_shop_pic);
                // Each array entry is the id of an image view in the shop header. For example, 7
                // ids and 5 markets bind only the first 5 images, and the other 2 are left
                // untouched.
                int minLength = Math.min(typedArray.length(), hotMarkets.size());
                for (int i = 0; i < minLength; i++) {
                    final HomeHotMarket homeHotMarket = hotMarkets.get(i);
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) getView().findViewById(typedArray.getResourceId(i, 0));
                    simpleDraweeView.setImageURI(Uri.parse(homeHotMarket.getDbdMarketPic()));
                    // The captured index lets the click report its slot to coverCategory, which
                    // sends an event only for slots 0 to 6.
                    final int n = i;
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectIdEntity mSelectId = new SelectIdEntity();
                            mSelectId.setCurrentClassift(homeHotMarket.getFirstCategoryId());
                            mSelectId.setCurrentSecondClassift(homeHotMarket.getSecondCategoryId());
                            coverCategory(n);
                            AuctionActivity.launch(getActivity(), 0, mSelectId);
                        }
                    });
                }
                // The typed array must not be read after it is recycled.
                typedArray.recycle();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initSessionData(JSONObject data) {
        if (data.optJSONArray("specialMarket") != null) {
            List<HomeSession> sessionList = JsonTools.getCollListFromJson(data.optJSONArray("specialMarket").toString(), HomeSession.class);
            // A session is kept only if its start-to-end range includes today and isAdValidate
            // returns true. An entry whose check throws is logged and dropped, and the loop goes
            // on with the rest.
            List<HomeSession> tempList = new ArrayList<>();
            for(int i=0;i<sessionList.size();i++){
                HomeSession entity = sessionList.get(i);
                if (DateUtils.todayAmongDays(entity.getStartTime(), entity.getEndTime())){
                    try {
                        if(entity.isAdValidate()){
                            tempList.add(entity);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The container is hidden only when nothing was shown before and nothing is valid now.
            // If sessions were shown and none is valid now, the container stays visible and the
            // code below empties it.
            if(homeSessionList.isEmpty() && tempList.isEmpty()){
                handleEmptyView(homeSessionContainer, true);
            } else {
                handleEmptyView(homeSessionContainer, false);
                // When the lists differ, diffList has already copied tempList into
                // homeSessionList, so the clear and addAll that follow leave the same content.
                if (!diffList(homeSessionList, tempList)) {
                    homeSessionList.clear();
                    homeSessionList.addAll(tempList);
                    // Items are rebuilt from scratch: the body is emptied, then one inflated item
                    // is added per session, in list order.
                    LinearLayout session = (LinearLayout) getView().findViewById(R.id.home_session_body_ll);
                    if (session != null) {
                        session.removeAllViews();
                        for (int i = 0; i < homeSessionList.size(); i++) {
                            final HomeSession homeSession = homeSessionList.get(i);
                            View sessionItem = View.inflate(getActivity(), R.layout.layout_home_session_item, null);
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) sessionItem.findViewById(R.id.home_session_pic);
                            simpleDraweeView.setImageURI(Uri.parse(homeSession.getDbdSpecPic()));
                            TextView title = (TextView) sessionItem.findViewById(R.id.home_session_title);
                            title.setText(homeSession.getDbdSpecTitle());
                            TextView desc = (TextView) sessionItem.findViewById(R.id.home_session_desc);
                            desc.setText(homeSession.getDbdSpecSlogin());
                            TextView count = (TextView) sessionItem.findViewById(R.id.home_session_count);
                            // The count text is the item number followed by a unit suffix.
                            count.setText(homeSession.getDbdItemNum() + "件");
                            sessionItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HtmlActivity.launch(getActivity(), homeSession.getDbdSpecUrl(), homeSession.getDbdSpecTitle(), 0);
                                }
                            });
                            // Each item gets a fixed height from dimen_380 and a 10dp gap below
                            // it.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_380));
                            layoutParams.bottomMargin = AndroidUtils.dip2px(getActivity(), 10);
                            sessionItem.setLayoutParams(layoutParams);
                            session.addView(sessionItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing true makes the view GONE and passing false makes it VISIBLE. The visibility is set
     * only when it would actually change.
     */
    private void handleEmptyView(View emptyView, boolean isNeedToShow) {
        if (isNeedToShow) {
            if (View.GONE != emptyView.getVisibility()) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean diffList(List oldList, List newList) {
        boolean result = true;
        if (newList != null) {
            if (!CollectionUtils.isEqualCollection(oldList, newList)) {
                oldList.clear();
                oldList.addAll(newList);
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_key:
                SearchActivity.launch(getActivity(), null);
                // A click statistic is sent along with opening the search screen.
                StatisticsUtils.sendClickData("JDdbd_201601195|96");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh resends the same request, and the pull ends when the reply reaches
        // finishPullToRereshResult.
        initData();
    }

    /**
     * The load-more and pull-down callbacks are empty, because only the refresh callback is used.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onPullDownFinish(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * The null check guards against a reply arriving before the layout was found.
     */
    private void finishPullToRereshResult(int state) {
        if (ptrl != null) {
            ptrl.finishPullToRereshResult(state);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestDidSuccess(String requestTag, JSONObject data) {
        if ("URL_HOME_PPMS".equals(requestTag)) {
            // The server code is passed on unchanged as the pull result, so 0 ends the refresh as
            // a success. Shop and session data are read only when the code is 0.
            int errorCode = data.optInt("code");
            if (errorCode == 0) {
                data = data.optJSONObject("data");
                // A missing data object skips the content update; the refresh is still finished
                // and the empty view hidden below.
                if (data != null) {
                    initShopData(data);
                    initSessionData(data);
                }
            }
            finishPullToRereshResult(errorCode);
            // A successful reply, whatever its code, removes the overlay left by an earlier failed
            // request.
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int retCode, String retMsg) {
        // A failed request ends the pull as failed and covers the page with the empty view. Its
        // retry text sends the same request again.
        if ("URL_HOME_PPMS".equals(requestTag)) {
            // -1 ends the pull with a failed result.
            finishPullToRereshResult(-1);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initEmptyView() {
        emptyView = getView().findViewById(R.id.empty_view);
        // These parameters make the overlay fill its parent with no margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        emptyView.setLayoutParams(layoutParams);
        loadAgainTv = (TextView) getView().findViewById(R.id.load_again_tv);

        if (emptyView != null) {
            // Consuming every touch keeps taps and pulls from reaching the list under the overlay
            // while it is shown.
            emptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent) {
                    return true;
                }
            });
        }
        if (loadAgainTv != null) {
            loadAgainTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry sends the same request as first load and refresh.
                    initData();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //点击商品类目统计
    private void coverCategory(int position){
        // Maps a shop slot index from 0 to 6 to its click event, and any other index sends
        // nothing.
        switch (position){
            case 0:
                StatisticsUtils.sendClickData("JDdbd_201601195|97"); break;
            case 1:
                StatisticsUtils.sendClickData("JDdbd_201601195|98"); break;
            case 2:
                StatisticsUtils.sendClickData("JDdbd_201601195|99"); break;
            case 3:
                StatisticsUtils.sendClickData("JDdbd_201601195|100"); break;
            case 4:
                StatisticsUtils.sendClickData("JDdbd_201601196|1"); break;
            case 5:
                StatisticsUtils.sendClickData("JDdbd_201601196|2"); break;
            case 6:
                StatisticsUtils.sendClickData("JDdbd_201601196|3"); break;
            default:
                break;
        }
    }
}
