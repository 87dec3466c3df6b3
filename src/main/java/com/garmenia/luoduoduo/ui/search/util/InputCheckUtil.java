package com.garmenia.luoduoduo.ui.search.util;

import com.garmenia.luoduoduo.utils.PhoneRoMailVerify;

/**
 * Checks of what the user types on the login and registration screens.
 */
public class InputCheckUtil {

	/**
	 * True for a mainland China mobile number (11 digits starting with 13 to 19); the screens
	 * show "请输入正确的手机号" otherwise.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		// All the checking is PhoneRoMailVerify.isMobileNum's.
		return PhoneRoMailVerify.isMobileNum(phoneNumber);
	}
}
