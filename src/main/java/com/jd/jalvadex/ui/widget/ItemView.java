/*
 * Draws one settings-style row. The three-argument constructor reads the ItemView attributes,
 * inflates com_item_view into this layout and binds a ViewHolder to its children. onFinishInflate
 * then applies those attributes to decide which icons, texts, arrow and divider lines show, and
 * passes a tap anywhere on the row to clickListener if one is set. With the one-argument
 * constructor nothing is inflated and viewHolder stays null.
 */
package com.jd.jalvadex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 项列表，类似于设置App那类样式
 */
public class ItemView extends RelativeLayout {

    int itemType;
    int leftIconRes;
    String leftTip;
    int rightIconRes;
    String rightValue;
    boolean showRightArrow;
    int lineStyle;

    // 是否顶部有线
    boolean showTopLine;

    // 是否是一个完整的线
    boolean fullDivider = false;

    private View contentView;

    public ViewHolder viewHolder;

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.string.module_tab_member);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index, so 0 to 8 must follow the declared order of the ItemView
        // styleable. Unset values fall back to no icon, arrow shown, line style 0, top line shown
        // and no full divider.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        itemType = typedArray.getInt(0, 0);
        leftIconRes = typedArray.getResourceId(1, 0);
        leftTip = typedArray.getString(3);
        rightIconRes = typedArray.getResourceId(2, 0);
        rightValue = typedArray.getString(4);
        showRightArrow = typedArray.getBoolean(5, true);
        lineStyle = typedArray.getInt(6, 0);
        showTopLine = typedArray.getBoolean(7, true);
        fullDivider = typedArray.getBoolean(8, false);

        // With attachToRoot true, the children are added to this view and inflate returns this
        // view itself, so the holder searches this row.
        contentView = LayoutInflater.from(context).inflate(R.layout.com_item_view, this, true);
        viewHolder = new ViewHolder(contentView);

        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 设置点击事件
        setOnClickListener(new OnClickListener() {
            // clickListener is read at click time, so a listener set after inflation still
            // applies.
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        if (leftIconRes != 0) {
            viewHolder.ivLeftIcon.setImageResource(leftIconRes);
            viewHolder.ivLeftIcon.setVisibility(VISIBLE);
        } else {
            viewHolder.ivLeftIcon.setVisibility(GONE);
        }
        // A non-empty tip keeps the layout's own visibility; only an empty one hides it.
        if (!TextUtils.isEmpty(leftTip)) {
            viewHolder.tvLeftTip.setText(leftTip);
        } else {
            viewHolder.tvLeftTip.setVisibility(GONE);
        }
        // The arrow is hidden by clearing its image, which leaves the view itself in place.
        if (!showRightArrow) {
            viewHolder.ivRightArrow.setImageBitmap(null);
        }

        // A right image wins over right text: when both are given, only the image shows. Without
        // an image the text view always shows, and it keeps its layout text if rightValue is
        // empty.
        if (rightIconRes != 0) {
            viewHolder.rivRight.setImageResource(rightIconRes);
            viewHolder.rivRight.setVisibility(VISIBLE);
            viewHolder.tvRightValue.setVisibility(GONE);
        } else {
            viewHolder.rivRight.setVisibility(GONE);
            if (!TextUtils.isEmpty(rightValue)) {
                viewHolder.tvRightValue.setText(rightValue);
            }
            viewHolder.tvRightValue.setVisibility(VISIBLE);
        }

        // Style 0 shows the top line per showTopLine and hides the bottom; style 1 hides top and
        // bottom; any other value hides top and middle. Lines not named keep their layout
        // visibility.
        if (lineStyle == 0) {
            if (showTopLine) {
                viewHolder.vTopLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vTopLine.setVisibility(View.GONE);
            }
            viewHolder.vBottomLine.setVisibility(View.GONE);
        } else if (lineStyle == 1) {
            viewHolder.vTopLine.setVisibility(View.GONE);
            viewHolder.vBottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.vTopLine.setVisibility(View.GONE);
            viewHolder.vMiddleLine.setVisibility(View.GONE);
        }
        // A full divider overrides the style: even with lineStyle 1 it shows top and bottom and
        // hides the middle.
        if (fullDivider) {
            viewHolder.vTopLine.setVisibility(View.VISIBLE);
            viewHolder.vMiddleLine.setVisibility(View.GONE);
            viewHolder.vBottomLine.setVisibility(View.VISIBLE);
        }
    }

    ItemClickListener clickListener;

    /**
     * Holds the row's child views, filled by ButterKnife.bind. The getters expose the arrow, value
     * text and right image so callers can change them.
     */
    public static class ViewHolder {

        @Bind(R.id.v_top_line)
        View vTopLine;
        @Bind(R.id.iv_left_icon)
        ImageView ivLeftIcon;
        @Bind(R.id.tv_left_tip)
        TextView tvLeftTip;
        @Bind(R.id.iv_right_arrow)
        ImageView ivRightArrow;
        @Bind(R.id.tv_right_value)
        TextView tvRightValue;
        @Bind(R.id.riv_right)
        RoundedImageView rivRight;
        @Bind(R.id.v_middle_line)
        View vMiddleLine;
        @Bind(R.id.v_bottom_line)
        View vBottomLine;

        ViewHolder(View contentView) {
            ButterKnife.bind(this, contentView);
        }

        public ImageView getArrowView() { return ivRightArrow; }

        public TextView getValueView() {
            return tvRightValue;
        }

        public RoundedImageView getImageView() {
            return rivRight;
        }
    }
}
