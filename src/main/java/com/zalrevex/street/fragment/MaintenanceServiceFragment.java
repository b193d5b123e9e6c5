/*
 * Shows a pull-to-refresh, pageable list of entries fetched by page number. getDatas requests the
 * current page and parses each array element into a HashMap of eight string fields, appended to
 * the shared datas list. It then creates the adapter on the first batch or notifies it on later
 * ones. onRefresh and onLoadMore each wait 2 seconds on the Handler, then reset or advance page
 * and call getDatas. An exact "[]" reply stops loading and shows a toast.
 */
package com.zalrevex.street.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.MaintenanceserviceAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.util.SPUtils;
import com.zalrevex.street.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceServiceFragment extends BaseFragment implements
		XListView.IXListViewListener {
	View viewRoot;
	private XListView mListView;
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private MaintenanceserviceAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * 1-based page number sent as the page query parameter; page 3 ends the URL with page=3.
	 */
	private int page = 1;

	@Override
	public View initView(LayoutInflater inflater) {
		// getDatas is started here before the pull listener is attached; the list itself is filled
		// later by the asynchronous callback.
		viewRoot = inflater.inflate(R.layout.maintenanceservice, null, false);
		mListView = (XListView) viewRoot.findViewById(R.id.public_xListView);
		mAdapter = null;
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		// 获取数据
		getDatas();

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		return viewRoot;
	}

	private void getDatas() {
		// Offline, nothing is sent and no toast is shown, so the list and page stay as they were.
		if (NetWorkUtils.isConnected(getActivity())) {
			HttpUtils hu = new HttpUtils();
			hu.send(
					HttpRequest.HttpMethod.GET,
					"http://www.app-host.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=2&page="
							+ page, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (getActivity() == null) {
								return;
							}
							// The raw body of each successful page is stored under
							// "carshowactivity", so each response replaces the previous one.
							SPUtils.put(getActivity(), "carshowactivity",
									responseInfo.result);
							// Only an exact "[]" body counts as end of data; anything else is
							// parsed as an array of items.
							if (!responseInfo.result.equals("[]")) {
								// getString throws if any element lacks one of the eight keys.
								// Rows added before the failing element stay in datas, and the
								// adapter step below still runs.
								try {
									JSONArray ja = new JSONArray(
											responseInfo.result);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("id", jo.getString("id"));
										map.put("name", jo.getString("name"));
										map.put("main_image",
												jo.getString("main_image"));
										map.put("score", jo.getString("score"));
										map.put("position",
												jo.getString("position"));
										map.put("distance",
												jo.getString("distance"));
										map.put("description",
												jo.getString("description"));
										map.put("people",
												jo.getString("people"));
										datas.add(map);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The adapter wraps the datas list itself, so later pages appended
								// to that list only need a notify.
								if (mAdapter == null) {
									mAdapter = new MaintenanceserviceAdapter(
											getActivity(), datas);
									mListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							} else {
								mListView.stopLoadMore();
								showShortToast("已经没有加载的内容");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showShortToast("数据获取失败");
						}
					});

		}
	}

	@Override
	public void onRefresh() {
		// After 2 seconds, resets to page 1 and empties datas before refetching, so the next batch
		// replaces the old rows instead of being appended.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page = 1;
				datas.clear();
				getDatas();
				onLoad();
			}

		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// page advances even when the next reply turns out to be "[]", so each further pull asks
		// for a page one higher.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page = page + 1;
				getDatas();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}

		}, 2000);

	}

	/**
	 * Called right after getDatas sends its asynchronous request, so the header and footer stop
	 * before the new rows arrive.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");

	}
}
