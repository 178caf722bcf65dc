/*
 * Lets the user pick products from two pageable lists, items from their past deals and products
 * from their own shop, and returns the picks to the caller that started it for a result. Each tab
 * fetches pages on demand; the responses are merged into its list and filtered through one map of
 * ids shared by both tabs, so an id already loaded is never added again. Checking a row adds a
 * "code,picture,title" string to selectedItemCodes, up to maxItemSize entries. Confirming reports
 * the chosen codes and puts that list into the result.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.member.login.QQBuyUserSession;
import com.jd.jalvadex.shoppingcircle.adapter.ProductListAdapter;
import com.jd.jalvadex.shoppingcircle.entity.DealItem;
import com.jd.jalvadex.shoppingcircle.entity.WShopProduct;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <商品列表>
 * 
 */
public class ProductListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(click = "clickListener", id = R.id.bought_products_txt)
	private TextView bought_products_txt;

	@ViewInject(click = "clickListener", id = R.id.wxd_products_txt)
	private TextView wxd_products_txt;

	@ViewInject(click = "clickListener", id = R.id.confirm_txt)
	private TextView confirm_txt;

	@ViewInject(id = R.id.bought_products_listview)
	private PullToRefreshListView bought_products_listview;

	@ViewInject(id = R.id.wxd_products_listview)
	private PullToRefreshListView wxd_products_listview;

	private ProductListAdapter boughtProductsAdapter;
	private ProductListAdapter wxdProductsAdapter;

	/**
	 * The two tabs ask for pages of different sizes, 20 deal items and 10 shop products.
	 */
	private int boughtProductsPageSize = 20;
	private int wxdProductsPageSize = 10;

	/**
	 * Deal pages start at 0 and shop pages at 1; pull-down resets each to that same start value.
	 */
	private int boughtProductsPageNum;
	private int wxdProductsPageNum = 1;

	/**
	 * Decides which tab's fetch the pull-to-refresh callbacks run, and is set by the tab clicks in
	 * clickListener.
	 */
	private boolean isBoughtProductsShowing = true;

	private List<Object> dealItems;
	private List<Object> wShopProducts;

	/**
	 * Each entry has the form "code,picture,title". A row counts as selected when a string built
	 * the same way from its fields is in this list.
	 */
	private ArrayList<String> selectedItemCodes = new ArrayList<String>();

	private String localUin;
	private int maxItemSize;
	/**
	 * Holds every loaded item from both tabs, keyed by item code or commodity id. The response
	 * handler skips any id already here, so repeated or overlapping pages add nothing.
	 */
	Map<String, Object> productsMap = new HashMap<String, Object>();

	/**
	 * The context must be a BaseActivity, because it is cast to one to start this activity for a
	 * result; selectedProducts uses the same "code,picture,title" format as selectedItemCodes.
	 */
	public static void launch(@NotNull Context context,
			ArrayList<String> selectedProducts, int maxItemSize,
			int requestCode) {
		Intent intent = new Intent(context, ProductListActivity.class);
		intent.putStringArrayListExtra("selectedItemCodes", selectedProducts);
		intent.putExtra("maxItemSize", maxItemSize);
		((BaseActivity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_list);

		init();
	}

	private void init() {
		// The uin is read once here and later sent as the shop parameter of every shop product
		// request.
		localUin = getLocalUin();
		selectedItemCodes = getIntent().getStringArrayListExtra(
				"selectedItemCodes");
		// When the caller gave no limit, the limit is 9.
		maxItemSize = getIntent().getIntExtra("maxItemSize", 9);
		// A null extra becomes an empty list, so the item listeners and the confirm handler can
		// use the list without null checks.
		if (selectedItemCodes == null) {
			selectedItemCodes = new ArrayList<String>();
		}
		// BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		bought_products_listview.setMode(PullToRefreshBase.Mode.BOTH);
		bought_products_listview.setOnRefreshListener(this);
		wxd_products_listview.setMode(PullToRefreshBase.Mode.BOTH);
		wxd_products_listview.setOnRefreshListener(this);

		dealItems = new ArrayList<Object>();
		wShopProducts = new ArrayList<Object>();

		// Each adapter is given the same list object that the response handler later appends to,
		// so notifyDataSetChanged is enough to show new rows.
		boughtProductsAdapter = new ProductListAdapter(this, dealItems);
		wxdProductsAdapter = new ProductListAdapter(this, wShopProducts);

		boughtProductsAdapter
				.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(ToggleButton view, int position,
							boolean isChecked) {
						DealItem dealItem = (DealItem) dealItems.get(position);
						// This string must be built exactly like the check in requestDidSuccess,
						// or a reloaded row will not show as selected and remove will not find it.
						String data = dealItem.itemCode + ","
								+ dealItem.itemPic + "," + dealItem.itemTitle;
						if (!isChecked) {
							selectedItemCodes.remove(data);
						} else {
							// At the limit the toggle is reset and the method returns before
							// setSelect, so the item model stays unselected. For example, with a
							// limit of 9 and 9 picks, a tenth check is undone.
							if (selectedItemCodes.size() == maxItemSize) {
								view.setChecked(false);
								toast("最多选取" + maxItemSize + "个商品");
								return;
							} else {
								selectedItemCodes.add(data);
							}
						}
						dealItem.setSelect(isChecked);
						boughtProductsAdapter.notifyDataSetChanged();
					}
				});

		wxdProductsAdapter
				.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(ToggleButton view, int position, boolean isChecked) {
						WShopProduct product = (WShopProduct) wShopProducts
								.get(position);
						// Shop products use commId, img160 and title in the same three-field order
						// as deal items.
						String data = product.commId + "," + product.img160 + ","+ product.title;
						if (!isChecked) {
							selectedItemCodes.remove(data);
						} else {
							if (selectedItemCodes.size() == maxItemSize) {
								view.setChecked(false);
								toast("最多选取" + maxItemSize + "个商品");
								return;
							} else {
								selectedItemCodes.add(data);
							}
						}
						product.setSelect(isChecked);
						wxdProductsAdapter.notifyDataSetChanged();
					}
				});

		bought_products_listview.getRefreshableView().setAdapter(
				boughtProductsAdapter);
		wxd_products_listview.getRefreshableView().setAdapter(
				wxdProductsAdapter);

		// The screen starts on the deal tab, so only its data is fetched here; shop data is
		// fetched on the first switch to that tab.
		wxd_products_listview.setVisibility(View.GONE);
		getDealItemsData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/buycircleselectitem.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	public void clickListener(View view) {
		switch (view.getId()) {
		case R.id.confirm_txt:
			// Builds a comma-joined list of codes by taking the first field of each entry. For
			// example, "11,a.jpg,Hat" and "22,b.jpg,Cap" give ",11,22", and dropping the leading
			// comma gives "11,22". With no picks the string stays empty.
			StringBuffer buffer = new StringBuffer();
			for (String str : selectedItemCodes) {
				buffer.append("," + str.split(",")[0]);
			}
			if (buffer.length() > 0) {
				buffer.deleteCharAt(0);
			}

			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.91.1");
			pvClick.setClickParams("skus=" + buffer.toString());
			PVClickAgent.onEvent(pvClick);

			// The full "code,picture,title" strings are returned under "products", not only the
			// codes.
			Intent data = new Intent();
			data.putStringArrayListExtra("products", selectedItemCodes);
			setResult(RESULT_OK, data);
			// Closing through onBackPressed after setResult lets the caller receive RESULT_OK with
			// this intent.
			onBackPressed();
			break;
		case R.id.bought_products_txt:
			bought_products_txt.setTextColor(getResources().getColor(
					R.color.color_f53d48));
			wxd_products_txt.setTextColor(getResources().getColor(
					R.color.color_7f735a));
			bought_products_listview.setVisibility(View.VISIBLE);
			wxd_products_listview.setVisibility(View.GONE);
			// Hides the empty-state view left by the other tab; the response handler shows it
			// again if this tab has no items.
			findViewById(R.id.default_img).setVisibility(View.GONE);
			isBoughtProductsShowing = true;
			// A tab that already holds items is shown as it is and is not fetched again.
			if (dealItems.size() == 0) {
				getDealItemsData(true);
			}
			break;
		case R.id.wxd_products_txt:
			wxd_products_txt.setTextColor(getResources().getColor(
					R.color.color_f53d48));
			bought_products_txt.setTextColor(getResources().getColor(
					R.color.color_7f735a));
			wxd_products_listview.setVisibility(View.VISIBLE);
			bought_products_listview.setVisibility(View.GONE);
			findViewById(R.id.default_img).setVisibility(View.GONE);
			isBoughtProductsShowing = false;
			if (wShopProducts.size() == 0) {
				getWShopProductsData(true);
			}
			break;

		default:
			break;
		}
	}

	private String getSelectedProductsInfo() {
		StringBuffer buffer = new StringBuffer();
		return buffer.toString();
	}

	/**
	 * Chooses where the user id comes from by the stored "current_platform" value, which defaults
	 * to "QQ". For QQ the number comes from the session; otherwise it is the "wid" entry in
	 * LOGIN_INFO, or an empty string.
	 */
	private String getLocalUin() {
		String reporter_uin = "";
		if ("QQ".equals(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("current_platform", "QQ"))) {
			QQBuyUserSession sessionUserInfo = new QQBuyUserSession(this);
			reporter_uin = sessionUserInfo.getUserQQNum();
		} else {
			reporter_uin = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString(
					"wid", "");
		}
		return reporter_uin;
	}

	private void getDealItemsData(boolean showDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dealType", "401");
		params.put("historyFlag", "0");
		// Sends the current page number, so callers set boughtProductsPageNum before calling.
		params.put("pageNo", boughtProductsPageNum + "");
		params.put("pageSize", boughtProductsPageSize + "");
		JalvaDexRequest
				.get(this,
						this,
						"getDealItemsData",
						"http://app.shop.example/api/deal/dealItemsQuery.xhtml",
						params, this, showDialog);
	}

	/**
	 * The request and its response are both in the gbk charset, and the shop is named as the local
	 * uin followed by ".0".
	 */
	private void getWShopProductsData(boolean showDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("PageNum", wxdProductsPageNum + "");
		params.put("PageSize", wxdProductsPageSize + "");
		params.put("charset", "gbk");
		params.put("dtype", "json");
		params.put("g_tk", "12");
		params.put("WdSearch", "1");
		params.put("shop", localUin + ".0");
		JalvaDexRequest.get(this, this, "getWShopProductsData",
				"http://sse1.shop.example/comm_json", params, this, showDialog,
				"gbk");
	}

	@Override
	public void requestDidSuccess(String requestTag, org.json.JSONObject rsp) {
		super.requestDidSuccess(requestTag, rsp);
		// Both lists stop their refresh spinners on every response, whichever tab sent the
		// request.
		bought_products_listview.onRefreshComplete();
		wxd_products_listview.onRefreshComplete();
		if ("getWShopProductsData".equals(requestTag)) {
			// The shop service reports success with retCode, while the deal service below uses
			// errCode.
			if (rsp.optInt("retCode") == 0) {
				JSONObject dataObject = rsp.optJSONObject("data");
				if (dataObject != null) {
					try {
						List<WShopProduct> tempProducts = BaseEntity
								.getListByReflect(dataObject, "list",
										WShopProduct.class);
						for (WShopProduct item : tempProducts) {
							// Items whose id is already in the shared map are skipped, so their
							// earlier selection state stays as it was.
							if (!productsMap.containsKey(item.commId)) {
								item.setSelect(selectedItemCodes
										.contains(item.commId + ","
												+ item.img160 + "," + item.title));
								wShopProducts.add(item);
								productsMap.put(item.commId, item);
							}
						}

						// The empty-state view appears only when nothing has ever been loaded for
						// this tab. A later empty page leaves the list showing and toasts that
						// there is no more.
						if (wShopProducts.size() <= 0) {
							wxd_products_listview.setVisibility(View.GONE);
							TextView default_img = (TextView) findViewById(R.id.default_img);
							default_img.setText("您还没有商品");
							default_img.setVisibility(View.VISIBLE);
							default_img
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											getResources()
													.getDrawable(
															R.drawable.shopping_circle_pc_no_product),
											null, null);
						} else {
							wxd_products_listview.setVisibility(View.VISIBLE);
							findViewById(R.id.default_img).setVisibility(View.GONE);
							wxdProductsAdapter.notifyDataSetChanged();
							if (tempProducts.size() == 0) {
								toast("没有更多了");
							}
						}

					} catch (JSONException e) {

					}
				}
			}
		}
		if ("getDealItemsData".equals(requestTag)) {
			// A non-zero errCode, a missing data object, or a failed parse leaves the list and
			// views as they were.
			if (rsp.optInt("errCode") == 0) {
				JSONObject dataObject = rsp.optJSONObject("data");
				if (dataObject != null) {
					try {
						List<DealItem> tempProducts = BaseEntity
								.getListByReflect(dataObject, "items",
										DealItem.class);
						for (DealItem item : tempProducts) {
							if (!productsMap.containsKey(item.itemCode)) {
								item.setSelect(selectedItemCodes
										.contains(item.itemCode + ","
												+ item.itemPic + ","
												+ item.itemTitle));
								dealItems.add(item);
								productsMap.put(item.itemCode, item);
							}
						}

						// A first page with items shows the list. A later page that adds no items
						// but returns none from the server leads to the "no more" toast.
						if (dealItems.size() > 0) {
							bought_products_listview
									.setVisibility(View.VISIBLE);
							findViewById(R.id.default_img).setVisibility(View.GONE);
							boughtProductsAdapter.notifyDataSetChanged();
							if (tempProducts.size() == 0) {
								toast("没有更多了");
							}
						} else {
							bought_products_listview.setVisibility(View.GONE);
							TextView default_img = (TextView) findViewById(R.id.default_img);
							default_img.setText("您还没有购买过的商品");
							default_img.setVisibility(View.VISIBLE);
							default_img
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											getResources()
													.getDrawable(
															R.drawable.order_list_default_bg),
											null, null);
						}
					} catch (JSONException e) {

					}
				}
			}
		}

	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		bought_products_listview.onRefreshComplete();
		wxd_products_listview.onRefreshComplete();
		// Shows the server message after a fixed failure prefix; the lists keep what they held.
		toast("网络请求失败！" + strMsg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isBoughtProductsShowing) {
			// Pull-down asks again for the first page without clearing the list, so only ids not
			// yet in productsMap are added.
			boughtProductsPageNum = 0;
			getDealItemsData(false);
		} else {
			wxdProductsPageNum = 1;
			getWShopProductsData(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isBoughtProductsShowing) {
			// Pull-up moves to the next page before fetching. For example, deal page 0 becomes 1.
			boughtProductsPageNum++;
			getDealItemsData(false);
		} else {
			wxdProductsPageNum++;
			getWShopProductsData(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// An OK result for this request code fetches deal items again at the current page
			// number, with a progress dialog.
			case 1389:
				getDealItemsData(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is cleared and then released when the activity is destroyed.
		productsMap.clear();
		productsMap = null;
	}
}
