package com.garmenia.fundation.upload;

/**
 * Follows one upload of {@link UploadTools}; its methods are called on the upload thread.
 */
public interface OnUploadListener {

	/**
	 * The upload starts; fileSize is the file's length in bytes.
	 */
	void initUpload(int fileSize);

	/**
	 * uploadSize bytes have been sent so far.
	 */
	void onUploadProcess(int uploadSize);

	/**
	 * The upload ended: responseCode 1 with the reply text on success, 2 when the file is
	 * missing, 3 when the upload failed. fileType is the tag the upload was started with.
	 */
	void onUploadDone(int responseCode, String message, String fileType);

	/**
	 * The upload was cancelled.
	 */
	void onUploadCancer(Object object);
}
