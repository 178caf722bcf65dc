package com.jd.jalvadex.ui.common.preview;

import android.support.v4.view.ViewPager;

/** Page changes of the preview pager. */
interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
