/*
 * Shows another user's profile page. It resolves which user to show, loads that user's profile,
 * fills three sections with at most three items each, then adds recommended posts and topics
 * below. The id comes from the "userId" extra, or, for scheme-router launches, from the logged-in
 * account, with a login round trip under request code 888 when nobody is logged in. requestProfile
 * stores the parsed result in profile, which share and the three "more" buttons read afterwards.
 * onScrollChanged fades the top image and the round avatar as the page scrolls.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.CompleteListener;
import com.jd.jalvadex.base.task.personalprofile.PersonalProfileTask;
import com.jd.jalvadex.base.task.personalprofile.model.PersonalProfile;
import com.jd.jalvadex.base.task.personalprofile.model.ProfileGoods;
import com.jd.jalvadex.base.task.personalprofile.model.ProfilePost;
import com.jd.jalvadex.base.task.personalprofile.model.ProfilePostAndGood;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.base.util.DisplayUtil;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.pv.PvEvent;
import com.jd.jalvadex.ui.common.pv.PvTracker;
import com.jd.jalvadex.ui.common.share.ShareHelper;
import com.jd.jalvadex.ui.common.share.model.ShareContent;
import com.jd.jalvadex.ui.common.web.WebActivity;
import com.jd.jalvadex.ui.common.web.WebHelper;
import com.jd.jalvadex.ui.me.MyListActivity;
import com.jd.jalvadex.ui.me.list.PostListHelper;
import com.jd.jalvadex.ui.personalprofile.widget.ObservableScrollView;
import com.jd.jalvadex.ui.personalprofile.widget.ProfileLikeItem;
import com.jd.jalvadex.ui.personalprofile.widget.ProfilePostItem;
import com.jd.jalvadex.ui.personalprofile.widget.ScrollViewListener;
import com.jd.jalvadex.ui.personalprofile.widget.ShopGoodsItem;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.base.CoreActivity;

import java.util.List;

import org.json.JSONObject;

public class PersonalProfileActivity extends BaseActivity implements ScrollViewListener {

    /**
     * Top image whose alpha onScrollChanged lowers over the first stretch of scrolling.
     */
    @Bind(R.id.rl_top)
    ImageView rl_top;

    /**
     * Round avatar, faded by onScrollChanged over a later scroll range than rl_top.
     */
    @Bind(R.id.riv_header)
    RoundedImageView riv_header;

    @Bind(R.id.iv_sex)
    ImageView iv_sex;

    @Bind(R.id.line_view)
    View line_view;

    /**
     * Whole shop section, hidden when the profile has no new goods; its rows go into
     * shop_dynamic_container.
     */
    @Bind(R.id.shop_dynamic_linear)
    LinearLayout shop_dynamic_linear;

    @Bind(R.id.btn_shop_more)
    Button btn_shop_more;


    /**
     * Divider under the shop section, hidden when no posts or likes follow it.
     */
    @Bind(R.id.shop_bottom_line)
    View shop_bottom_line;

    @Bind(R.id.post_linear)
    LinearLayout post_linear;


    @Bind(R.id.btn_post_more)
    Button btn_post_more;

    @Bind(R.id.post_linear_line)
    View post_linear_line;

    @Bind(R.id.collect_linear)
    LinearLayout collect_linear;


    @Bind(R.id.btn_collect_more)
    Button btn_collect_more;

    @Bind(R.id.scrollview)
    ObservableScrollView scrollview;

    @Bind(R.id.head_linear)
    LinearLayout head_linear;

    @Bind(R.id.shop_dynamic_container)
    LinearLayout shop_dynamic_container;

    @Bind(R.id.post_container)
    LinearLayout post_container;

    @Bind(R.id.like_container)
    LinearLayout like_container;

    @Bind(R.id.recomment_post_linear)
    LinearLayout recomment_post_linear;

    @Bind(R.id.recomment_topic_linear)
    LinearLayout recomment_topic_linear;

    @Bind(R.id.ic_no_data)
    LinearLayout ic_no_data;//无数据

    @Bind(R.id.hint_tv)
    TextView hint_tv;

    /**
     * Wraps the three profile sections; hidden in onCreate and shown by showProfile only when at
     * least one list has items.
     */
    @Bind(R.id.profile_rlate)
    RelativeLayout profile_rlate;

    @OnClick(R.id.btn_shop_more)
    void onClick_btn_shop_more() {
        // Builds the shop page address from the loaded profile's uin, so profile must already be
        // set by a successful request. It then reports a page-view event under a fixed id string.
        WebHelper.open(context, "http://wd.shop.example/mshop/" + profile.getUserinfo().getUin()+"?ptag=12567.5.1",true);
        PvTracker.getInstance().report(new PvEvent(context, "12567.1.2", WebActivity.class));
    }

    /**
     * Opens the user's post list with the uin turned into a string and the nickname. Like the
     * other handlers, it reads profile and so needs a finished load.
     */
    @OnClick(R.id.btn_post_more)
    void onClick_btn_post_more() {
        //to 晒照片（晒单帖子）列表页  12567.1.4
        MyListActivity.start(context, 0,""+profile.getUserinfo().getUin(),profile.getUserinfo().getNickName());
        PvTracker.getInstance().report(new PvEvent(context, "12567.1.4", MyListActivity.class));
    }

    /**
     * Opens ProfileCollectActivity for the same user. The empty-string concatenation turns the uin
     * into the String that start expects.
     */
    @OnClick(R.id.btn_collect_more)
    void onClick_btn_collect_more() {
       //点击TA所有收藏跳转 :宝贝/帖子
        ProfileCollectActivity.start(context,""+profile.getUserinfo().getUin(),profile.getUserinfo().getNickName());
        PvTracker.getInstance().report(new PvEvent(context, "12567.1.5", ProfileCollectActivity.class));
    }

    /**
     * Id of the user whose profile is loaded. It is set from the intent, from the logged-in user,
     * or after login in onActivityResult, always before requestProfile runs.
     */
    String userId;

    /**
     * Null until a request succeeds; share checks for null before using it.
     */
    PersonalProfile profile = null;// 数据

    /**
     * True while a profile request is in flight; initUser returns early while it is set, and
     * onFinish resets it.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_profile);
        // The title is blank, and the right title-bar button runs share, which only reports an
        // event until profile is loaded.
        getTitleBar().setTitle("").setRightButton(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The sections stay hidden until showProfile decides whether any data exists.
        profile_rlate.setVisibility(View.GONE);
        // Registers this activity so onScrollChanged receives each scroll offset for the fade
        // effect.
        scrollview.setScrollViewListener(this);
        initUser();
    }

    //展示基本不分
    private void showProfile(PersonalProfile profiles) {
        // Each section adds at most three item views to its container and shows its "more" button
        // only when its list holds more than three. For example, five new goods give three rows
        // plus a visible button, while exactly three give three rows and no button. Rows are
        // appended to the containers without clearing them first.
        List<ProfilePost> listPostData = profiles.getOtherposts();
        List<ProfilePostAndGood> listGoods = profiles.getOtherlikes();
        List<ProfileGoods> recommendGoods = profiles.getNewgoods();
        //三个容器都没数据时
        if (listPostData.size() == 0 && listGoods.size() == 0 && recommendGoods.size() == 0){
            profile_rlate.setVisibility(View.GONE);

        }else{
            profile_rlate.setVisibility(View.VISIBLE);

            //店铺动态处理OK
            if (recommendGoods.size() > 0) {
                for (int i = 0; i < recommendGoods.size(); i++) {
                    if (i < 3) {//只展示前面三个
                        shop_dynamic_container.addView(new ShopGoodsItem(context).createView(recommendGoods.get(i)));
                    }
                }

                // The divider below the shop section is hidden when neither posts nor likes follow
                // it.
                if(listPostData.size() == 0 && listGoods.size() == 0){
                    shop_bottom_line.setVisibility(View.GONE);
                }

                if (recommendGoods.size() > 3) {
                    btn_shop_more.setVisibility(View.VISIBLE);
                } else {
                    btn_shop_more.setVisibility(View.GONE);
                }

            }else {
                // With no goods, both the whole shop section and its divider are hidden.
                shop_dynamic_linear.setVisibility(View.GONE);
                shop_bottom_line.setVisibility(View.GONE);
            }
            //晒单部分处理OK
            if (listPostData.size() > 0) {
                for (int i = 0; i < listPostData.size(); i++) {
                    if (i < 3) {//只展示前面三个
                        post_container.addView(new ProfilePostItem(context).createView(listPostData.get(i)));
                    }
                }

                // The post divider only separates posts from likes, so it is hidden when there are
                // no likes.
                if (listGoods.size() == 0 ) {
                    post_linear_line.setVisibility(View.GONE);
                }

                if (listPostData.size() > 3) {
                    btn_post_more.setVisibility(View.VISIBLE);
                } else {
                    btn_post_more.setVisibility(View.GONE);
                }

            } else {
                post_linear.setVisibility(View.GONE);
                post_linear_line.setVisibility(View.GONE);
            }
            //收藏动态部分处理OK
            if (listGoods.size() > 0) {
                for (int i = 0; i < listGoods.size(); i++) {
                    if (i < 3) {//只展示前面三个
                        like_container.addView(new ProfileLikeItem(context).createView(listGoods.get(i)));
                    }
                }
                if (listGoods.size() > 3) {
                    btn_collect_more.setVisibility(View.VISIBLE);
                } else {
                    btn_collect_more.setVisibility(View.GONE);
                }
            } else {
                collect_linear.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Chooses the user id. A non-empty "userId" extra is used directly; otherwise only a
     * scheme-router launch may fall back to the logged-in account, and any other launch closes the
     * activity.
     */
    private void initUser() {
        if (loading) return;
        Intent intent = getIntent();

        if (intent == null) finish();

        if (TextUtils.isEmpty(intent.getStringExtra("userId"))) {
            boolean isFromSchemeRouter = intent.getBooleanExtra("isFromSchemeRouter", false);

            if (isFromSchemeRouter) {
                // Asks the account layer for the current user. On SUCCESS its uin becomes the
                // profile to show; on FAILURE the login page opens with request code 888, which
                // onActivityResult handles. Other result values fall through the switch and do
                // nothing.
                User.get(context, new User.CallBack() {
                    @Override
                    protected void onResult(User u) {
                        switch (u.getResult()) {
                            case User.SUCCESS:
                                userId = u.getUin();
                                requestProfile();
                                break;

                            case User.FAILURE:
                                WebHelper.login(context, 888);
                                break;
                        }
                    }
                });
            } else {
                finish();
            }
        } else {
            userId = intent.getStringExtra("userId");
            requestProfile();
        }
    }

    /**
     * Starts the profile task for userId, and onFinish clears loading. On success the JSON is
     * parsed with Gson, the sections are built, and showNoData is always called with the notice
     * text, so the recommendations appear whether or not the profile had data. A server failure
     * goes to showError, while onError closes the page.
     */
    final void requestProfile() {
        loading = true;
        new PersonalProfileTask(context, userId).execute(new CompleteListener() {
            @Override
            protected void onFinish() {
                loading = false;
            }

            @Override
            protected void onSuccess(JSONObject jo) {
                profile = parseJson(jo, PersonalProfile.class);
                showProfile(profile);
                //请求推荐数据
                showNoData(profile.getNotice());
            }

            @Override
            protected void onFailure(JSONObject jo) {
                showError(jo);
            }

            @Override
            protected void onError() {
                finish();
            }
        });
    }

    /**
     * 显示无数据页面
     */
    final void showNoData(String message) {

        // The no-data block is shown only when all three lists are empty, the same case in which
        // showProfile hid profile_rlate.
        if (profile.getNewgoods().size() == 0 && profile.getOtherlikes().size() == 0&& profile.getOtherposts().size() == 0){
            ic_no_data.setVisibility(View.VISIBLE);
        }else{
            ic_no_data.setVisibility(View.GONE);
        }

        // The notice text is set as the hint even when the no-data block stays hidden.
        hint_tv.setText(message);
        recomment_post_linear.setVisibility(View.VISIBLE);
        recomment_topic_linear.setVisibility(View.VISIBLE);
        //加载帖子
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The recommended-post helper fills recomment_post_linear itself and starts loading as
        // soon as its parameters are set with the user's uin and nickname.
        PostListHelper profileNoDataFragment = new ProfileRecommendPostHelper(PersonalProfileActivity.this,context,recomment_post_linear);
        //设置参数
        profileNoDataFragment.setParams
                (profile.getUserinfo().getUin(),profile.getUserinfo().getNickName(),1,0);
        //调用拉取接口
        profileNoDataFragment.load();

        // The topic fragment is added into recomment_topic_linear. commitAllowingStateLoss lets
        // the commit proceed even after the activity's state was saved, at the cost of the
        // fragment not being restored with that state.
        ProfileNoDataTopicFragment recommentTopic = new ProfileNoDataTopicFragment();
        recommentTopic.setPin(profile.getUserinfo().getUin());
        transaction.add(R.id.recomment_topic_linear,recommentTopic);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Maps the vertical offset y to alphas running from 255 down to 0. rl_top fades over the first
     * 53dp of scroll; riv_header fades over 72dp starting at 17dp and reaches 0 at 89dp. For
     * example, if 53dp is 159 px and y is 53, alpha = 255 - 53 * (255 / 159) = 170, and at y = 159
     * it reaches 0. Negative results are clamped to 0.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        //实现透明


        int alpha = (int)(255.0 - y * (255.0 / DisplayUtil.dip2px(context,53.0F)));
        int alpha_head = (int)(255.0 - (y - DisplayUtil.dip2px(context,17.0F)) * (255.0 / DisplayUtil.dip2px(context,72.0F)));
        // Each image is updated only while y lies inside its own range, and the y == 0 branch
        // below restores both to full opacity on return to the top.
        if (y > 0 && y <= DisplayUtil.dip2px(context,53.0F)) {
            rl_top.setAlpha(alpha < 0 ? 0 : alpha);
            rl_top.invalidate();
        }

        if (y > DisplayUtil.dip2px(context,17.0F) && y <= DisplayUtil.dip2px(context,89.0F)) {
            riv_header.setAlpha(alpha_head < 0 ? 0 : alpha_head);
            riv_header.invalidate();
        }

        if (y == 0) {
            rl_top.setAlpha(255);
            rl_top.invalidate();
            riv_header.setAlpha(255);
            riv_header.invalidate();
        }
    }


    //重磅!!!:登录完回到个人主页通知，保证可以展示登陆用户的个人主页：

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 888 is the login started from initUser. After a login the account's id
        // replaces userId and the profile loads; if the user is still logged out, the page closes.
        if (requestCode == 888) {
            if (User.isLogin()) {
                userId = AccountHelper.getUserId();
                requestProfile();
            } else {
                finish();
            }
        }
    }

    /**
     * Reports the share event on every tap but opens the share dialog only once profile is loaded.
     * The content uses the nickname in the texts, the uin in the page link and the avatar URL as
     * the image.
     */
    public void share() {
        PvTracker.getInstance().report(new PvEvent(context, "12567.6.1", ShareHelper.class));
        if (profile != null) {
            ShareHelper.share(context, new ShareContent(profile.getUserinfo().nickName+"在#乐享#特别活跃，快来看看吧~", "品质生活，美物搜罗，尽在乐享APP", "http://wd.shop.example/newapp/user.html?uid=" +  profile.getUserinfo().getUin()).setImageUrl(profile.getUserinfo().getHeadUrl()).setDialogTitle("分享" + profile.getUserinfo().nickName + "的个人主页").build());
        }
    }

    /**
     * Rejects an empty uin with a toast that casts context to CoreActivity, so in that case the
     * context must be one. Otherwise it launches with the uin as "userId" and marks the launch as
     * not from the scheme router, which initUser reads.
     */
    public static void start(Context context, String uin) {
        if (TextUtils.isEmpty(uin)) {
            ((CoreActivity) context).showToast("uin异常");
            return;
        }
        Intent intent = new Intent(context, PersonalProfileActivity.class);
        intent.putExtra("userId", uin);
        intent.putExtra("isFromSchemeRouter", false);
        context.startActivity(intent);
    }

    /**
     * Converts the response through its JSON text with Gson; a null response yields null instead
     * of an object.
     */
    protected <T> T parseJson(JSONObject responses, Class<T> clazz) {
        Object result = null;
        if (null != responses) {
            String json = responses.toString();
            result = new Gson().fromJson(json, clazz);
        }
        return (T) result;
    }


}
