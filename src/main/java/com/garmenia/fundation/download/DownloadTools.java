/*
 * Downloads a URL to a local file on a new thread and reports progress through an
 * onDownloadListener. One lazily created instance holds an AbstractFileCache that maps URLs to
 * files, plus the most recently started DownloadTask. setonDownloadListener and CancerDownloadTask
 * act on that stored task, and a finishing task clears it.
 */
package com.garmenia.fundation.download;

import android.util.Log;

import com.garmenia.fundation.utils.Dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTools {
	private DownloadTask downloadTask;
	private static DownloadTools instance;
	private AbstractFileCache fileCache;

	public static DownloadTools getInstance() {
		if (instance == null) {
			instance = new DownloadTools();
		}
		return instance;
	}

	private DownloadTools() {
		fileCache = new FileCache();
	}

	public void downloadFile(String downloadurl, onDownloadListener downloadListener) {
		Dlog.i("down==",downloadurl);
		File file = fileCache.getFile(downloadurl);
		Log.e("\u7ed7\ue0ff\u7af4\u5a06\ufffd<<<<<<<<file.getPath()>>>>>>>>", file.getPath());
		// An existing file counts as a finished download: the listener gets onDownloadDone(1,
		// file) at once on the caller's thread, with no network request.
		if (file != null&&file.exists()&&file.isFile()) {
			downloadListener.onDownloadDone(1, file);
		} else {
			if(!file.isFile()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("\u7ed7\ue0ff\u7c29\u5a06\ufffd<<<<<<<<file.getPath()>>>>>>>>", file.getPath());
			downloadTask = new DownloadTask(downloadurl, file, downloadListener);
			// Each call starts its own thread; a new download replaces the stored task, so cancel
			// and listener changes reach only the newest one.
			new Thread(downloadTask).start();
		}
	}

	final class DownloadTask implements Runnable {
		private onDownloadListener downloadListener;
		private String downloadurl;
		private File local_path;
		/**
		 * Set from the caller's thread by canceDownTask and checked by the download loop once per
		 * chunk read.
		 */
		private boolean cancelled = false;

		DownloadTask(String downloadurl, File local_path, onDownloadListener downloadListener) {
			this.downloadListener = downloadListener;
			this.downloadurl = downloadurl;
			this.local_path = local_path;
		}

		@Override
		public void run() {

			download(downloadurl, local_path);
		}

		protected void setonDownloadListenerDelegate(onDownloadListener downloadListener) {
			this.downloadListener = downloadListener;
		}

		protected void canceDownTask() {
			this.cancelled = true;
		}

		private void download(String fileUrl, File local_path) {
			InputStream in = null;
			OutputStream out = null;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(fileUrl);
				conn = (HttpURLConnection) url.openConnection();
				in = conn.getInputStream();
				out = new FileOutputStream(local_path);
				byte[] buf = null;
				// Only an HTTP 200 response reaches the listener; other codes end with just the
				// streams closed and no callback.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					buf = new byte[2048];
					int finished = 0;
					int size = conn.getContentLength();
					int len = -1;
					int curLen = 0;
					// size comes from getContentLength, which is -1 when the server sends no
					// length.
					downloadListener.initDownload(size);
					while ((len = in.read(buf)) != -1) {
						if (cancelled) {
							break;
						}
						if (len == 0) {
							break;
						}
						out.write(buf, 0, len);
						finished += len;
						curLen += len;
						// Reports the running byte total, e.g. 2048 then 4096 after two full
						// reads, to compare with the size given to initDownload.
						downloadListener.onDownloadProcess(curLen);
					}
					if (cancelled) {
						// The partial file is removed only when the JVM exits, not before
						// onDownloadCancer is called.
						local_path.deleteOnExit();
						downloadListener.onDownloadCancer();
					} else {
						downloadListener.onDownloadDone(1, local_path);
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
					in.close();
					conn.disconnect();
					// The stored task reference is cleared whether closing succeeds or throws.
					realseTask();
				} catch (Exception e) {
					e.printStackTrace();
					realseTask();
				}

			}
		}
	}

	public void setonDownloadListener(onDownloadListener downloadListener) {
		if (downloadTask != null) {
			downloadTask.setonDownloadListenerDelegate(downloadListener);
		}
	}

	/**
	 * 主动取消
	 */

	public void CancerDownloadTask() {
		if (downloadTask != null) {
			downloadTask.canceDownTask();
		}
	}

	private void realseTask() {
		downloadTask = null;
	}

}
