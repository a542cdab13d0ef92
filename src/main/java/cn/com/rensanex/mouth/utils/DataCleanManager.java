package cn.com.rensanex.mouth.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directories but keeps the directories themselves.
 */
public class DataCleanManager {
	/** Deletes the contents of the app's internal and external cache directories. */
	public static void clearAppCache(Context context) {
		deleteContents(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable, which
		// deleteContents handles.
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Recursion runs first because File.delete cannot remove a directory that still
				// has contents.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
