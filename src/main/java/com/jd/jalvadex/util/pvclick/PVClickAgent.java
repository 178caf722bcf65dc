/*
 * Collects page-view, page-exit and click records into a local table and uploads them in batches.
 * All state is static and shared: the last page's URL and params, the refer chain, the current
 * rawPvid, a pending exit copy and an isUploading flag. initPVClickAgent must run first, since it
 * sets the context the upload needs and initializes CoreDB. onPageLoad saves a record and keeps a
 * clone of it, onPageExit saves that clone again marked as an exit, and onEvent stamps clicks with
 * the current page. Any save that brings the table to three or more rows starts an upload.
 */
package com.jd.jalvadex.util.pvclick;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.app.JalvadexApplication;
import com.jd.jalvadex.core.db.CoreDB;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.launch.WelcomeActivity;
import com.jd.jalvadex.shoppingcart.SourceRecordService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.db.table.TableInfo;

import org.json.JSONObject;

public class PVClickAgent {

	private PVClickAgent agent;

	/**
	 * Set by initPVClickAgent and read by uploadRecords for system services, package info and the
	 * request.
	 */
	public static Context context;

	/**
	 * Clone of the last onPageLoad record, waiting for onPageExit. It is null before any load and
	 * after the clone has been saved.
	 */
	private static PVClick pvClickCopy;
	/**
	 * The last loaded page's URL and params, copied onto each onEvent record.
	 */
	private static String pageUrl = "";
	private static String pageParams = "";
	/**
	 * The ptag of the last event; onPageLoad prefixes it to the next page's params.
	 */
	public static String ptag = "";
	/**
	 * The URL plus params of the previous loaded page, stored as the refer of the next page.
	 */
	private static String refer = "";
	/**
	 * A page-view id shared by one page load and the events after it, until the next load.
	 */
	private static String rawPvid = "";
	private static Random random = new Random();
	/**
	 * Blocks overlapping uploads. It is cleared in the success and failure callbacks and when
	 * setting up the params throws.
	 */
	private static boolean isUploading = false;
	/**
	 * Time of the last onPageExit that had a pending copy. It is 0 until then and is appended to
	 * each loaded page's params.
	 */
	private static long lastExitTime = 0;

    private PVClickAgent() {
    }

    public static void initPVClickAgent(Context mContext) {
		context = mContext;
		// The database must be initialized before findAll. Leftover rows from an earlier run are
		// uploaded with isInit true, which drops the table right after reading them.
		CoreDB.init("afinal.db");
		if (CoreDB.findAll(PVClick.class).size() > 0) {
			uploadRecords(true);
		}
	}

	public static void test(){
		Log.d("测试", CoreDB.getDb_name());
	}

