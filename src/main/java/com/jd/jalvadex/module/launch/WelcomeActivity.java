/*
 * Shows a start screen that, one second after creation, requests a list of start-screen ads and
 * picks one of today's valid ones at random. It then runs a countdown and moves on to the guide or
 * the home screen. onCreate posts a delayed message whose handler sends the GET. Each request
 * callback except requestDidStart and requestLoading then calls changeStartImage, which shows the
 * ad and starts a CountDownTimer. A success callback with a tag other than "HTTP_START_IMAGE" does
 * nothing. The timer's onFinish or a tap on lly_time calls goNext. Tapping the ad cancels the
 * timer and opens HtmlActivity, and onActivityResult then goes home. onDestroy cancels the timer
 * and any pending message.
 */
package com.jd.jalvadex.module.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.controller.DaoRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.AdvertiseDomain;
import com.jd.jalvadex.module.home.HomeActivity;
import com.jd.jalvadex.module.home.HomeFragment;
import com.jd.jalvadex.utils.ADUtils;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.CommonUtils;
import com.jd.jalvadex.utils.DateUtils;
import com.jd.jalvadex.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页
 *
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, NetRequestListener {
    private SimpleDraweeView iv_welcome;
    private TextView tv_time_picker;

    private SharedPreferences preferences;
    public static final String KEY_VERSION_CODE_FOR_GUIDE = "version_code_for_guide";
    /**
     * Countdown length in milliseconds. changeStartImage overwrites it with the chosen ad's
     * close_time times 1000 when that value is numeric, e.g. "5" gives 5000.
     */
    private long totalTime = 3000;
    private long intervalTime = 1000;
    private CountDownTimer timer;
    private boolean isShowChronometer = true;
    private long lastTime;
    /**
     * Holds the ads kept from the last successful response. Failure and cancel callbacks pass it
     * to changeStartImage, so it is empty unless an earlier success filled it.
     */
    private List<AdvertiseDomain> adList;
    private int versionCode;
    private String channelName;
    /**
     * The handler reaches the activity through getWeakReference() and sends no request when that
     * returns null.
     */
    private HomeFragment.MyHandler startImageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowNetFailBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        tv_time_picker = (TextView) findViewById(R.id.tv_time_picker);
        iv_welcome = (SimpleDraweeView) findViewById(R.id.iv_welcome);
        adList = new ArrayList<>();
        startImageHandler = new HomeFragment.MyHandler(WelcomeActivity.this){
            @Override
            public void handleMessage(Message msg) {
                WelcomeActivity activity = (WelcomeActivity) getWeakReference();
                if (activity != null) {
                    // The tag "HTTP_START_IMAGE" is what requestDidSuccess matches on, and the
                    // activity itself receives the callbacks.
                    DaoRequest.get(activity, "HTTP_START_IMAGE",
                            APIConfig.HTTP_START_IMAGE + "?json=1",
                            null,activity,false,"utf8");
                }
            }
        };
        // The request goes out one second later; onDestroy removes this message, so leaving the
        // screen sooner sends nothing.
        startImageHandler.sendEmptyMessageDelayed(0, 1000);
        versionCode = CommonUtils.getVersionCode(this);
        // This is the skip control; changeStartImage makes it visible, and only when an ad was
        // chosen.
        findViewById(R.id.lly_time).setOnClickListener(this);
    }

    /**
     * onTick shows whole seconds left by integer division, e.g. 2600 ms left shows "2秒".
     */
    private void initChronometer(long totalTime, final long intervalTime) {
        timer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                lastTime = millisUntilFinished;
                tv_time_picker.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                goNext();
            }
        };
    }

    /**
     * The guide is shown when the installed version code is above the stored one. The stored value
     * defaults to 0 when the key is absent, so a missing key shows the guide. finish() takes the
     * start screen off the back stack.
     */
    private void goNext() {
        // Stops the timer first so that a skip tap is not followed by a second navigation from
        // onFinish.
        cancelTimer();
        int floor = preferences.getInt(KEY_VERSION_CODE_FOR_GUIDE, 0);
        if (versionCode > floor) {
            GuideActivity.launch(this);
        } else {
            HomeActivity.launch(this);
        }
        finish();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * With a null or empty list the image is left unset, the skip control is not made visible, and
     * the countdown still runs with the current totalTime. Otherwise an index in [0, size) is
     * picked at random.
     */
    private void changeStartImage(List<AdvertiseDomain> adTempList) {
        if (adTempList != null && !adTempList.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(adTempList.size());
            AdvertiseDomain adver = adTempList.get(index);
            if (AndroidUtils.isNum(adver.getClose_time())) {
                totalTime = Integer.parseInt(adver.getClose_time()) * 1000;
            }
            iv_welcome.setImageURI(Uri.parse(adver.getImg()));
            // The ad is stored as the view's tag so onClick can read its url and title.
            iv_welcome.setTag(adver);
            iv_welcome.setOnClickListener(this);
            findViewById(R.id.lly_time).setVisibility(View.VISIBLE);
        }
        // Called once for each request outcome, so a new timer is built and started here each
        // time.
        initChronometer(totalTime, intervalTime);
        timer.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_welcome:
                cancelTimer();
                // The listener is set on iv_welcome only in changeStartImage, right after the tag,
                // so the tag is an AdvertiseDomain here.
                AdvertiseDomain tag = (AdvertiseDomain) view.getTag();
                HtmlActivity.launch(this, tag.getUrl(),
                        tag.getTitle(), 1);
                break;
            case R.id.lly_time:
                goNext();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes home whatever the request or result code is, without the guide check that goNext
        // makes.
        HomeActivity.launch(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the start screen cannot be left with it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from launching a screen after destroy. Passing null
        // to removeCallbacksAndMessages clears every pending message, including the delayed
        // request.
        cancelTimer();
        if (startImageHandler != null) {
            startImageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void requestDidStart(String tag) {

    }


    @Override
    public void requestLoading(long total_size, long current_size) {

    }

    @Override
    public void requestDidSuccess(String tag, JSONObject response) {
        if (tag.equals("HTTP_START_IMAGE")) {
            // A missing "data" array gives null temp, and the previous adList is then reused.
            JSONArray data = response.optJSONArray("data");
            List<AdvertiseDomain> temp = data == null ? null : JsonTools.getCollListFromJson(data.toString(),
                    AdvertiseDomain.class);
            if (temp == null) {
                changeStartImage(adList);
            } else {
                List<AdvertiseDomain> adTempList = new ArrayList<>();
                for (AdvertiseDomain ad : temp) {
                    // Keeps only ads whose start and end dates include today and that pass ADUtils
                    // validation.
                    if (DateUtils.todayAmongDays(ad.getStart_time(), ad.getEnd_time()) && ADUtils.getInstance(this).ADValidate(ad)) {
                        adTempList.add(ad);
                    }
                }
                // The list is replaced, not appended to, so ads that failed the filter this time
                // are dropped.
                adList.clear();
                adList.addAll(adTempList);
                changeStartImage(adList);
            }
        }
    }

    @Override
    public void requestDidFailed(String tag, Throwable error, int statusCode, String msg) {
        changeStartImage(adList);
    }

    @Override
    public void requestDidCancel(String tag) {
        changeStartImage(adList);
    }
}
