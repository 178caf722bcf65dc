/*
 * Hosts PhotoPreviewFragment as the content of an action-bar activity and adds no behaviour of its
 * own.
 */
package com.jd.jalvadex.ui.photopicker;

import com.jd.jalvadex.ui.common.ActionBarSupportActivity;
import com.jd.jalvadex.ui.common.BaseFragment;

public class PhotoPreviewActivity extends ActionBarSupportActivity {

    @Override
    protected BaseFragment createContentFragment() {
        return new PhotoPreviewFragment();
    }
}
