/*
 * Both methods only fire an intent; the picture arrives later in the calling activity's
 * onActivityResult, matched by these request codes.
 */
package cn.com.rensanex.mouth.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Opens the gallery (result 3021) or the camera (result 3022) for a picture. */
public class PickPhoto {
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3022;

	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/** The camera writes the shot to outputPath. */
	public static void takePhoto(Activity activity, String outputPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera saves to the file, so the caller reads the shot from
		// outputPath and not from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}
}
