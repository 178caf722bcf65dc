/*
 * Binds a shared list of PrivilegeEntity rows to list cells, showing each row's picture, title,
 * formatted exclusive price and saving. Rows reuse their child views through a Holder kept in the
 * view's tag. The buy button and the whole content area both carry the row's item code in their
 * own tag. Clicking either opens ProductInfo12Activity with that code under "itemCode" and sends a
 * click statistics event. The list is held by reference, so the owning activity changes it and
 * then calls notifyDataSetChanged.
 */
package com.jd.jalvadex.home.privilege;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PrivilageAdapter extends BaseAdapter {
	Context ctx;
	List<PrivilegeEntity> arr;
	private  FinalBitmap finalBitmap;
	public PrivilageAdapter(Context context, List<PrivilegeEntity> objs) {
		this.ctx = context;
		this.arr = objs;
		// One FinalBitmap loader is created per adapter and serves every row's image.
		finalBitmap=FinalBitmap.create(ctx);
	}

	public int getCount() {
		// The count follows the shared list directly, so it changes as soon as the owner adds or
		// clears entries. The ListView header is not part of this count.
		return arr.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int index) {
		return 0l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are inflated and looked up only for a new row. A recycled row gets the same
		// views back from the Holder in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_privilage_item, null);
			holder.img = (RoundCornerImageView) convertView.findViewById(R.id.iv_easy_img);
			holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.save_txt = (TextView) convertView.findViewById(R.id.save_txt);
			holder.buy_now_txt = (TextView) convertView.findViewById(R.id.buy_now_txt);
			holder.content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The ListView already shifts positions past its header view, so position indexes arr
		// directly.
		final PrivilegeEntity easybuy = arr.get(position);
		
		// Loads the picture into the image view even when the row is recycled, so it shows the
		// current item's picture.
		finalBitmap.display(holder.img, easybuy.picLink);
		holder.name_txt.setText(easybuy.title);
		holder.price_txt.setText("￥" + FormatConversionTool.jalvadexPriceFormat(easybuy.exclusivePrice));
		holder.save_txt.setText("比电脑上买省" + FormatConversionTool.jalvadexPriceFormat(easybuy.savePrice) + "元");
		// The item code goes into the view's tag, and the listener reads it from v at click time.
		// Listeners are set again on every bind, so a recycled row always opens its current item.
		holder.buy_now_txt.setTag(easybuy.itemCode);
		holder.buy_now_txt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("itemCode", (String) v.getTag());
				intent.setClass(ctx, ProductInfo12Activity.class);
				ctx.startActivity(intent);
				
				// The statistics event is sent after the product page is started. It carries
				// "sku=" plus the same item code.
				PVClick pvclick = new PVClick();//统计
				pvclick.setPtag("20381.74.2");
				pvclick.setClickParams("sku="+v.getTag().toString());
				PVClickAgent.onEvent(pvclick);
			}
		});

		// The whole content area repeats the buy button's behaviour, using its own tag.
		holder.content_ll.setTag(easybuy.itemCode);
		holder.content_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("itemCode", (String) v.getTag());
				intent.setClass(ctx, ProductInfo12Activity.class);
				ctx.startActivity(intent);
				
				PVClick pvclick = new PVClick();//统计
				pvclick.setPtag("20381.74.2");
				pvclick.setClickParams("sku="+v.getTag().toString());
				PVClickAgent.onEvent(pvclick);
			}
		});
		return convertView;
	}

	/**
	 * Caches the six child views that are looked up once per inflated row.
	 */
	class Holder {
		RoundCornerImageView img;
		TextView price_txt;
		TextView save_txt;
		TextView buy_now_txt;
		TextView name_txt;
		LinearLayout content_ll;

	}

}
