/*
 * Shows a cash-on-delivery style confirmation listing a total and three fees, each formatted into
 * its own TextView in onCreate, with confirm and cancel buttons. The seven-argument constructor
 * supplies the values and listeners. Both buttons dismiss the dialog before invoking their
 * listener. The back key also notifies the cancel listener, passing a null view.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.FormatConversionTool;

/**
 * Shows a total and three fee amounts, each formatted by jalvadexPriceFormat, in whatever unit that
 * method expects.
 */
public class ConfirmCodDialog extends Dialog {

	Context context;
	int total;
	int serviceFee;
	int mailFee;
	int favorFee;
	View.OnClickListener confirmListener;
	View.OnClickListener cancelListener;

	public ConfirmCodDialog(Context context) {
		super(context, R.style.ConfirmDelete);
		this.context = context;
		// onCreate sets the same flag again, so it holds whichever constructor chain ran.
		setCanceledOnTouchOutside(false);
	}

	public ConfirmCodDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConfirmCodDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * this(context) applies the theme and stores the context before the amounts are copied.
	 */
	public ConfirmCodDialog(Context context, int total, int serviceFee, int mailFee, int favorFee, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		this(context);
		this.total = total;
		this.serviceFee = serviceFee;
		this.mailFee = mailFee;
		this.favorFee = favorFee;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_confirm_cod);

		TextView textView1 = (TextView) findViewById(R.id.text_total);
		TextView textView2 = (TextView) findViewById(R.id.text_1);
		TextView textView3 = (TextView) findViewById(R.id.text_2);
		TextView textView4 = (TextView) findViewById(R.id.text_3);

		textView1.setText(FormatConversionTool.jalvadexPriceFormat(total));
		textView2.setText(FormatConversionTool.jalvadexPriceFormat(serviceFee));
		textView3.setText(FormatConversionTool.jalvadexPriceFormat(mailFee));
		textView4.setText(FormatConversionTool.jalvadexPriceFormat(favorFee));

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				if (cancelListener != null) {
					// The cancel listener always receives null, not the button, whereas the
					// confirm listener gets the clicked view.
					cancelListener.onClick(null);
				}
			}
		});

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The cancel listener fires on back-key release, and then super.onKeyUp handles the key as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancelListener != null) {
				cancelListener.onClick(null);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
