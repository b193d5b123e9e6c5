/*
 * Builds a job-category screen that fetches two category lists over HTTP when its view is
 * inflated: one is shown as a three-column grid of hot positions, the other is split into three
 * titled lists. Both requests share one HttpUtils instance, decode the response as GBK text and
 * parse it as a JSON array. The success callbacks fill adapters and then resize the grid and lists
 * so that every item shows at full height, without scrolling inside them. Tapping a grid item
 * opens a detail screen with that entry's category fields, and the search label opens the search
 * screen.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.LaborFindActivity;
import com.zalrevex.street.activity.LaborFullJobDetailActivity;
import com.zalrevex.street.adapter.LaborFulljobGvAdapter;
import com.zalrevex.street.adapter.LaborFulljobLvAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class LabPartPosiFragment extends BaseFragment implements View.OnClickListener {

	private View viewRoot;
	private TextView tv_search;
	private TextView tv_hot_posi;
	private TextView tv_busi_serv;
	private ListView lv_all_buss_server;
	private TextView tv_live_servi;
	private ListView lv_all_live_server;
	private TextView tv_skill_posi;
	private ListView lv_all_skill;
	private GridView gvHotPosition;
	private ProgressBar progress;
	// 跳转页面
	private Intent intent;

	private int[] hotPositionStr = { R.string.labor_sell, R.string.labor_guide_buy, R.string.labor_sell, R.string.labor_catering,
			R.string.labor_security, R.string.labor_waiter, R.string.labor_driver, R.string.labor_skiller, R.string.labor_fastposter,
			R.string.labor_personnal, R.string.labor_officer, R.string.labor_cashier };

	private LaborFulljobLvAdapter fulljobAdapter;

	private String url;

	/**
	 * Shared by both requests; each fetch method sets the GBK response charset on it just before
	 * sending.
	 */
	HttpUtils httpUtils = new HttpUtils();

	private JSONArray jsonArray;

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_lab_allposi, null);
		// Must run before the fetches, because they use the progress bar straight away and their
		// callbacks write into the grid, lists and labels found here.
		initViews();
		getHotPosDatas();
		getDatas();
		return viewRoot;
	}

	/**
	 * 获取热门职位数据
	 */
	private void getHotPosDatas() {
		httpUtils.configResponseTextCharset("GBK");
		url = "http://www.street.example/recruit.php?mod=category&ac=shownav";
		// Both fetches start together, so the second one finds the bar already visible; each
		// request's success or failure callback hides it again.
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The response can arrive after the fragment has left its activity, and returning
				// here keeps the resize and listener code, which call getActivity, from running
				// without one.
				if (getActivity() == null) {
					return;
				}
				// Final so the click listener below reads the same parsed array the grid adapter
				// was built from.
				final JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(arg0.result);
					LaborFulljobGvAdapter gvAdapter = new LaborFulljobGvAdapter(mContext, jsonArray, -1);
					gvHotPosition.setAdapter(gvAdapter);
					gvAdapter.notifyDataSetInvalidated();
					progress.setVisibility(View.GONE);
					// Runs after setAdapter because the height is computed by measuring the
					// adapter's item views.
					setGvParams(gvHotPosition);
					gvHotPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								Intent intent = new Intent();
								// The clicked position is used as the index into the array, so
								// grid item n maps to element n; a missing key throws
								// JSONException, and the tap then only prints the stack trace.
								String titles = jsonArray.getJSONObject(position).getString("catname");
								intent.putExtra("type", 1);
								intent.putExtra("titles", titles);
								intent.putExtra("catname", titles);
								intent.putExtra("catid", jsonArray.getJSONObject(position).getString("catid"));
								intent.putExtra("upid", jsonArray.getJSONObject(position).getString("upid"));
								intent.setClass(getActivity(), LaborFullJobDetailActivity.class);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取各路职位数据
	 */
	private void getDatas() {
		httpUtils.configResponseTextCharset("GBK");
		url = "http://www.street.example/recruit.php?mod=category";
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
		// Key read from each top-level entry to title its section.
		final String str = "catname";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (getActivity() == null) {
					return;
				}
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(arg0.result);

					LabPartPosiFragment.this.jsonArray = jsonArray;

					// The response must hold at least three entries: elements 0, 1 and 2 title the
					// three sections, and each section's adapter gets that same index. With fewer
					// entries the JSONException is caught below, after the earlier sections have
					// been filled.
					tv_busi_serv.setText(jsonArray.getJSONObject(0).getString(str).toString());
					LaborFulljobLvAdapter fulljobAdapter = new LaborFulljobLvAdapter(mContext, jsonArray, 0,1);
					lv_all_buss_server.setAdapter(fulljobAdapter);
					fulljobAdapter.notifyDataSetInvalidated();
					setLvParams(lv_all_buss_server);

					tv_live_servi.setText(jsonArray.getJSONObject(1).getString(str).toString());
					fulljobAdapter = new LaborFulljobLvAdapter(mContext, jsonArray, 1,1);
					lv_all_live_server.setAdapter(fulljobAdapter);
					fulljobAdapter.notifyDataSetInvalidated();
					setLvParams(lv_all_live_server);

					tv_skill_posi.setText(jsonArray.getJSONObject(2).getString(str).toString());
					fulljobAdapter = new LaborFulljobLvAdapter(mContext, jsonArray, 2,1);
					lv_all_skill.setAdapter(fulljobAdapter);
					fulljobAdapter.notifyDataSetInvalidated();
					setLvParams(lv_all_skill);

					progress.setVisibility(View.GONE);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	private void initViews() {
		LinearLayout ll_all_labor_posi = (LinearLayout) viewRoot.findViewById(R.id.ll_all_posi);
		tv_search = (TextView) viewRoot.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		tv_hot_posi = (TextView) viewRoot.findViewById(R.id.tv_hot_posi);
		tv_hot_posi.setText("热门职位");
		gvHotPosition = (GridView) viewRoot.findViewById(R.id.gv_hot_position);

		tv_busi_serv = (TextView) viewRoot.findViewById(R.id.tv_busi_serv);
		lv_all_buss_server = (ListView) viewRoot.findViewById(R.id.lv_all_buss_server);
		tv_live_servi = (TextView) viewRoot.findViewById(R.id.tv_live_servi);
		lv_all_live_server = (ListView) viewRoot.findViewById(R.id.lv_all_live_server);
		tv_skill_posi = (TextView) viewRoot.findViewById(R.id.tv_skill_posi);
		lv_all_skill = (ListView) viewRoot.findViewById(R.id.lv_all_skill);
		progress = (ProgressBar) viewRoot.findViewById(R.id.progress);
	}

	/**
	 * 按所有条目的高度设置ListView的高度
	 * 
	 * @param lv
	 */
	private void setLvParams(ListView lv) {
		LaborFulljobLvAdapter lvAdapter = (LaborFulljobLvAdapter) lv.getAdapter();
		if (lvAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < lvAdapter.getCount(); i++) {
			// Each row is inflated through the adapter and measured with measure(0, 0), an
			// unspecified spec, so the sum is the rows' natural heights; the list then gets that
			// sum plus an extra amount from a dimension resource.
			View listItem = lvAdapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = (int) (totalHeight + DensityUtils.px2dp(getActivity(), getResources().getDimension(R.dimen.width_150_320)));
		lv.setLayoutParams(params);
	}

	private void setGvParams(GridView gv) {
		LaborFulljobGvAdapter gvAdapter = (LaborFulljobGvAdapter) gv.getAdapter();
		if (gvAdapter == null)
			return;
		int totalHeight = 0;
		// Steps by three and measures only the first item of each row, which takes the grid to
		// have three columns of equal height within a row.
		for (int i = 0; i < gvAdapter.getCount(); i = i + 3) {
			View listItem = gvAdapter.getView(i, null, gv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		// Vertical gap counted once per row: the grid's top and bottom padding plus a dimension
		// value passed through px2dp.
		float rowHeight = (float) gv.getPaddingBottom() + gv.getPaddingTop() + DensityUtils.px2dp(getActivity(), getResources().getDimension(R.dimen.width_10_320));
		// The row count is the item count divided by three, rounded up: 12 items give 4 rows, and
		// 7 give 2 + 1 = 3. The height is the measured rows plus that many gaps.
		params.height = (int) (totalHeight + (gvAdapter.getCount() / 3 + (gvAdapter.getCount() % 3 > 0 ? 1 : 0)) * rowHeight);
		((ViewGroup.MarginLayoutParams) params).setMargins(8, 8, 8, 8);
		gv.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the search label registers this listener, so every other id falls through to
		// default.
		case R.id.tv_search:
			// 跳转到搜索界面
			intent = new Intent();
			intent.setClass(getActivity(), LaborFindActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
