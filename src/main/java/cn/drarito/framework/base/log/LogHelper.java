/*
 * Appends tagged, timestamped log entries to files in the app cache and sends them to a server
 * through HttpRecordThread. One static instance, created by init, holds the device id, server URL
 * and directories; the static log and uploadLog methods go through it, while the file helpers use
 * only the static directory name. Each written file name is also stored in SharedPreferences so
 * LogActivity can list it. Uploading moves the log directory's files into a record subdirectory
 * and starts a thread that posts and deletes them.
 */
package cn.drarito.framework.base.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.drarito.framework.base.date.DateFormatUtil;
import cn.drarito.framework.base.device.NetUtil;
import cn.drarito.framework.base.file.FileUtil;
import cn.drarito.framework.base.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogHelper {

	/**
	 * 字符编码
	 */
	private static final String CHAR_SET = "UTF-8";

	/**
	 * 日志路径
	 */
	private static String logFileDir = "log";

	/**
	 * Checked by saveLog; when false, log calls write nothing and register no names.
	 */
	private static boolean isOpen = true;

	/**
	 * Set by init; null when the constructor throws, in which case log and uploadLog do nothing.
	 */
	private static LogHelper instance = null;

	private String server = null;
	private String device = null;
	private String appName = null;
	private File logDir = null;
	private File recordDir = null;
	private Thread recordThread = null;
	private Context ctx;

	private LogHelper(Context ctx) {
		if (ctx == null)
			throw new NullPointerException();
		this.ctx = ctx;
		initParams(ctx);
	}
	/**
	 * Needs a non-empty device and server, otherwise throws, which init turns into a null
	 * instance.
	 */
	private LogHelper(Context ctx, String device, String server) {
		if (ctx == null || StringUtil.isEmpty(device) || StringUtil.isEmpty(server))
			throw new NullPointerException();
		this.server = server;
		this.device = device;
		this.ctx = ctx;
		initParams(ctx);
	}

	/**
	 * logDir and recordDir are fixed from logFileDir here, so setLogDir must run before init to
	 * change where uploads read. The closing upload only acts when a server was given, so
	 * init(ctx) alone sends nothing.
	 */
	private void initParams(Context ctx) {
		appName = ctx.getPackageName();
		logDir = new File(ctx.getCacheDir(), logFileDir);
		logDir.mkdirs();
		recordDir = new File(logDir, "record");
		recordDir.mkdirs();
		upload(server);
	}

	private void upload(String server) {
		if (!TextUtils.isEmpty(server)) {
			FileUtil.deleteDir(recordDir);
			// Every regular file is moved out, so later log calls start new files in logDir;
			// subdirectories such as record stay.
			for (File file : logDir.listFiles()) {
				if (file.isFile()) {
					File newFile = new File(recordDir, file.getName());
					file.renameTo(newFile);
					file.delete();
				}
			}
			// The thread reads and deletes the moved files; only names it recognizes, such as
			// e.log or crash.log, are posted.
			recordThread = new HttpRecordThread(device, appName, recordDir, server);
			if (recordThread != null) {
				recordThread.setName("RecordThread");
				recordThread.start();
			}
		}
	}

	/**
	 * Has no effect before init; the new URL is used by the next uploadLog() call.
	 */
	public static void setUploadServer(String server) {
		if (instance != null) {
			instance.server = server;
		}
	}

	/**
	 * 是否开启日志
	 * 
	 * @param isOpen
	 */
	public static void openLog(boolean isOpen) {
		LogHelper.isOpen = isOpen;
	}

	/**
	 * 设置日志文件路径
	 * 
	 * @param dir
	 */
	public static void setLogDir(String dir) {
		// Read on every getLogFile call, while the upload directories keep the value current at
		// init.
		logFileDir = dir;
	}

	/**
	 * 获取日志文件路径
	 */
	public static String getLogDir() {
		return logFileDir;
	}

	/**
	 * 读取日志文件内容
	 * 
	 * @param ctx
	 * @param fileName
	 */
	public synchronized static String readLog(Context ctx, String fileName) {
		// Lines are joined without separators. Returns null when the file does not exist or
		// reading fails.
		File file = getLogFile(ctx, fileName);
		if (file != null && file.exists()) {
			FileInputStream fis = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(file);
				br = new BufferedReader(new InputStreamReader(fis, CHAR_SET));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			} catch (Exception e) {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e1) {
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
					}
				}
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e1) {
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * 删除文件
	 * 
	 * @param ctx
	 * @param fileName
	 */
	public synchronized static void deleteLog(Context ctx, String fileName) {
		File file = getLogFile(ctx, fileName);

		if (file != null) {
			file.delete();
		}
	}

	/**
	 * 获取日志文件的File
	 * 
	 * @param ctx
	 * @param fileName
	 */
	public synchronized static File getLogFile(Context ctx, String fileName) {
		// Creates the directory when needed and returns a File even when no such file exists.
		File dir = new File(ctx.getCacheDir(), logFileDir);
		dir.mkdirs();
		File file = new File(dir, fileName);

		return file;
	}

	/**
	 * 保存日志内容
	 * 
	 * @param ctx
	 * @param fileName
	 * @param content
	 */
	private void saveLog(Context ctx, String fileName, String content) {
		if (ctx == null) {
			throw new NullPointerException("contex can not be null");
		}

		if (isOpen) {
			// Registers a name only once, so repeated writes to e.log keep a single entry in the
			// stored list.
			List<String> fileList = getLogFileNames(ctx);
			if (!fileList.contains(fileName)) {
				saveLogFileNames(ctx, fileName);
			}

			File logFile = getLogFile(ctx, fileName);
			if (logFile != null) {
				FileOutputStream fos = null;
				try {
					// Append mode, so each call adds to the end of the file.
					fos = new FileOutputStream(logFile, true);
					byte[] bb = content.getBytes(CHAR_SET);
					fos.write(bb, 0, bb.length);
					fos.flush();
					fos.close();
					fos = null;
				} catch (Exception e) {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e1) {
						}
					}
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e1) {
						}
					}
				}
			}
		}
	}

	/**
	 * Header line put before every entry, holding device id, current time zone and IP.
	 */
	private String createLogHead() {
		StringBuffer log = new StringBuffer();
		log.append("\r\n");
		log.append("========== ");
		log.append("Create : 设备[").append(device).append("]");
		log.append("  时区[").append(DateFormatUtil.Z().format(new Date())).append("]");
		log.append("  IP[").append(NetUtil.getIp()).append("]");
		log.append(" ==========");
		log.append("\n");
		return log.toString();
	}

	/**
	 * Produces className : timestamp : msg, leaving out the class part when className is empty.
	 */
	private String createLog(String className, String msg) {
		StringBuffer log = new StringBuffer();
		if (!StringUtil.isEmpty(className)) {
			log.append(className).append(" : ");
		}
		log.append(DateFormatUtil.yyyy_MM_dd_HH_mm_ss_SSS().format(new Date())).append(" : ");
		log.append(msg);
		log.append("\n");

		return log.toString();
	}

	/**
	 * 获取日志文件的文件名称列表
	 * 
	 * @param ctx
	 *            执行器
	 */
	public static List<String> getLogFileNames(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences("LogFileNames", Context.MODE_PRIVATE);
		String logFileNames = preferences.getString("filenames", "");

		List<String> fileNameList = new ArrayList<String>();
		if (!TextUtils.isEmpty(logFileNames)) {
			// Names are stored as one pipe-joined string: "e.log|crash.log" gives two entries; an
			// empty or missing value gives an empty list.
			String[] fileNames = logFileNames.split("\\|");
			for (String fileName : fileNames) {
				fileNameList.add(fileName);
			}
		}
		return fileNameList;
	}

	/**
	 * 添加日志文件的文件名称列表
	 * 
	 * @param ctx
	 *            执行器
	 * @param fileName
	 *            文件名称
	 */
	private static void saveLogFileNames(Context ctx, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			SharedPreferences preferences = ctx.getSharedPreferences("LogFileNames", Context.MODE_PRIVATE);
			String logFileNames = preferences.getString("filenames", "");
			SharedPreferences.Editor editor = preferences.edit();
			// Joins with a | separator; the first name is stored without one.
			editor.putString("filenames", !TextUtils.isEmpty(logFileNames) ? logFileNames + "|" + fileName : fileName);
			editor.commit();
		}
	}

	/**
	 * Replaces any existing instance; with a server, the constructor immediately moves the
	 * existing logs and starts an upload.
	 */
	public synchronized static void init(Context ctx, String device, String server) {
		try {
			instance = new LogHelper(ctx, device, server);
		} catch (Exception e) {
			instance = null;
		}
	}
	public synchronized static void init(Context ctx) {
		try {
			instance = new LogHelper(ctx);
		} catch (Exception e) {
			instance = null;
		}
	}

	public synchronized static void uploadLog() {
		if (instance != null) {
			// Uses the server given at init or by setUploadServer; an empty one does nothing.
			instance.upload(instance.server);
		}
	}
	public synchronized static void uploadLog(String server) {
		if (instance != null) {
			instance.upload(server);
		}
	}

	/**
	 * Each message is written with its own header, so a file alternates header lines and entries.
	 */
	public synchronized static void log(String className, String fileName, String msg) {
		if (instance != null) {
			instance.saveLog(className, fileName, msg);
		}
	}

	/**
	 * Writes with the context given to init.
	 */
	private void saveLog(String className, String fileName, String msg) {
		if (instance != null) {
			instance.saveLog(ctx, fileName, createLogHead() + createLog(className, msg));
		}
	}
}
