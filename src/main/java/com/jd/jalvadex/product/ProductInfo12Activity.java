package com.jd.jalvadex.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.DataCenter;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.order.ConfirmOrderForBuyNowActivity;
import com.jd.jalvadex.order.Order;
import com.jd.jalvadex.order.entity.DealInfoEntity;
import com.jd.jalvadex.order.entity.DealItemEntity;
import com.jd.jalvadex.order.entity.DealShopEntity;
import com.jd.jalvadex.product.entity.ItemBO;
import com.jd.jalvadex.product.entity.ItemStockBo;
import com.jd.jalvadex.shoppingcart.SourceRecordService;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情页: loads the item named by the "itemCode" extra (with the optional "dap" and "sceneId")
 * and shows its pictures, name, price, stock, shop name and review count. The SKU row and the
 * add-to-cart and buy-now buttons open SkuDialog, whose buttons add the chosen SKU and count to the
 * cart or open the confirm-order screen with them. The other rows open the reviews and the
 * description, and the favourite button toggles the item in the user's favourites.
 */
public class ProductInfo12Activity extends BaseActivity implements View.OnClickListener {

	/** The tag ProductService.doGetProductInfo sends its request under. */
	private static final String TAG_GET_PRODUCT_INFO = "GetProductInfoBase";
	/** The tags ProductService sends the cart and favourite requests under. */
	private static final String TAG_ADD_TO_CART = "ADD_PRODUCT_TO_SHOPPING_CART";
	private static final String TAG_ADD_FAVOR = "ADD_PRODUCT_TO_FAVOR";
	private static final String TAG_DEL_FAVOR = "DEL_PRODUCT_FROM_FAVOR";
	/** The login screen opened for the favourite or for buy now; the action is retried after it. */
	private static final int REQUEST_LOGIN_FAVOR = 1;
	private static final int REQUEST_LOGIN_BUY_NOW = 2;

	private String itemCode;
	private String dap;
	private String sceneId;
	private ItemBO itemBO;

	private ViewPager vp_product_pics;
	private TextView tv_product_name;
	private TextView tv_product_price;
	private TextView tv_product_stock;
	private TextView tv_shop_name;
	private TextView tv_product_sku;
	private TextView tv_product_comment;
	private TextView tv_product_favor;

	/** The SKU of the add to cart in flight, recorded as the item's source once it is added. */
	private String cartAttr;
	/** The SKU and count of the buy now waiting for the login. */
	private ItemStockBo buyNowSku;
	private int buyNowCount;

	private List<String> pics = new ArrayList<String>();
	private ProductPicAdapter mPicAdapter;
	private ImageLoader imageLoader;

	public static void launch(Context context, String itemCode) {
		launch(context, itemCode, null, null);
	}

	public static void launch(Context context, String itemCode, String dap) {
		launch(context, itemCode, dap, null);
	}

	public static void launch(Context context, String itemCode, String dap, String sceneId) {
		Intent intent = new Intent(context, ProductInfo12Activity.class);
		intent.putExtra("itemCode", itemCode);
		intent.putExtra("dap", dap);
		intent.putExtra("sceneId", sceneId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_product_info);
		setTitle(getString(R.string.product_info_title));
		getDataFromIntent(getIntent());
		imageLoader = ImageLoader.getInstance();
		initViews();
		getProductInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/item.htm");
		pvClick.setPageParams("launchType=" + launchType + "&sku=" + itemCode);
		if (!TextUtils.isEmpty(dap)) {
			pvClick.setDAP(dap);
		}
		PVClickAgent.onPageLoad(pvClick);
	}

	private void getDataFromIntent(Intent intent) {
		itemCode = intent.getStringExtra("itemCode");
		dap = intent.getStringExtra("dap");
		sceneId = intent.getStringExtra("sceneId");
	}

