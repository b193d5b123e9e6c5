/*
 * Decodes image files from local paths at a reduced size on a two-thread background pool, keeps
 * the results in one shared memory cache keyed by path, and delivers them on the main thread. A
 * cached bitmap comes back at once; otherwise loadNativeImage returns null and the callback later
 * gets the bitmap, or null when decoding failed. Each file is read twice, first for its bounds and
 * then at the chosen sample size.
 */
package com.zalrevex.street.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures scaled down to a requested size on a background thread, keeps them in a
 * memory cache, and hands them back on the main thread.
 */
public class NativeImageLoader {
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader INSTANCE = new NativeImageLoader();
	/**
	 * The budget is an eighth of the heap, counted in bytes through sizeOf, so large bitmaps push
	 * out more entries.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "NativeImageLoader");
		// Daemon threads keep the pool from holding the process open.
		t.setDaemon(true);
		return t;
	});

	public static NativeImageLoader getInstance() {
		return INSTANCE;
	}

	/** Returns the cached picture, or null after starting to load it (then cb gets it on the main thread). */
	public Bitmap loadNativeImage(final String path, Point size, final NativeImageCallBack cb) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		// A missing size, or a side of zero or less, falls back to 200 pixels.
		final int w = size == null || size.x <= 0 ? 200 : size.x, h = size == null || size.y <= 0 ? 200 : size.y;
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(path, w, h);
				if (bitmap != null) {
					cache.put(path, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						cb.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		int sample = 1;
		// Doubles the sample while one more halving still covers the target: a 1600x1200 file for
		// 200x200 reaches 2 (800x600) and then 4 (400x300), but stops there because 1200/8 = 150
		// is below 200.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decode(path, opts);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException | RuntimeException e) {
			// Unreadable files and decode errors give null, which the caller passes on to the
			// callback without caching it.
			return null;
		}
	}
}
