/*
 * Shows a titled dialog with one confirm button and a LinearLayout slot for views supplied by the
 * caller, with the window width set from the display. onCreate inflates dialog_confirm_content,
 * binds the views, applies the title, button label and listener, then resizes the window.
 * ll_content exists only after onCreate has run, so getLlContent returns null before then, and
 * content can be added only after the first show.
 */
package com.jd.jalvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;

public class ConfirmContentDialog extends Dialog {

    private Button btnConfirm;
    private String confirmText;
    private String title;
    private TextView tv_title;
    private Context context;
    private String btn_txt;
    boolean cancelTouchOutside = true;
    private LinearLayout ll_content;
    View.OnClickListener confirmListener;

    public ConfirmContentDialog(Context context) {
        super(context, R.style.ConfirmDelete);
        this.context = context;
    }

    public ConfirmContentDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The title is shown as given; the label replaces the layout's text only when it is non-empty.
     */
    public ConfirmContentDialog(Context context, String title, String confirmText,
            boolean cancelTouchOutside) {
        this(context);
        this.title = title;
        this.confirmText = confirmText;
        this.cancelTouchOutside = cancelTouchOutside;
    }

    public void setBtnText(String btn_txt) {
        this.btn_txt = btn_txt;

    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Each call appends another child at full width and wrap-content height below earlier ones; it
     * needs onCreate to have set ll_content.
     */
    public void setMyContentView(View view) {
        ll_content.addView(view,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getLlContent() {
        return ll_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(cancelTouchOutside);
        setContentView(R.layout.dialog_confirm_content);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_title.setText(title);
        if (confirmText != null && !confirmText.equals(""))
            btnConfirm.setText(confirmText);
        // The listener is attached only if set before onCreate. The button has no handler of its
        // own, so dismissing is left to the listener.
        if (confirmListener != null)
            btnConfirm.setOnClickListener(confirmListener);
        setAttr();
    }

    // Dialog width: screen width minus 80px
    private void setAttr() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // On a display 1080 pixels wide, the window becomes 1000 pixels wide.
        layoutParams.width = d.getWidth() - 80;
        getWindow().setAttributes(layoutParams);
    }

}
