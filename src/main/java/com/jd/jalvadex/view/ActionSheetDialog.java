/*
 * builder() inflates the sheet and creates the Dialog, and setTitle, setCancelable,
 * setCanceledOnTouchOutside, addSheetItem and show all use the views and dialog it makes.
 * builder() must therefore run first; calling any of them before it throws a NullPointerException.
 * setOnDismiisClickListener only stores a field and can be called at any time.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

/**
 * 底部弹出的操作菜单
 * <p>
 * Built in a chain: new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..)
 * .show(). The sheet sits at the bottom of the screen: an optional title, the items in the order
 * added, and a cancel button. An item tells its listener its index (0 for the first item added)
 * and closes the sheet; every way of closing it tells the dismiss listener.
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView titleTxt;
	private LinearLayout itemsLayout;
	private OnDismissClickListener onDismissClickListener;

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public interface OnDismissClickListener {
		void onDismiss();
	}

	public enum SheetItemColor {
		Blue(R.color.action_sheet_blue);

		/**
		 * addSheetItem reads this directly as the colour resource for an item's text.
		 */
		private final int colorResId;

		SheetItemColor(int colorResId) {
			this.colorResId = colorResId;
		}
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
		titleTxt = (TextView) view.findViewById(R.id.tv_action_sheet_title);
		itemsLayout = (LinearLayout) view.findViewById(R.id.ll_action_sheet_items);
		// Cancel only dismisses and reports no index, so item listeners never hear of it; only the
		// dismiss listener does.
		view.findViewById(R.id.tv_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ConfirmDelete);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity together with a MATCH_PARENT width stretches the dialog window across the
		// screen along its lower edge.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		// The field is read when the dialog closes, not here, so a listener set after builder() or
		// after show() still takes effect.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onDismissClickListener != null) {
					onDismissClickListener.onDismiss();
				}
			}
		});
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// This is the only place the title view is made visible; a sheet without setTitle keeps
		// the visibility the layout gives it.
		titleTxt.setText(title);
		titleTxt.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setOnDismiisClickListener(OnDismissClickListener onDismissClickListener) {
		this.onDismissClickListener = onDismissClickListener;
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Counts the children already in the items layout, so the first item gets 0 and the third
		// gets 2. This matches the order of calls only while nothing else is added to that layout.
		final int which = itemsLayout.getChildCount();
		TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_action_sheet, itemsLayout, false);
		item.setText(text);
		item.setTextColor(context.getResources().getColor(color.colorResId));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes first, then the captured index is reported; with a null
				// listener the item only closes the sheet.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		itemsLayout.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
