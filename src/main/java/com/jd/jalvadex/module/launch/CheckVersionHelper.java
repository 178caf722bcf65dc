/*
 * Asks the server whether a newer app build exists and drives the update flow for one Activity. A
 * single shared helper posts the current version code, reads the returned status, and then shows a
 * blocking upgrade dialog, an optional one, or nothing. Confirming an upgrade either installs an
 * APK already on disk or downloads it. Forced downloads show progress in a ring dialog and a
 * status-bar notification; optional ones use the notification only. The helper is its own network
 * listener, so check results and failures arrive in its callbacks, and each of those paths ends by
 * dismissing whichever dialogs are showing. init builds the progress dialog and notification
 * manager that the download callbacks use, so it must have run before any download starts.
 */
package com.jd.jalvadex.module.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidso.lib.net.api.FileCallBack;
import com.androidso.lib.net.api.NetRequestListener;
import com.androidso.lib.net.controller.DaoRequest;
import com.androidso.lib.net.utils.NetUtil;
import com.jd.jalvadex.R;
import com.jd.jalvadex.config.APIConfig;
import com.jd.jalvadex.entities.VersionEntity;
import com.jd.jalvadex.module.common.UpdateUtils;
import com.jd.jalvadex.utils.AndroidUtils;
import com.jd.jalvadex.utils.JsonTools;
import com.jd.jalvadex.utils.StatisticsUtils;
import com.jd.jalvadex.view.DonutProgress;
import com.jd.jalvadex.widget.ConfirmAlertDialog;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckVersionHelper implements NetRequestListener {

    /**
     * Tag attached to the check request; the callbacks compare against it so that only responses
     * to the version check are acted on.
     */
    private final String TAG_CHECK_VERSION = "TAG_CHECK_VERSION";
    public static final String UPDATE_STATUS_FORCE = "1"; // 强制更新
    public static final String UPDATE_STATUS_NORMAL = "2"; // 有版本更新，但不强制
    public static final String UPDATE_STATUS_NEWEST = "0"; // 已经是最新
    /**
     * Minimum gap between re-checks when the last status was normal or newest: 6 * 60 * 60 * 1000
     * = 21,600,000 ms, six hours.
     */
    private static final long CHECK_DIVIDER_TIME = 6 * 60 * 60 * 1000; // 请求间隔时间
    /**
     * Single shared instance, replaced whenever a different Activity asks for it or newInstance is
     * called.
     */
    private static CheckVersionHelper helper = null;
    /**
     * True until config has run once on this instance; the first run builds the views and checks
     * at once, and later runs only re-check.
     */
    private boolean isFirst = true;
    /**
     * Last status reported by the server, starting at newest; config uses it to decide whether a
     * repeat call should hit the server again.
     */
    private String curStatus = UPDATE_STATUS_NEWEST;
    private Activity mContext;
    /**
     * Set at construction and on each timed re-check, so the six-hour window counts from the last
     * request sent, not from the last response.
     */
    private long lastCheckTime;
    private LinearLayout llForceUpdate;
    private DonutProgress circleProgress;
    private AlertDialog progressDialog;
    private TextView tvProgress;
    private View contentView;
    /**
     * When true, a newest-version answer also shows a toast; only the two-argument newInstance
     * sets it.
     */
    private boolean showNeedToast;

    public static int REQUEST_CODE_INSTALL_APK = 9876;

    private CheckVersionHelper(Activity context) {
        this.mContext = context;
        this.lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Reuses the shared helper only for the same Activity; a different Activity gets a fresh
     * instance, whose config call builds its views and checks at once. For a reused instance,
     * config re-checks on every call when the last status was forced, and otherwise only after six
     * hours. For example, a call seven hours after the last check sends a request, while one after
     * five hours sends nothing.
     */
    public static CheckVersionHelper getInstance(Activity context) {
        if (helper == null) {
            helper = new CheckVersionHelper(context);
        }
        if (helper.mContext != context) {
            helper = new CheckVersionHelper(context);
        }
        helper.config();
        return helper;
    }

    /**
     * 重新实例化 每次都检测版本号是否更新
     */
    public static CheckVersionHelper newInstance(Activity context) {
        return newInstance(context, false);
    }

    /**
     * Always discards the shared helper and builds a new one, so the check runs at once regardless
     * of timing. The toast flag is set after config has sent the request; it is read only once the
     * response arrives in requestDidSuccess.
     */
    public static CheckVersionHelper newInstance(Activity context, boolean needToast) {
        if (helper != null) {
            helper = null;
        }
        helper = new CheckVersionHelper(context);
        helper.config();
        helper.showNeedToast = needToast;
        return helper;
    }

    private void config() {
        if (isFirst) { // 首次检测
            init(mContext);
            isFirst = false;
        } else {
            // A forced update is re-requested on every call with no time limit.
            if (UPDATE_STATUS_FORCE.equals(this.curStatus)) { // 强制更新
                requestCheckVersion();
            } else if (UPDATE_STATUS_NORMAL.equals(this.curStatus)) { // 不强制更新
                if (System.currentTimeMillis() - lastCheckTime > CHECK_DIVIDER_TIME) {
                    lastCheckTime = System.currentTimeMillis();
                    requestCheckVersion();
                }

            } else if (UPDATE_STATUS_NEWEST.equals(this.curStatus)) { // 已经是最新版本
                if (System.currentTimeMillis() - lastCheckTime > CHECK_DIVIDER_TIME) {
                    lastCheckTime = System.currentTimeMillis();
                    requestCheckVersion();
                }
            }
        }
    }

    /**
     * Inflates the download progress layout into a non-cancelable dialog, keeping the force-update
     * section hidden until a forced download starts, then sends the first check. The notification
     * manager and a 0% notification are prepared here too, since showNotification and the download
     * failure handler use the manager.
     */
    private void init(Activity context) {
        contentView = View.inflate(mContext, R.layout.activity_check_version, null);
        llForceUpdate = (LinearLayout) contentView.findViewById(R.id.ll_force_update);
        llForceUpdate.setVisibility(View.INVISIBLE);
        circleProgress = (DonutProgress) contentView.findViewById(R.id.pb_circle_progress);
        // Progress values from the download callback are percentages, so the ring runs from 0 to
        // 100.
        circleProgress.setMax(100);
        tvProgress = (TextView) contentView.findViewById(R.id.tv_download_progress);
        progressDialog = new AlertDialog.Builder(context, R.style.CommonDialog)
                .setView(contentView).create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        requestCheckVersion();

        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(mContext)
                .setContentTitle("下载最新版本的" + mContext.getString(R.string.app_name))
                .setContentText("0%")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(null).build();
        // FLAG_AUTO_CANCEL lets the user clear the notification by tapping it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Posts platform "3" and the installed version code to the check endpoint, with this helper as
     * listener so the reply comes back to requestDidSuccess or requestDidFailed.
     */
    private void requestCheckVersion() {
        String platform = "3";
        String versionCode = AndroidUtils.getVersionCode(mContext) + "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", platform);
        params.put("versionCode", versionCode);
        DaoRequest.post(mContext, TAG_CHECK_VERSION, APIConfig.URL_CHECK_VERSION, params, this, true);
    }

    @Override
    public void requestDidStart(String requestTag) {
    }

    @Override
    public void requestLoading(long totalCount, long currentCount) {
    }

    /**
     * Acts only on the version-check tag. A reply counts only when code is "0", data is present,
     * it parses into a VersionEntity and the network is still up; any other outcome just closes
     * the dialogs. The parsed status is stored in curStatus for the next config call. Status "1"
     * then shows a blocking dialog and "2" an optional one; anything else closes the dialogs and,
     * if requested, shows the up-to-date toast.
     */
    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        Log.i("CheckVersionActivity", "CheckVersionActivity requestDidSuccess" + requestTag);
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            String code = response.optString("code");
            if ("0".equals(code)) { // 成功
                JSONObject dataJson = response.optJSONObject("data");
                if (dataJson != null) {
                    VersionEntity tempVersionEntity = null;
                    try {
                        // A parse failure leaves the entity null, which falls through to goNext
                        // below.
                        tempVersionEntity = JsonTools.getCollFromJson(dataJson.toString(), VersionEntity.class);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    final VersionEntity versionEntity = tempVersionEntity;
                    if (versionEntity != null
                            && NetUtil.isNetworkAvailable(mContext.getApplicationContext())) {
                        Log.i("WelcomeActivity", versionEntity.toString());
                        String message = versionEntity.info;
                        curStatus = versionEntity.status;
                        if (UPDATE_STATUS_FORCE.equals(versionEntity.status)) { // 强制更新
                            // Checked when the dialog is built, so the click handler chooses
                            // between install and download from the state at that moment; parsing
                            // expects newVersionCode to be a decimal integer string.
                            final boolean isDownloaded = UpdateUtils.checkAPKExist(mContext,
                                    Integer.parseInt(versionEntity.newVersionCode));
                            Log.i("WelcomeActivity", "isDownloaded : " + isDownloaded);
                            // Not cancelable and given an empty cancel text, so the only choice is
                            // to upgrade; a forced download then shows the progress ring dialog on
                            // top.
                            showAlertDialog("软件有更新哦!", message,
                                    "立即升级", "", false, false, R.mipmap.pic_new, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Log.d("onClick UPDATE_STATUS_FORCE isDownloaded ", isDownloaded + "");
                                            StatisticsUtils.sendClickData("JDdbd_201603073|5");

                                            if (isDownloaded) {
                                                installApk();
                                            } else {
                                                progressDialog.show();
                                                llForceUpdate.setVisibility(View.VISIBLE);
                                                downloadApk(versionEntity.updateUrl, true);
                                            }
                                        }
                                    }, null);

                        } else if (UPDATE_STATUS_NORMAL.equals(versionEntity.status)) {
                            final boolean isDownloaded = UpdateUtils.checkAPKExist(mContext,
                                    Integer.parseInt(versionEntity.newVersionCode));
                            showAlertDialog("软件有更新哦!", message,
                                    "立即升级", "稍后更新", true, false, R.mipmap.pic_new, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Log.d("onClick UPDATE_STATUS_NORMAL isDownloaded ", isDownloaded + "");
                                            StatisticsUtils.sendClickData("JDdbd_201603073|2");
                                            if (isDownloaded) {
                                                installApk();
                                            } else {
                                                // An optional download runs in the background with
                                                // only a notification, and goNext closes the dialogs
                                                // so the user carries on while it downloads.
                                                downloadApk(versionEntity.updateUrl, false);
                                                goNext();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Log.d("onClick UPDATE_STATUS_NORMAL cancel ", isDownloaded + "");
                                            StatisticsUtils.sendClickData("JDdbd_201603073|1");
                                            goNext();
                                        }
                                    });

                        } else {
                            goNext();
                            if (showNeedToast) {
                                Toast.makeText(mContext, "当前版本是最新版,无需升级.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        goNext();
                    }
                } else {
                    goNext();
                }
            } else {
                goNext();
            }
        }
    }

    private void goNext() {
        dismiss();
    }

    /**
     * Each dialog is closed only if it exists, is showing and the Activity is not finishing, so
     * repeat calls, or calls after the Activity ends, do nothing.
     */
    private void dismiss() {
        if (dialog != null
                && !mContext.isFinishing()
                && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (progressDialog != null
                && !mContext.isFinishing()
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Dialogs are closed before handing off to the installer, and the install is then recorded
     * through UpdateUtils.
     */
    private void installApk() {
        dismiss();
        UpdateUtils.installAPK(mContext);
        UpdateUtils.record(mContext.getApplicationContext());
    }

    /**
     * A failed or cancelled check closes any dialogs and leaves curStatus unchanged.
     */
    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
        Log.i("CheckVersionActivity", "CheckVersionActivity requestDidFailed" + requestTag);
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            goNext();
        }
    }

    @Override
    public void requestDidCancel(String requestTag) {
        Log.i("CheckVersionActivity", "CheckVersionActivity requestDidCancel" + requestTag);
        if (TAG_CHECK_VERSION.equals(requestTag)) {
            goNext();
        }
    }

    /**
     * The current confirm dialog; showAlertDialog replaces it, and dismiss and the download
     * failure handler read it.
     */
    ConfirmAlertDialog dialog;

    /**
     * Closes any dialog still showing before building a new one, so only one update prompt is
     * visible at a time. A resId of -1 means no image, null listeners keep the dialog's own button
     * behaviour, and the dialog is shown only while the Activity is alive.
     */
    public void showAlertDialog(String title, String content,
                                String confirmText, String cancelText, boolean cancelable, boolean isVipAlert,
                                int resId, View.OnClickListener confirmListener,
                                View.OnClickListener cancelListener) {
        if (dialog != null && !mContext.isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmAlertDialog(mContext,
                title, content,
                confirmText, cancelText, isVipAlert);
        dialog.setCancelable(cancelable);
        if (resId != -1) {
            dialog.setResId(resId);
        }
        if (confirmListener != null) {
            dialog.setConfirmListener(confirmListener);
        }
        if (cancelListener != null) {
            dialog.setCancelListener(cancelListener);
        }
        if (mContext != null && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Non-forced downloads put up a 0% notification first, because they have no dialog to show
     * progress. Old APK files are deleted before the new one is saved under UpdateUtils' path and
     * file name, and a successful download goes straight to installApk.
     */
    private void downloadApk(final String updateUrl, final boolean isForceUpdate) {
        Log.d("CheckVersionHelper", "downloadApk");
        if (!isForceUpdate) {
            showNotification(0);
        }
        // 先删除之前版本文件
        UpdateUtils.deleteApkFiles(mContext);
        DaoRequest.download(mContext, updateUrl, new FileCallBack(
                UpdateUtils.getFullFilePath(mContext), UpdateUtils.getFileName()) {

            @Override
            public void requestDidStart(String requestTag) {
            }

            @Override
            public void requestLoading(long totalCount, long currentCount) {
            }

            @Override
            public void requestDidSuccess(String requestTag, JSONObject response) {
                Log.e("CheckVersionHelper", "requestDidSuccess");
                installApk();
            }

            // Removes the progress notification and ring dialog. For a forced update, the upgrade
            // dialog is shown again if it is not already visible, so the user still has a way to
            // retry.
            @Override
            public void requestDidFailed(String requestTag, Throwable t, int errorNo,
                                         String strMsg) {
                notificationManager.cancel(NOTIFICATION_FLAG);
                if (progressDialog != null && !mContext.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (isForceUpdate && dialog != null && !mContext.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void requestDidCancel(String requestTag) {

            }

            @Override
            public File parseNetWorkResponse(Response response) throws Exception {
                return null;
            }

            // Forced downloads update the ring and its percentage label as well as the
            // notification; optional ones update the notification only. A progress of 100 removes
            // the notification.
            @Override
            public void inProgress(int progress) {
                Log.d("CheckVersionHelper", progress + "");
                if (isForceUpdate) {
                    circleProgress.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    showNotification(progress);
                } else {
                    showNotification(progress);
                }
            }
        });
    }

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Fixed id shared by every progress notification, so each notify replaces the previous one and
     * cancel removes it.
     */
    private static final int NOTIFICATION_FLAG = 901;

    /**
     * Rebuilds the notification with the percentage as its text and posts it under the same id;
     * for example, 42 becomes "42%". Any value of 100 or more cancels the notification instead.
     */
    public void showNotification(int progress) {

        if (progress >= 100) {
            notificationManager.cancel(NOTIFICATION_FLAG);
        } else {
            String progressStr = progress + "%";
            notification = new NotificationCompat.Builder(mContext)
                    .setContentTitle("下载最新版本的" + mContext.getString(R.string.app_name))
                    .setContentText(progressStr)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(mContext.getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(null).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_FLAG, notification);
        }
    }

}
