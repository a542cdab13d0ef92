/*
 * Parses JSON profile text from the two login providers into a SinaInfo. Both methods always
 * return a new SinaInfo and swallow parse errors. Invalid input therefore yields an object with
 * its fields unset rather than null.
 */
package cn.com.rensanex.mouth.utils;

import android.util.Log;

import cn.com.rensanex.mouth.model.SinaInfo;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WeiboUtils {
	/**
	 * 
	 * 方法：新浪微博
	 * @param result
	 * @return
	 */
	public static SinaInfo getSinaDetails(String result) {
		SinaInfo sinaInfo= new SinaInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			Log.i("info", result);
			// The cast throws when the top-level value is not an object. That exception is caught,
			// as is a JSONException from a missing key.
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String name = obj.getString("name");
			String head = obj.getString("avatar_hd");
			String id = obj.getString("id");
			// All getString reads come before any setter, so one missing key leaves every field
			// unset. Example: id 123 is stored as "sina123".
			sinaInfo.setId("sina"+id);
			sinaInfo.setHead(head);
			sinaInfo.setName(name);
		} catch (Exception e) {
		}
		return sinaInfo;
	}
	
	/**
	 * 
	 * 方法：qq
	 * @param result
	 * @return
	 */
	public static SinaInfo getQQDetails(String result){
		SinaInfo sinaInfo= new SinaInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			// No id is read or set here, unlike getSinaDetails, so callers get only the name and
			// head image.
			String name = obj.getString("nickname");
			String head = obj.getString("figureurl_qq_2");
			sinaInfo.setHead(head);
			sinaInfo.setName(name);
			Log.i("info", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sinaInfo;
	}
}
