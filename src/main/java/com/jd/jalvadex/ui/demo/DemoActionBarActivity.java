/*
 * An activity that shows the activity_demo_action_bar layout and declares one field per view in
 * it, plus handlers for the tabs, login buttons and register button. The companion binder fills
 * these fields and attaches the handlers, and until it runs every field is null. All the handlers
 * have empty bodies, so a tap is received but changes nothing.
 */
package com.jd.jalvadex.ui.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity2;
import com.jalvadex.base.ui.view.ZFrameLayout;

public class DemoActionBarActivity extends BaseActivity2 {
    /**
     * Fields stay package-private and non-final because the binder in this package writes them
     * directly, so making one private or renaming it breaks that assignment.
     */
    @Bind(R.id.login_root_lay)
    ZFrameLayout login_root_lay;
    @Bind(R.id.login_bg1)
    View login_bg1;
    @Bind(R.id.login_bg2)
    View login_bg2;
    @Bind(R.id.login_bg3)
    View login_bg3;
    @Bind(R.id.login_top_lay)
    LinearLayout login_top_lay;
    @Bind(R.id.login_close)
    ImageView login_close;
    @Bind(R.id.login_bottom_lay)
    LinearLayout login_bottom_lay;
    @Bind(R.id.login_all_lay)
    LinearLayout login_all_lay;
    @Bind(R.id.login_tab_qq)
    ImageButton login_tab_qq;
    @Bind(R.id.login_tab_phone)
    ImageButton login_tab_phone;
    @Bind(R.id.login_tab_wechat)
    ImageButton login_tab_wechat;
    @Bind(R.id.login_qq_lay)
    LinearLayout login_qq_lay;
    @Bind(R.id.login_num)
    EditText login_num;
    @Bind(R.id.login_pwd)
    EditText login_pwd;
    @Bind(R.id.login_qq_findpwd)
    TextView login_qq_findpwd;
    @Bind(R.id.login_but_up_v)
    View login_but_up_v;
    @Bind(R.id.login_login)
    Button login_login;
    @Bind(R.id.login_phone_lay)
    LinearLayout login_phone_lay;
    @Bind(R.id.login_phone_num)
    EditText login_phone_num;
    @Bind(R.id.login_phone_pwd)
    EditText login_phone_pwd;
    @Bind(R.id.login_phone_findpwd)
    TextView login_phone_findpwd;
    @Bind(R.id.login_phone_but_up_v)
    View login_phone_but_up_v;
    @Bind(R.id.login_phone_login)
    Button login_phone_login;
    @Bind(R.id.login_wechat_lay)
    LinearLayout login_wechat_lay;
    @Bind(R.id.login_reg_new)
    Button login_reg_new;
    @Bind(R.id.login_button_lay)
    LinearLayout login_button_lay;
    @Bind(R.id.login_phone_register)
    TextView login_phone_register;

    /**
     * The layout is set before anything else in the activity touches a bound view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come after this call, because the binder searches the content view and
        // requires each id to be present.
        setContentView(R.layout.activity_demo_action_bar);
    }

    /**
     * Handlers must stay non-private with no parameters, since the binder calls them by exactly
     * this signature from an anonymous listener.
     */
    @OnClick(R.id.login_tab_qq)
    void onClick_login_tab_qq() {
    }

    @OnClick(R.id.login_tab_phone)
    void onClick_login_tab_phone() {
    }

    @OnClick(R.id.login_tab_wechat)
    void onClick_login_tab_wechat() {
    }

    /**
     * QQ-section login button; empty, so a tap reads neither login_num nor login_pwd.
     */
    @OnClick(R.id.login_login)
    void onClick_login_login() {
    }

    @OnClick(R.id.login_phone_login)
    void onClick_login_phone_login() {
    }

    @OnClick(R.id.login_reg_new)
    void onClick_login_reg_new() {
    }
}
