/*
 * Hosts one RegistedPhoneFragement in R.id.fl_content and passes it a string map that callers may
 * supply through the "sendVercodeMap" intent extra. The static launch methods start the screen for
 * a result from an Activity or a support Fragment. onCreate binds views, then init reads the extra
 * and refreshView installs or reuses the fragment. onDestroy cancels the fragment's
 * countDownTimer.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.member.fragement.RegistedPhoneFragement;

import java.io.Serializable;
import java.util.Map;

public class SendVercodeActivity extends BaseActivity {

    /**
     * The fragment currently shown; onDestroy reads it to cancel its timer.
     */
    RegistedPhoneFragement registedPhoneFragement;
    private Map<String, String> sendVercodeMap;

    public static void launch(Activity activity, Map<String, String> sendVercodeMap, int requestCode) {
        final Intent intent = new Intent(activity, SendVercodeActivity.class);
        // The map must be a Serializable implementation, such as HashMap, or this cast throws
        // ClassCastException; a null map passes the cast.
        intent.putExtra("sendVercodeMap", (Serializable) sendVercodeMap);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Fragment fragment, Map<String, String> sendVercodeMap, int requestCode) {
        final Intent intent = new Intent();
        // The component is built from the host activity's package, so the fragment must be
        // attached (getActivity() non-null) when this is called.
        intent.setClassName(fragment.getActivity().getPackageName(), SendVercodeActivity.class.getName());
        intent.putExtra("sendVercodeMap", (Serializable) sendVercodeMap);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Without the extra, init reads null and the fragment is given no map.
     */
    public static void launch(Fragment fragment, int requestCode) {
        final Intent intent = new Intent();
        intent.setClassName(fragment.getActivity().getPackageName(), SendVercodeActivity.class.getName());
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registedphone);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Unchecked cast; the result is null when the screen was launched without a map.
        sendVercodeMap = (Map<String, String>) getIntent().getSerializableExtra("sendVercodeMap");
        refreshView();
    }

    private void refreshView() {
        // After recreation the fragment manager has already restored the fragment into fl_content,
        // so it is reused rather than a second copy being stacked on top.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        registedPhoneFragement = restored instanceof RegistedPhoneFragement
                ? (RegistedPhoneFragement) restored : new RegistedPhoneFragement();
        if (sendVercodeMap != null) {
            registedPhoneFragement.setSendVercodeMap(sendVercodeMap);
        }
        // Only a newly created fragment is added; a restored one is already in the container.
        if (registedPhoneFragement != restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, registedPhoneFragement).commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registedPhoneFragement != null) {
            registedPhoneFragement.countDownTimer.cancel();
        }
    }
}
