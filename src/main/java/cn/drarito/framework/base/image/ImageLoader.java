/*
 * Loads images from URLs into views on background tasks, trying a soft-reference memory cache,
 * then a disk cache, then the network. load tags the view with its url and queues a Task, and
 * startNextTask starts queued tasks while fewer than three are running. Each Task decodes the
 * image, lets its Callback reshape it, stores it on disk and in memory, and posts setImage to the
 * main thread only if the view's tag still equals the url. Tasks are matched by view, so loading a
 * new url into a view abandons the earlier request for that view.
 */
package cn.drarito.framework.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.drarito.framework.base.encode.MD5;
import cn.drarito.framework.base.file.LocalCache;
import cn.drarito.framework.base.text.StringUtil;
import cn.drarito.framework.base.thread.IThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoader {
	/**
	 * Shows the bitmap unchanged: as the image of an ImageView, or as a BitmapDrawable background
	 * on any other view.
	 */
	public static final Callback Defult_Callback=new Callback(){
		@Override
		public void setImage(View v, Bitmap img) {
			if(v instanceof ImageView){
				((ImageView)v).setImageBitmap(img);
			}else{
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(),img));
			}
		}
		@Override
		public Bitmap formatBitmap(Bitmap img) {
			return img;
		}
	};
	/**
	 * Uses the same display rule as Defult_Callback, but formatBitmap returns
	 * ImageUtil.getCornerBitmap's result, and run recycles the original bitmap when a different
	 * object comes back.
	 */
	public static final Callback Corner_Callback=new Callback(){
		@Override
		public void setImage(View v, Bitmap img) {
			if(v instanceof ImageView){
				((ImageView)v).setImageBitmap(img);
			}else{
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(),img));
			}
		}
		@Override
		public Bitmap formatBitmap(Bitmap img) {
			return ImageUtil.getCornerBitmap(img);
		}
	};
    /**
     * formatBitmap runs on the worker thread after decoding; setImage is posted to the main thread
     * after a load, but load calls it directly on a memory-cache hit.
     */
    public interface Callback{
    	Bitmap formatBitmap(Bitmap img);
    	void setImage(View v,Bitmap img);
    }
	private static ImageLoader mInstance=new ImageLoader();
	private Handler handler=new Handler(Looper.getMainLooper());
	private Map<String, SoftReference<Bitmap>> mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final int MAX_TASK=3;
    private List<Task> mTaskQueue=Collections.synchronizedList(new LinkedList<Task>());
    private ImageLoader()
	{}
	public static ImageLoader getInstance()
	{
		return mInstance;
	}

	/**
	 * mInstance is already created when the class loads, so this only rebuilds it if it is null.
	 */
	public static void init()
	{
		if(mInstance==null){
			mInstance=new ImageLoader();
		}
	}
	private void startNextTask(){
		synchronized (mTaskQueue) {
			int runTaskCount=0;
			Task nextTask=null;
			List<Task> removeTask=new ArrayList<Task>();
			for(Task task:mTaskQueue){
				if(task.isAbandoned()){
					removeTask.add(task);
				}
			}
			for(Task task:removeTask){
				mTaskQueue.remove(task);
			}
			removeTask.clear();
			// Counts the started tasks ahead of the first unstarted one. For example, a queue of
			// [started, started, unstarted] gives runTaskCount 2, which is below MAX_TASK, so the
			// third task starts. Only one task starts per call, and each finished task calls this
			// again to pull the next one.
			for(Iterator<Task> it=mTaskQueue.iterator();it.hasNext();){
				Task task=it.next();
				if(task.isStart==false){
					nextTask=task;
					break;
				}
				runTaskCount++;
			}
			if(nextTask!=null&&runTaskCount<MAX_TASK){
				nextTask.isStart=true;
				new IThread(nextTask).start();
        	}
        }
	}
	public void load(View container,String url,Callback callback) {
		// Detached or non-VISIBLE views, blank urls and a null callback are ignored.
		if(container==null||container.getParent()==null||container.getVisibility()!=View.VISIBLE||url==null||url.trim().length()==0||callback==null){
			return ;
		}
		// The tag records which url the view currently wants; finished tasks check it before
		// touching the view.
		container.setTag(url);
		SoftReference<Bitmap> softReference = mImageCache.get(url);
		Bitmap img=null;
		if (softReference != null) {
			img=softReference.get();
		}
		if(img!=null&&!img.isRecycled()&&url.equals(container.getTag())){
			callback.setImage(container, img);
			return ;
		}
		// Drops an entry whose bitmap was collected or recycled, so the new load replaces it.
		mImageCache.remove(url);
		Task task = new Task();
		task.callback=callback;
		task.view = container;
		task.url = url;
		synchronized (mTaskQueue) {
			// indexOf relies on Task.equals, which matches on view only, so an earlier request for
			// the same view is removed and abandoned before the new one is queued.
			int oldIndex=mTaskQueue.indexOf(task);
			if (oldIndex >= 0) {
				Task oldTask=mTaskQueue.remove(oldIndex);
				if(oldTask!=null){
					oldTask.abandoned();
				}
			}
			mTaskQueue.add(task);
		    startNextTask();
		}
	}
	class Task implements Runnable {
		View view=null;
		String url = null;
		Bitmap image=null;
		Callback callback=null;
		HttpURLConnection conn=null;
		boolean isStart=false;
		public void run()  {
			InputStream is=null;
			ByteArrayOutputStream baos=null;
			BufferedInputStream bis=null;
			try {
				// The disk cache is tried first, and the network is used only when it yields
				// nothing; the timeouts are 1000 ms to connect and 5000 ms to read.
				if(!isAbandoned()&&!StringUtil.isEmpty(url)){
					image=loadLoaclCache(view.getContext(), url);
					if(image==null){
						URL conUrl = new URL(url);
			            conn = (HttpURLConnection) conUrl.openConnection();  
			            conn.setConnectTimeout(1000);
			            conn.setReadTimeout(5000);
			            conn.setUseCaches(false);
			            conn.setDoInput(true);  
			            conn.connect();  
			            is = conn.getInputStream();
			            if(!isAbandoned()&&is!=null){
			            	bis=new BufferedInputStream(is, 8192);
				            baos = new ByteArrayOutputStream();  
				            byte[] buf=new byte[1024];
				            int len=0;
				            while((len=bis.read(buf))!=-1){
				            	baos.write(buf, 0, len);
				            }
				            byte[] data=baos.toByteArray();
				            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length); 
				            if(bitmap!=null){
				            	image = callback.formatBitmap(bitmap);
				            	// When formatBitmap returned a new bitmap, the decoded original is
				            	// recycled on the main thread.
				            	if(bitmap!=image){
				            		handler.post(new RecycleRunnable(bitmap));
				            	}
				            	saveLoaclCache(view.getContext(),url,image);
				            }
			            }
					}
				}
			} catch(Exception e1) {  
				// Any failure abandons the task and clears its fields, so the block below neither
				// caches nor displays anything.
				abandoned();
			} finally {  
	            try {  
	            	if(is!=null){
	            		is.close();  
	            	}
				} catch (Exception e) {}  
	            try {  
	            	if(baos!=null){
	            		baos.close();  
	            	}
				} catch (IOException e) {}  
	            try {  
	            	if(bis!=null){
	            		bis.close();  
	            	}
				} catch (IOException e) {}  
			}
			// Runs whether loading succeeded or not, so the task leaves the queue and the next one
			// can start.
			synchronized (mTaskQueue) {
				mTaskQueue.remove(this);
				if(!isAbandoned()&&image!=null&&image.isRecycled()==false){
					mImageCache.put(url, new SoftReference<Bitmap>(image));
					handler.post(new Runnable(){
						@Override
						public void run() {
							// Checked again on the main thread, because the task may be abandoned
							// or the bitmap recycled between posting and running.
							if(!isAbandoned()&&image!=null&&image.isRecycled()==false){
								if(url.equals(view.getTag())){
									callback.setImage(view, image);
								}
							}
						}
					});
				}
				startNextTask();
			}
		}
		public boolean isAbandoned(){
			if(view==null||callback==null||url==null||url.trim().length()==0){
				return true;
			}
			return false;
		}
		public void abandoned() {
        	// Clears the fields, posts the bitmap for recycling and disconnects the connection; a
        	// second call does nothing because isAbandoned is then true.
        	try{
				if(!isAbandoned()){
					view=null;
					callback=null;
					url=null;
            		handler.post(new RecycleRunnable(image));
					image=null;
					if(conn!=null){
						conn.disconnect();
						conn=null;
					}
				}
        	}catch(Exception e){}
		}
        @Override
        public boolean equals(Object o) {
            // Two tasks are equal when they target the same view, or when both have none, whatever
            // their urls.
            Task t=(Task)o;
            return ((t.view==null&&view==null)||(t.view!=null&&view!=null&&t.view.equals(view)));
        }
	}
	class RecycleRunnable implements Runnable{
		Bitmap image=null;
		RecycleRunnable(Bitmap image){
			this.image=image;
		}
		@Override
		public void run() {
			try{
				if(image!=null){
					image.recycle();
				}
			}catch(Exception e){
			}finally{
				image=null;
			}
		}
	}
	/**
	 * Decodes the file named by MD5.MD5Encode(url) under LocalCache.IMAGE's directory and returns
	 * null when it is absent, unreadable or undecodable; it is synchronized with saveLoaclCache on
	 * the loader instance.
	 */
	private synchronized Bitmap loadLoaclCache(Context context,String url){
		Bitmap bitmap =null;
		if(context==null||url==null||StringUtil.isEmpty(url)){
			return bitmap;
		}
		File root =LocalCache.IMAGE.getPath(context);
		if(root!=null){
			File file=new File(root, MD5.MD5Encode(url));
			if(file!=null&&file.exists()&&file.canRead()){
				try{
				bitmap =BitmapFactory.decodeFile(file.getAbsolutePath());
				}catch(Exception e){
				}
			}
		}
		return bitmap;
	}
	/**
	 * LocalCache.checkSize runs before each write; any old file is deleted and the image is
	 * rewritten as PNG at quality 100, and a partly written file is deleted on failure.
	 */
	private synchronized void saveLoaclCache(Context context,String url,Bitmap image){
		if(context==null||url==null||StringUtil.isEmpty(url)||image==null){
			return ;
		}
		File root =LocalCache.IMAGE.getPath(context);
		if(root!=null){
			LocalCache.checkSize(context);
			File file =new File(root, MD5.MD5Encode(url));
			file.delete();
			if(!file.exists()){
				FileOutputStream outputStream =null;
				try{
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					BufferedOutputStream bos=new BufferedOutputStream(outputStream);
					image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					bos.flush();
				}catch(Exception e){
					file.delete();
				}finally{
					if(outputStream!=null){
						try {
							outputStream.close();
						} catch (IOException e) {}
					}
				}
			}
		}
	}
}
