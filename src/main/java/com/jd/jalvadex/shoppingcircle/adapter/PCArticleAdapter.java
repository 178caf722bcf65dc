/*
 * Lists a user's articles on a personal center screen. Each row shows a cover image, a summary and
 * like, read and comment counts, and tapping a row opens the article detail. When isSelf is true,
 * each row's delete button posts a delete request with the decoded app token. On success the entry
 * is removed from the shared list, and if the list becomes empty the hosting
 * PersonalCenterActivity hides its list and shows its empty layout. A missing token or server code
 * 100 starts login with request code 50103, so the delete path requires the context to be a
 * PersonalCenterActivity and a BaseActivity.
 */
package com.jd.jalvadex.shoppingcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.DisplayTool;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.PersonalCenterActivity;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleArticle2Activity;
import com.jd.jalvadex.shoppingcircle.ShoppingCircleInfo;
import com.jd.jalvadex.shoppingcircle.utils.ImageUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ScaleImageView;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心和他人中心逛街圈文章列表适配器
 */
public class PCArticleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller; a successful delete removes entries from it directly.
	 */
	private List<ShoppingCircleInfo> shoppingCircleInfoList;
	private ImageFetcher mImageFetcher;
	private boolean isSelf;

	public PCArticleAdapter(Context context, List<ShoppingCircleInfo> shoppingCircleInfoList, boolean isSelf) {
		this.context = context;
		this.shoppingCircleInfoList = shoppingCircleInfoList;
		this.isSelf = isSelf;
		mImageFetcher = new ImageFetcher(context, 100);
		mImageFetcher.setLoadingImage(R.drawable.img_default_9);
		// Fetched images are kept in a cache created under the "com.jd.jalvadex" name.
		mImageFetcher.setImageCache(new ImageCache(context, "com.jd.jalvadex"));
	}

	@Override
	public int getCount() {
		return shoppingCircleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCircleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ShoppingCircleInfo info = shoppingCircleInfoList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_shopping_circle_pc_article, null);
			viewHolder = new ViewHolder();
			viewHolder.delete_ibtn = (ImageButton) convertView.findViewById(R.id.delete_ibtn);
			viewHolder.iv_picture = (ScaleImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
			viewHolder.tv_article_favor_num = (TextView) convertView.findViewById(R.id.tv_article_favor_num);
			viewHolder.tv_article_read_num = (TextView) convertView.findViewById(R.id.tv_article_read_num);
			viewHolder.tv_article_comment_num = (TextView) convertView.findViewById(R.id.tv_article_comment_num);
			// Sized once when the row is created: the screen width minus 20dp, with a 3:2 ratio.
			// For example, a 1080px-wide screen at density 3 gives 1080 - 60 = 1020 wide and 1020
			// * 2 / 3 = 680 high.
			int screenWidth = DisplayTool.getScreenWidth(JalvadexApplication.app);
			int imageWidth = screenWidth - DisplayTool.dp2px(JalvadexApplication.app, 20);
			viewHolder.iv_picture.setImageWidth(imageWidth);
			viewHolder.iv_picture.setImageHeight((imageWidth * 2) / 3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Loaded on every bind so a reused row replaces the previous article's image.
		mImageFetcher.loadImage(ImageUtil.getImageUrl(info.preReadImg, true, 600), viewHolder.iv_picture, true);
		// A summary that is null or only whitespace hides the text view entirely.
		if (null == info.summary || TextUtils.isEmpty(info.summary.trim())) {
			viewHolder.tv_introduction.setVisibility(View.GONE);
		} else {
			viewHolder.tv_introduction.setVisibility(View.VISIBLE);
			viewHolder.tv_introduction.setText(info.summary);
		}
		// A count of zero or less shows the word label instead of a number; the same rule applies
		// to reads and comments below.
		if (info.likenum > 0) {
			viewHolder.tv_article_favor_num.setText("" + info.likenum);
		} else {
			viewHolder.tv_article_favor_num.setText("喜欢");
		}
		if (info.accessCount > 0) {
			viewHolder.tv_article_read_num.setText("" + info.accessCount);
		} else {
			viewHolder.tv_article_read_num.setText("阅读");
		}
		if (info.commnetnum > 0) {
			viewHolder.tv_article_comment_num.setText("" + info.commnetnum);
		} else {
			viewHolder.tv_article_comment_num.setText("评论");
		}
		/**
		 * 如果是自己就显示删除按钮
		 */
		if (isSelf) {
			// A new listener is set on every bind so it captures this row's info, not the info of
			// whichever article the reused row showed before.
			viewHolder.delete_ibtn.setVisibility(View.VISIBLE);
			viewHolder.delete_ibtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 删除逛街圈文章
					if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {
						// Without a token the user is sent to login instead of making the request.
						BaseLoginActivity.startLoginActivityForResult((PersonalCenterActivity) context,
								50103, "");
					} else {
						// 删除按钮点击统计
						PVClick pvClick = new PVClick();
						pvClick.setPtag("20381.92.6");
						pvClick.setClickParams("news=" + info.newsId);
						PVClickAgent.onEvent(pvClick);

						Map<String, String> params = new HashMap<String, String>();
						// The stored token is URL-decoded before sending; if UTF-8 decoding
						// throws, the raw value is sent instead.
						try {
							params.put("token",
									URLDecoder.decode(JalvaDexRequest.getParamsValueByKey("appToken"),
											"utf-8"));
						} catch (UnsupportedEncodingException e) {
							params.put("token", JalvaDexRequest.getParamsValueByKey("appToken"));
						}
						params.put("source", "1");
						// The article is identified only by newsId; the other fields are fixed
						// values.
						params.put("newsId", info.newsId);
						params.put("isJsonp", "0");
						JalvaDexRequest.post(context, (BaseActivity) context, "deleteArticle",
								"https://articles.example/news/del", params, new NetRequestListener() {
									@Override
									public void requestDidStart(String requestTag) {

									}

									@Override
									public void requestLoading(long count, long current) {

									}

									@Override
									public void requestDidSuccess(String requestTag, JSONObject json) {
										// Only code 0 counts as success. The entry is removed by
										// object rather than by position, so it still works if the
										// list has shifted since this row was bound.
										if (json.has("code") && json.optInt("code") == 0) {
											shoppingCircleInfoList.remove(info);
											notifyDataSetChanged();
											((BaseActivity) context).toast("删除成功！");
											/**
											 * 没有文章
											 */
											if (shoppingCircleInfoList.size() == 0) {
												((PersonalCenterActivity) context).articles_listview
														.setVisibility(View.GONE);
												((PersonalCenterActivity) context).self_none_article_layout
														.setVisibility(View.VISIBLE);
											}
										} else if (json.has("code") && json.optInt("code") == 100) {
											// Code 100 sends the user to login with the same
											// request code as the missing-token case.
											BaseLoginActivity.startLoginActivityForResult((PersonalCenterActivity) context,
													50103,
													"");
										} else {
											((BaseActivity) context).toast("删除失败！" + json.optString("result"));
										}
									}

									@Override
									public void requestDidFailed(String requestTag, Throwable error, int errorType,
											String errorMsg) {
										((BaseActivity) context).toast("删除失败！" + errorMsg);
									}

									@Override
									public void requestDidCancel(String requestTag) {

									}
								}, true);
					}
				}
			});
		} else {
			viewHolder.delete_ibtn.setVisibility(View.GONE);
		}
		// Each row click is counted with the article id, then opens the detail screen with the
		// article's newsId and uin.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 20381.92.5 我的/他人中心逛街圈列表文章查看详情点击量
				 */
				PVClick pvClick = new PVClick();
				pvClick.setPtag("20381.92.5");
				pvClick.setClickParams("news=" + info.newsId);
				PVClickAgent.onEvent(pvClick);
				ShoppingCircleArticle2Activity.launch(context, info.newsId, info.uin);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageButton delete_ibtn;
		ScaleImageView iv_picture;
		TextView tv_introduction;
		TextView tv_article_favor_num;
		TextView tv_article_read_num;
		TextView tv_article_comment_num;
	}
}
