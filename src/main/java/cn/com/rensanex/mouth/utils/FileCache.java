package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Picks a cache directory for images and holds its Context for as long as the instance lives.
 */
public class FileCache {
	private Context context;

	public FileCache(Context context) {
		this.context = context;
	}

	/** The external cache dir when storage is mounted, else the internal one; created if needed. */
	public File getImageCacheDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// Also covers the case where storage is mounted but getExternalCacheDir still returns
		// null.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The return value of mkdirs is ignored, so an existing directory passes straight through.
		dir.mkdirs();
		return dir;
	}
}
