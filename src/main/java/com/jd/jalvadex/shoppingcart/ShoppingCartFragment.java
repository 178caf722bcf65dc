/*
 * Drives the shopping cart screen. It loads the cart from the server and shows shops and their
 * items in a pull-to-refresh expandable list, with a recommendation web page as the list footer,
 * and keeps the bottom bar's select-all, total price and checkout count in step with the adapter.
 * Every network call goes through JalvaDexRequest with a string tag and this fragment as listener,
 * and requestDidSuccess dispatches on that tag: a list load rebuilds the entity and the local
 * source records, while delete, quantity and spec changes go through updateCarList. Moving to
 * favorites is a chain: the favor request succeeds, then the same items are deleted from the cart.
 * Checkout stores the selected items in DataCenter, picks a cash-on-delivery type and opens the
 * order confirmation screen.
 */
package com.jd.jalvadex.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.OrderTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.address.AddressEditActivity;
import com.jd.jalvadex.order.ConfirmOrderActivity;
import com.jd.jalvadex.order.ConfirmOrderForShoppingCartActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.product.ProductService;
import com.jd.jalvadex.product.SkuDialog;
import com.jd.jalvadex.product.entity.ItemBO;
import com.jd.jalvadex.product.entity.ItemStockBo;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ConfirmDeleteDialog;
import com.jd.jalvadex.view.JalvaDexWebView;
import com.jd.jalvadex.view.SlideView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：购物车的UI
 * 
 */
