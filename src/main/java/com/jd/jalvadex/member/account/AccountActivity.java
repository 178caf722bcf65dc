/*
 * Shows the account screen titled "账户信息", whose address bar opens the address list. onCreate sets
 * the layout and title, binds the two text views, wires the click listener and then calls load.
 */
package com.jd.jalvadex.member.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.member.address.AddressListActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener{
    private TextView accountTitleTxt;
    private TextView accountInfoTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_account);
        setTitle("账户信息");
        initUI();
        addListeners();
        load();
    }

    private void initUI(){
        accountTitleTxt = (TextView) findViewById(R.id.account_manager_account_title_txt);
        accountInfoTxt = (TextView) findViewById(R.id.account_manager_account_info_txt);

    }

    private void addListeners(){
        // The activity is its own listener, and onClick routes each click by view id.
        findViewById(R.id.account_manager_address_bar).setOnClickListener(this);
    }

    private void load(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.account_manager_address_bar:
                // Ids that have no case fall through and do nothing.
                startActivity(new Intent(this , AddressListActivity.class));
                break;
        }
    }
}
