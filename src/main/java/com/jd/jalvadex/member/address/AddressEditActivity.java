/*
 * Shows one delivery address read-only, taken from the "AddressEntity" extra, and offers edit and
 * delete. Save opens AddressEditPageActivity for a result, and a returned result code 1000 refills
 * the fields with the new entity. Delete asks for confirmation in an action sheet, then sends a
 * delete request. requestDidSuccess shows a toast for add or delete, may forward to a
 * confirm-order screen, and then finishes. The extras "from", "buyNow", "flag" and "isDefault"
 * decide the prompt toast, the title and that forward step.
 */
package com.jd.jalvadex.member.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.order.ConfirmOrderForBuyNowActivity;
import com.jd.jalvadex.order.ConfirmOrderForShoppingCartActivity;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.ActionSheetDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

	private EditText phoneTxt;
	private EditText nameTxt;
	private EditText infoTxt;
	private EditText codeTxt;
	private TextView areaTxt;
	private InputMethodManager manager;
	private TextView saveTxt;
    private TextView delTxt;
	private TextView setDefaultTxt;
	private AddressEntity addressEntity;

	private String from;
	private boolean isBuyNow;
	private int buyNowFlag;
	private Intent intentFrom;
	private boolean isDefault;
	private Map<String, String> params = new HashMap<String, String>();

	private boolean isChange = false;

    private boolean willShowDefaultAddress = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		
		// Order matters: initUI finds the views that addListeners and load use, and load also gets
		// the input manager that onTouchEvent needs.
		initUI();
		addListeners();
		load();

		intentFrom= getIntent();
		
		if(intentFrom!=null){
			
			from = intentFrom.getStringExtra("from");
			isBuyNow = intentFrom.getBooleanExtra("buyNow", false);
			buyNowFlag = intentFrom.getIntExtra("flag", 0);
			isDefault = intentFrom.getBooleanExtra("isDefault", false);
			
			// Any non-null "from" value shows the prompt toast.
			if(from!=null){
				showToastMessage("请先填写收货地址");
				
			}
            if (isDefault) {
                initTitle();
            }
		}

        // willShowDefaultAddress starts false and nothing here sets it, so the set-default text
        // ends up hidden.
        showSetDefaultTxt();

	}

    private void showSetDefaultTxt() {
        if(!willShowDefaultAddress) {
            setDefaultTxt.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        ((TextView)findViewById(R.id.address_title)).setText(getString(R.string.address_default_title));
        setDefaultTxt.setVisibility(View.GONE);
    }

    @Override
	protected void onResume() {
		super.onResume();
		pvClick = null;
		// A fresh event object is sent on each resume, so a page load is reported every time the
		// screen returns to the front.
		pvClick=new PVClick();
        pvClick.setPageURL("app.shop.example/addAddress.htm");
        pvClick.setPageParams("launchType="+launchType);
        PVClickAgent.onPageLoad(pvClick);
	}
	
	private void initUI() {
		nameTxt = (EditText) findViewById(R.id.add_address_name_txt);
		phoneTxt = (EditText) findViewById(R.id.add_address_phone_txt);
		areaTxt = (TextView) findViewById(R.id.add_address_area_txt);
		codeTxt = (EditText)findViewById(R.id.add_address_code_txt);
		infoTxt = (EditText) findViewById(R.id.add_address_info_txt);
		setDefaultTxt = (TextView) findViewById(R.id.address_set_default);
		
		saveTxt = (TextView) findViewById(R.id.address_save);
        delTxt = (TextView) findViewById(R.id.address_del);
        
		/**不可编辑*/
		UiEnable(false);
        
		
	}
	
    /**
     * All five fields are enabled or disabled together. initUI disables them, so this screen only
     * displays the address.
     */
    private void UiEnable(boolean enable){
	    nameTxt.setEnabled(enable);
	    phoneTxt.setEnabled(enable);
	    areaTxt.setEnabled(enable);
	    codeTxt.setEnabled(enable);
	    infoTxt.setEnabled(enable);
    }
    
	private void addListeners() {
		
		setDefaultTxt.setOnClickListener(this);
		saveTxt.setOnClickListener(this);
		findViewById(R.id.add_address_area_bar).setOnClickListener(this);

		nameTxt.setOnFocusChangeListener(this);
		phoneTxt.setOnFocusChangeListener(this);
		codeTxt.setOnFocusChangeListener(this);
		infoTxt.setOnFocusChangeListener(this);

        delTxt.setOnClickListener(this);

        // Runs last because it replaces the focus listener just set on phoneTxt. A view keeps only
        // one such listener, so phone focus goes to the masking handler instead of onFocusChange.
        setPhoneHide();
	}

    /**
     * 电话框获得焦点时清空带掩码的号码
     */
    private void setPhoneHide() {

        // 电话框获得焦点
        phoneTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){

                    // A number that contains "*" is cleared on focus, so a masked value like
                    // "138****5678" becomes empty, while an unmasked number is kept.
                    phoneTxt.setText(phoneTxt.getText().toString().contains("*") ? "" : phoneTxt.getText().toString());
                }
            }
        });

    }

	private void load() {
		// With no extra the fields stay blank, and addressEntity stays null, so delete does
		// nothing.
		addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
		if (addressEntity != null) {
			codeTxt.setText(addressEntity.postcode);
			nameTxt.setText(addressEntity.name);
			phoneTxt.setText(addressEntity.mobile);
			areaTxt.setText(addressEntity.province
					+ addressEntity.city + addressEntity.district);
			// The detail line is the full address with its province+city+district prefix cut off.
			// For example, parts "A", "B", "C" and address "ABC Road 1" give " Road 1". If the
			// address is shorter than that prefix, this throws StringIndexOutOfBoundsException.
			String address = addressEntity.address.substring((addressEntity.province
					+ addressEntity.city + addressEntity.district).length(),
					addressEntity.address.length());
			infoTxt.setText(address);
		}
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_save:
			// Request code 1001 is not checked on return; onActivityResult goes only by result
			// code 1000.
			Intent i = new Intent(this, AddressEditPageActivity.class);
			i.putExtra("AddressEntity",addressEntity);
			startActivityForResult(i,1001);

			break;
        case R.id.address_del:
            // onDelAddress does not read its view, so null is passed.
            onDelAddress(null);
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.print("onActivityResult   " + requestCode);
		// Only result code 1000 carries an updated entity, and then data must not be null. Any
		// other code leaves the screen unchanged.
		if(1000 == resultCode){
			
			addressEntity = (AddressEntity)data.getSerializableExtra("AddressEntity");
			
			if (addressEntity != null) {
				codeTxt.setText(addressEntity.postcode);
				nameTxt.setText(addressEntity.name);
				phoneTxt.setText(addressEntity.mobile);
				areaTxt.setText(addressEntity.province
						+ addressEntity.city + addressEntity.district);
				String address = addressEntity.address.substring((addressEntity.province
						+ addressEntity.city + addressEntity.district).length(),
						addressEntity.address.length());
				infoTxt.setText(address);
                // Installs the masking focus listener again on the phone field.
                setPhoneHide();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// Only touches that no view consumed reach the activity. They hide the keyboard of the
			// focused view.
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	public void requestDidSuccess(String requestTag, JSONObject result) {
		super.requestDidSuccess(requestTag, result);
		// Any tag other than "addAddress", including the "delAddress" request sent here, is
		// treated as a delete result.
		if(requestTag.equals("addAddress"))
		{
			// Only an errCode of "0" counts as success; a missing errCode gives "" and counts as
			// failure.
			if("0".equals(result.optString("errCode")))
			{
			    Toast.makeText(AddressEditActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
				// 来自订单页面时，自动跳转回订单页
				if(((isBuyNow&&from!=null&&from.equals("ProductInfo")))||(from!=null&&from.equals("ShoppingCart"))){
					if(from.equals("ShoppingCart")){
						intentFrom.setClass(this, ConfirmOrderForShoppingCartActivity.class);
					}else{
						intentFrom.setClass(this, ConfirmOrderForBuyNowActivity.class);
					}
					
					startActivity(intentFrom);
				}	
			}
			else
				Toast.makeText(AddressEditActivity.this, "地址添加失败", Toast.LENGTH_SHORT).show();
		}else{
		    if("0".equals(result.optString("errCode")))
		    {
		        Toast.makeText(AddressEditActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
		    }
		    else
		        Toast.makeText(AddressEditActivity.this, "地址删除失败", Toast.LENGTH_SHORT).show();
		}
		// Reached on every success callback, so the screen closes whatever errCode said.
		finish();	
	}
	
	@Override
	public void requestDidFailed(String requestTag,Throwable error,int status,String errString) {
	    super.requestDidFailed(requestTag, error, status, errString);
	    // On failure the screen only shows the error text and stays open.
	    Toast.makeText(AddressEditActivity.this, errString, Toast.LENGTH_SHORT).show();
	}

	public static boolean isMobilePhone(String mobiles) {
        // Matches exactly 11 digits: 1, then 3, 5, 7 or 8 and any digit, or 47, then eight digits.
        // For example, "13812345678" and "14712345678" pass, and "14612345678" fails.
        String regex = "^(1(([35][0-9])|(47)|[78][0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
	
	public static boolean isNum(String num){
		// The * also matches the empty string, so "" returns true.
		String regex = "^[0-9]*$";
		if (num.matches(regex)) {
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isNumber(String code){
		// Requires exactly six digits, e.g. "100080" passes and "10008" or "10008a" fail.
		if (6==code.length()) {
			String regex = "^[0-9]*$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(code);
			return m.matches();
		}else{
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Result code 200 tells the caller the user backed out.
		setResult(200);
		super.onBackPressed();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Clears the hint while a field has focus and restores it on blur. The phone case runs
		// only while this activity is phoneTxt's focus listener.
		switch (v.getId()) {
		case R.id.add_address_name_txt:
			if (hasFocus) {
				nameTxt.setHint("");
			}else{
				nameTxt.setHint("请输入收货人姓名");
			}
			break;
		case R.id.add_address_phone_txt:
			if(hasFocus){
				phoneTxt.setHint("");
			}else{
				phoneTxt.setHint("请输入收货人电话");
			}
			break;
		case R.id.add_address_info_txt:
			if(hasFocus){
				infoTxt.setHint("");
			}else{
				infoTxt.setHint("请输入收货人详细地址");
			}
			break;
		case R.id.add_address_code_txt:
			if(hasFocus){
			    codeTxt.setHint("");
			}else{
			    codeTxt.setHint("请输入邮编");
			}
			break;
		default:
			break;
		}
	}

    /** 确认后删除地址 */
    public void onDelAddress(View v){
        // Hides the set-default text while the sheet is open, and onDismiss shows it again under
        // the same condition.
        if(!isDefault  && willShowDefaultAddress) {
            setDefaultTxt.setVisibility(View.INVISIBLE);
        }
        new ActionSheetDialog(this).builder()
                .setTitle(getString(R.string.address_delete_address_msg))
                .setOnDismiisClickListener(new ActionSheetDialog.OnDismissClickListener() {
                    @Override
                    public void onDismiss() {
                        if(!isDefault && willShowDefaultAddress) {
                            setDefaultTxt.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("确定", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // With no loaded entity, confirming does nothing.
                                if(addressEntity != null)
                                    deleteAddress(String.valueOf(addressEntity.addressId));
                            }
                        }).show();
    }

    public void deleteAddress(String addrId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("addrId", addrId);
        // The "delAddress" tag sends the response into requestDidSuccess's delete branch, and that
        // branch then finishes the activity.
        JalvaDexRequest.get(this, this, "delAddress", "http://app.shop.example/api/recvaddr/del.xhtml",
                params,this);
    }


	
}
