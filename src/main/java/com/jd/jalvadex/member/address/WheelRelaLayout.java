/*
 * Embeds the same three-wheel province, city and county picker in a RelativeLayout, filling the
 * wheels from RegionDB and reporting each change to an IAddressWheelListener. Everything is built
 * in the constructor: the layout is inflated, the provinces are loaded, and the cascade of city
 * and county reloads runs, with optional preselection from an AddressEntity. The touch overrides
 * report every event as consumed.
 */
package com.jd.jalvadex.member.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.RegionDB;
import com.jd.jalvadex.common.RegionInfo;
import com.jd.jalvadex.member.adapter.AddressWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class WheelRelaLayout extends RelativeLayout implements
		OnWheelChangedListener {

	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	private AddressEntity addressEntity;
	private AddressEditPageActivity.IAddressWheelListener iAddressWheelListener;

	private List<RegionInfo> proList;
	private List<RegionInfo> cityList;
	private List<RegionInfo> countryList;

	private RegionInfo mCurrentProvice;
	private RegionInfo mCurrentCity;
	private RegionInfo mCurrentArea;

	/**
	 * Only later preselection passes use this entity. The constructor has already made its initial
	 * pick, so a new entity takes effect on the next province change.
	 */
	public void setAddressEntity(AddressEntity addressEntity) {
		this.addressEntity = addressEntity;
	}

	public WheelRelaLayout(Context context, AddressEntity addressEntity,
			AddressEditPageActivity.IAddressWheelListener iAddressWheelListener) {
		super(context);
		this.addressEntity = addressEntity;
		// The listener is stored before initView because the construction cascade already calls
		// onWheelChange, so it must be non-null here.
		this.iAddressWheelListener = iAddressWheelListener;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_address_wheel, null);
		addView(view);
		load();
		init();
	}

	private void init() {
		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mArea = (WheelView) findViewById(R.id.id_area);
		mProvince.setViewAdapter(new AddressWheelAdapter<RegionInfo>(
				getContext(), proList));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);

		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);

		initCities();
	}

	/**
	 * @param code
	 *            0：省级 1：市级 2：县级
	 */
	private void getCurrentRegionItem(int code) {
		if (addressEntity == null) {
			return;
		}
		if (proList != null && code == 0) {
			for (int i = 0; i < proList.size(); i++) {
				if (addressEntity.province.equals(proList.get(i).name)) {
					mCurrentProvice = proList.get(i);
					mProvince.setCurrentItem(i);
					return;
				}
			}
		}
		if (cityList != null && code == 1) {
			System.out.println("cityList ");
			System.out.println("cityList ");
			for (int i = 0; i < cityList.size(); i++) {
				if (addressEntity.city.equals(cityList.get(i).name)) {
					mCurrentCity = cityList.get(i);
					mCity.setCurrentItem(i);
					return;
				}
			}
		}
		if (countryList != null && code == 2) {
			for (int i = 0; i < countryList.size(); i++) {
				if (addressEntity.district.equals(countryList.get(i).name)) {
					mCurrentArea = countryList.get(i);
					mArea.setCurrentItem(i);
					return;
				}
			}
		}
	}

	private void load() {
		proList = RegionDB.query(getContext(), "-1");
		if (proList == null) {
			proList = new ArrayList<RegionInfo>();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
			mCurrentArea = countryList.get(mArea.getCurrentItem());
			iAddressWheelListener.onWheelChange(mCurrentProvice, mCurrentCity,
					mCurrentArea);
		}

	}

	private void initCities() {
		getCurrentRegionItem(0);
		updateCities();
	}

	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProvice = proList.get(pCurrent);
		cityList = RegionDB.query(getContext(), proList.get(pCurrent).regionId);
		if (cityList == null) {
			cityList = new ArrayList<RegionInfo>();
		}
		mCity.setViewAdapter(new AddressWheelAdapter<RegionInfo>(getContext(),
				cityList));
		mCity.setCurrentItem(0);
		initAreas();
	}

	private void initAreas() {
		getCurrentRegionItem(1);
		updateAreas();
		getCurrentRegionItem(2);
		iAddressWheelListener.onWheelChange(mCurrentProvice, mCurrentCity,
				mCurrentArea);
	}

	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
		mCurrentCity = cityList.get(pCurrent);
		countryList = RegionDB.query(getContext(),
				cityList.get(pCurrent).regionId);
		if (countryList == null) {
			countryList = new ArrayList<RegionInfo>();
		}
		RegionInfo regionInfo = new RegionInfo();
		regionInfo.name = "不限";
		// The placeholder is always appended after the real counties, so item 0 stays the first
		// real county when one exists. For example, a city with three counties shows four items.
		countryList.add(countryList.size(), regionInfo);
		
		mArea.setViewAdapter(new AddressWheelAdapter<RegionInfo>(getContext(),
				countryList));
		mArea.setCurrentItem(0);
		mCurrentArea = countryList.get(mArea.getCurrentItem());
		iAddressWheelListener.onWheelChange(mCurrentProvice, mCurrentCity,
				mCurrentArea);
	}

	private float startX, startY;

	// Defers to the default interception only for gestures that are more vertical than horizontal.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// b marks events that may go to the default interception. While it stays false, the event
		// is never intercepted and goes to the child wheels.
		Boolean b = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			b = true;
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move from (100,100) to (130,110) gives |30| < |10|, which is false, so b stays
			// false and the horizontal drag is left to the children. A move to (105,140) gives 5 <
			// 40 and consults the default.
			if (Math.abs(event.getX() - startX) < Math.abs(event.getY()
					- startY)) {
				b = true;
				System.out.println("777777777777777");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - startX) < Math.abs(event.getY()
					- startY)) {
				b = true;
				System.out.println("88888888888888888888");
			}
			break;
		}
		return b ? super.onInterceptTouchEvent(event) : b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Every action goes to the default handler and is then reported as consumed, so this view
		// keeps receiving the rest of any gesture that reaches it.
		default:
			super.onTouchEvent(event);
			return true;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true, whatever the children did, tells the parent that this view consumed
		// every event.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * Not called from this class. The owner must call it to deliver the final triple, which is
	 * whatever the wheels last reported.
	 */
	public void onDismiss() {
		iAddressWheelListener.onDismiss(mCurrentProvice, mCurrentCity,
				mCurrentArea);
	}

}
