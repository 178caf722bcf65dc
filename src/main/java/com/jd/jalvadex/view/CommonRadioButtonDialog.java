package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseListDialogEntity;

import java.util.List;

/**
 * 单选列表对话框
 * <p>
 * One radio button per entry, labelled with its description; the entry at the given index
 * starts checked. Picking an entry tells the listener (dialog, entry, index) and closes the
 * dialog; the back key or a touch outside closes it without a pick.
 */
public class CommonRadioButtonDialog extends Dialog {

	private List<BaseListDialogEntity> entities;
	private ChildSelectedListener childSelectedListener;
	private int selectedIndex;

	public interface ChildSelectedListener {
		void childSelected(CommonRadioButtonDialog dialog, BaseListDialogEntity entity, int index);
	}

	public CommonRadioButtonDialog(Context context, List<BaseListDialogEntity> entities,
			ChildSelectedListener childSelectedListener, int selectedIndex) {
		super(context, R.style.ConfirmDelete);
		this.entities = entities;
		this.childSelectedListener = childSelectedListener;
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_radio_button);
		setCanceledOnTouchOutside(true);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_common_radio_button);
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.item_padding);
		for (int i = 0; i < entities.size(); i++) {
			final int index = i;
			RadioButton radioButton = new RadioButton(getContext());
			radioButton.setId(View.generateViewId());
			radioButton.setText(entities.get(i).description);
			radioButton.setTextColor(getContext().getResources().getColor(R.color.text_main));
			radioButton.setPadding(padding, padding, padding, padding);
			radioButton.setChecked(i == selectedIndex);
			// A click, not a check change, so picking the entry that is already checked counts
			// too.
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (childSelectedListener != null) {
						childSelectedListener.childSelected(CommonRadioButtonDialog.this, entities.get(index), index);
					}
					dismiss();
				}
			});
			radioGroup.addView(radioButton, new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
