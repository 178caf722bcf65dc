/*
 * Shows up to three recommended topics on a profile page that has nothing else to show. Once the
 * view exists, loadTopics starts a RecommendTopicTask whose outcome goes to a TopicListCallback
 * that holds this fragment. bindTopics fills one row per topic with its logo, a Hot or New label,
 * its title and its count, and attaches a click listener to each logo. setPin has to be called
 * before the view is created, because loadTopics compares that pin with the signed-in user's pin
 * to choose the request code.
 */
package com.jd.jalvadex.ui.personalprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.personalprofile.RecommendTopicTask;
import com.jd.jalvadex.base.task.personalprofile.model.RecommendTopic;
import com.jd.jalvadex.base.user.UserManager;
import com.jd.jalvadex.ui.common.BaseFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvadex.base.ui.image.ImageLoaderUtil;

import java.util.List;

/**
 * 空白页
 */
public class ProfileNoDataTopicFragment extends BaseFragment {
    //相关话题
    @Bind(R.id.topic_like_linear)
    LinearLayout topic_like_linear;
    @Bind(R.id.one_linear)
    LinearLayout one_linear;
    @Bind(R.id.group_image1)
    RoundedImageView group_image1;
    @Bind(R.id.new_hot_tv1)
    TextView new_hot_tv1;
    @Bind(R.id.group_title1)
    TextView group_title1;
    @Bind(R.id.group_num1)
    TextView group_num1;
    @Bind(R.id.two_linear)
    LinearLayout two_linear;
    @Bind(R.id.group_image2)
    RoundedImageView group_image2;
    @Bind(R.id.new_hot_tv2)
    TextView new_hot_tv2;
    @Bind(R.id.group_title2)
    TextView group_title2;
    @Bind(R.id.group_num2)
    TextView group_num2;
    @Bind(R.id.three_linear)
    LinearLayout three_linear;
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.group_image3)
    RoundedImageView group_image3;
    @Bind(R.id.new_hot_tv3)
    TextView new_hot_tv3;
    @Bind(R.id.group_title3)
    TextView group_title3;
    @Bind(R.id.group_num3)
    TextView group_num3;

    /**
     * Pin of the profile being viewed; if setPin was never called it stays null, and the request
     * is then made as if viewing someone else.
     */
    String pin;


    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in rootView and returned; it is inflated without attaching it to container.
        rootView = inflater.inflate(R.layout.fragment_topic_info_no_data,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, so the rows it fills are already in place.
        loadTopics();
    }

    private void loadTopics() {
        // Example: a signed-in pin "abc" with pin "abc" sends "1032"; a null pin, a different pin,
        // or no signed-in pin keeps "1031".
        String str = "1031";
        if(!TextUtils.isEmpty(UserManager.getPin()) && UserManager.getPin().equals(pin)){
            str = "1032";
            //查看自己
        }else{
            //查看他人
        }
        // Every other string argument is fixed for every call; only the code chosen above varies.
        new RecommendTopicTask(context , "7010" , str,"0","2","3").execute(new TopicListCallback(this));
    }


    /**
     * result must not be null. Only indices 0 to 2 are shown, each in its own row, and any further
     * items are ignored; for example, two topics make rows one and two visible and leave row three
     * as the layout declared it.
     */
    void bindTopics(List<RecommendTopic> result) {
        for(int i = 0 ; i < result.size(); i++){
            RecommendTopic topic = result.get(i);
            final String topicId =topic.getTid()+"";
            final String mTitle = result.get(i).getTitle();
            if(topic == null){
                continue;
            }
            if(i == 0){
                one_linear.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(context, topic.getLogo(), group_image1 , R.drawable.default_head_icon);
                // Status 1 shows "Hot" and 2 shows "New"; any other value hides the label with
                // GONE here, so it takes no space, while rows two and three use INVISIBLE and keep
                // the space.
                if(topic.getStatus() == 1){
                    new_hot_tv1.setText("Hot");
                }else if(topic.getStatus() == 2){
                    new_hot_tv1.setText("New");
                }else{
                    new_hot_tv1.setVisibility(View.GONE);
                }
                group_title1.setText(topic.getTitle());
                // Appending "" turns the count into its text form before setText.
                group_num1.setText(topic.getDynamic()+"");


                // The listener receives this fragment plus the topic's id and title, which are
                // captured as final locals on each pass of the loop.
                group_image1.setOnClickListener(new FirstTopicClickListener(this,topicId, mTitle));
            }else if(i == 1){
                two_linear.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(context, topic.getLogo(), group_image2 , R.drawable.default_head_icon);
                if(topic.getStatus() == 1){
                    new_hot_tv2.setText("Hot");
                }else if(topic.getStatus() == 2){
                    new_hot_tv2.setText("New");
                }else{
                    new_hot_tv2.setVisibility(View.INVISIBLE);
                }
                group_title2.setText(topic.getTitle());
                group_num2.setText(topic.getDynamic()+"");

                group_image2.setOnClickListener(new SecondTopicClickListener(this, topicId, mTitle));

            }else if(i == 2){
                three_linear.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(context, topic.getLogo(), group_image3 , R.drawable.default_head_icon);
                if(topic.getStatus() == 1){
                    new_hot_tv3.setText("Hot");
                }else if(topic.getStatus() == 2){
                    new_hot_tv3.setText("New");
                }else{
                    new_hot_tv3.setVisibility(View.INVISIBLE);
                }
                group_title3.setText(topic.getTitle());
                group_num3.setText(topic.getDynamic()+"");

                group_image3.setOnClickListener(new ThirdTopicClickListener(this, topicId, mTitle));

            }
        }
    }


    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the annotated view fields through the generated binder's unbind, after the
        // superclass has handled the view teardown.
        ButterKnife.unbind(this);
    }
}
