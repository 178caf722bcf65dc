/*
 * Lets the user drill down a three-level region list (province, city, county) in one ListView,
 * saving each pick into the private "area_info_group" preferences and finishing once a final level
 * is reached. Which of proList, cityList and countryList are non-null decides how a tap is
 * handled. A nonzero "from" extra puts a "不限" placeholder at the top of the first two levels, and
 * picking it ends the flow early.
 */
package com.jd.jalvadex.member.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.RegionDB;
import com.jd.jalvadex.common.RegionInfo;
import com.jd.jalvadex.member.adapter.SelectAddressAdapter;

import java.util.List;

public class SelectAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView areaListView;
	private List<RegionInfo> proList;
	private List<RegionInfo> cityList;
	private List<RegionInfo> countryList;
	/**
	 * Intent extra "from": 0 means the full three-level walk, and any other value lets the walk
	 * stop at province or city level.
	 */
	private int from = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address_layout);
		from = getIntent().getIntExtra("from", 0);
		initUI();
		addListeners();
		load();
	}

	private void initUI() {
		areaListView = (ListView)findViewById(R.id.select_address_list);
	}
	
	private void addListeners() {
		areaListView.setOnItemClickListener(this);
	}
	
	private void load() {
		proList = RegionDB.query(this, "-1");
		if (from != 0) {
			RegionInfo r = new RegionInfo();
			r.name = "不限";
			proList.add(0, r);
		}
		areaListView.setAdapter(new SelectAddressAdapter(this, proList));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		SharedPreferences areaInfo = getSharedPreferences("area_info_group", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = areaInfo.edit();
		// The blocks run from deepest level to shallowest, so a list that a later block creates in
		// this tap is not handled until the next tap. For example, a province tap fills cityList
		// only in the last block, after the city block has already been skipped.
		if (proList != null && cityList != null && countryList != null) {
			editor.putString("country_info_id", countryList.get(arg2).regionId);
			editor.putString("country_info_name", countryList.get(arg2).name);
			editor.commit();
			setResult(1002);
			finish();
		}
		
		if (cityList != null && countryList == null) {
			editor.putString("city_info_id", cityList.get(arg2).regionId);
			editor.putString("city_info_name", cityList.get(arg2).name);
			editor.commit();
			if (from != 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				// With from == 0, a city pick loads its counties. A null result stores empty
				// county values and finishes without setting a result code.
				countryList = RegionDB.query(this, cityList.get(arg2).regionId);
				if (countryList == null) {
					editor.putString("country_info_id", "");
					editor.putString("country_info_name", "");
					editor.commit();
					finish();
				} else {
					areaListView.setAdapter(new SelectAddressAdapter(this, countryList));
				}
			}
		}

		if (proList != null && cityList == null) {
			editor.putString("pro_info_id", proList.get(arg2).regionId);
			editor.putString("pro_info_name", proList.get(arg2).name);
			editor.commit();
			// Index 0 is the placeholder only when from != 0, so this ends the pick at province
			// level with only the province keys stored.
			if (from != 0 && arg2 == 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				cityList = RegionDB.query(this, proList.get(arg2).regionId);
				if (from != 0) {
					RegionInfo r = new RegionInfo();
					r.name = "不限";
					cityList.add(0, r);
				}
				areaListView.setAdapter(new SelectAddressAdapter(this, cityList));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		SharedPreferences areaInfo = getSharedPreferences("area_info_group", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = areaInfo.edit();
	    // Clearing every key means a cancelled walk leaves no partial province or city in the
	    // preferences.
	    editor.clear();
	    editor.commit();
		super.onBackPressed();
	}
}
