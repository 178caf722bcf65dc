/*
 * Full-screen activity for viewing and deleting log files kept by LogHelper. createUI builds a
 * title, a row holding a spinner of log names and a delete button, and a scrolling text area.
 * Names come from LogHelper.getLogFileNames and the text from LogHelper.readLog for the chosen
 * name. The spinner listener records the choice in selPos, which the delete dialog later uses to
 * pick the file. MyToast limits how often toasts appear.
 */
package cn.drarito.framework.base.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.framework.base.text.StringUtil;

import java.util.List;

public class LogActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept so the anonymous listeners and the adapter can pass the activity as a Context.
	 */
	Context ctx = this;
	final String title = "日志管理页面";
	/**
	 * Set in onCreate before createUI, which uses it for every pixel size.
	 */
	float density;
	Button delBtn;
	TextView tv_content;
	List<String> logItemList;
	/**
	 * Index into logItemList of the current spinner choice; stays 0 until a selection event
	 * arrives.
	 */
	int selPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before createUI, because toDip and the spinner height multiply by density.
		density = getResources().getDisplayMetrics().density;
		setContentView(createUI());
	}

	public View createUI() {

		ViewGroup.LayoutParams ParamsFill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams ParamsWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(ParamsFill);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout childLayout1 = new LinearLayout(this);

		childLayout1.setOrientation(LinearLayout.HORIZONTAL);
		childLayout1.setLayoutParams(ParamsWrap);
		childLayout1.setGravity(Gravity.CENTER_VERTICAL);

		final TextView tv_title = new TextView(this);
		tv_title.setLayoutParams(ParamsWrap);
		tv_title.setBackgroundColor(Color.GRAY);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setMinHeight(toDip(45));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv_title.setText(title);

		Spinner spinner = new Spinner(this);

		// Width 0 with weight 7 against the button's 3 gives the spinner 70% of the row; height is
		// 50 dp in pixels.
		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				0, (int) (50 * density));
		spinnerParams.weight = 7;
		spinner.setLayoutParams(spinnerParams);

		// Read once while building the UI; deleting a file here does not refresh this list.
		logItemList = LogHelper.getLogFileNames(this);
		spinner.setAdapter(new ListAdapter());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				selPos = pos;
				// readLog returns null for a missing file, and the text area then shows nothing.
				tv_content.setText(LogHelper.readLog(ctx, logItemList.get(pos)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		childLayout1.addView(spinner);

		delBtn = new Button(this);
		delBtn.setText("删除");
		delBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		delBtn.setTextColor(Color.BLACK);
		delBtn.setGravity(Gravity.CENTER);
		delBtn.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 3;
		delBtn.setLayoutParams(params);
		childLayout1.addView(delBtn);

		ScrollView scroll = new ScrollView(this);
		scroll.setLayoutParams(ParamsFill);

		tv_content = new TextView(this);
		tv_content.setTextColor(Color.BLACK);
		tv_content.setLayoutParams(ParamsWrap);
		// Shows the first file's contents at once; with no stored names the area starts blank.
		if (!StringUtil.isEmpty(logItemList)) {
			tv_content.setText(LogHelper.readLog(ctx, logItemList.get(0)));
		}

		scroll.addView(tv_content);

		root.addView(tv_title);
		root.addView(childLayout1);
		root.addView(scroll);

		return root;
	}

	@Override
	public void onClick(View v) {
		if (v == delBtn) {
			// With no stored names, a throttled toast is shown instead of the dialog.
			if (!StringUtil.isEmpty(logItemList)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("删除确认");
				builder.setMessage("确认删除[" + logItemList.get(selPos) + "]日志?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						tv_content.setText("");
						// Removes only the file; the name stays in the stored list, so the spinner
						// keeps listing it and selecting it shows no text.
						LogHelper.deleteLog(ctx, logItemList.get(selPos));
					}
				});
				builder.setNegativeButton("否", null);
				builder.show();
			} else {
				MyToast.show(this, "暂无日志文件", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * dp转换为像素
	 * 
	 * @param dp
	 */
	public int toDip(int dp) {
		// Truncates toward zero: 45 dp at density 1.5 gives 67 px.
		return (int) (dp * density);
	}

	/**
	 * Toast throttle shared by both show overloads and every caller: a toast appears only if none
	 * was shown in the previous 2500 ms.
	 */
	static class MyToast {
		private static long lastShowTime;
		private static long duration = 2500;

		/**
		 * The duration parameter is the Toast length and shadows the static throttle window.
		 */
		public static void show(Context ctx, CharSequence msg, int duration) {
			if (checkShowable()) {
				Toast toast = Toast.makeText(ctx, msg, duration);
				toast.show();
			}
		}

		public static void show(Context ctx, int msgId, int duration) {
			if (checkShowable()) {
				Toast toast = Toast.makeText(ctx, msgId, duration);
				toast.show();
			}
		}

		/**
		 * lastShowTime moves only when a toast is allowed; calls at 0, 1000 and 3000 ms after the
		 * first show the first and third.
		 */
		private static boolean checkShowable() {
			boolean showable = false;
			if (lastShowTime == 0
					|| System.currentTimeMillis() - lastShowTime > duration) {
				showable = true;
				lastShowTime = System.currentTimeMillis();
			}

			return showable;
		}
	}

	/**
	 * Adapter over logItemList; getView reuses convertView and its ViewHolder tag, so each row's
	 * TextView is created once.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return logItemList.size();
		}

		@Override
		public Object getItem(int pos) {
			return logItemList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		class ViewHolder {
			public TextView tv_item;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;

			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();

				TextView item = new TextView(ctx);
				item.setTextColor(Color.BLACK);
				item.setPadding(toDip(10), toDip(5), 0, toDip(5));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				item.setGravity(Gravity.CENTER_VERTICAL);
				holder.tv_item = item;
				view = item;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_item.setText(logItemList.get(pos));
			return view;

		}
	}

}
