package com.garmenia.fundation.download;

/**
 * Follows one download of {@link DownloadTools}.
 */
public interface onDownloadListener {

	/**
	 * The download starts; filesize is the length the server gives, or -1.
	 */
	void initDownload(int filesize);

	/**
	 * downloadSize bytes have been received so far.
	 */
	void onDownloadProcess(int downloadSize);

	/**
	 * The download ended; result_code 1 means done and result is the local File.
	 */
	void onDownloadDone(int result_code, Object result);

	/**
	 * The download was cancelled.
	 */
	void onDownloadCancer();

	/**
	 * A tag naming what the download is for.
	 */
	String getThreadTag();
}
