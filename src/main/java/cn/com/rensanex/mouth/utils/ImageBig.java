/*
 * Decodes image files at reduced size. decode first reads only the bounds, picks a power-of-two
 * sample size and then decodes. getimage returns that sampled bitmap as it is. scalePicture also
 * shrinks the result exactly to fit the box and writes it as a JPEG into the directory from
 * FileCache's getImageCacheDir.
 */
package cn.com.rensanex.mouth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageBig {
	/**
	 * Writes a copy of the picture at path, scaled to fit maxW x maxH, as a JPEG in the cache and
	 * returns its path; null if the file can't be decoded or written.
	 */
	public static String scalePicture(Context context, String path, int maxW, int maxH) {
		Bitmap bitmap = decode(path, maxW, maxH);
		if (bitmap == null) {
			return null;
		}
		// Scale never goes above 1, so small pictures are saved at their own size; e.g. a
		// 1500x1000 decode in an 800x800 box gives 0.533, so 800x533.
		float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File out = new File(new FileCache(context).getImageCacheDir(), "scaled_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and on failure, so the bitmap is always recycled once it has been
			// written or the write has failed.
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/** Decodes the picture, sampled down when it is larger than 800x800. */
	public static Bitmap getimage(String path) {
		return decode(path, 800, 800);
	}

	private static Bitmap decode(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while half the size still reaches the limit; e.g. 3000x2000 into
		// 800x800 stops at 2 (1500x1000), so a sampled picture can be nearly twice the limit on a
		// side.
		while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
