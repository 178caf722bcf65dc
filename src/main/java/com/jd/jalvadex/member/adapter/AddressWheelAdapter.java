/*
 * Supplies RegionInfo names to a kankan wheel widget, one line per item. The item count and the
 * text come from the list held here. Each entry is drawn centered in black at size 18.
 */
package com.jd.jalvadex.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jd.jalvadex.common.RegionInfo;

import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressWheelAdapter<T extends RegionInfo> extends ArrayWheelAdapter {

    private List<T> items;

    public AddressWheelAdapter(Context context, List<T> items) {
        // The base array is null, because the count and text overrides below read items instead.
        super(context, null);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        String r = "";
        // An out-of-range index gives an empty string instead of throwing. A null or empty name
        // also shows as "".
        if (index >= 0 && index < items.size()) {
            T region = items.get(index);
            r = region.name;
            if (TextUtils.isEmpty(r)) {
                r = "";
            }
        }
        return r;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected void configureTextView(TextView view) {
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view.setTextSize(18);
        // Padding is in pixels, while setTextSize(18) uses scaled pixels.
        view.setPadding(0, 10, 0, 10);
        view.setLines(1);
    }

}
