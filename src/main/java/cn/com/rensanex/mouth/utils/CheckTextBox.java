package cn.com.rensanex.mouth.utils;

/**
 * Forwards to AbStrUtil.isEmail.
 */
public class CheckTextBox {
	public static boolean isEmail(String str) {
		return AbStrUtil.isEmail(str);
	}
}
