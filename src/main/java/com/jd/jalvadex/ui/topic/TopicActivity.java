/*
 * Shows one topic as a pull-to-refresh list backed by a TopicAdapter that receives the topic id.
 * The id and title arrive as intent extras written by start. Without an id the screen closes,
 * except in debug mode, where a fixed id is used. showTopic puts a topic's short name in the title
 * bar and keeps the topic. Other methods load the user and build a three-item posting menu.
 */
package com.jd.jalvadex.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.topic.model.TopicInfo;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.dialog.util.DialogUtil;
import com.jd.jalvadex.ui.topic.adapter.TopicAdapter;
import com.jalvadex.base.util.ConfigUtils;
import cn.drarito.framework.base.text.StringUtil;

public class TopicActivity extends BaseActivity {

    AlertDialog photoDialog;
    String topicTitle;

    @Bind({R.id.topic_list})
     PullToRefreshListView listView;

    TopicAdapter adapter;

    @Bind({R.id.real_name_certification_content})
    LinearLayout login_root_lay;

    TopicInfo topicInfo;

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String topicid,String topicTitle) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("topicid",topicid);
        intent.putExtra("topicTitle", topicTitle);
        context.startActivity(intent);
    }

    String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        topicId = getIntent().getStringExtra("topicid");
        topicTitle = getIntent().getStringExtra("topicTitle");
        // finish does not end onCreate, so the return keeps initList from running without an id.
        if(StringUtil.isEmpty(topicId)){
            if("debug".equals(ConfigUtils.getMode(context))){
                topicId = "1440121803";
            }else{
                finish();
                return;
            }
        }
        initList();

    }

    private void initList(){
        // The title stays empty until showTopic; the default back button is hidden and replaced by
        // menu buttons for back and refresh.
        getTitleBar().setTitle("")
            .showBackButton(false)
            .bindListView(listView)
            .addMenuButton(R.drawable.topic_menu_back, new BackClickListener(this))
            .addMenuButton(R.drawable.topic_menu_refresh, new RefreshClickListener(this));

        adapter = new TopicAdapter(this,topicId,listView);
        listView.setAdapter(adapter);
        // Starts the list in its refreshing state as soon as it is set up.
        listView.setRefreshing(false);

        listView.setOnItemClickListener(new ItemClickListener(this));

    }

    public void showTopic(TopicInfo topicInfo){
        getTitleBar().setTitle(topicInfo.getTopicshortname());
        this.topicInfo = topicInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code -3 triggers a refresh; other results and the request code are ignored.
        if(resultCode == -3){
            listView.setRefreshing(false);
        }
    }

    public void loadUser() {
        User.get(context,new UserCallback(this));
    }

    final void showPhotoDialog() {
        // The dialog is kept in photoDialog; each menu item gets its own callback holding this
        // activity.
        photoDialog = DialogUtil.createMenuDialog(this,
                DialogUtil.createMenuItem(this, "拍照", new CameraCallback(this)),
                DialogUtil.createMenuItem(this, "从手机相册选择",new AlbumCallback(this)),
                DialogUtil.createMenuItem(this, "发表文字", new TextCallback(this)));

    }

}
