/*
 * Shows the first-run guide: it hosts the image-page fragment, records the current version code in
 * default shared preferences, and moves to the home screen when the guide reports it is over or
 * the user presses back.
 */
package com.jd.jalvadex.module.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.home.HomeActivity;
import com.jd.jalvadex.utils.CommonUtils;

public class GuideActivity extends BaseActivity {

    /**
     * The context must be an Activity, since it is cast to one to apply the slide-in transition.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowNetFailBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hideTitleBar();
        // After recreation the fragment manager restores the old fragment, so a new one is added
        // only when none exists. The listener is set again either way, because it is not saved
        // with the fragment.
        GuideImgFragment fragment = (GuideImgFragment) getSupportFragmentManager().findFragmentById(R.id.guide_continer);
        if (fragment == null) {
            fragment = new GuideImgFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.guide_continer, fragment);
            fragmentTransaction.commit();
        }
        fragment.setGuideOver(new GuideOver() {
            @Override
            public void onGuideOver() {
                goNext();
            }
        });

        int versionCode = CommonUtils.getVersionCode(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored under "version_code_for_guide" as soon as the guide opens, not when it ends.
        sharedPreferences.edit()
                .putInt("version_code_for_guide", versionCode)
                .apply();
    }

    private void goNext() {
        HomeActivity.launch(this);
        finish();
    }

    /**
     * Back skips the rest of the guide and goes straight to the home screen.
     */
    @Override
    public void onBackPressed() {
        goNext();
    }

    public interface GuideOver {
        public void onGuideOver();
    }

}
