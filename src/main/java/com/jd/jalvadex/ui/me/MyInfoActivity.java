/*
 * Shows the signed-in user's profile rows and lets the sex and nickname rows react to taps. Every
 * onResume calls loadUserInfo, which first reads the profile stored under the MyUserInfo class
 * name joined with the user id. When nothing is stored, it fetches the profile with UserInfoTask,
 * fills the nickname and sex rows from the reply, and calls itself again so the stored path runs.
 * The stored path hides the header arrow, attaches the click handlers, loads the avatar and fills
 * the rows. The userInfo and dialog fields carry state between these steps and the click handlers.
 */
package com.jd.jalvadex.ui.me;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.RequestExecutor;
import com.jd.jalvadex.base.task.ResJSON;
import com.jd.jalvadex.base.task.me.UserInfoTask;
import com.jd.jalvadex.base.task.me.model.MyUserInfo;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.util.dialog.DialogUtil;
import com.jd.jalvadex.ui.widget.ItemView;
import com.jalvadex.base.ui.image.ImageLoader;

public class MyInfoActivity extends BaseActivity {
    AlertDialog dialog;

    MyUserInfo userInfo;
    @Bind(R.id.item_header)
    ItemView itemHeader;
    @Bind(R.id.item_nick)
    ItemView itemNick;
    @Bind(R.id.item_sign)
    ItemView itemSign;
    @Bind(R.id.item_sex)
    ItemView itemSex;
    @Bind(R.id.item_address)
    ItemView itemAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        getActionBarHelper().setTitle("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation, so the rows are read again
        // from storage each time the screen comes back.
        loadUserInfo();
    }

    void loadUserInfo(){
        // The storage key is the class's simple name followed by the user id, so each account has
        // its own stored profile; a null result means no profile is stored for this user.
        userInfo = (MyUserInfo)MyUserInfo.getFromSDB(MyUserInfo.class.getSimpleName()+AccountHelper.getUserId());
        if(userInfo==null){
            // nothing cached yet, ask the server
            new UserInfoTask(context,AccountHelper.getUserId())
                    .execute(new RequestExecutor.EventListener<MyUserInfo>() {
                        @Override
                        public void onEvent(ResJSON res, MyUserInfo data) {
                            // On a failed response nothing is filled and there is no retry, so the
                            // rows stay as they were until the next onResume.
                            if(res.isOk()){
                                itemNick.getViewHolder().getValueView().setText(data.getNickName());
                                // The sex code picks one of three texts: 1, 2, or anything else,
                                // including 0 or a missing value.
                                if(data.getSex()==1)
                                    itemSex.getViewHolder().getValueView().setText("");
                                else if(data.getSex()==2)
                                    itemSex.getViewHolder().getValueView().setText("");
                                else
                                    itemSex.getViewHolder().getValueView().setText("");
                                // the task has stored the profile: read it back with its avatar and the edit taps
                                loadUserInfo();
                            }
                        }
                    });
        }else{
            itemHeader.getViewHolder().getArrowView().setVisibility(View.INVISIBLE);
            itemSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionsDialog();
                }
            });
            itemNick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the userInfo field at tap time, so the editor receives the nickname
                    // from the latest loadUserInfo rather than from the one that attached this
                    // handler.
                    EditUserInfoActivity.start(MyInfoActivity.this, 0, userInfo.getNickName());
                }
            });

            itemSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The drawable is passed as the image shown when no avatar is loaded.
            ImageLoader.load(context,userInfo.getHeadUrl(), itemHeader.getViewHolder().getImageView(),R.drawable.holde_img);
            itemNick.getViewHolder().getValueView().setText(userInfo.getNickName());
            if(userInfo.getSex()==1)
                itemSex.getViewHolder().getValueView().setText("");
            else if(userInfo.getSex()==2)
                itemSex.getViewHolder().getValueView().setText("");
            else
                itemSex.getViewHolder().getValueView().setText("");
        }
    }

    void showOptionsDialog() {
        View challengeView = DialogUtil.createItemView(context,"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View scanView = DialogUtil.createItemView(context,"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUtil.showDialog(this, challengeView, scanView);
    }

}
