/*
 * Shows one group of featured items as a swipeable pager with a title, a description, a strip of
 * page markers and a favourite toggle. On create it requests the groups. The success callback
 * parses them, takes the last group, and then asks which of its items are already favourites.
 * Either outcome of that check builds the pages through initGimcrackViews. Page changes keep the
 * header, markers and favourite button in step with the shown item, and pulling past either end
 * opens GimcrackListActivity with the groups. A favourite toggle remembers the tapped item in
 * currentFocusItem, goes through login when no appToken is set, and updates that item when the
 * request flag comes back.
 */
package com.jd.jalvadex.home.level2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.home.entity.Gimcrack;
import com.jd.jalvadex.home.entity.GimcrackGroup;
import com.jd.jalvadex.home.level2.adapter.GimcrackAdapter;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.product.ProductService;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.ExtViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GimcrackActivityOld extends BaseActivity implements View.OnClickListener, ExtViewPager.OnPageChangeListener {

	@ViewInject(id = R.id.gimcrack_list_ibtn, click = "clickListener")
	private ImageButton gimcrack_list_btn;

	@ViewInject(id = R.id.gimcrack_viewpager)
	private ExtViewPager gimcrack_viewpager;

	@ViewInject(id = R.id.gimcrack_fav_ibtn)
	private ImageButton gimcrack_fav_ibtn;

	@ViewInject(id = R.id.title_txt)
	private TextView title_txt;

	@ViewInject(id = R.id.gimcrack_des_layout)
	private RelativeLayout gimcrack_des_layout;

	@ViewInject(id = R.id.desc_txt)
	private TextView desc_txt;

	@ViewInject(id = R.id.position_layout)
	private LinearLayout position_layout;

	/**
	 * Filled by the "getGimcrackGruop" response in server order, and passed whole to the list
	 * screen as an intent extra.
	 */
	private ArrayList<GimcrackGroup> gimcrackGroups; // 宝贝集
	/**
	 * The group whose items are shown; its goodsDate and goodsName feed the header in
	 * initGimcrackViews.
	 */
	private GimcrackGroup currentGimcrackGroup; // 当前宝贝集

	private GimcrackAdapter gimcrackAdapter;
	/**
	 * The page views handed to the adapter at construction; initGimcrackViews clears and refills
	 * this same list, then calls notifyDataSetChanged.
	 */
	private List<View> gimcrackViews;
	private FinalBitmap finalBitmap;

	private String date = "";
	private String theme = "";

	private LinearLayout ll_title_area;

	private static final int REQUEST_LIST = 1000;// list request code

	private static final int LOGIN_BACK = 10001;

	// 当前选中的宝贝项
	private Gimcrack currentFocusItem;

	// 当前宝贝详情
	private List<Gimcrack> gimcracks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ignoreLoginStatus = true;
		setContentView(R.layout.activity_gimcrackold);
		initView();
	}

	private void initView() {
		finalBitmap = FinalBitmap.create(this);
		ll_title_area = (LinearLayout) findViewById(R.id.ll_title_area);

		gimcrackGroups = new ArrayList<GimcrackGroup>();
		gimcrackViews = new ArrayList<View>();
		gimcrackAdapter = new GimcrackAdapter(gimcrackViews);
		gimcrack_viewpager.setAdapter(gimcrackAdapter);
		gimcrack_viewpager.setOnPageChangeListener(this);
		ViewGroup.LayoutParams params = gimcrack_viewpager.getLayoutParams();
		// Pager height is the screen width minus 40dp, the same size initGimcrackViews gives each
		// square image.
		params.height = displayMetrics.widthPixels - dp2Px(40);
		gimcrack_viewpager.setLayoutParams(params);
		// Starts the load chain; nothing is shown until the response arrives.
		getGimcrackGroup();
	}

	/**
	 * 左上角的list按钮的点击事件
	 * @param v
	 */
	public void clickListener(View v) {
		switch (v.getId()) {
		case R.id.gimcrack_list_ibtn:
			toGimcrackList();
			break;

		default:
			break;
		}
	}

	private boolean isShowingList = false;// 是否正在显示list

	/**
	 * 显示宝贝集列表
	 */
	private void toGimcrackList() {
		toGimcrackList("RIGHT");
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.49.4");
		PVClickAgent.onEvent(pvClick);
	}

	/**
	 * 显示宝贝集列表
	 * @param direction list出现的方向
	 */
	private void toGimcrackList(String direction) {
		// Blocks the edge-pull check in onPageScrolled from launching a second list; onResume
		// clears it when this screen returns.
		isShowingList = true;
		Intent intent = new Intent(this, GimcrackListActivity.class);
		Ttt t = new Ttt();
		t.groups = gimcrackGroups;
		// The ArrayList itself is the extra; GimcrackListActivity reads it back under the same
		// key.
		intent.putExtra("gimcrackGroups", gimcrackGroups);
		intent.putExtra("direction", direction);
		startActivityForResultOrignal(intent, REQUEST_LIST);
		// The enter animation matches the side the list came from: a pull past the first page uses
		// LEFT, and the button or a pull past the last page uses RIGHT.
		if ("LEFT".equals(direction)) {
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else if ("RIGHT".equals(direction)) {
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	public class Ttt implements Serializable {
		public List<GimcrackGroup> groups;
	}

	/**
	 * 初始化宝贝view
	 */
	private void initGimcrackViews() {
		// Called from both the success and failure paths of checkStoreState; with no items it only
		// hides the favourite button and leaves any earlier pages in place.
		if (gimcracks != null && gimcracks.size() != 0) {
			gimcrack_fav_ibtn.setVisibility(View.VISIBLE);
			// 刷新
			gimcrackViews.clear();
			gimcrackAdapter.notifyDataSetChanged();
			gimcrack_viewpager.removeAllViews();
			position_layout.removeAllViews();

			TextView tv_day = (TextView) ll_title_area.findViewById(R.id.tv_day);
			TextView tv_month = (TextView) ll_title_area.findViewById(R.id.tv_month);
			TextView tv_group_name = (TextView) ll_title_area.findViewById(R.id.tv_group_name);

			// goodsDate is expected as three slash-separated parts. For "a/b/c" the day view shows
			// "c/" and the month view "b"; any other shape falls back to zero-filled parts so the
			// indexing below cannot fail.
			String[] date = currentGimcrackGroup.goodsDate.split("/");
			if (date.length != 3) {
				date = new String[] { "0000", "00", "00" };
			}
			tv_day.setText(date[2] + "/");
			tv_month.setText(date[1]);
			tv_group_name.setText(currentGimcrackGroup.goodsName);
			int i = 0;
			// Builds one page and one equal-weight marker per item, so marker i sits under page i.
			for (final Gimcrack item : gimcracks) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_gimcrack_pager_item, null);
				ImageView pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
				finalBitmap.display(pic_iv, item.img);
				// 设置图片大小
				ViewGroup.LayoutParams layoutParams = pic_iv.getLayoutParams();
				layoutParams.height = displayMetrics.widthPixels - dp2Px(40);
				layoutParams.width = displayMetrics.widthPixels - dp2Px(40);
				pic_iv.setLayoutParams(layoutParams);
				pic_iv.setTag(item);
				// Captured per item because the click listener runs later, when i has moved on; it
				// is sent as sortID.
				final int index = i;
				pic_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Gimcrack clickedItem = (Gimcrack) v.getTag();
						toProductInfo(clickedItem);
						pvClick = null;
						pvClick = new PVClick();
						pvClick.setPtag("20381.49.1");
						pvClick.setClickParams("sku=" + clickedItem.pid + "&sortID=" + index + "&" + "activityURL=");
						PVClickAgent.onEvent(pvClick);
					}
				});
				gimcrackViews.add(view);

				// position
				TextView textView = new TextView(this);
				textView.setBackgroundColor(getResources().getColor(R.color.color_463417));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				position_layout.addView(textView, params);
				i++;
			}
			// Highlights the first marker; it must run after the loop, because the markers only
			// exist once the loop has added them.
			changeCurrentPosition(0);
			gimcrackAdapter.notifyDataSetChanged();
			gimcrack_viewpager.setCurrentItem(0);

			// Sets up the header and favourite button for page 0 here, since setCurrentItem(0) on
			// an already-zero pager may not fire onPageSelected.
			Gimcrack gimcrack = gimcracks.get(0);
			gimcrack_fav_ibtn.setSelected(gimcrack.isInFavor);
			gimcrack_fav_ibtn.setTag(gimcrack);
			gimcrack_fav_ibtn.setOnClickListener(this);
			// The selected state and drawable both follow isInFavor; the drawable is swapped to
			// the other one once the item is a favourite.
			gimcrack_fav_ibtn.setImageResource(gimcrack.isInFavor ? R.drawable.gimcrack_unfav_btn : R.drawable.gimcrack_fav_btn);
			title_txt.setText(gimcrack.title);
			desc_txt.setText(gimcrack.desc);
		} else {
			gimcrack_fav_ibtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变当前的position
	 * @param position 选中的位置
	 */
	private void changeCurrentPosition(int position) {
		// Colours the child at position with title_bar_bg and every other marker with the base
		// colour; a position outside the range leaves all of them in the base colour.
		for (int i = 0; i < position_layout.getChildCount(); i++) {
			if (i == position) {
				position_layout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
			} else {
				position_layout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.color_463417));

			}
		}
	}

	/**
	 * 获取宝贝集
	 */
	private void getGimcrackGroup() {
		JalvaDexRequest.get(this, this, "getGimcrackGruop", URLConstant.GIMCRACK_URL, null, this, true, "GBK");
	}

	/**
	 * 检测是否收藏
	 */
	private void checkStoreState() {
		// Joins the item pids with commas. For pids p1 and p2 the loop builds ",p1,p2" and the
		// leading comma is removed to give "p1,p2"; with no items the value is empty.
		StringBuffer sb = new StringBuffer();
		for (Gimcrack item : gimcracks) {
			sb.append(",");
			sb.append(item.pid);
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(0);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ic", sb.toString());
		JalvaDexRequest.get(this, this, "checkStoreState", "http://app.shop.example/api/item/checkDulItemIsStore.xhtml", params, this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the edge pull that opens the list once the list screen has closed.
		isShowingList = false;
		MobclickAgent.onEvent(mContext, "PP_playgoods");
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/playgoods.htm");
		pvClick.setPageParams("launchType=" + launchType + "&inURL=");
		PVClickAgent.onPageLoad(pvClick);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login round trip started by doAddToFavor is handled; the toggle is retried only
		// if login produced an appToken.
		if (requestCode == LOGIN_BACK && currentFocusItem != null
				&& !TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			doAddToFavor(currentFocusItem);
		}
	}

	@Override
	public void requestDidSuccess(String flag, JSONObject jo) {
		super.requestDidSuccess(flag, jo);
		if (flag.equals("ADD_PRODUCT_TO_FAVOR")) {
			CommonProgressDialog.showAutoDismissDialog(this, "收藏成功", 800);
			// The item updated is the one tapped. The button changes only while that item is shown.
			Gimcrack item = currentFocusItem;
			item.isInFavor = true;
			if (gimcrack_fav_ibtn.getTag() == item) {
				gimcrack_fav_ibtn.setSelected(true);
				gimcrack_fav_ibtn.setImageResource(!item.isInFavor ? R.drawable.gimcrack_fav_btn : R.drawable.gimcrack_unfav_btn);
			}
		} else if (flag.equals("DEL_PRODUCT_FROM_FAVOR")) {
			CommonProgressDialog.showAutoDismissDialog(this, "已取消收藏", 800);
			Gimcrack item = currentFocusItem;
			item.isInFavor = false;
			if (gimcrack_fav_ibtn.getTag() == item) {
				gimcrack_fav_ibtn.setSelected(false);
				gimcrack_fav_ibtn.setImageResource(!item.isInFavor ? R.drawable.gimcrack_fav_btn : R.drawable.gimcrack_unfav_btn);
			}
		} else if (flag.equals("checkStoreState")) {
			// The data object is keyed by pid. Items whose key is missing or null keep their
			// current isInFavor.
			if (jo.optInt("errCode") == 0) {
				JSONObject object = jo.optJSONObject("data");
				for (Gimcrack item : gimcracks) {
					if (!object.isNull(item.pid)) {
						item.isInFavor = object.optBoolean(item.pid, false);
					}
				}
			}
			// Runs even when errCode is non-zero, so the pages still appear without favourite
			// states.
			initGimcrackViews();
		} else if (flag.equals("getGimcrackGruop")) {
			JSONArray jsonArray = jo.optJSONArray("goods");
			// Stops at the first entry that cannot be read, keeping the groups parsed before it.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				try {
					gimcrackGroups.add(BaseEntity.createEntityFromJson(jsonArray.getJSONObject(i), GimcrackGroup.class));
				} catch (JSONException e) {
					break;
				}
			}
			// With no groups, no views are built and the pager stays empty.
			if (gimcrackGroups.size() == 0) {
				return;
			}
			// The last group in the response is the one shown; the list screen reverses its rows
			// so that this group appears first.
			currentGimcrackGroup = gimcrackGroups.get(gimcrackGroups.size() - 1);
			date = currentGimcrackGroup.goodsDate;
			theme = currentGimcrackGroup.goodsName;
			gimcracks = currentGimcrackGroup.sub;

			// Chains the favourite check; initGimcrackViews runs from its callback, not here.
			checkStoreState();
		}
	}

	@Override
	public void requestDidFailed(String flag, Throwable t, int errorNo, String msg) {
		super.requestDidFailed(flag, t, errorNo, msg);
		if (flag.equals("checkStoreState")) {
			// A failed favourite check still builds the pages, so only the other requests show the
			// toast.
			initGimcrackViews();
		} else {
			Toast.makeText(this, "网络请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_iv:
			toProductInfo((Gimcrack) v.getTag());
			break;
		// The button's tag is set to the shown item in initGimcrackViews and onPageSelected, so
		// this toggles the item on screen.
		case R.id.gimcrack_fav_ibtn:
			doAddToFavor((Gimcrack) v.getTag());
			break;
		default:
			break;
		}
	}

	/**
	 * 转到宝贝详情
	 * 
	 * @param item 宝贝
	 */
	private void toProductInfo(Gimcrack item) {
		Intent intent = new Intent(this, ProductInfo12Activity.class);
		intent.putExtra("itemCode", item.pid);
		startActivity(intent);
	}

	/**
	 * 添加、取消收藏
	 * 
	 * @param item 宝贝
	 */
	private void doAddToFavor(Gimcrack item) {
		JalvaDexLog.i("msg", "doAddToFavor");
		currentFocusItem = item;
		// Without a token the item stays in currentFocusItem and login starts with LOGIN_BACK;
		// onActivityResult then calls this method again.
		if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
			JalvaDexLog.i("msg", "login");
			BaseLoginActivity.startLoginActivityForResult(this, LOGIN_BACK, "");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("items", item.pid);
			// 如果是收藏的则执行取消，如果没收藏就执行收藏
			if (item.isInFavor) {
				ProductService.dislikeProduct(this, this, params, this);
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.49.2");
				pvClick.setClickParams("sku=" + item.pid + "&type=0");
				PVClickAgent.onEvent(pvClick);
			} else {
				ProductService.likeProduct(this, this, params, this);
				pvClick = null;
				pvClick = new PVClick();
				pvClick.setPtag("20381.49.2");
				pvClick.setClickParams("sku=" + item.pid + "&type=1");
				PVClickAgent.onEvent(pvClick);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (gimcracks != null && gimcracks.size() != 0) {
			// The fade is highest at rest and lowest midway through a swipe: an offset of 0.3
			// gives 0.7, 0.5 gives 0.5, and 0.8 gives 0.8.
			float ff = positionOffset < 0.5 ? (1.0f - positionOffset) : positionOffset;
			ViewHelper.setAlpha(ll_title_area, ff);
			ViewHelper.setAlpha(gimcrack_des_layout, ff);
			if (gimcrackAdapter != null && gimcrackAdapter.getCount() > 0) {
				View view = gimcrackAdapter.getItem(gimcrack_viewpager.getCurrentItem());
				ViewHelper.setAlpha(view, ff);
			}

			// 超出边界则显示list
			if (position == 0 && gimcrack_viewpager.mScrollState == 1 && !isShowingList && positionOffset == 0 && positionOffsetPixels == 0) {
				toGimcrackList("LEFT");
			}
			// The same check on the last page opens the list from the right.
			if (position == (gimcrackAdapter.getCount() - 1) && gimcrack_viewpager.mScrollState == 1 && !isShowingList && positionOffset == 0 && positionOffsetPixels == 0) {
				toGimcrackList("RIGHT");
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		changeCurrentPosition(position);
		// Repeats the header and favourite setup from initGimcrackViews for the newly selected
		// index.
		Gimcrack gimcrack = gimcracks.get(position);
		gimcrack_fav_ibtn.setSelected(gimcrack.isInFavor);
		gimcrack_fav_ibtn.setTag(gimcrack);
		gimcrack_fav_ibtn.setOnClickListener(this);
		gimcrack_fav_ibtn.setImageResource(gimcrack.isInFavor ? R.drawable.gimcrack_unfav_btn : R.drawable.gimcrack_fav_btn);
		title_txt.setText(gimcrack.title);
		desc_txt.setText(gimcrack.desc);

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.49.3");
		pvClick.setClickParams("sku=" + gimcrack.pid + "&sortID=" + position);
		PVClickAgent.onEvent(pvClick);
	}
}
