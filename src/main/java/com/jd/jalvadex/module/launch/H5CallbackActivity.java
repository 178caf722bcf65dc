/*
 * Receives deep-link URIs from H5 pages and forwards them. onResume schedules jump on a Handler
 * 500 ms later and calls finish. jump decodes the URI query, parses everything from the first "{"
 * as JSON, and when category is "jump" hands des and pageParam to H5BussinessLogic. A missing URI
 * or brace, a decode or JSON error, or an unhandled action all lead to HomeActivity.
 */
package com.jd.jalvadex.module.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.home.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CallbackActivity extends BaseActivity {

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_callback);
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jump();
            }
        }, 500);
        finish();
    }

    private void jump() {
        Uri uri = getIntent().getData();

        if (null != uri) {
            String query = uri.getQuery();
            try {
                // A null query decodes as "", which has no "{" and so goes to the home screen.
                String encode = URLDecoder.decode(query == null ? "" : query, "UTF-8");
                if (encode.indexOf("{") < 0) {
                    HomeActivity.launch(this);
                    finish();
                    return;
                }
                // For a decoded query p={"category":"jump","des":"home"} the substring starts at
                // the brace, giving des "home".
                JSONObject jsonObject = new JSONObject(encode.substring(encode.indexOf("{")));
                String category = jsonObject.optString("category");
                String des = jsonObject.optString("des");
                String pageParam = jsonObject.optString("pageParam");
                // end is true, so this activity finishes once a no-login action is dispatched.
                if (!"jump".equals(category) || !H5BussinessLogic.dispatchH5Callback(this, des, pageParam, true)) {
                    HomeActivity.launch(this);
                    finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                HomeActivity.launch(this);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                HomeActivity.launch(this);
                finish();
            }

        } else {
            HomeActivity.launch(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for request codes H5BussinessLogic recognises; a login result opens home
        // as well, because nothing else is launched for it.
        if (H5BussinessLogic.onActivityResult(this, requestCode, resultCode, data)) {
            if (requestCode == H5BussinessLogic.REQUEST_CODE_LOGIN) {
                HomeActivity.launch(this);
            }
            finish();
        }
    }
}
