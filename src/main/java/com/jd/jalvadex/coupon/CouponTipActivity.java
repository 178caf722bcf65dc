/*
 * Shows the gift-coupon rules screen with the amount drawn larger and bold, and closes when the
 * content area is tapped. If a login wid is stored, it also writes a true flag under that wid in
 * the coupon preferences.
 */
package com.jd.jalvadex.coupon;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

/**
 * 礼品券使用规则
 *
 */


public class CouponTipActivity extends BaseActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		SpannableString msp=new SpannableString("￥6元");  
		
		// In the three-character string, indices 1 to 3 cover "6元" and leave the ￥ sign at normal
		// size; AbsoluteSizeSpan takes a pixel size, so 24 goes through sp2px first.
		msp.setSpan(new AbsoluteSizeSpan(sp2px(24)),1,3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		msp.setSpan(new StyleSpan(Typeface.BOLD),1,3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv_text = (TextView) findViewById(R.id.tv_content);
		tv_text.setText(msp);
		findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		SharedPreferences sharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
		String wid = sharedPreferences.getString("wid","");
		// A missing or empty wid means no stored login, so no flag is written; commit writes
		// synchronously on this thread.
		if (!TextUtils.isEmpty(wid)) {
			SharedPreferences sp = mContext.getSharedPreferences("coupon", MODE_PRIVATE);
			sp.edit().putBoolean(wid, true).commit();
		}


	}
}
