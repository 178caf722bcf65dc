/*
 * Shows a coupon's amount, spending threshold and validity period, taken from a string map passed
 * in the launching Intent under "param", and offers two buttons. onCreate inflates the layout,
 * binds the views, wires both buttons to this activity's onClick, and then fills the texts in
 * load, so the views exist before load writes to them. The use button just closes the screen; the
 * other button opens CouponActivity and closes this one.
 */
package com.jd.jalvadex.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.member.coupon.CouponActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CouponTipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both buttons are TextViews; clicks are told apart by view id in onClick.
     */
    private TextView coupon_state_txt, date_txt, btn_coupon_goto_list, btn_coupon_use, textView;
    private TextView text_coupon_value;
    private HashMap<String, String> param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_tip_layout);

        initUI();
        addListeners();
        load();
    }

    private void initUI() {
        coupon_state_txt = (TextView) findViewById(R.id.coupon_state_txt);
        date_txt = (TextView) findViewById(R.id.date_txt);
        text_coupon_value = (TextView) findViewById(R.id.text_coupon_value);
        btn_coupon_goto_list = (TextView) findViewById(R.id.btn_coupon_goto_list);
        btn_coupon_use = (TextView) findViewById(R.id.btn_coupon_use);
        textView = (TextView) findViewById(R.id.textView);
    }

    private void addListeners() {
        btn_coupon_goto_list.setOnClickListener(this);
        btn_coupon_use.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private void load() {
        // Values are strings: "amount" and "limit" must parse as ints, and "start" and "end" as
        // longs.
        param = (HashMap<String, String>) getIntent().getSerializableExtra("param");
        // Without an "amount" entry, every text keeps what the layout defines.
        if (param.get("amount") != null) {
            textView.setText(String.format(getResources().getString(R.string.coupon_price_tip), Integer.parseInt(param.get("amount"))));
            coupon_state_txt.setText(String.format(getResources().getString(R.string.coupon_how_to_use_tip), Integer.parseInt(param.get("limit"))));
            text_coupon_value.setText(param.get("amount"));

            // The times are in seconds and are turned into the milliseconds Date expects, e.g.
            // 86400 becomes 86,400,000.
            long start = Long.parseLong(param.get("start")) * 1000L;
            long end = Long.parseLong(param.get("end")) * 1000L;

            // SimpleDateFormat formats in the device's default time zone; the two dates are joined
            // with a hyphen.
            String s = new SimpleDateFormat("yyyy.MM.dd").format(new Date(start));
            String e = new SimpleDateFormat("yyyy.MM.dd").format(new Date(end));
            date_txt.setText(s + "-" + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coupon_use:
                finish();
                break;
            case R.id.btn_coupon_goto_list:
                Intent intent = new Intent(this, CouponActivity.class);
                startActivity(intent);
                // Closing after the start means going back from the coupon list does not return to
                // this screen.
                finish();
                break;
        }
    }
}
