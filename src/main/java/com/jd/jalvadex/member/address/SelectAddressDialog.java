/*
 * Shows a dialog with three linked wheels for province, city and county, all filled from RegionDB,
 * and reports the current triple to an IAddressWheelListener. Creation loads the provinces, then
 * cascades: each province change reloads the cities and resets the city wheel to its first item,
 * and each city change reloads the counties. When an AddressEntity is given, its province, city
 * and district names preselect matching items during that cascade. The listener hears every change
 * and, on dismiss, the final triple.
 */
package com.jd.jalvadex.member.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.common.RegionDB;
import com.jd.jalvadex.common.RegionInfo;
import com.jd.jalvadex.member.adapter.AddressWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SelectAddressDialog extends Dialog implements OnWheelChangedListener{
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
   
	public SelectAddressDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	public SelectAddressDialog(Context context,AddressEntity addressEntity) {
		this(context);
		this.addressEntity = addressEntity;
	}

	/**
	 * Returns the dialog for chaining. It must be called before the dialog is first shown, since
	 * creation already calls the listener through initAreas.
	 */
	public SelectAddressDialog setOnWheelChangeListener(AddressEditPageActivity.IAddressWheelListener iAddressWheelListener) {
		this.iAddressWheelListener = iAddressWheelListener;
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_wheel);

		// proList must be loaded before init, which hands it to the province wheel adapter.
		load();
		
		init();
	}

	private void init() {
		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mArea = (WheelView) findViewById(R.id.id_area);
		mProvince.setViewAdapter(new AddressWheelAdapter<RegionInfo>(getContext(), proList));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
		
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);
		
		initCities();
	}
	 /**
	  * @param code 0：省级  1：市级 2：县级
	  */
	private void getCurrentRegionItem(int code){
		// Without an address entity nothing is preselected. Otherwise the level's list is searched
		// by exact name, and the first match becomes both the wheel position and the current item;
		// no match leaves both untouched.
		if(addressEntity ==null){
			return;
		}
		if(proList!=null && code==0){
			for(int i = 0;i< proList.size();i++){
				if(addressEntity.province.equals(proList.get(i).name)){
					mCurrentProvice = proList.get(i);
					mProvince.setCurrentItem(i);
					return;
				}
			}
		}
		if (cityList!=null && code ==1) {
			System.out.println("cityList ");
			System.out.println("cityList ");
				for(int i = 0;i< cityList.size();i++){
					if(addressEntity.city.equals(cityList.get(i).name)){
						mCurrentCity = cityList.get(i);
						mCity.setCurrentItem(i);
						return;
					}
				}
		}
		if(countryList!=null && code==2){
			for(int i = 0;i< countryList.size();i++){
				if(addressEntity.district.equals(countryList.get(i).name)){
					mCurrentArea = countryList.get(i);
					mArea.setCurrentItem(i);
					return;
				}
			}
		}
	}
	
	private void load(){
		proList = RegionDB.query(getContext(),"-1");
		if(proList == null) {
			proList = new ArrayList<RegionInfo>();
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
        } else if (wheel == mCity) {
        	updateAreas();
        }else if (wheel == mArea) {
        	// Scrolling only the county wheel needs no reload; it just takes the item under the
        	// wheel and reports it.
        	mCurrentArea = countryList.get(mArea.getCurrentItem());
        	iAddressWheelListener.onWheelChange(mCurrentProvice,mCurrentCity,mCurrentArea);
        } 

	}
	
	private void initCities(){
		getCurrentRegionItem(0);
		updateCities();
	}
	
	private void updateCities() {
		 int pCurrent = mProvince.getCurrentItem();
		 mCurrentProvice = proList.get(pCurrent);
	        cityList = RegionDB.query(getContext(),proList.get(pCurrent).regionId);
	        if (cityList == null){
	        	cityList = new ArrayList<RegionInfo>();
	        }
	        mCity.setViewAdapter(new AddressWheelAdapter<RegionInfo>(getContext(), cityList));
	        // Each province change restarts the city wheel at item 0 before initAreas may move it
	        // to the address's city.
	        mCity.setCurrentItem(0);
	        initAreas();
	}

	private void initAreas() {
		// Order matters here. The city preselection must happen before updateAreas reads the city
		// wheel, and the county preselection only after updateAreas has built countryList.
		getCurrentRegionItem(1);
		updateAreas();
		getCurrentRegionItem(2);
		iAddressWheelListener.onWheelChange(mCurrentProvice,mCurrentCity,mCurrentArea);
	}
	
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
        mCurrentCity = cityList.get(pCurrent);
        countryList = RegionDB.query(getContext(),cityList.get(pCurrent).regionId);
        if (countryList == null) {
        	countryList = new ArrayList<RegionInfo>();
        }
        if (countryList.isEmpty()) { // no county: one "不限" entry, as in WheelRelaLayout
        	RegionInfo regionInfo = new RegionInfo();
        	regionInfo.name = "不限";
        	countryList.add(regionInfo);
        }
        mArea.setViewAdapter(new AddressWheelAdapter<RegionInfo>(getContext(), countryList));
        mArea.setCurrentItem(0);
        // Resetting to item 0 makes the first county the default, and the empty-list placeholder
        // above guarantees that item exists.
        mCurrentArea = countryList.get(mArea.getCurrentItem());
        iAddressWheelListener.onWheelChange(mCurrentProvice,mCurrentCity,mCurrentArea);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Reports after the window is dismissed, with whatever triple was last selected.
		iAddressWheelListener.onDismiss(mCurrentProvice,mCurrentCity,mCurrentArea);
	}

}
