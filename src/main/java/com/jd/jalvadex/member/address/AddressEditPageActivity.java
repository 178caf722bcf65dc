/*
 * Screen for creating a new delivery address or editing an existing one, then sending it to the
 * add or update endpoint. onCreate fills the views, wires listeners and loads any AddressEntity
 * extra; a present entity switches the screen into edit mode. The region wheel, the loaded entity
 * and addParams share region ids through the "area_info_group" preferences, so the wheel's choice
 * reaches the save request. Save validates the fields in order and sends one request;
 * requestDidSuccess reports the result, passes an edited entity back and may forward to order
 * confirmation.
 */
package com.jd.jalvadex.member.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.RegionDB;
import com.jd.jalvadex.common.RegionInfo;
import com.jd.jalvadex.order.ConfirmOrderForBuyNowActivity;
import com.jd.jalvadex.order.ConfirmOrderForShoppingCartActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于处理地址编辑的界面
 */
public class AddressEditPageActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private EditText nameTxt;
	private EditText phoneTxt;
	private TextView areaTxt;
	private EditText codeTxt;
	private EditText infoTxt;
	private TextView setDefaultTxt;
	private TextView saveTxt;
	/**
	 * Set only in load and read at save time, so an entity created later by the wheel does not
	 * turn a new address into an update.
	 */
	private boolean isNewAddress; // 是否是新地址。true新建地址 false修改地址
	private AddressEntity addressEntity;
	/**
	 * Reused across saves; addParams and the save methods overwrite the same keys on each call.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private TextView tv1, tv2, tv3, tv4, tv5;
	private RelativeLayout bottomRelaLayout;
	private InputMethodManager manager;
	private Intent intentFrom;
	// 从之前传过来的界面标志
	private String from = null;
	// 是否是购买马上买过来
	private boolean isBuyNow = false;
	// 购买马上买的商品的标记
	private int buyNowFlag = 0;

	/**
	 * initUI must run before addListeners and load because both use the view fields it assigns;
	 * load also sets manager, which onTouchEvent needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		initUI();
		addListeners();
		load();

		// The incoming intent is kept because a successful add may reuse it, with its extras, to
		// open the confirmation screen.
		intentFrom = getIntent();
		if (intentFrom != null) {
			from = intentFrom.getStringExtra("from");
			isBuyNow = intentFrom.getBooleanExtra("buyNow", false);
			buyNowFlag = intentFrom.getIntExtra("flag", 0);

			// Any "from" value means the user was sent here from a purchase flow without an
			// address, so they are prompted to fill one in.
			if (from != null) {
				showToastMessage("请先填写收货地址");
			}
		}
	}

	private void initTitle() {
		if (isNewAddress) {
			((TextView) findViewById(R.id.address_title))
					.setText(getString(R.string.address_add_address));
		} else {
			((TextView) findViewById(R.id.address_title))
					.setText(getString(R.string.address_modify_address));
		}
	}

	@Override
	protected void onResume() {
		// PVClicker
		super.onResume();

		// A fresh page-view record is built on every resume, so each return to this screen is
		// logged as its own page load.
		pvClick = null;
		pvClick = new PVClick();
		pvClick.setPageURL("app.jalvadex.com/addAddress.htm");
		pvClick.setPageParams("launchType=" + launchType);
		PVClickAgent.onPageLoad(pvClick);
	}

	private void initUI() {
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv5 = (TextView) findViewById(R.id.textView5);
		nameTxt = (EditText) findViewById(R.id.add_address_name_txt);
		phoneTxt = (EditText) findViewById(R.id.add_address_phone_txt);
		areaTxt = (TextView) findViewById(R.id.add_address_area_txt);
		codeTxt = (EditText) findViewById(R.id.add_address_code_txt);
		infoTxt = (EditText) findViewById(R.id.add_address_info_txt);
		setDefaultTxt = (TextView) findViewById(R.id.address_set_default);
		saveTxt = (TextView) findViewById(R.id.address_save);
		saveTxt.setText(getString(R.string.address_save));
		// Only the save button is shown in the title bar; the bottom bar is hidden.
		findViewById(R.id.address_bottom).setVisibility(View.GONE);
		bottomRelaLayout = (RelativeLayout) findViewById(R.id.bottomRelaLayout);

		UiEnable();

	}

	/**
	 * 弹出选择控件
	 */
	private void showWheel() {
		// The wheel container slides in, then initWheelView attaches a newly built wheel to it.
		bottomRelaLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.actionsheet_dialog_in));
		bottomRelaLayout.setVisibility(View.VISIBLE);
		initWheelView();
	}

	WheelRelaLayout wheelRelaLayout;

	/**
	 * Hides the five label views for every address.
	 */
	private void UiEnable() {
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		tv5.setVisibility(View.GONE);
	}

	private void addListeners() {
		setDefaultTxt.setOnClickListener(this);
		saveTxt.setOnClickListener(this);
		findViewById(R.id.add_address_area_txt).setOnClickListener(this);
		findViewById(R.id.add_address_area_txt).setOnFocusChangeListener(
				new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Shows the wheel only when none exists and dismisses only when one does,
						// so repeated focus events create no second wheel.
						if (hasFocus) {
							if (wheelRelaLayout == null)
								showWheel();
						} else {
							if (wheelRelaLayout != null)
								dismissWheel();
						}
					}
				});
		nameTxt.setOnFocusChangeListener(this);
		phoneTxt.setOnFocusChangeListener(this);
		codeTxt.setOnFocusChangeListener(this);
		infoTxt.setOnFocusChangeListener(this);

		// This replaces the activity as the phone field's focus listener; on focus, a masked
		// number such as "138****5678" is cleared so the user types a full number.
		phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					phoneTxt.setText(phoneTxt.getText().toString()
							.contains("*") ? "" : phoneTxt.getText().toString());
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * 消失选择控件
	 */
	private void dismissWheel() {
		wheelRelaLayout.startAnimation(AnimationUtils.loadAnimation(
				AddressEditPageActivity.this,
				com.jd.jalvadex.R.anim.actionsheet_dialog_out));
		wheelRelaLayout.onDismiss();
		wheelRelaLayout.setVisibility(View.GONE);
		wheelRelaLayout = null;
	}

	private void load() {
		addressEntity = (AddressEntity) getIntent().getSerializableExtra(
				"AddressEntity");
		if (addressEntity != null) {
			isNewAddress = false;
			codeTxt.setText(addressEntity.postcode);
			nameTxt.setText(addressEntity.name);
			phoneTxt.setText(addressEntity.mobile);
			areaTxt.setText(addressEntity.province + addressEntity.city
					+ addressEntity.district);
			// The stored address starts with province, city and district, so only the detail part
			// is kept. Example: with "A", "B" and "C", "ABCRoad 1" gives "Road 1". Only the prefix
			// length is used, not its content.
			String address = addressEntity.address.substring((addressEntity.province + addressEntity.city + addressEntity.district).length(), addressEntity.address.length());
			infoTxt.setText(address);
			// Seeds the shared region ids from the entity so that an edit saved without opening
			// the wheel still sends its region.
			addAddressInSp(addressEntity);
		} else {
			isNewAddress = true;
		}
		initTitle();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void addAddressInSp(AddressEntity addressEntity) {
		SharedPreferences sp = getSharedPreferences("area_info_group",
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("country_info_id", addressEntity.regionId + "");
		// Province and city ids are looked up by name in RegionDB, while the district id comes
		// straight from the entity's regionId.
		String pvid = RegionDB.queryProOrCityId(AddressEditPageActivity.this,
						addressEntity.province, RegionDB.QueryRegionType.pro);
		if (pvid == null) // 查不到省份id时保存空串
			pvid = "";
		editor.putString("pro_info_id", pvid);
		String ctid = RegionDB.queryProOrCityId(AddressEditPageActivity.this,
						addressEntity.city, RegionDB.QueryRegionType.city);
		if (ctid == null) // 查不到城市id时保存空串
			ctid = "";
		editor.putString("city_info_id", ctid);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: name, area, phone, postcode, detail. The first failure shows its
		// message and returns, so no request is sent.
		case R.id.address_save: // 保存地址
			if (nameTxt.getText().toString() == null
					|| nameTxt.getText().toString().equals("")) {
				Toast.makeText(AddressEditPageActivity.this, "请填写收货人姓名",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (areaTxt.getText().toString() == null
					|| areaTxt.getText().toString().equals("")) {
				Toast.makeText(AddressEditPageActivity.this, "请选择收货人所在地区",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AddressEditActivity.isMobilePhone(phoneTxt.getText()
					.toString())) {
				Toast.makeText(AddressEditPageActivity.this, "请输入正确的手机号码格式",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AddressEditActivity.isNumber(codeTxt.getText().toString())) {
				Toast.makeText(AddressEditPageActivity.this, "请输入正确的邮编格式",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (infoTxt.getText().toString() == null
					|| infoTxt.getText().toString().equals("")) {
				Toast.makeText(AddressEditPageActivity.this, "请填写详细地址",
						Toast.LENGTH_SHORT).show();
				return;
			}

			pvClick = null;
			pvClick = new PVClick();
			pvClick.setPtag("20381.34.1");
			PVClickAgent.onEvent(pvClick);

			// Closing an open wheel first also saves its current region ids to preferences.
			if (wheelRelaLayout != null) {
				dismissWheel();
			}
			// Only the mode chosen in load decides between the add and update requests.
			if (isNewAddress) {
				addAddress();
			} else {
				updateAddress();
			}
			break;

		case R.id.add_address_area_bar:
			showWheel();
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the ids and names picked on the wheel to the same keys that addAddressInSp seeds and
	 * addParams reads.
	 */
	private void saveAddressInfo(RegionInfo sCurrentProvice,
			RegionInfo sCurrentCity, RegionInfo sCurrentCountry) {
		SharedPreferences sp = getSharedPreferences("area_info_group",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pro_info_id", sCurrentProvice.regionId);
		editor.putString("pro_info_name", sCurrentProvice.name);

		editor.putString("city_info_id", sCurrentCity.regionId);
		editor.putString("city_info_name", sCurrentCity.name);

		editor.putString("country_info_id", sCurrentCountry.regionId);
		editor.putString("country_info_name", sCurrentCountry.name);

		editor.commit();
	}

	/**
	 * Fills the same region and field parameters as addAddress, plus the address id and phone.
	 * Name and detail text are URL-encoded as UTF-8.
	 */
	private void updateAddress() {
		addParams();
		params.put("postcode", codeTxt.getText().toString());
		params.put("phone", phoneTxt.getText().toString());
		params.put("addrId", String.valueOf(addressEntity.addressId));
		try {
			params.put("name",
					URLEncoder.encode(nameTxt.getText().toString(), "utf-8"));
			params.put("address",
					URLEncoder.encode(infoTxt.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("mobile", phoneTxt.getText().toString());
		// The local entity is updated before the reply arrives, so it can be returned as the
		// result after success. Its address is area plus detail, the prefix layout that load
		// strips.
		addressEntity.postcode = codeTxt.getText().toString();
		addressEntity.name = nameTxt.getText().toString();
		addressEntity.mobile = hidePhoneNumber(phoneTxt.getText().toString());
		addressEntity.address = areaTxt.getText().toString()
				+ infoTxt.getText().toString();
		JalvaDexRequest.get(mContext, this, "updateAddress",
				"https://app.jalvadex.com/api/recvaddr/update.xhtml", params, this);
	}

	private void addParams() {
		SharedPreferences sp = getSharedPreferences("area_info_group",
				Activity.MODE_PRIVATE);
		params.put("pvid", sp.getString("pro_info_id", ""));
		params.put("ctid", sp.getString("city_info_id", ""));
		params.put("regionId", sp.getString("country_info_id", ""));
	}

	/**
	 * Masks the fourth through seventh characters: "13812345678" becomes "138****5678". A number
	 * shorter than three characters makes replace throw. One of three to seven characters is cut
	 * off after the third character and ends with the mask.
	 */
	public static String hidePhoneNumber(String phone) {
		StringBuffer sb = new StringBuffer(phone.length());
		sb.append(phone);
		sb.replace(3, 7, "****");
		return sb.toString();
	}

	private void addAddress() {
		addParams();
		params.put("postcode", codeTxt.getText().toString());
		try {
			params.put("name",
					URLEncoder.encode(nameTxt.getText().toString(), "utf-8"));
			params.put("address",
					URLEncoder.encode(infoTxt.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("mobile", phoneTxt.getText().toString());
		JalvaDexRequest.get(mContext, this, "addAddress",
				"https://app.jalvadex.com/api/recvaddr/add.xhtml", params, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch that reaches the activity itself hides the keyboard for whichever view holds
		// focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// Stays true only when errCode is "0". Any other value shows the failure message and keeps
		// the screen open.
		boolean temp = true;
		if (requestTag.equals("addAddress")) {
			if ("0".equals(response.optString("errCode"))) {
				temp = true;
				Toast.makeText(AddressEditPageActivity.this, "地址添加成功",
						Toast.LENGTH_SHORT).show();

				// After an add, the flow goes on to the shopping-cart confirmation when from is
				// "ShoppingCart". It goes to buy-now confirmation only when from is "ProductInfo"
				// and buyNow is set.
				if ((isBuyNow && from != null && from.equals("ProductInfo"))
						|| (from != null && from.equals("ShoppingCart"))) {

					// 跳转到购买下一步界面
					if (from.equals("ShoppingCart"))
						intentFrom.setClass(this,
								ConfirmOrderForShoppingCartActivity.class);
					else
						intentFrom.setClass(this,
								ConfirmOrderForBuyNowActivity.class);
					startActivity(intentFrom);
				}
			} else {
				temp = false;
				Toast.makeText(AddressEditPageActivity.this, "地址添加失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if ("0".equals(response.optString("errCode"))) {
				temp = true;
				Toast.makeText(AddressEditPageActivity.this, "地址修改成功",
						Toast.LENGTH_SHORT).show();
			} else {
				temp = false;
				Toast.makeText(AddressEditPageActivity.this, "地址修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful edit returns result code 1000 with the updated entity; a successful
		// add closes without setting a result.
		if (temp && !isNewAddress) {
			Intent intent = new Intent();
			intent.putExtra("AddressEntity", addressEntity);
			setResult(1000, intent);
		}
		if (temp)
			finish();
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error,
			int errorCode, String errMsg) {
		super.requestDidFailed(requestTag, error, errorCode, errMsg);
		// Shows the error message from the request layer and leaves the form open for another try.
		Toast.makeText(AddressEditPageActivity.this, errMsg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onBackPressed() {
		// Result code 200 tells the caller that the screen was left without saving.
		setResult(200);
		super.onBackPressed();
	}

	private void initWheelView() {
		wheelRelaLayout = new WheelRelaLayout(this, addressEntity,
				new IAddressWheelListener() {

					@Override
					public void onWheelChange(RegionInfo sCurrentProvice,
							RegionInfo sCurrentCity,
							RegionInfo sCurrentCountry) {
						// Updates the area text on every wheel move, before the choice is
						// committed.
						areaTxt.setText(sCurrentProvice.name + ""
								+ sCurrentCity.name + sCurrentCountry.name);
					}

					@Override
					public void onDismiss(RegionInfo sCurrentProvice,
							RegionInfo sCurrentCity,
							RegionInfo sCurrentCountry) {
						// 把修改的地址信息保存
						if (addressEntity == null)
							addressEntity = new AddressEntity();
						// The committed names go into the entity, creating one for a new address.
						// The ids go to preferences for addParams to send.
						addressEntity.province = sCurrentProvice.name;
						addressEntity.city = sCurrentCity.name;
						addressEntity.district = sCurrentCountry.name;

						saveAddressInfo(sCurrentProvice, sCurrentCity,
								sCurrentCountry);
					}
				});
		bottomRelaLayout.addView(wheelRelaLayout);
	}

	/**
	 * Used by the wheel to report live selection changes and the final selection on dismissal.
	 */
	public interface IAddressWheelListener {

		/**
		 * 选择的地址区域发生改变
		 */
		public void onWheelChange(RegionInfo sCurrentProvice,
				RegionInfo sCurrentCity, RegionInfo sCurrentCountry);

		public void onDismiss(RegionInfo sCurrentProvice,
				RegionInfo sCurrentCity, RegionInfo sCurrentCountry);
	}
}
