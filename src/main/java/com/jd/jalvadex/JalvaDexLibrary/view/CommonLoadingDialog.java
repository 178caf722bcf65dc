/*
 * A modal loading dialog that shows a spinning image and an optional message. The constructor's
 * message is kept in a field and applied when onCreate inflates the layout, which Dialog runs
 * during the first show, so the views exist only after that. show and dismiss cast the context to
 * BaseActivity and act only while that activity is not finishing. Releasing the back key dismisses
 * the dialog and notifies the optional BackPressedListener.
 */
package com.jd.jalvadex.JalvaDexLibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.R;
import com.jd.jalvadex.JalvaDexLibrary.base.BaseActivity;

import net.tsz.afinal.FinalActivity;

/**
 * 进度框.<br>
 */
public class CommonLoadingDialog extends Dialog {
	private Context context;
	private BackPressedListener backPressedListener;
	private TextView messageView;
	private ImageView loading_iv;
	private TextView msg_txt;

	public BackPressedListener getBackPressedListener() {
		return backPressedListener;
	}

	public void setBackPressedListener(BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	public CommonLoadingDialog(Context context) {
		super(context, R.style.CommonLoadingDialog);
		this.context = context;
	}

	public CommonLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Text for the message view; null or empty leaves the layout's own text in place.
	 */
	private String message;

	public CommonLoadingDialog(Context context, String message) {
		this (context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_common_loading, null);
		setContentView(view);
		// Runs the afinal view injection for this dialog against the inflated view before the
		// views are looked up by id.
		FinalActivity.initInjectedView(this, view);
		
		loading_iv = (ImageView) view.findViewById(R.id.loading_iv);
		msg_txt = (TextView)view.findViewById(R.id.textView1);
		if(msg_txt != null && !TextUtils.isEmpty(message)){
			msg_txt.setText(message);
		}
		Log.d("setDialogMessage:", (loading_iv==null)+" "+(msg_txt==null));
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.red_loading_anim);
		loading_iv.startAnimation(anim);
	}

	@Override
	public void show() {
		// If the context is not a BaseActivity the cast throws, the exception is logged and the
		// dialog stays hidden.
		try {
			// On the first show msg_txt is still null here, so onCreate applies the message
			// instead.
			if(msg_txt != null && !TextUtils.isEmpty(message)){
				msg_txt.setText(message);
			}
			BaseActivity act = (BaseActivity) context;
			if (act != null && !act.isFinishing()){
				super.show();
			}
		}
		catch (Exception e){
			Log.e("Dialog", "Dialog show error");
		}
	}
	
	@Override
	public void dismiss() {
		try {
			BaseActivity act = (BaseActivity) context;
			// While the activity is finishing, the dialog is left showing rather than dismissed.
			if (act != null && !act.isFinishing()){
				super.dismiss();
			}
		}
		catch (Exception e){
			Log.e("Dialog", "Dialog show error");
		}
	}
	
/**
 * Before the dialog has been created msg_txt is null, so the call does nothing and the text is not
 * kept for later; null or empty text shows the fixed default instead.
 */
public void setDialogMessage(String message){
		
		Log.d("setDialogMessage:", (msg_txt==null)+" message:"+message);
		if(msg_txt!=null){
			if(!TextUtils.isEmpty(message)){
				msg_txt.setText(message);
			}else{
				msg_txt.setText("正在加载");
			}
		}
		
	}
	
	public interface BackPressedListener {
		public void onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back-key release always dismisses; with a listener the event stops here and the
		// listener runs after the dismiss, otherwise it falls through to Dialog's own handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(backPressedListener!=null){
				dismiss();
				backPressedListener.onBackPressed();
				return false;
			}else{
				dismiss();
			}
			
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	
}
