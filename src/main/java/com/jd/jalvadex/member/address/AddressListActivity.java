package com.jd.jalvadex.member.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's delivery addresses, loaded from /api/recvaddr/list.xhtml
 * ({"errCode":0, "data":{"recvAddrs":{"addressList":[address, ...]}}}); the first one is the
 * default.
 * <p>
 * Opened with a "from" extra (the order screens) it picks an address: the row of "focusAddId" is
 * checked, a tap returns that row, and leaving returns the checked one. Either way the result is
 * RESULT_OK with the AddressEntity under "address", or null there when the user has no address.
 * With "addressCountIs0" it goes straight to adding one. Opened without "from" (member centre,
 * account) a tap shows the address, where it can be edited or deleted.
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_SHOW = 2;

	private ListView listView;
	private TextView emptyTxt;
	private AddressAdapter adapter;
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();

	// 订单页传入时为选择地址模式
	private String from;
	private long focusAddId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		from = getIntent().getStringExtra("from");
		focusAddId = getIntent().getLongExtra("focusAddId", -1L);

		((TextView) findViewById(R.id.address_list_title)).setText(from != null ? R.string.address_list_title_select
				: R.string.address_list_title_manage);
		listView = (ListView) findViewById(R.id.address_list_view);
		emptyTxt = (TextView) findViewById(R.id.address_list_empty);
		findViewById(R.id.address_list_add).setOnClickListener(this);

		adapter = new AddressAdapter(this, addressList, 0, from != null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Requests of this screen are cancelled when it pauses, so the list is loaded only once the
		// add screen is back.
		if (getIntent().getBooleanExtra("addressCountIs0", false)) {
			startAddAddress(true);
		} else {
			getAddressList();
		}
	}

	private void getAddressList() {
		JalvaDexRequest.get(this, this, "getAddress", "http://app.jalvadex.com/api/recvaddr/list.xhtml", this,
				getString(R.string.address_list_loading));
	}

	/**
	 * With forOrder the order screen's extras go along, so the add screen asks for the address the
	 * order still needs.
	 */
	private void startAddAddress(boolean forOrder) {
		Intent intent = new Intent(this, AddressEditPageActivity.class);
		if (forOrder) {
			intent.putExtra("from", from);
			intent.putExtra("buyNow", getIntent().getBooleanExtra("buyNow", false));
			intent.putExtra("flag", getIntent().getIntExtra("flag", 0));
		}
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.address_list_add) {
			startAddAddress(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (from != null) {
			adapter.setIndex(position);
			adapter.notifyDataSetChanged();
			finishWithAddress();
		} else {
			Intent intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("AddressEntity", addressList.get(position));
			// The first address is the default one, as the list marks it.
			intent.putExtra("isDefault", position == 0);
			startActivityForResult(intent, REQUEST_CODE_SHOW);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding, editing and deleting all happen on the server, so the list is simply reloaded.
		if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_SHOW) {
			getAddressList();
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (!"getAddress".equals(requestTag)) {
			return;
		}
		int errCode = response.optInt("errCode");
		if (errCode != 0) {
			// 258 (not logged in) is already answered by the login dialog of BaseActivity.
			if (errCode != 258) {
				String msg = response.optString("msg");
				showToastMessage(TextUtils.isEmpty(msg) ? getString(R.string.address_list_failed) : msg);
			}
			showList();
			return;
		}
		addressList.clear();
		JSONObject data = response.optJSONObject("data");
		JSONObject recvAddrs = data == null ? null : data.optJSONObject("recvAddrs");
		JSONArray array = recvAddrs == null ? null : recvAddrs.optJSONArray("addressList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					addressList.add(new AddressEntity(obj));
				}
			}
		}
		int index = 0;
		for (int i = 0; i < addressList.size(); i++) {
			if (addressList.get(i).addressId == focusAddId) {
				index = i;
				break;
			}
		}
		adapter.setIndex(index);
		showList();
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable error, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, error, errorNo, strMsg);
		showToastMessage(TextUtils.isEmpty(strMsg) ? getString(R.string.address_list_failed) : strMsg);
		showList();
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		emptyTxt.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		setAddressResult();
		super.onBackPressed();
	}

	private void finishWithAddress() {
		setAddressResult();
		finish();
	}

	/**
	 * The order screens read "address" from the result data whatever the result code, so the data is
	 * always set.
	 */
	private void setAddressResult() {
		Intent intent = new Intent();
		intent.putExtra("address", addressList.isEmpty() ? null : adapter.getDataSource());
		setResult(RESULT_OK, intent);
	}
}