	private void initViews() {
		vp_product_pics = (ViewPager) findViewById(R.id.vp_product_pics);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_product_stock = (TextView) findViewById(R.id.tv_product_stock);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_product_sku = (TextView) findViewById(R.id.tv_product_sku);
		tv_product_comment = (TextView) findViewById(R.id.tv_product_comment);
		tv_product_favor = (TextView) findViewById(R.id.tv_product_favor);
		tv_product_sku.setOnClickListener(this);
		tv_product_comment.setOnClickListener(this);
		tv_product_favor.setOnClickListener(this);
		findViewById(R.id.tv_product_detail).setOnClickListener(this);
		findViewById(R.id.btn_product_add_cart).setOnClickListener(this);
		findViewById(R.id.btn_product_buy_now).setOnClickListener(this);

		// The picture area is a square as wide as the screen.
		ViewGroup.LayoutParams layoutParams = vp_product_pics.getLayoutParams();
		layoutParams.height = displayMetrics.widthPixels;
		vp_product_pics.setLayoutParams(layoutParams);
		mPicAdapter = new ProductPicAdapter();
		vp_product_pics.setAdapter(mPicAdapter);
	}

	private void getProductInfo() {
		ProductService.doGetProductInfo(this, this, itemCode, dap, this);
	}

	private void showProductInfo() {
		pics.clear();
		if (itemBO.vecImg != null && !itemBO.vecImg.isEmpty()) {
			pics.addAll(itemBO.vecImg);
		} else if (!TextUtils.isEmpty(itemBO.picLink)) {
			pics.add(itemBO.picLink);
		}
		mPicAdapter.notifyDataSetChanged();

		tv_product_name.setText(itemBO.itemName);
		// resultPrice is the selling price in fen.
		tv_product_price.setText(getString(R.string.product_info_price,
				FormatConversionTool.jalvadexPriceFormat(itemBO.resultPrice)));
		tv_product_stock.setText(getString(R.string.product_info_stock, itemBO.stockCount));
		tv_shop_name.setText(getString(R.string.product_info_shop,
				itemBO.shopName == null ? "" : itemBO.shopName));
		tv_product_comment.setText(getString(R.string.product_info_comment, itemBO.commentCount));
		showFavor();
	}

	private void showFavor() {
		tv_product_favor.setSelected(itemBO.isStore == 1);
		tv_product_favor.setText(itemBO.isStore == 1 ? R.string.product_info_favored : R.string.product_info_favor);
	}

	@Override
	public void onClick(View v) {
		// Nothing can be chosen or opened before the item has loaded.
		if (itemBO == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_product_sku:
			case R.id.btn_product_add_cart:
			case R.id.btn_product_buy_now:
				showSkuDialog();
				break;
			case R.id.tv_product_comment:
				ProductCommentActivity.start(this, itemBO.commentCount, itemCode);
				break;
			case R.id.tv_product_detail:
				Intent intent = new Intent(this, ProductWebDetailActivity.class);
				intent.putExtra("itemDetail", itemBO.itemDetail == null ? "" : itemBO.itemDetail);
				startActivity(intent);
				break;
			case R.id.tv_product_favor:
				doFavor();
				break;
			default:
				break;
		}
	}

	/** The dialog's own buttons act on the chosen SKU and count; its confirm button is hidden. */
	private void showSkuDialog() {
		SkuDialog.showDialog(this, itemBO.itemStockBo, new SkuDialog.OnConfirmListener() {
			@Override
			public void onConfirm(ItemStockBo skuProduct, int count) {
			}

			@Override
			public void onShoppingCart(ItemStockBo skuProduct, int count) {
				addToCart(skuProduct, count);
			}

			@Override
			public void onBuyNow(ItemStockBo skuProduct, int count) {
				buyNow(skuProduct, count);
			}

			@Override
			public void onHide(String skuText) {
				tv_product_sku.setText(skuText);
			}
		}, itemBO.picLink, itemBO.resultPrice, itemBO.stockCount, 1, itemBO.buyLimit, itemBO.isNotSoldComdy);
	}

	private void addToCart(ItemStockBo sku, int count) {
		cartAttr = sku.stockAttr;
		Map<String, String> params = new HashMap<String, String>();
		params.put("ic", itemCode);
		params.put("attr", sku.stockAttr);
		params.put("num", count + "");
		params.put("sceneId", sceneId == null ? "" : sceneId);
		ProductService.doAddProductToShoppingCart(this, this, params, this);
	}

