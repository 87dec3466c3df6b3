/*
 * Holds three consecutive integer request codes for gallery, capture and crop results.
 */
package com.garmenia.luoduoduo.ui.shikerr.utils.photo;

public interface ReqeustCode {
	
	public static final int FROM_GALLERY = 663572;
	public static final int FROM_CAPTURE = 663573;
	public static final int FROM_CROP = 663574;

}
