/*
 * Full-screen image viewer. launch sends an array of image URLs, the index to open at and a
 * height, then starts the activity for a result under request code 9001. onCreate reads these
 * back, and initView fills a MultiTouchViewPager with one zoomable PhotoDraweeView per URL, links
 * the dot indicator and jumps to the start index. The viewer closes in two ways, the back key or a
 * tap on a photo. Both return the index of the shown image as "imgIndex" with RESULT_OK.
 */
package com.jd.jalvadex.module.itemdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jd.jalvadex.R;
import com.jd.jalvadex.module.itemdetail.photodraweeview.OnPhotoTapListener;
import com.jd.jalvadex.module.itemdetail.photodraweeview.PhotoDraweeView;
import com.jd.jalvadex.module.itemdetail.widgets.MultiTouchViewPager;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class BigImgActivity extends AppCompatActivity {
    /**
     * The result of this activity comes back to the caller under this request code.
     */
    public static final int REQ_CODE_BIG_IMAGE = 9001;
    private MultiTouchViewPager mtvp;
    private CircleIndicator indicator;

    private int startNumber;
    private float startHeight;
    private List<SimpleDraweeView> pvList;
    private String[] urls;

    public static void launch(Activity activity, String[] urls, int number, float height) {
        Intent intent = new Intent(activity, BigImgActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("number", number);
        intent.putExtra("height", height);
        activity.startActivityForResult(intent, REQ_CODE_BIG_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the entry animation with no animation for the screen being covered.
        overridePendingTransition(R.anim.in_big_img, 0);
        setContentView(R.layout.activity_big_image);
        urls = getIntent().getStringArrayExtra("urls");
        startNumber = getIntent().getIntExtra("number", 0);
        startHeight = getIntent().getFloatExtra("height", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(0, R.anim.out_big_img);
        super.onDestroy();
    }

    private void initView() {
        mtvp = (MultiTouchViewPager) findViewById(R.id.vp_big_img);
        indicator = (CircleIndicator) findViewById(R.id.ci_big_img_dots);
        mtvp.setAdapter(new DraweePagerAdapter(urls));
        indicator.setViewPager(mtvp);
        // Passing false jumps straight to startNumber without a scroll animation through the
        // earlier pages.
        mtvp.setCurrentItem(startNumber, false);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The current page is read before super.onBackPressed finishes the activity.
        intent.putExtra("imgIndex", mtvp.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        // Called after finishing, so the exit animation replaces the default transition.
        overridePendingTransition(0, R.anim.out_big_img);
    }

    /**
     * Builds each page on demand from imgUrls. The page object is the view itself, which is why
     * isViewFromObject compares by identity and destroyItem removes the object directly.
     */
    public class DraweePagerAdapter extends PagerAdapter {
        private String[] imgUrls;
        public DraweePagerAdapter(@NonNull String[] imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public int getCount() {
            return imgUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(Uri.parse(imgUrls[position]));
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo != null) {
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            photoDraweeView.setController(controller.build());
            photoDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // A failed load shows the default detail icon, fitted the same way as a loaded image.
            photoDraweeView.getHierarchy().setFailureImage(ContextCompat.getDrawable(BigImgActivity.this, R.mipmap.icon_detail_default), ScalingUtils.ScaleType.FIT_CENTER);
            // A single tap closes the viewer and reports this page's position, the same result the
            // back key gives for the current page.
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Intent intent = new Intent();
                    intent.putExtra("imgIndex", position);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.out_big_img);
                }
            });
            try {
                // -1 is MATCH_PARENT for both width and height, so each page fills the pager.
                container.addView(photoDraweeView, -1, -1);
            } catch (Exception e) {
                // A failure to add is only printed, and the view is still returned as the page
                // object.
                e.printStackTrace();
            }
            return photoDraweeView;
        }

        /**
         * Swaps in a new URL array and calls notifyDataSetChanged so the pager rereads getCount.
         */
        public void setImgUrls(@NonNull String[] imgUrls) {
            this.imgUrls = imgUrls;
            notifyDataSetChanged();
        }
    }
}
