/*
 * Shows a one-button notice about tag-selection limits. The Type given at construction picks which
 * of the two messages onCreate puts into the text view, and the confirm button only dismisses the
 * dialog.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;

public class TagTipDialog extends Dialog {
	/**
	 * The two messages cover more than ten tags and fewer than three tags, in that order.
	 */
	private String tip1 = "为了筛选更适合您的商品选择标签不能超过十个哦";
	private String tip2 = "为了筛选更适合您的商品选择标签不能低于三个哦";

	public TagTipDialog(Context context) {
		super(context, R.style.ConfirmDelete);
	}
	public TagTipDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor sets type; the others leave it null.
	 */
	public TagTipDialog(Context context, Type type) {
		super(context, R.style.ConfirmDelete);
		this.type = type;
	}
	protected TagTipDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tag_tip);
		// Any type other than TIP2, including null, shows tip1.
		String message = tip1;
		if(type == Type.TIP2) {
			message = tip2;
		}
		((TextView)findViewById(R.id.text)).setText(message);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private Type type;
	public static enum Type {
		TIP1, TIP2
	}
}
