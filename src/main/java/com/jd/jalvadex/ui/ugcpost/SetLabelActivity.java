/*
 * An image-tagging screen that shows one picture scaled to the screen width and lets the user
 * place up to three draggable labels on it, then returns their positions to the caller. A label
 * comes from one of three preset texts or from text typed in a keyboard panel. The bottom bar and
 * the keyboard panel are swapped through a Handler, driven by the root layout's height callback.
 * Labels passed in by the caller are rebuilt shortly after creation. The label views, the
 * container and the labelViews list are kept in step by every add and remove path.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.util.BitmapUtil;
import com.jd.jalvadex.base.util.DensityUtil;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.photopicker.util.ScreenUtil;
import com.jd.jalvadex.ui.ugcpost.model.PictureTag;
import com.jd.jalvadex.ui.ugcpost.widget.HeightChangedLayout;
import com.jd.jalvadex.ui.ugcpost.widget.LayoutSizeChangedListener;
import com.jd.jalvadex.ui.ugcpost.widget.PictureTagView;
import com.jalvadex.base.ui.dialog.ConfirmDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片加图片标签
 */
public class SetLabelActivity extends BaseActivity implements
        LayoutSizeChangedListener {

    @Bind(R.id.input_rlt)
    HeightChangedLayout input_rlt;
    @Bind(R.id.rlt_container)
    RelativeLayout rlt_container;
    @Bind(R.id.imageview)
    ImageView imageview;
    @Bind(R.id.rlt_bottom)
    RelativeLayout rlt_bottom;
    @Bind(R.id.rlt_keyborad)
    RelativeLayout rlt_keyborad;
    @Bind(R.id.tv_keyborad_cancel)
    TextView tv_keyborad_cancel;
    @Bind(R.id.edt_input)
    EditText edt_input;
    @Bind(R.id.edt_keyborad)
    EditText edt_keyborad;
    @Bind(R.id.btn_over)
    Button btn_over;

    @Bind(R.id.tv_label_default_first)
    TextView tv_label_default_first;
    @Bind(R.id.tv_label_default_second)
    TextView tv_label_default_second;
    @Bind(R.id.tv_label_default_third)
    TextView tv_label_default_third;

    private String imagePath;// 传进来的图片路径

    /**
     * Holds the label views in on-screen order. Its size is the count checked against the limit of
     * three in addLabel, and its order is the order of the returned list.
     */
    List<PictureTagView> labelViews = new ArrayList<PictureTagView>();

    /**
     * Runs on the thread that created the activity, so the height callback can post view changes
     * safely. Message 2 opens the keyboard panel, focuses its EditText and asks for the soft
     * keyboard. Any other value shows the bottom bar again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                rlt_keyborad.setVisibility(View.VISIBLE);
                rlt_bottom.setVisibility(View.GONE);
                edt_keyborad.setFocusable(true);
                edt_keyborad.setFocusableInTouchMode(true);
                edt_keyborad.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edt_keyborad
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt_keyborad, 0);
            } else {
                rlt_bottom.setVisibility(View.VISIBLE);
                rlt_keyborad.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    int count = 0;

    boolean keyboardShown = false;

    @OnClick(R.id.tv_label_default_first)
    void onClick_tv_label_default_first() {
        addLabel(tv_label_default_first.getText().toString());
    }

    @OnClick(R.id.tv_label_default_second)
    void onClick_tv_label_default_second() {
        addLabel(tv_label_default_second.getText().toString());
    }

    @OnClick(R.id.tv_label_default_third)
    void onClick_tv_label_default_third() {
        addLabel(tv_label_default_third.getText().toString());
    }

    /**
     * Reads each view's current position through getPos, so dragged labels return where they were
     * left. The key "label" matches the one read in initData, so the result can be passed back in
     * through startWithLabels.
     */
    @OnClick(R.id.btn_over)
    void onClick_btn_over() {
        List<PictureTag> list = new ArrayList<PictureTag>();

        for (int i = 0 ; i < labelViews.size() ; i ++){
            list.add(labelViews.get(i).getPos());
        }
        Intent intent = new Intent();
        intent.putExtra("label",(Serializable) list);
        mActivity.setResult(RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Only hides the soft keyboard. The panel itself is swapped back when the resulting height
     * change reaches onHeightChanged.
     */
    @OnClick(R.id.tv_keyborad_cancel)
    void onClick_tv_keyborad_cancel() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_keyborad.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setlabelpost);
        getTitleBar().setTitle("添加图片戳");

        initData();
    }

    private void initData() {
        input_rlt.setLayoutSizeChangedListener(this);
        // "path" is the extra written by both start methods.
        imagePath = mActivity.getIntent().getStringExtra("path");
        if (imagePath.isEmpty()) {
            mActivity.finish();
        }
        File file = new File(imagePath);
        if (null != file) {
            String img_screen_path = file.getPath();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 设置为true时，设置opt的大小到bitmap中，但不加载原图，只加载Bitmap的size，这样能够避免OOM。同时缩小bitmap。
            // 需注意，此时设置bitmap为null。
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(img_screen_path, opt);
            opt.inJustDecodeBounds = false;
            // The sample size aims for a height of about 130 pixels. For example, outHeight 1300
            // gives 10, while an image under 130 pixels high gives 0, which is raised to 1 below.
            int be = (int) (opt.outHeight / (float) 130);

            if (be <= 0) {
                be = 1;
            }
            opt.inSampleSize = be;
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(img_screen_path, opt);
            // The small decoded bitmap is scaled up again to the full screen width for display.
            imageview.setImageBitmap(BitmapUtil.scaleToWidth(bitmap,
                    ScreenUtil.getScreenWidth(mActivity)));
        }

        edt_keyborad.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done or Enter on the keyboard field adds a label. The empty argument makes
                // addLabel take the typed text, and the keyboard is then hidden. Returning false
                // leaves the event to default handling as well.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    addLabel("");
                    onClick_tv_keyborad_cancel();
                }
                return false;
            }
        });

        // The key "label" is the one written by startWithLabels and by onClick_btn_over.
        final List<PictureTag> lableList = (List<PictureTag>) mActivity.getIntent().getSerializableExtra("label");
        // restoreLabels reads imageview's bounds for each label's drag limits. The 100 ms delay
        // gives the first layout pass time to set those bounds.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (null != lableList && lableList.size() > 0) {
                    restoreLabels(lableList);
                }
            }
        }, 100);
    }

    @Override
    public void onHeightChanged(int l, int t, int oldw, int oldh) {
        if ((t - oldh) > 300) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Unlike addLabel, this skips the limit of three and sets no margins. Each view is placed by
     * setPos after it has been added to the container.
     */
    private void restoreLabels(List<PictureTag> list) {
        for (int j = 0; j < list.size(); j++) {
            PictureTag position = list.get(j);
            final PictureTagView labelView = new PictureTagView(mActivity);
            labelView.initView();
            labelView.setDesc(position.getDesc());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelView.setLimitArea(imageview.getLeft(), imageview.getRight(), imageview.getTop(), imageview.getBottom());
            // When a label view reports over, the view is dropped from both the container and the
            // list, keeping them in step.
            labelView.setObserverListener(new PictureTagView.ObserverListener() {

                @Override
                public void over(float a, float b, float c, float d, float e, float f) {
                    rlt_container.removeView(labelView);
                    labelViews.remove(labelView);
                }
            });
            rlt_container.addView(labelView, params);
            labelViews.add(labelView);
            labelView.setPos(position);
        }

    }

    /**
     * An empty desc means the text typed in the keyboard panel, trimmed. A fourth label is refused
     * with a toast, and the slot frees up again when a label is removed through its over callback.
     */
    private void addLabel(String desc) {
        if (labelViews.size() < 3) {
            final PictureTagView labelView = new PictureTagView(mActivity);
            labelView.initView();
            if (desc.length() > 0) {
                labelView.setDesc(desc);
            } else {
                labelView.setDesc(edt_keyborad.getText().toString().trim());
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left and top margins come from DensityUtil.inRange over 0 and the screen width
            // minus 120 dp and 60 dp, so a new label starts inside the container.
            params.setMargins(
                    DensityUtil.inRange(0,
                            ScreenUtil.getScreenWidth(mActivity) - com.jalvadex.base.util.DensityUtil.dip2px(mActivity, 120.0F)),
                    DensityUtil.inRange(0,
                            ScreenUtil.getScreenWidth(mActivity) - com.jalvadex.base.util.DensityUtil.dip2px(mActivity, 60.0F)), 0, 0);
            labelView.setLimitArea(imageview.getLeft(), imageview.getRight(), imageview.getTop(), imageview.getBottom());
            labelView.setObserverListener(new PictureTagView.ObserverListener() {

                @Override
                public void over(float a, float b, float c, float d, float e, float f) {
                    rlt_container.removeView(labelView);
                    labelViews.remove(labelView);
                }
            });
            rlt_container.addView(labelView, params);
            labelViews.add(labelView);
        } else {
            showToast("亲，最多可以设置三个图片戳哟~");

        }
    }

    public static void start(Activity activity, int requestCode, String imagePath) {
        Intent intent = new Intent(activity, SetLabelActivity.class);
        intent.putExtra("path", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The list has to survive being put in the Intent as a Serializable, as on return.
     */
    public static void startWithLabels(Activity activity, int requestCode, String imagePath, List<PictureTag> list) {
        Intent intent = new Intent(activity, SetLabelActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("label", (Serializable) list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        new ConfirmDialog(mActivity)
                .setMessage("您要放弃编辑图片戳吗？")
                .setNegativeText("不，我再想想")
                .setListener(new ConfirmDialog.OnCustomDialogListener() {
                    @Override
                    public void back(Object object) {
                        mActivity.finish();
                    }
                }).show();
    }
}
