/*
 * Builds a vertical share panel: a centred title, a separator image, then a grid of share targets
 * taken from a list of AppInfo. Each constructor stores context, list and an optional column
 * count, then calls initView, which builds every child view once. Each grid cell is a TextView
 * showing the app name above an icon, where the icon is resolved by reflecting on R.drawable with
 * the AppIcon string. Tapping a cell passes that AppInfo to the listener set through
 * setShareItemClickListener, if one is set.
 */
package com.jd.jalvadex.share.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.share.bean.AppInfo;

import java.lang.reflect.Field;
import java.util.List;

public class JalvaDexShareView extends LinearLayout {

    private Context context;
    private List<AppInfo> apps;
    private GridView gridView;
    private TextView title;
    /**
     * Grid column count, 3 unless the three-argument constructor sets it. It is read only in
     * initView, so a later change does not affect the grid.
     */
    private int count = 3;

    /**
     * The fields must be assigned before initView, because it reads context, apps and count.
     */
    public JalvaDexShareView(Context context, List<AppInfo> apps) {
        super(context);
        this.context = context;
        this.apps = apps;
        initView();
    }

    public JalvaDexShareView(Context context, List<AppInfo> apps, int count) {
        super(context);
        this.context = context;
        this.apps = apps;
        this.count = count;
        initView();
    }


    private void initView() {
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(context.getResources().getColor(R.color.white));
        title = new TextView(context);
        title.setText("分享给好友");
        title.setTextColor(context.getResources().getColor(R.color.red));
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        // Padding, margins and grid spacing are raw pixels, while the text size of 16 is in scaled
        // pixels.
        title.setPadding(0, 20, 0, 20);
        this.addView(title);

        ImageView line = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin = 15;
        line.setLayoutParams(layoutParams);
        line.setImageResource(R.drawable.line_separation);
        this.addView(line);

        gridView = new GridView(context);
        gridView.setNumColumns(count);
        gridView.setVerticalSpacing(20);
        // The adapter reads the apps field directly, and getCount treats a null list as an empty
        // grid.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps == null ? 0 : apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id.
                return position;
            }

            @Override
            public View getView(final int i, View convertView, ViewGroup parent) {
                // A new TextView is built on each call, and convertView is not reused.
                TextView textView = new TextView(context);
                textView.setText(apps.get(i).getAppName());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // The AppIcon string must equal an R.drawable field name; for example, "share_x"
                // resolves to the id of R.drawable.share_x.
                Drawable drawable = context.getResources().getDrawable(getDrawableId(apps.get(i).getAppIcon()));
                // The icon sits above the name at its intrinsic size.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // The final i lets the click handler look up apps.get(i) for this cell at click
                // time.
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click does nothing.
                        if (shareItemClickListener != null) {
                            shareItemClickListener.itemClick(apps.get(i));
                        }
                    }
                });
                return textView;
            }
        });
        gridView.setPadding(0, 0, 0, 20);
        this.addView(gridView);
    }

    // Looks up the R.drawable field with the given name by reflection
    private int getDrawableId(String fileName) {
        Class clz = R.drawable.class;
        int id = 0;
        try {
            // The lookup is by exact field name; a missing name throws NoSuchFieldException, which
            // is caught below and leaves id at 0.
            Field field = clz.getDeclaredField(fileName);
            // The R fields are static, so null is passed as the receiver.
            id = field.getInt(null);
        } catch (Exception e) {
            // Any failure is only printed, and the caller receives 0.
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Receives the AppInfo behind the tapped grid cell.
     */
    public static interface ShareItemClickListener {
        public void itemClick(final AppInfo appInfo);
    }

    /**
     * Null by default. It is checked at click time, so setting it after the grid is built still
     * takes effect.
     */
    ShareItemClickListener shareItemClickListener;

    public void setShareItemClickListener(ShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
    }

}
