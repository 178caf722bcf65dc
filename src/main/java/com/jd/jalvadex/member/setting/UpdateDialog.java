/*
 * Version-update dialog whose content is chosen by a VersionDialogType: a checking message, a
 * confirm prompt with a given description, a download progress view, or a fixed update alert. It
 * is filled through initViewId, initView, setData and setViewData. setViewData reads des, so
 * setData must run first in the VERSION_DOWNLOAD case, or the description is null. Button taps are
 * forwarded with the dialog to an optional OnBtnClickListener. setProgress updates the progress
 * ring only while the download layout is visible.
 */
package com.jd.jalvadex.member.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.view.RoundProgressBar;

public class UpdateDialog extends AbsDialog implements View.OnClickListener {

	OnBtnClickListener clickListener;

	TextView tv_title, tv_description;
	View controllerBar;
	Button btn_yes, btn_no;
	private ViewGroup updateLayout;
	private ViewGroup downloadLayout;
	private RoundProgressBar progressBar;
	private TextView progressTextView;

	VersionDialogType type;
	String des;
	private boolean isForceUpdate = false;

	public UpdateDialog(VersionDialogType type) {
		this.type = type;
	}
	
	/**
	 * Force update hides the cancel button in initView, leaving only the confirm button.
	 */
	public UpdateDialog(VersionDialogType type,boolean isForceUpdate) {
		this.type = type;
		this.isForceUpdate=isForceUpdate;
	}

	@Override
	public int initViewId() {
		return R.layout.update_version_dialog_layout;
	}

	@Override
	public void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.dialog_title_name);
		tv_description = (TextView) view.findViewById(R.id.dialog_des);
		controllerBar = view.findViewById(R.id.dialog_controllbar);
		btn_yes = (Button) view.findViewById(R.id.dialog_btn_sure);
		btn_no = (Button) view.findViewById(R.id.dialog_btn_no);
		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		if (isForceUpdate) {
			btn_no.setVisibility(View.GONE);
		}
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		updateLayout = (ViewGroup) view.findViewById(R.id.ll_update_layout);
		downloadLayout = (ViewGroup) view.findViewById(R.id.rl_download_layout);
		progressBar = (RoundProgressBar) view.findViewById(R.id.pb_download);
		progressTextView = (TextView) view.findViewById(R.id.tv_progress);
	}

	@Override
	public void setData(Object obj) {
		des = (String) obj;
	}

	@Override
	public void setViewData() {
		// The three cases other than the check call dialog.setCancelable(false), so dialog must
		// exist by then. The check case leaves cancelability unchanged and hides the button bar.
		switch (type) {
		case VERION_CHECK:
			controllerBar.setVisibility(View.GONE);
			tv_title.setText(R.string.version_check_title);
			tv_description.setText(R.string.version_checking);
			break;
		case VERSION_DOWNLOAD:
			dialog.setCancelable(false);
			tv_title.setText(R.string.update_title);
			tv_description.setText(des);
			btn_yes.setText(R.string.btn_sure);
			btn_no.setText(R.string.btn_cancel);
			break;
		case VERSION_DOWNLOADING:
			dialog.setCancelable(false);
			// INVISIBLE rather than GONE keeps the update layout's space. Making downloadLayout
			// VISIBLE is what lets setProgress take effect.
			updateLayout.setVisibility(View.INVISIBLE);
			downloadLayout.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			progressTextView.setText("0%");
			break;
		case VERSION_UPDATE:
			dialog.setCancelable(false);
			tv_title.setText(R.string.update_title);
			tv_description.setText(R.string.update_alert);
			btn_yes.setText(R.string.btn_sure);
			btn_no.setText(R.string.btn_cancel);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons only pass the dialog to the listener; with no listener set, a tap has no
		// effect.
		case R.id.dialog_btn_sure:// 确定
			if (clickListener != null) {
				clickListener.onPositiveBtnClick(dialog);
			}
			break;
		case R.id.dialog_btn_no:// 取消
			if (clickListener != null) {
				clickListener.onNagativeBtnClick(dialog);
			}
			break;
		default:
			break;
		}

	}

	public void setOnBtnClickListener(OnBtnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static interface OnBtnClickListener {
		public void onPositiveBtnClick(AlertDialog dialog);

		public void onNagativeBtnClick(AlertDialog dialog);
	}

	/**
	 * val is a percent, for example 42 shows "42%" beside the ring. Calls made while the download
	 * layout is not visible are ignored.
	 */
	public void setProgress(int val) {
		if (downloadLayout.getVisibility() == View.VISIBLE && progressBar != null) {
			progressBar.setProgress(val);
			progressTextView.setText(val + "%");
		}
	}

	public static enum VersionDialogType {
		VERION_CHECK, VERSION_DOWNLOAD, VERSION_DOWNLOADING, VERSION_UPDATE,
	}

}
