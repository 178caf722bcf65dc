/*
 * Runs the interest-tag picker, where the user selects tags from a fixed grid of 30 tags. With no
 * "FROM" extra it acts as first-run onboarding and shows the go-home button; with that extra it
 * edits an existing selection passed in as "selectedTags". onItemClick keeps three pieces of state
 * in step: each Tag's selected flag, the selectedTags id list and the tagCount counter, and it
 * caps the selection at 10. Saving writes the ids to preferences, then either posts them to the
 * server and waits for requestDidSuccess or requestDidFailed, or, when there is no appToken, goes
 * straight to saveSuccess, which returns the list to the caller. Page loads and clicks are
 * reported through PVClick events.
 */
package com.jd.jalvadex.interest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.home.HomeActivity;
import com.jd.jalvadex.member.tag.InterestTagEnum;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.TagTipDialog;
import com.jd.jalvadex.view.TagTipDialog.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChooseTagActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener {
	public static final String TAG = "ChooseTagActivity";
	private ImageView ivUp;
	private Button btnGoHome;

	/**
	 * Grid data source, filled by initDataSource; a grid position is used directly as an index
	 * into this list in onItemClick.
	 */
	private List<Tag> tags;

	/**
	 * True for onboarding (no "FROM" extra); it selects the page URL and the click ptags.
	 */
	private boolean isInit;
	private ChooseTagGridViewAdapter gridViewAdapter;
	ChooseTagListViewAdapter listViewAdapter;

	private GridView tag_gridview;
	/**
	 * Tracks selectedTags.size(); onItemClick adjusts it by one per toggle, and the limit checks
	 * read it instead of the list.
	 */
	private int tagCount = 0;

	/**
	 * Tag ids as decimal strings, for example "22". In edit mode the list from the intent replaces
	 * this one.
	 */
	private List<String> selectedTags = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = TAG;
		setContentView(R.layout.activity_choose_tag);
		ivUp = (ImageView) findViewById(R.id.img_up);

		Intent intent = getIntent();
		// Only whether the "FROM" extra is present matters; its value is never read.
		if (intent.getStringExtra("FROM") != null) {
			isInit = false;
			selectedTags = intent.getStringArrayListExtra("selectedTags");
			if(selectedTags != null) {
				tagCount = selectedTags.size();
			} else {
				// A missing "selectedTags" extra gives null, so an empty list is used instead and
				// tagCount stays 0.
				selectedTags = new ArrayList<String>();
			}
			findViewById(R.id.linearLayout).setVisibility(View.GONE);
		} else {
			isInit = true;
			findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
		}
		btnGoHome = (Button) findViewById(R.id.button1);
		btnGoHome.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		// initTagState iterates over tags, so initDataSource must run first, and both must run
		// before the adapter is built from tags.
		initDataSource();
		initTagState();

		tag_gridview = (GridView) findViewById(R.id.tag_gridview);
		gridViewAdapter = new ChooseTagGridViewAdapter(this, tags);
		tag_gridview.setAdapter(gridViewAdapter);
		tag_gridview.setOnScrollListener(this);
		tag_gridview.setOnItemClickListener(this);

		final SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(this);
		// This local isShow hides the field of the same name; it only records whether the one-time
		// tip overlay was already dismissed.
		boolean isShow = info.getBoolean("interest_tag_tip", false);

		if(!isShow){
			final ImageView iv_tip = (ImageView) findViewById(R.id.iv_tip);
			final LinearLayout ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
			iv_tip.setVisibility(View.VISIBLE);
			ll_tip.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_tip.setVisibility(View.GONE);
					iv_tip.setVisibility(View.GONE);
					iv_tip.setImageBitmap(null);
					// Once OK is tapped the flag is stored, so the overlay is not shown on later
					// launches.
					info.edit().putBoolean("interest_tag_tip", true).commit();
				}
			});
		}
		
		
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL(isInit ? "app.market.example/selectTag.htm"
				: "app.market.example/changeTag.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startAnimate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps the scroll-hint animation looping; onScrollStateChanged clears it.
	 */
	boolean isShow = true;

	/**
	 * Fades the arrow in over 600 ms, fades it out for 800 ms starting at 800 ms, and slides it up
	 * by its own height over 1400 ms. onAnimationEnd calls this method again, so the hint loops
	 * until isShow is false or the listener is removed.
	 */
	private void startAnimate() {
		if (isShow == true) {
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(600);
			AlphaAnimation aa1 = new AlphaAnimation(1, 0);
			aa1.setStartOffset(800);
			aa1.setDuration(800);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			translateAnimation.setDuration(1400);

			animationSet.addAnimation(aa);
			animationSet.addAnimation(aa1);
			animationSet.addAnimation(translateAnimation);

			ivUp.setAnimation(animationSet);

			animationSet.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startAnimate();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					Log.d("Animate", "onAnimationRepeat");
				}
			});
			animationSet.startNow();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		pvClick = null;
		pvClick = new PVClick();
		// All three buttons build a fresh click event, and it is sent after the switch. Cancel
		// records only its ptag and leaves without saving.
		switch (v.getId()) {
		case R.id.button1:
			pvClick.setPtag("20381.21.2");
			pvClick.setClickParams("tags="
					+ getPvClickParamsTagNames());
			goHomePage();
			break;
		case R.id.btn_save:
			pvClick.setPtag("20381.22.3");
			pvClick.setClickParams("tags="
					+ getPvClickParamsTagNames());
			doSave();
			break;
		case R.id.btn_cancel:
			pvClick.setPtag("20381.22.2");
			super.onBackPressed();
			break;

		default:
			break;
		}
		PVClickAgent.onEvent(pvClick);
	}

	/**
	 * Joins tag display names with underscores. For ids ["22","2"] the loop builds
	 * "_name22_name2", and deleteCharAt(0) drops the leading underscore. Ids that are not numeric
	 * are skipped.
	 */
	private String getPvClickParamsTagNames() {
		StringBuffer buffer = new StringBuffer();
		for (String tag_id : selectedTags) {
			int tagId = 0;
			try {
				tagId = Integer.parseInt(tag_id);
			} catch (Exception e) {
				continue;
			}
			buffer.append("_").append(
					getString(InterestTagEnum.getInterestTagEnum(tagId)
							.getResId()));
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(0);
		}
		return buffer.toString();
	}

	private void doSave() {
		// Saving needs at least 3 tags; with 0 to 2 selected, the TIP2 dialog is shown and nothing
		// is stored.
		if (tagCount >= 0 && tagCount < 3) {
			TagTipDialog dialog = new TagTipDialog(this, Type.TIP2);
			dialog.show();
			return;
		}
		// The button stays disabled while the request runs; only the failure paths enable it
		// again.
		findViewById(R.id.btn_save).setEnabled(false);
		saveLocalTagsString(selectedTags);
		// The server post runs only when an appToken request parameter exists. Its ids are
		// comma-joined with a trailing comma, so ["22","2"] becomes "22,2,".
		if (JalvaDexRequest.getParamsValueByKey("appToken") != null) {
			StringBuffer stringBuffer = new StringBuffer();
			for (String tag : selectedTags) {
				stringBuffer.append(tag).append(",");
			}
			doPostTag(stringBuffer.toString());
		} else {
			saveSuccess();
		}

	}

	/**
	 * The reply comes back through requestDidSuccess or requestDidFailed with request tag
	 * "postTag".
	 */
	private void doPostTag(String tags) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagIds", tags);
		JalvaDexRequest.get(this, this, "postTag", "https://app.market.example/api/interestTags/setUserTag.xhtml",
				params, this, "正在保存...");
	}

	/**
	 * Pipe-joins the ids with a trailing pipe, so ["22","2"] is stored under "selected_tag" as
	 * "22|2|".
	 */
	private void saveLocalTagsString(List<String> selectedTags2) {
		StringBuffer stringBuffer = new StringBuffer();
		for(String tag : selectedTags2) {
			stringBuffer.append(tag).append("|");
		}
		saveTagsToSP(stringBuffer.toString());
	}

	private void saveTagsToSP(String tagsString) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = preference.edit();
		editor.putString("selected_tag", tagsString);
		editor.commit();
	}

	/**
	 * Zero tags passes this check, so the user can skip; 1 or 2 tags shows TIP2 and more than 10
	 * shows TIP1. The preference key and format match saveLocalTagsString. finish() keeps this
	 * screen off the back stack behind HomeActivity.
	 */
	private void goHomePage() {
		if (tagCount > 0 && tagCount < 3) {
			TagTipDialog dialog = new TagTipDialog(this, Type.TIP2);
			dialog.show();
			return;
		}
		if (tagCount > 10) {
			TagTipDialog dialog = new TagTipDialog(this, Type.TIP1);
			dialog.show();
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (String tag : selectedTags) {
			sb.append(tag).append("|");
		}
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = preference.edit();
		editor.putString("selected_tag", sb.toString());
		editor.commit();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void goBack() {
		super.onBackPressed();
	}

	/**
	 * The Timer fires on its own thread after 800 ms, so the result and navigation are posted with
	 * runOnUiThread, and the timer is cancelled so its thread ends. The caller receives result
	 * code 100 with the id list; the cast holds because selectedTags is always built as, or read
	 * as, an ArrayList.
	 */
	private void saveSuccess() {
		this.showToastMessage("保存成功");
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("selectedTags",
								(ArrayList<String>) selectedTags);
						ChooseTagActivity.this.setResult(100, intent);
						goBack();
					}
				});

			}
		}, 800);
	}

	/**
	 * Creates tags with ids 1 to 30, each once, in the display order of the grid; 30 is even,
	 * which the two-per-row list adapter depends on.
	 */
	private void initDataSource() {
		tags = new ArrayList<Tag>();

		Tag tag1 = new Tag(22);
		Tag tag2 = new Tag(21);
		Tag tag3 = new Tag(2);
		Tag tag4 = new Tag(25);
		Tag tag5 = new Tag(6);
		Tag tag6 = new Tag(17);
		Tag tag7 = new Tag(8);
		Tag tag8 = new Tag(14);
		Tag tag9 = new Tag(1);
		Tag tag10 = new Tag(12);
		Tag tag11 = new Tag(4);
		Tag tag12 = new Tag(9);
		Tag tag13 = new Tag(23);
		Tag tag14 = new Tag(5);
		Tag tag15 = new Tag(3);
		Tag tag16 = new Tag(11);
		Tag tag17 = new Tag(24);
		Tag tag18 = new Tag(26);
		Tag tag19 = new Tag(29);
		Tag tag20 = new Tag(19);
		Tag tag21 = new Tag(10);
		Tag tag22 = new Tag(30);
		Tag tag23 = new Tag(18);
		Tag tag24 = new Tag(13);
		Tag tag25 = new Tag(16);
		Tag tag26 = new Tag(28);
		Tag tag27 = new Tag(7);
		Tag tag28 = new Tag(27);
		Tag tag29 = new Tag(15);
		Tag tag30 = new Tag(20);

		tags.add(tag1);
		tags.add(tag2);
		tags.add(tag3);
		tags.add(tag4);
		tags.add(tag5);
		tags.add(tag6);
		tags.add(tag7);
		tags.add(tag8);
		tags.add(tag9);
		tags.add(tag10);
		tags.add(tag11);
		tags.add(tag12);
		tags.add(tag13);
		tags.add(tag14);
		tags.add(tag15);
		tags.add(tag16);
		tags.add(tag17);
		tags.add(tag18);
		tags.add(tag19);
		tags.add(tag20);
		tags.add(tag21);
		tags.add(tag22);
		tags.add(tag23);
		tags.add(tag24);
		tags.add(tag25);
		tags.add(tag26);
		tags.add(tag27);
		tags.add(tag28);
		tags.add(tag29);
		tags.add(tag30);
	}

	/**
	 * Marks the tags whose id string appears in selectedTags. Ids outside 1 to 30 match no tag but
	 * still count in tagCount.
	 */
	private void initTagState() {
		for (Tag t : tags) {
			if (selectedTags.contains(t.tagId + "")) {
				t.selected = true;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the scroll hint for good
		if (isShow) {
			Animation animation = ivUp.getAnimation();
			if (animation != null) {
				animation.setAnimationListener(null);
				animation.cancel();
			}
			ivUp.clearAnimation();
			ivUp.setAnimation(null);
			ivUp.setVisibility(View.GONE);

			isShow = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int itemIndex,
			long itemId) {
		// Selecting a new tag when tagCount is already 10 (10 + 1 > 10) shows TIP1 and changes
		// nothing; deselecting is always allowed.
		if (!tags.get(itemIndex).selected && (tagCount + 1) > 10) {
			TagTipDialog dialog = new TagTipDialog(this, Type.TIP1);
			dialog.show();
		} else {
			tags.get(itemIndex).selected = !tags.get(itemIndex).selected;

			// Redraws only the tapped cell instead of refreshing the whole grid.
			gridViewAdapter.updateView(item, itemIndex);
			if (tags.get(itemIndex).selected) {
				tagCount++;
				selectedTags.add(tags.get(itemIndex).tagId + "");
			} else {
				tagCount--;
				// remove(Object) drops the first equal id string, which keeps the list in step
				// with the selected flag.
				selectedTags.remove(tags.get(itemIndex).tagId + "");
			}
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag(isInit ? "20381.21.1"
					: "20381.22.1");
			// type is 1 when the tap selected the tag and 0 when it deselected it.
			pvClick.setClickParams("tag="
					+ getString(InterestTagEnum.getInterestTagEnum(
							tags.get(itemIndex).tagId).getResId())
					+ "&type="
					+ (tags.get(itemIndex).selected ? 1 : 0));
			PVClickAgent.onEvent(pvClick);
		}
	}

	@Override
	public void requestDidStart(String requestTag) {

	}

	@Override
	public void requestLoading(long totalCount, long current) {

	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject ret) {
		super.requestDidSuccess(requestTag, ret);
		// A reply without errCode reads as 0 through optInt and counts as success.
		if (ret.optInt("errCode") == 0) {
			saveSuccess();
		} else {
			findViewById(R.id.btn_save).setEnabled(true);
			this.showToastMessage("保存失败");
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t,
			int statusCode, String strMsg) {
		findViewById(R.id.btn_save).setEnabled(true);
		this.showToastMessage("保存失败");
	}

	@Override
	public void requestDidCancel(String requestTag) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sets the inherited launchType field to "back" after any launched activity returns.
		launchType = "back";
	}
}
