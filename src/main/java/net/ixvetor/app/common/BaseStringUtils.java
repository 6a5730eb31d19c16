/*
 * Static helpers for null-tolerant string conversion, date formatting in the default locale, and
 * phone number and password format checks.
 */
package net.ixvetor.app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、日期与输入校验工具
 */
public class BaseStringUtils {

	/**
	 * Eleven digits, starting with 1 followed by a digit from 3 to 9.
	 */
	private final static Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6到16位字母或数字 */
	private final static Pattern PASS = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public static String valueOf(Object obj) {
		return obj == null ? "" : String.valueOf(obj);
	}

	/** null、空串或全为空白时为真 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** 转为整数，无法转换时为 0 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			// Trims first, so " 12 " gives 12, while "12.5" or a value beyond int range gives 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String dateByFormat(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/** day 是 now 当天或之后的某天时为真 */
	public static boolean compareDatesByCompareTo(Date now, Date day) {
		String n = dateByFormat(now.getTime(), "yyyy-MM-dd");
		String d = dateByFormat(day.getTime(), "yyyy-MM-dd");
		// yyyy-MM-dd text sorts in the same order as the dates, so comparing the strings compares
		// whole days and ignores the time.
		return d.compareTo(n) >= 0;
	}

	/** 11位手机号码 */
	public static boolean VerifyPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkPass(String pass) {
		return pass != null && PASS.matcher(pass).matches();
	}
}
