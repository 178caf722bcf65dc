package com.jd.jalvadex.JalvaDexLibrary.base;

import android.support.v4.app.FragmentActivity;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.RequestController;

/**
 * Library base screen: a support FragmentActivity that is the controller of the requests it
 * starts, so they are cancelled when it pauses.
 */
public class BaseActivity extends FragmentActivity implements RequestController {

	@Override
	protected void onPause() {
		super.onPause();
		onContextPause();
	}

	@Override
	public void onContextPause() {
		JalvaDexRequest.cancelRequests(this);
	}
}
