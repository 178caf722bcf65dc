/*
 * Shows the result of a successful post. onCreate reads a UGCSuccessData from the "data" extra and
 * finishes at once if it is absent; otherwise it fills per-platform share URLs and texts and hands
 * them to ShareUtils for the share view. The details button opens PostInfoActivity for the new
 * post, and the topic button backs out. Both click handlers read successData, which only onCreate
 * assigns.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.ugcpost.model.UGCSuccessData;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.share.ShareUtils;
import com.jd.jalvadex.ui.common.share.model.ShareBuilder;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;
import com.jd.jalvadex.ui.info.PostInfoActivity;

import java.util.HashMap;
import java.util.Map;

public class UGCPostSuccessActivity extends BaseActivity {

	@Bind(R.id.add_item_finish_line1) LinearLayout add_item_finish_line1;
	@Bind(R.id.btn_scan_details) Button btn_scan_details;
	@Bind(R.id.btn_scan_topic) Button btn_scan_topic;
	@Bind(R.id.add_item_finish_share) View add_item_finish_share;
	UGCSuccessData successData;

	@OnClick(R.id.btn_scan_details) void onClick_btn_scan_details() {
        Intent intent = new Intent(context, PostInfoActivity.class);
        intent.putExtra("post_id",successData.getPostid());
        intent.putExtra("post_title","");
        intent.putExtra("post_type",1);
        startActivity(intent);
	}

	@OnClick(R.id.btn_scan_topic) void onClick_btn_scan_topic() {
		// Going back returns to the screen that started this one rather than opening a new one.
		onBackPressed();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ugccomment_add_success);

		getTitleBar().setTitle("成功发布");

		successData = (UGCSuccessData) getIntent().getSerializableExtra("data");
		// Without the extra there is nothing to show or share, so the screen closes. Returning
		// here keeps the code below from dereferencing null.
		if (successData == null) {
			finish();
			return;
		}

		// Each share platform gets its own link field from the success data.
		Map<SharePlatform, String> platformUrls = new HashMap<>();
		platformUrls.put(SharePlatform.Link, successData.getFzljurl());

        platformUrls.put(SharePlatform.QQ, successData.getQqurl());

		platformUrls.put(SharePlatform.QZone, successData.getQqkjurl());

		platformUrls.put(SharePlatform.ShortMessage, successData.getDxurl());

		platformUrls.put(SharePlatform.SinaWeibo, successData.getWburl());
		platformUrls.put(SharePlatform.Wechat, successData.getWxurl());
		platformUrls.put(SharePlatform.WechatMoments, successData.getPyqurl());

		// Only three platforms get a prebuilt text, and each one embeds that platform's own URL.
		// For example, title "T", text "X" and link "U" give "T_X   U" for Link.
		Map<SharePlatform, String> platformTexts = new HashMap<>();
		platformTexts.put(SharePlatform.SinaWeibo, "来自集市   " + successData.getSharetitle() + "~," + successData.getWburl());
		platformTexts.put(SharePlatform.Link, successData.getSharetitle() + "_" + successData.getSharetext() + "   " + successData.getFzljurl());
		platformTexts.put(SharePlatform.ShortMessage, successData.getSharetitle() + "_" + successData.getSharetext() + "   " + successData.getDxurl());

		ShareUtils.initShare(context, add_item_finish_share, new ShareBuilder(successData.getSharetitle(), successData.getSharetext(), "http://www.market.example")
				.setPlatformUrls(platformUrls)
				.setTip("炼成社交达人第一步：把帖子分享出去吧！")
				.setImageUrl(successData.getImgurl())
				.setEditable(false)
				.setIcon(R.color.text_main)
				.setPlatformTexts(platformTexts)
				.build());
	}
}
