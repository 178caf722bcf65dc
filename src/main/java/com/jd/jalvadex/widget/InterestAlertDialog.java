/*
 * Reads the item id, follow state and row index from the launch intent, then waits for a tap. The
 * close view ends the screen with no result; the action view either sends the follow request or,
 * when login is needed, opens the login screen first and sends the request once that screen
 * returns RESULT_OK. The request's answer arrives through requestDidSuccess or requestDidFailed,
 * matched by TAG_INTEREST, and only a success sets the result and closes the screen.
 */
package com.jd.jalvadex.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.module.member.JDLoginActivity;
import com.jd.jalvadex.module.member.util.ClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A small dialog screen over a list that follows an item or stops following it (isInterest "0"
 * means followed). On success it returns RESULT_OK with "flag" ("add" or "cancel") and "index"
 * (the row it was opened for). A user who is not logged in logs in first.
 */
public class InterestAlertDialog extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_IS_INTEREST = "isInterest";
    private static final String EXTRA_INDEX = "index";
    private static final String TAG_INTEREST = "interestOne";
    private static final int REQUEST_LOGIN = 7101;
    /** isInterest of a followed item. */
    private static final String INTERESTED = "0";

    private String id;
    private boolean interested;
    private int index;

    public static void launchForResult(Fragment fragment, String id, String isInterest, int index, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), InterestAlertDialog.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_IS_INTEREST, isInterest);
        intent.putExtra(EXTRA_INDEX, index);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowNetFailBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_dialog_interest);
        id = getIntent().getStringExtra(EXTRA_ID);
        // Any value other than "0", a missing extra included, counts as not followed.
        interested = INTERESTED.equals(getIntent().getStringExtra(EXTRA_IS_INTEREST));
        // A missing index is read as row 0.
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        TextView action = (TextView) findViewById(R.id.tv_module_interest_action);
        action.setText(interested ? R.string.module_interest_cancel : R.string.module_interest_add);
        action.setOnClickListener(this);
        findViewById(R.id.tv_module_interest_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_module_interest_close) {
            finish();
        } else if (ClientUtils.isNeedLogin(this)) {
            // Nothing is sent here; onActivityResult sends the request only when login comes back
            // with RESULT_OK, so a cancelled login leaves the dialog open.
            JDLoginActivity.launch(this, REQUEST_LOGIN, null);
        } else {
            sendInterest();
        }
    }

    /** delFlag 0 follows the item, 1 stops following it. */
    private void sendInterest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("commodityId", id);
        // The flag inverts the current state: a followed item sends "1" to stop following it.
        params.put("delFlag", interested ? "1" : "0");
        // Current time in whole seconds, e.g. 12345 ms gives "12".
        params.put("_t", System.currentTimeMillis() / 1000 + "");
        DaoRequest.post(this, TAG_INTEREST, APIConfig.URL_INTEREST_ONE, params, this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            sendInterest();
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        // Responses with any other tag are ignored.
        if (TAG_INTEREST.equals(requestTag)) {
            // A "code" of "0" is success; any other code keeps the dialog open and shows the
            // server's "tip", or a default message when the tip is empty.
            if ("0".equals(response.optString("code"))) {
                showToast(getString(interested ? R.string.dtl_toast_interest_cancel : R.string.dtl_toast_interest_ok));
                Intent data = new Intent();
                // The flag names the action taken, from the state before it: a followed item gives
                // "cancel".
                data.putExtra("flag", interested ? "cancel" : "add");
                data.putExtra(EXTRA_INDEX, index);
                setResult(RESULT_OK, data);
                finish();
            } else {
                String tip = response.optString("tip");
                showToast(!TextUtils.isEmpty(tip) ? tip : getString(interested
                        ? R.string.dtl_toast_interest_cancel_fail : R.string.dtl_toast_interest_fail));
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorCode, String message) {
        if (TAG_INTEREST.equals(requestTag)) {
            // The dialog stays open after a failure, so the user can tap the action again.
            showToast(getString(interested ? R.string.dtl_toast_interest_cancel_fail : R.string.dtl_toast_interest_fail));
        }
    }
}
