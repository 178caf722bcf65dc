/*
 * Registration step that collects a phone number and a verification code. The host supplies
 * sendVercodeMap through the setter. Asking for a code posts that map plus "mobile" to the code
 * URL, and a code-0 reply starts a 60-second countdown that locks the button. Confirm validates
 * both fields and returns "mobile", "verifyCode" and the host's entries as the "resultVercodeMap"
 * extra with RESULT_OK. Cancel returns RESULT_CANCELED with the same Intent. Either way the host
 * activity is finished.
 */
package com.jd.jalvadex.module.member.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidso.lib.net.controller.DaoRequest;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***********************************************************************************
 * Module     :  仅支持注册页面的填写
 **********************************************************************************/

public class RegistedPhoneFragement extends BaseFragment implements android.view.View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    LayoutInflater inflater;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.tv_vercode)
    TextView tvVercode;
    @Bind(R.id.et_vercode)
    EditText etVercode;
    @Bind(R.id.btn_getVercode)
    Button btnGetVercode;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;
    @Bind(R.id.iv_clean)
    ImageView ivClean;
    @Bind(R.id.iv_clean2)
    ImageView ivClean2;

    /**
     * Built on confirm and returned to the host; created once in init as a HashMap, which is what
     * makes the Serializable cast on it hold.
     */
    private Map<String, String> resultVercodeMap;
    private Intent result;
    /**
     * Extra parameters from the host; requestHandler passes it straight to putAll, so it must be
     * set before the get-code button is used.
     */
    private Map<String, String> sendVercodeMap;
    private final String REQ_READEME = "remind";
    private final String REQ_GETVERCODE = "getVercode";

    /**
     * Counts 60000 ms in 1000 ms ticks. Each tick shows whole seconds left, e.g. 59000 ms shows
     * "59s".
     */
    public CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_registedphone, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, view);

        init();
        addListner();
        return view;
    }

    private void init() {
        resultVercodeMap = new HashMap<>();
        result = new Intent();
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // A null activity means the fragment is detached, so the timer stops itself
                // instead of touching the button.
                if(getActivity() == null){
                    countDownTimer.cancel();
                }else {
                    btnGetVercode.setClickable(false);
                    btnGetVercode.setPressed(true);
                    btnGetVercode.setText(millisUntilFinished / 1000 + "s");
                }
            }

            // Unlocks the button and shows the retry text once the 60 seconds have elapsed.
            public void onFinish() {
                btnGetVercode.setClickable(true);
                btnGetVercode.setPressed(false);
                btnGetVercode.setText("重新获取");
            }
        };
    }

    private void addListner() {
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnGetVercode.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        ivClean2.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the phone field has text; emptying it via
                // iv_clean fires this watcher and hides the icon again.
                if (etPhone.getText().length()>0){
                    ivClean.setVisibility(View.VISIBLE);
                }else {
                    ivClean.setVisibility(View.INVISIBLE);
                }
            }
        });
        etVercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etVercode.getText().length()>0){
                    ivClean2.setVisibility(View.VISIBLE);
                }else {
                    ivClean2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                etPhone.setText("");
                break;
            case R.id.btn_getVercode:
                // filter(true) checks only the phone field, since no code is needed yet.
                if(filter(true)){
                    requestHandler(REQ_GETVERCODE, false);
                }
                break;
            case R.id.iv_clean2:
                etVercode.setText("");
                break;
            case R.id.tv_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED, result);
                getActivity().finish();
                break;
            case R.id.tv_confirm:
                // filter(false) checks the phone field first, then the code field.
                if(filter(false)) {
                    resultVercodeMap.put("mobile", etPhone.getText().toString());
                    resultVercodeMap.put("verifyCode", etVercode.getText().toString());
                    if (sendVercodeMap != null && sendVercodeMap.size() > 0) {
                        // putAll runs after the typed values, so a host entry with key "mobile" or
                        // "verifyCode" overwrites what the user entered.
                        resultVercodeMap.putAll(sendVercodeMap);
                    }
                    result.putExtra("resultVercodeMap", (Serializable) resultVercodeMap);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
                break;
        }
    }

    private void requestHandler(String type, boolean isShow){
        Map<String, String> params = new HashMap<>();
        if (type.equals(REQ_GETVERCODE)) {
            // Host entries go in first and "mobile" is put afterwards, so the typed phone number
            // wins over any host value under that key.
            params.putAll(sendVercodeMap);
            params.put("mobile", etPhone.getText().toString());
            DaoRequest.post(getActivity(), type, APIConfig.URL_GET_VERCODE, params, this,isShow);
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response );

        int code = response.optInt("code");
        // Only a code-0 reply to the get-code request starts the countdown; any nonzero code shows
        // the server's "tip" text instead.
        if (code == 0) {
            if(REQ_GETVERCODE.equals(requestTag)){
                countDownTimer.start();
            }
        }else {
            showToast(response.optString("tip"));
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbind stops later ticks or onFinish from touching button fields that
        // unbind sets to null.
        countDownTimer.cancel();
        ButterKnife.unbind(this);
    }

    public Map<String, String> getSendVercodeMap() {
        return sendVercodeMap;
    }

    public void setSendVercodeMap(Map<String, String> sendVercodeMap) {
        this.sendVercodeMap = sendVercodeMap;
    }

    /**
     * An empty phone shows a toast and fails in either mode. The code field is checked only when
     * isPhone is false, and only after the phone passed.
     */
    private boolean filter(boolean isPhone){
        boolean result = true;
        if (StringUtils.isEmpty(etPhone.getText().toString())) {
            showToast("手机号不能为空");
            result = false;
        } else if (!isPhone) {
            if(result) {
                if (StringUtils.isEmpty(etVercode.getText().toString())) {
                    showToast("请输入验证码");
                    result = false;
                }
            }
        }
        return result;
    }
}
