/*
 * Shows one list of users in one of three modes, chosen by the launching intent: users who liked
 * an article, a user's fans, or the users a user follows. onCreate reads the mode and its id and
 * sends the first request, and each pull-up asks for the next page. Like mode gets user records
 * directly and pages by the smallest id already loaded. Fans and follow modes first fetch a page
 * of uins, join them, then request those users' details. Each response is routed by its request
 * tag, and every kind of result is appended to articleLikeList, which the adapter draws.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeInfoObj;
import com.jd.jalvadex.shoppingcircle.entity.ArticleLikeObj;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshBase.Mode;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞列表、关注列表、粉丝列表
 */

public class ShoppingCircleUserListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Tag that routes like-list responses to their branch in requestDidSuccess.
	 */
	private final String REQUEST_ARTICLE_LIKE_LIST_FLAG = "REQUEST_ARTICLE_LIKE_LIST_FLAG";

	/**
	 * Backing list for the adapter in all three modes; it is only ever appended to, and in like
	 * mode its smallest id is the paging cursor.
	 */
	private ArrayList<ArticleLikeObj> articleLikeList = new ArrayList<ArticleLikeObj>();

	private String newsId;

	/**
	 * 点赞
	 */
	public static final int LIKE = 0;

	public static final int FANS = 1;

	public static final int ATTENTIONS = 2;

	/**
	 * Sent as the page size; a page that returns fewer items than this turns pull-up off.
	 */
	private int pageSize = 10;

	/**
	 * 开始是1
	 */
	private int pageNum = 1;

	/**
	 * Stays -1 until onCreate reads the intent; a type that matches no constant requests nothing
	 * and tracks nothing.
	 */
	private int currentUserListType = -1;

	@ViewInject(id = R.id.list_like)
	private PullToRefreshListView list_like;

	private String uin;

	private List<String> fansAttentionsUinList = new ArrayList<String>();

	/**
	 * Opens the screen in like mode for the given article id.
	 */
	public static void launch(Context context, @NotNull String newsId) {
		Intent itLaunch = new Intent(context,
				ShoppingCircleUserListActivity.class);
		itLaunch.putExtra("user_type", LIKE);
		itLaunch.putExtra("newsId", newsId);
		context.startActivity(itLaunch);
	}

	/**
	 * Opens the fans or follow list for a user; user_type is passed on unchecked, so any other
	 * value opens an empty screen.
	 */
	public static void launch(Context context, @NotNull int user_type,
			@NotNull String uin) {
		Intent itLaunch = new Intent(context,
				ShoppingCircleUserListActivity.class);
		itLaunch.putExtra("user_type", user_type);
		itLaunch.putExtra("uin", uin);
		context.startActivity(itLaunch);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_like_list);

		// Only pull-up paging is enabled; onPullDownToRefresh does nothing.
		list_like.setMode(Mode.PULL_FROM_END);
		list_like.setOnRefreshListener(this);
		// The adapter is attached before any request, so responses only need notifyDataSetChanged.
		list_like.getRefreshableView().setAdapter(likeAdapter);

		currentUserListType = getIntent().getIntExtra("user_type", -1);

		switch (currentUserListType) {
		case LIKE:
			newsId = getIntent().getStringExtra("newsId");
			// Finishing and returning here keeps a request from going out with an empty id.
			if (TextUtils.isEmpty(newsId)) {
				showToastMessage("文章ID为空!");
				finish();
				return;
			}
			requestComments();
			break;
		case FANS:
			((TextView) findViewById(R.id.title)).setText("粉丝列表");
			uin = getIntent().getStringExtra("uin");
			if (TextUtils.isEmpty(uin)) {
				showToastMessage("用户ID为空!");
				finish();
				return;
			}
			requestFans();
			break;

		case ATTENTIONS:
			((TextView) findViewById(R.id.title)).setText("关注列表");
			uin = getIntent().getStringExtra("uin");
			if (TextUtils.isEmpty(uin)) {
				showToastMessage("用户ID为空!");
				finish();
				return;
			}
			requestAttentions();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh tracker is built on each resume; like mode drops it, so only fans and follow
		// pages report a page view.
		pvClick = null;
		pvClick = new PVClick();
		switch (currentUserListType) {
		case LIKE:
			pvClick = null;
			break;
		case FANS:
			pvClick.setPageURL("app-pages.example/buycirclefans.htm");
			break;
		case ATTENTIONS:
			pvClick.setPageURL("app-pages.example/buycirclefocus.htm");
			break;
		default:
			break;
		}
		if (null != pvClick) {
			pvClick.setPageParams("launchType=" + launchType);
			PVClickAgent.onPageLoad(pvClick);
		}
	}

	/**
	 * 请求点赞列表
	 */
	private void requestComments() {
		Map<String, String> params = new HashMap<String, String>();
		// The page number here is always "1"; like-mode paging relies on lastid instead.
		params.put("pagenum", "1");
		params.put("pagesize", pageSize + "");
		params.put("itemtype", "1");
		params.put("itemid", newsId);
		String lastId = "0";
		// Sends the smallest id loaded so far, skipping null entries. For example, loaded ids 40,
		// 35 and 31 give lastid "31", and the first call sends "0".
		if (null != articleLikeList && articleLikeList.size() > 0) {
			int minId = Integer.MAX_VALUE;
			for (ArticleLikeObj likeObj : articleLikeList) {
				if (null == likeObj)
					continue;
				if (likeObj.id < minId) {
					minId = likeObj.id;
				}
			}
			lastId = minId + "";
		}
		params.put("lastid", lastId);
		JalvaDexRequest.get(this, this, REQUEST_ARTICLE_LIKE_LIST_FLAG,
				"http://likes-service.example/shoparo/getLikeList.action", params,
				this, true);
	}

	/**
	 * 获取粉丝列表
	 */
	private void requestFans() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("json", "true");
		params.put("pageSize", pageSize + "");
		params.put("currentPage", pageNum + "");
		// Fans and follow requests share one tag, so a single success branch handles both.
		JalvaDexRequest.get(this, this, "requestFansAttentions",
				"http://circle-service.example/app/fans", params, this, true);
	}

	/**
	 * 请求关注列表
	 */
	private void requestAttentions() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("json", "true");
		params.put("pageSize", pageSize + "");
		params.put("currentPage", pageNum + "");
		JalvaDexRequest.get(this, this, "requestFansAttentions",
				"http://circle-service.example/app/attention", params, this, true);
	}

	/**
	 * 根据uin列表，查询用户详情
	 */
	private void requestUserList(String uins) {
		// Skips the detail request when no uins were collected.
		if (TextUtils.isEmpty(uins))
			return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("wids", uins);
		JalvaDexRequest.get(this, this, "requestUserList",
				"http://likes-service.example/shoparo/getUList.action", params, this,
				false);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (currentUserListType) {
		case LIKE:
			requestComments();
			break;
		case FANS:
			// The page is advanced before the request; requestDidFailed undoes it if the request
			// fails.
			pageNum++;
			requestFans();
			break;
		case ATTENTIONS:
			pageNum++;
			requestAttentions();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorNo, String errorMsg) {
		super.requestDidFailed(requestTag, error, errorNo, errorMsg);
		list_like.onRefreshComplete();
		// Rolls the page back only above 1, so pageNum never drops below its start of 1.
		if ("requestFansAttentions".equals(requestTag) && pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// The refresh indicator is stopped for every tag, before branching.
		list_like.onRefreshComplete();
		if (REQUEST_ARTICLE_LIKE_LIST_FLAG.equals(requestTag)) {
			String errCode = response.optString("errCode");
			if ("0".equals(errCode)) {
				if (REQUEST_ARTICLE_LIKE_LIST_FLAG.equals(requestTag)) {
					if (response.has("data")) {
						ArticleLikeInfoObj articleComment = BaseEntity
								.createEntityFromJson(
										response.optJSONObject("data"),
										ArticleLikeInfoObj.class);
						if (null != articleComment
								&& null != articleComment.pageItems
								&& articleComment.pageItems.size() > 0) {
							articleLikeList.addAll(articleComment.pageItems);
							likeAdapter.notifyDataSetChanged();
							// A short page is taken as the last one, so pull-up is disabled.
							if (articleComment.pageItems.size() < pageSize) {
								list_like.onRefreshComplete();
								list_like.setMode(Mode.DISABLED);
							} else {
								list_like.setMode(Mode.PULL_FROM_END);
							}
						} else {
							list_like.onRefreshComplete();
							list_like.setMode(Mode.DISABLED);
						}
					} else {
						showToastMessage("没有获取到点赞列表信息!");
					}
				}
			} else {
				// On a nonzero errCode, the server's msg is shown when present and non-empty.
				if (response.has("msg")) {
					try {
						if (!TextUtils.isEmpty(response.getString("msg"))) {
							showToastMessage(response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if ("requestFansAttentions".equals(requestTag)) {
			if (response.optInt("code") == 0) {
				JSONArray jsonArray = response.optJSONArray("data");
				if (null != jsonArray) {
					// Each uin is prefixed with a comma and the first comma is then removed. For
					// example, uins a and b give ",a,b" and then "a,b". Elements that are not
					// objects are skipped.
					StringBuffer uinBuffer = new StringBuffer();
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							uinBuffer.append(","
									+ jsonArray.getJSONObject(i).optString(
											"uin"));
						} catch (JSONException e) {
							continue;
						}
					}
					if (uinBuffer.length() > 0) {
						uinBuffer.deleteCharAt(0);
						requestUserList(uinBuffer.toString());
					}
				}
			} else {
				// The fans and follow services report their error text under "result".
				toast(response.optString("result"));
			}
		}

		if ("requestUserList".equals(requestTag)) {
			if (response.optInt("errCode") == 0) {
				JSONArray jsonArray = response.optJSONArray("data");
				if (null != jsonArray) {
					try {

						List<ArticleLikeObj> tempList = BaseEntity
								.getListByReflect(response, "data",
										ArticleLikeObj.class);
						// The user details are appended to the shared list, and a batch smaller
						// than pageSize ends paging.
						articleLikeList.addAll(tempList);
						likeAdapter.notifyDataSetChanged();
						if (tempList.size() < pageSize) {
							list_like.onRefreshComplete();
							list_like.setMode(Mode.DISABLED);
						} else {
							list_like.setMode(Mode.PULL_FROM_END);
						}
					} catch (JSONException e) {
						// malformed user list is ignored
					}
				}
			} else {
				toast(response.optString("msg"));
			}
		}
	}

	/**
	 * Draws articleLikeList, one row per user with an avatar and a nickname.
	 */
	private BaseAdapter likeAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return articleLikeList.size();
		}

		@Override
		public ArticleLikeObj getItem(int position) {
			return articleLikeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only when no recycled row is given, and otherwise
			// reuses the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						ShoppingCircleUserListActivity.this).inflate(
						R.layout.cell_article_like, parent, false);

				holder.user_icon = (RoundCornerImageView) convertView
						.findViewById(R.id.user_icon);
				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Can be null if the list holds a null entry; the click listener is still attached.
			final ArticleLikeObj likeObj = getItem(position);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/****************************** PVClick ******************************/
					pvClick = null;
					pvClick = new PVClick();
					// Sends a click-tracking event with a per-type ptag each time a row is tapped; the like
					// list sends none.
					switch (currentUserListType) {
					case LIKE:
						pvClick = null;
						break;
					case FANS:
						pvClick.setPtag("20381.94.1");
						break;
					case ATTENTIONS:
						pvClick.setPtag("20381.93.1");
						break;
					default:
						break;
					}
					if (null != pvClick) {
						pvClick.setClickParams("wid=" + likeObj.wid);
						PVClickAgent.onEvent(pvClick);
					}
					/****************************** PVClick ******************************/
					// wid is passed on as a string.
					PersonalCenterActivity.launch(
							ShoppingCircleUserListActivity.this, likeObj.wid
									+ "", likeObj.head, likeObj.nickname);
				}
			});
			Log.d("asdf", "nickname : getView()");
			if (null != likeObj) {
				Log.d("asdf", "nickname : " + likeObj.nickname);
				// Resets the avatar first, so a recycled row does not keep the previous user's
				// image while the new one loads or when head is empty.
				holder.user_icon.setImageResource(R.drawable.circle_default_icon);
				if (!TextUtils.isEmpty(likeObj.head))
					ImageLoader.getInstance().displayImage(likeObj.head,
							holder.user_icon);
				if (!TextUtils.isEmpty(likeObj.nickname)) {
					holder.user_name.setText(likeObj.nickname);
				} else {
					// Clears the name so a recycled row does not show the previous user's
					// nickname.
					holder.user_name.setText("");
				}
			}

			return convertView;
		}
	};

	private class ViewHolder {
		public RoundCornerImageView user_icon;
		public TextView user_name;
	}
}
