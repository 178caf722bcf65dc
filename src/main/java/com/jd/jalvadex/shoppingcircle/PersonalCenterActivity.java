/*
 * Shows a user's personal page in the shopping circle: a header with name, avatar and follow and
 * fan counts, plus two pull-to-refresh tabs for that user's articles and shop products. init reads
 * the uin, name and avatar from the launching Intent, then validateUin decides whether the page
 * belongs to the signed-in user before the list adapters are built. It then fires asynchronous
 * requests, each passing this activity as its callback. Every response comes back through
 * requestDidSuccess or requestDidFailed, routed by its request tag string, and updates shared
 * fields such as isAttentioned, fansTotal, lastNewsId and the list collections. An article page
 * loads in two steps: the list request fills tmpPageList, then a comment-count request merges
 * counts before the page joins the visible list. Clicks on the header views, tabs and buttons all
 * go through clickListener, which also reports a click-tracking event.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.base.BaseEntity;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.shoppingcircle.adapter.PCArticleAdapter;
import com.jd.jalvadex.shoppingcircle.adapter.PCProductAdapter;
import com.jd.jalvadex.shoppingcircle.entity.Relationship;
import com.jd.jalvadex.shoppingcircle.entity.WShopProduct;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.EasyUserIconworkImageView;
import com.jd.jalvadex.view.RoundCornerImageView;
import com.jd.jalvadex.wxd.WxdHomeActivity;
import com.thirdpart.pulltorefresh.PullToRefreshBase;
import com.thirdpart.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍拍购物圈个人中心 Activity
 */
