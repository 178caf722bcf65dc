/*
 * Shows the tracking trail for one order. load reads dealCode, sellerUin and a history flag from
 * the launching intent, shows the list and status bar, and sends the query. requestDidSuccess then
 * either fills the list or falls back to defaultBar when the reply is null, reports an error, is
 * empty, or throws while binding. parse turns the data object into a LogisticsArrayList of
 * LogisticsInfo entries. parseData splits each entry's deliveryTime into a date and a time and
 * marks where each new day begins, so the adapter can group rows by day. The contact button opens
 * a chat with sellerUin when one was passed in.
 */
package com.jd.jalvadex.member.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.member.adapter.LogisticsAdapter;
import com.jd.jalvadex.member.bean.LogisticsInfo;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *订单-物流信息
 */

public class LogisticsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView stateImg;
	private TextView stateTxt;
	private ListView stateListView;
	private LinearLayout defaultBar;
	private LinearLayout stateBar;
	/**
	 * Seller contact id from the intent; when it is null or empty, the contact button only shows a
	 * toast.
	 */
	private String sellerUin;

	/**
	 * Rebuilt on every parse call; requestDidSuccess and parseData read it and expect parse to
	 * have run first.
	 */
	private LogisticsArrayList<LogisticsInfo> logisticsArrayList;
	private String dealCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);

		initUI();
		addListeners();
		load();
	}

	private void initUI() {
		stateImg = (ImageView) findViewById(R.id.logistics_state_img);
		stateTxt = (TextView) findViewById(R.id.logistics_state_txt);
		stateListView = (ListView) findViewById(R.id.logistics_info_listview);
		defaultBar = (LinearLayout) findViewById(R.id.default_bar);
		stateBar = (LinearLayout) findViewById(R.id.logistics_state_bar);
	}

	private void addListeners() {
		findViewById(R.id.logistics_back_img).setOnClickListener(this);
		findViewById(R.id.logistics_call_phone_img).setOnClickListener(this);
	}

	private void load() {
		// Shows the list before the reply arrives; each failure path below switches back to
		// defaultBar.
		defaultBar.setVisibility(View.GONE);
		stateListView.setVisibility(View.VISIBLE);
		stateBar.setVisibility(View.VISIBLE);

		dealCode = getIntent().getStringExtra("dealCode");
		sellerUin = getIntent().getStringExtra("sellerUin");
		// Defaults to 0 when the extra is missing and is sent as the historyFlag query parameter.
		int histortyFlag = getIntent().getIntExtra("histortyFlag", 0);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dealCode", dealCode);
		params.put("historyFlag", String.valueOf(histortyFlag));
		// This activity is passed as the listener, so the reply arrives in requestDidSuccess or
		// requestDidFailed.
		JalvaDexRequest.get(this, this, "OrderListActivity", "http://app.shop.example/api/deal/dealSuDiQuery.xhtml", params, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logistics_back_img:
			onBackPressed();
			break;
		case R.id.logistics_call_phone_img:
			// TextUtils.isEmpty treats both null and "" as absent.
			if (!TextUtils.isEmpty(this.sellerUin)) {
				QQCommunication.startQQ(mContext, sellerUin, "");
			} else {
				toast("暂无联系方式!");
			}
			break;
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);

		// A null reply is handled before any optInt call is made on it.
		if (response == null) {// 没有数据
			stateListView.setVisibility(View.GONE);
			stateBar.setVisibility(View.GONE);
			defaultBar.setVisibility(View.VISIBLE);
		} else if (response.optInt("errCode") == 0) {
			parse(response);
			// An empty trail shows defaultBar rather than an empty list.
			if (logisticsArrayList.size() != 0) {
				// Any exception while setting the headline, splitting dates or building the
				// adapter switches to defaultBar instead of propagating.
				try {
					logisticsArrayList.setDealCode(dealCode);
					// The first entry's text, trimmed, becomes the headline status.
					stateTxt.setText(logisticsArrayList.get(0).desc.trim());
					parseData();// 获取数据
					stateListView.setAdapter(new LogisticsAdapter(LogisticsActivity.this, logisticsArrayList));
				} catch (Exception e) {
					stateListView.setVisibility(View.GONE);
					stateBar.setVisibility(View.GONE);
					defaultBar.setVisibility(View.VISIBLE);
				}
			} else {
				stateListView.setVisibility(View.GONE);
				stateBar.setVisibility(View.GONE);
				defaultBar.setVisibility(View.VISIBLE);
			}
		} else {
			stateListView.setVisibility(View.GONE);
			stateBar.setVisibility(View.GONE);
			defaultBar.setVisibility(View.VISIBLE);
			// Shows the server's msg, or the numeric errCode as text when msg is absent (for
			// example "5").
			showToastMessage(response.optString("msg", "" + response.optInt("errCode")));
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		// Calls the base handler first, then switches to defaultBar.
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		defaultBar.setVisibility(View.VISIBLE);
		stateListView.setVisibility(View.GONE);
		stateBar.setVisibility(View.GONE);
	}

	private void parse(JSONObject response) {
		logisticsArrayList = new LogisticsArrayList<LogisticsInfo>();
		JSONObject dataJsonObject = response.optJSONObject("data");
		// Without a data object the list stays empty, and requestDidSuccess then shows defaultBar.
		if (dataJsonObject != null) {
			logisticsArrayList.setCompanyId(dataJsonObject.optString("companyId"));
			logisticsArrayList.setCompanyName(dataJsonObject.optString("companyName"));
			logisticsArrayList.setCompanyPhone(dataJsonObject.optString("companyPhone"));
			logisticsArrayList.setCompanyUrl(dataJsonObject.optString("companyUrl"));
			logisticsArrayList.setDeliverId(dataJsonObject.optString("deliverId"));

			JSONArray traceInfosJsonArray = dataJsonObject.optJSONArray("logisticLogList");
			// 没有物流记录时保持列表为空
			if (traceInfosJsonArray != null) {
				for (int i = 0; i < traceInfosJsonArray.length(); i++) {
					LogisticsInfo logisticsInfo = new LogisticsInfo();
					JSONObject traceInfoJsonObject = traceInfosJsonArray.optJSONObject(i);
					// optString yields "" for a missing key, so deliveryTime and desc are never
					// null here.
					logisticsInfo.deliveryTime = traceInfoJsonObject.optString("deliveryTime").trim();
					logisticsInfo.desc = traceInfoJsonObject.optString("traceInfo");
					logisticsArrayList.add(logisticsInfo);
				}
			}
		}
	}

	private void parseData() {
		// deliveryTime格式如：yyyy-MM-dd HH:mm:ss
		String eLDate = "([1-9]\\d{3}[-|/]\\d?\\d[-|/]\\d\\d?)";
		Pattern pDate = Pattern.compile(eLDate);// 日期
		// Matches hours, minutes and seconds of one or two digits each; for example, a
		// deliveryTime ending in 8:05:00 yields 8:05:00.
		String eLTime = "(\\d\\d?:\\d\\d?:\\d\\d?)";
		Pattern pTime = Pattern.compile(eLTime);// 时间

		String str = "";
		// str starts as the first entry's date, or "" if that entry has no date match.
		Matcher m = pDate.matcher(logisticsArrayList.get(0).deliveryTime);
		if (m.find()) {
			str = new String(m.group(0));
		}

		for (int i = 0; i < logisticsArrayList.size(); i++) {
			Matcher mDate = pDate.matcher(logisticsArrayList.get(i).deliveryTime);// 过滤具体时间
			if (mDate.find()) {
				logisticsArrayList.get(i).date = mDate.group(0);
			}
			Matcher mTime = pTime.matcher(logisticsArrayList.get(i).deliveryTime);
			if (mTime.find()) {
				logisticsArrayList.get(i).time = mTime.group(0);
			}
			// The first entry gets showInterval true, as does each entry whose date differs from
			// the last date seen; the rest of that day gets false. For example, dates A, A, B, B
			// give true, false, true, false.
			if (i == 0) {
				logisticsArrayList.get(i).showInterval = true;
			} else if (!str.equals(logisticsArrayList.get(i).date)) {// 判断物流信息列表，是否把同一天的放在一起展示
				logisticsArrayList.get(i).showInterval = true;
				str = logisticsArrayList.get(i).date;
			} else {
				logisticsArrayList.get(i).showInterval = false;
			}
		}
	}
}
