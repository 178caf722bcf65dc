/*
 * Shows a filter bar with four toggle buttons (all, sort, category, area) and a list-style toggle,
 * and opens a full-screen overlay with one or two list columns when a button is checked. The
 * shared SelectIdEntity idEntity holds the current choices. initData fills the button labels and
 * stored indexes from idEntity and from fixed data sets in ConstantForRapidSift. The item
 * listeners update idEntity as the user picks, and sendEventBus posts it through EventBus.
 * Incoming SelectIdEntity events with isBack false reset the bar, while the fragment's own posts
 * carry isBack true. selectBtn unchecks the other buttons when one panel opens.
 */
package com.jd.jalvadex.module.snatchtreasure.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseFragment;
import com.jd.jalvadex.module.snatchtreasure.adapter.RapidSiftAdapter;
import com.jd.jalvadex.module.snatchtreasure.adapter.RapidSiftNoCheckIconAdapter;
import com.jd.jalvadex.module.snatchtreasure.adapter.RapidSiftSecondAdapter;
import com.jd.jalvadex.module.snatchtreasure.constant.ConstantForRapidSift;
import com.jd.jalvadex.module.snatchtreasure.entity.ListOrGridEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidCommunalEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidCommunalItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ScheduledExecutorEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.SelectIdEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.ShowGridEntity;
import com.jd.jalvadex.module.snatchtreasure.view.MyCheckButton;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 快速筛选
 */
