/*
 * Shows a screen where the user confirms a refund with a six-character SMS code, then returns that
 * code to the caller as an activity result. send_btn requests the code from the server and starts
 * a 60-second resend countdown, which MyTimerTask runs on a Timer thread. The text watcher turns
 * the confirm button red only when the code is exactly six characters long. onTouch finishes the
 * screen with result 3001 and a "code" extra, or with result 3002 on cancel, and onTouchEvent
 * consumes presses outside the window.
 */
package com.jd.jalvadex.member.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 买家申请退款-确认退款
 * 
 *
 */
public class SubmitRefundActivity extends BaseActivity implements View.OnClickListener,TextWatcher,View.OnTouchListener{
	
	/**
	 * onCreate uses these fields right after setContentView, so they must already be bound to
	 * views by then.
	 */
	@ViewInject(id=R.id.btn_confirm_ok)
	private Button btn_confirm_ok;
	
	@ViewInject(id=R.id.btn_cancel)
	private Button btn_cancel;
	
	@ViewInject(id=R.id.verificate_code_etxt)
	private EditText verificate_code_etxt;
	
	@ViewInject(id=R.id.phone_txt)
	private TextView phone_txt;
	
	@ViewInject(id=R.id.title_txt)
	private TextView title_txt;
	
	@ViewInject(id=R.id.tip_txt)
	private TextView tip_txt;
	
	@ViewInject(id=R.id.send_btn)
	private Button send_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_submit_refund);
	     
	     // The code field stays disabled until send_btn is pressed.
	     verificate_code_etxt.setEnabled(false);
	     phone_txt.setText(getIntent().getStringExtra("phone"));
			
		 send_btn.setOnClickListener(this);
		 btn_confirm_ok.setOnTouchListener(this);
		 btn_cancel.setOnTouchListener(this);
		 verificate_code_etxt.addTextChangedListener(this);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		if(StringUtil.isEmpty(s.toString())){
			btn_confirm_ok.setBackgroundResource(R.drawable.bg_gray_with_corner);
		}else{
			// Only the length is checked, not the content; for example, "12345" stays gray and
			// "123456" turns red.
			if(6 == s.toString().length()){
				btn_confirm_ok.setBackgroundResource(R.drawable.bg_red_with_corner);
			}else{
				btn_confirm_ok.setBackgroundResource(R.drawable.bg_gray_with_corner);
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch(v.getId())
		{
		 case R.id.btn_confirm_ok:
			 // Acts on ACTION_DOWN, so confirm and cancel fire when the finger touches down, not
			 // on release. A code that is empty or not six characters long is ignored here.
			 if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				 String code = verificate_code_etxt.getText().toString();
				 		if(!StringUtil.isEmpty(code) && 6 == code.length()){
				 			// Reuses the launching Intent, so the caller gets its own extras back
				 			// along with "code".
				 			Intent intent = getIntent();
				 			intent.putExtra("code", code);
				 			setResult(3001, intent);
				 			finish();
				 		}
			 }
		 break;
		 case R.id.btn_cancel:
			 if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				 setResult(3002);
				 finish();
			 }
		break;
		}
		// Returning false leaves the event unconsumed, so the buttons' default touch handling
		// still runs.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		{
			switch(v.getId())
			{
			 	case R.id.send_btn:
			 			timer = new Timer();  
						timer.schedule(new MyTimerTask(), 0, 1000); 
						send_btn.setClickable(false);
						send_btn.setBackgroundResource(R.drawable.bg_gray_with_corner);
					sendSmsCode();
					verificate_code_etxt.setEnabled(true);
				break;
			}
		}
	}
	int i = 60;    
    Timer timer = null;    
    /** 
     * 获取验证码 不带语音
     */
    private void sendSmsCode(){
		String phone = getIntent().getStringExtra("phone");
    	if(!StringUtil.isEmpty(phone)){
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("mobileNo", phone);
			paramsMap.put("biz", "2_2");
			JalvaDexRequest.get(this, this, "sendSmsCode",
					"https://app.market.example/api/aftersale/sendSmsCode.xhtml", paramsMap, this);
    	}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // A press outside the window, allowing for the touch slop, is consumed here and never
	    // reaches super.onTouchEvent, where Activity handles closing on an outside touch.
	    if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
	        return true;
	    return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    // With a slop of 16 pixels, x = -20 or x = width + 17 counts as outside, while x = -10
	    // does not.
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = context.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
	            || (y > (decorView.getHeight() + slop));
	}
	
	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
			// Every response is treated as the SMS request, the only request this screen sends.
			if(response.optInt("errCode")==0){
				toast("验证码已发送到手机,请查收");
			}else{
				if(response.optInt("retCode") == 1092){
					toast("验证码已发送，请耐心接收");
				}else{
					toast("请求验证码失败，请重试");
				}
			}
		}

    

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		  toast("请求验证码失败，请重试");
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
    
	/**
	 * Works the same way as the countdown in the refund form: i counts down from 60 once a second,
	 * view updates are posted to the UI thread, and reaching 0 re-enables send_btn, resets i and
	 * cancels the timer.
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
