/*
 * Holds one picture by three references: a local file path, a network path and a Bitmap to show.
 * All three are set together by the constructor and can be changed one at a time through the
 * setters. toString prints all three for logging.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import android.graphics.Bitmap;

public class ImgItem {
	private String localPath;
	private String netPath;
	private Bitmap showBitmap;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	public Bitmap getShowBitmap() {
		return showBitmap;
	}

	public void setShowBitmap(Bitmap showBitmap) {
		this.showBitmap = showBitmap;
	}

	public ImgItem(String localPath, String netPath, Bitmap showBitmap) {
		super();
		this.localPath = localPath;
		this.netPath = netPath;
		this.showBitmap = showBitmap;
	}

	@Override
	public String toString() {
		return "ImgItem [localPath=" + localPath + ", netPath=" + netPath
				+ ", showBitmap=" + showBitmap + "]";
	}
}
