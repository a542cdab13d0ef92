package cn.com.rensanex.mouth.utils;

import java.util.regex.Pattern;

/**
 * Provides string checks for forms. The two patterns are compiled once and reused, and every
 * method except isEmpty needs a non-null argument.
 */
public class AbStrUtil {
	/**
	 * The part before the at sign allows word characters, dot, plus and minus. The domain is made
	 * of letter, digit and dash labels and must end in a label of two or more letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null, "" or only spaces. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return EMAIL.matcher(str).matches();
	}

	/** Mainland China mobile number. */
	public static boolean isMobileNo(String str) {
		return MOBILE.matcher(str).matches();
	}

	/** Length where a Chinese character (or full-width sign) counts as two. */
	public static int strLength(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// These are the CJK ideograph, CJK punctuation and full-width form ranges; "ab中"
			// counts 1 + 1 + 2 = 4.
			boolean chinese = (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3000 && c <= 0x303F)
					|| (c >= 0xFF00 && c <= 0xFFEF);
			len += chinese ? 2 : 1;
		}
		return len;
	}
}
