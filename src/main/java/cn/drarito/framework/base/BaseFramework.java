package cn.drarito.framework.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

import cn.drarito.framework.base.log.LogHelper;
import cn.drarito.framework.base.log.RemoteLog;
import cn.drarito.framework.base.thread.IThread;

public class BaseFramework {
	private static boolean debug;

	/**
	 * If the running mode of the framework
	 * @return	true is debug
	 */
	public static boolean isDebug(){
		return debug;
	}

	/**
	 * init, which determines the debug mode from the auth provider or the application's debuggable flag
	 * @param context
	 * @param pkg
	 */
	public static void init(Context context, String pkg){
		// The provider is asked first; the debuggable flag is checked only when it did not turn
		// debug on.
		isOpenDebug(context);
		if(!debug){
			debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
	}
	
	private static void isOpenDebug(Context context){
		if(context == null){
			return;
		}
		Cursor cursor = null;
		try {
			// Rows are read as name in column 0 and value in column 1. Only "open_debug_tag" equal
			// to "1" sets debug, and the last matching row wins. Any failure, including no
			// provider answering, leaves debug as it was.
			Uri uri = Uri.parse("content://cn.drarito.auth.provider/debug_window");
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String value = cursor.getString(1);
				if("open_debug_tag".equals(name)){
					if("1".equals(value)){
						debug = true;
					}else{
						debug = false;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * exit, uploads pending logs and resets the thread pool
	 * @param context
	 */
	public static void destroy(Context context) {
		RemoteLog.updata();
		LogHelper.uploadLog();
		IThread.initThreadPool(0);
	}
}
