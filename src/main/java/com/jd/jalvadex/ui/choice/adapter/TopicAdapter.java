package com.jd.jalvadex.ui.choice.adapter;

import android.widget.BaseAdapter;

/** Adapter type of the choice screen's topics. */
public abstract class TopicAdapter extends BaseAdapter {
}
