/*
 * Shows and edits a seller's real-name verification. launch packs the state, name, card number,
 * photo URL and reject reason into the Intent, and onCreate reads them back. refreshUI then shows
 * either the input form (states 0 and 3) or the read-only status panel. A photo taken through
 * WxdPhotoActivity is uploaded at once, and the URL that comes back is sent with the name and ID
 * number on save. Both replies arrive in requestDidSuccess, told apart by their tag, and a
 * successful submit switches the page to state 1.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.BitmapTool;
import com.jd.jalvadex.core.util.RegularUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;
import com.thirdpart.waterfall.ImageCache;
import com.thirdpart.waterfall.ImageFetcher;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 实名认证页面
 * 
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code passed to WxdPhotoActivity and matched in onActivityResult; results with any
	 * other code are ignored.
	 */
	static final int REQUEST_CODE_TAKE_PIC = 10086;
	private RelativeLayout rl_auth_state_0, rl_auth_state_1;
	private ImageView iv_auth_state_img;
	private TextView tv_auth_state_text, tv_auth_name, tv_auth_card;
	/**
	 * Verification state from the Intent, 0 when absent; set to 1 after a successful submit so
	 * refreshUI shows the waiting panel.
	 */
	private int state;

	private EditText et_seller_name, et_seller_card;
	private Button btn_save;
	private ImageButton ib_take_pic;

	private ImageFetcher imageFetcher;

	private String name;
	private String cardNo;
	private String cardUrl;
	/**
	 * URL sent as photourl on save. It starts as cardUrl, so a resubmission without a new photo
	 * keeps the earlier one, and it is replaced by the URL from each successful upload.
	 */
	private String currentImageUrl;
	/**
	 * Local path of the last photo taken, decoded for the preview only once its upload succeeds.
	 */
	private String currentImagePath;
	private String rejectReason;

	/**
	 * @param context
	 * @param state
	 *            0:未认证 1:审核中 2:已认证 3:认证失败（需要手动重新填写认证资料）
	 * @param name
	 * @param cardNo
	 * @param cardUrl
	 * @param rejectReason
	 */
	public static void launch(Context context, int state, String name,
			String cardNo, String cardUrl, String rejectReason) {
		// These extra keys must match the ones read back in onCreate.
		Intent intent = new Intent(context, AuthenticationActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("name", name);
		intent.putExtra("cardNo", cardNo);
		intent.putExtra("cardUrl", cardUrl);
		intent.putExtra("rejectReason", rejectReason);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);

		imageFetcher = new ImageFetcher(this, 240);
		imageFetcher.setLoadingImage(R.drawable.img_default_9);
		imageFetcher.setImageCache(new ImageCache(this, "com.jd.jalvadex"));

		// findViewById
		et_seller_name = (EditText) findViewById(R.id.et_seller_name);
		et_seller_card = (EditText) findViewById(R.id.et_seller_card);
		btn_save = (Button) findViewById(R.id.btn_save);
		ib_take_pic = (ImageButton) findViewById(R.id.ib_take_pic);

		// setOnClickListener
		et_seller_name.setOnClickListener(this);
		et_seller_card.setOnClickListener(this);
		ib_take_pic.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		rl_auth_state_0 = (RelativeLayout) findViewById(R.id.rl_auth_state_0);
		rl_auth_state_1 = (RelativeLayout) findViewById(R.id.rl_auth_state_1);

		iv_auth_state_img = (ImageView) findViewById(R.id.iv_auth_state_img);
		tv_auth_state_text = (TextView) findViewById(R.id.tv_auth_state_text);
		tv_auth_name = (TextView) findViewById(R.id.tv_auth_name);
		tv_auth_card = (TextView) findViewById(R.id.tv_auth_card);

		Intent intent = getIntent();
		state = intent.getIntExtra("state", 0);
		name = intent.getStringExtra("name");
		cardNo = intent.getStringExtra("cardNo");
		cardUrl = intent.getStringExtra("cardUrl");
		currentImageUrl = cardUrl;
		rejectReason = intent.getStringExtra("rejectReason");
		// An empty or absent name or card number becomes "", so setText and toSecretCard never
		// receive null.
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		if (TextUtils.isEmpty(cardNo)) {
			cardNo = "";
		}

		refreshUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh page-view record is built and reported on every resume, not only on first
		// creation.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/realname.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no data is ignored; as soon as a file path comes back, the upload
		// starts.
		if (requestCode == REQUEST_CODE_TAKE_PIC && data != null) {
			currentImagePath = data.getStringExtra("file");
			try {
				postAuthPic(new File(currentImagePath));
			} catch (FileNotFoundException e) {
				showAlertDialog("温馨提示", "获取照片失败", "知道了");
			}
		}
	}

	private void postAuthPic(File file) throws FileNotFoundException {
		// Uploaded with GBK encoding; the tag string is what requestDidSuccess uses to tell this
		// reply from a submit reply.
		AjaxParamsCharset params = new AjaxParamsCharset("GBK");
		params.put("file", file);
		params.put("type", "2");
		JalvaDexRequest.post(this, this, "URL_WXD_UPLOAD_IMG",
				URLConstant.URL_WXD_UPLOAD_IMG, params, this, "正在上传图片",
				"GBK");
	}

	private void refreshUI() {
		if (state == 0 || state == 3) {// 输入界面，状态为0：未认证，3：认证失败
			// The reject message block is shown only in state 3, and in that state the form is
			// also prefilled with the earlier name, card number and photo.
			findViewById(R.id.ll_message).setVisibility(state == 3 ? View.VISIBLE : View.GONE);
			if (state == 3) {// 认证失败
				if (!TextUtils.isEmpty(rejectReason)) {
					((TextView) findViewById(R.id.tv_message)).setText(rejectReason);
				}
				if (!TextUtils.isEmpty(cardUrl)) {
					imageFetcher.loadImage(cardUrl, ib_take_pic);
				}
				et_seller_card.setText(cardNo);
				et_seller_name.setText(name);
			}
			rl_auth_state_0.setVisibility(View.VISIBLE);
			rl_auth_state_1.setVisibility(View.GONE);
		} else {
			rl_auth_state_0.setVisibility(View.GONE);
			rl_auth_state_1.setVisibility(View.VISIBLE);
			// The status panel masks the card number; an 18-character number keeps its first 6 and
			// last 3 characters with 9 asterisks between them.
			tv_auth_card.setText(toSecretCard(cardNo));
			tv_auth_name.setText(name);

			if (state == 1) {
				tv_auth_state_text.setText("您已提交认证信息，正在审核中");
				iv_auth_state_img.setImageResource(R.drawable.wxd_security_waiting);
			} else if (state == 2) {
				tv_auth_state_text.setText("您已完成实名认证");
				iv_auth_state_img.setImageResource(R.drawable.wxd_security_yes);
			} else {
				// Reached for any state other than 0 to 3, because 0 and 3 are handled by the form
				// branch.
				tv_auth_state_text.setText("您提交的认证信息未审核通过");
				iv_auth_state_img.setImageResource(R.drawable.wxd_security_no);
			}
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// A missing ret reads as -1 and is shown as an error with the server's err text.
		int ret = response.optInt("ret", -1);
		if (ret == 0) {
			if (requestTag.equals("URL_WXD_UPLOAD_IMG")) {// 上传图片返回
				// The preview and URL change only after the upload succeeds, so a failed upload
				// leaves the previous image and URL in place.
				currentImageUrl = response.optString("url");
				Bitmap bm = BitmapTool.decodeSampledBitmapFromFile(currentImagePath, 0, 360);
				ib_take_pic.setImageBitmap(bm);
			} else {
				CommonProgressDialog.showAutoDismissDialog(this, "认证信息提交成功 审核结果将在72小时内通知您", 3000);
				// Name and card number are taken from the fields so the status panel shows what
				// was just sent; the switch happens after 2 seconds, while the 3-second dialog is
				// still showing.
				state = 1;
				name = et_seller_name.getText().toString();
				cardNo = et_seller_card.getText().toString();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshUI();
					}
				}, 2000);
			}
		} else {
			showAlertDialog("温馨提示", response.optString("err"), "知道了");
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
	}

	@Override
	public void onClick(View v) {
		pvClick = null;
		// Each click gets its own PVClick. Only save and the two text fields set a ptag, so
		// tapping the photo button sends no event.
		pvClick = new PVClick();
		if (v.getId() == R.id.btn_save) {
			pvClick.setPtag("20381.68.3");
			actionSave();
		} else if (v.getId() == R.id.ib_take_pic) {
			actionTakePic();
		} else if (v.getId() == R.id.et_seller_name) {
			pvClick.setPtag("20381.68.1");
		} else if (v.getId() == R.id.et_seller_card) {
			pvClick.setPtag("20381.68.2");
		}
		if (!TextUtils.isEmpty(pvClick.getPtag())) {
			PVClickAgent.onEvent(pvClick);
		}
	}

	private void actionSave() {
		// Checks run in order: empty name, empty card number, then the ID format. Only the first
		// failure is shown, and nothing is sent.
		if (et_seller_name.getText().length() == 0) {
			showToastMessage("请输入真实姓名");
		} else if (et_seller_card.getText().length() == 0) {
			showToastMessage("请输入身份证号");
		} else if (!RegularUtil.isIDCard(et_seller_card.getText().toString())) {
			showToastMessage("请输入正确的身份证号");
		} else {
			AjaxParamsCharset params = new AjaxParamsCharset("GBK");
			params.put("name", et_seller_name.getText().toString());
			params.put("identity", et_seller_card.getText().toString());
			params.put("photourl", currentImageUrl);
			JalvaDexRequest.post(this, this, "URL_WXD_SUBMIT_AUTH",
					URLConstant.URL_WXD_SUBMIT_AUTH, params, this, true, "GBK");
		}
	}

	private void actionTakePic() {
		WxdPhotoActivity.launch(this, 300, 200, false, REQUEST_CODE_TAKE_PIC);
	}

	// 隐藏证件号中间部分，保留前6位和末尾3位
	private String toSecretCard(String card) {
		StringBuffer buffer = new StringBuffer();
		int length = card.length();
		for (int i = 0; i < length; i++) {
			char c = card.charAt(i);
			// i > length - 4 keeps the last 3 characters, so a card of 9 characters or fewer is
			// never masked; for length 9, indices 0–5 and 6–8 are all kept.
			if (i < 6 || i > length -4) {
				buffer.append(c);
			} else {
				buffer.append("*");
			}
		}
		return buffer.toString();
	}

}
