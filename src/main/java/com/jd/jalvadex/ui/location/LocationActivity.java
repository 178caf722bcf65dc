/*
 * Screen that lists place choices and returns the one tapped. Row 0 is "不显示位置" with a null place,
 * and one row is added when the location client reports a GPS or network fix. The places list and
 * the adapter are filled in step, so a tapped position is also an index into places, and the
 * result goes back as a PoiInfo in the "data" extra with RESULT_OK.
 */
package com.jd.jalvadex.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.location.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place of a post: no place, or where the device is. The choice comes back as the "data"
 * extra (a PoiInfo, or null for no place).
 */
public class LocationActivity extends BaseActivity {
	ListView listView;
	/**
	 * Kept in step with the adapter rows: index 0 is null, and each later entry matches the row at
	 * the same position.
	 */
	List<PoiInfo> places = new ArrayList<PoiInfo>();
	ArrayAdapter<String> adapter;
	String current;
	LocationHelper helper;

	public static void start(Activity activity, int requestCode, String name) {
		Intent intent = new Intent(activity, LocationActivity.class);
		intent.putExtra("name", name);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		getTitleBar().setTitle("所在位置");
		// The name passed by start, used to mark the matching place with a check.
		current = getIntent().getStringExtra("name");

		listView = (ListView) findViewById(R.id.location_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// The null entry and the label are added together, so position 0 returns a null place.
		places.add(null);
		adapter.add("不显示位置");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Relies on places and the adapter having the same order; adding to one without
				// the other would return the wrong place.
				intent.putExtra("data", places.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		helper = new LocationHelper(this);
		helper.setLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Any other location type is ignored and the client keeps running, so it waits for
				// a later usable fix.
				if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {
					return;
				}
				// The client stops at the first usable fix, so normally only one place row is
				// added.
				helper.getLocationClient().stop();
				PoiInfo poi = new PoiInfo();
				poi.name = location.getAddrStr();
				poi.address = location.getAddrStr();
				poi.lat = location.getLatitude();
				poi.lng = location.getLongitude();
				places.add(poi);
				// A null address shows an empty row, but the stored place keeps its null name. A
				// name equal to the passed-in name gets " ✓" appended; for example, "A" with
				// current "A" shows "A ✓".
				adapter.add(poi.name == null ? "" : poi.name.equals(current) ? poi.name + " ✓" : poi.name);
			}
		});
		helper.getLocationClient().start();
	}

	@Override
	protected void onDestroy() {
		// Stops updates when the screen closes, so the listener gets no more fixes once the
		// activity is gone.
		helper.getLocationClient().stop();
		super.onDestroy();
	}
}
