/*
 * Shows a list dialog titled with the panel title and acts on the chosen row. QQ and QZone hand
 * off to QQShareActivity. Link copies that platform's link to the clipboard and reports success.
 * Every other row shows a not-installed toast and reports an error. The listener may be null, and
 * it is called only for Link and the other rows.
 */
package com.jd.jalvadex.ui.common.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jd.jalvadex.ui.common.share.logic.QQShareActivity;
import com.jd.jalvadex.ui.common.share.model.ShareInfo;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;

/**
 * Share panel: QQ and QZone go through QQShareActivity, Link copies the link; the other
 * platforms have no client here.
 */
public class ShareUtil {
	/**
	 * Row order must match SharePlatform's declaration order, since a row index is turned into a
	 * platform by ordinal.
	 */
	static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "短信", "复制链接"};

	public static void share(final Activity activity, final ShareInfo info, final ShareListener listener) {
		new AlertDialog.Builder(activity).setTitle(info.getPanelTitle())
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharePlatform platform = SharePlatform.values()[which];
						if (platform == SharePlatform.QQ || platform == SharePlatform.QZone) {
							// Passed through a static field rather than the intent; it is set
							// before startActivity, and a later share overwrites it.
							QQShareActivity.shareInfo = info;
							Intent intent = new Intent(activity, QQShareActivity.class);
							intent.putExtra("olink", info.getLink(platform));
							intent.putExtra("type", platform.name());
							intent.putExtra("PingTai", platform);
							activity.startActivity(intent);
						} else if (platform == SharePlatform.Link) {
							ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText("link", info.getLink(platform)));
							if (info.isShowFinishToast()) {
								Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
							}
							if (listener != null) {
								listener.ok(platform, true);
							}
						} else {
							// Names the chosen row's own label in the toast.
							Toast.makeText(activity, "未安装" + LABELS[which] + "客户端", Toast.LENGTH_SHORT).show();
							if (listener != null) {
								listener.err(platform, "未安装客户端");
							}
						}
					}
				}).show();
	}
}