public class RapidSiftFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    /**
     * First overlay column; it shows the all, sort or area items, or the first-level categories.
     */
    @Bind(R.id.rlv_sift01)
    public RecyclerView rlv_sift01;
    /**
     * Second overlay column; it is only visible while the category panel has a second-level list.
     */
    @Bind(R.id.rlv_sift02)
    public RecyclerView rlv_sift02;
    @Bind(R.id.rlv_sift03)
    RecyclerView rlv_sift03;
    /**
     * Each filter button's id also tells addListener which filter a picked item belongs to.
     */
    @Bind(R.id.rb_rapidsift_all)
    MyCheckButton rb_rapidsift_all;
    @Bind(R.id.rb_rapidsift_synthesize)
    MyCheckButton rb_rapidsift_synthesize;
    @Bind(R.id.rb_rapidsift_classify)
    MyCheckButton rb_rapidsift_classify;
    @Bind(R.id.rb_rapidsift_area)
    MyCheckButton rb_rapidsift_area;
    /**
     * Switches results between list and grid style; initData hides it for type 2 pages until a
     * ShowGridEntity asks to show it.
     */
    @Bind(R.id.cb_changelist)
    public CheckBox cb_changelist;

    /**
     * Full-screen overlay that holds the columns; hiding it closes the whole filter panel.
     */
    @Bind(R.id.rv_list)
    public View rv_list;

    LinearLayoutManager mLinearLayoutManager01;//第一列
    LinearLayoutManager mLinearLayoutManager02;//第二列
    LinearLayoutManager mLinearLayoutManager03;//第三列

    /**
     * First-column data sets. Which all and sort sets are used depends on contentType and, for
     * sort, on the last pick under all.
     */
    private RapidCommunalEntity mRapidALLEntity;
    private RapidCommunalEntity mRapidSynthesizeEntity;
    private RapidClassiftEntity mRapidClassiftEntity;
    private RapidCommunalEntity mRapidAreaEntity;

    private int contentType;//页面类型 0,全部   1,已完结拍品类型   2,一口价拍品类型
    /**
     * Second-level items of the selected first category, or null when it has none; onClick uses
     * this to decide whether to show the second column.
     */
    private List<RapidClassiftSecondItemEntity> mRapidClassiftSecondEntity;

    /**
     * One adapter field is rebuilt for whichever of all, sort or area is opened.
     */
    RapidSiftAdapter checkIconAdapter;
    RapidSiftSecondAdapter secondAdapter;
    RapidSiftNoCheckIconAdapter noCheckIconAdapter;

    /**
     * Current filter choices, read and changed by every listener and posted by sendEventBus;
     * incoming events replace it as a whole.
     */
    SelectIdEntity idEntity;
    /**
     * Screen height in pixels, used to size the overlay.
     */
    int screenHeigth;

    /**
     * Stores idEntity under the same "selectId" key that onActivityCreated reads back.
     */
    public static RapidSiftFragment newInstance(SelectIdEntity idEntity) {
        Bundle args = new Bundle();
        args.putSerializable("selectId", idEntity);
        RapidSiftFragment fragment = new RapidSiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filtrate_layout, container, false);
        screenHeigth = getResources().getDisplayMetrics().heightPixels;
        // Binding here fills the view fields before onActivityCreated uses them.
        ButterKnife.bind(this,v);
        // The check avoids registering twice if the view is created again, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mLinearLayoutManager01 = new LinearLayoutManager(getActivity());
        mLinearLayoutManager02 = new LinearLayoutManager(getActivity());

        rlv_sift01.setLayoutManager(mLinearLayoutManager01);
        rlv_sift02.setLayoutManager(mLinearLayoutManager02);

        // The fragment handles all five clicks itself, in onCheckedChanged and in onClick by view
        // id.
        cb_changelist.setOnCheckedChangeListener(this);
        rb_rapidsift_all.setOnClickListener(this);
        rb_rapidsift_synthesize.setOnClickListener(this);
        rb_rapidsift_classify.setOnClickListener(this);
        rb_rapidsift_area.setOnClickListener(this);
        rv_list.setOnClickListener(this);



        // idEntity must be set before initData, which reads and writes it. Without arguments, a
        // fresh SelectIdEntity is used and the page is treated as type 0.
        idEntity = (SelectIdEntity) getArguments().getSerializable("selectId");

        if (idEntity != null) {
            initData(idEntity.getType());
        } else {
            idEntity = new SelectIdEntity();
            initData(0);
        }
        // Both columns get zero width and share the row by weight in a 1.5 to 2.5 ratio, that is
        // 3:5. Their height is 320dp converted by AndroidUtils.dip2px.
        LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(0, AndroidUtils.dip2px(getActivity(),320));
        LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(0, AndroidUtils.dip2px(getActivity(),320));
        // The overlay spans the full width and the full screen height, for example 1920 px on a
        // display 1920 px tall.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,screenHeigth);

        rv_list.setLayoutParams(param);
        rv_list.setBackgroundResource(R.mipmap.bg_zhezhao);
        params01.weight = 1.5f;
        params02.weight = 2.5f;
        rlv_sift01.setLayoutParams(params01);
        rlv_sift02.setLayoutParams(params02);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 切换列表样式
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Closes any open panel and unchecks all four buttons before posting, so the style changes
        // with no filter panel left open.
        hideRapidSift();
        selectBtn(-1);
        // The event carries only the checked state; subscribers decide what true means.
        EventBus.getDefault().post(new ListOrGridEntity(isChecked));
    }

    /**
     * Sets contentType and the data sets for the given type, then derives each button's label and
     * the stored indexes from idEntity. Type 0 uses the first all and sort sets; type 1 uses the
     * second of both; type 2 uses the first all set with the second sort set and hides the style
     * toggle. Other types leave those sets and the toggle as they were.
     */
    private void initData(int type) {
        contentType = type;

        if (type == 0) {//全部
            mRapidALLEntity = ConstantForRapidSift.getRapidALLEntity();
            mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity();
            cb_changelist.setVisibility(View.VISIBLE);
        } else if(type == 1) {//已完结拍品
            mRapidALLEntity = ConstantForRapidSift.getRapidALLEntity2();
            mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity2();
            cb_changelist.setVisibility(View.VISIBLE);
        } else if (type == 2) {//一口价
            mRapidALLEntity = ConstantForRapidSift.getRapidALLEntity();
            mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity2();
            cb_changelist.setVisibility(View.GONE);
        }
        // The category and area data are the same for every type.
        mRapidClassiftEntity = ConstantForRapidSift.getRapidClassiftEntity();
        mRapidAreaEntity = ConstantForRapidSift.getRapidAreaEntity();
        //初始化全部按钮
        if (!StringUtils.isEmpty(idEntity.getCurrentAllName())) {
            rb_rapidsift_all.setText(idEntity.getCurrentAllName());
        } else {
            if (!StringUtils.isEmpty(idEntity.getCurrentAll()) && mRapidALLEntity.data != null && mRapidALLEntity.data.size() > 0) {
                for (int i = 0; i < mRapidALLEntity.data.size(); i++){
                    if (idEntity.getCurrentAll().equals(mRapidALLEntity.data.get(i).getKeyId())) {
                        rb_rapidsift_all.setText(mRapidALLEntity.data.get(i).getPpms_itemName());
                        break;
                    }
                }
            } else {//默认显示
                rb_rapidsift_all.setText("全部");
            }
        }
        //初始化综合排序按钮
        if (!StringUtils.isEmpty(idEntity.getCurrentSynthesizeName())) {
            rb_rapidsift_synthesize.setText(idEntity.getCurrentSynthesizeName());
        } else {
            if (!StringUtils.isEmpty(idEntity.getCurrentSynthesize()) && mRapidSynthesizeEntity.data!=null&&mRapidSynthesizeEntity.data.size()>0){
                for (int i = 0; i < mRapidSynthesizeEntity.data.size(); i++) {
                    if (idEntity.getCurrentSynthesize().equals(mRapidSynthesizeEntity.data.get(i).getKeyId())) {
                        rb_rapidsift_synthesize.setText(mRapidSynthesizeEntity.data.get(i).getPpms_itemName());
                        break;
                     }
                }
            } else {//默认显示
                // With no stored sort id, the default id "all" is written back, so the next post
                // carries a sort id.
                rb_rapidsift_synthesize.setText("综合排序");
                idEntity.setCurrentSynthesize("all");
            }

        }

        //初始化分类按钮
        if (!StringUtils.isEmpty(idEntity.getCurrentSecondClassift())){
            if (mRapidClassiftEntity.data != null && mRapidClassiftEntity.data.size() > 0) {
                for (int i = 0; i < mRapidClassiftEntity.data.size(); i++) {
                    if (idEntity.getCurrentClassift().equals(mRapidClassiftEntity.data.get(i).firstCategoryId)) {
                        idEntity.setSelectItemClassift(i);
                        idEntity.setCurrentClassiftName(mRapidClassiftEntity.data.get(i).getPpms_itemName());
                        if (mRapidClassiftEntity.data.get(i).getSecondCategory() != null && mRapidClassiftEntity.data.get(i).getSecondCategory().size() > 0) {
                            mRapidClassiftSecondEntity = mRapidClassiftEntity.data.get(i).getSecondCategory();
                            for (int j = 0; j < mRapidClassiftEntity.data.get(i).getSecondCategory().size(); j++) {
                                if (idEntity.getCurrentSecondClassift().equals(mRapidClassiftEntity.data.get(i).getSecondCategory().get(j).getSecondCategoryId())) {
                                    idEntity.setSelectItemSecondClassift(j);
                                    if ("不限".equals(mRapidClassiftEntity.data.get(i).getSecondCategory().get(j).getPpms_itemName())) {
                                        rb_rapidsift_classify.setText(mRapidClassiftEntity.data.get(i).getPpms_itemName());
                                        break;
                                    } else {
                                        rb_rapidsift_classify.setText(mRapidClassiftEntity.data.get(i).getSecondCategory().get(j).getPpms_itemName());
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else if (!StringUtils.isEmpty(idEntity.getCurrentClassift())) {
            // With only a first-level id, no second list is kept, so the category panel opens with
            // one column; a matching 不限 category shows the plain "分类" label.
            mRapidClassiftSecondEntity = null;
            if (mRapidClassiftEntity.data != null && mRapidClassiftEntity.data.size() > 0) {
                for (int i = 0; i < mRapidClassiftEntity.data.size(); i++) {
                    if (idEntity.getCurrentClassift().equals(mRapidClassiftEntity.data.get(i).firstCategoryId)) {
                        idEntity.setSelectItemClassift(i);
                        idEntity.setCurrentClassiftName(mRapidClassiftEntity.data.get(i).getPpms_itemName());
                        if ("不限".equals(mRapidClassiftEntity.data.get(i).getPpms_itemName())) {
                            rb_rapidsift_classify.setText("分类");
                        } else {
                           rb_rapidsift_classify.setText(mRapidClassiftEntity.data.get(i).getPpms_itemName());
                        }
                    }
                }
            }
        } else {//默认
            // No category is chosen, so the id "all" and the name "分类" are stored as defaults.
            mRapidClassiftSecondEntity = null;
           rb_rapidsift_classify.setText("分类");
           idEntity.setCurrentClassift("all");
           idEntity.setCurrentClassiftName("分类");
        }

        //初始化地区按钮
        if (!StringUtils.isEmpty(idEntity.getCurrentArea()) && mRapidAreaEntity.data != null && mRapidAreaEntity.data.size() > 0) {
            for (int i = 0; i < mRapidAreaEntity.data.size(); i++) {
                if (idEntity.getCurrentArea().equals(mRapidAreaEntity.data.get(i).getKeyId())) {
                    idEntity.setSelectItemArea(i);
                    rb_rapidsift_area.setText(mRapidAreaEntity.data.get(i).getPpms_itemName());
                    break;
                }
            }
        } else {//默认
            idEntity.setSelectItemArea(0);
            rb_rapidsift_area.setText("地区");
        }
    }

    /**
     * 第一列监听
     */
    private void addListener() {
        // The adapter reports the picked item, the button it was built with and the item's
        // position; the button's id decides which filter the pick sets.
        checkIconAdapter.setOnItemClickLitener(new RapidSiftAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RapidCommunalItemEntity rapidCommunalItemEntity, MyCheckButton myCheckButton , int position) {
                // Unchecking the button marks its panel closed; the overlay itself is hidden after
                // posting.
                myCheckButton.setChecked(false);
                switch (myCheckButton.getId()) {
                    //全部
                    case R.id.rb_rapidsift_all:
                        myCheckButton.setText(rapidCommunalItemEntity.getPpms_itemName());
                        // Picking 一口价 switches the sort choices to the second set and resets sort
                        // to "all". Any other pick chooses the sort set by contentType without
                        // changing the stored sort.
                        if ("一口价".equals(rapidCommunalItemEntity.getPpms_itemName())) {//选择一口价，综合排序重置
                            mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity2();
                            rb_rapidsift_synthesize.setText("综合排序");
                            idEntity.setCurrentSynthesize("all");
                        } else {
                            if (contentType == 2) {
                                mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity2();
                            } else {
                                mRapidSynthesizeEntity = ConstantForRapidSift.getRapidSynthesizeEntity();
                            }

                        }
                        // The statistics event id depends only on whether the page is type 0 or 1,
                        // versus any other type.
                        if (contentType == 0 || contentType == 1) {//全部,已完结拍品
                            StatisticsUtils.sendClickData("JDdbd_201601195|29",rapidCommunalItemEntity.getPpms_itemName());
                        } else {
                            StatisticsUtils.sendClickData("JDdbd_201601196|65",rapidCommunalItemEntity.getPpms_itemName());
                        }

                        // Storing the name lets initData restore the label directly next time.
                        idEntity.setCurrentAll(rapidCommunalItemEntity.getKeyId());
                        idEntity.setCurrentAllName(rapidCommunalItemEntity.getPpms_itemName());
                        break;
                    //综合排序
                    case R.id.rb_rapidsift_synthesize:
                        myCheckButton.setText(rapidCommunalItemEntity.getPpms_itemName());
                        if (contentType == 0 || contentType == 1) {//全部,已完结拍品
                            StatisticsUtils.sendClickData("JDdbd_201601195|32",rapidCommunalItemEntity.getPpms_itemName());
                        } else {
                            StatisticsUtils.sendClickData("JDdbd_201601196|68",rapidCommunalItemEntity.getPpms_itemName());
                        }
                        idEntity.setCurrentSynthesize(rapidCommunalItemEntity.getKeyId());
                        idEntity.setCurrentSynthesizeName(rapidCommunalItemEntity.getPpms_itemName());
                        break;
                    //地区
                    case R.id.rb_rapidsift_area:
                        if (contentType == 0 || contentType == 1) {//全部,已完结拍品
                            StatisticsUtils.sendClickData("JDdbd_201601195|84",rapidCommunalItemEntity.getPpms_itemName());
                        } else {
                            StatisticsUtils.sendClickData("JDdbd_201601196|57",rapidCommunalItemEntity.getPpms_itemName());
                        }
                        idEntity.setCurrentArea(rapidCommunalItemEntity.getKeyId());
                        // Picking the 全部 area stores and shows "地区" as its name, so the button
                        // reads as unfiltered.
                        if ("全部".equals(rapidCommunalItemEntity.getPpms_itemName())) {
                            idEntity.setCurrentAreaName("地区");
                            myCheckButton.setText("地区");
                        } else {
                            idEntity.setCurrentAreaName(rapidCommunalItemEntity.getPpms_itemName());
                            myCheckButton.setText(rapidCommunalItemEntity.getPpms_itemName());
                        }
                        // The stored position is what onClick later scrolls the area column to.
                        idEntity.setSelectItemArea(position);

                        break;
                }
                // After the switch, each pick posts the updated choices and then closes the
                // overlay.
                sendEventBus();
                hideRapidSift();
            }
        });
    }

    /**
     * 分类 第一列
     */
    private void addNoIconListener(){
        noCheckIconAdapter.setOnItemClickLitener(new RapidSiftNoCheckIconAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RapidClassiftItemEntity entity,int position) {
                // Changing the first category clears the second-level choice, so an id from the
                // old category is not sent with the new one; re-picking the same category keeps
                // it.
                if (!TextUtils.equals(entity.getFirstCategoryId(), idEntity.getCurrentClassift())) {
                    idEntity.setSelectItemSecondClassift(0);
                    idEntity.setCurrentSecondClassift("");
                    idEntity.setCurrentSecondClassiftName("");
                }
                idEntity.setCurrentClassift(entity.getFirstCategoryId());
                idEntity.setSelectItemClassift(position);
                // With a second level, the second column opens at the saved second index, and
                // nothing is posted until a second item is picked.
                if (entity.secondCategory != null && entity.secondCategory.size() > 0) {//有2级列表
                    idEntity.setCurrentClassiftName(entity.getPpms_itemName());
                    mRapidClassiftSecondEntity = entity.getSecondCategory();
                    secondAdapter = new RapidSiftSecondAdapter(getActivity(), entity.getSecondCategory(),idEntity.getCurrentSecondClassift());
                    rlv_sift02.setAdapter(secondAdapter);
                    rlv_sift02.scrollToPosition(idEntity.getSelectItemSecondClassift());
                    rlv_sift02.setVisibility(View.VISIBLE);
                    addSeonndListener();
                } else {//无二级列表
                    // Without a second level, the pick is final: the second choice is cleared, the
                    // button shows "分类", and the panel closes and posts.
                    idEntity.setCurrentClassiftName("分类");
                    idEntity.setSelectItemSecondClassift(0);
                    idEntity.setCurrentSecondClassift("");
                    idEntity.setCurrentSecondClassiftName("");
                    mRapidClassiftSecondEntity = null;
                    rb_rapidsift_classify.setText("分类");
                    rb_rapidsift_classify.setChecked(false);
                    hideRapidSift();
                    sendEventBus();
                }
            }
        });
    }


    /**
     *分类 第二列
     */
    private void addSeonndListener() {
        secondAdapter.setOnItemClickLitener(new RapidSiftSecondAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(RapidClassiftSecondItemEntity entity, int position) {
                // For 不限, the button shows the first-category name stored earlier by initData or
                // by the first-column listener.
                if ("不限".equals(entity.getPpms_itemName())) {
                    rb_rapidsift_classify.setText(idEntity.getCurrentClassiftName());
                } else {
                    rb_rapidsift_classify.setText(entity.getPpms_itemName());
                }

                if (contentType == 0 || contentType == 1) {//全部,已完结拍品
                    StatisticsUtils.sendClickData("JDdbd_201601195|34",entity.getPpms_itemName());
                } else {
                    StatisticsUtils.sendClickData("JDdbd_201601196|7", entity.getPpms_itemName());
                }

                // The id, name and position are kept so initData can rebuild the label and onClick
                // can scroll back to this item.
                idEntity.setCurrentSecondClassift(entity.getSecondCategoryId());
                idEntity.setCurrentSecondClassiftName(entity.getPpms_itemName());
                idEntity.setSelectItemSecondClassift(position);
                // Unchecking before closing keeps the button state matching the hidden overlay.
                rb_rapidsift_classify.setChecked(false);
                hideRapidSift();
                sendEventBus();
            }
        });
    }

    /**
     * Hides only the overlay; the columns keep their adapters and visibility until a button opens
     * a panel again.
     */
    public void hideRapidSift() {
        rv_list.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each case depends on the button's checked state when the click arrives. If it is
        // checked, that button's panel opens after the others are unchecked; if it is unchecked,
        // the overlay closes.
        switch (v.getId()) {
            case R.id.rb_rapidsift_all:
                if (rb_rapidsift_all.isChecked()) {
                    selectBtn(1);
                    if (mRapidALLEntity != null) {
                        // The adapter gets the current id so it can mark the selected item, and a
                        // new listener is attached to each new adapter.
                        checkIconAdapter = new RapidSiftAdapter(getActivity(), mRapidALLEntity.data, rb_rapidsift_all,idEntity.getCurrentAll());
                        rlv_sift01.setAdapter(checkIconAdapter);
                        rv_list.setVisibility(View.VISIBLE);
                        rlv_sift01.setVisibility(View.VISIBLE);
                        // Only the category panel uses the second column, so the other panels hide
                        // it.
                        rlv_sift02.setVisibility(View.GONE);
                        addListener();
                    }
                } else {
                    hideRapidSift();
                }
                break;
            case R.id.rb_rapidsift_synthesize:
                if (rb_rapidsift_synthesize.isChecked()) {
                    selectBtn(2);
                    if (mRapidSynthesizeEntity != null) {
                        checkIconAdapter = new RapidSiftAdapter(getActivity(), mRapidSynthesizeEntity.data, rb_rapidsift_synthesize,idEntity.getCurrentSynthesize());
                        rlv_sift01.setAdapter(checkIconAdapter);
                        rv_list.setVisibility(View.VISIBLE);
                        rlv_sift01.setVisibility(View.VISIBLE);
                        rlv_sift02.setVisibility(View.GONE);
                        addListener();
                    }
                } else {
                    hideRapidSift();
                }
                break;
            case R.id.rb_rapidsift_classify:
                if (rb_rapidsift_classify.isChecked()) {
                    selectBtn(3);
                    if (mRapidClassiftEntity != null) {
                        noCheckIconAdapter = new RapidSiftNoCheckIconAdapter(getActivity(), mRapidClassiftEntity.data,idEntity.getCurrentClassift());
                        rlv_sift01.setAdapter(noCheckIconAdapter);
                        // The first column scrolls back to the saved first-category index.
                        rlv_sift01.scrollToPosition(idEntity.getSelectItemClassift());
                        rv_list.setVisibility(View.VISIBLE);
                        rlv_sift01.setVisibility(View.VISIBLE);

                        // The second column reopens only when a second-level list is remembered
                        // from initData or from an earlier first-category pick.
                        if (mRapidClassiftSecondEntity != null && mRapidClassiftSecondEntity.size() > 0) {
                            secondAdapter = new RapidSiftSecondAdapter(getActivity(),mRapidClassiftSecondEntity,idEntity.getCurrentSecondClassift());
                            rlv_sift02.setAdapter(secondAdapter);
                            rlv_sift02.scrollToPosition(idEntity.getSelectItemSecondClassift());
                            rlv_sift02.setVisibility(View.VISIBLE);
                            addSeonndListener();
                        } else {
                            rlv_sift02.setVisibility(View.GONE);
                        }
                        addNoIconListener();
                    }
                } else {
                    hideRapidSift();
                }
                break;
            case R.id.rb_rapidsift_area:
                if (rb_rapidsift_area.isChecked()) {
                    selectBtn(4);
                    if (mRapidAreaEntity != null) {
                        checkIconAdapter = new RapidSiftAdapter(getActivity(), mRapidAreaEntity.data, rb_rapidsift_area,idEntity.getCurrentArea());
                        rlv_sift01.setAdapter(checkIconAdapter);
                        rlv_sift01.scrollToPosition(idEntity.getSelectItemArea());
                        rv_list.setVisibility(View.VISIBLE);
                        rlv_sift01.setVisibility(View.VISIBLE);
                        rlv_sift02.setVisibility(View.GONE);
                        addListener();
                    }
                } else {
                    hideRapidSift();
                }
                break;
        }
    }

    //监听event传值
    public void onEventMainThread(SelectIdEntity event) {
        // Events with isBack true, including the ones sendEventBus posts from this fragment, are
        // skipped, so the fragment does not reset itself from its own picks.
        if (event != null && !event.getIsBack()) {
            hideRapidSift();
            selectBtn(-1);
            // For types 0 to 2, the posted object itself becomes idEntity, so later setter calls
            // change that same instance. Other types get only the close and uncheck above.
            if (event.getType() == 0) {
                idEntity = event;
                initData(0);
            } else if (event.getType() == 1) {
                idEntity = event;
                initData(1);
            } else if (event.getType() == 2) {
                idEntity = event;
                initData(2);
            }
        }
    }

    //监听有没有倒计时停止
    public void onEventMainThread(ScheduledExecutorEntity event) {
        // When the stop flag is set, any open panel closes and all buttons are unchecked.
        if (event != null && event.getStopAll()) {
            hideRapidSift();
            selectBtn(-1);
        }
    }

    //显示列表样式切换按钮
    public void onEventMainThread(ShowGridEntity event) {
        // This only shows the style toggle; hiding it is left to initData for type 2.
        if (event != null && event.getIsShow()) {
            cb_changelist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void sendEventBus() {
        // isBack marks the post as coming from this bar, so this fragment's own handler skips it;
        // refresh is set on each post.
        idEntity.setIsBack(true);
        idEntity.setRefresh(true);
        EventBus.getDefault().post(idEntity);
    }

    /**
     * Values 1 to 4 select all, sort, category and area and uncheck the other three; -1 unchecks
     * all four; any other value does nothing. For example, selectBtn(3) leaves the category button
     * as it is and unchecks all, sort and area.
     */
    public void selectBtn(int select) {
        switch (select) {
            case  1:
                rb_rapidsift_synthesize.setChecked(false);
                rb_rapidsift_classify.setChecked(false);
                rb_rapidsift_area.setChecked(false);
                break;
            case  2:
                rb_rapidsift_all.setChecked(false);
                rb_rapidsift_classify.setChecked(false);
                rb_rapidsift_area.setChecked(false);
                break;
            case  3:
                rb_rapidsift_all.setChecked(false);
                rb_rapidsift_synthesize.setChecked(false);
                rb_rapidsift_area.setChecked(false);
                break;
            case 4:
                rb_rapidsift_all.setChecked(false);
                rb_rapidsift_synthesize.setChecked(false);
                rb_rapidsift_classify.setChecked(false);
                break;
            case -1:
                rb_rapidsift_all.setChecked(false);
                rb_rapidsift_synthesize.setChecked(false);
                rb_rapidsift_classify.setChecked(false);
                rb_rapidsift_area.setChecked(false);
                break;
        }

    }
}
