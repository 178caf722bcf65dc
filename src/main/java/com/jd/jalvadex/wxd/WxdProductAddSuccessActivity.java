/*
 * Confirms that a product was added and offers ways to share it. launch passes the product's image
 * URL, title, H5 URL and item code, and onCreate reads them back. onResume reloads the share text
 * from preferences. Taps, whether from the ViewInject click attribute or from onClick, all reach
 * clickListener. It sends the product to WeChat Moments, QQ or QZone through ShareSDK platforms
 * and application helpers, or to SMS or the clipboard, or opens share settings, the product
 * preview, or the add-product screen.
 */
package com.jd.jalvadex.wxd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.product.ProductInfo12Activity;
import com.jd.jalvadex.wxd.share.ShareSettingActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;

public class WxdProductAddSuccessActivity extends BaseActivity implements
        View.OnClickListener {

	@ViewInject(id=R.id.share_layout)
	private LinearLayout share_layout;
	
	@ViewInject(id=R.id.copy_layout,click="clickListener")
	private LinearLayout copy_layout;
	
	@ViewInject(id=R.id.qq_layout,click="clickListener")
	private LinearLayout qq_layout;
	
	@ViewInject(id=R.id.qzone_layout,click="clickListener")
	private LinearLayout qzone_layout;
	
	@ViewInject(id=R.id.shortmessage_layout,click="clickListener")
	private LinearLayout shortmessage_layout;
	
	@ViewInject(id=R.id.sinaweibo_layout,click="clickListener")
	private LinearLayout sinaweibo_layout;
	
	@ViewInject(id=R.id.wechat_layout,click="clickListener")
	private LinearLayout wechat_layout;
	
	@ViewInject(id=R.id.setting_layout,click="clickListener")
	private LinearLayout setting_layout;
	
	@ViewInject(id=R.id.wechatmoments_layout,click="clickListener")
	private LinearLayout wechatmoments_layout;
	
	@ViewInject(id = R.id.preview_product_txt, click = "clickListener")
	private TextView preview_product_txt;

	@ViewInject(id = R.id.add_product_txt, click = "clickListener")
	private TextView add_product_txt;
	
	/**
	 * These empty defaults are replaced in onCreate by getStringExtra, which yields null for any
	 * extra launch did not set.
	 */
	private  String title = "" ;
	private  String text = "" ;
	private  String url = "" ;
	private String imgUrl = "";

	private static final int WXD_PREVIEW_PRODUCT_CODE = 1000;

	private String itemCode;

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static void launch(@NotNull Context context, String imageUrl,
			String productTitle, String h5Url, String itemCode) {
		Intent intent = new Intent(context, WxdProductAddSuccessActivity.class);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("productTitle", productTitle);
		intent.putExtra("h5Url", h5Url);
		intent.putExtra("itemCode", itemCode);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxd_product_add_success);
		itemCode = getIntent().getStringExtra("itemCode");
		title = getIntent().getStringExtra("productTitle");
		url = getIntent().getStringExtra("h5Url");
		imgUrl = getIntent().getStringExtra("imageUrl");
		// The SDK is initialised here, before clickListener builds any Platform object.
		ShareSDK.initSDK(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume, so a text changed in the share settings is used. When none has been
		// saved under this preferences file, the default line is used.
		text = getSharedPreferences("share_setting_table",MODE_PRIVATE)
				.getString("share_setting_product","我店里的商品，物美价廉，过来看看哦~");
	}
	
	public void clickListener(View view){
		switch (view.getId()) {
		case R.id.wechatmoments_layout://微信朋友圈
			Platform wechatMoments = new WechatMoments(this);
			JalvadexApplication.app.shareWechatMoments(wechatMoments, title, text, url,imgUrl);
			break;
		case R.id.qq_layout://QQ好友
			Platform qq = new QQ(this);
			JalvadexApplication.app.shareQQ(qq, title, text, url,imgUrl);
			break;
		case R.id.qzone_layout://QQ空间
			Platform qzone = new QZone(this);
			JalvadexApplication.app.shareQZone(qzone, title, text, url,imgUrl);
			break;
		case R.id.shortmessage_layout://发送短信
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// Title, text and URL are joined with single spaces; string concatenation turns a null
			// value into the word "null".
			intent.putExtra("sms_body", title+" " + text+" " + url);
			startActivity(intent);
			break;
		case R.id.copy_layout://复制到剪切板
			// Clipboard handling is split at API level 11: below it copyToClipboardLv8 is used,
			// otherwise copyToClipboardLv11. In both, a null or empty URL is replaced by the
			// site's home address.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				JalvadexApplication.app
						.copyToClipboardLv8(TextUtils.isEmpty(url) ? "http://www.shop.example"
								: url);
			else {
				JalvadexApplication.app
						.copyToClipboardLv11(TextUtils.isEmpty(url) ? "http://www.shop.example"
								: url);
			}
			Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_layout://分享设置
			// Text changed on the settings screen is picked up because onResume reloads it on
			// return.
			startActivity(new Intent(mContext, ShareSettingActivity.class));
			break;
		case R.id.preview_product_txt:
			ProductInfo12Activity.launch(this, itemCode);
			break;
		case R.id.add_product_txt:
			WxdEditProductActivity.launch(this);
			// Finishing keeps this confirmation out of the back stack behind the new edit screen.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Delegating here lets listener-based clicks and annotation-bound clicks share one
		// dispatch.
		clickListener(v);
	}

}
