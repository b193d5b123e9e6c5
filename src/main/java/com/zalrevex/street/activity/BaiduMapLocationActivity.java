/*
 * Shows one marker at a coordinate passed in the launching intent as "longitude,latitude" text, on
 * a normal map centered on it at zoom 15. A missing, malformed or unparseable value shows a toast
 * and finishes the activity before any map setup. The lifecycle overrides forward to the MapView
 * only when the field was set, because the error paths never call initViews.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

public class BaiduMapLocationActivity extends BaseActivity {

	/** 地图坐标-经度、纬度 **/
	protected double dLongitude = 0.0;
	protected double dLatitude = 0.0;

	/** 地图控件 **/
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化百度地图
		SDKInitializer.initialize(getApplicationContext());

		// The SDK is initialized just above, before the layout holding the MapView is inflated.
		setContentView(R.layout.activity_baidumap_location);

		// 接受传过来的地图坐标经度、纬度值
		String strLocation = getIntent().getStringExtra("location");
		if (strLocation == null || "".equals(strLocation)) {
			Toast.makeText(this, "错误坐标", Toast.LENGTH_SHORT).show();
			finish();
		} else {

			// Exactly two comma-separated parts are required, longitude first; for example,
			// "121.47,31.23" gives longitude 121.47 and latitude 31.23.
			String[] locationArray = strLocation.split(",");
			if (locationArray.length != 2) {
				Toast.makeText(this, "错误坐标", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 地图坐标-经度、纬度-保存
				try {
					dLongitude = Double.parseDouble(locationArray[0]);
					dLatitude = Double.parseDouble(locationArray[1]);
				} catch (Exception e) {
					Toast.makeText(this, "错误坐标", Toast.LENGTH_SHORT).show();
					finish();
					// Returning here skips initViews, so mapView stays null for the lifecycle
					// methods.
					return;
				}

				// 初始化数据
				initViews();
			}
		}
	}

	@Override
	protected void initViews() {
		// 地图-初始化
		mapView = (MapView) findViewById(R.id.bmapView);

		// 地图类型-设置
		BaiduMap baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// LatLng takes latitude first, the reverse of the order in the intent text.
		LatLng point = new LatLng(dLatitude, dLongitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_red);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		baiduMap.addOverlay(option);

		// 地图信息-设置
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// Moves the camera to the marker's point at zoom level 15.
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The MapView is paused before super.onPause and destroyed before super.onDestroy, the
		// reverse of onResume, which resumes it after super.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initEvents() {

	}
}
