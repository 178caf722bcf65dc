/*
 * Shows one shopping-circle post, which the Intent passes as a serialized ShoppingCircleInfo. If
 * the post lists item codes, the commodity details are fetched first. A header with the owner's
 * name and avatar, a footer with the QR image and follow text, and an adapter over the post and
 * its items are then built. The share button in the header sends the post's link, description and
 * image to the app's one-key share.
 */
package com.jd.jalvadex.shoppingcircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.shoppingcircle.adapter.ShoppingCircleAAdapter;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.thirdpart.waterfall.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCircleActivity extends BaseActivity implements
		View.OnClickListener {
	ShoppingCircleInfo shoppingCircleInfo;
	List<SimpleConnodityInfo> itemInfoList;
	LayoutInflater mInflater;

	@ViewInject(id = R.id.lv_list)
	ListView pl_shopping_circle_list;

	ShoppingCircleAAdapter shoppingCircleAAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_circle_layout);
		load();
	}

	private void load() {
		// The post must be present in the Intent under "shoppingCircleInfo"; load reads its fields
		// without a null check.
		shoppingCircleInfo = (ShoppingCircleInfo) getIntent()
				.getSerializableExtra("shoppingCircleInfo");
		mInflater = LayoutInflater.from(this);
		itemInfoList = new ArrayList<SimpleConnodityInfo>();
		// Without item codes no request is made and the page is built at once with an empty item
		// list.
		if (StringUtil.isEmpty(shoppingCircleInfo.item)) {
			showUI();
		} else {
			pullCommodity();
		}
	}

	private void pullCommodity() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		// Joins the codes with commas and then drops the trailing one. For example, ["a","b"]
		// gives "a,b," and then "a,b". The list is known to be non-empty here because load checks
		// it first.
		for (String itemCode : shoppingCircleInfo.item) {
			sb.append(itemCode).append(",");
		}
		paramsMap.put("itemIds", sb.toString().substring(0, sb.length() - 1));
		JalvaDexRequest.get(this, this, "pullCommodity",
				URLConstant.URL_COMMODITY, paramsMap, this);
	}

	@Override
	public void requestDidSuccess(String url, org.json.JSONObject rsp) {
		super.requestDidSuccess(url, rsp);
		if (rsp.optInt("errCode") == 0) {
			JSONArray itemList = rsp.optJSONArray("itemList");
			if (itemList != null) {
				// The old items are cleared before the new ones are added, so the list holds only
				// this response's items in server order.
				if (itemInfoList != null) {
					itemInfoList.clear();
				}
				for (int i = 0; i < itemList.length(); i++) {
					itemInfoList.add(BaseEntity.createEntityFromJson(
							itemList.optJSONObject(i),
							SimpleConnodityInfo.class));
				}
				showUI();
			}
		} else {
			// A non-zero errCode and a failed request both still build the page, with whatever
			// items are in the list.
			showUI();
		}
	}

	@Override
	public void requestDidFailed(String url, Throwable error, int errorNo,
			String strMsg) {
		super.requestDidFailed(url, error, errorNo, strMsg);
		showUI();
	}

	private void showUI() {
		View head = mInflater.inflate(R.layout.head_shopping_circle_layout,
				null);
		View foot = mInflater.inflate(R.layout.foot_shopping_circle_layout,
				null);
		TextView tv_user_name = (TextView) head
				.findViewById(R.id.tv_user_name);
		tv_user_name.setText(shoppingCircleInfo.name);
		EasyUserIconworkImageView ei_user_icon = (EasyUserIconworkImageView) head
				.findViewById(R.id.ei_user_icon);
		ei_user_icon.startLoad(shoppingCircleInfo.ava,
				R.drawable.circle_default_icon, R.drawable.circle_default_icon);
		head.findViewById(R.id.tv_share).setOnClickListener(this);
		ImageFetcher mImageFetcher = new ImageFetcher(this, 100);
		mImageFetcher.loadImage(shoppingCircleInfo.qr,
				(ImageView) foot.findViewById(R.id.iv_sweep_dimensional_code),
				true);
		TextView tv_follow = (TextView) foot.findViewById(R.id.tv_follow);
		tv_follow.setText(shoppingCircleInfo.follow);
		// The header and footer are added before setAdapter, and the adapter gets the same
		// itemInfoList that the response filled.
		pl_shopping_circle_list.addHeaderView(head);
		pl_shopping_circle_list.addFooterView(foot);
		shoppingCircleAAdapter = new ShoppingCircleAAdapter(this, shoppingCircleInfo, itemInfoList);
		pl_shopping_circle_list.setAdapter(shoppingCircleAAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			 PVClick pvClick = new PVClick();
			 pvClick.setPtag("20381.82.4");
			 PVClickAgent.onEvent(pvClick);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The share map carries the post object, its share URL, description and image, a fixed
			// title, and isProduct set to true.
			hashMap.put("obj", shoppingCircleInfo);
			hashMap.put("url", shoppingCircleInfo.shareurl);
			hashMap.put("msg", shoppingCircleInfo.desc);
			hashMap.put("title", "我在拍拍购物圈发现了一个有趣的东西");
			hashMap.put("img", shoppingCircleInfo.img);
			hashMap.put("isProduct", true);
			JalvadexApplication.app
					.onekeyshowShare(
							hashMap,
							this);

			break;
		}
	}
}
