/*
 * A started service that runs one download on a background thread. It fetches JSON from
 * BaseConstant.APP_VERSION, takes its url field, streams that file into app storage and reports
 * progress under one notification id. onDestroy sets stopped, which ends the read loop and makes
 * download delete the partial file and skip the final notice. The finished flag tells onDestroy
 * the work is over, so the result notice stays. download always ends with stopSelf.
 */
package com.zalrevex.street.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：从服务器取得新版本的下载地址（getversion 的 url），下载新版本文件，
 * 在通知栏显示下载进度，下载结束后停止自己。
 */
public class AppUpdateService extends Service {
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL_ID = "app_update";
	private NotificationManager manager;
	private Thread worker;
	private volatile boolean stopped, finished;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start launches a worker; later starts while the service lives do nothing
		// more.
		if (worker == null) {
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
						NotificationManager.IMPORTANCE_LOW));
			}
			showNotification("正在下载新版本", 0, true);
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			});
			worker.start();
		}
		return START_NOT_STICKY;
	}

	private void download() {
		String text;
		try {
			String info = new String(read(open(BaseConstant.APP_VERSION), null), "UTF-8");
			String url = new JSONObject(info).getString("url");
			HttpURLConnection conn = open(url);
			File dir = getExternalFilesDir(null);
			// The name is the url's last path segment, so a url ending in /street.apk gives
			// street.apk. Internal storage is used when external app storage is unavailable.
			File file = new File(dir != null ? dir : getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
			OutputStream out = new FileOutputStream(file);
			try {
				read(conn, out);
			} finally {
				out.close();
			}
			// read returns early once stopped is set, so the file may be partial here.
			if (stopped) {
				file.delete();
			}
			text = "下载完成：" + file.getPath();
		} catch (Exception e) {
			text = "下载失败";
		}
		// Set before stopSelf so that the later onDestroy keeps the result notice instead of
		// cancelling it.
		finished = true;
		if (!stopped) {
			showNotification(text, 100, false);
		}
		stopSelf();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(BaseConstant.REQUEST_TIMEOUT_TIME);
		conn.setReadTimeout(BaseConstant.REQUEST_TIMEOUT_TIME);
		// getResponseCode sends the request; any status outside 200–299 becomes an IOException.
		if (conn.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn;
	}

	/** 读完响应：写入 out 并在通知栏显示进度；out 为 null 时返回读到的内容 */
	private byte[] read(HttpURLConnection conn, OutputStream out) throws IOException {
		// The length is -1 when unknown, and the percent then stays 0.
		int total = conn.getContentLength();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = 0;
			// stopped is checked before each read, so a stop takes effect after at most one more
			// buffer.
			for (int n; !stopped && (n = in.read(buffer)) != -1;) {
				(out != null ? out : bytes).write(buffer, 0, n);
				done += n;
				// For example, 4000000 of 8000000 bytes gives 50. done is a long, so done*100 does
				// not overflow.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notice is updated only when the whole percent changes, and only for the file
				// download, not the JSON fetch.
				if (out != null && percent != shown) {
					shown = percent;
					showNotification("正在下载新版本 " + percent + "%", percent, true);
				}
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String text, int percent, boolean downloading) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
				.setContentText(text).setOngoing(downloading).setAutoCancel(!downloading);
		if (downloading) {
			builder.setProgress(100, percent, false);
		}
		manager.notify(NOTIFY_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		// 被停止（如离开设置界面）时中断下载并去掉进度通知
		if (!finished && manager != null) {
			// The thread is not interrupted; it sees stopped at its next loop check.
			stopped = true;
			manager.cancel(NOTIFY_ID);
		}
		super.onDestroy();
	}
}
