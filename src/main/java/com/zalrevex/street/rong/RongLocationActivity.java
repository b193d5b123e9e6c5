/*
 * Works in two modes, chosen by whether the intent holds a location extra. With one, it only marks
 * that point on the map; without one, it starts the shared location client, marks each fix and
 * adds a send button. Sending snapshots the map into a cache file and hands a location message to
 * the callback held by RyContext, then clears it. If the screen finishes in send mode without
 * sending, onDestroy gives any pending callback a failure.
 */
package com.zalrevex.street.rong;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseApplication;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 聊天位置：没有传入位置时定位当前位置并可发送（结果交给 RyContext 中的回调），
 * 传入 location（LocationMessage）时只在地图上显示该位置
 */
public class RongLocationActivity extends BaseActivity {
	private MapView mapView;
	private TextView tv_location_poi;
	/** 查看模式下传入的位置 */
	private LocationMessage showMessage;
	/** 发送模式下定位到的位置 */
	private LatLng myPoint;
	private String myPoi;
	/**
	 * Set once a send completes, so that onDestroy does not also report a failure.
	 */
	private boolean sent;

	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes can still arrive while the screen is finishing; they are dropped so no views
			// are touched.
			if (isFinishing()) {
				return;
			}
			int type = location.getLocType();
			// Only GPS, network and offline fix types count. Any other type shows a failure and
			// keeps the last good point.
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation) {
				tv_location_poi.setText("定位失败");
				showShortToast("定位失败，请检查定位设置");
				return;
			}
			myPoint = new LatLng(location.getLatitude(), location.getLongitude());
			// Locale.US keeps a dot as the decimal mark; e.g. 31.2304, 121.4737 becomes
			// 我的位置(31.230400,121.473700).
			myPoi = String.format(Locale.US, "我的位置(%.6f,%.6f)", myPoint.latitude, myPoint.longitude);
			// Each new fix adds another marker, and earlier markers stay on the map.
			showPoint(myPoint, myPoi);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rong_activity_location);
		showMessage = getIntent().getParcelableExtra("location");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("位置");
		tv_location_poi = (TextView) findViewById(R.id.tv_location_poi);
		mapView = (MapView) findViewById(R.id.mv_location);
		mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	protected void initEvents() {
		if (showMessage != null) {
			showPoint(new LatLng(showMessage.getLat(), showMessage.getLng()), showMessage.getPoi());
			// View mode returns before the send button and the location listener are set up, so
			// myPoint stays null.
			return;
		}
		setRightGoneVisible("SHOW", "发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
		LocationClient client = ((BaseApplication) getApplication()).mLocationClient;
		// The client is null when the application skipped its setup outside the main process.
		if (client == null) {
			tv_location_poi.setText("定位失败");
			return;
		}
		// The listener is registered here and unregistered in onDestroy; this screen never stops
		// the client itself.
		client.registerLocationListener(locationListener);
		client.start();
	}

	private void showPoint(LatLng point, String poi) {
		tv_location_poi.setText(poi);
		BaiduMap map = mapView.getMap();
		map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_red)));
		// Centres the map on the point at zoom 15.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15f).build()));
	}

	private void sendLocation() {
		// Sending is refused until the first successful fix.
		if (myPoint == null) {
			showShortToast("还没有定位到当前位置");
			return;
		}
		mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				// Runs when the map snapshot is ready; a null bitmap still sends the message, with
				// a null image URI.
				RongIM.LocationProvider.LocationCallback callback = RyContext.getInstance().getLastLocationCallback();
				if (callback != null) {
					callback.onSuccess(LocationMessage.obtain(myPoint.latitude, myPoint.longitude, myPoi, snapshot(bitmap)));
					// Clearing the callback stops a second send or the onDestroy failure path from
					// answering it again.
					RyContext.getInstance().setLastLocationCallback(null);
				}
				// sent is set even when no callback was waiting, so finishing never reports a
				// failure after a send.
				sent = true;
				finish();
			}
		});
	}

	/** 地图截图，作为位置消息的图片 */
	private Uri snapshot(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The timestamp in the file name keeps snapshots from overwriting one another in the cache
		// directory.
		File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return Uri.fromFile(file);
		} catch (IOException e) {
			// A write failure gives a null URI instead of stopping the send.
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		LocationClient client = ((BaseApplication) getApplication()).mLocationClient;
		if (client != null) {
			client.unRegisterLocationListener(locationListener);
		}
		// A failure is reported only when the screen is really finishing rather than being
		// recreated, and only in send mode with nothing sent.
		if (isFinishing() && showMessage == null && !sent) {
			RongIM.LocationProvider.LocationCallback callback = RyContext.getInstance().getLastLocationCallback();
			if (callback != null) {
				// The callback is cleared before it is called, so it is answered at most once.
				RyContext.getInstance().setLastLocationCallback(null);
				callback.onFailure("未发送位置");
			}
		}
		super.onDestroy();
	}
}
