/*
 * Lists the groups passed in the intent, with the newest first, and returns the chosen one to the
 * caller as an index into that same list. It then closes with a slide that is the reverse of the
 * one it opened with.
 */
package com.jd.jalvadex.home.level2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.home.entity.GimcrackGroup;
import com.jd.jalvadex.home.level2.adapter.GimcrackListAdapter;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GimcrackListActivity extends BaseActivity {

	private List<GimcrackGroup> gimcrackGroups;

	@ViewInject(id = R.id.gimcrack_listview, itemClick = "itemClickListener")
	private ListView gimcrack_listview;

	private GimcrackListAdapter gimcrackListAdapter;

	// Direction the list slides in from
	private String direction = "RIGHT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gimcrack_list);
		// The caller sends LEFT or RIGHT; a missing extra falls back to RIGHT.
		direction = getIntent().getStringExtra("direction");
		if (direction == null) {
			direction = "RIGHT";// defaultly right
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.shop.example/oldplaygoods.htm");
		pvClick.setPageParams("launchType=" + launchType + "&inURL=");
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initView() {
		// The list is the one sent under "gimcrackGroups"; row order depends on
		// GimcrackListAdapter.
		gimcrackGroups = (ArrayList<GimcrackGroup>) getIntent().getSerializableExtra("gimcrackGroups");
		gimcrackListAdapter = new GimcrackListAdapter(this, gimcrackGroups);
		gimcrack_listview.setAdapter(gimcrackListAdapter);
	}

	public void itemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
		Intent i = new Intent();
		// Row positions are reversed against the group list. With 5 groups, tapping row 0 returns
		// 4, which is the last group.
		i.putExtra("position", gimcrackGroups.size() - position - 1);
		setResult(RESULT_OK, i);
		onBackPressedOrignal();
		// The exit slide is the reverse of the entry slide, so the list leaves toward the side it
		// came from.
		if ("LEFT".equals(direction)) {
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if ("RIGHT".equals(direction)) {
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPtag("20381.50.1");
		// Reads the same reversed index as the result, so the tracked goodsDate belongs to the
		// group that was returned.
		pvClick.setClickParams("dataID=" + gimcrackGroups.get(gimcrackGroups.size() - position - 1).goodsDate);
		PVClickAgent.onEvent(pvClick);
	}

}
