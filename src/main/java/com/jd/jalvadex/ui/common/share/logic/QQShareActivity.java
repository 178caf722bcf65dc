/*
 * Sends one pending share to QQ or QZone through the Tencent SDK. A caller sets the static
 * shareInfo before starting the activity. onCreate reads the link, the target name and the
 * platform from the intent extras, builds a parameter Bundle for that target and passes it to the
 * SDK with uiListener. The SDK's answer comes back through onActivityResult, which hands the data
 * to the same listener. onDestroy clears shareInfo, so a later launch finishes at once unless a
 * new share has been set.
 */
package com.jd.jalvadex.ui.common.share.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.ui.common.share.ShareConfig;
import com.jd.jalvadex.ui.common.share.model.ShareInfo;
import com.jd.jalvadex.ui.common.share.model.SharePlatform;
import com.jalvadex.base.io.log.D;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareActivity
  extends Activity
{
  /**
   * Static input shared between the caller and this activity: it must be assigned before the
   * activity starts, and it is reset to null in onDestroy.
   */
  public static ShareInfo shareInfo;
  Tencent tencent;
  /**
   * The same listener instance is given to the share call and to handleResultData, so the outcome
   * reaches the listener that started the request.
   */
  IUiListener uiListener = new QQShareListener(this);
  
  protected void onActivityResult(int resultCode, int responseCode, Intent data)
  {
    D.i("onActivityResult()" + data + "      " + resultCode + "         " + responseCode);
    // The result data is handed straight to the SDK, which reports success, error or cancel to
    // uiListener; the two int codes are only logged.
    Tencent.handleResultData(data, this.uiListener);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no pending share there is nothing to send, so the activity closes immediately.
    if (shareInfo == null)
    {
      finish();
    }
    else
    {
      Intent intent = getIntent();
      String shareLink = intent.getStringExtra("olink");
      String target = intent.getStringExtra("type");
      SharePlatform sp = (SharePlatform)intent.getSerializableExtra("PingTai");
      
      this.tencent = Tencent.createInstance(ShareConfig.QQ_APP_ID, getApplicationContext());
      
      // A platform-specific summary overrides the default one
      String str = shareInfo.getSummary();
      if ((shareInfo.getPlatformSummaries() != null) && (shareInfo.getPlatformSummaries().get(sp) != null)) {
        str = shareInfo.getPlatformSummaries().get(sp);
      }
      // Targets are matched exactly against "QZone" and "QQ"; any other or missing type extra
      // builds no request.
      if ("QZone".equals(target))
      {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Only the QZone title gets the title prefix; the QQ branch sends the bare title.
        params.putString("title", shareInfo.getTitlePrefix() + shareInfo.getTitle());
        
        params.putString("summary", str);
        
        params.putString("targetUrl", shareLink);
        // The image list always holds exactly one entry: the local file's absolute path when an
        // image file exists, otherwise the image URL.
        if (shareInfo.getImageFile() != null)
        {
          ArrayList<String> ls = new ArrayList();
          ls.add(shareInfo.getImageFile().getAbsolutePath());
          params.putStringArrayList("imageUrl", ls);
        }
        else
        {
          ArrayList<String> ls = new ArrayList();
          ls.add(shareInfo.getImgUrl());
          params.putStringArrayList("imageUrl", ls);
        }
        params.putInt("cflag", 1);
        
        this.tencent.shareToQzone(this, params, this.uiListener);
      }
      else if ("QQ".equals(target))
      {
        Bundle params = new Bundle();
        // An image-only share with a local file uses request type 5 and sends only the file path,
        // with no link, title or summary.
        if ((shareInfo.isImageOnly()) && (shareInfo.getImageFile() != null))
        {
          params.putInt("req_type", 5);
          params.putString("imageLocalUrl", shareInfo.getImageFile().getAbsolutePath());
        }
        else
        {
          // A local file takes precedence over the remote image, and each is stored under its own
          // key (imageLocalUrl or imageUrl).
          if (shareInfo.getImageFile() != null)
          {
            D.i("qq_url:" + shareInfo.getImageFile().getAbsolutePath());
            params.putString("imageLocalUrl", shareInfo.getImageFile().getAbsolutePath());
          }
          else
          {
            D.i("qq_url:" + shareInfo.getImgUrl());
            params.putString("imageUrl", shareInfo.getImgUrl());
          }
          params.putInt("req_type", 1);
          
          params.putString("targetUrl", shareLink);
          
          params.putString("title", shareInfo.getTitle());
          D.i("args.getImgUrl():" + shareInfo.getImgUrl());
          
          params.putString("summary", str);
        }
        this.tencent.shareToQQ(this, params, this.uiListener);
      }
    }
  }
  
  protected void onDestroy()
  {
    // Clearing the static share here keeps a finished share from being sent again by the next
    // launch.
    shareInfo = null;
    super.onDestroy();
  }
}
