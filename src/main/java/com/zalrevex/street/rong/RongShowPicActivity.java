/*
 * Shows a chat image from the thumbnail and photo URI extras. A thumbnail that differs from the
 * photo is shown first as a preview, and the photo then replaces it. Web URIs load through the
 * image loader; local ones are sized and decoded here. A toast appears when the photo is missing
 * or a local photo cannot be decoded.
 */
package com.zalrevex.street.rong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 查看聊天图片：先显示缩略图 thumbnail（如有），再显示原图 photo（网络地址或本地文件）
 */
public class RongShowPicActivity extends BaseActivity {
	/**
	 * Upper bound in pixels for the longer side of a decoded local image.
	 */
	private static final int MAX_SIZE = 2048;
	private ImageView iv_show_pic;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rong_activity_showpic);
		bitmapUtils = new BitmapUtils(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("查看图片");
		iv_show_pic = (ImageView) findViewById(R.id.iv_show_pic);
	}

	@Override
	protected void initEvents() {
		Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
		Uri photo = getIntent().getParcelableExtra("photo");
		// Skipping a thumbnail equal to the photo avoids loading the same image twice.
		if (thumbnail != null && !thumbnail.equals(photo)) {
			show(thumbnail);
		}
		if (photo == null || !show(photo)) {
			showShortToast("图片加载失败");
		}
	}

	/** 网络图片异步加载，本地图片直接解码；本地图片无法解码时返回 false */
	private boolean show(Uri uri) {
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			bitmapUtils.display(iv_show_pic, uri.toString());
			// Reports success at once, so a network load that fails later shows no toast.
			return true;
		}
		Bitmap bitmap = decode(uri);
		if (bitmap == null) {
			return false;
		}
		iv_show_pic.setImageBitmap(bitmap);
		return true;
	}

	/** 先读尺寸，按 MAX_SIZE 缩小后再解码 */
	private Bitmap decode(Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		read(uri, options);
		// The first pass only reads the bounds; a size that is not positive means the stream could
		// not be read or is not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits; e.g. 5000 px needs 4, since 5000/2 =
		// 2500 is still above 2048 and 5000/4 = 1250 is not.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return read(uri, options);
	}

	private Bitmap read(Uri uri, BitmapFactory.Options options) {
		try {
			// A null or file scheme opens the path directly; other schemes, such as content, go
			// through the content resolver.
			InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
					? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any error while opening or decoding yields null, which decode and show turn into a
			// failure.
			return null;
		}
	}
}
