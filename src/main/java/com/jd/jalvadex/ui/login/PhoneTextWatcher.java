/*
 * TextWatcher on the phone field. After every edit it passes the new text to refreshGetCodeColor
 * and then calls refreshRegButton.
 */
package com.jd.jalvadex.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recolours the get-code button and re-checks the register button as the phone changes.
 */
class PhoneTextWatcher implements TextWatcher {
    final RegPhoneActivity activity;

    PhoneTextWatcher(RegPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.refreshGetCodeColor(s.toString());
        activity.refreshRegButton();
    }
}
