/*
 * Runs background work for a BaseActivity and ties it to a network check and the owner's progress
 * dialog. Before the work starts, the task checks the network: without one it shows a toast and
 * cancels itself, otherwise it may show the progress dialog. The dialog is dismissed in onLoaded
 * after a normal finish, or by its dialog id on cancellation. When the task is set as a dialog's
 * cancel listener, cancelling that dialog cancels the task.
 */
package com.jd.jalvadex.member.login;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.jd.jalvadex.base.BaseActivity;

public abstract class AsyncTaskWithProgress extends AsyncTask<Object, Object, Object> implements DialogInterface.OnCancelListener {
    protected final BaseActivity mOwner;
    protected final boolean mShowProgress;
    protected final String TAG;

    public AsyncTaskWithProgress(BaseActivity owner, boolean showProgress) {
        super();
        mOwner = owner;
        TAG = owner.getClass().getName();
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground; when the check fails, onLoading is
        // skipped, so no progress dialog is opened that would later need closing.
        if (!SysUtil.isNetworkAvaliable(mOwner)) {
            onNetworkUnavailable();
        } else {
            onLoading();
            super.onPreExecute();
        }
    }

    protected void onNetworkUnavailable() {
        mOwner.showNetworkUnavailableToast();
        // Cancelling here makes the framework call onCancelled instead of onPostExecute, so
        // onLoaded is not reached on this path.
        if (getStatus() != Status.FINISHED) {
            cancel(true);
        }
    }

    protected void onLoading() {
        if (mShowProgress) {
            mOwner.showProgressDialog();
        }
    }

    protected void onLoaded() {
        if (mShowProgress) {
            // Dismissal is skipped once the activity is finishing, and any exception it throws is
            // logged rather than thrown.
            if (!mOwner.isFinishing()) {
                try {
                    mOwner.dismissProgressDialog();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        onLoaded();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mShowProgress) {
            if (!mOwner.isFinishing()) {
                try {
                    // Unlike onLoaded, this path dismisses by dialog id rather than through
                    // dismissProgressDialog.
                    mOwner.dismissDialog(Constant.DIALOG_PROGRESS);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }
}
