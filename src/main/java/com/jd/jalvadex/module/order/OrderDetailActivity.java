/*
 * An activity that adds nothing to the behavior inherited from BaseActivity.
 */
package com.jd.jalvadex.module.order;

import com.jd.jalvadex.app.BaseActivity;

public class OrderDetailActivity extends BaseActivity {
}
