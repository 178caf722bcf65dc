/*
 * TextWatcher on the code field. After every edit it calls RegPhoneActivity.refreshRegButton, so
 * the register button follows the field's current text; the other two callbacks do nothing.
 */
package com.jd.jalvadex.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the register button as the field changes.
 */
class CodeTextWatcher implements TextWatcher {
    final RegPhoneActivity activity;

    CodeTextWatcher(RegPhoneActivity activity) {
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
        activity.refreshRegButton();
    }
}
