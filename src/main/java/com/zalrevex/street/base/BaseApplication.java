/*
 * Starts process-wide services in the main process only: the chat SDK, the map SDK, and a
 * GPS-enabled location client in bd09ll coordinates shared through mLocationClient. It then reads
 * the installed versionCode into localVersion and asks the server for its version, which is stored
 * in serverVersion when the reply arrives.
 */
package com.zalrevex.street.base;

import org.json.JSONObject;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import io.rong.imkit.RongIM;

/**
 * 应用入口：百度地图与定位、融云初始化，本地与服务器的版本号
 */
public class BaseApplication extends Application {
	public LocationClient mLocationClient;
	public int serverVersion;
	public int localVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		// Other processes of the app stop here, leaving mLocationClient null and both versions at
		// 0; a null process name also fails this check.
		if (!getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			return;
		}
		RongIM.init(this);
		SDKInitializer.initialize(this);
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			localVersion = 0;
		}
		getServerVersion();
	}

	private void getServerVersion() {
		HttpUtils http = new HttpUtils(BaseConstant.REQUEST_TIMEOUT_TIME);
		// A cache expiry of 0 makes each start fetch a fresh version instead of a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, BaseConstant.APP_VERSION, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Expects a JSON body with an integer version field, and any parse error sets
					// 0. A request failure leaves serverVersion unchanged, which is 0 unless a
					// reply set it earlier.
					serverVersion = new JSONObject(responseInfo.result).getInt("version");
				} catch (Exception e) {
					serverVersion = 0;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 当前进程名（融云只在主进程中连接） */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		// Reached when no running process matches this pid.
		return null;
	}
}
