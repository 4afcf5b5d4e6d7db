/*
 * Static string helpers: a thumbnail URL rewrite, phone number and weak-password checks,
 * file-number generation, spannable text with emoticon images and a colored tag, and joining
 * approver ids. Several helpers read app-wide state through MapApplication, such as a stored
 * regex, the login name and resources.
 */
package com.zendetro.a.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;
import com.luck.picture.lib.tools.SpUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符管理类
 * 
 * @ClassName: StringUtil
 * @PackageName: com.zendetro.a.utils
 */
public class StringUtil {
	/** 获取小图url */
	public static String getSmallImageUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.matches("http.+\\.(jpg|jpeg|png|PNG|JPG|JPEG)")) {
				int index = url.lastIndexOf(".");
				String pre = url.substring(0, index);
				String suffix = "_small.jpg";
				return pre + suffix;
			} else {
				return url;
			}
		} else {
			return url;
		}
	}
	
	/**
	 *  判断手机号码或固话号码是否有效
	 * @param telephone
	 * @return
	 */
	public static boolean isValidPhoneNum(String telephone) {
		return isMobilePhone(telephone) || isTelephone(telephone);
	}

	/** 判断手机合法性 */
	public static boolean isMobilePhone(String telephone) {
		// The mobile pattern can be supplied through the stored "regularExpression" preference;
		// the built-in pattern is used only when that value is empty.
		String mobile_regularExpression = SpUtils.getString(MapApplication.getInstance(), "regularExpression");
		if (TextUtils.isEmpty(mobile_regularExpression)) {
			mobile_regularExpression = "^[1][3,4,5,7,8,9][0-9]{9}$";
		}
		Pattern p = Pattern.compile(mobile_regularExpression);
		Matcher m = p.matcher(telephone);
		return m.matches();
	}

	/** 判断固话合法性 */
	public static boolean isTelephone(String telephone) {
		Pattern p0 = Pattern.compile("^[0][1-9][0-9]{1,2}[-]{0,1}[0-9]{5,10}$");
		Pattern p1 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
		// Numbers longer than 9 characters must use the area-code form, such as "010-12345678",
		// with an optional hyphen. Shorter ones must be 6 to 9 digits with a nonzero first digit.
		if (telephone.length() > 9) {
			return p0.matcher(telephone).matches();
		} else {
			return p1.matcher(telephone).matches();
		}
	}

	/**
	 * 判断密码是否为弱密码
	 * @param password
	 * @return
	 */
	public static boolean isWeakPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return true;
		}
		// 如果全是同一个字符
		String repeat = password.substring(0, 1);
		// The first character is quoted as a literal, so a metacharacter like "." or "*"
		// matches only itself.
		if (password.matches("(?:" + Pattern.quote(repeat) + "){" + password.length() + "}")) {
			return true;
		}
		// 如果密码长度小于6
		if (password.length() < 6) {
			return true;
		}
		String tmp = distinctAndSort(password);
		// 去重排序后只有一个字符
		if (tmp.length() == 1) {
			return true;
		}
		// Passwords without '_' are weak if they appear as a contiguous run in one of the
		// ascending or descending digit or letter sequences, such as "345678" or "fedcba". The '_'
		// separators keep a match from spanning two sequences.
		if (!password.contains("_")) {
			String weakSet = "0123456789_9876543210_";
			weakSet += "abcdefghijklmnopqrstuvwxyz_";
			weakSet += "ABCDEFGHIJKLMNOPQRSTUVWXYZ_";
			weakSet += "zyxwvutsrqponmlkjihgfedcba_";
			weakSet += "ZYXWVUTSRQPONMLKJIHGFEDCBA";
			if (weakSet.contains(password)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 对字符串中的字符去重并排序
	 */
	public static String distinctAndSort(String id) {
		// Table is indexed by char code and covers every char value.
		char[] chars = new char[Character.MAX_VALUE + 1];
		// Each character code is flagged once in the table, so duplicates are ignored.
		char[] passwordChars = id.toCharArray();
		for (int i = 0; i < passwordChars.length; i++) {
			char item = passwordChars[i];
			if (chars[item] == 0) {
				chars[item] = 1;
			}
		}
		StringBuilder sb = new StringBuilder();
		// Walking the table by index yields the distinct characters in code order, so "baab" gives
		// "ab". Each call scans all 65536 entries.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == 1) {
				sb.append((char) i);
			}
		}
		return sb.toString();
	}

	/**
	 * 产生随机文件编号
	 */
	public static String generateFileRandomNo() {
		// Produces a three-digit number from 100 to 999.
		int str = (int) (Math.random() * 900) + 100;
		String fileNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
				+ DateUtil.getNowTimeStr(true, 0, 5) + str;
		return fileNo;
	}

	/**
	 * 博文内容
	 * 
	 * @param content
	 * @param tag
	 * @return
	 */
	public static SpannableStringBuilder getBlogTextContentSpannable(String content, String tag,int size) {
		if(TextUtils.isEmpty(tag)){
			return getEmotionSpannableString(content, size);
		}else{
			// The color span starts at content.length(), so it covers the joining space as well as
			// the tag. For example, content "hi" and tag "#t" give "hi #t", colored from index 2
			// to 5.
			String source = content + " " + tag;
			SpannableStringBuilder builder = getEmotionSpannableString(source, size);
			builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MapApplication.getInstance(), R.color.new_main_style_blue)), content.length(), source.length(), 
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return builder;
		}
	}
	
	/**
	 * 获得表情String
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableStringBuilder getEmotionSpannableString(String str,int emotionSize) {
		// The two arrays are parallel: the text at index i maps to the drawable resource field
		// named at the same index.
		List<String> emotionTexts = Arrays.asList(MapApplication.getInstance().getResources().getStringArray(R.array.emotion_texts));
		List<String> emotionNames = Arrays.asList(MapApplication.getInstance().getResources().getStringArray(R.array.emotion_names));
		SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
		Pattern pattern = Pattern.compile("\\[{1}[(\u4E00-\u9FA5)|(A-Z)]+\\]");
		Matcher matcher = pattern.matcher(str);
		int preTextEnd = 0;
		while (matcher.find()) {
			String faceText = matcher.group();
			// The search for this token starts one character before the previous match's end, so a
			// repeated token finds its own later occurrence instead of the first.
			if (preTextEnd > 0)
				preTextEnd--;
			int pos = str.indexOf(faceText, preTextEnd);
			int textEnd = pos + faceText.length();
			preTextEnd = textEnd;
			// Bracketed tokens that are not in the emotion list stay as plain text.
			if (!emotionTexts.contains(faceText)) {
				continue;
			}
			try {
				String emotionName = emotionNames.get(emotionTexts.indexOf(faceText));
				Class<?> emotionClass = R.drawable.class;
				// The drawable id is looked up by field name through reflection; a missing name
				// throws, is caught below, and leaves the token as text.
				Field field = emotionClass.getDeclaredField(emotionName);
				int resId = Integer.parseInt(field.get(null).toString());
				Drawable drawable = MapApplication.getInstance().getResources().getDrawable(resId);
				// The image is sized to a square of emotionSize pixels.
				drawable.setBounds(0, 0, emotionSize, emotionSize);
				ImageSpan am = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannableStr.setSpan(am, pos, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spannableStr;
	}
	
	/**
	 * 根据审批人列表获成请求网络的String
	 * @param persons
	 * @return  例如: id1,id2,id3
	 */
	public static String getApprovalString(List<ApprovalPerson> persons){
		StringBuilder builder = new StringBuilder();
        for(ApprovalPerson person:persons){
            builder.append(person.getId());
            // A comma follows every element except the last, so [a, b, c] gives "a,b,c" and an
            // empty list gives "".
            if(persons.indexOf(person) != persons.size()-1){
                builder.append(",");
            }
        }
		return builder.toString();
	}
}
