package com.jd.jalvadex.ui.photopicker;

import com.jalvadex.base.ui.dialog.ConfirmDialog;

/** Confirm leaves the crop screen without a result; cancel stays. */
class DiscardDialogListener implements ConfirmDialog.OnBtnClick {
	private final CropImageActivity activity;

	DiscardDialogListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
		dialog.dismiss();
	}
}
