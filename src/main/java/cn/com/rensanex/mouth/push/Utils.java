/*
 * Stores a single district name in the PUSH_PREF preferences under one key, with one static method
 * to read it and one to write it.
 */
package cn.com.rensanex.mouth.push;

import android.content.Context;

import cn.com.rensanex.mouth.constants.Constant;

/**
 * The chosen district name (the warehouse: picked, or the default address's district), kept in
 * the "push" preferences.
 */
public class Utils {
	private static final String KEY_DISTRICT = "district_name";

	public static String getDataFromLocalSharedPrefenrese(Context context) {
		// Returns "" when nothing has been stored yet.
		return context.getSharedPreferences(Constant.PUSH_PREF, Context.MODE_PRIVATE).getString(KEY_DISTRICT, "");
	}

	public static void setDataFromLocalSharedPrefenrese(Context context, String name) {
		// commit writes to disk synchronously on the calling thread; its boolean result is not
		// checked.
		context.getSharedPreferences(Constant.PUSH_PREF, Context.MODE_PRIVATE).edit().putString(KEY_DISTRICT, name).commit();
	}
}
