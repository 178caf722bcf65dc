/*
 * Assigns the fragment's progress bar, web view and error-page container from the inflated view by
 * their resource ids, and sets the same three fields back to null on unbind. Each lookup uses
 * findRequiredView, whose description string names the field in the exception thrown when that id
 * is absent.
 */
package com.jd.jalvadex.ui.common.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jd.jalvadex.R;
import com.jd.jalvadex.ui.common.web.widget.NumberProgressBar;

public class CoreWebFragment$$ViewBinder<T extends CoreWebFragment>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
    target.page_err = finder.castView(finder.findRequiredView(source, R.id.page_err, "field 'page_err'"), R.id.page_err, "field 'page_err'");
  }
  
  public void unbind(T target)
  {
    target.progressBar = null;
    target.webView = null;
    target.page_err = null;
  }
}
