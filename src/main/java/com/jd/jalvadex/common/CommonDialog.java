/*
 * Builds a bottom-anchored dialog with a text message and two buttons, and forwards button taps to
 * one OnDialogClick listener. Both constructors inflate the dailog_common layout at once, so the
 * views exist before the dialog is shown. show(String) sets the message and then shows the dialog.
 * Neither button dismisses the dialog by itself; the listener must call dismiss if it wants that.
 */
package com.jd.jalvadex.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jalvadex.R;

public class CommonDialog extends Dialog {

    TextView tv_content;
    Button btn_cancel;
    Button btn_ok;

    /**
     * Button taps are ignored while this is null.
     */
    OnDialogClick mListener;

    public CommonDialog(Context context) {
        super(context);
        initView(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window sizing happens here because Dialog.onCreate runs on the first show, when the
        // window exists.
        super.onCreate(savedInstanceState);

        setDialogAttributes();
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dailog_common, null);
        this.setContentView(dialogView);

        tv_content = (TextView) dialogView.findViewById(R.id.tv_content);

        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onOKClick();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onCancelClick();
                }
            }
        });

    }

    public void show(String content){
        tv_content.setText(content);
        this.show();
    }

    private void setDialogAttributes() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        Display d = getWindow().getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
        // On a display 1080 px wide, the dialog is 864 px wide.
        lp.width = (int) (d.getWidth() * 4.0f / 5.0f);
        getWindow().setAttributes(lp);
        // Tapping outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
    }

    public void setClickListener(OnDialogClick listener){
        mListener  = listener;
    }

    public interface OnDialogClick{
        public void onOKClick();
        public void onCancelClick();
    }

}
