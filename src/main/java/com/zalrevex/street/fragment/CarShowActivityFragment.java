/*
 * Loads a paged list of car activity items over HTTP and shows them in a pull-to-refresh
 * XListView. getDatas sends a GET request with the current page number, stores the raw reply in
 * SPUtils, parses the JSON array into one string map per item and appends the maps to the shared
 * datas list, then sets a new adapter over that list. Pull-to-refresh resets the page to 1 and
 * clears datas; load-more advances the page. Both wait 2 seconds on a Handler before fetching, and
 * then stop the list's indicators.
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
import com.zalrevex.street.adapter.ShowCarActivityAdapter;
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

public class CarShowActivityFragment extends BaseFragment implements
		XListView.IXListViewListener {

	public CarShowActivityFragment() {
	}

	View viewRoot;
	private ShowCarActivityAdapter showCarActivityAdapter;
	private XListView mListView;
	private Handler mHandler = new Handler();
	/**
	 * Sent as the page query parameter; it starts at 1 and only onRefresh sets it back to 1.
	 */
	private int page = 1;

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.carshowactivityfragment, null,
				false);
		mListView = (XListView) viewRoot.findViewById(R.id.public_xListView);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);

		getDatas();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		return viewRoot;
	}


	/**
	 * Accumulates items across pages; only onRefresh clears it, so each load-more reply is
	 * appended after the earlier ones.
	 */
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private void getDatas() {
		// With no connection no request is made and nothing is shown or reported.
		if (NetWorkUtils.isConnected(getActivity())) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					"http://www.app.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=1&page="
							+ page,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The reply can arrive after the fragment has left its activity;
							// returning here avoids using a null context below.
							if (getActivity() == null) {
								return;
							}
							// Each reply overwrites the value stored under the same key, so only
							// the latest page's raw text is kept.
							SPUtils.put(CarShowActivityFragment.this
					        		.getActivity(), "carshowactivity", arg0.result);
							// The server sends the literal text [] for an empty page, which ends
							// paging: load-more is stopped and a notice shown.
							if (!arg0.result.equals("[]")) {
								// 接口中空的数据是[]
								try {
									// Any missing key throws JSONException and ends the loop;
									// items added before it stay in datas and the adapter below is
									// still set.
									JSONArray array = new JSONArray(arg0.result);
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										HashMap<String, String> mHashMap = new HashMap<String, String>();
										mHashMap.put("id", object.getString("id"));
										mHashMap.put("name", object.getString("name"));
										mHashMap.put("image", object.getString("image"));
										mHashMap.put("browse", object.getString("browse"));
										mHashMap.put("comment", object.getString("comment"));
										mHashMap.put("type", object.getString("type"));
										mHashMap.put("address", object.getString("address"));
										mHashMap.put("money", object.getString("money"));
										mHashMap.put("people", object.getString("people"));
										mHashMap.put("join_num", object.getString("join_num"));
										mHashMap.put("total_num", object.getString("total_num"));
										mHashMap.put("start_date", object.getString("start_date"));
										mHashMap.put("reply_end_date", object.getString("reply_end_date"));
										datas.add(mHashMap);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// A new adapter over the whole datas list replaces the previous
								// one on every non-empty reply.
								showCarActivityAdapter = new ShowCarActivityAdapter(
										getActivity(), datas);
								showCarActivityAdapter.notifyDataSetChanged();
								mListView.setAdapter(showCarActivityAdapter);

							} else {
								mListView.stopLoadMore();
								showShortToast("已经没有加载的内容");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed request only shows a toast; datas and page are left as they
							// were.
							showShortToast("数据获取失败");
						}
					});

		}

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page=1;
				// Clearing before the fetch keeps the refreshed page 1 from being appended after
				// the old items.
				datas.clear();
				getDatas();
				// Runs right after the request is sent, so the indicators stop before the reply
				// has arrived.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pre-increment moves the page forward by one, for example from 1 to 2, before the
				// request is built.
				CarShowActivityFragment.this.page=++page;
				getDatas();
				if (showCarActivityAdapter != null) {
					// The request is asynchronous, so this notify sees only the data already
					// present, not the new page.
					showCarActivityAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh-time label to a fixed
	 * text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
