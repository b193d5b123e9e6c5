package com.zalrevex.street.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks photos before upload. */
public class BpUtils {
	private static final int MAX_BYTES = 100 * 1024;

	/** JPEG bytes of the bitmap, lowering the quality until they fit in ~100 KB (or quality 10). */
	private static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/** Loads the image subsampled to about 800x480 and JPEG-compressed under ~100 KB; null if unreadable. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight), shortSide = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longSide / (sample * 2) >= 800 || shortSide / (sample * 2) >= 480) sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) return null;
		byte[] jpeg = compress(bitmap);
		Bitmap small = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		return small == null ? bitmap : small;
	}

	/**
	 * Writes the bitmap as JPEG to a new temporary file named after {@code original} (which is left
	 * untouched) and returns it; returns {@code original} when there is no bitmap or the write fails.
	 */
	public static File Bitmap2file(Bitmap bitmap, File original) {
		if (bitmap == null) return original;
		String name = original.getName();
		int dot = name.lastIndexOf('.');
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("up_" + (dot > 0 ? name.substring(0, dot) : name) + "_", ".jpg");
			out = new FileOutputStream(file);
			out.write(compress(bitmap));
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return original;
		} finally {
			if (out != null) try { out.close(); } catch (IOException ignored) { }
		}
	}
}
