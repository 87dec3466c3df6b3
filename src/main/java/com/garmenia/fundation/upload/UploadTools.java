/*
 * Sends one file to a URL as a multipart/form-data POST on a new background thread and reports
 * progress and outcome to an OnUploadListener. Callers take the shared instance from getInstance
 * and call an uploadFile overload, which builds an UploadTask and starts a thread that runs it.
 * The task opens the connection with this instance's timeouts, streams the file in 1024-byte
 * chunks, and reports a status code: 1 with the response body on HTTP 200, 2 when no upload could
 * be started, and 3 for a non-200 reply or an I/O failure. The static request time is shared by
 * all tasks.
 */
package com.garmenia.fundation.upload;

import com.garmenia.fundation.utils.Dlog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class UploadTools {
	private static final String TAG = "UploadUtil";
	private int readTimeOut = 10 * 1000; // 读取超时
	private int connectTimeout = 10 * 1000; // 超时时间
	/** 请求使用多长时间 */
	private static int requestTimeToalt = 0;
	private static final String CHARSET = "utf-8"; // 设置编码

	/**
	 * 上传文件的任务进程
	 */

	private UploadTask uploadTask;

	/**
	 * Created lazily on the first getInstance call and then returned to every caller.
	 */
	private static UploadTools uploadUtil;

	/**
	 * 返回UploadUtil 实例 单例模式
	 */
	public static UploadTools getInstance() {
		if (null == uploadUtil) {
			uploadUtil = new UploadTools();
		}
		return uploadUtil;
	}

	/***
	 * 上传文件的方法
	 * 
	 * @param filePath
	 * @param RequestURL
	 * @param param
	 * @param fileType
	 * @param onUploadListener
	 */
	public void uploadFile(String filePath, String RequestURL, Map<String, String> param,
			String fileType, OnUploadListener onUploadListener) {
		// A null path is reported at once with status 2 and no thread is started. This overload
		// does not check that the file exists, so a missing file only fails inside the task, where
		// the FileInputStream throws an IOException and the listener gets status 3.
		if (filePath == null) {
			onUploadListener.onUploadDone(2, "\u93c2\u56e6\u6b22\u6d93\u5d85\u74e8\u9366\ufffd", fileType);
			return;
		}
		try {
			File file = new File(filePath);
			// Each call replaces uploadTask, so the setter below only reaches the most recently
			// started task.
			uploadTask = new UploadTask(file, RequestURL, param, fileType,
					onUploadListener);
			new Thread(uploadTask).start();
		} catch (Exception e) {
			onUploadListener.onUploadDone(2, "\u93c2\u56e6\u6b22\u6d93\u5d85\u74e8\u9366\ufffd", fileType);
			e.printStackTrace();
		}
	}

	/***
	 * 上传准备操作
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param RequestURL
	 *            请求的rul
	 * @param param
	 *            请求参数 key为参数名MediaType value为参数值object
	 *            ,例：key:"Name",object:"张三"
	 * @param fileType
	 *            请求类型 请求类型建议写静态常量， 若果不必须可以不写，仅为接口回调时的唯一标示
	 * @param onUploadListener
	 */
	public void uploadFile(File file, String RequestURL,
			Map<String, String> param, String fileType,
			OnUploadListener onUploadListener) {
		if (null != file && file.exists()) {
			Dlog.i(TAG, "\u7487\u950b\u7730\u9428\u5204RL=" + RequestURL);
			Dlog.i(TAG, "\u7487\u950b\u7730\u9428\u5226ileName=" + file.getName());
			uploadTask = new UploadTask(file, RequestURL, param,
					fileType, onUploadListener);
			new Thread(uploadTask).start();

		} else {
			onUploadListener.onUploadDone(2, "\u93c2\u56e6\u6b22\u6d93\u5d85\u74e8\u9366\ufffd", fileType);
		}
	}

	/**
	 * Does nothing before the first upload. The new listener only receives callbacks the running
	 * task issues after the swap.
	 */
	public void setOnUploadListener(OnUploadListener onUploadListener) {
		if (uploadTask != null) {
			uploadTask.onUploadListener = onUploadListener;
		}
	}

	/***
	 * Upload task 上传任务
	 * 
	 */
	final class UploadTask implements Runnable {
		/** 上传文件所需分割字符 */
		private final String BOUNDARY = UUID.randomUUID().toString();
		/**
		 * Each task has its own random UUID boundary. Every part starts with "--" plus the
		 * boundary, and the body ends with "--" plus the boundary plus "--".
		 */
		private final String PREFIX = "--";
		private final String LINE_END = "\r\n";
		private final String CONTENT_TYPE = "multipart/form-data";

		private File file;
		private String RequestURL;
		private Map<String, String> param;
		private OnUploadListener onUploadListener;
		private final String fileType;

		UploadTask(File file, String requestURL, Map<String, String> param,
				String fileType, OnUploadListener onUploadListener) {
			this.file = file;
			this.RequestURL = requestURL;
			this.param = param;
			this.onUploadListener = onUploadListener;
			this.fileType = fileType;
		}

		@Override
		public void run() {
			toUploadFile(file, RequestURL, param);
		}

		protected void setOnUploadListener(OnUploadListener onUploadListener) {
			this.onUploadListener = onUploadListener;
		}

		private void sendMessage(int responseCode, String responseMessage) {
			onUploadListener.onUploadDone(responseCode, responseMessage,
					fileType);

		}

		/**
		 * 上传文件到服务器
		 * 
		 * @param file
		 *            需要上传的文件
		 * @param RequestURL
		 *            请求的rul
		 */
		private void toUploadFile(File file, String RequestURL,
				Map<String, String> param) {
			// Reset at the start of every task. Because the field is static, concurrent uploads
			// overwrite each other's value.
			requestTimeToalt = 0;// 使用时间初始化
			long requestTime = System.currentTimeMillis(); // 请求使用时间
			try {
				URL url = new URL(RequestURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(readTimeOut);
				conn.setConnectTimeout(connectTimeout);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET);// 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("user-agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);
				// Each entry becomes an HTTP request header, not a form field in the body. For
				// example, {"Name": "x"} adds the header "Name: x".
				if (null != param && param.size() > 0) {
					Iterator<String> it = param.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						String value = param.get(key);
						conn.setRequestProperty(key, value);
						Dlog.i("upload" + "===key=" + key + "value=" + value);
					}
				}
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				// The file is the one part of the multipart body that the content type announces.
				dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
				// The filename is encoded as UTF-8 bytes. The writeBytes calls keep only the low
				// byte of each char, so the text they write must be ASCII.
				dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"" + LINE_END).getBytes(CHARSET));
				dos.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream is = new FileInputStream(file);
				onUploadListener.initUpload((int) file.length());
				byte[] bytes = new byte[1024];

				int len = 0;
				int curLen = 0;
				// Progress is cumulative, not per chunk. For a 2500-byte file read in full chunks,
				// onUploadProcess receives 1024, 2048 and then 2500.
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
					onUploadListener.onUploadProcess(curLen);
				}
				is.close();
				// The leading CRLF ends the file data before the closing boundary.
				dos.writeBytes(LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END);
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Integer division truncates to whole seconds, so 1999 ms becomes 1.
				requestTimeToalt = (int) ((System.currentTimeMillis() - requestTime) / 1000);

				// Only 200 counts as success. Any other code, including 201, is sent as status 3.
				if (res == HttpURLConnection.HTTP_OK) {
					Dlog.i(TAG, "request success");

					InputStream input = conn.getInputStream();
					InputStreamReader reader = new InputStreamReader(input, CHARSET);
					StringBuffer body = new StringBuffer();
					int ch;
					// The body is decoded as UTF-8 and read one char at a time.
					while ((ch = reader.read()) != -1) {
						body.append((char) ch);
					}
					String result = body.toString();
					Dlog.i(TAG, "result : " + result);
					sendMessage(1, result);
				} else {
					sendMessage(3, "\u6d93\u5a41\u7d36\u6fb6\u8fab\u89e6\u951b\u6b5dode=" + res);
				}

			} catch (MalformedURLException e) {
				sendMessage(3, "\u6d93\u5a41\u7d36\u6fb6\u8fab\u89e6\u951b\u6b5frror=" + e.getMessage());

				e.printStackTrace();
			} catch (IOException e) {
				sendMessage(3, "\u6d93\u5a41\u7d36\u6fb6\u8fab\u89e6\u951b\u6b5frror=" + e.getMessage());
				e.printStackTrace();
			}

		}
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Returns the seconds taken by the last upload that reached a response code. It is 0 while an
	 * upload is running, or if the upload failed before getting a response.
	 */
	public static int getRequestTime() {
		return requestTimeToalt;
	}
}
