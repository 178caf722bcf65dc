/*
 * Runs a buyer's refund request for an order. onCreate inflates the layout, binds the views and
 * installs the listeners, then load() fills the fields from the launching Intent, with values from
 * a RefundInfo extra taking over when one is present. The user picks a reason on a wheel, and its
 * listeners keep currRefundResonEnum and the reason label in step. send_btn asks the server for an
 * SMS code and starts a 60-second resend countdown, which MyTimerTask runs on a Timer thread.
 * tv_next calls submitReq, and requestDidSuccess and requestDidFailed handle both requests,
 * telling them apart by their tag strings.
 */
package com.jd.jalvadex.member.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.FormatConversionTool;
import com.jd.jalvadex.common.QQCommunication;
import com.jd.jalvadex.member.bean.RefundInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * 买家申请退款-确认退款
 * 
 *
 */
public class RefundUnSendActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 联系方式
	 */
	private String sellerUin;
	private String phone;
	private int totalFee;
	private String dealCode;
	/**
	 * Descriptions shown on the wheel, filled in load(); a wheel position indexes this array, and
	 * the chosen text is mapped back to an enum by its description.
	 */
	private String[] resons;
	
	private WheelView wl_choice_item;
	private LinearLayout ll_choice_item_bar;
	private TextView tv_choice_refund_money_type;
	private TextView tv_refund_money;
	private TextView tv_buyer_mobile;
	private EditText et_des_buy_connodity;
	private TextView tv_des_length;
	private EditText verificate_code_etxt;
	private Button send_btn;
	
	private RefundInfo refundInfo;
	
	/**
	 * True while the wheel is being dragged, so onChanged skips updates until onScrollingFinished
	 * applies the final item.
	 */
	private boolean scrolling = false;
    /**
     * Reason sent with the refund; it stays null until the user picks one or a RefundInfo supplies
     * it, and submitReq refuses to send while it is null.
     */
    private RefundResonEnum currRefundResonEnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_refund_unsend);
	     // Order matters: the listeners need the views bound by initUI, and load() writes into
	     // those views, so the description watcher is already attached when load() sets the text.
	     initUI();
	     addListeners();
	     load();
	}

	private void initUI(){
		wl_choice_item = (WheelView) findViewById(R.id.wl_choice_item);
        ll_choice_item_bar = (LinearLayout) findViewById(R.id.ll_choice_item_bar);
        tv_choice_refund_money_type = (TextView) findViewById(R.id.tv_choice_refund_money_type);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_buyer_mobile = (TextView) findViewById(R.id.tv_buyer_mobile);
        et_des_buy_connodity = (EditText) findViewById(R.id.et_des_buy_connodity);
        tv_des_length = (TextView) findViewById(R.id.tv_des_length);
        verificate_code_etxt = (EditText) findViewById(R.id.verificate_code_etxt);
        send_btn = (Button) findViewById(R.id.send_btn);
	}
	
	private void addListeners(){
		findViewById(R.id.refund_btn_back).setOnClickListener(this);
	    findViewById(R.id.ib_connect).setOnClickListener(this);
	    findViewById(R.id.iv_choice_refund_money_type).setOnClickListener(this);
	    findViewById(R.id.tv_choice_item).setOnClickListener(this);
	    send_btn.setOnClickListener(this);
	    ll_choice_item_bar.setOnClickListener(this);
	    
	    findViewById(R.id.tv_next).setOnClickListener(this);
		
		wl_choice_item.addChangingListener(new OnWheelChangedListener() {
			@Override
		    public void onChanged(WheelView wheel, int oldValue, int newValue) {
		            if (!scrolling) {
		                tv_choice_refund_money_type.setText(resons[newValue]);
		                currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resons[newValue]);
		            }
		        }
		});
		wl_choice_item.addScrollingListener(new OnWheelScrollListener() {
			@Override
		    public void onScrollingStarted(WheelView wheel) {
		            scrolling = true;
		        }
		        public void onScrollingFinished(WheelView wheel) {
		            scrolling = false;
		            // The end of a scroll, or a change made without scrolling, sets
		            // currRefundResonEnum, which submitReq requires before sending.
		            tv_choice_refund_money_type.setText(resons[wl_choice_item.getCurrentItem()]);
		            currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resons[wl_choice_item.getCurrentItem()]);
		        }
		});
		et_des_buy_connodity.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many characters remain out of 125; for example, a 20-character
				// description shows 105.
				tv_des_length.setText(String.valueOf(125-s.length()));
			}
		});
	}
	
	private void load(){
		sellerUin = getIntent().getStringExtra("sellerUin");
		phone = getIntent().getStringExtra("phone");
		// Defaults to 0 when the extra is missing; this is the value sent as toBuyerAmount unless
		// a RefundInfo replaces it below.
		totalFee = getIntent().getIntExtra("totalFee", 0);
		dealCode = getIntent().getStringExtra("dealCode");
		
		resons = new String[] {RefundResonEnum.REFUND_REASON_NOSEND_A.getDes(),RefundResonEnum.REFUND_REASON_NOSEND_B.getDes(),RefundResonEnum.REFUND_REASON_NOSEND_C.getDes(),RefundResonEnum.REFUND_REASON_NOSEND_D.getDes(),RefundResonEnum.REFUND_REASON_OTHER.getDes()};
		tv_refund_money.setText("￥"+FormatConversionTool.jalvadexPriceFormat(totalFee));
		tv_buyer_mobile.setText(phone);
		verificate_code_etxt.setEnabled(false);
		
		// When a RefundInfo extra is supplied, its reason, amount and description override the
		// defaults, and submitReq then sends event 14 instead of 13.
		refundInfo = (RefundInfo) getIntent().getSerializableExtra("refundInfo");
		if(refundInfo != null)
		{
			currRefundResonEnum = RefundResonEnum.getRefundResonEnumById(refundInfo.RefundReasonType);
			tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
			totalFee = refundInfo.RefundToBuyer;
			tv_refund_money.setText("￥"+FormatConversionTool.jalvadexPriceFormat(refundInfo.RefundToBuyer));
			et_des_buy_connodity.setText(refundInfo.RefundReasonDesc);
			tv_des_length.setText(String.valueOf(125-refundInfo.RefundReasonDesc.length()));
		}
	}
	@Override
	public void onClick(View v) {
		{
			switch(v.getId())
			{
				case R.id.refund_btn_back:
					finish();
				break;
				case R.id.ib_connect:
					if(!TextUtils.isEmpty(sellerUin))
						QQCommunication.startQQ(mContext, sellerUin, "");
					else{
						toast("暂无联系方式!");
					}
				break;
				case R.id.iv_choice_refund_money_type:
					ll_choice_item_bar.setVisibility(View.VISIBLE);
					// Opening the picker always moves the wheel back to the first reason; if no
					// reason was chosen yet, that first reason also becomes the current one, so
					// submitReq can proceed.
					wl_choice_item.setVisibleItems(3);
					wl_choice_item.setCurrentItem(0);
					if(currRefundResonEnum==null) 
					{
						currRefundResonEnum = RefundResonEnum.getRefundResonEnumByDes(resons[wl_choice_item.getCurrentItem()]);
						tv_choice_refund_money_type.setText(currRefundResonEnum.getDes());
					}
					// A new adapter is built each time the picker opens.
					ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, resons);
			        adapter.setTextSize(18);
					wl_choice_item.setViewAdapter(adapter);
				break;
				case R.id.tv_choice_item:
					ll_choice_item_bar.setVisibility(View.GONE);
				break;
				case R.id.send_btn:
					// The countdown starts and the code field is enabled before sendSmsCode runs,
					// whether or not a request is actually sent.
					timer = new Timer();  
					timer.schedule(new MyTimerTask(), 0, 1000); 
					send_btn.setClickable(false);
					send_btn.setBackgroundResource(R.drawable.bg_gray_with_corner);
					sendSmsCode();
					verificate_code_etxt.setEnabled(true);
				break;
				case R.id.tv_next:
					submitReq();
				break;
				case R.id.ll_choice_item_bar:
				break;
				default:
				break;
			}
		}
	}
	
	/**
	 * Seconds left in the resend countdown; it is decremented on the Timer thread and reset to 60
	 * when it reaches 0.
	 */
	int i = 60;    
    Timer timer = null;    
    /** 
     * 获取验证码 不带语音
     */
    private void sendSmsCode(){
		// Reads the phone from the Intent again rather than from the phone field; an empty or
		// missing number sends no request.
		String phone = getIntent().getStringExtra("phone");
    	if(!StringUtil.isEmpty(phone)){
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("mobileNo", phone);
			paramsMap.put("biz", "2_2");
			JalvaDexRequest.get(this, this, "sendSmsCode",
					"https://app.market.example/api/aftersale/sendSmsCode.xhtml", paramsMap, this);
    	}
    }
    
    /**
     * 提交退款
     */
    private void submitReq(){
    	// The reason is the only field checked here; dealCode, the description and the amount are
    	// sent as they are.
    	if(currRefundResonEnum == null)
    		toast("请选择退款原因");
    	else{
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("dealId", dealCode);
			paramsMap.put("isRecv", "0");
			try{
				// The description is URL-encoded as UTF-8 before it goes into the map; if encoding
				// throws, an empty message is sent instead.
				paramsMap.put("msg", URLEncoder.encode(et_des_buy_connodity.getText().toString(),"utf-8"));
			}catch(Exception e){paramsMap.put("msg", "");}
			paramsMap.put("reason", String.valueOf(currRefundResonEnum.getId()));
			paramsMap.put("toBuyerAmount", String.valueOf(totalFee));
			paramsMap.put("isReq", "1");
			
			if(refundInfo != null)
				paramsMap.put("event", "14");
			else paramsMap.put("event", "13");
			
			JalvaDexRequest.get(this, this, "submitReq",  "https://app.market.example/api/aftersale/refund.xhtml", paramsMap, this);
    	}
    }
    
    @Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
			// errCode 0 means success for either request; otherwise retCode picks the message, for
			// example retCode 1092 on sendSmsCode says a code was already sent.
			if(response.optInt("errCode")==0){
				// Tags must match the ones given to JalvaDexRequest.get in sendSmsCode and
				// submitReq.
				if("sendSmsCode".equals(requestTag)){
					toast("验证码已发送到手机,请查收");
				}else if("submitReq".equals(requestTag)){
					toast("申请退款成功");
					// Passes dealCode, sellerUin and phone to the detail screen, then finish()
					// removes this form from the back stack.
					Intent intent = new Intent(this,RefundDetailActivity.class);
					intent.putExtra("dealCode", dealCode);
					intent.putExtra("sellerUin", sellerUin);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
				}
			}else{
				if("sendSmsCode".equals(requestTag)){
					if(response.optInt("retCode") == 1092){
						toast("验证码已发送，请耐心接收");
					}else{
						toast("请求验证码失败，请重试");
					}
				}else if("submitReq".equals(requestTag)){
					if(response.optInt("retCode") == 1089 ){
						toast("验证码已失效");
					}else if(response.optInt("retCode") == 10890){
						toast("未发送验证码");
					}else if(response.optInt("retCode") == 10891){
						toast("验证码错误");
					}else{
						toast("申请退款失败");
					}
				}
			}
		}

    

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		  // A network failure only shows a toast; the send button keeps its countdown state.
		  if("sendSmsCode".equals(requestTag)){
			  toast("请求验证码失败，请重试");
		  }else if("submitReq".equals(requestTag)){
			  toast("申请退款失败");
		  }
	}
    
	@Override
	protected void onDestroy() {
		// Stops the countdown so that MyTimerTask no longer posts updates to the views of a
		// destroyed activity.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	/**
	 * Runs once a second on the Timer's own thread, so every view change is posted with
	 * runOnUiThread. The timer starts at 60 with no delay, so the first tick shows 重发(59), and
	 * single digits are zero-padded, so 9 shows as 重发(09). The count reaches 0 59 seconds after
	 * the press; that tick re-enables the button, resets i to 60 and cancels the timer, so the
	 * next press starts over.
	 */
	class MyTimerTask extends TimerTask{    

        @Override    
        public void run() {    
            i--;    
            if(i == 0){
            	runOnUiThread(new Runnable(){  
                    public void run() {  
                    	send_btn.setClickable(true);
            			send_btn.setText("重发验证码");
            			send_btn.setTextColor(getResources().getColor(R.color.light_red_color));
            			send_btn.setBackgroundResource(R.drawable.bg_white_red_25);
                    }  
                });   
            	i = 60;
                timer.cancel();    
            }    
            else{
            	String secondStr;
	            if(i < 10) secondStr = "0" + i;
	            else secondStr = i + "";
	            
	    		final String label = "重发("+ secondStr +")";
	            
	            runOnUiThread(new Runnable(){  
	                public void run() {    
	                	send_btn.setText(label); 
	                }    
	            });    
            }
        }    
            
    }
	
	
}
