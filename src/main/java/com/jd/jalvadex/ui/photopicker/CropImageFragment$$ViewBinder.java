/*
 * Butter Knife binding for CropImageFragment. bind looks up each view by id in the given source,
 * casts it to the field's type and stores it in the fragment's package-visible fields. unbind
 * clears the same five fields. findRequiredView fails with the quoted field name when an id is
 * missing, so the layout must contain all five ids.
 */
package com.jd.jalvadex.ui.photopicker;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.photopicker.crop.CropImageView;

public class CropImageFragment$$ViewBinder<T extends CropImageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder $finder, T t, Object $source) {
        // The quoted string is used only to name the field in the error raised when the view
        // cannot be found.
        t.btnCancel = (Button) $finder.castView((View) $finder.findRequiredView($source, R.id.btn_cancel, "field 'btnCancel'"), R.id.btn_cancel, "field 'btnCancel'");
        t.btnDone = (Button) $finder.castView((View) $finder.findRequiredView($source, R.id.btn_done, "field 'btnDone'"), R.id.btn_done, "field 'btnDone'");
        t.rlBottom = (RelativeLayout) $finder.castView((View) $finder.findRequiredView($source, R.id.rl_bottom, "field 'rlBottom'"), R.id.rl_bottom, "field 'rlBottom'");
        t.cropImage = (CropImageView) $finder.castView((View) $finder.findRequiredView($source, R.id.cropImage, "field 'cropImage'"), R.id.cropImage, "field 'cropImage'");
        t.mViewPager = (ViewPager) $finder.castView((View) $finder.findRequiredView($source, R.id.mViewPager, "field 'mViewPager'"), R.id.mViewPager, "field 'mViewPager'");
    }

    @Override
    public void unbind(T t) {
        // Dropping these references lets the views be collected once the fragment is unbound.
        t.btnCancel = null;
        t.btnDone = null;
        t.rlBottom = null;
        t.cropImage = null;
        t.mViewPager = null;
    }
}
