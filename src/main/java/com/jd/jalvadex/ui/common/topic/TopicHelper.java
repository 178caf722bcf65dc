/*
 * Two separate helpers: a static one recolours the #topic# runs in a TextView's current text, and
 * an instance one watches an EditText for a typed #.
 */
package com.jd.jalvadex.ui.common.topic;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Topics in a text: #topic# shown in colour; a # typed in an input is told to its listener.
 */
public class TopicHelper {
	/**
	 * At least one non-# character is needed, so "##" is no topic; "#a##b#" yields "#a#" and
	 * "#b#".
	 */
	private static final Pattern TOPIC = Pattern.compile("#[^#]+#");

	/** Told when the user types a #. */
	public interface OnTopicInputListener {
		void onTopicInput();
	}

	public TopicHelper(Context context) {
	}

	public void bindInput(EditText input, final OnTopicInputListener listener) {
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count == 1 means one character was inserted, so a typed # fires but pasting
				// "#abc" (count 4) does not.
				if (count == 1 && s.charAt(start) == '#') {
					listener.onTopicInput();
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static void highlightTopics(Context context, TextView view) {
		// Spans go on a copy of the current text, so text set later is not coloured until this
		// runs again.
		SpannableString text = new SpannableString(view.getText());
		Matcher m = TOPIC.matcher(text);
		while (m.find()) {
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), m.start(), m.end(), 0);
		}
		view.setText(text);
	}
}
