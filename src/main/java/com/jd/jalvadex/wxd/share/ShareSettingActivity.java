/*
 * Lets the user edit the default shop and product share phrases that ShareUtil keeps in shared
 * preferences. onCreate builds mShareUtil before init, because init pre-fills both fields from it.
 * The OK button runs save, which rejects an empty field with a toast and otherwise stores both
 * phrases and closes the screen. The two clear buttons empty their field, and onResume logs a page
 * load each time the screen comes back.
 */
package com.jd.jalvadex.wxd.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

/**
 * 
 * @note 分享设置
 */
public class ShareSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/******************** 控件区 ************************/
	EditText shop_word_et, product_word_et;
	Button btn_ok;
	ImageButton del_shop_ib, del_product_ib;

	/******************** 生命周期起始 ************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setting);

		mShareUtil = new ShareUtil(mContext);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面打点
		pvClick = null;
		// A fresh PVClick per resume, so each return to the screen logs its own page load with the
		// launch type.
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/shareset.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	/******************** 生命周期结束 ************************/

	/******************** 业务处理区 ************************/
	ShareUtil mShareUtil;

	private void init() {
		shop_word_et = (EditText) findViewById(R.id.shop_word_et);
		product_word_et = (EditText) findViewById(R.id.product_word_et);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		del_shop_ib = (ImageButton) findViewById(R.id.del_shop_ib);
		del_product_ib = (ImageButton) findViewById(R.id.del_product_ib);

		// Only the two clear buttons use this activity as their click listener; the OK button gets
		// its own listener below.
		del_shop_ib.setOnClickListener(this);
		del_product_ib.setOnClickListener(this);

		shop_word_et.setText(mShareUtil.getSettingShopTip());
		product_word_et.setText(mShareUtil.getSettingProductTip());

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// 验证输入
		String shopstr = shop_word_et.getText().toString();
		// isEmpty rejects only a null or zero-length string, so a phrase of spaces is accepted.
		if (TextUtils.isEmpty(shopstr)) {
			toast("默认店铺分享语不能为空");
			return;
		}
		String productstr = product_word_et.getText().toString();
		if (TextUtils.isEmpty(productstr)) {
			toast("默认商品分享语不能为空");
			return;
		}

		// Each setter commits on its own, so both values are written before finish closes the
		// screen.
		mShareUtil.setSettingProductTip(productstr); // 先存商品分享语
		mShareUtil.setSettingShopTip(shopstr); // 再存店铺分享语

		finish();
	}

	@Override
	public void onClick(View v) {
		// 打点
		pvClick = null;
		pvClick = new PVClick();
		// Only the EditText cases set a ptag; the clear-button cases just empty their field, and
		// the check after the switch sends an event only when a ptag is present.
		switch (v.getId()) {
		case R.id.shop_word_et:
			pvClick.setPtag("20381.72.1");
			break;
		case R.id.del_shop_ib:
			shop_word_et.setText("");
			break;
		case R.id.product_word_et:
			pvClick.setPtag("20381.72.2");
			break;
		case R.id.del_product_ib:
			product_word_et.setText("");
			break;
		}
		// 确保Pvclick填充有数据
		if (!TextUtils.isEmpty(pvClick.getPtag())) {
			PVClickAgent.onEvent(pvClick);
		}
	}

}