@SuppressLint("InflateParams")
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, SlideView.OnSlideListener,
        PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    // 请求标签
    public final String TAG_GET_CAR_LIST = "getCarList";
    public final String TAG_DELETE_CAR_ITEM = "deleteCarItem";
    public final String TAG_UPDATE_CAR_ITEM = "updateCarItem";
    public final String TAG_CONFIRM_ORDER = "confirmOrder";
    public final String TAG_ADD_TO_FAVOR = "addToFavor";
    /**
     * Each tag is compared in requestDidSuccess to choose the handler; responses for modify,
     * delete and quantity updates all end in updateCarList.
     */
    public final String TAG_MODIFY_PRODUCT_INFO = "modifyProductInfo";

    private ViewGroup rootView;
    private PopupWindow popupWindow;
    private ImageButton more_icon;
    private LinearLayout layoutGoLogin;
    /**
     * Package-visible; its measured height is what getBottomPayHeight reports, so it is 0 until
     * the layout has run.
     */
    RelativeLayout bottomPayBar;
    /**
     * Hidden when the first successful cart list arrives; nothing in this class makes it visible
     * again.
     */
    private LinearLayout layoutCover;
    /**
     * The text of edit_all_text doubles as the mode flag: "编辑全部" means normal mode and "完成" means
     * edit mode, and onClick and refreshTitleLeftText branch on that text.
     */
    private TextView shop_cart_title_text, edit_all_text, delete_select, move_to_store_select;
    private LinearLayout price_layout;

    // 当前选中的条目数量
    int selectedCount;

    // listview 显示购物车列表
    public PullToRefreshExpandableListView listView;
    /**
     * Owns the displayed cart entity and computes the total price, the selected count and the
     * edit-mode state; this fragment asks it for those values instead of counting itself.
     */
    ShoppingCartAdapter adapter;

    // 底部购物车结算
    ImageButton btnSelectAll;
    /**
     * Mirrors the select-all button image; flipped by the button and overwritten through
     * updateBtnSelectAll, which a fresh list load calls with false.
     */
    boolean isSelectedAll;
    /**
     * Raw integer total from adapter.calculateTotalPrice; after onCreateView it is only displayed
     * through FormatConversionTool.jalvadexPriceFormat.
     */
    int totalPrice;
    TextView textViewTotalPrice;
    TextView btnGotoPay;
    private ImageButton ib_remove;

    // 修改数量时是否超出范围
    public boolean isOutSize = false;
    // 底部推荐 web
    WebView webView;

    // data
    ShoppingCartEntity shoppingCartEntity;

    // 暂时保存当前选中的商品状态
    HashMap<String, Boolean> itemsSelectedStatusBackup = new HashMap<String, Boolean>();

    // 移入收藏夹时的当前商品
    private String currentItemCode;
    /**
     * currentItemCode, currentItemAttr and currentItemCount are saved by likeItem so the delete
     * that follows a successful favor request knows which single item to remove.
     */
    private String currentItemAttr;
    private int currentItemCount;

    // 结算方式类型
    private int comdysType;

    /**
     * Shown and faded in from transparent over 50 ms each time the more-menu popup opens.
     */
    private View coverView;

    public String focusItemCode;

    /**
     * Inflates the layout without a parent, binds the header, bottom bar and list views, and makes
     * this fragment the click and refresh listener. The recommendation web view is added as a
     * footer before setAdapter is called, since older ListView versions reject footers added after
     * an adapter is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopping_cart, null);
        rootView = (ViewGroup) v;
        totalPrice = 0;
        selectedCount = 0;
        shop_cart_title_text = (TextView) v.findViewById(R.id.shop_cart_title_text);
        edit_all_text = (TextView) v.findViewById(R.id.edit_all_text);
        edit_all_text.setOnClickListener(this);
        price_layout = (LinearLayout) v.findViewById(R.id.price_layout);
        delete_select = (TextView) v.findViewById(R.id.delete_select);
        delete_select.setOnClickListener(this);
        move_to_store_select = (TextView) v.findViewById(R.id.move_to_store_select);
        move_to_store_select.setOnClickListener(this);
        btnSelectAll = (ImageButton) v.findViewById(R.id.select_all);
        btnSelectAll.setOnClickListener(this);
        textViewTotalPrice = (TextView) v.findViewById(R.id.total_price);
        // The raw 0 is shown here; every later total goes through the price formatter in
        // updateTotalPrice.
        textViewTotalPrice.setText(totalPrice + "");
        btnGotoPay = (TextView) v.findViewById(R.id.go_to_pay);
        btnGotoPay.setOnClickListener(this);
        ib_remove = (ImageButton) v.findViewById(R.id.ib_remove);
        ib_remove.setOnClickListener(this);
        coverView = v.findViewById(R.id.cover_view);

        more_icon = (ImageButton) v.findViewById(R.id.more_icon);
        more_icon.setOnClickListener(this);

        listView = (PullToRefreshExpandableListView) v.findViewById(R.id.slideexpandableListView);
        listView.setOnRefreshListener(this);
        bottomPayBar = (RelativeLayout) v.findViewById(R.id.shop_cart_pay_bottom_bar);
        // The adapter receives this fragment so it can call back into it.
        adapter = new ShoppingCartAdapter(getActivity(), ShoppingCartFragment.this);

        webView = new JalvaDexWebView(getActivity());
        webView.setWebViewClient(new BaseWebViewClient(getActivity()) {

            @Override
            protected boolean couponSuccess(String url) {
                return false;
            }

            @Override
            protected boolean couponResult(String url) {
                return false;
            }

            @Override
            protected boolean goLogin(String url) {
                return false;
            }

            @Override
            protected boolean goCoupon(String url) {
                return false;
            }

            // goWeiShop and goProductInfo return true; the other hooks of this client return
            // false.
            @Override
            protected boolean goWeiShop(String url, String shopId) {
                return true;
            }

            @Override
            protected boolean goProductInfo(String url, String itemCode) {
                // Finds the first "&"-separated piece whose lower-cased form contains "dap=".
                // Example: url "p?x=1&DAP=ab&y=2" gives pieces "p?x=1", "DAP=ab", "y=2"; dapStr
                // becomes "DAP=ab", its length 6 is over 4, and the substring after index 0 + 4 is
                // "ab". A piece that is exactly "dap=" has length 4 and falls to the launch
                // without dap.
                String[] arr = url.split("&");
                String dapStr = "";
                for(String str:arr){
                    if(str.toLowerCase().contains("dap=")){
                        dapStr = str;
                        break;
                    }
                }
                String dap = "";
                if(dapStr.length() > 4){
                    dap = dapStr.substring(dapStr.toLowerCase().indexOf("dap=")+4);
                    ProductInfo12Activity.launch(ShoppingCartFragment.this.getActivity(), itemCode, dap);
                }else{
                    ProductInfo12Activity.launch(ShoppingCartFragment.this.getActivity(), itemCode);
                }
                // 进入商品详情 pv 埋点
                ShoppingCartFragment.this.pvClick = null;
                ShoppingCartFragment.this.pvClick = new PVClick();
                ShoppingCartFragment.this.pvClick.setPtag("20381.41.10");
                ShoppingCartFragment.this.pvClick.setClickParams("sku=" + itemCode + "&toSku=" + itemCode);
                if(dap != null){
                    ShoppingCartFragment.this.pvClick.setDAP(dap);
                }
                PVClickAgent.onEvent(ShoppingCartFragment.this.pvClick);
                return true;
            }

            @Override
            protected boolean divinerIn(String url) {
                return false;
            }

            @Override
            protected boolean divinerClose(String url) {
                return false;
            }

            @Override
            protected boolean download(String url) {
                return false;
            }
        });
        // The footer web view starts blank; scrollListener loads the recommendation page only when
        // the user scrolls near the end.
        listView.getRefreshableView().addFooterView(webView);

        listView.getRefreshableView().setOnScrollListener(scrollListener);

        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setGroupIndicator(null);

        // Returning true marks child clicks as handled, so the list does nothing further with them
        // beyond the log line.
        listView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                    int childPosition, long id) {
                Log.d("CCC", "Child Clicked");
                return true;
            }
        });

        // 隐藏编辑选项
        if (getActivity() != null && getActivity() instanceof ShopCartActivity) {
            edit_all_text.setVisibility(View.GONE);
            View btn_back = v.findViewById(R.id.btn_back);
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        int color = Color.parseColor("#E7E4DE");
        listView.getRefreshableView().setChildDivider(new ColorDrawable(color));

        // Only rows whose item is a ShoppingCartItemEntity open the product screen; all screens
        // here use request code 1, and onActivityResult reacts to any result the same way.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof ShoppingCartItemEntity) {
                    ShoppingCartItemEntity data = (ShoppingCartItemEntity) obj;
                    Intent intent = new Intent(getActivity(), ProductInfo12Activity.class);
                    intent.putExtra("itemCode", data.itemCode);
                    startActivityForResult(intent, 1);

                    // 进入商品详情 pv 埋点
                    PVClick pvClick = new PVClick();
                    pvClick.setPtag("20381.41.3");
                    pvClick.setClickParams("sku=" + data.itemCode);
                    PVClickAgent.onEvent(pvClick);
                }
            }
        });
        // Re-expands every group after each notifyDataSetChanged, so shops never appear collapsed
        // after a refresh.
        ExpandController expandController = new ExpandController();
        adapter.registerDataSetObserver(expandController);

        layoutCover = (LinearLayout) v.findViewById(R.id.layout_cover);
        // Button in the empty-cart layout: inside HomeActivity it switches to the discover view,
        // elsewhere it starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
        v.findViewById(R.id.btn_go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof HomeActivity){
                    ((HomeActivity)getActivity()).goNewDiscover();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1);
                }
            }
        });

        Log.d("Tag", "onCreateView");
        return v;
    }

    /**
     * Reloads only when visible; a hidden fragment reloads in onHiddenChanged when shown again.
     * Both paths also leave edit mode by clearing the adapter's edit shop and resetting the
     * header.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("购物车","onStart");
        if (!isHidden()) {
            loadShoppingCartListData();
            adapter.setEditAllShop(null);
            resumeTitleLeftText();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("购物车","onHiddenChanged");
        if (!hidden) {
            loadShoppingCartListData();
            adapter.setEditAllShop(null);
            resumeTitleLeftText();
        }
    }

    /**
     * Sends the list request with TAG_GET_CAR_LIST; its response is handled in requestDidSuccess,
     * which stops the pull-to-refresh spinner.
     */
    private void loadShoppingCartListData() {
        JalvaDexRequest.get(getActivity(), this, TAG_GET_CAR_LIST, "http://app.shopmall.example/api/cart/viewCmdy.xhtml",this);
    }
    //pv页面参数
    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onEvent(getActivity(), "PP_cart");
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shopmall.example/cart.htm");
        // launchType comes from BaseFragment and is set to "back" in onActivityResult, so the page
        // load after returning from a launched screen reports that value.
        pvClick.setPageParams("launchType="+launchType);
        PVClickAgent.onPageLoad(pvClick);
    }

    /**
     * Fetches the product's price info, reads data.itemBO from the response and opens a SkuDialog
     * preset with the row's logo and current attr. On confirm it keeps the cart row's quantity and
     * swaps only the spec. Example: itemCode "A", attr "red", buyNum 2 and chosen stockAttr "blue"
     * send newItem "A$blue$2" and oldItem "A$red$2".
     */
    public void showModifyProductInfoDialog( final ShoppingCartItemEntity data){
        ProductService.doGetProductInfoPrice(
                getActivity(),
                ShoppingCartFragment.this,
                data.itemCode,
                data.sceneId,
                new NetRequestListener() {
                    @Override
                    public void requestDidStart(String requestTag) {

                    }

                    @Override
                    public void requestLoading(long totalCount, long current) {

                    }

                    @Override
                    public void requestDidSuccess(String requestTag, JSONObject response) {
                        JSONObject itemBOJson = response.optJSONObject("data").optJSONObject(
                                "itemBO");
                        ItemBO itemBO = BaseEntity.createEntityFromJson(itemBOJson, ItemBO.class);

                        SkuDialog.showDialog(
                                getActivity(),
                                itemBO.itemStockBo,
                                new SkuDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(ItemStockBo selectedSKU, int buyCount) {

                                        int buyNum = data.buyNum;
                                        Log.d("JALVADEX"
                                                , "newItem---" +data.itemCode+"$"+selectedSKU.stockAttr+"$"+buyNum+"\noldItem---"+data.itemCode+"$"+data.itemAttr+"$"+ data.buyNum);
                                        modifyProductInfo(data.itemCode+"$"+selectedSKU.stockAttr+"$"+buyNum, data.itemCode+"$"+data.itemAttr+"$"+ data.buyNum, data.sceneId);

                                    }

                                    @Override
                                    public void onShoppingCart(ItemStockBo selectedSKU, int buyCount) {

                                    }

                                    @Override
                                    public void onBuyNow(ItemStockBo selectedSKU, int buyCount) {

                                    }

                                    @Override
                                    public void onHide(String messageForDisplay) {

                                    }
                                },
                                data.mainLogoUrl,
                                data.itemAttr);
                    }

                    @Override
                    public void requestDidFailed(String requestTag, Throwable t, int errorNo,
                            String strMsg) {

                    }

                    @Override
                    public void requestDidCancel(String requestTag) {

                    }
                },true);
    }

    /**
     * Both strings are URL-encoded as UTF-8, so "$" becomes "%24". If encoding throws, the method
     * logs and returns without sending anything. The response uses TAG_MODIFY_PRODUCT_INFO and
     * rebuilds the list through updateCarList while a "请稍后..." progress message is shown.
     */
    private void modifyProductInfo(String newItem, String oldItem, String sceneId){
        String newItemT = null;
        String oldItemT = null;

        try {
            newItemT = URLEncoder.encode(newItem,"utf-8");
            oldItemT = URLEncoder.encode(oldItem,"utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("EEE",e.toString());
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("newItem", newItemT);
        paramsMap.put("oldItem", oldItemT);
        paramsMap.put("sceneId", sceneId);
        JalvaDexRequest.get(getActivity(), this, TAG_MODIFY_PRODUCT_INFO, "http://app.shopmall.example/api/cart/modifyCmdyV2.xhtml", paramsMap, this, "请稍后...");
    }

    /**
     * 1.刷新购物车所有数据前，必须备份所有条目的选中状态
     */
    public void backupSelectedItemStatus() {
        // Must run while shoppingCartEntity still holds the old data; only normalItems are saved,
        // so problem items carry no selection across a refresh.
        itemsSelectedStatusBackup.clear();
        for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
            itemsSelectedStatusBackup.put(shop.sellerUin, shop.isSelected());
            for (ShoppingCartItemEntity item : shop.items) {
                itemsSelectedStatusBackup.put(item.itemCode, item.isSelected());
            }
        }
    }

    /**
     * 2.刷新购物车所有数据后，恢复之前的选中状态
     */
    public void recoverySelectedItemStatus() {
        // Runs after the entity has been rebuilt from the new response and looks up by the same
        // keys as the backup; null shops and items are skipped.
        for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
            if (shop != null) {
                shop.setSelected(itemsSelectedStatusBackup.get(shop.sellerUin));
                for (ShoppingCartItemEntity item : shop.items) {
                    if (item != null) {
                        item.setSelected(itemsSelectedStatusBackup.get(item.itemCode));
                    }
                }
            }
        }
    }

    public void updateItemCount(String itemCode, String itemAttr, int count) {

        // One entry has the form code$attr$count followed by "~". Example: "A", "red", 3 gives
        // "A$red$3~", which URLEncoder turns into "A%24red%243%7E".
        String itemListString = itemCode + "$" + itemAttr + "$" + count + "~";
        String itemListT = null;
        try {
            itemListT = URLEncoder.encode(itemListString,"utf-8");
        } catch (UnsupportedEncodingException e1) {
            Log.d("EEE",e1.toString());
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("itemList", itemListT);
        // Sent without a progress message; the response is handled under TAG_UPDATE_CAR_ITEM.
        doCallService("http://app.shopmall.example/api/cart/modifyCmdy.xhtml", TAG_UPDATE_CAR_ITEM, paramsMap);
    }

    /**
     * The local source record is removed before the server request, so it is gone even if the
     * delete later fails.
     */
    public void deleteItem(String itemCode, String itemAttr, int count) {
        SourceRecordService.delete(getActivity(), itemCode, itemAttr);

        String itemListString = itemCode + "$" + itemAttr + "$" + count + "~";
        doDelete(itemListString);
    }

    /**
     * itemList may hold several "~"-terminated entries, as built by deleteItems; payType is always
     * sent as "0".
     */
    public void doDelete(String itemList) {
        String itemListT = null;
        try {
            itemListT = URLEncoder.encode(itemList,"utf-8");
        } catch (UnsupportedEncodingException e1) {
            Log.d("EEE",e1.toString());
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("payType", "0");
        paramsMap.put("itemList", itemListT);
        doCallService("http://app.shopmall.example/api/cart/rmvCmdy.xhtml", TAG_DELETE_CAR_ITEM, paramsMap);
    }

    // 请保证当前列表中已经有了当前商品 故直接用current参数
    public void likeItem(String itemCode, String itemAttr, int count) {
        // Only itemCode goes to the server; attr and count are kept for the follow-up delete in
        // requestDidSuccess.
        currentItemCode = itemCode;
        currentItemAttr = itemAttr;
        currentItemCount = count;

        String s = "http://app.shopmall.example/api/fav/addFavItems.xhtml";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("items", itemCode);
        JalvaDexRequest
                .get(getActivity(), this, ShoppingCartFragment.this.TAG_ADD_TO_FAVOR, s, map, this, "正在转移到收藏夹...");
    }

    /**
     * Joins the codes of selected normal items with commas and strips the trailing one. Example:
     * selected "A" and "B" build "A,B," and send "A,B". With nothing selected no request is made.
     */
    public void likeItemAllSelected() {
        String itemCodes = "";
        for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
            for (ShoppingCartItemEntity item : shop.items) {
                if (item.isSelected()) { //找出所有被选中的商品
                    itemCodes += item.itemCode + ",";
                }
            }
        }
        if(!TextUtils.isEmpty(itemCodes)){//被选中的商品不为空
            itemCodes = itemCodes.substring(0, itemCodes.length() - 1);
            String s = "http://app.shopmall.example/api/fav/addFavItems.xhtml";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("items", itemCodes);
            JalvaDexRequest
                    .get(getActivity(), this, ShoppingCartFragment.this.TAG_ADD_TO_FAVOR, s, map, this, "正在转移到收藏夹...");
        }
    }

    /**
     * Plain GET without a progress message; the response returns to requestDidSuccess under the
     * given tag.
     */
    public void doCallService(String url, String tag, Map<String, String> map) {
        JalvaDexRequest.get(getActivity(), this, tag, url, map, this);
    }

    /**
     * Hands the current entity to the adapter, notifies it (which also fires ExpandController) and
     * recomputes the bottom bar.
     */
    private void refreshTable() {
        adapter.setShoppingCartEntity(shoppingCartEntity);
        adapter.notifyDataSetChanged();
        updateTotalPrice();
    }

    @Override
    public void onClick(View view) {
        // The button image changes before the adapter selects or clears every row; the total is
        // recomputed afterwards from the adapter's new state.
        if (view.getId() == R.id.select_all) {
            // 选择or取消所有条目
            if (isSelectedAll == false) {
                ((ImageButton) view).setImageResource(R.drawable.checkbox_selected);
                adapter.doSelectAll(true);
                isSelectedAll = true;
            } else {
                ((ImageButton) view).setImageResource(R.drawable.checkbox_unselected);
                adapter.doSelectAll(false);
                isSelectedAll = false;
            }
            updateTotalPrice();
        } else if (view.getId() == R.id.go_to_pay) {
            // copySelf is called on every normal shop, and shops for which it returns null are
            // left out, so an empty list means nothing is to be bought and only a toast appears.
            List<ShoppingCartShopEntity> selectedItems = new ArrayList<ShoppingCartShopEntity>();
            for (ShoppingCartShopEntity shopEntity : shoppingCartEntity.normalItems) {
                ShoppingCartShopEntity copyShop = shopEntity.copySelf();
                if (copyShop != null) {
                    selectedItems.add(copyShop);
                }
            }

            if (selectedItems.size() == 0) {
                Toast.makeText(getActivity(), "请选择需要购买的商品", Toast.LENGTH_SHORT).show();
            } else {
                // 去往结算界面的btn 点击PV埋点
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.41.8");
                pvClick.setClickParams("type=" + selectedCount);
                PVClickAgent.onEvent(pvClick);
                // The copied shops are stored in DataCenter so the getAddress response handler can
                // reuse them for the order screen.
                DataCenter dataCenter = DataCenter.getInstance();
                dataCenter.setTempOrderItems(selectedItems);
                confirmOrder(selectedItems);
            }

        } else if (view.getId() == R.id.ib_remove) {
            // 批量删除选中的条目
            int count = 0;
            for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
                for (ShoppingCartItemEntity item : shop.items) {
                    if (item.isSelected()) { //找出所有被选中的商品
                        count++;
                    }
                }

            }
            ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(getActivity(), "确定要删除这"
                    + count + "件商品吗？", "确定", "取消", true);
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItems();
                }
            });
            deleteDialog.show();
            //删除选中的商品PV埋点
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.41.9");
            pvClick.setClickParams("type="+ count);
            PVClickAgent.onEvent(pvClick);

        } else if (view.getId() == R.id.more_icon) {
            showDetail();
        } else if (view.getId() == R.id.edit_all_text) {
            // Order matters: refreshTitleLeftText and the adapter call read the text before
            // setText flips it. Example: text "编辑全部" shows the delete and move controls, passes
            // the entity to the adapter and sets the text to "完成".
            refreshTitleLeftText();
            adapter.setEditAllShop("完成".equals(edit_all_text.getText()) ? null : shoppingCartEntity);
            edit_all_text.setText("完成".equals(edit_all_text.getText()) ? "编辑全部" : "完成");

        } else if (view.getId() == R.id.delete_select) {
            int count = 0;
            for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
                for (ShoppingCartItemEntity item : shop.items) {
                    if (item.isSelected()) { //找出所有被选中的商品
                        count++;
                    }
                }
            }
            // With nothing selected no dialog opens and no click is reported.
            if(count == 0) return;
            ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(getActivity(), "确定要删除这"
                    + count + "件商品吗？", "确定", "取消", true);
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItems();
                }
            });
            deleteDialog.show();
            //删除选中的商品PV埋点
            pvClick = null;
            pvClick = new PVClick();
            pvClick.setPtag("20381.41.9");
            pvClick.setClickParams("type="+ count);
            PVClickAgent.onEvent(pvClick);
        } else if (view.getId() == R.id.move_to_store_select) {
            likeItemAllSelected();
        }
    }

    /**
     * Chooses the layout from the text that is about to be replaced, so it switches into the mode
     * the toggle is entering.
     */
    private void refreshTitleLeftText() {
        if ("编辑全部".equals(edit_all_text.getText())) {  // 进入编辑状态
            price_layout.setVisibility(View.GONE);
            btnGotoPay.setVisibility(View.GONE);
            delete_select.setVisibility(View.VISIBLE);
            move_to_store_select.setVisibility(View.VISIBLE);
        } else { // 完成状态
            price_layout.setVisibility(View.VISIBLE);
            btnGotoPay.setVisibility(View.VISIBLE);
            delete_select.setVisibility(View.GONE);
            move_to_store_select.setVisibility(View.GONE);

        }
    }

    /**
     * Forces normal mode no matter what the current text is; called on show, on start and after a
     * non-empty list load.
     */
    private void resumeTitleLeftText(){
        edit_all_text.setText("编辑全部");
        price_layout.setVisibility(View.VISIBLE);
        btnGotoPay.setVisibility(View.VISIBLE);
        delete_select.setVisibility(View.GONE);
        move_to_store_select.setVisibility(View.GONE);
    }

    /**
     * Uses the literal tag "getAddress", which requestDidSuccess matches to decide between address
     * entry and order confirmation.
     */
    private void getUserAddress() {
        JalvaDexRequest.get(getActivity(), this, "getAddress", "http://app.shopmall.example/api/recvaddr/list.xhtml",
                this, "正在确认收货人信息...");
    }

    /**
     * Builds one "~"-terminated entry per selected normal item. Example: "A" red x2 and "B" with
     * empty attr x1 give "A$red$2~B$$1~". Local source records are deleted while building, before
     * the server replies. Nothing is sent when no item is selected.
     */
    private void deleteItems() {
        StringBuffer buffer = new StringBuffer();
        for (ShoppingCartShopEntity shop : shoppingCartEntity.normalItems) {
            for (ShoppingCartItemEntity item : shop.items) {
                if (item.isSelected()) {
                    buffer.append(item.itemCode).append("$").append(item.itemAttr).append("$")
                            .append(item.buyNum).append("~");
                    // 删除该商品的来源记录
                    SourceRecordService.delete(getActivity(), item.itemCode, item.itemAttr);
                }
            }
        }
        if (!TextUtils.isEmpty(buffer.toString())) { //被选中的商品不为空 就删除
            doDelete(buffer.toString());
        }
    }

    /**
     * Sets comdysType from the items' supportCod flags: 1 when every item supports it, 2 when none
     * do, 3 when mixed. Example: flags true and false clear both booleans, giving 3. An empty list
     * gives 1. Also stores the item-list string in DataCenter for the order screen.
     */
    private Intent prepareToConfirmOrder(List<ShoppingCartShopEntity> selectedItems) {
        // 判断能不能使用货到付款
        boolean allSupportCod = true;
        boolean noneSupportCod = true;
        for (ShoppingCartShopEntity shop : selectedItems) {
            for (ShoppingCartItemEntity cartItem : shop.items) {
                if (cartItem.supportCod == false) {
                    allSupportCod = false;
                } else if (cartItem.supportCod == true) {
                    noneSupportCod = false;
                }
            }
        }
        if (allSupportCod) {
            comdysType = 1;
        } else if (noneSupportCod) {
            comdysType = 2;
        } else {
            comdysType = 3;
        }

        String itemList = OrderTool.makeItemListParam(selectedItems);
        DataCenter.getInstance().setCurrentItemStr(itemList);

        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        intent.putExtra("comdys_type", comdysType);
        return intent;
    }

    /**
     * Keeps the extras from prepareToConfirmOrder but replaces the target with
     * ConfirmOrderForShoppingCartActivity.
     */
    private void confirmOrder(List<ShoppingCartShopEntity> selectedItems) {
        // 跳转到确认订单界面
        Intent intent = prepareToConfirmOrder(selectedItems);
        intent.setClass(getActivity(), ConfirmOrderForShoppingCartActivity.class);
        startActivityForResult(intent, 1);
    }

    // 根据当前条目的选中状态 刷新全选按钮
    public void updateBtnSelectAll(boolean isSelectedAll) {
        // Only updates the flag and the image; it does not change the adapter's selection.
        this.isSelectedAll = isSelectedAll;
        if (isSelectedAll) {
            btnSelectAll.setImageResource(R.drawable.checkbox_selected);
        } else {
            btnSelectAll.setImageResource(R.drawable.checkbox_unselected);
        }
    }

    // 根据条目状态更新底部的购物车状态
    public void updateTotalPrice() {
        // Both numbers come from the adapter, so this must run after the adapter holds the current
        // entity.
        totalPrice = adapter.calculateTotalPrice();
        textViewTotalPrice.setText(FormatConversionTool.jalvadexPriceFormat(totalPrice));
        selectedCount = adapter.calculateSelectedItemCount();
        // Example: 3 selected items give "去结算(3)", whose "(3)" part getSpan styles.
        btnGotoPay.setText(getSpan("去结算(" + selectedCount + ")"));
    }

    /**
     * The BitmapDrawable background together with outside-touchable makes touches outside close
     * the popup; the share and seller entries are hidden so only the home entry stays active.
     */
    private void initPopuptWindow() {

        // 获取自定义布局文件pop_pro.xml的视图
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.pop_pro, null,
                false);
        // 创建PopupWindow实例，宽高自适应内容
        popupWindow = new PopupWindow(popupWindow_view,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView tv = (TextView) popupWindow_view.findViewById(R.id.pop_share);
        tv.setVisibility(View.GONE);

        popupWindow_view.findViewById(R.id.pop_back_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
                popupWindow.dismiss();
            }
        });

        popupWindow_view.findViewById(R.id.pop_qq_seller).setVisibility(View.GONE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    // 显示更多菜单弹窗
    private void showDetail() {
        // Built lazily on first use and then reused; a second tap while it is showing dismisses
        // it.
        if (popupWindow == null) {
            initPopuptWindow();
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            coverView.setVisibility(View.VISIBLE);

            // On 4.0 and later the cover fades through a property animator, otherwise through a
            // view AlphaAnimation; both run 0 to 1 over 50 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ObjectAnimator animtor = ObjectAnimator.ofFloat(coverView, "alpha", 0.0f, 1.0f);
                animtor.setDuration(50);
                animtor.start();
            } else {
                AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                alpha.setDuration(50);
                coverView.startAnimation(alpha);
            }
            int[] location = new int[2];
            more_icon.getLocationOnScreen(location);

            // Placed relative to the window's decor view at x = screen width minus 110 dp and y =
            // 71 dp.
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    DisplayTool.getScreenWidth(getActivity()) - DisplayTool.dp2px(getActivity(), 110),
                    DisplayTool.dp2px(getActivity(), 71));

        }

    }

    public int getBottomPayHeight() {
        return bottomPayBar.getHeight();
    }

    /**
     * Styles the last bracketed part. Example: "去结算(3)" has "(" at 3 and ")" at 5, so both spans
     * cover indexes 3 to 5, "(3)". The text must contain both brackets, since a missing one gives
     * index -1.
     */
    public SpannableString getSpan(String str) {
        int star = str.lastIndexOf("(");
        int end = str.lastIndexOf(")");
        JalvaDexLog.i("msg", "start:" + star + "  end:" + end);
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), star, end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new AbsoluteSizeSpan(sp2px(getActivity(), 5), true),
                star, end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Rounds half up. Example: scaledDensity 2.0 and sp 5 give 5 * 2 + 0.5 = 10.5, cast to 10.
     */
    public int sp2px(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    // SlideListView的回调函数
    @Override
    public void onSlide(View view, int status) {
        // Only status 0 clears the list's currently focused item view.
        if (status == 0) {
            listView.clearCurrentFocusedItemView();
        }
    }

    @Override
    public void requestDidStart(String requestTag) {
        super.requestDidStart(requestTag);
    }

    @Override
    public void requestLoading(long totalCount, long current) {
        super.requestLoading(totalCount, current);
    }

    /**
     * errCode above 0 counts as an error: a list load stops its spinner, code 258 ends quietly,
     * any other code goes to requestDidFailed with the server "msg". Zero or negative codes
     * continue to the tag handlers. A missing errCode throws JSONException, which is caught and
     * printed.
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        try {
            int errorCode = response.getInt("errCode");
            if (errorCode > 0) {
                if (requestTag.equals(TAG_GET_CAR_LIST)) {
                    listView.onRefreshComplete();
                }
                if(errorCode != 258){
                    requestDidFailed(requestTag, new Throwable(requestTag), 0, response.optString("msg"));
                }
                return;
            }

            if (requestTag.equals(TAG_GET_CAR_LIST)) {
                listView.onRefreshComplete();

                layoutCover.setVisibility(View.GONE);

                // Builds a source record for every normal and problem item, reusing the stored one
                // or creating one with inner source "addCartFromWebsite". The store is then
                // cleared and rewritten, so records of items no longer in the cart are dropped.
                shoppingCartEntity = new ShoppingCartEntity(response);
                List<SourceRecord> records = new ArrayList<SourceRecord>();

                List<ShoppingCartShopEntity> allItems = new ArrayList<ShoppingCartShopEntity>();
                allItems.addAll(shoppingCartEntity.normalItems);
                allItems.addAll(shoppingCartEntity.problemItems);

                for (ShoppingCartShopEntity shopEntity : allItems) {
                    for (ShoppingCartItemEntity itemEntity : shopEntity.items) {
                        SourceRecord record = SourceRecordService.getRecord(getActivity(),
                                itemEntity.itemCode, itemEntity.itemAttr);
                        if (record != null) {
                            records.add(record);
                        } else {
                            // 没有来源记录的商品 记为从其他途径加入购物车
                            SourceRecord newRecord = new SourceRecord();
                            newRecord.setItemCode(itemEntity.itemCode);
                            newRecord.setItemAttr(itemEntity.itemAttr);
                            newRecord.setOuterSource("");
                            newRecord.setInnerSource("addCartFromWebsite");
                            records.add(newRecord);
                        }
                    }
                }

                SourceRecordService.clear(getActivity());
                for (SourceRecord record : records) {
                    SourceRecordService.saveOrUpdate(getActivity(), record);
                }

                // The title count includes normal items only.
                refreshTitleText();

                // 加载当前购物车商品
                if (shoppingCartEntity.normalItems.size() == 0 && shoppingCartEntity.problemItems.size() == 0) {
                    // 隐藏/显示界面中的内容
                    rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
                    // In the empty case refreshTable is skipped, so the adapter keeps its previous
                    // data behind the empty layout.
                    ib_remove.setVisibility(View.GONE);
                } else {
                    // 隐藏/显示界面中的内容
                    rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
                    refreshTable();
                    updateBtnSelectAll(false);
                    adapter.setEditAllShop(null);
                    resumeTitleLeftText();
                }

            } else if (requestTag.equals(TAG_MODIFY_PRODUCT_INFO)){
                updateCarList(response);
            } else if (requestTag.equals(TAG_DELETE_CAR_ITEM)) { // 删除
                // isAddToFavor is set when the favor request succeeds, so this message appears
                // only on the delete that completes a move to favorites.
                if(isAddToFavor){
                    CommonProgressDialog.showAutoDismissDialog(getActivity(), "成功移入收藏夹，您可在“个人中心-商品收藏”中找到", 2000);
                    isAddToFavor = false;
                }
                updateCarList(response);
            } else if (requestTag.equals(TAG_UPDATE_CAR_ITEM)) { // 修改数量
                // The flag is reset even when it was false, so each update response consumes it.
                if (isOutSize) {
                    CommonProgressDialog.showAutoDismissDialog(getActivity(), "商品数量超出最大范围", 2000);
                }
                isOutSize = false;
                updateCarList(response);
            } else if (requestTag.equals(TAG_CONFIRM_ORDER)) {
                onConfirmOrder(response);
            } else if (requestTag.equals(TAG_ADD_TO_FAVOR)) {
                // After a favor success the items are removed from the cart: all selected ones
                // when the adapter has edit shops, otherwise the single item saved by likeItem.
                isAddToFavor = true;
                if(adapter.getEditShopIdsCount() > 0) {
                    deleteItems();
                } else {
                    deleteItem(currentItemCode, currentItemAttr, currentItemCount);
                }
            } else if (requestTag.equals("getAddress")) {
                // With no saved address, the order intent with its comdys_type extra is sent to
                // AddressEditActivity marked as coming from "ShoppingCart"; otherwise the order
                // screen opens directly. Both use the items stored in DataCenter at checkout.
                JSONObject data = response.optJSONObject("data");
                JSONObject addresses = data.optJSONObject("recvAddrs");
                JSONArray array = addresses.optJSONArray("addressList");
                if (array.length() == 0) {
                    Intent intent = prepareToConfirmOrder(DataCenter.getInstance().getTempOrderItems());
                    intent.setClass(getActivity(), AddressEditActivity.class);
                    intent.putExtra("from", "ShoppingCart");
                    startActivityForResult(intent, 1);
                } else {
                    confirmOrder(DataCenter.getInstance().getTempOrderItems());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from requestDidSuccess for server error codes with errorNo 0. The host activity
     * must be a BaseActivity for the alert cast.
     */
    @Override
    public void requestDidFailed(String requestTag, java.lang.Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
        if (TAG_GET_CAR_LIST.equals(requestTag)) {
            listView.onRefreshComplete();
        }
        ((BaseActivity) getActivity()).showAlertDialog("温馨提示", strMsg, "知道了");
    }

    @Override
    public void requestDidCancel(String requestTag) {
        super.requestDidCancel(requestTag);
    }

    /**
     * Only reached with errCode 0 or below, since requestDidSuccess returns earlier on positive
     * codes. On 0 the whole response is kept in DataCenter for the confirm screen, which gets the
     * comdysType last computed by prepareToConfirmOrder.
     */
    private void onConfirmOrder(JSONObject response) {
        try {
            int errCode = response.getInt("errCode");

            if (errCode == 0) {
                DataCenter.getInstance().setCurrentDealInfo(response);// 设置订单信息 以便在确认订单界面公用
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                intent.putExtra("comdys_type", this.comdysType);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT)
                        .show();
            }
            Log.d("DDD", response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 更新成功后，更新当前界面的状态 以及底部条的显示
    public void updateCarList(JSONObject response) {
        // The backup must be taken from the old entity before it is replaced, and recovery must
        // run on the new one before the table is refreshed, or the user's selections would be lost
        // on every edit.
        backupSelectedItemStatus();
        shoppingCartEntity = new ShoppingCartEntity(response);
        recoverySelectedItemStatus();

        if (shoppingCartEntity.normalItems.size() == 0 && shoppingCartEntity.problemItems.size() == 0) {
            // 隐藏/显示界面中的内容
            rootView.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            ib_remove.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_empty).setVisibility(View.GONE);
            refreshTable();
            updateTotalPrice();
        }
        refreshTitleText();
    }

    /**
     * Counts items of normal shops only, treating null item lists as 0. Example: shops with 2 and
     * 3 items show "购物车(5)" and reveal the edit button; zero items show "购物车" and hide it.
     */
    private void refreshTitleText() {
        int itemCount = 0;
        for (ShoppingCartShopEntity shopEntity : shoppingCartEntity.normalItems) {
            itemCount += shopEntity.items == null?0:shopEntity.items.size();
        }
        if(itemCount == 0){
            shop_cart_title_text.setText("购物车");
            edit_all_text.setVisibility(View.GONE);
        }else{
            shop_cart_title_text.setText("购物车("+itemCount+")");
            edit_all_text.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null && getActivity() instanceof ShopCartActivity) {
            edit_all_text.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks the footer page and re-arms scrollListener so the recommendations load again after
     * the refresh; the list request reuses TAG_GET_CAR_LIST.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        webView.loadDataWithBaseURL(null, "<div></div>", "text/html", "utf-8", null);
        listView.getRefreshableView().setOnScrollListener(scrollListener);
        JalvaDexRequest.get(getActivity(), this, TAG_GET_CAR_LIST, "http://app.shopmall.example/api/cart/viewCmdy.xhtml", this, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    /**
     * Loads the recommendation page once and then unregisters itself. An empty cart unregisters
     * without loading, and while the entity is still null nothing happens.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.d("onScroll",firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);
            if(shoppingCartEntity != null){
                if(shoppingCartEntity.normalItems.size() ==0 && shoppingCartEntity.problemItems.size() ==0){
                    listView.getRefreshableView().setOnScrollListener(null);
                }else if(firstVisibleItem+visibleItemCount >= totalItemCount -5){
                    Log.d("onScroll","load url");
                    webView.loadUrl("http://static.shopmallimg.example/fd/shopmall/search/recommend/0.0.2/app/recommend.html?scene=1"); //购物车recommend
                    listView.getRefreshableView().setOnScrollListener(null);
                }
            }
        }
    };

    /**
     * Registered on the adapter in onCreateView, so every notifyDataSetChanged expands all groups.
     */
    class ExpandController extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            // 刷新的时候展开所有的组
            int len = adapter.getGroupCount();
            for (int i = 0; i < len; i++) {
                listView.getRefreshableView().expandGroup(i);
            }
        }
    }
    
    /**
     * Set by a successful favor request and cleared by the delete response that shows the
     * favorites message.
     */
    private boolean isAddToFavor = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from any launched screen marks the next page load as a return, reported in
        // onResume.
        launchType = "back";
    }
}
