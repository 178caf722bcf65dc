/*
 * Checks the debug screens. Lines logged through D show up in DebugActivity, the view keeps
 * showing new lines, and a long click clears it. An entry written with LogHelper after init shows
 * up in LogActivity. The demo action bar screen is also checked to inflate its layout.
 */
package com.jd.jalvadex.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvadex.base.io.log.D;
import com.jalvadex.base.ui.debug.DebugActivity;
import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.demo.DemoActionBarActivity;

import cn.drarito.framework.base.log.LogActivity;
import cn.drarito.framework.base.log.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debug log viewers and the demo action bar screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugDemoTest {

	/**
	 * Buttons are found by tag inside the buttons container; the tag used below is the same letter
	 * as the D method that logged the line.
	 */
	static Button button(DebugActivity debug, String tag) {
		ViewGroup buttons = (ViewGroup) debug.findViewById(R.id.debug_LinearLayout_buttons);
		return (Button) buttons.findViewWithTag(tag);
	}

	@Test
	public void debugScreenListsLoggedLine() {
		D.i("web page opened");
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		button(debug, "i").performClick();
		TextView log = (TextView) debug.findViewById(R.id.debug_log);
		assertTrue(log.getText().toString().contains("web page opened"));
		// No second click follows, so the text view must take new lines while it is open.
		D.i("a later line");
		assertTrue(log.getText().toString().contains("a later line"));
		// A long click clears the text and shows a toast.
		button(debug, "i").performLongClick();
		assertEquals("", log.getText().toString());
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logScreenShowsSavedLog() {
		// LogHelper is set up before log() is called and before LogActivity opens.
		LogHelper.init(RuntimeEnvironment.getApplication());
		LogHelper.log("Test", "e.log", "disk full");
		LogActivity logs = Robolectric.buildActivity(LogActivity.class).setup().get();
		// The text view is found by position (the first child of the content view, then its third
		// child, then that child's first child), so a change to that layout breaks this lookup.
		ViewGroup page = (ViewGroup) ((ViewGroup) logs.findViewById(android.R.id.content)).getChildAt(0);
		TextView content = (TextView) ((ViewGroup) page.getChildAt(2)).getChildAt(0);
		assertTrue(content.getText().toString().contains("disk full"));
	}

	@Test
	public void demoActionBarOpens() {
		DemoActionBarActivity demo = Robolectric.buildActivity(DemoActionBarActivity.class).setup().get();
		// The login_login view is looked up only to show that the demo layout was inflated.
		assertNotNull(demo.findViewById(R.id.login_login));
	}
}
