/*
 * Small file helpers for images: they check that a path is a regular file, decode a file to a
 * Bitmap and save a Bitmap as PNG.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	public static boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** Null when the file can't be read as an image. */
	public static Bitmap pathToBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap to dir/name.png, making the folder when needed. */
	public static boolean savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// The name gets ".png" appended, so dir /x and name shot write /x/shot.png and replace
			// any file there; PNG is lossless, so the quality of 100 has no effect.
			out = new FileOutputStream(new File(folder, name + ".png"));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
