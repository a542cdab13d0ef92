/*
 * Holds process-wide state for the app. On start it opens the local database, settles a per-device
 * id and configures one shared image loader with placeholder images and RGB_565 decoding. Screens
 * reach the signed-in user, the share text, the picture path and the toast helpers through it.
 * Activities register with addTask so that finishActivity and finishOtherAct can close them from
 * anywhere, and the stack only knows activities that were added that way.
 */
package cn.com.rensanex.mouth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.Toast;

import cn.com.rensanex.mouth.activity.lxutil.ScreeningEntity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.UserInfo;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Stack;
import java.util.UUID;

public class ZFApplication extends Application {
	public SQLiteDatabase db;
	/** Cart session id of this device (used for guests and signed-in users alike). */
	public String DEVICE_ID;
	public BitmapUtils bitmapUtils;
	/** Filter entries of the category goods screen (brand, price, attributes). */
	public static ArrayList<ScreeningEntity> list_Screening;

	private UserInfo user = new UserInfo();
	private Stack<Activity> activityStack = new Stack<Activity>();
	private String shareContent;
	private String picPath;

	@Override
	public void onCreate() {
		super.onCreate();
		// getWritableDatabase creates or upgrades the database through DBHelper before any screen
		// can read db.
		db = new DBHelper(this).getWritableDatabase();
		DEVICE_ID = readDeviceId();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_bg2);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_bg2);
		// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
		// alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Prefers ANDROID_ID. When the platform returns null, it falls back to a random UUID saved
	 * under "device_id" in USER_PREF, so the id stays the same across launches.
	 */
	private String readDeviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null) {
			return id;
		}
		SharedPreferences sp = getSharedPreferences(Constant.USER_PREF, Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the generated id is stored before it is returned.
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/** The signed-in user; a logged-out user has user_id 0. */
	public UserInfo getUserInfo() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void logout() {
		// Swaps in a fresh UserInfo rather than null, so callers of getUserInfo never need a null
		// check and see user_id 0.
		user = new UserInfo();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void addTask(Activity activity) {
		activityStack.add(activity);
	}

	/** Finishes the activity on top of the stack. */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		// The activity is removed from the stack first, so its entry is dropped even when it is
		// already finishing and finish is skipped.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every open activity except the main screen. */
	public void finishOtherAct() {
		// Iterates over a copy because finishActivity removes entries from activityStack, which
		// would otherwise throw ConcurrentModificationException mid-loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().getName().endsWith(".activity.MainActivity")) {
				finishActivity(activity);
			}
		}
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, Constant.DB_NAME, null, Constant.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists historical(name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards the historical table with all its rows and recreates it empty.
			db.execSQL("drop table if exists historical");
			onCreate(db);
		}
	}
}
