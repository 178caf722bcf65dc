/*
 * Checks that the opinion is not blank, posts it with the optional contact, and reads the reply by
 * its request tag. A reply code "0" shows a thank-you, sets RESULT_OK for the caller and closes;
 * any other code or a network failure shows a message and keeps the text for another try.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Feedback: the user writes an opinion (and, if they like, a way to reach them) and sends it to
 * the auction service. The screen closes once the service has it.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag the replies are matched on, so replies to other requests are ignored.
     */
    private static final String TAG_FEEDBACK = "feedback";

    private EditText etContent;
    private EditText etContact;

    public static void launch(Activity from, int requestCode) {
        Intent intent = new Intent(from, FeedBackActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_feedback);
        setTitle(getString(R.string.module_feedback_title));
        etContent = (EditText) findViewById(R.id.et_module_feedback_content);
        etContact = (EditText) findViewById(R.id.et_module_feedback_contact);
        findViewById(R.id.btn_module_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so an opinion of only spaces counts as empty and is not sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.module_feedback_empty));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // Sent even when empty, as an empty string.
        params.put("contact", etContact.getText().toString().trim());
        // The final true is the show-progress flag, the same one loadPage passes in the interested
        // list.
        DaoRequest.post(this, TAG_FEEDBACK, APIConfig.URL_FEEDBACK, params, this, true);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        if (TAG_FEEDBACK.equals(requestTag)) {
            // Compared as a string; optString also turns a numeric code 0 into "0".
            if ("0".equals(response.optString("code"))) {
                showToast(getString(R.string.module_feedback_done));
                setResult(RESULT_OK);
                finish();
            } else {
                String tip = response.optString("tip");
                // The service's own tip when it gives one, else a general failure message.
                showToast(TextUtils.isEmpty(tip) ? getString(R.string.module_feedback_failed) : tip);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int errorCode, String message) {
        if (TAG_FEEDBACK.equals(requestTag)) {
            showToast(getString(R.string.module_feedback_failed));
        }
    }
}
