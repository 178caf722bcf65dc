/*
 * Rows come only from events: attaching registers for the sticky HomeTreasureMessageAction, each
 * event rebuilds the rows inside one vertical LinearLayout and posts scrollTask on the handler,
 * and scrollTask then reposts itself. Detaching unregisters from the bus and drops the pending
 * task, so no step runs while the view is off screen. rowHeight ties each row to half the strip's
 * height, and onSizeChanged reapplies it.
 */
package com.jd.jalvadex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.entities.HomeTreasureMessageEntity;
import com.jd.jalvadex.module.home.action.HomeTreasureMessageAction;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.utils.StatisticsUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The home page's news strip: the headlines of the last home reply (a sticky
 * HomeTreasureMessageAction) as rows that scroll up by one row every three seconds and start over
 * after the last. A tap on a row opens its page.
 */
public class VerticalScrollView extends ScrollView {

	private static final long SCROLL_INTERVAL = 3000;

	private final LinearLayout rows;
	private final Handler handler = new Handler();
	private int currentRow;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With fewer than two rows the task ends without reposting itself, so a single
			// headline never moves.
			if (rows.getChildCount() > 1) {
				// With 3 rows currentRow goes 1, 2, then 0, which wraps back to the top.
				currentRow = (currentRow + 1) % rows.getChildCount();
				if (currentRow == 0) {
					// The jump back to the first row is instant rather than a smooth scroll upward
					// through every row.
					scrollTo(0, 0);
				} else {
					smoothScrollTo(0, rows.getChildAt(currentRow).getTop());
				}
				handler.postDelayed(this, SCROLL_INTERVAL);
			}
		}
	};

	public VerticalScrollView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The strip scrolls by itself only; a finger does not move it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Being sticky, the last posted action is delivered at once, so a strip attached after the
		// reply still gets its rows.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	/** New headlines replace the rows and restart the scrolling from the first. */
	public void onEventMainThread(HomeTreasureMessageAction action) {
		List<HomeTreasureMessageEntity> list = action.getEntityList();
		boolean isEmpty = list == null || list.isEmpty();
		// The callback hears whether the list is empty before any rows are changed.
		if (action.getCallback() != null) {
			action.getCallback().onDataEmpty(isEmpty);
		}
		// The pending step is dropped before the rows are cleared, so the old schedule cannot run
		// against the new rows.
		handler.removeCallbacks(scrollTask);
		rows.removeAllViews();
		currentRow = 0;
		scrollTo(0, 0);
		if (isEmpty) {
			return;
		}
		for (final HomeTreasureMessageEntity entity : list) {
			rows.addView(newRow(entity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight()));
		}
		// The first step comes one interval after the rebuild, so the first row shows for the full
		// three seconds.
		handler.postDelayed(scrollTask, SCROLL_INTERVAL);
	}

	/** Two rows show at a time: a row is half the strip's height (40dp before it is laid out). */
	private int rowHeight() {
		// A strip 80 px tall gives rows of 40 px.
		return getHeight() > 0 ? getHeight() / 2
				: (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rows added before the first layout got the 40dp fallback; here they are set to half the
		// new height.
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).getLayoutParams().height = rowHeight();
		}
		rows.requestLayout();
	}

	private View newRow(final HomeTreasureMessageEntity entity) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, 0, padding, 0);
		row.setBackgroundColor(Color.WHITE);
		TextView label = new TextView(getContext());
		label.setText(entity.getPpms_itemName());
		label.setTextColor(Color.parseColor("#ee4141"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		label.setPadding(0, 0, padding, 0);
		row.addView(label);
		TextView title = new TextView(getContext());
		title.setText(entity.getDbdSpecTitle());
		title.setTextColor(Color.parseColor("#333333"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(title);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is counted even when no page can be opened.
				StatisticsUtils.sendClickData(entity.getClickTag());
				// Starting the page needs an Activity context and a non-empty URL; otherwise the
				// tap does nothing more.
				if (getContext() instanceof Activity && !TextUtils.isEmpty(entity.getDbdSpecUrl())) {
					HtmlActivity.launch((Activity) getContext(), entity.getDbdSpecUrl(), entity.getDbdSpecTitle(), 0);
				}
			}
		});
		return row;
	}
}
