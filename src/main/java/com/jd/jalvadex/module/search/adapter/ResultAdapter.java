/*
 * Feeds a list with ten search result rows, each showing a struck-through original price and a
 * live countdown image. getView recycles row views through a ViewHolder, gives each holder one
 * DateDrawable, then replaces the holder's countdown helper and passes both to loadDateDrawable.
 * loadDateDrawable measures time from the adapter's creation and either starts a countdown whose
 * ticks rewrite and redraw the drawable, or shows 00:00:00 when the time has run out. The
 * adapter's list keeps the countdown helpers currently attached to rows.
 */
package com.jd.jalvadex.module.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.utils.DateCountdownTimer;
import com.jd.jalvadex.utils.JDMiaoShaUtil;
import com.jd.jalvadex.utils.ui.DPIUtil;
import com.jd.jalvadex.utils.ui.DateDrawable;

import java.util.ArrayList;

/**
 * 搜索——搜索结果
 */
public class ResultAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Creation time minus one second; loadDateDrawable measures elapsed time from here, so each
     * row's countdown is anchored to the adapter's creation rather than to when the row is drawn.
     */
    private long timeMillis;

    /**
     * Countdown background size and text size, converted from dp to pixels once per adapter.
     */
    private int timeWidth = DPIUtil.dip2px(17);
    private int timeHeight = DPIUtil.dip2px(15);
    private int textSize = DPIUtil.dip2px(16);
    /**
     * One entry per holder; getView removes a holder's old helper before adding its new one, so
     * the list grows only when a new row view is inflated.
     */
    private ArrayList<JDMiaoShaUtil> miaoShaUtils;

    public ResultAdapter(Context context) {
        miaoShaUtils = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        timeMillis = System.currentTimeMillis() - 1000;
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten, and getItem returns null, so no row data is handed out.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_search_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // The strike-through flag is set only on a freshly inflated row; recycled rows keep it
            // on their paint.
            holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The drawable is built once per holder and travels with the recycled view, starting at
        // 00:00:00 until the first tick.
        if (holder.dateDrawable == null) {
            holder.dateDrawable = new DateDrawable();
            //分隔点颜色
            holder.dateDrawable.setPointColor(Color.RED);
            //背景颜色
            holder.dateDrawable.setBackgroundColor(Color.WHITE);
            //背景宽、高
            holder.dateDrawable.setBackgroundWidth(timeWidth);
            holder.dateDrawable.setBackgroundHeight(timeHeight);
            //时间文本颜色
            holder.dateDrawable.setTextColor(Color.RED);
            //时间文本大小
            holder.dateDrawable.setTextSize(textSize);
            holder.dateDrawable.setHour("00");
            holder.dateDrawable.setMinute("00");
            holder.dateDrawable.setSecond("00");
            holder.ivCountDown.setImageDrawable(holder.dateDrawable);
        }

        // Cancelling the previous countdown stops a recycled row from being driven by two timers
        // at once.
        if (holder.miaoShaUtil != null) {
            holder.miaoShaUtil.countdownCancel();
            miaoShaUtils.remove(holder.miaoShaUtil);
        }
        holder.miaoShaUtil = new JDMiaoShaUtil();
        miaoShaUtils.add(holder.miaoShaUtil);

        // Every row gets the same remaining time, given in seconds.
        long startTimeRemain = 100000;
        loadDateDrawable(holder.miaoShaUtil, holder.dateDrawable, startTimeRemain);

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_searchGoods_originalPrice)
        TextView tvOriginalPrice;
        @Bind(R.id.iv_count_down)
        ImageView ivCountDown;

        private DateDrawable dateDrawable;
        private JDMiaoShaUtil miaoShaUtil;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void loadDateDrawable(JDMiaoShaUtil miaoShaUtil, final DateDrawable dateDrawable, long timeRemain) {
        try {
            // A negative remaining time is taken as positive, so -30 becomes 30 seconds.
            if (timeRemain < 0) {
                timeRemain = Math.abs(timeRemain);
            }
            long currentTime = System.currentTimeMillis();
            long startTime = 0;
            // Worked example: timeRemain 100000 gives endTime 100,000,000 ms; five seconds after
            // construction, elapsed is 6000, so start is -6000 and end is 99,994,000, and the
            // countdown starts.
            long endTime = timeRemain * 1000;
            long elapsed = currentTime - timeMillis;
            long start = startTime - elapsed;
            long end = endTime - elapsed;
            // The countdown runs only if either bound is still in the future; otherwise the else
            // branch shows zeros.
            if (start > 0 || end > 0) {
                miaoShaUtil.setCountdown(start, end, new JDMiaoShaUtil.CountDownListener() {
                    @Override
                    public boolean finish(DateCountdownTimer cad, long endRemainTime, int what) {
                        dateDrawable.setHour("00");
                        dateDrawable.setMinute("00");
                        dateDrawable.setSecond("00");
                        return false;
                    }

                    @Override
                    public void changed(DateCountdownTimer cad, long millisUntilFinished, long[] HMS, int what) {
                        // Each tick gives hours, minutes and seconds in HMS; a single digit is
                        // padded, so 5 shows as 05 and 12 stays 12.
                        if (HMS == null) return;
                        try {
                            String _hh = HMS[0] + "";
                            String _mm = HMS[1] + "";
                            String _ss = HMS[2] + "";
                            dateDrawable.setHour(_hh.length() > 1 ? _hh : "0" + _hh);
                            dateDrawable.setMinute(_mm.length() > 1 ? _mm : "0" + _mm);
                            dateDrawable.setSecond(_ss.length() > 1 ? _ss : "0" + _ss);
                            dateDrawable.invalidateSelf();
                            // Renders the drawable into a bitmap on every tick only to log it.
                            Log.i("sss", drawableToBitamp(dateDrawable).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private Bitmap drawableToBitamp(DateDrawable drawable) {
                        // The bitmap is four times the background size; ARGB_8888 is used unless
                        // the drawable reports itself opaque, and the drawable's bounds are reset
                        // to fill it.
                        int w = drawable.background_width * 4;
                        int h = drawable.background_height * 4;
                        System.out.println("Drawable转Bitmap");
                        Bitmap.Config config =
                                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565;
                        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, w, h);
                        drawable.draw(canvas);
                        return bitmap;
                    }
                });
            } else {
                dateDrawable.setHour("00");
                dateDrawable.setMinute("00");
                dateDrawable.setSecond("00");
                dateDrawable.invalidateSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
