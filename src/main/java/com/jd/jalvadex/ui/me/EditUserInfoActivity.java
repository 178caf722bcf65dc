/*
 * Lets a signed-in user edit a single text value, the nickname, and send it to the server.
 * onCreate loads the cached MyUserInfo for the current user id and closes the screen if there is
 * none. Otherwise it fills the field from the "content" extra and wires both the title bar's right
 * button and the Enter key to submitNickname. An empty trimmed value shows a toast and an
 * unchanged value just closes. Any other value runs UpdateUserInfoTask, whose returned record
 * replaces the cached one before the screen closes.
 */
package com.jd.jalvadex.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.DefaultCallback;
import com.jd.jalvadex.base.task.me.UpdateUserInfoTask;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jalvadex.base.ui.toast.ToastUtil;

public class EditUserInfoActivity extends BaseActivity {

    /**
     * These are instance constants, not static; the type field below is set from the "type" extra,
     * falling back to TYPE_DEFAULT.
     */
    public final int TYPE_DEFAULT = 0;
    public final int TYPE_OTHER = 1;
    @Bind(R.id.et_text)
    EditText etText;
    int type = TYPE_DEFAULT;
    MyUserInfo userInfo = null;
    /**
     * Text the caller passed in; submitNickname compares the trimmed input against it to avoid a
     * request when nothing changed.
     */
    String originalContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        getTitleBar().setTitle("编辑昵称");
        loadUserInfo();
    }

    private void loadUserInfo() {
        // The cache key is the class simple name followed by the current user id, the same key the
        // success callback writes back under.
        userInfo = (MyUserInfo) MyUserInfo.getFromSDB(MyUserInfo.class.getSimpleName() + AccountHelper.getUserId());
        if (userInfo == null) {
            ToastUtil.getInstance().show(context, "登录超时，请重新登录");
            finish();
        } else {
            type = getIntent().getIntExtra("type", TYPE_DEFAULT);
            originalContent = getIntent().getStringExtra("content");
            if (!TextUtils.isEmpty(originalContent)) {
                etText.setText(originalContent);
                // Puts the cursor at the end of the prefilled text, e.g. content "abc" leaves the
                // cursor at 3, so typing appends.
                etText.setSelection(originalContent.length());
            }
            getTitleBar().setRightButton("完成", new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    submitNickname();
                }
            });
            etText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent event) {
                    // Only the ACTION_DOWN half of Enter submits, so one key press does not submit
                    // twice through its ACTION_UP; returning true consumes it.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitNickname();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    final void submitNickname() {
        // Trimming makes input of only spaces count as empty, and makes " Tom " equal an original
        // "Tom", which just closes.
        String nickname = etText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.getInstance().show(context, "昵称不能为空");
        } else if (nickname.equals(originalContent)) {
            finish();
        } else {
            // Only the nickname changes; sex, property and head URL come from the cached record
            // and are resent, with sex and property turned into strings.
            UpdateUserInfoTask task = new UpdateUserInfoTask(context, 0, userInfo.getUin(), nickname, userInfo.getSex() + "", userInfo.getProperty() + "", userInfo.getHeadUrl());
            task.execute(new DefaultCallback<MyUserInfo>() {
                @Override
                public void onSuccess(MyUserInfo userInfo, String tip) {
                    // This parameter shadows the field, so the record returned by the server, not
                    // the cached one, is saved under the same key.
                    userInfo.saveToSDB(MyUserInfo.class.getSimpleName() + AccountHelper.getUserId());
                    finish();
                }

                @Override
                public void onFailure(String code, String msg) {
                    // On failure the screen stays open with the typed text kept, so the user can
                    // submit again.
                    ToastUtil.getInstance().show(context, msg);
                }
            });
        }
    }

    // 跳转页面
    public static void start(Activity activity,int type,String originalContent) {
        // Packs the "type" and "content" extras that loadUserInfo reads back.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("content", originalContent);
        intent.setClass(activity, EditUserInfoActivity.class);
        activity.startActivity(intent);
    }
}
