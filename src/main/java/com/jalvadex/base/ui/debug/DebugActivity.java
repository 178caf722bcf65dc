/*
 * Shows in-app debug logs with one button per tag key from LogManager. The "http" and "db" tags
 * show their entries in an expandable list through their adapters, and any other tag shows its
 * text in a scrolling TextView. onCreate starts DebugMonitor and registers a LogListener on
 * LogManager, and onDestroy clears that listener and stops the monitor, so the two pair up across
 * the activity's life. A click switches the view to that tag and marks its button red; a long
 * click clears that tag's log.
 */
package com.jalvadex.base.ui.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvadex.base.R;
import com.jalvadex.base.io.log.D;
import com.jalvadex.base.ui.base.BaseActivity;
import com.jalvadex.base.ui.debug.adapter.DbLogAdapter;
import com.jalvadex.base.ui.debug.adapter.HttpLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private LinearLayout buttonLayout;
	private ExpandableListView listView;

	TextView logView;
	ScrollView scrollView;

	HttpLogAdapter httpAdapter;
	DbLogAdapter dbAdapter;

	String currentTag;
	/**
	 * Holds every tag button so highlightButton can recolour all of them, not just the one
	 * touched.
	 */
	private List<Button> buttons = new ArrayList<Button>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugMonitor.getInstance().start();
		setContentView(R.layout.z_activity_debug);

		buttonLayout = (LinearLayout) findViewById(R.id.debug_LinearLayout_buttons);
		listView = (ExpandableListView) findViewById(R.id.debug_ExpandableListView);

		httpAdapter = new HttpLogAdapter(context, LogManager.getHttpLogs());
		dbAdapter = new DbLogAdapter(context);
		listView.setAdapter(httpAdapter);
		listView.setBackgroundResource(R.color._blue_1);

		// Weight 1 on every button shares the row's leftover width equally among the tag buttons.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		Button httpButton = null;
		for (String tag : LogManager.getTags().keySet()) {
			Button button = new Button(context);
			button.setText(tag);
			button.setOnClickListener(this);
			button.setOnLongClickListener(this);
			// The tag string stored on the button is what onClick and onLongClick read back to
			// pick which log to show or clear.
			button.setTag(tag);
			buttons.add(button);
			buttonLayout.addView(button, params);

			// Remembers the button whose tag is "http" so it is selected first once the loop ends.
			httpButton = "http".equals(tag) ? button : httpButton;
		}
		logView = (TextView) findViewById(R.id.debug_log);
		scrollView = (ScrollView) findViewById(R.id.debug_scrollView);
		// Runs only after logView and scrollView are looked up, because onClick uses both.
		onClick(httpButton);

		LogManager.setListener(new LogListener(this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Jumps to the bottom whenever the window regains focus so the newest log lines are in
		// view.
		if (hasFocus)
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogManager.setListener(null);
		DebugMonitor.getInstance().stop();
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		this.currentTag = tag;
		// "http" and "db" share the list view and differ only in adapter; the text view is hidden
		// for both.
		if ("http".equals(tag)) {
			logView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(httpAdapter);
		} else if ("db".equals(tag)) {
			logView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(dbAdapter);
		} else {
			listView.setVisibility(View.GONE);
			logView.setVisibility(View.VISIBLE);
			// Any other tag replaces the whole text with LogManager's log for that tag.
			logView.setText(LogManager.getLog(tag));
		}
		highlightButton(v);

		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Compares by reference: the view passed in turns red, and every other button in the list
	 * turns black.
	 */
	private void highlightButton(View v) {
		for (Button button : buttons) {
			if (button == v)
				button.setTextColor(Color.RED);
			else
				button.setTextColor(Color.BLACK);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		LogManager.clear((String) v.getTag());
		// Empties the text view whichever tag was long-clicked, even when the list is the visible
		// view.
		logView.setText("");
		highlightButton(v);
		D.t(context, "已清空");
		return true;
	}
}
