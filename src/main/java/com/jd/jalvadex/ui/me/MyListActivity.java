/*
 * Hosts one of three user list fragments and picks it from the "type" extra of the launching
 * intent. The static start and launch helpers build that intent; the four-argument start also
 * passes a uin and a nickname.
 */
package com.jd.jalvadex.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jd.jalvadex.ui.common.ActionBarSupportActivity;
import com.jd.jalvadex.ui.common.BaseFragment;

public class MyListActivity extends ActionBarSupportActivity {


    /**
     * 创建详细内容的Fragment
     */
    @Override
    protected BaseFragment createContentFragment() {
        // A missing extra defaults to 0, so the user's own posts show. Type 1 shows collected
        // posts, type 2 shows collected babies, and any other value falls back to posts.
        int type = getIntent().getIntExtra("type",0);;
        if(type==0)
            return new UserPostFragment();
        else if(type==1)
            return new UserCollectPostFragment();
        else if(type==2)
            return new UserCollectBabyFragment();
        else
            return new UserPostFragment();
    }

    /**
     * Only forwards to launch, so both entry points produce the same intent.
     */
    public static void start(Activity activity, int type) {
        launch(activity, type);
    }

    /** The list of another user, named by uin. */
    public static void start(Context context, int type, String uin, String nickName) {
        Intent it = new Intent(context, MyListActivity.class);
        it.putExtra("type", type);
        it.putExtra("uin", uin);
        it.putExtra("nickName", nickName);
        context.startActivity(it);
    }

    /**
     * Sets only the type extra, with no uin, for the list of the current user.
     */
    public static void launch(Activity activity,int type) {
        Intent it = new Intent();
        it.putExtra("type",type);
        it.setClass(activity, MyListActivity.class);
        activity.startActivity(it);
    }

}
