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

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.entity.ItemBO;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情页: loads the item named by the "itemCode" extra (with the optional "dap" and "sceneId")
 * and shows its pictures, name, price, stock and shop name.
 */
public class ProductInfo12Activity extends BaseActivity {

	/** The tag ProductService.doGetProductInfo sends its request under. */
	private static final String TAG_GET_PRODUCT_INFO = "GetProductInfoBase";

	private String itemCode;
	private String dap;
	private String sceneId;
	private ItemBO itemBO;

	private ViewPager vp_product_pics;
	private TextView tv_product_name;
	private TextView tv_product_price;
	private TextView tv_product_stock;
	private TextView tv_shop_name;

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
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (TAG_GET_PRODUCT_INFO.equals(requestTag)) {
			if (response.optInt("errCode") != 0) {
				showToastMessage(response.optString("msg", response.optInt("errCode") + ""));
				return;
			}
			JSONObject data = response.optJSONObject("data");
			itemBO = BaseEntity.createEntityFromJson(data == null ? null : data.optJSONObject("itemBO"),
					ItemBO.class);
			if (itemBO != null) {
				showProductInfo();
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		if (TAG_GET_PRODUCT_INFO.equals(requestTag)) {
			showNetworkUnavailableToast();
		}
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