public class PersonalCenterActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final int ADAPTER_LOGIN_REQUEST_CODE = 50103;
	/**
	 * Request code for the photo picker started from the publish button; onActivityResult forwards
	 * the chosen photos to EditArticleActivity.
	 */
	private static final int ADD_PHOTO_REQUEST_CODE = 10101;
	/**
	 * Views are bound through the ViewInject annotation from the layout set in onCreate; an
	 * annotation naming clickListener sends that view's clicks to the clickListener method.
	 */
	@ViewInject(id = R.id.user_avatar_iv)
	private EasyUserIconworkImageView user_avatar_iv;

	@ViewInject(id = R.id.user_name_txt)
	private TextView user_name_txt;

	/**
	 * Empty-state placeholders: the self_ variants are shown when isSelf is true and the user_
	 * variants otherwise, with one pair for the article tab and one for the product tab.
	 */
	@ViewInject(id = R.id.self_none_article_layout)
	public LinearLayout self_none_article_layout;
	@ViewInject(id = R.id.user_none_article_layout)
	private LinearLayout user_none_article_layout;
	@ViewInject(id = R.id.self_none_product_layout)
	private LinearLayout self_none_product_layout;
	@ViewInject(id = R.id.user_none_product_layout)
	private LinearLayout user_none_product_layout;

	/**
	 * Set from the getFansAndAttentionsData response; the fan count is also adjusted locally after
	 * a follow or unfollow succeeds.
	 */
	@ViewInject(id = R.id.attention_count_txt)
	private TextView attention_count_txt;

	@ViewInject(id = R.id.fans_count_txt)
	private TextView fans_count_txt;
	/**
	 * Panel of recommended users shown after a successful follow; the container holds one inflated
	 * row per Relationship, each followed by a one-pixel divider view.
	 */
	@ViewInject(id = R.id.relationship_layout)
	private LinearLayout relationship_layout;
	@ViewInject(id = R.id.relationship_container_layout)
	private LinearLayout relationship_container_layout;
	@ViewInject(click = "clickListener", id = R.id.close_relationship_layout_iv)
	private ImageView close_relationship_layout_iv;

	@ViewInject(click = "clickListener", id = R.id.open_wxd_btn)
	private Button open_wxd_btn;

	/**
	 * Filled from the getRecommonRelationship response. Row click listeners look up entries here
	 * by the index stored in their tag, so the list must not change while those rows are shown.
	 */
	List<Relationship> relationships;
	/**
	 * 文章列表 View
	 */
	@ViewInject(id = R.id.article_listview)
	public PullToRefreshListView articles_listview;
	/**
	 * 发表 button
	 */
	@ViewInject(click = "clickListener", id = R.id.publish_btn)
	private Button publish_btn;
	/**
	 * 添加关注 ibtn
	 */
	@ViewInject(click = "clickListener", id = R.id.attention_ibtn)
	private ImageButton attention_ibtn;
	/**
	 * 分享给好友 ibtn
	 */
	@ViewInject(click = "clickListener", id = R.id.share_ibtn)
	private ImageButton share_ibtn;

	/**
	 * Both layouts open the user list only when the matching total is above zero; otherwise the
	 * click returns without reporting.
	 */
	@ViewInject(click = "clickListener", id = R.id.fans_layout)
	private LinearLayout fans_layout;
	@ViewInject(click = "clickListener", id = R.id.attention_layout)
	private LinearLayout attention_layout;
	/**
	 * 文章列表 的 tab View
	 */
	@ViewInject(click = "clickListener", id = R.id.articles_txt)
	private TextView articles_txt;
	/**
	 * 商品列表 的 tab View
	 */
	@ViewInject(click = "clickListener", id = R.id.products_txt)
	private TextView products_txt;
	/**
	 * Hidden at start by init, because the article tab is the default.
	 */
	@ViewInject(id = R.id.products_listview)
	private PullToRefreshListView products_listview;
	/**
	 * Loads the avatar of each recommended-user row.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * 当前识别码
	 */
	private String uin;
	/**
	 * Taken from the Intent extras, or from the requestUserList response when either extra is
	 * empty; shareThisMaster reads both values.
	 */
	private String avatar_url;
	private String userName;

	/**
	 * 文章列表数据集合
	 */
	private List<ShoppingCircleInfo> shoppingCircleInfoList;
	/**
	 * 文章列表适配器
	 */
	private PCArticleAdapter articleAdapter;
	/**
	 * Holds the page parsed from getArticlesData until the article_info response merges comment
	 * counts and appends it. If that request fails, the entries stay here and are appended with
	 * the next page that succeeds.
	 */
	private List<ShoppingCircleInfo> tmpPageList = new ArrayList<ShoppingCircleInfo>();// 加载更多时使用暂存数据

	/**
	 * 商品列表适配器
	 */
	private PCProductAdapter productAdapter;
	/**
	 * 商品列表数据集合
	 */
	private List<WShopProduct> wShopProducts;

	/**
	 * 文章列表 翻页号
	 */
	private int articlesPageNum;
	/**
	 * 文章列表 每页数据量
	 */
	private int articlesPageSize = 10;
	/**
	 * 商品列表 每页数据量
	 */
	private int productsPageSize = 10;
	/**
	 * 商品列表 翻页号
	 */
	private int productsPageNum = 1;
	/**
	 * 是不是是进自己的个人中心
	 */
	private boolean isSelf = false;
	/**
	 * 是不是显示在文章列表
	 */
	private boolean isArticlesShowing = true;
	/**
	 * 文章列表最新一篇文章的id
	 */
	private String lastNewsId = "";
	/**
	 * 关注的总数
	 */
	private int attentionTotal;
	/**
	 * 粉丝的总数
	 */
	private int fansTotal;
	/**
	 * 是否已经关注
	 */
	private boolean isAttentioned = false;
	/**
	 * 判断重复商品的 Map
	 */
	private Map<String, Object> productsMap = new HashMap<String, Object>();

	/**
	 * 启动个人中心的静态方法
	 * 
	 * @param self
	 *            当前上下文
	 * @param uin
	 *            带启动个人中心的 uin
	 */
	public static void launch(@NotNull Context self, @Nullable String uin,
			String avatar_url, String userName) {
		// When avatar_url and userName are both non-empty, init shows them directly and skips the
		// user-info request.
		Intent intent = new Intent(self, PersonalCenterActivity.class);
		intent.putExtra("uin", uin);
		intent.putExtra("avatar_url", avatar_url);
		intent.putExtra("userName", userName);
		self.startActivity(intent);
	}

	/**
	 * Passes only the uin, so init fetches the name and avatar through getUserInfo.
	 */
	public static void launch(@NotNull Context self, @Nullable String uin) {
		Intent intent = new Intent(self, PersonalCenterActivity.class);
		intent.putExtra("uin", uin);
		self.startActivity(intent);
	}

	/**
	 * 登录请求码
	 */
	private static final int LOGIN_REQUEST_CODE = 50102;

	/**
	 * The layout must be set before init, since init reads the injected views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopping_circle_personal_center);
		init();
	}

	/**
	 * 通过给定的uin 进行 初始化操作
	 */
	private void init() {
		// 配置下拉上拉刷新
		articles_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Both lists share this activity as refresh listener; onPullDownToRefresh and
		// onPullUpToRefresh pick the tab by isArticlesShowing.
		articles_listview.setOnRefreshListener(this);

		products_listview.setMode(PullToRefreshBase.Mode.BOTH);
		products_listview.setOnRefreshListener(this);

		finalBitmap = FinalBitmap.create(this);

		// Read the extras; uin is used by every request in this class.
		uin = getIntent().getStringExtra("uin");
		avatar_url = getIntent().getStringExtra("avatar_url");
		userName = getIntent().getStringExtra("userName");
		// Must run before the adapters are created, because each adapter receives isSelf when it
		// is constructed.
		validateUin();
		// 加载用户头像
		if (!TextUtils.isEmpty(avatar_url) && !TextUtils.isEmpty(userName)) {
			user_name_txt.setText(userName);
			user_avatar_iv.startLoad(avatar_url, R.drawable.user_icon_default,
					R.drawable.user_icon_default);
		} else {
			// Fills the header asynchronously when the requestUserList response arrives.
			getUserInfo();
		}

		/**
		 * 文章部分的初始化
		 */
		shoppingCircleInfoList = new ArrayList<ShoppingCircleInfo>();
		// 设置适配器
		articleAdapter = new PCArticleAdapter(this, shoppingCircleInfoList,
				isSelf);
		articles_listview.getRefreshableView().setAdapter(articleAdapter);

		/**
		 * 商品部分的初始化
		 */
		wShopProducts = new ArrayList<WShopProduct>();
		// 设置适配器
		productAdapter = new PCProductAdapter(this, wShopProducts, isSelf);
		products_listview.getRefreshableView().setAdapter(productAdapter);
		// Hidden until the product tab is chosen; the first product load waits for that tab click.
		products_listview.setVisibility(View.GONE);
		// First article page with a progress dialog; lastNewsId is still empty, so the first page
		// is requested.
		getArticlesData(true);

		// Header counts arrive in the getFansAndAttentionsData branch of requestDidSuccess.
		getFansAndAttentionsData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new page-load event is reported each time the page becomes visible; launchType comes
		// from the base activity.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shopcircle.example/buycirclemyhome.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);

	}

	/**
	 * 检查是不是进自己的首页。如果是则用不同的界面
	 */
	private void validateUin() {
		// isSelf is true only when the uin equals the local user's uin. On one's own page the
		// follow button is made unclickable; on another user's page the follow state is queried.
		isSelf = uin.equals(JalvadexApplication.app.getLocalUin());
		if (isSelf) {// 进自己的个人中心
			articles_txt.setText("我发表的");
			products_txt.setText("我的微店");

			attention_ibtn.setClickable(false);
			attention_ibtn
					.setImageResource(R.drawable.shopping_circle_pc_attention_ibtn);
		} else {// 进别人的个人中心
			articles_txt.setText("Ta发表的");
			products_txt.setText("Ta的微店");

			attention_ibtn.setClickable(true);
			attention_ibtn
					.setImageResource(R.drawable.shopping_circle_pc_attention_ibtn);
			requestIsFans();// 查看是否有关注该人
		}
	}

	/**
	 * Each click creates a fresh pvClick and reports it at the end. Cases that already reported
	 * set it to null, and cases that return early (login redirect, zero counts, closing the panel)
	 * report nothing.
	 */
	@SuppressWarnings("unused")
	public void clickListener(View v) {
		// 点点点统计 初始化
		pvClick = null;
		pvClick = new PVClick();
		switch (v.getId()) {

		case R.id.open_wxd_btn:

			// An empty appToken parameter means not logged in; a successful login returns under
			// LOGIN_REQUEST_CODE, and onActivityResult then reruns validateUin.
			if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {// 没有登录
				BaseLoginActivity.startLoginActivityForResult(this,
						LOGIN_REQUEST_CODE, "");
				return;
			}
			// 购物圈打开 网销大师
			pvClick.setPtag("20381.92.11");// 购物圈个人中心内打开微店埋点
			PVClickAgent.onEvent(pvClick);

			pvClick = null;

			WxdHomeActivity.launch(this);

			break;

		case R.id.attention_ibtn:

			pvClick.setPtag("20381.92.1");// 购物圈个人中心内关注埋点
			// The type is 0 while already following, since the click will cancel, and 1 otherwise;
			// it is computed before the login check and is not reported if the login check
			// returns.
			pvClick.setClickParams("wid=" + uin + "&type="
					+ (isAttentioned ? "0" : "1"));
			if (TextUtils.isEmpty(JalvaDexRequest.getParamsValueByKey("appToken"))) {// 没有登录
				BaseLoginActivity.startLoginActivityForResult(this,
						LOGIN_REQUEST_CODE, "");

				return;
			}
			// The header follow request uses this page's uin, so its response takes the exact
			// "addAttention" or "cancelAttention" tag.
			if (isAttentioned) {// 已经添加关注
				cancelAttention(uin);
			} else {
				addAttention(uin);
			}
			break;

		case R.id.share_ibtn:
			// 为上报点击事件
			pvClick.setPtag("20381.92.2");// 购物圈个人中心内分享埋点
			pvClick.setClickParams("wid=" + uin);
			shareThisMaster();
			break;

		case R.id.fans_layout:
			pvClick.setPtag("20381.92.4");// 购物圈个人中心内 查看粉丝 埋点
			pvClick.setClickParams("wid=" + uin);
			// Opens the user list with 1 for this user's fans; the attention case below passes 2
			// for the users they follow.
			if (fansTotal > 0) {
				ShoppingCircleUserListActivity.launch(this, 1, uin);
			} else {
				return;
			}
			break;

		case R.id.attention_layout:
			pvClick.setPtag("20381.92.3");// 购物圈个人中心内 查看关注 埋点
			// 关注的人
			pvClick.setClickParams("wid=" + uin);
			if (attentionTotal > 0) {
				ShoppingCircleUserListActivity.launch(this, 2, uin);
			} else {
				return;
			}
			break;
		/**
		 * 文章列表分页标签
		 */
		case R.id.articles_txt:
			pvClick.setPtag("20381.92.7");// 购物圈个人中心内 文章分页标签 埋点
			pvClick.setClickParams("type=0");// 0--文章列表的页签
			articles_txt.setTextColor(getResources().getColor(
					R.color.color_f53d48));
			products_txt.setTextColor(getResources().getColor(
					R.color.color_7f735a));
			// All four placeholders are hidden before the list is shown; a placeholder reappears
			// only from a response handler.
			self_none_article_layout.setVisibility(View.GONE);
			user_none_article_layout.setVisibility(View.GONE);
			self_none_product_layout.setVisibility(View.GONE);
			user_none_product_layout.setVisibility(View.GONE);
			articles_listview.setVisibility(View.VISIBLE);
			products_listview.setVisibility(View.GONE);
			isArticlesShowing = true;

			// Articles are fetched only while the list is empty, so switching back to this tab
			// does not reload it.
			if (shoppingCircleInfoList.size() == 0) {// 之前没加载过文章列表数据
				getArticlesData(true);
			}
			break;
		/**
		 * 商品列表分页标签
		 */
		case R.id.products_txt:
			// 点点点上报
			pvClick.setPtag("20381.92.7");// 购物圈个人中心内 商品分页标签 埋点
			pvClick.setClickParams("type=1");// 1--商品列表的页签
			products_txt.setTextColor(getResources().getColor(
					R.color.color_f53d48));
			articles_txt.setTextColor(getResources().getColor(
					R.color.color_7f735a));
			self_none_article_layout.setVisibility(View.GONE);
			user_none_article_layout.setVisibility(View.GONE);
			self_none_product_layout.setVisibility(View.GONE);
			user_none_product_layout.setVisibility(View.GONE);
			products_listview.setVisibility(View.VISIBLE);
			articles_listview.setVisibility(View.GONE);
			isArticlesShowing = false;

			// Same rule for products: the first tab click triggers the first page.
			if (wShopProducts.size() == 0) {
				getWShopProductsData(true);
			}
			break;
		/**
		 * 关闭显示关系
		 */
		case R.id.close_relationship_layout_iv:
			// Returns so closing the panel reports no event.
			relationship_layout.setVisibility(View.GONE);
			return;
		/**
		 * 去发表拍拍圈文章
		 */
		case R.id.publish_btn:
			pvClick.setPtag("20381.92.10");// 购物圈个人中心内 发表文章 埋点
			PVClickAgent.onEvent(pvClick);
			pvClick = null;
			// The picker's result comes back through onActivityResult under
			// ADD_PHOTO_REQUEST_CODE.
			MultiChoosePicActivity.launch(this, 0, 9, ADD_PHOTO_REQUEST_CODE);
			break;

		default:
			break;
		}
		// 上报
		if (pvClick != null) {
			PVClickAgent.onEvent(pvClick);
		}

	}

	/**
	 * Rebuilds the recommendation rows from relationships. Each row view is tagged with the user's
	 * wid so the response handlers can find it later. Each follow icon is tagged with the list
	 * index so the shared listener can look up its Relationship.
	 */
	private void showRecommonRelationship() {
		if (relationships == null || relationships.size() == 0) {
			return;
		}
		relationship_container_layout.removeAllViews();
		for (Relationship relationship : relationships) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.cell_shoppingcircle_pc_relationship, null);

			view.setTag(relationship.wid);

			RoundCornerImageView round_image = (RoundCornerImageView) view
					.findViewById(R.id.user_avatar_iv);
			finalBitmap.display(round_image, relationship.head);

			((TextView) view.findViewById(R.id.user_name_txt))
					.setText(relationship.nickname);

			ImageView attention_iv = (ImageView) view
					.findViewById(R.id.attention_iv);
			// The index is read back with parseInt on click; for example, the third entry's icon
			// carries 2.
			attention_iv.setTag(relationships.indexOf(relationship));
			attention_iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int count = Integer.parseInt(v.getTag().toString());
					Relationship relationship = relationships.get(count);

					Map<String, String> params = new HashMap<String, String>();
					params.put("uin", relationship.wid);
					params.put("fansUin", JalvadexApplication.app.getLocalUin());
					params.put("json", "true");

					// The tag is "addAttention" plus the wid, so the response reaches the prefix
					// branch of requestDidSuccess, which marks that row as followed.
					JalvaDexRequest.get(
							PersonalCenterActivity.this,
							PersonalCenterActivity.this,
							"addAttention" + relationship.wid,
							"http://gouwu.shopcircle.example/app/attention/add",
							params,
							PersonalCenterActivity.this,
							false);

				}
			});

			// Each row asks whether the local user already follows it; a true answer greys out
			// that row's icon.
			requestIsFans(relationship.wid);
			relationship_container_layout.addView(view);

			// Divider view, full width and one pixel high; it has no tag, so the row-matching
			// loops skip it.
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			textView.setLayoutParams(params);
			textView.setBackgroundResource(R.color.separate_line);

			relationship_container_layout.addView(textView);

		}
		// The panel becomes visible only when at least one row was added, because an empty list
		// returns at the top.
		relationship_layout.setVisibility(View.VISIBLE);
		relationship_container_layout.requestLayout();
	}

	/**
	 * 分享给你的朋友
	 */
	private void shareThisMaster() {
		// 分享前对名字和头像做一次urlencode
		String user_userName = "";
		String user_avatar_url = "";
		try {
			// Name and avatar are URL-encoded as UTF-8 before being put into the share URL; if
			// encoding throws, the catch falls back to the raw values.
			user_userName = URLEncoder.encode(userName == null ? "" : userName, "utf-8");
			user_avatar_url = URLEncoder.encode(avatar_url == null ? "" : avatar_url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			if (TextUtils.isEmpty(user_userName)) {
				user_userName = userName;
			}
			if (TextUtils.isEmpty(user_avatar_url)) {
				user_avatar_url = avatar_url;
			}
		}
		// The share map carries url, msg, img and isProduct. The URL embeds uin, the encoded name
		// and 1 joined by commas, while img uses the unencoded avatar URL.
		HashMap<String, Object> map = new HashMap<String, Object>();

		// 分享URL为H5 页面 /checkDownApp/h5CllApp.xhtml?
		// page_type=buyCirclePersion&page_param=uin,name,1
		map.put("url", "http://app.shopcircle.example"
				+ "/h5/checkDownApp/h5CllApp.xhtml?page_type=buyCirclePersion&page_param="
				+ uin + "," + user_userName + ",1");

		map.put("msg", "最近在关注:拍拍购物圈达人--" + userName);

		map.put("img", avatar_url);
		map.put("isProduct", false);
		JalvadexApplication.app.onekeyshowShare(map, this);
		// Logs the final share URL and avatar for debugging.
		Log.d("H5唤起", map.get("url").toString());
		Log.d("H5唤起", String.valueOf(avatar_url));
	}

	/**
	 * 根据 uin 获取用户昵称和头像
	 */
	private void getUserInfo() {
		// Without a uin there is nothing to look up. The response handler reads only the first
		// element of the returned data array.
		if (TextUtils.isEmpty(uin)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("wids", uin);
		JalvaDexRequest.get(this, this, "requestUserList",
				"http://halo.shopcircle.example/shoparo/getUList.action", params, this,
				false);
	}

	/**
	 * 查看关注用户中是否有该人
	 */
	private void requestIsFans() {
		// Uses the exact tag "requestIsFans", whose response updates the header follow button. The
		// overload below appends a wid, so its responses go to the prefix branch instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("fansUin", JalvadexApplication.app.getLocalUin());
		params.put("json", "true");
		JalvaDexRequest.get(this, this, "requestIsFans",
				"http://gouwu.shopcircle.example/app/fans/isFans", params, this, false);
	}

	/**
	 * 查看关注用户中是否有该人
	 */
	private void requestIsFans(String uin) {
		// Per-row variant used by showRecommonRelationship; the wid suffix in the tag identifies
		// which row the answer is for.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("fansUin", JalvadexApplication.app.getLocalUin());
		params.put("json", "true");
		JalvaDexRequest.get(this, this, "requestIsFans" + uin,
				"http://gouwu.shopcircle.example/app/fans/isFans", params, this, false);
	}

	/**
	 * 获取粉丝和关注的数量
	 */
	private void getFansAndAttentionsData() {
		// The response sets attentionTotal and fansTotal, which gate the fans and attention
		// clicks.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("json", "true");

		JalvaDexRequest.get(this, this, "getFansAndAttentionsData",
				"http://gouwu.shopcircle.example/app/fans/total", params, this, false);
	}

	/**
	 * 添加 关注
	 * 
	 * @param uin
	 *            被关注人的uin
	 */
	private void addAttention(String uin) {
		// The tag is "addAttention" only when the target is this page's uin; that exact tag
		// reaches the header branch of requestDidSuccess.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("fansUin", JalvadexApplication.app.getLocalUin());
		params.put("json", "true");
		JalvaDexRequest.get(this, this, this.uin.equals(uin) ? "addAttention"
				: "addAttentionToOther",

		"http://gouwu.shopcircle.example/app/attention/add", params, this, false);

	}

	/**
	 * 取消 关注
	 * 
	 * @param uin
	 *            被取消关注人的uin
	 */
	private void cancelAttention(String uin) {
		// Same tag rule as addAttention; the exact "cancelAttention" tag updates the header button
		// and the fan count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("fansUin", JalvadexApplication.app.getLocalUin());
		params.put("json", "true");
		JalvaDexRequest.get(this, this, this.uin.equals(uin) ? "cancelAttention"
				: "cancelAttentionToOther",

		"http://gouwu.shopcircle.example/app/attention/cancel", params, this, false);
	}

	/**
	 * 获取 文章列表数据
	 * 
	 * @param showDialog
	 */
	private void getArticlesData(boolean showDialog) {
		// Pages by a cursor rather than a number: key carries lastNewsId from the previous
		// response, and an empty key asks for the first page of articlesPageSize items.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uin", uin);
		params.put("source", "1");
		params.put("pageSize", articlesPageSize + "");
		params.put("key", lastNewsId + "");
		params.put("isJsonp", "0");
		JalvaDexRequest.get(this, this, "getArticlesData",
				"http://gouwu.shopcircle.example/news/otherList", params, this,
				showDialog);
	}

	/**
	 * 获取文章列表各个文章的评论数
	 * 
	 * @param itemIds
	 */
	private void getArticleCommentInfo(String itemIds) {
		// itemIds is a comma-joined list of newsId|uin pairs, for example "n1|u1,n2|u2"; the
		// response is handled under the "article_info" tag.
		String url = "http://halo.shopcircle.example/shoparo/getCommneListinfo.action";
		AjaxParams params = new AjaxParams();

		params.put("itemids", itemIds.toString());

		params.put("itemtype", "1");
		JalvaDexRequest.post(this, this, "article_info", url, params, this, false);
	}

	/**
	 * 获取微店商品列表数据
	 * 
	 * @param showDialog
	 */
	private void getWShopProductsData(boolean showDialog) {
		// Products are paged by number and size. The response is decoded as gbk through the last
		// argument, and the shop parameter is the uin with ".0" appended.
		Map<String, String> params = new HashMap<String, String>();
		params.put("PageNum", productsPageNum + "");
		params.put("PageSize", productsPageSize + "");
		params.put("charset", "gbk");
		params.put("dtype", "json");
		params.put("g_tk", "12");

		params.put("WdSearch", "1");

		params.put("shop", uin + ".0");
		JalvaDexRequest.get(this, this, "getWShopProductsData",
				"http://sse1.shopcircle.example/comm_json", params, this, showDialog,
				"gbk");
	}

	/**
	 * 获取推荐的关联人
	 */
	private void getRecommonRelationship() {
		// ignoreLoginStatus is set before the request and reset to false only when the response
		// has errCode 0.
		ignoreLoginStatus = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", "4");
		JalvaDexRequest.get(this, this, "getRecommonRelationship",
				"http://halo.shopcircle.example/user/getLink.action", params, this,
				false);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		// Dispatches on the request tag. Exact tags are tested before the startsWith branches, so
		// "addAttention" and "requestIsFans" reach their exact handlers, not the prefix ones.
		super.requestDidSuccess(requestTag, response);
		if ("getArticlesData".equals(requestTag)
				|| "getWShopProductsData".equals(requestTag)) {// 文章列表 接口返回
			// Both refresh indicators are stopped for either list response, whichever tab started
			// the refresh.
			articles_listview.onRefreshComplete();
			products_listview.onRefreshComplete();
		}
		if ("requestUserList".equals(requestTag)) {
			// This service reports status under errCode, while the others use code or retCode.
			if (response.optInt("errCode") == 0) {
				JSONArray jsonArray = response.optJSONArray("data");
				if (jsonArray != null) {
					JSONObject object;
					try {
						// getJSONObject throws JSONException on an empty array; the catch ignores
						// it, so the header keeps its current text.
						object = jsonArray.getJSONObject(0);

						userName = object.optString("nickname");
						avatar_url = object.optString("head");

						user_name_txt.setText(userName);
						user_avatar_iv.startLoad(avatar_url,
								R.drawable.user_icon_default,
								R.drawable.user_icon_default);
					} catch (JSONException e) {
						// 数据为空时忽略
					}

				}
			}
		} else if ("requestIsFans".equals(requestTag)) {// 查看关注用户中是否有该人 接口返回
			if (response.has("code") && response.optInt("code") == 0) {
				boolean isFans = response.optBoolean("data");
				// Stores the answer so the next click on the follow button chooses between cancel
				// and add.
				isAttentioned = isFans;
				attention_ibtn
						.setImageResource(isFans ? R.drawable.shopping_circle_pc_attentioned_ibtn
								: R.drawable.shopping_circle_pc_attention_ibtn);
			}

		} else if ("getArticlesData".equals(requestTag)) {// 文章列表 接口返回
			if (response.has("code") && response.optInt("code") == 0) {
				JSONObject dataObject = response.optJSONObject("data");
				if (dataObject != null) {
					// Stores the cursor for the next page; pull-down resets it to empty.
					if (dataObject.has("key")) {
						lastNewsId = dataObject.optString("key");
					}
					JSONArray singleCircleInfoListJsonArray = dataObject
							.optJSONArray("newsInfoList");
					if (singleCircleInfoListJsonArray != null
							&& singleCircleInfoListJsonArray.length() != 0) {
						// Builds the id list for the comment-count request; for two articles it
						// reads "n1|u1,n2|u2", with no comma after the last entry.
						StringBuffer itemIds = new StringBuffer();
						for (int i = 0; i < singleCircleInfoListJsonArray
								.length(); i++) {
							JSONObject obj = singleCircleInfoListJsonArray
									.optJSONObject(i);
							ShoppingCircleInfo shoppingCircleInfo = BaseEntity
									.createEntityFromJson(obj,
											ShoppingCircleInfo.class);
							// Parsed articles wait in tmpPageList until their comment counts
							// arrive.
							tmpPageList.add(shoppingCircleInfo);
							itemIds.append(shoppingCircleInfo.newsId)
									.append("|").append(shoppingCircleInfo.uin);
							if (i < singleCircleInfoListJsonArray.length() - 1) {

								itemIds.append(",");
							}
						}
						// 获取该页文章的评论数
						getArticleCommentInfo(itemIds.toString());
					} else {
						// An empty or missing newsInfoList means there are no further pages.
						toast("没有更多了");
					}
				} else {// 没有文章
					// An empty cursor means this was the first page, so the empty-state
					// placeholder is shown instead of a toast, but only while the article tab is
					// visible.
					if (TextUtils.isEmpty(lastNewsId)) {// 第一次进来并没有拿到数据
						articles_listview.setVisibility(View.GONE);
						if (isArticlesShowing) {
							if (isSelf) {
								self_none_article_layout
										.setVisibility(View.VISIBLE);
							} else {
								user_none_article_layout
										.setVisibility(View.VISIBLE);
							}
						}
					} else {
						toast("没有更多了");
					}
				}

			} else if (100 == response.optInt("code")) {
				// Code 100 is treated as an expired login: cookies and appToken are cleared, then
				// a dialog offers the login screen.
				clearCookies();
				JalvaDexRequest.removeParam("appToken");

				showAlertDialog("温馨提示", "登录态已过期，请重新登录", "知道了", false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BaseLoginActivity
										.startLoginActivityForResult(
												PersonalCenterActivity.this,
												LOGIN_REQUEST_CODE, "");
							}
						});
				// Drops this tag from the request queue through JalvaDexRequest.
				JalvaDexRequest.removeRequestFromRequestQueueByKey(requestTag);
			} else {
				// Any other code shows the result message from the server.
				toast("发表失败！\n" + response.optString("result"));
			}
		} else if ("article_info".equals(requestTag)) {// 文章评论数 接口返回

			// Counts are keyed by newsId in the data object; articles without an entry keep their
			// parsed values.
			JSONObject dataObject = response.optJSONObject("data");
			if (dataObject != null) {
				// 1 读取文章赞和评论数据
				for (ShoppingCircleInfo shoppingCircleInfo : tmpPageList) {
					JSONObject itemObject = dataObject
							.optJSONObject(shoppingCircleInfo.newsId);
					if (itemObject != null) {
						// Merges the count fields into the existing entity instead of replacing
						// it.
						BaseEntity.appendDataToEntityFromJson(itemObject,
								shoppingCircleInfo);
					}
				}

				// 2 追加到文章列表并清空暂存数据
				shoppingCircleInfoList.addAll(tmpPageList);
				// Cleared only after the append, so the next page starts from an empty buffer.
				tmpPageList.clear();
			}
			if (articleAdapter != null) {
				articleAdapter.notifyDataSetChanged();
			}
			// Shows the list or the matching placeholder, depending on whether any articles are
			// loaded.
			if (shoppingCircleInfoList.size() > 0) {// 有数据
				articles_listview.setVisibility(View.VISIBLE);
				self_none_article_layout.setVisibility(View.GONE);
				user_none_article_layout.setVisibility(View.GONE);
			} else {// 没有数据

				articles_listview.setVisibility(View.GONE);
				if (isSelf) {
					self_none_article_layout.setVisibility(View.VISIBLE);
				} else {
					user_none_article_layout.setVisibility(View.VISIBLE);
				}
			}
		} else if ("getWShopProductsData".equals(requestTag)) {// 微店商品列表 接口返回

			// Product responses report status under retCode.
			if (response.optInt("retCode") == 0) {
				JSONObject dataObject = response.optJSONObject("data");
				if (dataObject != null) {
					try {
						List<WShopProduct> tempProducts = BaseEntity
								.getListByReflect(dataObject, "list",
										WShopProduct.class);
						for (WShopProduct item : tempProducts) {
							// productsMap drops items whose commId was already added. Pull-down
							// resets the page to 1 without clearing the list or the map, so items
							// fetched again are skipped.
							if (!productsMap.containsKey(item.commId)) {
								productsMap.put(item.commId, item.commId);

								// At page 0 new items are prepended; otherwise they are appended
								// in server order.
								if (productsPageNum == 0) {
									wShopProducts.add(0, item);
								} else {
									wShopProducts.add(item);
								}

							}
						}
						// UI updates run only while the product tab is visible. The early returns
						// for an empty list also skip the "no more" toast.
						if (!isArticlesShowing) {// 显示的是商品

							if (wShopProducts.size() <= 0) {
								products_listview.setVisibility(View.GONE);
								if (isSelf) {
									self_none_product_layout
											.setVisibility(View.VISIBLE);
									return;
								} else {
									user_none_product_layout
											.setVisibility(View.VISIBLE);
									return;
								}
							} else {

								productAdapter.notifyDataSetChanged();
								products_listview.setVisibility(View.VISIBLE);
								self_none_product_layout.setVisibility(View.GONE);
								user_none_product_layout
										.setVisibility(View.GONE);
							}
						}

						// An empty page from the server reports that the end was reached.
						if (tempProducts.size() == 0) {
							toast("没有更多了");
						}
					} catch (JSONException e) {
						// 数据格式错误时忽略
					}

				}

			}
		} else if ("getFansAndAttentionsData".equals(requestTag)) {// 获取粉丝和关注数量
																	// 接口返回
			if (response.has("code") && response.optInt("code") == 0) {
				JSONObject dataObject = response.optJSONObject("data");
				if (dataObject != null) {
					// optInt gives 0 for missing fields, which also disables the fans and
					// attention clicks.
					attentionTotal = dataObject.optInt("attentionTotal");
					fansTotal = dataObject.optInt("fansTotal");

					attention_count_txt.setText(attentionTotal + "");
					fans_count_txt.setText(fansTotal + "");
				}

			}
		} else if ("addAttention".equals(requestTag)) {// 添加关注 接口返回
			// Updates the fan count locally instead of re-requesting it, then loads recommended
			// users to show in the panel.
			if (response.has("code") && response.optInt("code") == 0) {// 关注成功
				isAttentioned = true;
				attention_ibtn
						.setImageResource(R.drawable.shopping_circle_pc_attentioned_ibtn);
				toast("已关注");
				fansTotal++;
				fans_count_txt.setText(fansTotal + "");

				// 获取关联人
				getRecommonRelationship();
			} else {
				toast("添加关注失败!" + response.optString("result"));
			}
		} else if ("cancelAttention".equals(requestTag)) {// 取消关注 接口返回
			if (response.has("code") && response.optInt("code") == 0) {// 取消关注成功
				// Unfollowing hides the recommendation panel.
				relationship_layout.setVisibility(View.GONE);
				isAttentioned = false;
				attention_ibtn
						.setImageResource(R.drawable.shopping_circle_pc_attention_ibtn);
				toast("已取消关注");
				// Mirrors the local increment in the follow branch.
				fansTotal--;
				fans_count_txt.setText(fansTotal + "");
			} else {
				toast("取消关注失败!" + response.optString("result"));
			}

		} else if ("getRecommonRelationship".equals(requestTag)) {// 获取关联人的接口返回
			// The recommendation list is shown only when it parses and is non-empty.
			if (response.has("errCode") && response.optInt("errCode") == 0) {// 获取成功
				ignoreLoginStatus = false;
				try {
					relationships = BaseEntity.getListByReflect(response,
							"data", Relationship.class);
					if (relationships != null && relationships.size() > 0) {
						showRecommonRelationship();
					}
				} catch (JSONException e) {
					// 数据格式错误时忽略
				}

			}
		} else if (requestTag.startsWith("addAttention")) {// 添加关注 接口返回
			// The tag suffix is the followed row's wid. The loop matches it against each child's
			// tag; divider views have no tag and are skipped.
			String pwd = requestTag.replace("addAttention", "");
			if (response.has("code") && response.optInt("code") == 0) {// 关注成功
				for (int i = 0; i < relationship_container_layout
						.getChildCount(); i++) {
					View view = relationship_container_layout.getChildAt(i);
					if (view.getTag() != null) {
						if (pwd.equals(view.getTag().toString())) {
							ImageView attention_iv = (ImageView) view
									.findViewById(R.id.attention_iv);
							attention_iv
									.setImageResource(R.drawable.shopcircle_attentioned_icon);
							// The icon's listener is removed so the row cannot be followed twice.
							attention_iv.setOnClickListener(null);
							attention_iv.setClickable(false);
						}
					}
				}

				toast("已关注");
			} else {
				toast("添加关注失败!" + response.optString("result"));
			}
		} else if (requestTag.startsWith("requestIsFans")) {// 查看关注用户中是否有该人 接口返回
			// Same wid matching as the follow branch; a row is changed only when the answer is
			// true.
			String pwd = requestTag.replace("requestIsFans", "");
			if (response.has("code") && response.optInt("code") == 0) {
				boolean isFans = response.optBoolean("data");
				for (int i = 0; i < relationship_container_layout
						.getChildCount(); i++) {
					View view = relationship_container_layout.getChildAt(i);
					if (view.getTag() != null) {
						if (pwd.equals(view.getTag().toString())) {
							if (isFans) {
								ImageView attention_iv = (ImageView) view
										.findViewById(R.id.attention_iv);
								attention_iv
										.setImageResource(R.drawable.shopcircle_attentioned_icon);
								attention_iv.setOnClickListener(null);
								attention_iv.setClickable(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 请求失败的处理
	 */
	@Override
	public void requestDidFailed(String requestTag, Throwable error, int code,
			String msg) {
		// Stops the refresh indicators for list requests. The failure toast is shown for every
		// failed request, including background ones.
		super.requestDidFailed(requestTag, error, code, msg);
		if ("getArticlesData".equals(requestTag)
				|| "getWShopProductsData".equals(requestTag)) {// 文章列表 接口返回
			articles_listview.onRefreshComplete();
			products_listview.onRefreshComplete();
		}
		toast("网络请求失败！" + msg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
		// Pull-down on articles resets the cursor and clears the visible list, so the response
		// rebuilds it from the first page.
		if (isArticlesShowing) {
			lastNewsId = "";
			// 清空列表
			shoppingCircleInfoList.clear();

			getArticlesData(false);
		} else {
			// Pull-down on products asks for page 1 again; the existing list and productsMap are
			// kept.
			productsPageNum = 1;
			getWShopProductsData(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
		// Pull-up continues from the lastNewsId cursor for articles and from the next page number
		// for products.
		if (isArticlesShowing) {
			articlesPageNum++;
			getArticlesData(false);
		} else {
			productsPageNum++;
			getWShopProductsData(false);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case LOGIN_REQUEST_CODE:// 登陆

				// After logging in, isSelf is recomputed and the follow state is requested again
				// when the page belongs to someone else.
				validateUin();
				break;
			case ADD_PHOTO_REQUEST_CODE:// 添加图片activity 结束
				// A missing result Intent gives an empty photo string and a count of 0.
				String photos = data == null ? "" : data
						.getStringExtra("photos");
				int photoCount = data == null ? 0 : data.getIntExtra(
						"photoCount", 0);
				EditArticleActivity.launch(this, photos, photoCount);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the duplicate-tracking map when the activity is destroyed.
		productsMap.clear();
		productsMap = null;
	}
}
