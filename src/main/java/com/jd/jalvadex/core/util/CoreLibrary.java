package com.jd.jalvadex.core.util;

import android.content.Context;

/**
 * 通用控件引用入口<br></>
 *
 */
public class CoreLibrary
{
	/**
	 * 初始化操作，各控件引用之前需调用该方法
	 * 
	 * @param context Context 程序总context
	 */
	public static void InJect(Context context)
	{
		// Held in a static field for the whole process, so pass the program-wide context; this
		// must run before anything reads CoreConstants.CONTEXT.
		CoreConstants.CONTEXT = context;
	}

}
