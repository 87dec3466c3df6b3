package com.garmenia.luoduoduo.utils;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland China resident ID number (18 characters: a region code, the birth date
 * yyyyMMdd, a sequence number and the ISO 7064 MOD 11-2 check character, which may be X) and
 * tells the user what is wrong with it.
 */
public class IDnumDistinguish {

	/**
	 * One weight for each of the first 17 digits; CHECK_CODES[sum % 11] is the 18th character they
	 * require.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4',
			'3', '2' };
	/** The first two digits of the region code: the provinces and regions that issue IDs. */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,"
			+ "43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

	/**
	 * True when idNum is a valid ID number; otherwise shows the reason in a toast and returns
	 * false.
	 */
	public static boolean IDIvnter(String idNum, Context context) {
		String error = check(idNum);
		if (error != null) {
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** The reason idNum is not valid, or null when it is. */
	private static String check(String idNum) {
		if (idNum == null || idNum.trim().length() == 0)
			return "请输入身份证号码";
		// Upper-casing accepts a lower-case x as the check character.
		String id = idNum.trim().toUpperCase();
		if (!id.matches("^\\d{17}[0-9X]$"))
			return "身份证号码应为18位，前17位为数字，最后一位为数字或X";
		if (PROVINCES.indexOf("," + id.substring(0, 2) + ",") < 0)
			return "身份证号码地区编码错误";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900)
				return "身份证号码出生日期无效";
		} catch (ParseException e) {
			return "身份证号码出生日期无效";
		}
		int sum = 0;
		// Example: a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be X.
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		if (CHECK_CODES[sum % 11] != id.charAt(17))
			return "身份证号码校验位错误";
		return null;
	}
}
