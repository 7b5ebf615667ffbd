/*
 * Turns Chinese text into lowercase, toneless pinyin one character at a time with pinyin4j, and
 * appends any character that has no reading unchanged.
 */
package com.easemob.chatuidemo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 汉字转为全拼（小写、无声调），非汉字原样保留，例如"张三a"为"zhangsana"
	 */
	public static String cn2Spell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so a character read lü comes out as lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder spell = new StringBuilder();
		// A null argument throws NullPointerException here, and an empty string returns an empty
		// string.
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings uses only the first one pinyin4j lists.
				spell.append(pinyins[0]);
			} else {
				// Letters, digits and punctuation get no pinyin array and pass through, so "张三a"
				// ends in "a".
				spell.append(c);
			}
		}
		return spell.toString();
	}
}
