/*
 * Shows one tab and one WebView page for each Promote in the application-wide promotes list, built
 * in onCreateView before onViewCreated shows the first tab. Tab clicks, the initial show and back
 * navigation all work on the shared visible_position index, which selects the same slot in each
 * parallel list. Each WebView's client sends shop and product links to native screens and turns
 * login links into a login screen, storing the return URL in nextUrl. onActivityResult then loads
 * that URL into the visible tab. onDestroyView destroys every WebView and empties the lists.
 */
package com.jd.jalvadex.flashsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseFragment;
import com.jd.jalvadex.base.BaseWebViewClient;
import com.jd.jalvadex.discovery.Promote;
import com.jd.jalvadex.login.BaseLoginActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.shop.ShopInfoActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FlashSaleFragment extends BaseFragment {

	/**
	 * Index of the shown tab, shared by promotes, radioButtons, contentViews and webViews; tab
	 * clicks and setCurrentFragmentPostion write it, and goBack and onActivityResult read it.
	 */
	private int visible_position;
	private LinearLayout tab_layout;

	private View view;

	/**
	 * radioButtons, contentViews and webViews are parallel: slot i in each belongs to
	 * promotes.get(i).
	 */
	private List<Button> radioButtons;
	private List<View> contentViews;// 每个tab对应的内容viewd
	private List<WebView> webViews;

	/**
	 * One field shared by all tabs' clients, so it holds the last URL started in any tab.
	 */
	private String url_check = null;
	/**
	 * Decoded "rurl" value from the last login link, loaded after a successful login; null when
	 * that link had none.
	 */
	String nextUrl;
	/**
	 * Sent as the launchType page parameter; "new" until the first activity result, then "back".
	 */
	private String launchType = "new";

	private List<Promote> promotes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_flash_sale, null);

		tab_layout = (LinearLayout) view.findViewById(R.id.tab_layout);
		RelativeLayout together_go_content_layout = (RelativeLayout) view.findViewById(R.id.together_go_content_layout);

		// The tab count is fixed by this list's size now; an empty list builds no tabs, and
		// onViewCreated then skips the initial show.
		promotes = ((JalvadexApplication) getActivity().getApplication()).promotes;
		radioButtons = new ArrayList<Button>();
		contentViews = new ArrayList<View>();
		webViews = new ArrayList<WebView>();
		for (int i = 0; i < promotes.size(); i++) {
			// init tab title
			Button radioButton = new Button(getActivity());
			// Ids run 0..n-1 in the same order as the tags set below.
			radioButton.setId(i);

			// 设置状态背景
			if (i == 0) {
				radioButton.setBackgroundResource(R.drawable.header_tab_left_btn);
			} else if (i == promotes.size() - 1) {
				radioButton.setBackgroundResource(R.drawable.header_tab_right_btn);
			} else {
				radioButton.setBackgroundResource(R.drawable.header_tab_center_btn);
			}

			radioButton.setTextColor(getActivity().getResources().getColor(R.color.text_select_color));
			radioButton.setTextSize(16);
			radioButton.setText(promotes.get(i).name);
			radioButton.setGravity(Gravity.CENTER);

			// 根据指定宽度来平分宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			// 设置中间控件的左右边图离得太开
			if (i != promotes.size() - 1) {
				// The -2 right margin overlaps neighbouring borders; the last tab has no right
				// neighbour, so it keeps a zero margin.
				params.setMargins(0, 0, -2, 0);
			}

			radioButton.setLayoutParams(params);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pvClick = null;
					pvClick = new PVClick();
					pvClick.setPtag("20381.15.1");
					pvClick.setClickParams("type=" + ((Button) v).getText().toString());
					PVClickAgent.onEvent(pvClick);
					// The tag is the Integer index set below, so parsing its string gives back i
					// and selects the matching content view.
					setCurrentVisibleView(Integer.parseInt(v.getTag().toString()));
					visible_position = Integer.parseInt(v.getTag().toString());
				}
			});
			radioButton.setTag(i);
			radioButtons.add(radioButton);
			tab_layout.addView(radioButton, params);

			// init content view
			View togetherContentView = LayoutInflater.from(getActivity()).inflate(R.layout.together_go_content_layout, null);
			WebView webview = (WebView) togetherContentView.findViewById(R.id.webview);
			// Each tab gets its own client, but all clients write the fragment's shared url_check
			// and nextUrl.
			webview.setWebViewClient(new FlashSaleWebViewClient(getActivity()));
			webview.getSettings().setJavaScriptEnabled(true);
			together_go_content_layout.addView(togetherContentView);
			contentViews.add(togetherContentView);
			webViews.add(webview);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化PV
		if (promotes.size() > 0) {
			// visible_position may already be set by setCurrentFragmentPostion and must be below
			// promotes.size().
			setCurrentVisibleView(visible_position);
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPageURL("app.jalvadex.com/h5WeBuy.htm");
			// For example launchType=new&inURL= followed by the tab's promote URL.
			pvClick.setPageParams("launchType=" + launchType + "&inURL=" + promotes.get(visible_position).url);
			PVClickAgent.onPageLoad(pvClick);
		}
	}

	/*
	 * 根据点击的序号显示
	 */
	private void setCurrentVisibleView(int visible_position) {
		// promotes.get throws IndexOutOfBoundsException if the index is not below the list size.
		Log.d("一起购", promotes.get(visible_position).url);
		// Every tab is restyled on each call: unselected tabs get normal drawables and the select
		// colour, the chosen one gets the _selected drawable and white text.
		for (int i = 0; i < promotes.size(); i++) {
			if (i != visible_position) {
				contentViews.get(i).setVisibility(View.GONE);
				if (i == 0) {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_left_btn);
				} else if (i == promotes.size() - 1) {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_right_btn);
				} else {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_center_btn);
				}
				radioButtons.get(i).setTextColor(getActivity().getResources().getColor(R.color.text_select_color));
			} else {
				contentViews.get(i).setVisibility(View.VISIBLE);
				if (i == 0) {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_left_btn_selected);
				} else if (i == promotes.size() - 1) {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_right_btn_selected);
				} else {
					radioButtons.get(i).setBackgroundResource(R.drawable.header_tab_center_btn_selected);
				}
				radioButtons.get(i).setTextColor(Color.WHITE);
				// A tab reloads only when its WebView has no page yet or has left jalvadex.com. A
				// tab revisited while still on jalvadex.com keeps its page and history.
				if (TextUtils.isEmpty(webViews.get(i).getUrl()) || !webViews.get(i).getUrl().contains("jalvadex.com")) {
					webViews.get(i).loadUrl(promotes.get(i).url);
				}
			}
		}
	}

	/**
	 * Only records the index; it takes effect when onViewCreated or a later tab click calls
	 * setCurrentVisibleView.
	 */
	public void setCurrentFragmentPostion(int postion) {
		visible_position = postion;
		if (view == null) {

		}
	}

	// 返回上一个页面
	public boolean goBack() {
		WebView wv = null;
		// After onDestroyView the list is empty, so this check fails and goBack returns false.
		if (visible_position < webViews.size()) {
			wv = webViews.get(visible_position);
		}
		if (wv == null) {
			return false;

		} else if (wv.canGoBack()) {
			wv.goBack();
			return true;

		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Destroying frees each WebView; clearing the lists makes goBack and onActivityResult find
		// no WebView afterwards.
		for (WebView webview : webViews) {
			webview.destroy();
		}
		webViews.clear();
		contentViews.clear();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login reloads, and only into the tab currently visible. Any result
		// switches launchType to "back".
		if (requestCode == 9527 && resultCode == Activity.RESULT_OK && nextUrl != null) {
			WebView wv = null;
			if (visible_position < webViews.size()) {
				wv = webViews.get(visible_position);
			}
			if (wv == null) {
				return;
			} else {
				wv.loadUrl(nextUrl);
			}
		}
		launchType = "back";
	}

	class FlashSaleWebViewClient extends BaseWebViewClient {

		public FlashSaleWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (url_check == null || !url_check.equals(url)) {
				url_check = url;
			}
		}

		/**
		 * Hooks that return false take no action here for those URL kinds.
		 */
		@Override
		protected boolean couponSuccess(String url) {
			return false;
		}

		@Override
		protected boolean couponResult(String url) {
			return false;
		}

		@Override
		protected boolean download(String url) {
			return false;
		}

		@Override
		protected boolean goLogin(String url) {
			int rurlIndex = url.indexOf("rurl=");
			nextUrl = rurlIndex < 0 ? null : url.substring(rurlIndex + "rurl=".length());
			try {
				if (nextUrl != null) {
					nextUrl = URLDecoder.decode(nextUrl, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("URL Decoder", "URL decode error");
			}
			BaseLoginActivity.startLoginActivityForResult(getActivity(), 9527, "");
			return true;
		}

		@Override
		protected boolean goCoupon(String url) {
			return false;
		}

		@Override
		protected boolean goWeiShop(String url, String shopId) {
			Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			return true;
		}

		@Override
		protected boolean goProductInfo(String url, String itemCode) {
			// Links flagged tuanflag=1 return false and do not open the native product screen.
			if (url.contains("tuanflag=1")) {
				return false;
			}
			Intent intent = new Intent(getActivity(), ProductInfo12Activity.class);
			intent.putExtra("itemCode", itemCode);
			startActivityForResult(intent, -1);
			return true;
		}

		@Override
		protected boolean divinerIn(String url) {
			return false;
		}

		@Override
		protected boolean divinerClose(String url) {
			return false;
		}

	}

}
