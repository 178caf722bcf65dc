/*
 * Base for a view that can appear either as a dialog or as an activity's whole content; subclasses
 * supply the layout id, bind views and fill data. showDialog stores the context, builds and shows
 * the dialog through init, then calls setViewData. setContentView instead inflates the layout into
 * an activity and finishes that activity when the container is tapped.
 */
package com.jd.jalvadex.member.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.jd.jalvadex.R;

public abstract class AbsDialog {

    Context ctx;
    AlertDialog dialog;

    public void init() {
        // The dialog is shown before its content is set, so the window already exists for
        // setLayout and setContentView.
        dialog = new AlertDialog.Builder(ctx).show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Full width, with height fitted to the content.
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(ctx).inflate(initViewId(),
                null);
        window.setContentView(view);
        initView(view);
    }

    public void setContentView(Activity ctx) {
        this.ctx = ctx;
        View view = LayoutInflater.from(ctx).inflate(initViewId(),
                null);
        ctx.setContentView(view);
        initView(view);
        setViewData();
        // The layout must contain a view with id dialog_container; tapping it closes the host
        // activity.
        view.findViewById(R.id.dialog_container).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ((Activity) AbsDialog.this.ctx).finish();
                    }
                });
    }

    /**
     * 是否具体显示内容，如果不显示内容，则可以直接调用showDialog方法
     */
    public abstract void setViewData();

    public abstract void setData(Object data);

    public void showDialog(Context ctx) {
        this.ctx = ctx;
        init();
        setViewData();
    }

    public abstract void initView(View view);

    public abstract int initViewId();

    /**
     * Needs showDialog or init to have run first, because dialog is null until then.
     */
    public void cancel() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns false when no dialog has been built yet.
     */
    public boolean isShown() {
        if (dialog == null) return false;
        return dialog.isShowing();
    }

}
