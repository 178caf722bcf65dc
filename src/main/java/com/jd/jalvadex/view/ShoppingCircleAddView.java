/*
 * Expandable add menu: one toggle button slides three option buttons, for text, photo and product,
 * out from a hidden anchor view and back again. Each toggle click reports a page click event, then
 * plays the show or dismiss animation according to isAddTextPhotoBtnShowing. Each of these
 * animations also flips that flag and the option buttons' clickable state.
 * bindAddTextPhotoOnclickListener wires the option buttons so that a tap collapses the menu before
 * the caller's listener hears which option was chosen.
 */
package com.jd.jalvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

public class ShoppingCircleAddView extends LinearLayout{
    private Context context;
    private View rootView;

    private ImageButton add_cell_ibtn;//添加文字、图片
    private ImageButton add_text_ibtn;//添加文字
    private ImageButton add_photo_ibtn;//添加图片
    private ImageButton add_product_ibtn;//添加商品
    /**
     * Only its left and top positions are read, as the start or end point of every slide.
     */
    private TextView anchor_txt;//隐藏的锚点

    /**
     * True between a show and the next dismiss; the toggle reads it to choose which animation to
     * play.
     */
    private boolean isAddTextPhotoBtnShowing = false;
    /**
     * Every set is rebuilt on each show or dismiss; these fields keep only the latest one.
     */
    private AnimationSet textInAnimationSet;
    private AnimationSet textOutAnimationSet;
    private AnimationSet photoInAnimationSet;
    private AnimationSet photoOutAnimationSet;
    private AnimationSet productInAnimationSet;
    private AnimationSet productOutAnimationSet;

