/*
 * Shows an item's HTML detail, passed as the itemDetail extra, in a web view, and closes at once
 * if the extra is missing or empty. Before loading, each width="0px" or height="0px" attribute
 * gets an inline display:none style. The fragment is then wrapped in a UTF-8 page whose CSS
 * stretches images to full width and hides .desc_anchor elements.
 */
package com.jd.jalvadex.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.view.JalvaDexWebView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductWebDetailActivity extends BaseActivity{
	@ViewInject(id=R.id.web_content)
	JalvaDexWebView web_content;
	
	String itemDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_web_detail);
		init();
	}

	private void init() {
		itemDetail = getIntent().getStringExtra("itemDetail");
		if (TextUtils.isEmpty(itemDetail)) {
			finish();
			// Returning here keeps the replacements below from running on a null string.
			return;
		}
		// hide zero-sized elements
		if (itemDetail.contains("width=\"0px\"")) {
			// replace rewrites every occurrence, not just the first.
			itemDetail=itemDetail.replace("width=\"0px\"", "width=\"0px\" "+"style=\""+"display:none"+"\"");
		}
		if (itemDetail.contains("height=\"0px\"")) {
			itemDetail=itemDetail.replace("height=\"0px\"", "height=\"0px\" "+"style=\""+"display:none"+"\"");
		}
		String htmlStr = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" /><meta charset=\"utf-8\" /><meta content=\"width=device-width,target-densitydpi= device-dpi\" name=\"viewport\" /><style>body{text-align:center;  padding: 0; margin: 0;width: 100%;height:auto; } img{width: 100%; height:auto; } .desc_anchor{display:none}</style></head><body>" +itemDetail+"</body></html>";
		if (TextUtils.isEmpty(htmlStr)) {
			finish();
		}else {
			Log.d("msg", "htmlStr:"+htmlStr);
			// The page is passed as a string with an empty base URL and no history URL.
			web_content.loadDataWithBaseURL("",htmlStr,"text/html","utf-8",null);
		}
	}
	
}
