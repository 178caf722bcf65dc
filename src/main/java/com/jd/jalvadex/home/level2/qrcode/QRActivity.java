package com.jd.jalvadex.home.level2.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.home.HtmlActivity;

/**
 * 扫一扫
 * <p>
 * The camera entry of the home and category tabs. The camera and the decoding belong to a
 * scanner app: this screen asks it for a scan when it opens and on the scan button, and reads the
 * decoded text from the answer's SCAN_RESULT extra. A web address opens in HtmlActivity in place
 * of this screen; any other text is shown here.
 */
public class QRActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_SCAN = 7034;
	/** The scan request a scanner app answers, and the extra of its answer. */
	static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

	private TextView tv_qr_result;

	/**
	 * Starts the scan screen; it takes no extras.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, QRActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_qr);
		setTitle(getString(R.string.qr_title));
		tv_qr_result = (TextView) findViewById(R.id.tv_qr_result);
		findViewById(R.id.btn_qr_scan).setOnClickListener(this);
		// Only on the first start; a screen rebuilt after a rotation keeps its state.
		if (savedInstanceState == null) {
			startScan();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_qr_scan) {
			startScan();
		}
	}

	private void startScan() {
		try {
			startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE_SCAN);
		} catch (ActivityNotFoundException e) {
			toast(getString(R.string.qr_no_scanner));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan leaves the screen as it was.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
			showResult(data.getStringExtra(EXTRA_SCAN_RESULT));
		}
	}

	private void showResult(String text) {
		if (TextUtils.isEmpty(text)) {
			toast(getString(R.string.qr_no_result));
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			HtmlActivity.launch(this, text);
			finish();
		} else {
			tv_qr_result.setText(text);
			tv_qr_result.setVisibility(View.VISIBLE);
		}
	}
}
