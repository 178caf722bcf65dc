/*
 * Shows one Topic, passed in the arguments Bundle by newInstance, as an icon, a title and a
 * participant count, and puts a ClickListener on the whole view.
 */
package com.jd.jalvadex.ui.choice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.task.choice.model.Topic;
import com.jd.jalvadex.ui.choice.data.ImageLoader;
import com.jd.jalvadex.ui.home.BaseFragment;

public class TopicFragment extends BaseFragment {
    static final String TAG = TopicFragment.class.getCanonicalName();

    @Bind(R.id.topic_icon)
    ImageView topic_icon;
    @Bind(R.id.topic_title)
    TextView topic_title;
    @Bind(R.id.topic_join)
    TextView topic_join;

    private ImageLoader imageLoader;

    public TopicFragment() {
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_topic;
    }

    @Override
    protected void loadData() {

    }

    public static TopicFragment newInstance(Topic _topic) {
        TopicFragment t = new TopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", _topic);
        t.setArguments(args);
        return t;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(new ClickListener(this));


        // The fragment has to be created through newInstance: otherwise getArguments() is null and
        // this line throws.
        Topic topic = (Topic) this.getArguments().getSerializable("topic");

        topic_title.setText(topic.getTitle());
        // Adding "" makes the argument a String, so the text overload of setText is used rather
        // than one taking a resource id.
        topic_join.setText(topic.getParticipants() + "");

        imageLoader.loadImage(context, topic.getImg(), topic_icon);
    }
}
