package org.pingyin;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders strings by pinyin: character by character, a Chinese character counts as its (first)
 * pinyin reading with tone number, any other character as itself in lower case; so "张三" sorts
 * among the Z names and "#" before the letters. A shorter string that is a prefix comes first.
 */
public class LanguageComparator_CN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		int n = Math.min(lhs.length(), rhs.length());
		for (int i = 0; i < n; i++) {
			char c1 = lhs.charAt(i);
			char c2 = rhs.charAt(i);
			// Equal characters are skipped without a pinyin lookup.
			if (c1 == c2) {
				continue;
			}
			// Different characters with the same first reading tie here, so two different strings
			// of equal length can compare as 0.
			int r = pinyin(c1).compareTo(pinyin(c2));
			if (r != 0) {
				return r;
			}
		}
		// When one string is a prefix of the other, the shorter one comes first: "张" before "张三".
		return lhs.length() - rhs.length();
	}

	private static String pinyin(char c) {
		// pinyin4j gives null for characters that are not Chinese.
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
		if (readings == null || readings.length == 0) {
			return String.valueOf(Character.toLowerCase(c));
		}
		// A character with several readings always sorts by its first one, e.g. "zhang1".
		return readings[0];
	}
}
