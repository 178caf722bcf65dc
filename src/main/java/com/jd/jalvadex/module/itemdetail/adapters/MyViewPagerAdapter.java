/*
 * Feeds a ViewPager from a caller-supplied list of image views. Each view serves as its own page
 * key: instantiateItem attaches the view and returns it, and destroyItem detaches it again.
 */
package com.jd.jalvadex.module.itemdetail.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<SimpleDraweeView> ivList;

    public MyViewPagerAdapter(Context context, @NonNull List<SimpleDraweeView> ivList) {
        this.context = context;
        this.ivList = ivList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return ivList == null || ivList.size() == 0 ? 0 : ivList.size();
    }

    public List<SimpleDraweeView> getIvList() {
        return ivList;
    }

    /**
     * Only swaps the reference. The pager is not notified, so the caller has to call
     * notifyDataSetChanged.
     */
    public void setIvList(List<SimpleDraweeView> ivList) {
        this.ivList = ivList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity test, because the key returned by instantiateItem is the page view
        // itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so the view at this position must not already be
        // attached to another container.
        container.addView(ivList.get(position));
        return ivList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal errors are only logged. The page is removed by its key object, so a list
        // swapped in by setIvList does not affect which view is removed.
        try {
            container.removeView((View) object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
