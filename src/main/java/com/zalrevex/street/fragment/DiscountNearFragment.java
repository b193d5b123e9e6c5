/*
 * Lists discounts near the device, using the location client shared through BaseApplication.
 * initLocation registers a listener that stores longitude and latitude for GPS, network or offline
 * fixes and clears them for any other result. getDatas registers the listener again, builds a
 * coord parameter from the stored position or a fixed fallback, sends a GET request with GBK
 * decoding, parses the reply into a JSONArray and sets a new DisNearLvAdapter, which gets the
 * position only when both values are known. Load-more is disabled; a refresh, also scheduled once
 * from initView, repeats the fetch after 2 seconds.
 */
package com.zalrevex.street.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.DisNearLvAdapter;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscountNearFragment extends BaseFragment implements
		XListView.IXListViewListener{
	private XListView lv_dis_near;
	/**
	 * Keeps the last parsed reply; if parsing fails, the previous array, null on the first reply,
	 * is passed to the adapter.
	 */
	private JSONArray jsonArray;

	protected DisNearLvAdapter nearLvAdapter;

	private Handler mHandler;
	private View viewRoot;  
	private int start = 0;
	/**
	 * Static, so all instances share one count and it outlives any single fragment.
	 */
	private static int refreshCnt = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, where getActivity() is available to reach the application's location
		// client.
		initLocation();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_discount_near, null);
		initViews();
		getDatas();
		// Created before onRefresh below, which posts to it.
		mHandler = new Handler();

		// 设置上拉加载的可用性
		lv_dis_near.setPullLoadEnable(false);
		// Load-more is off, so mainly the refresh gesture reaches this listener.
		lv_dis_near.setXListViewListener(this);
		// Together with getDatas above, opening the fragment sends two requests: one right away
		// and one after 2 seconds.
		onRefresh();
		return viewRoot;
	}

	private void initViews() {
		lv_dis_near = (XListView) viewRoot.findViewById(R.id.lv_dis_near);
	}

	private LocationClient mLocationClient = null;
	/**
	 * Null means no valid fix has been received, or the last result was an error type.
	 */
	private Double strPostionLatitude, strPostionLongitude;
	private BDLocationListener mLocationListener = null;

	// 获取当前位置经纬度
	private void initLocation() {
		// BDLocationListener为结果监听接口，异步获取定位结果
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
		// Removes this fragment's earlier listener before replacing it, so repeated calls leave
		// one listener from this fragment registered.
		if (mLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Only these three location types count as a fix; any other type clears both
				// coordinates so the fallback coordinate is used.
				if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
						|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
						|| bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
					strPostionLongitude = bdLocation.getLongitude();
					strPostionLatitude = bdLocation.getLatitude();
				} else {
					// 当前位置信息错误
					strPostionLongitude = null;
					strPostionLatitude = null;
				}
			}
		};
		mLocationClient.registerLocationListener(mLocationListener);
		// Called on every initLocation; each getDatas call starts the shared client again.
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		// Only the listener is removed; the shared client is not stopped here.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	private void getDatas() {
		// Each call replaces this fragment's listener on the shared client and starts it again.
		initLocation();
		HttpUtils httpUtils = new HttpUtils();
		// The request carries the device position when known, else this fixed coordinate.
		String coord = (strPostionLongitude != null && strPostionLatitude != null)
				? strPostionLongitude + ":" + strPostionLatitude
				: "116.47775:39.93231";
		// The reply text is decoded as GBK before it is parsed.
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://www.app.example/product.php?mod=list&ac=discount&coord=" + coord,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						
						try {
							jsonArray = new JSONArray(arg0.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter gets the position only when both values are non-null;
						// otherwise the two-argument constructor is used.
						if (strPostionLatitude != null
								&& strPostionLongitude != null) {
							nearLvAdapter = new DisNearLvAdapter(mContext,
									jsonArray,strPostionLatitude,strPostionLongitude);
						} else {
							nearLvAdapter = new DisNearLvAdapter(mContext,
									jsonArray);
						}
						lv_dis_near.setAdapter(nearLvAdapter);
						nearLvAdapter.notifyDataSetChanged();

					}
				});
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment makes the first refresh in the process give 1, the next 2, and so
				// on.
				start = ++refreshCnt;
				getDatas();
				// Called right after the request is sent, so the indicators stop before the reply
				// arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only stops the indicators; no further data is loaded.
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv_dis_near.stopRefresh();
		lv_dis_near.stopLoadMore();
		// The refresh-time label is set to a fixed text instead of a computed time.
		lv_dis_near.setRefreshTime("刚刚");
	}


}
