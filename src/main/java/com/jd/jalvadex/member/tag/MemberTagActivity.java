/*
 * Shows a member's interest tags as animated labels in up to ten fixed text slots. The tag ids
 * arrive as an int array extra. load() chooses between a placeholder bar and the tag bar,
 * rondomView() decides which slots to use, and each used slot gets its label and a scale-in
 * animation. Editing opens ChooseTagActivity with the current ids, and the ids that come back
 * replace tagIds before load() runs again.
 */
package com.jd.jalvadex.member.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.interest.ChooseTagActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemberTagActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * visiView holds the slots to fill, in fill order. tag1 is first whenever there is at least
	 * one id.
	 */
	private TextView tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10;
	private List<TextView> visiView;
	private int[] tagIds;
	private TextView editTxt;
	private LinearLayout defaultBar;
	private RelativeLayout tagBar;
	/**
	 * These lists hold the slot ids still free for random picks. rondomView removes each id it
	 * picks, so load() refills both lists before every pass.
	 */
	private List<Integer> threeSixIds;
	private List<Integer> sixTenIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tag_random_layout);
		// The views must be looked up before load(), which sets their visibility and text.
		initUI();
		addListeners();
		tagIds = getIntent().getIntArrayExtra("MemberTag");
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh page-view record is sent each time the screen comes to the front. After any
		// onActivityResult, launchType is "back", so that record reports the return.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/userTag.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);

	}

	private void initUI() {
		tag1 = (TextView) findViewById(R.id.random_tag1);
		tag2 = (TextView) findViewById(R.id.random_tag2);
		tag3 = (TextView) findViewById(R.id.random_tag3);
		tag4 = (TextView) findViewById(R.id.random_tag4);
		tag5 = (TextView) findViewById(R.id.random_tag5);
		tag6 = (TextView) findViewById(R.id.random_tag6);
		tag7 = (TextView) findViewById(R.id.random_tag7);
		tag8 = (TextView) findViewById(R.id.random_tag8);
		tag9 = (TextView) findViewById(R.id.random_tag9);
		tag10 = (TextView) findViewById(R.id.random_tag10);
		editTxt = (TextView) findViewById(R.id.tag_edit_txt);
		defaultBar = (LinearLayout) findViewById(R.id.default_bar);
		tagBar = (RelativeLayout) findViewById(R.id.tag_bar);
	}

	private void addListeners() {
		editTxt.setOnClickListener(this);
		findViewById(R.id.tag_back_img).setOnClickListener(this);
	}

	private void load() {
		if (tagIds == null || tagIds.length == 0) {
			defaultBar.setVisibility(View.VISIBLE);
			tagBar.setVisibility(View.GONE);
		} else {
			defaultBar.setVisibility(View.GONE);
			tagBar.setVisibility(View.VISIBLE);
			if (visiView == null) {
				visiView = new ArrayList<TextView>();
			}
			visiView.clear();
			
			if(threeSixIds == null){
				threeSixIds = new ArrayList<Integer>();
			}
			threeSixIds.clear();
			
			threeSixIds.add(R.id.random_tag4);
			threeSixIds.add(R.id.random_tag5);
			threeSixIds.add(R.id.random_tag6);
			
			if(sixTenIds == null){
				sixTenIds = new ArrayList<Integer>();
			}
			sixTenIds.clear();
			
			sixTenIds.add(R.id.random_tag7);
			sixTenIds.add(R.id.random_tag8);
			sixTenIds.add(R.id.random_tag9);
			sixTenIds.add(R.id.random_tag10);
			
			// All ten slots are hidden first so that slots used in an earlier pass don't keep old
			// text on screen. INVISIBLE keeps their layout space, so the slot positions stay
			// fixed.
			setGone();
			rondomView();

			// Fills as many slots as the smaller of tagIds.length and visiView.size(). With 12
			// ids, only ten labels are shown. Each id is mapped to its enum constant to get the
			// label resource.
			for (int i = 0; i < tagIds.length && i < visiView.size(); i++) {
				TextView view = visiView.get(i);
				view.setVisibility(View.VISIBLE);
				view.setText(getString(InterestTagEnum.getInterestTagEnum(
						tagIds[i]).getResId()));
				startScaleAnmi(view);
			}
		}

	}

	/**
	 * Grows the view from zero to full size around its centre over 800 ms, overshooting slightly
	 * before it settles. When the animation ends, the listener detaches it.
	 */
	private void startScaleAnmi(final View view) {
		ScaleAnimation animation = new ScaleAnimation(0F, 1F, 0F, 1F,Animation.RELATIVE_TO_SELF, 0.5F, 
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(800L);
		animation.setFillAfter(true);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setAnimation(null);

			}
		});
		view.startAnimation(animation);

	}

	private void setGone() {
		tag1.setVisibility(View.INVISIBLE);
		tag2.setVisibility(View.INVISIBLE);
		tag3.setVisibility(View.INVISIBLE);
		tag4.setVisibility(View.INVISIBLE);
		tag5.setVisibility(View.INVISIBLE);
		tag6.setVisibility(View.INVISIBLE);
		tag7.setVisibility(View.INVISIBLE);
		tag8.setVisibility(View.INVISIBLE);
		tag9.setVisibility(View.INVISIBLE);
		tag10.setVisibility(View.INVISIBLE);
	}

	/**
	 * Picks the slots for the tags based on how many ids there are. Exactly 3 or 6 ids use fixed
	 * slots. For 4 or 5 ids, distinct random slots from tag4 to tag6 are added after tag1 to tag3.
	 * For 7 to 9 ids, distinct random slots from tag7 to tag10 are added after the first six. Any
	 * other count, including 1, 2 or 10 and more, lists all ten slots.
	 */
	private void rondomView() {
		visiView.clear();
		Random random = new Random();
		if (tagIds.length == 3) {
			visiView.add(tag1);
			visiView.add(tag2);
			visiView.add(tag3);
		} else if (tagIds.length > 3 && tagIds.length < 6) {
			visiView.add(tag1);
			visiView.add(tag2);
			visiView.add(tag3);
			// Example: 5 ids give two rounds. If the first round picks index 1 (tag5), that id is
			// removed, so the second round chooses between tag4 and tag6 and no slot is picked
			// twice.
			for (int i = 0; i < tagIds.length - 3; i++) {
				int index = random.nextInt(threeSixIds.size());
				int id = threeSixIds.get(index);
				switch (id) {
				case R.id.random_tag4:
					visiView.add(tag4);
					break;
				case R.id.random_tag5:
					visiView.add(tag5);
					break;
				case R.id.random_tag6:
					visiView.add(tag6);
					break;
				}
			
				threeSixIds.remove(index);
			}

		} else if (tagIds.length == 6) {
			visiView.add(tag1);
			visiView.add(tag2);
			visiView.add(tag3);
			visiView.add(tag4);
			visiView.add(tag5);
			visiView.add(tag6);
		} else if(tagIds.length > 6 && tagIds.length < 10){
			visiView.add(tag1);
			visiView.add(tag2);
			visiView.add(tag3);
			visiView.add(tag4);
			visiView.add(tag5);
			visiView.add(tag6);
			for (int i = 0; i < tagIds.length - 6; i++) {
				int index = random.nextInt(sixTenIds.size());
				int id = sixTenIds.get(index);
				switch (id) {
				case R.id.random_tag9:
					visiView.add(tag9);
					break;
				case R.id.random_tag7:
					visiView.add(tag7);
					break;
				case R.id.random_tag8:
					visiView.add(tag8);
					break;
				case R.id.random_tag10:
					visiView.add(tag10);
					break;
				}
				sixTenIds.remove(index);
			}
		}else{
			visiView.add(tag1);
			visiView.add(tag2);
			visiView.add(tag3);
			visiView.add(tag4);
			visiView.add(tag5);
			visiView.add(tag6);
			visiView.add(tag7);
			visiView.add(tag8);
			visiView.add(tag9);
			visiView.add(tag10);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_back_img:
			onBackPressed();
			break;
		case R.id.tag_edit_txt:
			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.32.1");
			PVClickAgent.onPageLoad(pvClick);
			Intent intent = new Intent(this, ChooseTagActivity.class);
			intent.putExtra("FROM", "MemberTagActivity");
			// The ids are passed as strings under "selectedTags", the same key and format that
			// onActivityResult reads back after request 1003.
			ArrayList<String> selectedTags = new ArrayList<String>();
			if (tagIds != null && tagIds.length != 0) {
				for (int i = 0; i < tagIds.length; i++) {
					selectedTags.add(String.valueOf(tagIds[i]));
				}
			}
			intent.putExtra("selectedTags", selectedTags);
			startActivityForResult(intent, 1003);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any returned list replaces the current tags.
		if (requestCode == 1003 && data != null) {
			List<String> selectedTags = data
					.getStringArrayListExtra("selectedTags");
			if (selectedTags != null) {
				tagIds = new int[selectedTags.size()];
				for (int i = 0; i < selectedTags.size(); i++) {
					// Integer.parseInt throws NumberFormatException for any entry that is not a
					// decimal integer. An empty list gives an empty tagIds, which load() shows as
					// the placeholder bar.
					tagIds[i] = Integer.parseInt(selectedTags.get(i));
				}
				load();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		launchType = "back";
	}
}
