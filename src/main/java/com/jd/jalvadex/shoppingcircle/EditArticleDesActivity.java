/*
 * Lets the user edit one piece of text handed in through the launching intent, and hands the
 * edited text back together with the caller's id as the activity result. `launch` packs the "msg"
 * and "id" extras. `onCreate` prefills the field, puts the cursor at its end, opens the soft
 * keyboard after a 500 ms timer and warns once the text reaches 140 characters. The back button,
 * the back key and the editor's done/enter action all finish through `onBackPressedOrignal`, which
 * hides the keyboard and sets `RESULT_OK` with the current text before the base class closes the
 * screen.
 */
package com.jd.jalvadex.shoppingcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;

public class EditArticleDesActivity extends BaseActivity{

    /**
     * Caller's id, passed back unchanged in the result so the caller can tell which item was
     * edited; -1 when the intent carries none.
     */
    private int id;
    @ViewInject(id = R.id.msg_etxt)
    private EditText msg_etxt;

    /**
     * The context is cast to `BaseActivity`, so it must be one. The request code comes back to
     * that activity's result handler.
     */
    public static void launch(@NotNull Context context,
                              int requetCode,
                              String msg,
                              int id) {
        Intent intent = new Intent(context, EditArticleDesActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("id", id);
        ((BaseActivity) context).startActivityForResultOrignal(intent, requetCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article_des);
        findViewById(R.id.back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedOrignal();
            }
        });
        msg_etxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done on the soft keyboard or Enter on a hardware key both end editing. Returning
                // true consumes the event, so Enter does not insert a newline.
                if (i == EditorInfo.IME_ACTION_DONE
                        || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onBackPressedOrignal();
                    return true;
                }
                return false;
            }
        });
        // Prefill only when text was passed in. For "hello", `setSelection(5)` leaves the cursor
        // after the last character.
        String msg = getIntent().getStringExtra("msg");
        id = getIntent().getIntExtra("id", -1);
        if (!TextUtils.isEmpty(msg)) {
            msg_etxt.setText(msg);
            msg_etxt.setSelection(msg.length());
        }

        //显示软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer's background thread after this single
                // run.
                timer.cancel();
                // Runs 500 ms after onCreate, once the edit text is attached, so the focus request
                // and the forced keyboard take effect; the views are touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msg_etxt.setFocusable(true);
                        msg_etxt.setFocusableInTouchMode(true);
                        msg_etxt.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(msg_etxt, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        }, 500);

        msg_etxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a toast is shown; the text is not trimmed here. The toast shows again on
                // every change while the length stays at 140 or more.
                if (msg_etxt.getText().toString().length() >= 140){
                    toast("最多只能输入140个字");
                }
            }
        });
    }

    /**
     * The hardware back key takes the same path as the back button, so the result is always set
     * before closing.
     */
    @Override
    public void onBackPressed(){
        onBackPressedOrignal();
    }
    /**
     * Any way out of this screen returns `RESULT_OK`, even if the text is unchanged. `setResult`
     * must run before the base class finishes the activity, or the caller would not receive the
     * data.
     */
    @Override
    public void onBackPressedOrignal() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so that step is
        // skipped.
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Intent data = new Intent();
        data.putExtra("msg", msg_etxt.getText().toString());
        data.putExtra("id", id);
        setResult(RESULT_OK, data);
        super.onBackPressedOrignal();
    }
}
