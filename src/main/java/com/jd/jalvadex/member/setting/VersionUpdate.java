/*
 * Checks a server-supplied update offer, then either offers to install an APK that an earlier run
 * already downloaded or offers to download a new one. checkVersion decides between these paths. A
 * DownLoadTask streams the file to external storage, or to the app's files directory when no card
 * is mounted, and reports percentages to a progress dialog or a status-bar notification. On
 * completion it posts to a Handler, which verifies the archive's package name and signing
 * certificates before launching the system installer and recording the file in SharedPreferences
 * so a later check can reuse it. All state lives in one lazily created instance. setExitFlag stops
 * further dialogs and work and drops that instance.
 */
package com.jd.jalvadex.member.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.drarito.framework.base.device.NetUtil;
import cn.drarito.framework.base.text.StringUtil;

import com.jd.jalvadex.R;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUpdate {
	
	/**
	 * startDownload fires only when an optional (non-forced) download starts after the user
	 * confirms; cancelUpdate fires when the user declines either the update or the install dialog.
	 */
	public interface UpdateListener{
		void startDownload();
		
		void cancelUpdate();
	}

    private final String TAG = getClass().getSimpleName();
    /**
     * Message codes handled by the handler below; the download thread posts them so results are
     * shown on the handler's looper.
     */
    private static final int ERROR = 101;
    private static final int SUCCESS = 102;
    /**
     * Single shared instance; release() sets it back to null so the next getInstance() builds a
     * fresh one.
     */
    private static VersionUpdate stance;
    private UpdateListener updateListener;
    private boolean forceUpdate = false;
    /**
     * Static and true only while DownLoadTask.doInBackground runs; checkVersion and the download
     * button use it to refuse a second download.
     */
    private static boolean isLoading;
    private static String appUrl;
    private Activity mContext;
    /**
     * Name used both when writing the download and when checkAPKExist looks the file up again, so
     * the two must stay equal.
     */
    private final String fileName = "jalvadex.apk";
    private final String SP_NAME = "version_update";
    private final String RECORD_FILEPATH = "file_path";
    private final String RECORD_DOWNLOADED = "file_downloaded";
    private final String RECORD_FILESIZE = "file_size";
    private final String RECORD_APPTYPE = "app_type";
    private UpdateDialog checkDialog;
    private UpdateDialog downloadDialog;

    /** enum save version update dialog type **/
    public enum CheckType {
        OTHER, SETTING;
    }

    private VersionUpdate() {
    	exitApp = false;
    }

    /**
     * Lazily creates the instance under a class lock; because the handler field is built in the
     * constructor, the first caller's thread decides which looper receives download results.
     */
    public static VersionUpdate getInstance() {
        if (stance == null) {
            synchronized (VersionUpdate.class) {
                if (stance == null) {
                    stance = new VersionUpdate();
                }
            }
        }
        return stance;
    }

    /**
     * check for version update
     * @param mc Activity instance , param type enum save version update type ,
     *           if type == {@link CheckType#SETTING} , a checking dialog and
     *           result toasts are shown
     */
    public void checkVersion(Activity mc, CheckType type, String url, String msg, String updateType, int versionCode){
        if(type == null){
            throw new NullPointerException("CheckType can not be null");
        }
        
        // While a download runs only a toast is shown and mContext is not replaced, so the running
        // task keeps reporting to the old activity.
        if(isLoading){
        	Toast.makeText(mc, "版本正在下载中,请稍候", Toast.LENGTH_SHORT).show();
        }else{
	        mContext = mc;
	
	        // Only "m" makes the update forced; "p" and every other value leave it optional.
	        if("m".equals(updateType)){
	        	forceUpdate = true;
	        }else if("p".equals(updateType)){
	        	forceUpdate = false;
	        }else{
	        	forceUpdate = false;
	        }
	        
	        // Without a network connection only SETTING checks give feedback; other checks return
	        // silently.
	        if(NetUtil.checkNet(mContext)){
	            if (type == CheckType.SETTING) {
	                showCheckingDialog();
	            }
	
	            // setExitFlag may have been called while the checking dialog was being built.
	            if(exitApp){
	            	return;
	            }
	
	            // The checking dialog, if one was created, is closed before the result dialog or
	            // toast replaces it.
	            if (checkDialog != null){
	                checkDialog.cancel();
	            }
	            
	            // No update is offered when the url is empty or the literal text "null", or the
	            // type is neither "m" nor "p"; any leftover APK files and the download record are
	            // cleared then.
	            if(StringUtil.isEmpty(url) || url.equals("null") || (!"m".equals(updateType) && !"p".equals(updateType))){
	            	PVClick pv = new PVClick();
	            	pv.setPtag("20381.37.3");
	            	pv.setClickParams("result=0");
	            	PVClickAgent.onEvent(pv);
	                if (type == CheckType.SETTING){
	                    Toast.makeText(mContext,"当前已是最新版本",Toast.LENGTH_SHORT).show();
	                }
	                deleteApkFiles();
	                return;
	            }else{
	            	PVClick pv = new PVClick();
	            	pv.setPtag("20381.37.3");
	            	pv.setClickParams("result=1");
	            	PVClickAgent.onEvent(pv);
	            }
	            // The plain url is stored first; the suffix added below is applied to this fresh
	            // value, so repeated checks do not pile up suffixes.
	            appUrl = url;
	            // versionCode is passed through unchanged; -1 means compare against the installed
	            // app's version instead (see isLastestVersion).
	            boolean hasDownload = checkAPKExist(versionCode);
	            
	            // DownLoadTask fetches this exact string; a url ending in a.apk becomes a.apk?123.
	            appUrl = appUrl + "?123";
	            
	            // A recorded, complete and new-enough APK skips the download and goes straight to
	            // the install dialog.
	            if (!hasDownload) {
	                showUpdateDialog(msg, forceUpdate);
	            } else {
	                showInstallDialog(forceUpdate);
	            }
	        } else if (type == CheckType.SETTING){
	            Toast.makeText(mContext,"抱歉,当前无网络连接",Toast.LENGTH_SHORT).show();
	        }
        }
    }

    /**
     * show checking dialog
     */
    public void showCheckingDialog(){
        checkDialog = new UpdateDialog(UpdateDialog.VersionDialogType.VERION_CHECK);
        checkDialog.showDialog(mContext);
    }

    /**
     * show version update dialog
     */
    private void showUpdateDialog(String msg, final boolean isForceUpdate) {
    	
    	if(exitApp){
    		return;
    	}
    	
        final UpdateDialog updateDialog = new UpdateDialog(UpdateDialog.VersionDialogType.VERSION_DOWNLOAD, isForceUpdate);
        
        updateDialog.setData(msg);
        updateDialog.showDialog(mContext);
        updateDialog.setOnBtnClickListener(new UpdateDialog.OnBtnClickListener() {
            @Override
            public void onPositiveBtnClick(AlertDialog dialog) {
                // Downloading starts only if no task is running; the toast about background
                // upgrading is for optional updates only.
                dialog.cancel();
                // if download thread is not running
                if (!isLoading) {
                	if(!forceUpdate){
                		Toast.makeText(mContext, "正在后台升级,请稍候", Toast.LENGTH_SHORT).show();
                	}
                    downLoadNewVersion();
                    //强制升级不能隐藏
                    if (isForceUpdate){
                        downloadDialog = new UpdateDialog(UpdateDialog.VersionDialogType.VERSION_DOWNLOADING);
                        downloadDialog.showDialog(mContext);
                    }else {
                    	if (updateListener != null){
    	            		updateListener.startDownload();
    	            	}
                    }
                } else {
                    Toast.makeText(mContext, "版本正在下载中,请稍候", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNagativeBtnClick(AlertDialog dialog) {
                dialog.cancel();
                // For a forced update checkForceExit finishes the activity and kills the process,
                // so the listener call that follows matters for optional updates.
                checkForceExit();
                if (updateListener != null){
		    		updateListener.cancelUpdate();
		    	}
            }
        });
    }

    /**
     * show installation dialog
     */
    private void showInstallDialog(boolean isForceUpdate) {
        UpdateDialog updateFinishDialog = new UpdateDialog(UpdateDialog.VersionDialogType.VERSION_UPDATE, isForceUpdate);
        updateFinishDialog.showDialog(mContext);
        updateFinishDialog.setOnBtnClickListener(new UpdateDialog.OnBtnClickListener() {
            @Override
            public void onPositiveBtnClick(AlertDialog dialog) {
                dialog.cancel();
                // Installs whatever file checkAPKExist last stored in the file field.
                installAPK();
            }

            @Override
            public void onNagativeBtnClick(AlertDialog dialog) {
                dialog.cancel();
                checkForceExit();
                if (updateListener != null){
		    		updateListener.cancelUpdate();
		    	}
            }
        });
    }

    /**
     * check force updating,exit app
     */
    private void checkForceExit(){
        try {
            if (forceUpdate){
                Toast.makeText(mContext,"建议您升级到最新版本,体验会更好",Toast.LENGTH_SHORT).show();
                mContext.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // download thread
    private void downLoadNewVersion() {
        // execute runs doInBackground off the calling thread; AsyncTask requires it to be called
        // from the main thread.
        if (exitApp)
            return;

        DownLoadTask task = new DownLoadTask();
        task.execute();
    }

    /**
     * delete the apk file
     */
    public void deleteApkFiles(){
        // APK files in both storage locations are removed whichever one was used, then the record
        // is reset so checkAPKExist cannot match a deleted file. Needs mContext to be set.
        if (hasSDCard()) {
            String fileFullPath = Environment.getExternalStorageDirectory().getPath() + "/jd/jalvadex/version/apk";
            deleteFiles(fileFullPath);
        }

        String fileFullPath = mContext.getFilesDir().getAbsolutePath();
        deleteFiles(fileFullPath);

        updatedRecord();
    }

    private void deleteFiles(String filePath){
        if (StringUtil.isEmpty(filePath)){
            return;
        }
        
        try {
            File baseFile = new File(filePath);
            // The filter keeps only names ending in ".apk"; listFiles returns null for a missing
            // directory, which the null check below turns into a no-op.
            File[] fileArray = baseFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    if (s.endsWith(".apk")){
                        return true;
                    }
                    return false;
                }
            });

            if (fileArray != null){
                for (File file : fileArray){
                    if (file != null && file.getName().endsWith("apk")){
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only is treated as absent.
        String stutes = Environment.getExternalStorageState();
        if (stutes.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * file download task
     */
    class DownLoadTask extends AsyncTask<Void, Integer, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared in the finally block, so an early return or an exception still allows a new
            // download.
            isLoading = true;
            URL url;
            HttpURLConnection conn = null;
            BufferedInputStream bis = null;
            OutputStream bos = null;
            try {
                if (hasSDCard()) {
                    fullName = Environment.getExternalStorageDirectory().getPath() + "/jd/jalvadex/version/apk";
                    File saveAPK = new File(fullName);
                    if (!saveAPK.exists()) {
                        saveAPK.mkdirs();
                    }
                } else {
                    fullName = mContext.getFilesDir().getAbsolutePath();
                }
                // Both branches end up at fullName/jalvadex.apk, because openFileOutput below
                // writes into the same files directory.
                file = new File(fullName, fileName);
                // Old APKs and the record are wiped before fetching, so an interrupted download is
                // never taken as complete.
                deleteApkFiles();
                url = new URL(appUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                // Any status other than 200 posts ERROR and returns; the finally block still
                // closes the connection.
                if (conn.getResponseCode() != 200) {
                    handler.sendEmptyMessage(ERROR);
                    return null;
                }

                bis = new BufferedInputStream(conn.getInputStream());
                long all_read_bit = 0;

                // getContentLength returns -1 when the length is unknown, which takes the ERROR
                // branch below because no percentage can be computed.
                long total_bit = conn.getContentLength();
                if (total_bit >= 0) {

                    if (hasSDCard()) {
                        bos = new FileOutputStream(file);
                    } else {
                        bos = mContext.openFileOutput("jalvadex.apk", Context.MODE_WORLD_READABLE);
                    }

                    byte[] buf = new byte[1024];
                    int len = -1;

                    int percent = 0;
                    while ((len = bis.read(buf)) != -1) {
                        all_read_bit += len;
                        bos.write(buf, 0, len);
                        // Float arithmetic avoids long overflow and truncation, e.g. 512000 of
                        // 2048000 bytes gives 25.
                        percent = (int) (all_read_bit * 100.0F / total_bit);
                        // Called for every 1024-byte chunk; onProgressUpdate drops repeats of the
                        // same percentage.
                        publishProgress(percent);
                    }

                    bos.flush();
                    bos.close();
                    bis.close();
                    // SUCCESS is posted 500 ms later; the handler then installs and records the
                    // file.
                    handler.sendEmptyMessageDelayed(SUCCESS, 500);
                } else {
                    handler.sendEmptyMessage(ERROR);
                }
            } catch (Exception e){
                e.printStackTrace();
                progress = 0;
                if (file != null){
                    file.delete();
                }
                deleteApkFiles();
                handler.sendEmptyMessage(ERROR);
            } finally{
                isLoading = false;
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread; makeNotification only builds the notification once, and
            // forced updates use the dialog instead.
            if (!forceUpdate){
                makeNotification();
            }

            // Updates only when the percentage changes: 25, 25, 26 refresh the UI twice.
            if (progress != values[0].intValue() && !exitApp) {
                if (!forceUpdate){
                    showNotification(values[0]);
                }
                progress = values[0];
                if (downloadDialog != null) {
                    downloadDialog.setProgress(progress);
                }
            }
        }
    }

    /**
     * install apk
     */
    private void installAPK() {
        try {
            // An archive that fails the package or certificate check is deleted along with the
            // record and never handed to the installer.
            if (!isSignedAsInstalledApp(file)) {
                deleteApkFiles();
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // Request code 1001 identifies the installer launch in the activity's result callback.
            if(!exitApp){
            	mContext.startActivityForResult(installIntent, 1001);
            }
        }catch (Exception e){
            // Failures, including the package lookup in the signature check, also delete the APKs
            // and the record.
            e.printStackTrace();
            deleteApkFiles();
        }
    }

    /**
     * check that the apk belongs to this app and carries the same signing certificates
     */
    private boolean isSignedAsInstalledApp(File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        // getPackageArchiveInfo returns null for an unreadable archive, which counts as a failed
        // check.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        if (installedInfo.signatures == null) {
            return false;
        }
        // Compared as sets, so certificate order and duplicates do not matter, but every
        // certificate must match.
        return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
    }

    /**
     * Messages come from the download thread; this looper is the one current when the singleton
     * was created.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // Resetting progress makes the next download's first percentage count as a
                    // change in onProgressUpdate.
                    progress = 0;
                    if (mContext != null) {
                        Toast.makeText(mContext, "网络连接中断,请重新下载最新版本",
                                Toast.LENGTH_LONG).show();
                    }
                    if (notificationManager != null) {
                        notificationManager.cancel(8530);
                    }
                    break;
                case SUCCESS:
                    if (downloadDialog != null){
                        downloadDialog.dismiss();
                    }
                    if (mContext == null) {
                        break;
                    }
                    // installAPK runs before record(); if it deletes a bad archive, the recorded
                    // size no longer matches an existing file and checkAPKExist rejects it.
                    installAPK();
                    record();
                    break;
            }
        }
    };

    /**
     * Stores the directory and byte length that checkAPKExist later requires to match; commit
     * writes synchronously.
     */
    private void record() {
        SharedPreferences sp_version = mContext.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_version.edit();
        editor.putBoolean(RECORD_DOWNLOADED, true);
        editor.putString(RECORD_FILEPATH, fullName);
        editor.putLong(RECORD_FILESIZE, file.length());
        editor.commit();
        Log.d(TAG, "fullName - fileSize : " + fullName + " - " + file.length());
    }

    /**
     * Resets the record to the same defaults checkAPKExist reads when keys are missing.
     */
    private void updatedRecord(){
        SharedPreferences sp_version = mContext.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_version.edit();
        editor.putBoolean(RECORD_DOWNLOADED, false);
        editor.putString(RECORD_FILEPATH, "");
        editor.putLong(RECORD_FILESIZE, 0);
        editor.commit();
    }

    /**
     * True only when a download was recorded, fileName exists in the recorded directory with
     * exactly the recorded length, and isLastestVersion accepts it. Also leaves the file field
     * pointing at that path for installAPK. Any exception, such as an unparsable archive, yields
     * false.
     */
    private boolean checkAPKExist(int oldVersion){
        boolean result = false;
        try{
        SharedPreferences sp_version = mContext.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        boolean hasDownload = sp_version.getBoolean(RECORD_DOWNLOADED, false);
        Log.d(TAG, "hasDownload : " + hasDownload);
        if (hasDownload){
          
            String filePath = sp_version.getString(RECORD_FILEPATH, "");
            long fileSize = sp_version.getLong(RECORD_FILESIZE, 0);

            file = new File(filePath, fileName);
            Log.d(TAG, "filePath : " + filePath);
            if (file != null && file.exists() && file.length() == fileSize){
                    String apkFilePath = filePath + "/" + fileName;
                    if (isLastestVersion(apkFilePath, oldVersion)){
                        result = true;
                    }
            }
        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
    }

    /**
     * check if downloaded file is new / lastest
     * @param filePath
     * @param oldVersion
     * @return
     */
    private boolean isLastestVersion(String filePath, int oldVersion){
        // With oldVersion -1 the archive must be strictly newer than the installed app: installed
        // 12, archive 12 gives false. Otherwise it must be at least oldVersion: 15 against 15
        // gives true, 14 gives false.
        boolean result = true;
        PackageManager pm_d = mContext.getPackageManager();
        PackageInfo pi_d = pm_d.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

        int downloadVersion = pi_d.versionCode;
        
        if(oldVersion == -1){
	        // Falls back to 1 if the installed package lookup fails.
	        int curVersion = 1;
	        try {
				curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	
	        if (curVersion >= downloadVersion){
	            result = false;
	        }
        }else{
        	if(downloadVersion<oldVersion){
        		result = false;
        	}
        }
        return result;
    }

    @Deprecated
    private String getAppType(){
        String localAppType = "";

        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            localAppType =  info.metaData.getString("apptype");
        } catch (Exception e) {
           e.printStackTrace();
        }

        if (localAppType == null){
             localAppType = "";
         }

        Log.d(TAG, "localAppType : " + localAppType);
        return localAppType;
    }

    /**
     * Shared by checkAPKExist, DownLoadTask, installAPK and record as the one APK location.
     */
    private File file ;
    /**
     * Last percentage shown, used to skip repeated progress values.
     */
    private int progress;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    private String title;
    String fullName = "";
    
    /**
     * Once set, dialogs, downloads, installs and notifications are skipped; a new instance from
     * getInstance starts with it false again.
     */
    private boolean exitApp = false;

    /**
     * Builds the notification once per instance; FLAG_AUTO_CANCEL removes it when tapped, and the
     * PendingIntent wraps an empty Intent.
     */
    public void makeNotification() {
        if (notificationManager == null) {
            /* Get a reference to the NotificationManager: */
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.ic_launcher;
            CharSequence tickerText = mContext.getText(R.string.app_name);
            title = "下载";
            notification = new Notification(icon, tickerText, System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent notificationIntent = new Intent();
            pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            notification.setLatestEventInfo(mContext, "下载", "0%", pendingIntent);
        }
    }

    /**
     * Below 100 the notification with id 8530 is updated, e.g. "99%"; at 100 or after exit it is
     * removed.
     */
    public void showNotification(int progress) {
    	if(!exitApp){
	        String downText = progress + "%";
	        notification.setLatestEventInfo(mContext, title, downText, pendingIntent);
	        if (100 > progress && !exitApp) {
	        	notificationManager.notify(8530, notification);
	        } else {
	        	notificationManager.cancel(8530);
	        }
    	} else {
    		notificationManager.cancel(8530);
    	}
    }
    
    /**
     * Sets the flag before release() so code still holding this instance sees it.
     */
    public void setExitFlag(){
    	exitApp = true;
    	release();
    }
    
    /**
     * Cancels notification 8530, clears the context and notification manager, and drops the
     * singleton so getInstance() creates a new one.
     */
    private void release(){
    	if(notificationManager != null){
        	notificationManager.cancel(8530);
        }
    	
    	if (stance != null) {
    		stance.mContext = null;
    		stance.notificationManager = null;
    		stance = null;
        }
    }

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}
	
	public void removeUpdateListener(){
		this.updateListener = null;
	}

}