    public ShoppingCircleAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ShoppingCircleAddView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates the layout directly into this LinearLayout, so the findViewById calls below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.layout_shopping_circle_add, this);
        add_cell_ibtn = (ImageButton)findViewById(R.id.add_cell_ibtn);
        add_text_ibtn = (ImageButton)findViewById(R.id.add_text_ibtn);
        add_photo_ibtn = (ImageButton)findViewById(R.id.add_photo_ibtn);
        add_product_ibtn =  (ImageButton)findViewById(R.id.add_product_ibtn);

        anchor_txt = (TextView)findViewById(R.id.anchor_txt);

        add_cell_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PVClick pvClick = new PVClick();
                pvClick.setPtag("20381.85.2");
                // The event is sent on every toggle click, before the menu opens or closes.
                PVClickAgent.onEvent(pvClick);

                if(isAddTextPhotoBtnShowing) {
                    dismissTextAndPhotoButtons();
                } else {
                    showTextAndPhotoButtons();
                }
            }
        });
    }

    private void showTextAndPhotoButtons() {
        // Offsets are pixel deltas from each button's laid-out position, taken from the current
        // getLeft and getTop values: with the anchor at left 300 and the text button at left 100,
        // the text button slides horizontally from 250 to 125.
        TranslateAnimation textInTranslateAnimation =
                new TranslateAnimation(anchor_txt.getLeft() - 50, add_text_ibtn.getLeft() + 25, anchor_txt.getTop(), add_text_ibtn.getTop() - 50);
        TranslateAnimation photoInTranslateAnimation =
                new TranslateAnimation(0.0f, 0.0f, anchor_txt.getTop(), add_photo_ibtn.getTop() + 25);
        TranslateAnimation productInTranslateAnimation =
                new TranslateAnimation(25 - anchor_txt.getLeft(), -25.0f, anchor_txt.getTop(), add_product_ibtn.getTop() - 50);
        // One fade from nearly transparent to opaque is shared by all three sets.
        AlphaAnimation alphaAnimation = new  AlphaAnimation(0.1f,1.0f);

        // An AnimationSet built with true shares its interpolator with its children, and
        // setDuration on the set applies the 500ms to both the slide and the fade.
        textInAnimationSet = new AnimationSet(true);
        textInAnimationSet.addAnimation(textInTranslateAnimation);
        textInAnimationSet.addAnimation(alphaAnimation);

        textInAnimationSet.setDuration(500);
        // setFillAfter keeps the final offset and opacity after the animation ends; the buttons'
        // layout positions do not move, so touches still land where they were laid out.
        textInAnimationSet.setFillAfter(true);

        photoInAnimationSet = new AnimationSet(true);
        photoInAnimationSet.addAnimation(photoInTranslateAnimation);
        photoInAnimationSet.addAnimation(alphaAnimation);

        photoInAnimationSet.setDuration(500);
        photoInAnimationSet.setFillAfter(true);

        productInAnimationSet = new AnimationSet(true);
        productInAnimationSet.addAnimation(productInTranslateAnimation);
        productInAnimationSet.addAnimation(alphaAnimation);

        productInAnimationSet.setDuration(500);
        productInAnimationSet.setFillAfter(true);


        add_text_ibtn.startAnimation(textInAnimationSet);
        add_photo_ibtn.startAnimation(photoInAnimationSet);
        add_product_ibtn.startAnimation(productInAnimationSet);
        isAddTextPhotoBtnShowing = true;

        // Option buttons take clicks only while shown; the dismiss animation turns this off again.
        add_text_ibtn.setClickable(true);
        add_photo_ibtn.setClickable(true);
        add_product_ibtn.setClickable(true);
    }

    private void dismissTextAndPhotoButtons() {
        // Each from/to pair reverses the matching one in showTextAndPhotoButtons, so the buttons
        // slide back to their start, in 300ms instead of 500ms.
        TranslateAnimation textOutTranslateAnimation =
                new TranslateAnimation(add_text_ibtn.getLeft() + 25, anchor_txt.getLeft() - 50, add_text_ibtn.getTop() - 50, anchor_txt.getTop());
        TranslateAnimation photoOutTranslateAnimation =
                new TranslateAnimation(0.0f, 0.0f, add_photo_ibtn.getTop() + 25, anchor_txt.getTop());
        TranslateAnimation productOutTranslateAnimation =
                new TranslateAnimation(-25.0f, 25 - anchor_txt.getLeft(), add_product_ibtn.getTop() - 50, anchor_txt.getTop());

        // Fades to fully transparent, and with setFillAfter the buttons stay invisible until the
        // next show.
        AlphaAnimation alphaAnimationOut = new  AlphaAnimation(1.0f, 0.0f);

        textOutAnimationSet = new AnimationSet(true);
        textOutAnimationSet.addAnimation(textOutTranslateAnimation);
        textOutAnimationSet.addAnimation(alphaAnimationOut);

        textOutAnimationSet.setDuration(300);
        textOutAnimationSet.setFillAfter(true);

        photoOutAnimationSet = new AnimationSet(true);
        photoOutAnimationSet.addAnimation(photoOutTranslateAnimation);
        photoOutAnimationSet.addAnimation(alphaAnimationOut);

        photoOutAnimationSet.setDuration(300);
        photoOutAnimationSet.setFillAfter(true);

        productOutAnimationSet = new AnimationSet(true);
        productOutAnimationSet.addAnimation(productOutTranslateAnimation);
        productOutAnimationSet.addAnimation(alphaAnimationOut);

        productOutAnimationSet.setDuration(300);
        productOutAnimationSet.setFillAfter(true);

        add_text_ibtn.startAnimation(textOutAnimationSet);
        add_photo_ibtn.startAnimation(photoOutAnimationSet);
        add_product_ibtn.startAnimation(productOutAnimationSet);
        isAddTextPhotoBtnShowing = false;

        add_text_ibtn.setClickable(false);
        add_photo_ibtn.setClickable(false);
        add_product_ibtn.setClickable(false);
    }

    /**
     * Replaces any listeners set earlier; a null listener still lets each option tap collapse the
     * menu.
     */
    public void bindAddTextPhotoOnclickListener(final IAddTextPhotoClickListener clickListener) {

        add_text_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, so the flag and clickable state are reset before the caller
                // reacts.
                dismissTextAndPhotoButtons();
                if(clickListener != null) {
                    clickListener.onAddTextClickListener();
                }
            }
        });

        add_photo_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTextAndPhotoButtons();
                if(clickListener != null) {
                    clickListener.onAddPhotoClickListener();
                }
            }
        });

        add_product_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTextAndPhotoButtons();
                if(clickListener != null) {
                    clickListener.onAddProductClickListener();
                }
            }
        });

    }

    /**
     * Callback for the three options, each called after the menu has started to collapse.
     */
    public interface IAddTextPhotoClickListener {
        public void onAddPhotoClickListener();
        public void onAddTextClickListener();
        public void onAddProductClickListener();
    }
}
