/*
 * Hosts a PhotoPickerFragment and keeps it in a field, so that activity results and back presses
 * can be forwarded to it.
 */
package com.jd.jalvadex.ui.photopicker;

import android.content.Intent;
import android.view.View;

import com.jd.jalvadex.ui.common.ActionBarSupportActivity;
import com.jd.jalvadex.ui.common.BaseFragment;

public class PhotoPickerActivity extends ActionBarSupportActivity {
    /**
     * createContentFragment returns this same instance, so the forwarding below reaches the
     * fragment that was created.
     */
    PhotoPickerFragment fragment=new PhotoPickerFragment();

    @Override
    protected BaseFragment createContentFragment() {
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the album popup first while it is visible; only otherwise does the activity
        // handle it.
        if(fragment.albumLayout.getVisibility()==View.VISIBLE){
            fragment.hidePopup();
        }else{
            super.onBackPressed();
        }
    }
}
