/*
 * Shows a shop's products in two pull-to-refresh lists, on sale and off shelf, and lets the user
 * switch tabs, page through each list and move an item between them. Both tabs share one request
 * path: getDate points the mCurrent* fields and currentPage at the visible tab's list, adapter,
 * view and page counter, then posts a getProductList request. requestDidSuccess and
 * requestDidFailed read those same fields, so a reply is applied to whichever tab sent the latest
 * list request. Replies to updateItemState move the item between the two cached lists without a
 * reload.
 */
package com.jd.jalvadex.wxd;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.wxd.adapter.ProductListviewAdapter;
import com.jd.jalvadex.wxd.adapter.ProductListviewAdapter.IWxdProductEdit;
import com.jd.jalvadex.wxd.entity.WxdProduct;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微小店商品管理
 */
public class WxdProductManageActivity extends BaseActivity implements
        OnRefreshListener2<ListView>, IWxdProductEdit {

    /**
     * 在售
     */
    private static int STATE_IN_STORE = 1;

    /**
     * 下架
     */
    private static int STATE_OUT_OF_STORE = 2;

    /**
     * Empty-state panel, shown in place of the current list when that list holds no products after
     * a reply, and hidden again on each tab switch.
     */
    @ViewInject(id = R.id.no_product_layout)
    private LinearLayout no_product_layout;

    // 添加商品按钮
    @ViewInject(id = R.id.add_product_ibtn, click = "clickListener")
    private ImageButton add_product_ibtn;

    // 在售、下架切换按钮
    @ViewInject(id = R.id.in_store_txt, click = "clickListener")
    private TextView in_store_txt;
    @ViewInject(id = R.id.out_of_store_txt, click = "clickListener")
    private TextView out_of_store_txt;

    @ViewInject(id = R.id.in_store_product_listview)
    private PullToRefreshListView in_store_product_listview;

    /**
     * Products of the on-sale tab; inAdapter is built over this same list object, so adding or
     * removing here and calling notifyDataSetChanged updates the view.
     */
    private List<WxdProduct> inWxdProducts;
    private ProductListviewAdapter inAdapter;
    /**
     * Zero-based page index of the on-sale tab, sent as startpage; reset to 0 by pull-down and
     * onRestart, advanced by pull-up, stepped back by stepBackProductPage.
     */
    private int inCurrentPage = 0;

    @ViewInject(id = R.id.out_of_store_product_listview)
    private PullToRefreshListView out_of_store_product_listview;

    /**
     * Off-shelf counterpart of inWxdProducts, shared in the same way with outAdapter.
     */
    private List<WxdProduct> outWxdProducts;
    private ProductListviewAdapter outAdapter;
    private int outCurrentPage = 0;

    // 当前选中的下拉刷新视图
    private PullToRefreshListView mProduct_listview;

    // 当前选中的适配器及数据
    private ProductListviewAdapter mCurrentAdapter;
    /**
     * Alias to inWxdProducts or outWxdProducts chosen by getDate; the reply handlers clear and
     * fill the list through it.
     */
    private List<WxdProduct> mCurrentWxdProducts;
    /**
     * Copy of the tab's page counter taken when the last list request was sent; 0 tells
     * requestDidSuccess to replace the list rather than append to it.
     */
    private int currentPage = 0;

    /**
     * Sent as pagenum and also used to detect the last page: a reply with fewer items than this
     * ends pull-up loading.
     */
    private int pageSize = 10;

    // 当前页面状态,默认为在售页面
    private int CURRENT_STATE = STATE_IN_STORE;

    // 是否显示加载对话框
    private boolean showDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_product_manage);
        initView();
    }

    private void initView() {
        // Mode.BOTH enables pull-down (reload from page 0) and pull-up (next page);
        // requestDidSuccess narrows this to PULL_FROM_START once a short page arrives.
        in_store_product_listview.setMode(Mode.BOTH);
        ListView in_product_lv = in_store_product_listview.getRefreshableView();
        in_store_product_listview.setOnRefreshListener(this);
        inWxdProducts = new ArrayList<WxdProduct>();
        // The activity is passed as the IWxdProductEdit callback, so item actions in the adapter
        // reach updateItemState.
        inAdapter = new ProductListviewAdapter(this, inWxdProducts, this);
        in_product_lv.setAdapter(inAdapter);

        out_of_store_product_listview.setMode(Mode.BOTH);
        ListView out_product_lv = out_of_store_product_listview.getRefreshableView();
        out_of_store_product_listview.setOnRefreshListener(this);
        outWxdProducts = new ArrayList<WxdProduct>();
        outAdapter = new ProductListviewAdapter(this, outWxdProducts, this);
        out_product_lv.setAdapter(outAdapter);

        in_store_product_listview.setClickable(false);
        in_store_product_listview.setFocusable(false);

        // 默认显示在售
        in_store_product_listview.setVisibility(View.VISIBLE);
        out_of_store_product_listview.setVisibility(View.GONE);

        // 获取默认在售数据
        getDate(CURRENT_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh PVClick is built on each resume, so every return to the screen records its own
        // page-load event with the current launchType.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/commodity_management.htm");
        pvClick.setPageParams("launchType=" + launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current tab from page 0 when returning from another screen, such as after
        // adding a product.
        if (CURRENT_STATE == STATE_IN_STORE) {
            inCurrentPage = 0;
        } else {
            outCurrentPage = 0;
        }
        getDate(CURRENT_STATE);
    }

    /**
     * Bound by the ViewInject click attributes of the add button and both tab labels; each branch
     * sets its own ptag, and the event is sent at the end only when a ptag is present.
     */
    public void clickListener(View view) {
        pvClick = null;
        pvClick = new PVClick();
        switch (view.getId()) {
            // 添加商品
            case R.id.add_product_ibtn:
                pvClick.setPtag("20381.69.2");
                WxdEditProductActivity.launch(this);
                break;
            // 在售商品
            case R.id.in_store_txt:
                pvClick.setPtag("20381.69.1");
                in_store_txt.setTextColor(getResources().getColor(R.color.color_e11f36));
                out_of_store_txt.setTextColor(getResources().getColor(R.color.color_7f735a));
                CURRENT_STATE = STATE_IN_STORE;
                in_store_product_listview.setVisibility(View.VISIBLE);
                out_of_store_product_listview.setVisibility(View.GONE);
                no_product_layout.setVisibility(View.GONE);
                // A tab is fetched only when it is shown while its list is empty; a tab that
                // already holds items keeps them and its page counter across switches.
                if (inWxdProducts.size() == 0) {
                    getDate(CURRENT_STATE);
                }
                break;
            // 下架商品
            case R.id.out_of_store_txt:
                pvClick.setPtag("20381.69.6");
                in_store_txt.setTextColor(getResources().getColor(R.color.color_7f735a));
                out_of_store_txt.setTextColor(getResources().getColor(R.color.color_e11f36));
                CURRENT_STATE = STATE_OUT_OF_STORE;
                in_store_product_listview.setVisibility(View.GONE);
                out_of_store_product_listview.setVisibility(View.VISIBLE);
                no_product_layout.setVisibility(View.GONE);
                if (outWxdProducts.size() == 0) {
                    getDate(CURRENT_STATE);
                }
                break;

            default:
                break;
        }
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }

    /**
     * 获取商品数据
     */
    private void getDate(int state) {
        // Selection follows CURRENT_STATE, while the state argument only fills the request's state
        // parameter; every caller here passes CURRENT_STATE.
        if (CURRENT_STATE == STATE_IN_STORE) {
            // The loading dialog appears only when the tab has no items yet, so paging or
            // refreshing a filled list stays silent.
            showDialog = inWxdProducts.size() == 0 ? true : false;
            mCurrentAdapter = inAdapter;
            mCurrentWxdProducts = inWxdProducts;
            mProduct_listview = in_store_product_listview;
            currentPage = inCurrentPage;
        } else {
            showDialog = outWxdProducts.size() == 0 ? true : false;
            mCurrentAdapter = outAdapter;
            mCurrentWxdProducts = outWxdProducts;
            mProduct_listview = out_of_store_product_listview;
            currentPage = outCurrentPage;
        }
        // Example: starting from 0, the third pull-up on the on-sale tab sends startpage=3 with
        // pagenum=10.
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", state + "");
        params.put("orderfield", "0");
        params.put("ordertype", "0");
        params.put("startpage", currentPage + "");
        params.put("pagenum", pageSize + "");
        // The getProductList tag routes the reply in requestDidSuccess and is also the only tag
        // stepBackProductPage acts on.
        JalvaDexRequest.post(this,
                this,
                "getProductList",
                URLConstant.URL_WXD_GET_ITEM_LIST,
                params,
                this,
                showDialog,
                "GBK");
        // The flag is recomputed at the start of every getDate call, so this reset only matters
        // between calls.
        showDialog = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the counter to 0 makes the reply replace the list and restore Mode.BOTH.
        if (CURRENT_STATE == STATE_IN_STORE) {
            inCurrentPage = 0;
        } else {
            outCurrentPage = 0;
        }
        getDate(CURRENT_STATE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter moves forward before the request; if the request fails or is refused,
        // stepBackProductPage undoes the step so the same page is asked for again.
        if (CURRENT_STATE == STATE_IN_STORE) {
            inCurrentPage++;
        } else {
            outCurrentPage++;
        }
        getDate(CURRENT_STATE);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        Log.d("微小店", response.toString());
        // Both lists end their refresh indicator because the reply may belong to either tab.
        in_store_product_listview.onRefreshComplete();
        out_of_store_product_listview.onRefreshComplete();
        // A nonzero ret is a refusal: the page step is undone, the current tab's list or the empty
        // panel is shown, and the server's err text is toasted.
        if (response.optInt("ret") != 0) {
            stepBackProductPage(requestTag);
            if (mCurrentWxdProducts.size() == 0) {
                mProduct_listview.setVisibility(View.GONE);
                no_product_layout.setVisibility(View.VISIBLE);
            } else {
                mProduct_listview.setVisibility(View.VISIBLE);
                no_product_layout.setVisibility(View.GONE);
            }
            Toast.makeText(this, "网络请求失败，请稍后再试..." + "\n" + response.optString("err"),
                    Toast.LENGTH_SHORT).show();
        } else {
            if ("getProductList".equals(requestTag)) {
                // Since currentPage was captured at send time, a page-0 reply replaces the cached
                // list and any other page appends to it.
                if (currentPage == 0) {
                    mCurrentWxdProducts.clear();
                    // 重置上拉加载
                    mProduct_listview.setMode(Mode.BOTH);
                }
                JSONArray array = response.optJSONArray("item");
                if (array != null) {
                    // 设置上拉加载无更多数据
                    if (array.length() < pageSize) {
                        mProduct_listview.setMode(Mode.PULL_FROM_START);
                    }

                    // Entries that throw JSONException or map to null are skipped, so the list can
                    // grow by fewer than array.length() items.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            WxdProduct orderProduct = BaseEntity
                                    .createEntityFromJson(array.getJSONObject(i), WxdProduct.class);
                            if (orderProduct != null) {
                                mCurrentWxdProducts.add(orderProduct);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                mCurrentAdapter.notifyDataSetChanged();
                if (mCurrentWxdProducts.size() == 0) {
                    mProduct_listview.setVisibility(View.GONE);
                    no_product_layout.setVisibility(View.VISIBLE);
                } else {
                    mProduct_listview.setVisibility(View.VISIBLE);
                    no_product_layout.setVisibility(View.GONE);
                }
            } else if ("updateItemState".equals(requestTag) && currentItem != null) {
                // updateItemState holds the state asked for: 1 moves currentItem into the on-sale
                // list, 2 into the off-shelf list.
                if (updateItemState != 0) {
                    if (updateItemState == 1
                            && (inWxdProducts != null && inWxdProducts.size() >= 0)) {
                        currentItem.state = 1;
                        // The item is put at the head only when the target list already holds
                        // items; an empty target stays empty, so switching to that tab still
                        // fetches it from the server in clickListener.
                        if (inWxdProducts.size() > 0) {
                            inWxdProducts.add(0, currentItem);
                        }
                        // List.remove(Object) finds the item through WxdProduct's equals.
                        outWxdProducts.remove(currentItem);
                        inAdapter.notifyDataSetChanged();
                        outAdapter.notifyDataSetChanged();
                        if (outWxdProducts.size() == 0) {
                            in_store_product_listview.setVisibility(View.GONE);
                            out_of_store_product_listview.setVisibility(View.GONE);
                            no_product_layout.setVisibility(View.VISIBLE);
                        }
                    } else if (updateItemState == 2
                            && (outWxdProducts != null && outWxdProducts.size() >= 0)) {
                        currentItem.state = 2;
                        inWxdProducts.remove(currentItem);
                        if (outWxdProducts.size() > 0) {
                            outWxdProducts.add(0, currentItem);
                        }
                        inAdapter.notifyDataSetChanged();
                        outAdapter.notifyDataSetChanged();
                        if (inWxdProducts.size() == 0) {
                            in_store_product_listview.setVisibility(View.GONE);
                            out_of_store_product_listview.setVisibility(View.GONE);
                            no_product_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both pending fields are cleared here, so a repeated reply cannot apply the
                    // move again; the success toast shows for every ret 0 reply with this tag.
                    updateItemState = 0;
                }
                currentItem = null;
                Toast.makeText(this, "操作成功!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failed updateItemState request also lands here; stepBackProductPage ignores it, and
     * visibility is then chosen by CURRENT_STATE and the size of mCurrentWxdProducts.
     */
    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        Log.d("微小店", strMsg);
        mProduct_listview.onRefreshComplete();
        stepBackProductPage(requestTag);
        if (mCurrentWxdProducts.size() == 0) {
            in_store_product_listview.setVisibility(View.GONE);
            out_of_store_product_listview.setVisibility(View.GONE);
            no_product_layout.setVisibility(View.VISIBLE);
        } else {
            if (CURRENT_STATE == STATE_IN_STORE) {
                in_store_product_listview.setVisibility(View.VISIBLE);
            } else {
                out_of_store_product_listview.setVisibility(View.VISIBLE);
            }
            no_product_layout.setVisibility(View.GONE);
        }
    }

    /** A product page that failed or was refused is asked for again by the next pull-up of its tab. */
    private void stepBackProductPage(String requestTag) {
        if ("getProductList".equals(requestTag)) {
            // Which counter steps back is chosen by the identity of mProduct_listview, the view
            // set by the last getDate; Math.max keeps it at 0, so a failed page-0 load stays at 0
            // while a failed page 3 returns the counter to 2.
            if (mProduct_listview == in_store_product_listview) {
                inCurrentPage = Math.max(0, inCurrentPage - 1);
            } else {
                outCurrentPage = Math.max(0, outCurrentPage - 1);
            }
        }
    }

    // 当前要更新状态的商品item
    private WxdProduct currentItem;
    // 当前要更新状态的商品需要更新的状态
    private int updateItemState = 0;

    @Override
    public void updateItemState(WxdProduct item, int state) {
        // Item and target state are kept in fields because the reply is matched only by its tag; a
        // second call before the first reply overwrites both.
        currentItem = item;
        updateItemState = state;
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemid", item.itemid);
        // The dialog is always shown for a state change, unlike list loads.
        params.put("state", state + "");
        JalvaDexRequest.post(this,
                this,
                "updateItemState",
                URLConstant.URL_WXD_UPDATE_ITEM_STATE,
                params,
                this,
                true,
                "GBK");
    }

}
