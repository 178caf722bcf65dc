package com.jd.jalvadex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidso.lib.net.api.NetRequestListener;
import com.jd.jalvadex.R;
import com.jd.jalvadex.utils.CommonUtils;
import com.jd.jalvadex.widget.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * Base of the auction screens: the title bar with left/right actions (NormalTitleBarActivity),
 * toasts and confirm dialogs, empty request callbacks for screens that send requests, and a bar
 * under the title that shows while there is no network. A tap on that bar opens the system's
 * network settings.
 */
public class BaseActivity extends NormalTitleBarActivity implements NetRequestListener {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Whether this screen shows the no-network bar. Set it before super.onCreate to turn the bar
     * off for the whole life of the screen (start and guide screens do).
     */
    private boolean showNetFailBar = true;
    private TextView netFailBar;
    private BroadcastReceiver netReceiver;
    private Toast toast;
    private ConfirmAlertDialog alertDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (showNetFailBar) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateNetFailBar();
                }
            };
            registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            updateNetFailBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    public void setShowNetFailBar(boolean showNetFailBar) {
        this.showNetFailBar = showNetFailBar;
        if (!showNetFailBar && netFailBar != null) {
            netFailBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar when the bar is on and no network is connected, hides it otherwise. The bar is
     * laid over the content just below the title bar and made on first need.
     */
    private void updateNetFailBar() {
        boolean noNetwork = "null".equals(CommonUtils.getCurrentNetType(this));
        if (showNetFailBar && noNetwork) {
            if (netFailBar == null) {
                netFailBar = new TextView(this);
                netFailBar.setText(R.string.module_net_fail_bar);
                netFailBar.setTextColor(Color.WHITE);
                netFailBar.setBackgroundColor(Color.parseColor("#cc333333"));
                netFailBar.setGravity(Gravity.CENTER);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                netFailBar.setPadding(padding, padding, padding, padding);
                netFailBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                TypedValue actionBarSize = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)) {
                    lp.topMargin = TypedValue.complexToDimensionPixelSize(actionBarSize.data,
                            getResources().getDisplayMetrics());
                }
                addContentView(netFailBar, lp);
            }
            netFailBar.setVisibility(View.VISIBLE);
        } else if (netFailBar != null) {
            netFailBar.setVisibility(View.GONE);
        }
    }

    /** Shows the text as a short toast, replacing the one still on screen. */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Shows a confirm dialog with the given texts; an empty cancel text leaves out the cancel
     * button. cancelable lets back close it; cancelTouchOutside lets a tap outside close it. The
     * confirm listener runs after the confirm button has closed the dialog; the cancel listener is
     * handed to the dialog as its cancel action. A dialog still open is replaced.
     */
    public void showAlertDialog(String title, String content, String confirmText, String cancelText,
            boolean cancelable, boolean cancelTouchOutside, View.OnClickListener confirmListener,
            View.OnClickListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new ConfirmAlertDialog(this, title, content, confirmText, cancelText, cancelTouchOutside);
        alertDialog.setCancelable(cancelable);
        if (confirmListener != null) {
            alertDialog.setConfirmListener(confirmListener);
        }
        if (cancelListener != null) {
            alertDialog.setCancelListener(cancelListener);
        }
        alertDialog.show();
    }

    @Override
    public void requestDidStart(String requestTag) {
    }

    @Override
    public void requestLoading(long total, long current) {
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorCode, String message) {
    }

    @Override
    public void requestDidCancel(String requestTag) {
    }
}
