/* Stand-in for the xUtils 2 BitmapUtils (not served by any registry): display() loads an image from an http(s) URL
   (HttpURLConnection) or a local file path on a background thread, decodes it with BitmapFactory, keeps it in an
   in-memory cache shared by all instances and shows it on the main thread (ImageView image or View background). */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The last uri asked for each view (main thread only), so a recycled view shows its latest image only. */
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
    }

    public void display(final View view, final String uri) {
        if (view == null) return;
        PENDING.remove(view);
        if (uri == null || uri.length() == 0) return;
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            show(view, cached);
            return;
        }
        PENDING.put(view, uri);
        HttpUtils.POOL.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                HttpUtils.post(new Runnable() {
                    public void run() {
                        if (bitmap != null) CACHE.put(uri, bitmap);
                        if (!uri.equals(PENDING.get(view))) return;
                        PENDING.remove(view);
                        if (bitmap != null) show(view, bitmap);
                    }
                });
            }
        });
    }

    public void clearCache(String uri) {
        if (uri != null) CACHE.remove(uri);
    }

    private static Bitmap load(String uri) {
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) return BitmapFactory.decodeFile(uri);
            HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.escape(uri)).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            byte[] data = HttpUtils.readAll(c.getInputStream());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
