/*
 * Enum singleton that keeps an Android Context and storage paths captured by init, then uses them
 * to save, read and delete text files. Writes go through Context.openFileOutput in append mode,
 * readFileData reads from the app's private files directory, and readSDFile and deleteSDFile
 * resolve names under the external storage path. Errors are swallowed, so reads return empty or
 * partial text and failed writes do nothing. init must run first, because every other method uses
 * the fields it sets.
 */
package cn.drarito.framework.base.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public enum SDUtil {
	INSTANCE;
	private boolean hasSD=false;
	private String SDPATH,FILESPATH;
	private Context mCxt;
	public void init(Context context){
		this.mCxt=context;
		// hasSD is true only when external storage reports MEDIA_MOUNTED; it is captured here and
		// never refreshed.
		hasSD=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		SDPATH=Environment.getExternalStorageDirectory().getPath();
		FILESPATH=mCxt.getFilesDir().getPath();
	}
	/**
	 * 保存文件
	 * @param fileName 目标文件名
	 * @param fileContent 保存的元数据
	 */
	public void SaveFile(String fileName, String fileContent)
	{
		// Both branches open fileName with openFileOutput in MODE_APPEND, so repeated calls add to
		// the file rather than replace it.
		if (hasSD) {
			saveToSDFile(fileName, fileContent);
		} else {
			saveFileData(fileName, fileContent);
		}
	}
	/**
	 * 以追加方式保存到应用files目录
	 * @param fileName   存储的文件名
	 * @param fileContent 存储的内容
	 */
	public void saveToSDFile(String fileName, String fileContent) {
		FileOutputStream fout = null;
		try {
			fout = mCxt.openFileOutput(fileName, Context.MODE_APPEND);
			if (fout != null) {
				fout.write(fileContent.getBytes());
			}
		}catch (FileNotFoundException e) {
		} catch (IOException e) {
		}finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * 删除SD卡中的文件
	 */
	public boolean deleteSDFile(String filePath) {
		File delFile = new File(SDPATH + "//" + filePath);
		// Returns false for a missing path or a directory; otherwise it returns the result of
		// File.delete.
		if (delFile != null && delFile.exists() && !delFile.isDirectory()) {
			return delFile.delete();
		}
		return false;
	}
	/**
	 * 保存文件数据到Data/data/packagename/files目录下
	 */
	public void saveFileData(String fileName,String fileContent){
		FileOutputStream fout = null;
		try {
			fout = mCxt.openFileOutput(fileName, Context.MODE_APPEND);
			if (fout != null) {
				fout.write(fileContent.getBytes());
			}
		} catch (Exception e) {
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * 从files目录下读取数据
	 * @return 返回字符串
	 */
	public String readFileData(String fileName) {
		String res = "";
		FileInputStream fileIn =null;
		try {
			fileIn = mCxt.openFileInput(fileName);
			// The buffer is sized from available() and filled by a single read before being
			// decoded as UTF-8; any exception leaves res empty.
			int length = fileIn.available();
 
			byte[] buffer = new byte[length];
			fileIn.read(buffer);
 
			res = EncodingUtils.getString(buffer, "UTF-8");
			fileIn.close();
		} catch (Exception e) {
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {}
			}
		}
		return res;
	}

	/**
	 * 读取SD卡中文本文件
	 */
	public String readSDFile(String fileName) {

		// The file is decoded as UTF-8; the result is empty when the file is
		// absent.
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				int c;
				InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
				// Characters are appended one at a time, so an IOException partway through returns
				// the text gathered so far.
				while ((c = reader.read()) != -1) {
					sb.append((char) c);
				}
			}catch (FileNotFoundException e) {
			}catch (IOException e) {
			}finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {}
				}
			}
		}return sb.toString();
	}

	public String getFILESPATH() {
		return FILESPATH;
	}
	public String getSDPATH() {
		return SDPATH;
	}
	public boolean hasSD() {
		return hasSD;
	}
}
