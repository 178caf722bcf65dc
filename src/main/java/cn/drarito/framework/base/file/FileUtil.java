/*
 * Recursive file helpers: deleteDir and getLength walk a directory tree depth-first, one deleting
 * entries and the other summing byte sizes, while output copies a stream into a freshly recreated
 * file.
 */
package cn.drarito.framework.base.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * A plain file or an empty directory is deleted directly; for a non-empty directory each entry
	 * is emptied by recursion and then deleted.
	 */
	public static void deleteDir(File dir){
		if(dir.isDirectory()){
			File listFile[] = dir.listFiles();
			if(listFile == null || listFile.length == 0){
				dir.delete();
				return ;
			}
			for(File f:listFile){
				deleteDir(f);
				f.delete();
			}
		}else{
			dir.delete();
		}
	}
    public static long getLength(File file){
    	long size = 0;
    	if(file.isDirectory()){
    		String[] filelist=file.list();
    		for(int i=0;i<filelist.length;i++){
    			File readfile = new File(file,filelist[i]);
    			size+=getLength(readfile);
    		}
    		return size;
    	}else{
    		size=file.length();
    		return size;
    	}
    }
    /**
     * Replaces the file with the stream's bytes after creating any missing parent directories; any
     * failure is rethrown as a RuntimeException, and the caller's input stream is closed here as
     * well.
     */
    public static void output(InputStream input,File file){
    	FileOutputStream output = null;
    	try{
    		if(file.exists()){
    			file.delete();
    		}
    		file.getParentFile().mkdirs();
    		file.createNewFile();
    		output = new FileOutputStream(file);
    		int len;
    		byte[] buf = new byte[1024];
    		while((len = input.read(buf))>0){
    			output.write(buf, 0, len);
    		}
    	}catch(Exception e){
    		throw new RuntimeException(e);
    	}finally{
    		if(input!=null){
    			try {
					input.close();
				} catch (IOException e) {
				}
    		}
    		if(output!=null){
    			try {
					output.close();
				} catch (IOException e) {
				}
    		}
    	}
    }
}
