/*
 * Shows the guide as swipeable full-screen images. Image names come from the guideImg string array
 * and are resolved to mipmap ids, and each becomes a pre-built page that a simple adapter adds to
 * and removes from the ViewPager. The last page gets an invisible tap area at the bottom that
 * reports the end of the guide through the listener set with setGuideOver. When there are no
 * images, the end is reported at once.
 */
package com.jd.jalvadex.module.launch;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.utils.AndroidUtils;

import java.util.ArrayList;

public class GuideImgFragment extends BaseFragment {

    public static final String TAG = GuideImgFragment.class.getSimpleName();
    protected ViewPager guide_vp;
    /**
     * Resource ids in the order of the guideImg array; null when the array is empty.
     */
    protected int[] images;
    /**
     * Page views built once in onCreateView; the adapter hands out these same objects rather than
     * creating new views.
     */
    private ArrayList<View> pageViews;
    private GuideActivity.GuideOver guideOver;

    public GuideImgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_img, container, false);
        guide_vp = (ViewPager) view.findViewById(R.id.guide_img_vp);
        images = names2Ids();
        pageViews = new ArrayList<>();
        if (images != null) {
            for (int image : images) {
                View view2 = addImageView(image);
                pageViews.add(view2);
            }
        }
        // The tap area is a plain transparent View as wide as the page, pinned to the bottom of
        // the last page. Its height is a fifth of getScreenHeight() passed through dip2px; for
        // example, 1920 gives 384 before conversion.
        if (pageViews.size() > 0) {
            RelativeLayout lastRl = (RelativeLayout) pageViews.get(pageViews.size() - 1);
            View clickView = new View(getActivity());
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtils.dip2px(getActivity(), getScreenHeight() / 5.f));
            pl.bottomMargin = 0;
            pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clickView.setLayoutParams(pl);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (guideOver != null) {
                        guideOver.onGuideOver();
                    }
                }
            });
            lastRl.addView(clickView);
        } else {
            // 没有引导图时直接通知引导结束
            if (guideOver != null) {
                guideOver.onGuideOver();
            }
        }
        guide_vp.setAdapter(new GuidePageAdapter());
        guide_vp.setOnPageChangeListener(new GuidePageChangeListener());
        return view;
    }

    /**
     * Wraps the image in a RelativeLayout that fills the pager, so the last page can take the
     * extra tap area above the image; CENTER_CROP fills the page and trims whatever overflows.
     */
    private View addImageView(int imageId) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        ViewPager.LayoutParams pl = new ViewPager.LayoutParams();
        pl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayout.setLayoutParams(pl);

        ImageView iv = new ImageView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(layoutParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(imageId);
        relativeLayout.addView(iv);
        return relativeLayout;
    }


    /**
     * Each page object is the view itself, so isViewFromObject compares by identity, and
     * instantiate and destroy just add and remove the stored view for that position.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));

        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        /**
         * Nothing is saved or restored, since pages are rebuilt from resources in onCreateView.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * All callbacks are empty, so page changes trigger nothing.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
        }
    }


    /**
     * Looks up each name as a mipmap in the app's package. getIdentifier yields 0 for a name it
     * cannot find, and that 0 is stored like any other id. An empty array returns null, which
     * leaves pageViews empty.
     */
    private int[] names2Ids() {
        int[] resIds = null;
        Resources resources = getActivity().getResources();
        String[] paths = resources.getStringArray(R.array.guideImg);
        if (paths.length > 0) {
            resIds = new int[paths.length];
            for (int i = 0; i < paths.length; i++) {
                int resId = resources.getIdentifier(paths[i], "mipmap", "com.jd.jalvadex");
                resIds[i] = resId;
            }
        }

        return resIds;
    }

    /**
     * The empty-guide case is reported only if this was called before onCreateView, since that
     * check runs only there.
     */
    public void setGuideOver(GuideActivity.GuideOver listener) {
        this.guideOver = listener;
    }

}
