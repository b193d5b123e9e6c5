/*
 * Lists the current user's activities in a pull-to-refresh list that loads more one page at a
 * time. getDatas fetches the page held in page for BaseConstant.uid, appends its entries to datas
 * and binds a new adapter over the whole list. onRefresh resets to page 1 and clears datas first;
 * onLoadMore moves on to the next page. Both run after a two-second delay through mHandler and
 * then stop the list's refresh and load-more indicators.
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
import com.zalrevex.street.adapter.CarMyAdapter;
import com.zalrevex.street.base.BaseConstant;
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

public class CarMyFragment extends BaseFragment implements XListView.IXListViewListener {

	View viewRoot;
	/**
	 * Holds the entries of every page loaded so far; only a refresh clears it.
	 */
	List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private Handler mHandler = new Handler();
	private XListView mListView;
	/**
	 * The page to request next, starting at 1.
	 */
	private int page = 1;
	private CarMyAdapter myAdapter;

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_car_my, null, false);
		mListView = (XListView) viewRoot.findViewById(R.id.public_xListView);

		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);

		// 数据
		getDatas();
		// 加载更多
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		return viewRoot;
	}

	private void getDatas() {
		// With no network connection no request is sent and nothing is shown.
		if (NetWorkUtils.isConnected(getActivity())) {
			HttpUtils httpUtils = new HttpUtils();
			String url = "http://www.carshop.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=6&uid=" + BaseConstant.uid + "&page=" + page;
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responses) {
					// A reply arriving after the fragment has left its activity is dropped, since
					// the code below needs the activity.
					if (getActivity() == null) {
						return;
					}
					// Stores the raw reply under "carshowactivity", replacing the one stored by
					// the previous request.
					SPUtils.put(getActivity(), "carshowactivity", responses.result);
					// A reply of "[]" means the page is empty, which ends loading more.
					if (!responses.result.equals("[]")) {
						try {
							JSONArray jsonArray = new JSONArray(responses.result);
							// A missing key throws and stops this page's loop; entries already
							// added stay in datas.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = jsonArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", jobj.getString("name"));
								map.put("image", jobj.getString("image"));
								map.put("browse", jobj.getString("browse"));
								map.put("comment", jobj.getString("comment"));
								map.put("state", jobj.getString("state"));
								// 显示哪个内容
								map.put("type", jobj.getString("type"));
								map.put("state", jobj.getString("state"));
								map.put("address", jobj.getString("address"));
								map.put("money", jobj.getString("money"));
								map.put("people", jobj.getString("people"));
								map.put("join_num", jobj.getString("join_num"));
								map.put("total_num", jobj.getString("total_num"));
								map.put("start_date", jobj.getString("start_date"));
								map.put("reply_end_date", jobj.getString("reply_end_date"));
								map.put("confirm_no", jobj.getString("confirm_no"));
								datas.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A new adapter is bound over all of datas, the earlier pages included.
						myAdapter = new CarMyAdapter(getActivity(), datas);
						myAdapter.notifyDataSetChanged();
						mListView.setAdapter(myAdapter);
					} else {
						mListView.stopLoadMore();
						showShortToast("已经没有加载的内容");
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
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
				// The refresh starts over from the first page with an empty list.
				page = 1;
				datas.clear();
				getDatas();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// E.g. after the first page, page becomes 2.
				page = page + 1;
				getDatas();
				// myAdapter is assigned only after a non-empty page, so it may still be null
				// here.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		// Stops both the refresh and the load-more indicators and sets the refresh time label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
