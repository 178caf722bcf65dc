// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare): plain, sharing is a service not rebuilt here, so the panel is never shown.
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {

	/** An entry of the app's own for the panel; the panel is never shown, so it is never tapped. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
	}

	/** Closes the panel, which is never open. */
	public void finish() {
	}
}
