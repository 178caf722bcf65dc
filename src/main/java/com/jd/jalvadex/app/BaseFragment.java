package com.jd.jalvadex.app;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.androidso.lib.net.api.NetRequestListener;

import org.json.JSONObject;

/**
 * Base of the auction fragments: toasts, the screen size, and empty request callbacks for
 * fragments that send requests (subclasses override the ones they handle).
 */
public class BaseFragment extends Fragment implements NetRequestListener {

    private Toast toast;

    /**
     * Shows the text as a short toast, replacing the one still on screen. Nothing is shown once
     * the fragment has left its activity.
     */
    public void showToast(String text) {
        if (getActivity() == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /** The screen width in pixels. */
    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /** The screen height in pixels. */
    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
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