	/**
	 * 加载页面时调用
	 */
	public static void onPageLoad(PVClick pvClick){
		// Format is mk value, current millis and a random digit 0-9, joined by |.
		rawPvid = JalvaDexRequest.getParamsValueByKey("mk") + "|" + System.currentTimeMillis() + "|" + random.nextInt(10);
		pvClick.setDeviceTime(System.currentTimeMillis() + "");
		// The result is ptag=P& + caller params + &lastExitTime=T. For example, ptag a, params x=1
		// and lastExitTime 0 give ptag=a&x=1&lastExitTime=0. With no ptag and no params it is just
		// &lastExitTime=0.
		pvClick.setPageParams((TextUtils.isEmpty(ptag) ? "" :  ("ptag=" + ptag + "&")) + (TextUtils.isEmpty(pvClick.getPageParams()) ? "" :  pvClick.getPageParams()) + "&lastExitTime=" + lastExitTime);
		pvClick.setRefer(refer);
		pvClick.setRawPvid(rawPvid);

		// Kept so that later onEvent calls can stamp clicks with this page.
		pageUrl = pvClick.getPageURL();
		pageParams = pvClick.getPageParams();

		//主入口页面重置来源链路，其他页面追加到链路末尾
		if (pageUrl.contains("discover.htm") || pageUrl.contains("h5WeBuy.htm") || pageUrl.contains("searchCate.htm") || pageUrl.contains("cart.htm") || pageUrl.contains("home.htm")) {
			// Chain entries are pageUrl?pageParams joined by |||. The entry-page match is a
			// substring test anywhere in the URL.
			SourceRecordService.innerSource.setLength(0);
			SourceRecordService.innerSource.append(pageUrl + "?" + pageParams);
		} else {
			SourceRecordService.innerSource.append("|||" + pageUrl + "?" + pageParams);
		}

		try {
			if (pvClick != null) {
				CoreDB.save(pvClick);
				pvClickCopy = new PVClick();
				// The clone is taken after the save, so the exit rewrite in onPageExit does not
				// change the object just saved.
				pvClickCopy = (PVClick)pvClick.deepClone();
			}

			// This becomes the refer of the next loaded page.
			refer = pvClick.getPageURL() + "?" + pvClick.getPageParams();

			// The count includes rows left unsent from earlier pages.
			if (CoreDB.findAll(PVClick.class).size() >= 3) {
				uploadRecords();
			}
		} catch (Exception e){
			Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());

			// On any failure, the PVClick TableInfo check flag is cleared, the same step
			// uploadRecords takes after dropping the table.
			TableInfo info = TableInfo.get(PVClick.class);
			info.setCheckDatabese(false);
		}
	}

	/**
	 * 页面退出时调用
	 */
	public static void onPageExit(){
		// Without a pending copy this does nothing, so a second exit for the same load records
		// nothing.
		if (pvClickCopy != null) {
			final long exitTime = System.currentTimeMillis();
			lastExitTime = exitTime;
			// For example, launchType=new&a=1 with device time L becomes
			// launchType=exit&a=1&launchTime=L&exitTime=E. Params with neither launchType value
			// are saved unchanged.
			if (!TextUtils.isEmpty(pvClickCopy.getPageParams()) && pvClickCopy.getPageParams().contains("launchType=new")) {
				pvClickCopy.setPageParams(pvClickCopy.getPageParams().replace("launchType=new", "launchType=exit") + "&launchTime=" + pvClickCopy.getDeviceTime() + "&exitTime=" + exitTime);
			}  if (!TextUtils.isEmpty(pvClickCopy.getPageParams()) && pvClickCopy.getPageParams().contains("launchType=back")) {
				pvClickCopy.setPageParams(pvClickCopy.getPageParams().replace("launchType=back", "launchType=exit") + "&launchTime=" + pvClickCopy.getDeviceTime() + "&exitTime=" + exitTime);
			}

			try {
				CoreDB.save(pvClickCopy);
				// The copy is cleared only after a successful save; if the save throws, the copy
				// stays and a later exit saves it again.
				pvClickCopy = null;
				if (CoreDB.findAll(PVClick.class).size() >= 3) {
					uploadRecords();
				}
			} catch (Exception e){
				Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());

				TableInfo info = TableInfo.get(PVClick.class);
				info.setCheckDatabese(false);
			}
		}
	}

	/**
	 * 事件发生时调用
	 */
	public static void onEvent(PVClick pvClick){
		// An event before any page load creates its own rawPvid, which the next onPageLoad
		// replaces.
		if (TextUtils.isEmpty(rawPvid)) {
			rawPvid = JalvaDexRequest.getParamsValueByKey("mk") + "|" + System.currentTimeMillis() + "|" + random.nextInt(10);
		}
		pvClick.setDeviceTime(System.currentTimeMillis() + "");
		// Remembered so the next onPageLoad prefixes ptag= to that page's params.
		ptag = pvClick.getPtag();
		pvClick.setRawPvid(rawPvid);
		// Clicks take the URL and params of the last loaded page, replacing whatever the caller
		// set.
		pvClick.setPageURL(pageUrl);
		pvClick.setPageParams(pageParams);

		try {
			if (pvClick != null) {
				CoreDB.save(pvClick);
			}

			if (CoreDB.findAll(PVClick.class).size() >= 3) {
				uploadRecords();
			}
		} catch (Exception e){
			Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());

			TableInfo info = TableInfo.get(PVClick.class);
			info.setCheckDatabese(false);
		}
	}

	/**
	 * 上传记录
	 */
	private static void uploadRecords(){
		// A regular upload keeps the rows until the server confirms them.
		uploadRecords(false);
	}

	/**
	 * With isInit true, the rows are read, the table is dropped at once and nothing is deleted on
	 * success, so leftover rows are sent only once whatever the outcome.
	 */
	private static void uploadRecords(final boolean isInit){
		// A call made while an upload is in flight returns at once; rows saved meanwhile wait for
		// a later trigger.
		if(!isUploading){
			isUploading = true;

			final StringBuffer buffer = new StringBuffer();
			// A snapshot taken before sending. Only these rows are deleted on success, so records
			// saved during the request remain.
			final List<PVClick> pvClicks = CoreDB.findAll(PVClick.class);

			if (isInit) {
				CoreDB.dropTable(PVClick.class);
				
				TableInfo info = TableInfo.get(PVClick.class);
				info.setCheckDatabese(false);
			}
			// Each record becomes ten fields, each followed by |||.
			for(PVClick pvClick  : pvClicks){
				buffer.append(pvClick.getDeviceTime() + "|||");
				buffer.append(pvClick.getPageURL() + "|||");
				buffer.append(pvClick.getIsHTTP() + "|||");
				buffer.append(pvClick.getDuration() + "|||");
				buffer.append(pvClick.getPageParams() + "|||");
				buffer.append(pvClick.getPtag() + "|||");
				buffer.append(pvClick.getClickParams() + "|||");
				buffer.append(pvClick.getRefer() + "|||");
				buffer.append(pvClick.getRawPvid() + "|||");
				buffer.append(pvClick.getDAP() + "|||");
				// The literal "\\n" appends a backslash and the letter n, not a newline character.
				buffer.append("\\n");
			}

			Log.d("upPv params=====>>>>>>", buffer.toString());

			// A RuntimeException while gathering the device and app fields aborts the upload and
			// resets isUploading, so a later call can try again.
			HashMap<String, String> params = new HashMap<>();
			try {
			//获取手机的IMEI号
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			params.put("imei", tm.getDeviceId());//设备IMEI
			params.put("osVersion", Build.VERSION.RELEASE);//操作系统版本
			try {
				params.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);//app版本
			} catch (PackageManager.NameNotFoundException e) {
				// Fallback requires context to be the JalvadexApplication instance, otherwise the
				// cast throws.
				params.put("appVersion", ((JalvadexApplication) context).versionCode + "");//app版本
			}
			params.put("networkType", WelcomeActivity.getCurrentNetType(context));//网络类型
			// The provider name is URL-encoded; the other values are sent as returned.
			params.put("networkServer", URLEncoder.encode(WelcomeActivity.getProvidersName(context)));//网络提供商
			params.put("versionChannel", JalvadexApplication.app.getVersionChannel());//版本渠道号
			} catch (RuntimeException e) {
				Log.d("PV&CL埋点异常：", e.getLocalizedMessage() == null ? "null" : e.getLocalizedMessage());
				isUploading = false;
				return;
			}
			params.put("content", buffer.toString());//内容

			final boolean tempIsInit = isInit;
			JalvaDexRequest.post(context, null, "uploadRecords", "https://app.shopapp.example/api/bi/upPv.xhtml",
					params, new NetRequestListener() {

						@Override
						public void requestDidSuccess(String requestTag,
													  JSONObject response) {
							Log.d("upPv response=====>>>>>", response.toString());

							isUploading = false;
							// Rows are deleted only when errCode is the string "0" and this is not
							// the init upload. Any other reply leaves them in the table for the
							// next batch.
							if ("0".equals(response.optString("errCode")) && !tempIsInit) {
								for(PVClick pvClick  : pvClicks){
									CoreDB.delete(pvClick);
								}
							}
						}

						@Override
						public void requestDidStart(String requestTag) {

						}

						@Override
						public void requestDidFailed(String requestTag,
													 Throwable t, int errorNo, String strMsg) {
							// On failure the rows stay in the table and are sent again with the
							// next batch.
							Log.d("upPv Fail response=====>>>>>", strMsg == null ? "null" : strMsg);
							isUploading = false;
						}

						@Override
						public void requestDidCancel(String requestTag) {

						}

						@Override
						public void requestLoading(long total, long current) {

						}
					}, false);
		}
	}
}
