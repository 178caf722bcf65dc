/*
 * Lets the seller edit a contact mobile number. launch passes in the current number, and onCreate
 * fills the field with it and puts the cursor at the end. A TextWatcher shows the clear button
 * only while the field holds text. Save checks the number with RegularUtil.isMobilePhone and posts
 * it under the tag "URL_WXD_SET_USER_INFO". On success a dialog shows for 2000 ms and the screen
 * goes back shortly after.
 */
package com.jd.jalvadex.wxd.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.common.URLConstant;
import com.jd.jalvadex.core.util.RegularUtil;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;
import com.jd.jalvadex.view.CommonProgressDialog;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class SellerContactActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_num;
    private ImageButton ib_input_clear;
    private Button btn_save;

    public static void launch(@NotNull Context context, @Nullable String phoneNum) {
        Intent intent = new Intent(context, SellerContactActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxd_seller_contact);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        ib_input_clear = (ImageButton) findViewById(R.id.ib_input_clear);
        btn_save = (Button) findViewById(R.id.btn_save);

        et_phone_num.setOnClickListener(this);
        ib_input_clear.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        String phoneNum = getIntent().getStringExtra("phoneNum");
        // Null or empty input becomes "", so setText always gets a string.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "";
        }

        // The watcher is added before setText, so filling in the first number already sets the
        // clear button: empty leaves it GONE, anything else makes it VISIBLE.
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field's own text rather than s; both hold the same content here.
                if (et_phone_num.getText().length() <= 0) {
                    ib_input_clear.setVisibility(View.GONE);
                } else {
                    ib_input_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_phone_num.setText(phoneNum);

        /**手机号输入光标放最后*/
        Editable editable = et_phone_num.getText();
        // The instanceof check also rules out null. Setting the selection at length() puts the
        // cursor after the last character.
        if (editable != null && editable instanceof Spannable) {
            Spannable spanText = (Spannable) editable;
            Selection.setSelection(spanText, editable.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.jalvadex.com/contact.htm");
        String nameValuePairs = "launchType=" + launchType;
        pvClick.setPageParams(nameValuePairs);
        PVClickAgent.onPageLoad(pvClick);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject result) {
        super.requestDidSuccess(requestTag, result);
        // The default of -1 means a reply without "ret" is treated as a failure and shows the err
        // alert.
        int ret = result.optInt("ret", -1);
        if ("URL_WXD_SET_USER_INFO".equals(requestTag)) {
            if (ret == 0) {
                CommonProgressDialog.showAutoDismissDialog(SellerContactActivity.this, "修改成功", 2000);
                // The 2100 ms delay is longer than the 2000 ms given to the dialog, so going back
                // happens after that time has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 2100);
            } else {
                showAlertDialog("温馨提示", result.optString("err"), "知道了");
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable error, int responseStatusCode, String strErrorMsg) {
        // Failures go only to the base class; this screen adds no message of its own.
        super.requestDidFailed(requestTag, error, responseStatusCode, strErrorMsg);
    }

    @Override
    public void onClick(View v) {
        pvClick = null;
        pvClick = new PVClick();
        switch (v.getId()) {
            case R.id.btn_save:
                // An invalid number only shows a toast; no request is sent.
                if (checkPhoneNum(et_phone_num.getText().toString())) {
                    doSave();
                } else {
                    showToastMessage("请输入正确的手机号码");
                }
                break;
            case R.id.ib_input_clear:
                // Clearing fires the TextWatcher, which hides the clear button.
                clearInput();
                break;
            case R.id.et_phone_num:
                // Only a tap on the field sets a ptag, so it is the only click reported.
                pvClick.setPtag("20381.67.1");
                break;
        }
        if (!TextUtils.isEmpty(pvClick.getPtag())) {
            PVClickAgent.onEvent(pvClick);
        }
    }


    /** 提交联系方式 */
    private void doSave() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", et_phone_num.getText().toString());
        // Gives "1" whenever the text is non-empty. doSave runs only after checkPhoneNum passes,
        // so "0" would need an empty string to pass that check.
        params.put("ismobileset", et_phone_num.getText().toString().length() > 0 ? "1" : "0");
        JalvaDexRequest.post(this, this, "URL_WXD_SET_USER_INFO", URLConstant.URL_WXD_SET_USER_INFO,
                params, this, true, "GBK");
    }

    /** 校验手机号码 */
    private boolean checkPhoneNum(String phoneNum) {
        return RegularUtil.isMobilePhone(phoneNum);
    }

    /** 清空输入框 */
    private void clearInput() {
        et_phone_num.setText("");
    }
}
