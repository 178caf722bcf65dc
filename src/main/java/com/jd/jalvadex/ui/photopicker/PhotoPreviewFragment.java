/*
 * Shows photos in a swipeable pager with a "current/total" counter in the action bar. initViews
 * builds the counter and then reads the launch extras. A "photos" list is shown at once, while an
 * "album" name starts an AlbumLoader query whose result arrives in onPhotosLoaded. Both routes set
 * photos and position, refresh the counter and attach the pager adapter, and each page change
 * updates position and the counter.
 */
package com.jd.jalvadex.ui.photopicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.jd.jalvadex.ui.photopicker.core.PickerUtils;
import com.jd.jalvadex.ui.photopicker.core.data.AlbumLoader;
import com.jd.jalvadex.ui.photopicker.core.model.PhotoItem;

import java.util.List;

public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnPhotosLoadedListener {

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * Null until extras or a finished load supply it. updateIndicator reads its size.
     */
    protected List<PhotoItem> photos;
    protected int position;
    private AlbumLoader albumLoader;

    TextView indicatorText;

    /**
     * Extras with neither key leave photos null and the pager without an adapter.
     */
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("photos")) {
                photos = (List<PhotoItem>) bundle.getSerializable("photos");
                // Position falls back to 0 when absent on both routes.
                position = bundle.getInt("position", 0);
                updateIndicator();
                updatePager();
            } else if (bundle.containsKey("album")) {
                String albumName = bundle.getString("album");
                position = bundle.getInt("position");
                // The "recent photos" entry loads all photos instead of a single album.
                if (PickerUtils.isEmpty(albumName) || !albumName.equals("最近照片")) {
                    albumLoader.loadAlbumPhotos(albumName, this);
                } else {
                    albumLoader.loadAllPhotos(this);
                }
            }
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoItem> photos) {
        this.photos = photos;
        updateIndicator();
        updatePager();
    }

    protected void updatePager() {
        // The adapter is attached before the current item is set, so the pager can move to
        // position. For example, position 2 opens the third photo.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page indexes start at 0 but the counter starts at 1, so selecting page 0 of 5 photos
        // shows 1/5.
        this.position = position;
        updateIndicator();
    }

    protected void updateIndicator() {
        indicatorText.setText((position + 1) + "/" + photos.size());
    }

    /**
     * Created with this fragment during construction; updatePager attaches it to the pager.
     */
    private PagerAdapter pagerAdapter = new PreviewPagerAdapter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected CharSequence getTitleText() {
        return "照片预览";
    }

    @Override
    protected void initViews() {
        showActionBarMenu(false);
        indicatorText = new TextView(activity);
        indicatorText.setText("");
        indicatorText.setTextSize(18);
        indicatorText.setTextColor(getResources().getColor(R.color.title_bg_gray));
        setActionBarCustomView(indicatorText);
        mViewPager.setOnPageChangeListener(this);
        albumLoader = new AlbumLoader(activity);

        // Runs last because it needs indicatorText and albumLoader, both of which are created
        // above.
        initData(activity.getIntent().getExtras());
    }

    @Override
    protected View createExtraView() {
        return null;
    }


}
