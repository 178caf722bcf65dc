/*
 * Draws a selectable tag as stacked image layers: a background, a transparent cover view, and a
 * text image that switches between its normal and selected drawables. Resource ids and the tag id
 * come from XML attributes, and the tag id is mapped to an InterestTagEnum. A click asks the
 * optional OnClickListener about the state it would move to. The state flips only if the listener
 * returns true, or always when no listener is set, and setSelected then swaps the text image and
 * hides or shows the cover.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.member.tag.InterestTagEnum;

public class TagView extends FrameLayout {

	private int tagId;
	private boolean isSelected = false;
	/**
	 * -1 means no resource was given; these stay -1 for views built through the one-argument
	 * constructor.
	 */
	private int bgImageId = -1;
	private int textImageId = -1;
	private int textImageSelectedId = -1;
	ImageView bg;
	ImageView text;
	View cover;
	private InterestTagEnum tag;
	
	/**
	 * The return value of tagClicked decides whether the toggle goes ahead.
	 */
	public interface OnClickListener {
		
		/**
		 * 
		 * @param isToSelect true选中状态,false取消选中状态
		 * @param view
		 * @return 是否执行修改selected的状态
		 */
		boolean tagClicked(boolean isToSelect, TagView view);
	}
	private OnClickListener listener;
	
	public TagView(Context context) {
		super(context);
		setupViews();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index within the TagView styleable: 0 is the background, 1 the
		// text, 2 the selected text and 4 the tag id.
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.TagView);
		bgImageId = t.getResourceId(0, -1);
		textImageId = t.getResourceId(1, -1);
		textImageSelectedId = t.getResourceId(2, -1);
		tagId = t.getInteger(4, 0);
		tag = InterestTagEnum.getInterestTagEnum(tagId);
		t.recycle();
		setupViews();
	}

	
	private void setupViews() {
		
		bg = new ImageView(getContext());
		bg.setImageResource(bgImageId);
		bg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(bg);
		
		// isSelected is still false when the constructors call this, so the cover is added between
		// bg and text.
		if(!isSelected) {
			cover = new View(getContext());
			cover.setBackgroundColor(Color.parseColor("#00000000"));
			LayoutParams paramsCover = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(cover, paramsCover);
		}
		
		text = new ImageView(getContext());
		text.setImageResource(textImageId);
		text.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(text, params);
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// The listener receives the target state, and a true return means the toggle
					// is accepted.
					if(listener.tagClicked(!isSelected, TagView.this))
						setSelected(!isSelected);
				} else {
					setSelected(!isSelected);
				}
			}
		});
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Overrides View.setSelected without calling super, so the framework's own selected state is
	 * left unchanged.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if(isSelected) {
			text.setImageResource(textImageSelectedId);
			if(cover != null)
				cover.setVisibility(View.INVISIBLE);
		} else {
			text.setImageResource(textImageId);
			if(cover == null) {
				cover = new View(getContext());
				cover.setBackgroundColor(Color.parseColor("#00000000"));
				LayoutParams paramsCover = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Index 1 keeps a newly created cover between the background and the text image.
				addView(cover, 1, paramsCover);
			} else {
				cover.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public int getTagId() {
		return tagId;
	}
	
	/**
	 * Returns the interest tag enum instead of the View tag object.
	 */
	@Override
	public InterestTagEnum getTag() {
		return tag;
	}
	
	public void setTag(InterestTagEnum tag) {
		this.tag = tag;
	}
}
