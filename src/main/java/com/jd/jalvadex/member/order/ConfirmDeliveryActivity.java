/*
 * Collects a six-digit SMS code to confirm delivery and hands it back to the caller. Tapping send
 * requests the code from the server and starts a Timer that ticks once a second on a background
 * thread. Each tick counts field i down from 60 and posts the countdown label to the UI thread; at
 * zero the timer re-enables the button and cancels itself. The server reply arrives through
 * requestDidSuccess or requestDidFailed and is shown only as a toast. The confirm and cancel
 * buttons act on touch-down and finish with result 6001 plus the code extra, or with 6002.
 */
package com.jd.jalvadex.member.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 确认收货页面
 */
public class ConfirmDeliveryActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener {
	/**
	 * These fields are filled from the layout by their ViewInject ids; onCreate reads them right
	 * after setContentView.
	 */
	@ViewInject(id = R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(id = R.id.btn_confirm_ok)
	private Button btn_confirm_ok;
	@ViewInject(id = R.id.phone_txt)
	private TextView phone_txt;
	@ViewInject(id = R.id.send_btn)
	private Button send_btn;
	@ViewInject(id = R.id.tip_txt)
	private TextView tip_txt;
	@ViewInject(id = R.id.title_txt)
	private TextView title_txt;
	@ViewInject(id = R.id.verificate_code_etxt)
	private EditText verificate_code_etxt;

	/**
	 * Seconds left in the resend countdown; the timer thread decrements it and resets it to 60
	 * when it reaches zero.
	 */
	int i = 60;

	/**
	 * A new Timer is created on each send tap; the field keeps it so that onDestroy can cancel a
	 * countdown that is still running.
	 */
	Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_delivery);

		// The code box stays disabled until a code has been requested in onClick.
		verificate_code_etxt.setEnabled(false);
		phone_txt.setText(getIntent().getStringExtra("phone"));
		send_btn.setOnClickListener(this);
		// These are touch listeners, not click listeners: onTouch acts on ACTION_DOWN and returns
		// false, so the buttons still get their normal press handling.
		btn_confirm_ok.setOnTouchListener(this);
		btn_cancel.setOnTouchListener(this);
		verificate_code_etxt.addTextChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the button background changes here: red at exactly six characters, gray otherwise
		// (5 or 7 characters stay gray). The confirm handler checks the length again itself.
		if (StringUtil.isEmpty(s.toString())) {
			btn_confirm_ok.setBackgroundResource(R.drawable.bg_gray_with_corner);
		} else if (6 == s.toString().length()) {
			btn_confirm_ok.setBackgroundResource(R.drawable.bg_red_with_corner);
		} else {
			btn_confirm_ok.setBackgroundResource(R.drawable.bg_gray_with_corner);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.btn_cancel:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 6002 tells the caller the user cancelled; no code extra is attached.
				setResult(6002);
				finish();
			}
			break;
		case R.id.btn_confirm_ok:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				String code = verificate_code_etxt.getText().toString();
				if (!StringUtil.isEmpty(code)) {
					// A code that isn't exactly six characters is ignored and the screen stays
					// open; an empty code falls through the same way.
					if (6 != code.length()) {
						break;
					}
					// Reuses the launching intent as the result, so whatever extras it was started
					// with come back along with the code.
					Intent data = getIntent();
					data.putExtra("code", code);
					setResult(6001, data);
					finish();
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// The button is made unclickable right after the timer starts, so another tap can't
			// start a parallel countdown until the button is re-enabled at zero.
			timer = new Timer();
			timer.schedule(new MyTimerTask(), 0, 1000);
			send_btn.setClickable(false);
			send_btn.setBackgroundResource(R.drawable.bg_gray_with_corner);
			sendSmsCode();
			verificate_code_etxt.setEnabled(true);
			break;
		}
	}

	private void sendSmsCode() {
		boolean isBuyer = getIntent().getBooleanExtra("isBuyer", false);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("dealId", isBuyer ? "" : getIntent().getStringExtra("dealCode"));// 是买家的话传空字符串,是卖家的话传订单号
		paramsMap.put("biz", "2_1");
		JalvaDexRequest.get(this, this, "sendSmsCode", "http://app.shop.example/api/aftersale/sendSmsCode.xhtml", paramsMap, this);
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so every view change is posted through
			// runOnUiThread.
			i--;
			if (i == 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						send_btn.setClickable(true);
						send_btn.setText("重发验证码");
						send_btn.setTextColor(getResources().getColor(R.color.light_red_color));
						send_btn.setBackgroundResource(R.drawable.bg_white_red_25);
					}
				});

				// Resetting to 60 before cancelling lets the next send tap start a fresh 60-second
				// countdown.
				i = 60;// 重新赋值
				timer.cancel();
			} else {
				String str = "" + i;
				// Pads single digits so the label always shows two digits; for example, i = 7
				// gives 07.
				if (i < 10) {
					str = "0" + i;
				}
				final String temp = "重发(" + str + ")";

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send_btn.setText(temp);
					}
				});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A down touch that lands outside the window, beyond the window touch slop, is consumed
		// here and doesn't reach the default handling; touches inside pass on.
		if (MotionEvent.ACTION_DOWN == event.getAction() && isOutOfBounds(this, event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the bounds; for example, with a slop of 16 and a decor view 720 wide,
		// any x from -16 to 736 counts as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// errCode 0 means the code was sent; otherwise retCode 1092 means a code was already sent,
		// and anything else counts as a failure.
		if (response.optInt("errCode") == 0) {
			toast("验证码已发送到手机,请查收");
		} else if (response.optInt("retCode") == 1092) {
			toast("验证码已发送，请耐心接收");
		} else {
			toast("请求验证码失败，请重试");
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo,
			String strMsg) {
		// A transport failure shows the same toast as an error reply, and the countdown keeps
		// running.
		toast("请求验证码失败，请重试");
	}
}
