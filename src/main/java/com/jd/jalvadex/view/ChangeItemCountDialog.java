/*
 * A dialog for editing the quantity of one cart item, with an EditText flanked by minus and plus
 * buttons, and cancel and confirm buttons. count mirrors the field, and each plus or minus click
 * re-parses the field first, so typed edits are picked up before stepping. Confirm dismisses the
 * dialog, clamps the typed number to 1..maxNum, hands it to the owning ShoppingCartFragment's
 * updateItemCount, and logs a click event with that number. Only the three-argument constructor
 * sets itemEntity and owner, which every button handler reads.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jd.jalvadex.R;
import com.jd.jalvadex.shoppingcart.ShoppingCartFragment;
import com.jd.jalvadex.shoppingcart.ShoppingCartItemEntity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

public class ChangeItemCountDialog extends Dialog {
	private int count;
	private ImageButton btnAdd, btnSubtract;
	private EditText tvCount;
	private ShoppingCartFragment owner;
	private ShoppingCartItemEntity itemEntity;
	private LinearLayout modiftyBar;
	private Context context;

	public ChangeItemCountDialog(Context context, int theme) {

		super(context, theme);
	}

	protected ChangeItemCountDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ChangeItemCountDialog(Context context) {
		super(context, R.style.ConfirmDelete);
		this.context = context;
		setCanceledOnTouchOutside(true);
	}

	/**
	 * count starts from the item's current buyNum, and onCreate shows it through refreshText.
	 */
	public ChangeItemCountDialog(Context context,
			ShoppingCartItemEntity itemEntity, ShoppingCartFragment owner) {
		super(context, R.style.ConfirmDelete);
		this.context = context;
		this.itemEntity = itemEntity;
		this.owner = owner;
		count = itemEntity.buyNum;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_item_count);

		btnAdd = (ImageButton) findViewById(R.id.btn_item_count_add);
		btnSubtract = (ImageButton) findViewById(R.id.btn_item_count_subtract);
		tvCount = (EditText) findViewById(R.id.item_count);
		modiftyBar = (LinearLayout) findViewById(R.id.dialog_number_modifty_bar);
		// Moves the cursor to the end of the text when a tap lifts. Returning false lets the
		// EditText still handle the touch itself, for focus and the keyboard.
		tvCount.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					tvCount.setSelection(tvCount.getText().length());
				}
				return false;
			}
		});
		

		View.OnClickListener countClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Re-reads the field so that a typed number, for example 7, is the base for
					// the next step, giving 6 or 8.
					count = Integer.parseInt(tvCount.getText().toString());
				} catch (NumberFormatException e) {
					// Keeps the last count when the field is empty or not a number.
				}
				switch (v.getId()) {
				case R.id.btn_item_count_subtract:
					PVClick pvCanclePrice = new PVClick();
					pvCanclePrice.setPtag("20381.41.5");
					pvCanclePrice.setClickParams("sku="+itemEntity.itemCode+"&type=0");
					PVClickAgent.onEvent(pvCanclePrice);
					
					// The minimum is 1: at a count of 1, minus only shows a toast and leaves the
					// field alone.
					if (count <= 1)
						Toast.makeText(context, "不能再减了", Toast.LENGTH_SHORT)
								.show();
					else {
						count--;
						refreshText();
					}
					break;
				case R.id.btn_item_count_add:
					PVClick pvAddPrice = new PVClick();
					pvAddPrice.setPtag("20381.41.5");
					pvAddPrice.setClickParams("sku="+itemEntity.itemCode+"&type=1");
					PVClickAgent.onEvent(pvAddPrice);
					
					// There is no upper bound here; maxNum is applied only on confirm.
					count++;
					refreshText();
					break;
				default:
					break;
				}
			}
		};

		btnSubtract.setOnClickListener(countClickListener);
		btnAdd.setOnClickListener(countClickListener);
		refreshText();

		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PVClick pvCanclePrice = new PVClick();
						pvCanclePrice.setPtag("20381.41.6");
						pvCanclePrice.setClickParams("sku="+itemEntity.itemCode);
						
						PVClickAgent.onEvent(pvCanclePrice);
						ChangeItemCountDialog.this.dismiss();
					}
				});
		findViewById(R.id.btn_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							PVClick pvAddPrice = new PVClick();
							pvAddPrice.setPtag("20381.41.7");
							
							// Dismissed first; the views stay readable, so the code below can
							// still parse tvCount.
							ChangeItemCountDialog.this.dismiss();
							// 超过最大可购买数时按最大数更新
							if (Integer.parseInt(tvCount.getText().toString()) > itemEntity.maxNum) {
								owner.isOutSize = true;
								pvAddPrice.setClickParams("sku="+itemEntity.itemCode+"&type="+itemEntity.maxNum);
								
								owner.updateItemCount(itemEntity.itemCode,
										itemEntity.itemAttr, itemEntity.maxNum);
							} else if (Integer.parseInt(tvCount.getText()
									.toString()) < 1) {
								pvAddPrice.setClickParams("sku="+itemEntity.itemCode+"&type=1");
								
								owner.updateItemCount(itemEntity.itemCode,
										itemEntity.itemAttr, 1);
							} else{
								pvAddPrice.setClickParams("sku="+itemEntity.itemCode+"&type="+Integer.parseInt(tvCount.getText().toString()));
								
								owner.updateItemCount(itemEntity.itemCode,
										itemEntity.itemAttr, Integer.parseInt(tvCount.getText().toString()));
							}
										
							PVClickAgent.onEvent(pvAddPrice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		Window window =getWindow();
		// Shows the soft keyboard when the dialog opens and pans the window so the focused field
		// stays visible.
		window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		tvCount.requestFocus();
	}

	/**
	 * Writes count into the field and puts the cursor after the last digit.
	 */
	private void refreshText() {
		tvCount.setText("" + count);
		tvCount.setSelection(tvCount.getText().length());
	}
}
