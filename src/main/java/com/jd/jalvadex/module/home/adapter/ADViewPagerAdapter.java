/*
 * Supplies banner pages to a pager, each page being one SimpleDraweeView that is reused through a
 * holder stored in its tag. getView picks the banner for a position, loads its picture, and sets a
 * click that sends the banner's click tag and then opens its page in HtmlActivity. When infinite
 * looping is on, getCount reports Integer.MAX_VALUE and getPosition wraps each position back into
 * the list. The failure image is decoded once in the constructor and shared by every page.
 */
package com.jd.jalvadex.module.home.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.entities.HomeBannerEntity;
import com.jd.jalvadex.module.launch.HtmlActivity;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.RecyclingPagerAdapter;

import java.util.List;

public class ADViewPagerAdapter extends RecyclingPagerAdapter {

    private Activity context;
    private List<HomeBannerEntity> adList;
    /**
     * Looping is off until setInfiniteLoop turns it on.
     */
    private boolean isInfiniteLoop;

    private BitmapDrawable failureDrawable;

    public ADViewPagerAdapter(Activity context, List<HomeBannerEntity> adList) {
        this.context = context;
        this.adList = adList;
        this.isInfiniteLoop = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_welcome);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The adapter keeps the decoded drawable, so views built later still get the failure image.
        failureDrawable = drawable;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : adList.size();
    }

    /**
     * get real position in adList
     */
    private int getPosition(int position) {
        // Maps a pager position back to a list index. For example, with 3 banners, position 7
        // gives 7 % 3 = 1. With looping on, the list must not be empty, because the modulo divides
        // by its size.
        return isInfiniteLoop ? position % adList.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A new page view is built only when no recycled view is passed in, with center-crop
        // scaling and the shared failure image. A recycled view gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.imageView = new SimpleDraweeView(context);

            GenericDraweeHierarchy genericDraweeHierarchy
                    = new GenericDraweeHierarchyBuilder(Resources.getSystem())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(failureDrawable, ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            holder.imageView.setHierarchy(genericDraweeHierarchy);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeBannerEntity domain = adList.get(getPosition(position));
        // KitKat and later load the spec picture, and older versions load the H5 picture.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            holder.imageView.setImageURI(Uri.parse(domain.getDbdSpecPic()));
        }else{
            holder.imageView.setImageURI(Uri.parse(domain.getDbdH5Pic()));
        }


        // The listener is replaced on every bind, so a recycled view opens the banner it currently
        // shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.sendClickData(domain.getClickTag());
                HtmlActivity.launch(context, domain.getDbdSpecUrl(), domain.getDbdSpecTitle(), 0);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so calls can be chained. It should be set before the pager reads getCount,
     * because the count changes from the list size to Integer.MAX_VALUE.
     */
    public ADViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