	/**
	 * Opens the confirm-order screen with the order of this SKU and count, after making this shop
	 * with this one item the current deal that the screen prices.
	 */
	private void buyNow(ItemStockBo sku, int count) {
		if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			buyNowSku = sku;
			buyNowCount = count;
			BaseLoginActivity.startLoginActivityForResult(this, REQUEST_LOGIN_BUY_NOW, "");
			return;
		}
		Order order = new Order();
		order.sellerUin = itemBO.sellerUin;
		order.itemCode = itemCode;
		order.itemName = itemBO.itemName;
		order.itemPrice = (int) sku.resultPrice;
		order.itemNum = count;
		order.picUrl = itemBO.picLink;
		order.saleAttr = sku.stockAttr;
		order.cityId = itemBO.cityId + "";
		order.freightId = itemBO.freightId;

		DealItemEntity item = new DealItemEntity();
		item.setItemId(itemCode);
		item.setItemName(itemBO.itemName);
		item.setAttr(sku.stockAttr);
		item.setMainLogo(itemBO.picLink);
		item.setNum(count);
		item.setPrice((int) sku.resultPrice);
		List<DealItemEntity> items = new ArrayList<DealItemEntity>();
		items.add(item);
		DealShopEntity shop = new DealShopEntity();
		shop.setSellerUin(itemBO.sellerUin);
		shop.setShopName(itemBO.shopName);
		shop.setShopType(itemBO.shopType);
		shop.setItemPromoteResult(items);
		List<DealShopEntity> shops = new ArrayList<DealShopEntity>();
		shops.add(shop);
		DealInfoEntity deal = new DealInfoEntity();
		deal.setDealList(shops);
		DataCenter.getInstance().setCurrentDealInfo(deal);

		Intent intent = new Intent(this, ConfirmOrderForBuyNowActivity.class);
		intent.putExtra(ConfirmOrderForBuyNowActivity.FLAG_ORDER, order);
		intent.putExtra(ConfirmOrderForBuyNowActivity.FLAG_SENCE_ID, sceneId == null ? "" : sceneId);
		startActivity(intent);
	}

	/** Adds the item to the favourites, or removes it when it is there; without a login, logs in first. */
	private void doFavor() {
		if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			BaseLoginActivity.startLoginActivityForResult(this, REQUEST_LOGIN_FAVOR, "");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("items", itemCode);
		if (itemBO.isStore == 1) {
			ProductService.dislikeProduct(this, this, params, this);
		} else {
			ProductService.likeProduct(this, this, params, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The action that opened the login is retried only if a token now exists.
		if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			return;
		}
		if (requestCode == REQUEST_LOGIN_FAVOR) {
			doFavor();
		} else if (requestCode == REQUEST_LOGIN_BUY_NOW && buyNowSku != null) {
			buyNow(buyNowSku, buyNowCount);
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (response.optInt("errCode") != 0) {
			showToastMessage(response.optString("msg", response.optInt("errCode") + ""));
			return;
		}
		if (TAG_GET_PRODUCT_INFO.equals(requestTag)) {
			JSONObject data = response.optJSONObject("data");
			itemBO = BaseEntity.createEntityFromJson(data == null ? null : data.optJSONObject("itemBO"),
					ItemBO.class);
			if (itemBO != null) {
				showProductInfo();
			}
		} else if (TAG_ADD_TO_CART.equals(requestTag)) {
			// The cart sends where each item was found with the order, from this record.
			SourceRecordService.saveOrUpdate(this, itemCode, cartAttr);
			showToastMessage(getString(R.string.product_info_added_to_cart));
		} else if (TAG_ADD_FAVOR.equals(requestTag) || TAG_DEL_FAVOR.equals(requestTag)) {
			itemBO.isStore = TAG_ADD_FAVOR.equals(requestTag) ? 1 : 0;
			showFavor();
			showToastMessage(getString(itemBO.isStore == 1 ? R.string.product_info_favor_added
					: R.string.product_info_favor_removed));
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		showNetworkUnavailableToast();
	}

	class ProductPicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader.displayImage(pics.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Pages are rebuilt when the picture list is replaced.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
