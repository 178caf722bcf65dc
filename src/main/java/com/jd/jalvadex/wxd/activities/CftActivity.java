/*
 * Shows a bound payment account or a form to bind one. When the Intent carries a non-empty cftNum,
 * the account is shown along with whether it is open (isOpend); otherwise a form asks for the
 * account and an ID number. A valid submit posts both. On success, the activity relaunches itself
 * with the new account and isOpend set to true, then finishes.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.RegularUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.jd.jalvadex.view.HeaderView;

import org.json.JSONObject;

public class CftActivity extends BaseActivity implements View.OnClickListener {

	private HeaderView header_view;

	private TextView tv_cft_num, tv_status;
	private EditText et_cft_account, et_id_card;

	/**
	 * Bound account number; it is overwritten with the typed account before binding, so the
	 * relaunch after success shows that account.
	 */
	private String cftNum;

	public static void launch(Context context, String cftNum, boolean isOpend) {
		Intent intent = new Intent(context, CftActivity.class);
		intent.putExtra("cftNum", cftNum);
		intent.putExtra("isOpend", isOpend);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cft);

		header_view = (HeaderView) findViewById(R.id.header_view);
		tv_cft_num = (TextView) findViewById(R.id.tv_cft_num);
		tv_status = (TextView) findViewById(R.id.tv_status);
		et_cft_account = (EditText) findViewById(R.id.et_cft_account);
		et_id_card = (EditText) findViewById(R.id.et_id_card);

		// Save is the only view given this listener, so onClick does not check the view id.
		findViewById(R.id.btn_save).setOnClickListener(this);

		Intent intent = getIntent();
		cftNum = intent.getStringExtra("cftNum");
		boolean isOpend = intent.getBooleanExtra("isOpend", false);

		// An empty or absent account selects the bind form; isOpend only matters when an account
		// exists.
		if (!TextUtils.isEmpty(cftNum)) {
			header_view.setTitle("财付通账号");
			findViewById(R.id.ll_cft_no).setVisibility(View.GONE);
			findViewById(R.id.ll_cft_yes).setVisibility(View.VISIBLE);
			tv_cft_num.setText(cftNum);
			if (isOpend) {
				tv_status.setText("已开通");
				findViewById(R.id.ll_desc_status_yes).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_desc_status_no).setVisibility(View.GONE);
			} else {
				tv_status.setText("未开通");
				findViewById(R.id.ll_desc_status_yes).setVisibility(View.GONE);
				findViewById(R.id.ll_desc_status_no).setVisibility(View.VISIBLE);
			}
		} else {
			header_view.setTitle("绑定财付通");
			findViewById(R.id.ll_cft_no).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_cft_yes).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new page-view record is built and reported on each resume.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/caifutong.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	@Override
	public void onClick(View v) {
		String cftAccount = et_cft_account.getText().toString();
		String idCard = et_id_card.getText().toString();
		// The account is only checked for emptiness, while the ID number must pass
		// RegularUtil.isIDCard; the first failure is toasted and nothing is sent.
		if (TextUtils.isEmpty(cftAccount)) {
			showToastMessage("请输入财付通账号");
		} else if (!RegularUtil.isIDCard(idCard)) {
			showToastMessage("请输入正确的身份证号码");
		} else {
			cftNum = cftAccount;
			actionSaveCft(cftAccount, idCard);
		}
	}

	private void actionSaveCft(String cftAccount, String idCard) {
		// Encoded as GBK; creid carries the ID number and account carries the typed account.
		AjaxParamsCharset params = new AjaxParamsCharset("GBK");
		params.put("creid", idCard);
		params.put("account", cftAccount);
		JalvaDexRequest.post(this, this, "URL_WXD_BIND_CFT",
				URLConstant.URL_WXD_BIND_CFT, params, this, true, "GBK");
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// A missing ret counts as -1, so it falls through to the error dialog with the server's
		// err text.
		int ret = response.optInt("ret", -1);
		if (ret == 0) {
			CommonProgressDialog.showAutoDismissDialog(this, "绑定成功", 2000);
			// The relaunch waits 2100 ms, just after the 2000 ms dialog dismisses. The new
			// instance opens in the bound state, and finish removes this one so the form does not
			// stay behind it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CftActivity.launch(CftActivity.this, cftNum, true);
					finish();
				}
			}, 2100);
		} else {
			showAlertDialog("温馨提示", response.optString("err"), "知道了");
		}
	}

}
