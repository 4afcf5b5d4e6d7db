/*
 * Converts text that contains Chinese characters into an uppercase pinyin key, either full
 * syllables or only initials, where the key always begins with a letter or '#'. The singleton
 * holds one output format set to lowercase, no tone marks and 'v' for ü. Both methods replace each
 * Chinese character in turn with its first listed reading and then uppercase the whole result.
 */
package com.zendetro.a.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音转换工具类的封装
 */
public class PinyinUtil {
	private static PinyinUtil instance;
	/**
	 * Matches a single character in the range U+4E00 to U+9FA5.
	 */
	private String cnReg = "[\u4e00-\u9fa5]";
	private HanyuPinyinOutputFormat format = null;// 设置汉字拼音输出的格式
	private PinyinUtil() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	/**
	 * 获取全拼大写的拼音
	 * 
	 * @param srcTxt
	 *            需要转换的中文字符串
	 * @return
	 */
	public String getFullPinyin(String srcTxt) {
		if (TextUtils.isEmpty(srcTxt)) {
			return "#";
		}
		// 转换为大写
		srcTxt = srcTxt.toUpperCase();
		// The matcher scans the original string while srcTxt is rewritten. Each replaceFirst
		// replaces the leftmost Chinese character still left, which is the one just found, because
		// earlier ones are already converted. Example: "张3" becomes "zhang3" and is returned as
		// "ZHANG3".
		Matcher matcher = Pattern.compile(cnReg).matcher(srcTxt);
		while (matcher.find()) {
			String cn = matcher.group();
			try {
				// For a character with several readings, only the first is used.
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(cn.charAt(0), format);
				srcTxt = srcTxt.replaceFirst(cnReg, pinyins[0]);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				srcTxt = "#";
			}
		}
		// A result that does not start with a letter gets a '#' prefix, so "3A" returns "#3A".
		if(!Character.isLetter(srcTxt.charAt(0))){
			srcTxt = "#" + srcTxt;
		}
		return srcTxt.toUpperCase();
	}

	/**
	 * 获取简拼 大写的拼音
	 * 
	 * @param srcTxt
	 * @return
	 */
	public String getShortPinyin(String srcTxt) {
		if (TextUtils.isEmpty(srcTxt)) {
			return "#";
		}
		// 转换为大写
		srcTxt = srcTxt.toUpperCase();
		Matcher matcher = Pattern.compile(cnReg).matcher(srcTxt);
		while (matcher.find()) {
			String cn = matcher.group();
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(cn.charAt(0), format);
				// Only the first letter of each reading is kept, so "张三" becomes "zs" and is
				// returned as "ZS".
				srcTxt = srcTxt.replaceFirst(cnReg, pinyins[0].charAt(0) + "");
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				srcTxt = "#";
			}
		}
		if(!Character.isLetter(srcTxt.charAt(0))){
			srcTxt = "#" + srcTxt;
		}
		return srcTxt.toUpperCase();
	}
}
