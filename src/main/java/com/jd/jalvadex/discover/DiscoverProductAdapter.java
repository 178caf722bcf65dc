/*
 * A RecyclerView adapter shows global goods followed by PPY goods as one list, each row with an
 * image, a price, a name and, for PPY goods only, a group size. Binding an item for the first time
 * queues a "dap:itemCode" exposure string, and every third queued string sends a batched report
 * through JalvaDexRequest with this adapter as listener. Tapping a row's button opens either a
 * product page or an HTML page, then logs a PVClick event. The static context and image width are
 * set in the constructor and read by ViewHolder and both click listeners, so an adapter must exist
 * before any holder is built.
 */
package com.jd.jalvadex.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.home.HtmlActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverProductAdapter extends RecyclerView.Adapter<DiscoverProductAdapter.ViewHolder> implements NetRequestListener {
	/**
	 * Static so the static ViewHolder can reach it; each new adapter overwrites the value left by
	 * the previous one.
	 */
	private static Context context;
	private ArrayList<GlobalGoodEntity> globalGoodList;
	private ArrayList<PPYGoodEntity> ppyGoodList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * The square image side, a quarter of the screen width; static for the same reason as context.
	 */
	private static int imageViewWidth;
	/**
	 * Request tag passed to the exposure post and matched again in requestDidSuccess.
	 */
	private static final String TAG_EXPOSURE = "tag_home_exposure_adapter";

	/**
	 * Exposure strings waiting to be sent; requestDiscoverExposure empties it once three have
	 * built up.
	 */
	ArrayList<String> dapsList = new ArrayList<>();

	public DiscoverProductAdapter(Context context, ArrayList<GlobalGoodEntity> globalGoodList, ArrayList<PPYGoodEntity> ppyGoodList) {
		this.context = context;
		this.globalGoodList = globalGoodList;
		this.ppyGoodList = ppyGoodList;
		inflater = LayoutInflater.from(context);
		// Images are cached in memory and on disk and show the default drawable while loading, on
		// failure or for an empty URI. RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.delayBeforeLoading(100)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.showImageOnLoading(R.drawable.img_default)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a screen 1080 px wide gives an image side of 270 px.
		imageViewWidth = (int) (dm.widthPixels*0.25);
	}

	// 攒够3条曝光数据后批量上报
	private void requestDiscoverExposure(String dap) {
		dapsList.add(dap);
		if (dapsList.size() >= 3) {
			try {
				JSONObject json = new JSONObject();

				JSONArray jsonArr = new JSONArray();
				for (String d : dapsList) {
					jsonArr.put(d);
				}
				json.put("app.jalvadex.com/api/recommend/recommendShow.xhtml", jsonArr);
				HashMap<String,String> map = new HashMap<>();
				map.put("content", json.toString());
				JalvaDexRequest.post(context, null, TAG_EXPOSURE, "http://app.example/api/bi/exposure.xhtml", map, this, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs whether or not building the JSON threw, so a batch that fails here is dropped.
			// Nothing sent is retried either, because requestDidFailed does nothing.
			dapsList.clear();
		}
	}

	/**
	 * These setters only swap references; the caller must notify the adapter for the list to
	 * redraw.
	 */
	public void setInflater(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	public void setGlobalGoodList(ArrayList<GlobalGoodEntity> globalGoodList)
	{
		this.globalGoodList = globalGoodList;
	}

	public void setPpyGoodList(ArrayList<PPYGoodEntity> ppyGoodList)
	{
		this.ppyGoodList = ppyGoodList;
	}

	/**
	 * A null list counts as zero items.
	 */
	public int getCount() {
		int count = 0;
		if (null != globalGoodList) {
			count += globalGoodList.size();
		}
		if (null != ppyGoodList) {
			count += ppyGoodList.size();
		}
		return count;
	}

	/**
	 * Positions 0 to (global size − 1) index the global list, and later positions are shifted by
	 * the global size into the PPY list. With 4 global and 3 PPY goods, position 5 gives PPY index
	 * 1. If the global list is null, positions index the PPY list directly. Null is returned only
	 * when the PPY list is null and the position is past the global goods.
	 */
	public Object getItem(int position) {
		if (null != globalGoodList && position<globalGoodList.size()) {
			return globalGoodList.get(position);
		} else if (null != ppyGoodList) {
			if (null != globalGoodList) {
				return ppyGoodList.get(position - globalGoodList.size());
			}
			return ppyGoodList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView-style binding: a recycled convertView gives back its holder through its tag;
	 * otherwise a row is inflated and sized here.
	 */
	@Deprecated
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(null);
			convertView = inflater.inflate(R.layout.cell_new_discover_product_detail, parent, false);
			holder.new_discover_product_pic_imageview = (RoundCornerImageView) convertView.findViewById(R.id.new_discover_product_pic_imageview);
			holder.new_discover_product_price_textview = (TextView) convertView.findViewById(R.id.new_discover_product_price_textview);
			holder.new_discover_product_name_textview = (TextView) convertView.findViewById(R.id.new_discover_product_name_textview);
			holder.new_discover_product_count_textview = (TextView) convertView.findViewById(R.id.new_discover_product_count_textview);
			holder.new_discover_product_item_btn = (Button) convertView.findViewById(R.id.new_discover_product_item_btn);
			holder.new_discover_product_pic_imageview.getLayoutParams().width = imageViewWidth;
			holder.new_discover_product_pic_imageview.getLayoutParams().height = imageViewWidth;
			// Row height is the square image side plus 30 dp converted to pixels.
			int height = imageViewWidth + DisplayTool.dp2px(context, 30);
			convertView.getLayoutParams().height = height;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object object = getItem(position);
		if (object instanceof GlobalGoodEntity) {
			GlobalGoodEntity globalGoodEntity = (GlobalGoodEntity) object;
			ImageLoader.getInstance().displayImage(globalGoodEntity.getItemPic(), holder.new_discover_product_pic_imageview, options);
			String price;
			// A nonzero active price wins; an active price of 0 falls back to the regular price.
			if (globalGoodEntity.getActivePrice() != 0) {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(globalGoodEntity.getActivePrice());
			} else {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(globalGoodEntity.getPrice());
			}
			holder.new_discover_product_price_textview.setText(price);
			holder.new_discover_product_name_textview.setText(globalGoodEntity.getItemName());
			holder.new_discover_product_count_textview.setVisibility(View.GONE);
			holder.new_discover_product_item_btn.setOnClickListener(clickListener);
			String tag = globalGoodEntity.getItemCode();
			holder.new_discover_product_item_btn.setTag(tag);

			Log.d("", "isExposure - dap - itemCode globalGoodEntity: " + globalGoodEntity.isExposure + " - " + globalGoodEntity.getDap() + " - " + globalGoodEntity.getItemCode());
			// An item is reported at most once: it must have a non-empty dap and item code, and
			// the flag set right after queueing stops later rebinds during scrolling from queueing
			// it again.
			if (!globalGoodEntity.isExposure && !TextUtils.isEmpty(globalGoodEntity.getDap()) && !TextUtils.isEmpty(globalGoodEntity.getItemCode())) {
				requestDiscoverExposure(globalGoodEntity.getDap() + ":" + globalGoodEntity.getItemCode());
				globalGoodEntity.isExposure = true;
			}
		} else if (object instanceof PPYGoodEntity) {
			PPYGoodEntity ppyGoodEntity = (PPYGoodEntity) object;
			ImageLoader.getInstance().displayImage(ppyGoodEntity.getItemPic(), holder.new_discover_product_pic_imageview, options);
			String price;
			if (ppyGoodEntity.getActivePrice() != 0L) {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(ppyGoodEntity.getActivePrice());
			} else {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(ppyGoodEntity.getPrice());
			}
			holder.new_discover_product_name_textview.setText(ppyGoodEntity.getItemName());
			holder.new_discover_product_price_textview.setText(price);
			holder.new_discover_product_count_textview.setText(ppyGoodEntity.getTuanNum() + "人团");
			holder.new_discover_product_count_textview.setVisibility(View.VISIBLE);
			holder.new_discover_product_item_btn.setOnClickListener(ppyClickListener);
			holder.new_discover_product_item_btn.setTag(ppyGoodEntity);

			Log.d("", "isExposure - dap - itemCode ppyGoodEntity: " + ppyGoodEntity.isExposure + " - " + ppyGoodEntity.getDap() + " - " + ppyGoodEntity.getItemCode());
			if (!ppyGoodEntity.isExposure && !TextUtils.isEmpty(ppyGoodEntity.getDap()) && !TextUtils.isEmpty(ppyGoodEntity.getItemCode())) {
				requestDiscoverExposure(ppyGoodEntity.getDap() + ":" + ppyGoodEntity.getItemCode());
				ppyGoodEntity.isExposure = true;
			}
		}
		return convertView;
	}

	@Override
	public void requestDidStart(String requestTag) {

	}

	@Override
	public void requestLoading(long totalLength, long currLength) {

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		// optInt gives 0 when errCode is absent, so a response without it counts as success. Only
		// exposure failures are acted on, and only by logging.
		int errCode = response.optInt("errCode");
		if (errCode != 0) {
			if (TAG_EXPOSURE.equals(requestTag)) {
				if (response.optInt("errCode")!=0) {
					Log.d("Error","曝光上报失败！");

				}
			}
		}
	}

	/**
	 * Failures and cancellations are ignored, so an exposure batch that did not reach the server
	 * is lost.
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable cause, int errorCode, String message) {

	}

	@Override
	public void requestDidCancel(String requestTag) {

	}

	/**
	 * Holds a row's views and, when built, makes the image square at imageViewWidth and sets the
	 * row height to that side plus 30 dp. The dp conversion reads the outer static context.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		RoundCornerImageView new_discover_product_pic_imageview;
		TextView new_discover_product_price_textview;
		TextView new_discover_product_name_textview;
		TextView new_discover_product_count_textview;
		Button new_discover_product_item_btn;
		public ViewHolder(View convertView) {
			super(convertView);
			new_discover_product_pic_imageview = (RoundCornerImageView) convertView.findViewById(R.id.new_discover_product_pic_imageview);
			new_discover_product_price_textview = (TextView) convertView.findViewById(R.id.new_discover_product_price_textview);
			new_discover_product_name_textview = (TextView) convertView.findViewById(R.id.new_discover_product_name_textview);
			new_discover_product_count_textview = (TextView) convertView.findViewById(R.id.new_discover_product_count_textview);
			new_discover_product_item_btn = (Button) convertView.findViewById(R.id.new_discover_product_item_btn);
			new_discover_product_pic_imageview.getLayoutParams().width = imageViewWidth;
			new_discover_product_pic_imageview.getLayoutParams().height = imageViewWidth;
			int height = imageViewWidth + DisplayTool.dp2px(context, 30);
			// itemView has layout params here because onCreateViewHolder inflates with the parent
			// as root.
			itemView.getLayoutParams().height = height;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Passing the parent with attachToRoot false gives the view the parent's layout params
			// without attaching it; the RecyclerView attaches it itself.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_discover_product_detail, parent, false);
			ViewHolder vh = new ViewHolder(v);
			return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The item is resolved through getItem, so the position follows the global-then-PPY order.
		// The button tag is the entity itself, and each click listener casts it back.
		Object object = getItem(position);
		if (object instanceof GlobalGoodEntity) {
			GlobalGoodEntity globalGoodEntity = (GlobalGoodEntity) object;
			ImageLoader.getInstance().displayImage(globalGoodEntity.getItemPic(), holder.new_discover_product_pic_imageview, options);
			String price;
			if (globalGoodEntity.getActivePrice() != 0) {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(globalGoodEntity.getActivePrice());
			} else {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(globalGoodEntity.getPrice());
			}
			holder.new_discover_product_price_textview.setText(price);
			holder.new_discover_product_name_textview.setText(globalGoodEntity.getItemName());
			// A recycled holder may still show a PPY group size, so global rows must hide the
			// count view on every bind.
			holder.new_discover_product_count_textview.setVisibility(View.GONE);
			holder.new_discover_product_item_btn.setOnClickListener(clickListener);
			holder.new_discover_product_item_btn.setTag(globalGoodEntity);

			Log.d("", "isExposure - dap - itemCode globalGoodEntity: " + globalGoodEntity.isExposure + " - " + globalGoodEntity.getDap() + " - " + globalGoodEntity.getItemCode());
			if (!globalGoodEntity.isExposure && !TextUtils.isEmpty(globalGoodEntity.getDap()) && !TextUtils.isEmpty(globalGoodEntity.getItemCode())) {
				requestDiscoverExposure(globalGoodEntity.getDap() + ":" + globalGoodEntity.getItemCode());
				globalGoodEntity.isExposure = true;
			}
		} else if (object instanceof PPYGoodEntity) {
			PPYGoodEntity ppyGoodEntity = (PPYGoodEntity) object;
			ImageLoader.getInstance().displayImage(ppyGoodEntity.getItemPic(), holder.new_discover_product_pic_imageview, options);
			String price;
			if (ppyGoodEntity.getActivePrice() != 0L) {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(ppyGoodEntity.getActivePrice());
			} else {
				price = "￥" + FormatConversionTool.jalvadexPriceFormat(ppyGoodEntity.getPrice());
			}
			holder.new_discover_product_name_textview.setText(ppyGoodEntity.getItemName());
			holder.new_discover_product_price_textview.setText(price);
			// Shows the group size followed by "人团", e.g. 3 gives "3人团".
			holder.new_discover_product_count_textview.setText(ppyGoodEntity.getTuanNum() + "人团");
			holder.new_discover_product_count_textview.setVisibility(View.VISIBLE);
			holder.new_discover_product_item_btn.setOnClickListener(ppyClickListener);
			holder.new_discover_product_item_btn.setTag(ppyGoodEntity);

			Log.d("", "isExposure - dap - itemCode ppyGoodEntity: " + ppyGoodEntity.isExposure + " - " + ppyGoodEntity.getDap() + " - " + ppyGoodEntity.getItemCode());
			// Same once-only exposure rule as for global goods.
			if (!ppyGoodEntity.isExposure && !TextUtils.isEmpty(ppyGoodEntity.getDap()) && !TextUtils.isEmpty(ppyGoodEntity.getItemCode())) {
				requestDiscoverExposure(ppyGoodEntity.getDap() + ":" + ppyGoodEntity.getItemCode());
				ppyGoodEntity.isExposure = true;
			}
		}
	}



	@Override
	public int getItemCount() {
		// Equal to the combined size of both lists.
		return getCount();
	}


	/**
	 * For a global good with an item code, opens the product page, passing the dap when there is
	 * one, then logs a click with the item code as the sku parameter and the dap if present.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getTag() != null)
			{
				GlobalGoodEntity globalGoodEntity = (GlobalGoodEntity) v.getTag();

				if (globalGoodEntity != null && !TextUtils.isEmpty(globalGoodEntity.getItemCode()))
				{
					if(!TextUtils.isEmpty(globalGoodEntity.getDap())){
						ProductInfo12Activity.launch(context, globalGoodEntity.getItemCode(), globalGoodEntity.getDap());
					}else{
						ProductInfo12Activity.launch(context, globalGoodEntity.getItemCode());
					}
					PVClick pvClick= new PVClick();
					pvClick.setPtag("20381.52.1");
					pvClick.setClickParams("sku="+globalGoodEntity.getItemCode());
					if(!TextUtils.isEmpty(globalGoodEntity.getDap())){
						pvClick.setDAP(globalGoodEntity.getDap());
					}
					PVClickAgent.onEvent(pvClick);
				}
			}
		}
	};

	/**
	 * For a PPY good with an item code, opens HtmlActivity on the PPY product URL with the item
	 * code appended and the title "拍便宜". It then logs the same click event as global goods.
	 */
	View.OnClickListener ppyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getTag() != null)
			{
				PPYGoodEntity ppyGoodEntity = (PPYGoodEntity) v.getTag();

				if (ppyGoodEntity != null && !TextUtils.isEmpty(ppyGoodEntity.getItemCode()))
				{
					String targetUrl = URLConstant.URL_DISCOVER_NEW_PPY_PRODUCT + ppyGoodEntity.getItemCode();
					Intent intent = new Intent(context, HtmlActivity.class);
					intent.putExtra("url", targetUrl);
					intent.putExtra("title", "拍便宜");
					context.startActivity(intent);
					PVClick pvClick= new PVClick();
					pvClick.setPtag("20381.52.1");
					pvClick.setClickParams("sku="+ppyGoodEntity.getItemCode());
					if(!TextUtils.isEmpty(ppyGoodEntity.getDap())){
						pvClick.setDAP(ppyGoodEntity.getDap());
					}
					PVClickAgent.onEvent(pvClick);

				}
			}
		}
	};
}
