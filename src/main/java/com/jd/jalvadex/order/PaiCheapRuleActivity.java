/*
 * Shows a static rules screen; onCreate only inflates activity_paicheap_rule, with no data or
 * listeners.
 */
package com.jd.jalvadex.order;

import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

public class PaiCheapRuleActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_paicheap_rule);
		
		
	}	
}
