/*
 * Hosts InterestedFragement in fl_content under the title "感兴趣" and scrolls the fragment's list to
 * the top on toolbar taps. onCreate binds views with ButterKnife, then init calls refreshView to
 * reuse or add the fragment. launch starts this screen for a result with the caller's request
 * code.
 */
package com.jd.jalvadex.module.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.app.BaseActivity;
import com.jd.jalvadex.module.member.fragement.InterestedFragement;

/**
 * 感兴趣
 */
public class InterestedActivity extends BaseActivity {


    @Bind(R.id.btn_titlebar_right)
    Button btnTitlebarRight;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    private final String TAG = getClass().getSimpleName();

    InterestedFragement interestedFragement;

    public static void launch(Activity from, int requestCode){
        Intent intent = new Intent(from, InterestedActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_interested);
        ButterKnife.bind(this);
        init();
    }

    /*
     *  初始化UI
    */
    private void init() {
        setTitle("感兴趣");
        refreshView();
    }

    /*
     *  设置界面显示
    */
    private void refreshView() {
        interestedFragement = (InterestedFragement) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Adds a new fragment to fl_content unless one was restored. Its reference is kept in
        // interestedFragement for the toolbar handler.
        if (interestedFragement == null) {
            interestedFragement = new InterestedFragement();
            // commit() is asynchronous, so the fragment is attached later even though the
            // reference is stored at once.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, interestedFragement).commit();
        }
    }


    public InterestedFragement getInterestedFragement() {
        return interestedFragement;
    }

    /**
     * Replaces the reference that onClickToolbar scrolls.
     */
    public void setInterestedFragement(InterestedFragement interestedFragement) {
        this.interestedFragement = interestedFragement;
    }

    @Override
    public void onClickToolbar(View view) {
        super.onClickToolbar(view);
        // Both checks are needed because the fragment or its list field may still be null, for
        // example before the fragment's view exists.
        if (interestedFragement != null) {
            if (interestedFragement.lvInterested != null) {
                interestedFragement.lvInterested.smoothScrollToPosition(0);
            }
        }
    }
}
