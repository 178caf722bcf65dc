/*
 * Hosts CoreWebFragment full screen. It is launched with a WebArgs extra, sets the title bar from
 * args.title and binds the args to the fragment found in its layout, which starts the load. It
 * registers itself as JSApiRouter.currentActivity on create and on each resume, and on destroy
 * clears that reference only if it still points here, so among stacked instances the one last
 * resumed stays registered. Back presses step through web history before closing.
 */
package com.jd.jalvadex.ui.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.web.JSBridge.JSApiRouter;

public class WebActivity
  extends BaseActivity
{
  WebArgs args;
  CoreWebFragment webFragment;
  /**
   * Request code used when the launching context is an Activity.
   */
  public static int requestCode = 15520;
  
  public static void start(Context context, String title, String url, boolean updateTitleFromPage)
  {
    WebActivity.launch(context, new WebArgs(title, url, updateTitleFromPage));
  }
  
  public static void launch(Context contextCompat, WebArgs args)
  {
    Intent intent = new Intent(contextCompat, WebActivity.class);
    intent.putExtra("args", args);
    // From an Activity the page is started for result, so the caller receives its result; from any
    // other context it needs a new task.
    if ((contextCompat instanceof Activity)) {
      ((Activity)contextCompat).startActivityForResult(intent, requestCode);
    } else {
      // FLAG_ACTIVITY_NEW_TASK, required when starting from a non-activity context
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      contextCompat.startActivity(intent);
    }
  }
  
  protected void onDestroy()
  {
    // Another WebActivity may have registered since, and its reference must survive this one's
    // destruction.
    if (JSApiRouter.currentActivity == this) {
      JSApiRouter.currentActivity = null;
    }
    super.onDestroy();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    JSApiRouter.currentActivity = this;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    JSApiRouter.currentActivity = this;

    setContentView(R.layout.activity_web);
    
    this.args = ((WebArgs)getIntent().getSerializableExtra("args"));
    // Without args neither the title nor the fragment is set up.
    if (this.args != null)
    {
      getTitleBar().setTitle(this.args.title);
      this.webFragment = ((CoreWebFragment)fragmentManager().findFragment(R.id.web_fragment));

      this.webFragment.bindArgs(this.args, getTitleBar().getTitleView());
    }
  }
  
  @Override
  protected boolean onNavigateBack()
  {
    // Up navigation closes the screen directly instead of stepping back through web history.
    finish();
    return true;
  }
  
  @Override
  public void onBackPressed()
  { if (this.webFragment.canGoBack())
    {
      this.webFragment.goBack();
      // The title follows the page only when the args ask for it.
      if (this.args.updateTitleFromPage) {
        getTitleBar().setTitle(this.webFragment.getPageTitle());
      }
     
    }
    else
    {
     
      finish();
    }
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // A result code of -3 reloads the page and is not passed on; every other result goes to the
    // base class.
    if (paramInt2 == -3)
    {
      this.webFragment.reload();
    }
    else
    {
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }
}
