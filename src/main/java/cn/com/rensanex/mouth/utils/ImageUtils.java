/*
 * Encodes a bitmap as JPEG at quality 90 into a byte array held wholly in memory.
 */
package cn.com.rensanex.mouth.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
	/** The bitmap as JPEG bytes. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
}
