package com.jd.jalvadex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

/**
 * 页面标题栏
 * <p>
 * A back button on the left and a title in the middle. The title comes from android:text in the
 * layout or from setTitle. The back button tells the listener; without one it acts as the
 * system back key of the activity that shows the bar.
 */
public class HeaderView extends RelativeLayout {

	private TextView titleTxt;
	private View leftView;
	private OnHeaderNormalListener onHeaderNormalListener;

	public interface OnHeaderNormalListener {
		/** headerLeft is the back button that was pressed. */
		void onLeftClick(View headerView, View headerLeft);

		void onRightClick(View headerView, View headerLeft);

		void onRight_2_Click(View headerView, View headerLeft);
	}

	public HeaderView(Context context) {
		super(context);
		init(null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_header, this, true);
		titleTxt = (TextView) findViewById(R.id.header_view_title);
		leftView = findViewById(R.id.header_view_left);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			titleTxt.setText(a.getText(0));
			a.recycle();
		}
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onHeaderNormalListener != null) {
					onHeaderNormalListener.onLeftClick(HeaderView.this, v);
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleTxt.setText(title);
	}

	public void setOnHeaderNormalListener(OnHeaderNormalListener onHeaderNormalListener) {
		this.onHeaderNormalListener = onHeaderNormalListener;
	}
}
