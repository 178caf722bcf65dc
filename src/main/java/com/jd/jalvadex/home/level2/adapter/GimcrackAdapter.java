/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page is the list's view at that
 * position: it is added to the container when instantiated and removed when destroyed. Every page
 * is reported as changed, so a data-set refresh rebuilds all of them.
 */
package com.jd.jalvadex.home.level2.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GimcrackAdapter  extends PagerAdapter{
    List<View> dataSource;
    public GimcrackAdapter(List<View>dataSource){
        this.dataSource=dataSource;
    }
    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserting at index 0 puts the page first among the container's children. The same view
        // is returned as the page key, which isViewFromObject matches by identity.
        container.addView(dataSource.get(position), 0);
        return dataSource.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            container.removeView((View) object);
        }
        catch(Exception ex){
            Log.d("Error",ex.toString());
        }
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE ;
    }

    public View getItem(int position){
        return dataSource.get(position);
    }
}
