package com.garmenia.luoduoduo.utils;

import java.util.regex.Pattern;

/**
 * Checks of phone numbers and mail addresses typed by the user.
 */
public class PhoneRoMailVerify {

	/**
	 * The whole trimmed string must match, so " 13812345678 " passes and "+8613812345678" fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** True for a mainland China mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNum(String number) {
		return number != null && MOBILE.matcher(number.trim()).matches();
	}

	/** True for a mail address of the form name@domain.tld. */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
