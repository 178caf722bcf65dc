// Stand-in for the in-house request library's download callback (com.androidso.lib.net.api.FileCallBack): saves a download to destFileDir/destFileName.
package com.androidso.lib.net.api;

import android.os.Handler;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The listener of DaoRequest.download. parseNetWorkResponse has the first say over the response: the
 * file it returns is the download. When it returns null, the body is written to destFileDir/destFileName,
 * with requestLoading and inProgress (percent) on the main thread as it goes.
 */
public abstract class FileCallBack implements NetRequestListener {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public abstract File parseNetWorkResponse(Response response) throws Exception;

	/** Percent of the download written, 0 to 100; 100 once the file is complete. */
	public abstract void inProgress(int progress);

	/** Writes the response body to destFileDir/destFileName on the calling thread; progress goes to handler's thread. */
	public File saveFile(Response response, Handler handler) throws IOException {
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		final long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long written = 0;
			int lastPercent = -1;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				written += read;
				final long current = written;
				final int percent = total > 0 ? (int) (written * 100 / total) : -1;
				handler.post(new Runnable() {
					@Override
					public void run() {
						requestLoading(total, current);
					}
				});
				if (percent >= 0 && percent != lastPercent && percent < 100) {
					lastPercent = percent;
					handler.post(new Runnable() {
						@Override
						public void run() {
							inProgress(percent);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				inProgress(100);
			}
		});
		return file;
	}
}
