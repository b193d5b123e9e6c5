/*
 * Builds a job-category screen from two GET requests that run once the layout is inflated and its
 * views are looked up. Both requests go through one shared HttpUtils that decodes text as GBK. The
 * first response is a JSON array of hot categories. It fills a three-column grid, and tapping a
 * cell opens LaborFullJobDetailActivity with that item's catname, upid and catid. The first three
 * objects of the second response give the titles and rows of three lists. Each grid or list is
 * then set to a fixed height found by measuring its item views. One progress bar is shown before
 * each request and hidden by its callbacks.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalrevex.street.view.ScrollListView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述: 劳务社区 --- 全站职位模块
 */
public class LabAllPosiFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 布局根视图
	 */
	private View			viewRoot;

	/**
	 * 搜索框
	 */
	private TextView		tv_search;

	/**
	 * "热门职位" 标识
	 */
	private TextView		tv_hot_posi;

	/**
	 * GridView --- 热门职位
	 */
	private GridView		gvHotPosition;

	/**
	 * 热门职位名称资源
	 */
	private int[]			hotPositionStr	= {
			R.string.labor_sell,
			R.string.labor_guide_buy,
			R.string.labor_sell,
			R.string.labor_catering,
			R.string.labor_security,
			R.string.labor_waiter,
			R.string.labor_driver,
			R.string.labor_skiller,
			R.string.labor_fastposter,
			R.string.labor_personnal,
			R.string.labor_officer,
			R.string.labor_cashier };

	/**
	 * 业务客服
	 */
	private TextView		tv_busi_serv;

	/**
	 * ListView --- 业务客服
	 */
	public ScrollListView	lv_all_buss_server;

	/**
	 * 生活客服
	 */
	private TextView		tv_live_servi;

	/**
	 * ListView --- 生活客服
	 */
	private ListView		lv_all_live_server;

	/**
	 * 所有技能
	 */
	private TextView		tv_skill_posi;

	/**
	 * ListView --- 所有技能
	 */
	private ListView		lv_all_skill;

	/**
	 * 页面跳转
	 */
	private Intent			intent;

	/**
	 * 加载进度条
	 */
	private ProgressBar		progress;

	/**
	 * 劳务社区 - 全职页面 --- 所有职位 -- 数据适配器
	 */
	private LaborFulljobLvAdapter			fulljobAdapter;

	/**
	 * 网络请求的链接
	 */
	private String			url;

	/**
	 * Both requests use this instance, so the GBK charset set on it applies to every send made
	 * after the call.
	 */
	HttpUtils			httpUtils				= new HttpUtils();

	private JSONArray	jsonArray;

	private final String  TAG = LabAllPosiFragment.class.getSimpleName();

	/**
	 * 获取到Fragment的TAG
	 */
	public String getFragmentTag() {
		// Always the simple class name, "LabAllPosiFragment".
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// initViews must run before the two fetches, because both read the progress field. The
		// view is returned at once, and the callbacks fill it in later.
		viewRoot = inflater.inflate(R.layout.fragment_lab_allposi, null);
		initViews();
		getHotPosDatas();
		getDatas();
		return viewRoot;
	}

	/**
	 * 网络加载数据 --- 热门职位
	 */
	private void getHotPosDatas() {
		// The response text is decoded as GBK before it is parsed as JSON.
		httpUtils.configResponseTextCharset("GBK");
		/** 获取数据的链接 */
		url = "http://www.jobboard.example/recruit.php?mod=category&ac=shownav";
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response can arrive after the fragment is detached. getActivity() is then
				// null, so the method returns before it touches views or mContext.
				if (getActivity() == null) {
					return;
				}
				try {
					// This local final array hides the jsonArray field. The click listener below
					// therefore reads this response, not the array that getDatas stores.
					final JSONArray jsonArray = new JSONArray(responseInfo.result);
					LaborFulljobGvAdapter gvAdapter = new LaborFulljobGvAdapter(mContext,jsonArray,-1);
					gvHotPosition.setAdapter(gvAdapter);
					gvAdapter.notifyDataSetInvalidated();
					// Called after setAdapter, because setGvParams measures through
					// gv.getAdapter() and returns early if it is null.
					setGvParams(gvHotPosition);
					progress.setVisibility(View.GONE);
					gvHotPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								Intent intent = new Intent();
								// The click position indexes the same array the grid adapter was
								// built from. catname is sent under both the "catname" and
								// "titles" keys, and type is fixed at 0.
								String titles = jsonArray.getJSONObject(position).getString("catname");
								intent.putExtra("catname", titles);
								intent.putExtra("titles", titles);
								intent.putExtra("type", 0);
								intent.putExtra("upid", jsonArray.getJSONObject(position).getString("upid"));
								intent.putExtra("catid", jsonArray.getJSONObject(position).getString("catid"));
								intent.setClass(getActivity(), LaborFullJobDetailActivity.class);
								startActivity(intent);
							} catch (JSONException e) {
								// If a tapped item lacks one of these keys, the tap starts no
								// activity.
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 网络加载数据 --- 业务客服，生活客服，所有技能
	 */
	private void getDatas() {
		
		httpUtils.configResponseTextCharset("GBK");
		/** 获取数据的链接 */
		url = "http://www.jobboard.example/recruit.php?mod=category";
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				try {
					// Kept in the field. Objects 0, 1 and 2 feed the business, life and skill
					// sections in that order. If the array has fewer than three objects,
					// getJSONObject throws, and the sections from that index on stay empty.
					jsonArray = new JSONArray(responseInfo.result);
					
					/** 标题 */
					tv_busi_serv.setText(jsonArray.getJSONObject(0).getString("catname").toString());
					/** item */
					LaborFulljobLvAdapter fulljobLvAdapter = new LaborFulljobLvAdapter(mContext,
							jsonArray, 0, 0);
					// Each adapter gets the whole array plus the index of its section.
					lv_all_buss_server.setAdapter(fulljobLvAdapter);
					fulljobLvAdapter.notifyDataSetInvalidated();
					// With lr = 1 the height gets the extra width_150_320 dimension.
					setLvParams(lv_all_buss_server, 1);
					
					/** 标题 */
					tv_live_servi.setText(jsonArray.getJSONObject(1).getString("catname").toString());
					/** item */
					LaborFulljobLvAdapter fulljobAdapter1 = new LaborFulljobLvAdapter(mContext,
							jsonArray, 1, 0);
					lv_all_live_server.setAdapter(fulljobAdapter1);
					fulljobAdapter1.notifyDataSetInvalidated();
					setLvParams(lv_all_live_server, 1);
					
					/** 标题 */
					tv_skill_posi.setText(jsonArray.getJSONObject(2).getString("catname").toString());
					/** item */
					LaborFulljobLvAdapter fulljobAdapter2 = new LaborFulljobLvAdapter(mContext,
							jsonArray, 2, 0);
					lv_all_skill.setAdapter(fulljobAdapter2);
					fulljobAdapter2.notifyDataSetInvalidated();
					setLvParams(lv_all_skill, 1);
					
					progress.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		LinearLayout layout = (LinearLayout) viewRoot
				.findViewById(R.id.ll_all_posi);
		tv_search = (TextView) viewRoot.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		tv_hot_posi = (TextView) viewRoot.findViewById(R.id.tv_hot_posi);
		tv_hot_posi.setText("热门职位");
		gvHotPosition = (GridView) viewRoot.findViewById(R.id.gv_hot_position);
		tv_busi_serv = (TextView) viewRoot.findViewById(R.id.tv_busi_serv);
		lv_all_buss_server = (ScrollListView) viewRoot
				.findViewById(R.id.lv_all_buss_server);
		tv_live_servi = (TextView) viewRoot.findViewById(R.id.tv_live_servi);
		lv_all_live_server = (ListView) viewRoot
				.findViewById(R.id.lv_all_live_server);
		tv_skill_posi = (TextView) viewRoot.findViewById(R.id.tv_skill_posi);
		lv_all_skill = (ListView) viewRoot.findViewById(R.id.lv_all_skill);
		progress = (ProgressBar) viewRoot.findViewById(R.id.progress);
	}

	/**
	 * 动态设置ListView的高度
	 * @param listView
	 * @param lr  额外高度类型 (0 或 1)
	 */
	public void setLvParams(ListView listView, int lr) {
		// The cast means only lists backed by LaborFulljobLvAdapter can be passed; any other
		// adapter throws ClassCastException.
		final LaborFulljobLvAdapter listAdapter = (LaborFulljobLvAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built fresh (convertView null) and measured with 0,0, which is
			// MeasureSpec.UNSPECIFIED, so it reports its natural height. For example, three rows
			// of 40px give a totalHeight of 120.
			final View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Any lr other than 0 or 1 leaves params.height unchanged, but the params are still
		// reapplied below.
		if (lr == 0) {
			params.height = (int) (totalHeight + DensityUtils.px2dp(getActivity(),
					this.getResources().getDimension(R.dimen.width_5_320)));
		} else if (lr == 1) {
			params.height = (int) (totalHeight + DensityUtils.px2dp(getActivity(),
					this.getResources().getDimension(R.dimen.width_150_320)));
		}
		listView.setLayoutParams(params);
	}

	private void setGvParams(GridView gv){
		final LaborFulljobGvAdapter gvAdapter = (LaborFulljobGvAdapter) gv.getAdapter();
		if (gvAdapter == null) {
			return;
		}
		int collumns = 3;//列数
		int totalHeight = 0;
		// Steps by the column count, so only the first cell of each row is measured and stands for
		// that row's height. For example, 7 items measure indexes 0, 3 and 6, which is three rows.
		for (int i = 0; i < gvAdapter.getCount(); i+=collumns) {
			final View gvItem = gvAdapter.getView(i, null, gv);
			gvItem.measure(0, 0);
			totalHeight += gvItem.getMeasuredHeight();
		}
		final ViewGroup.LayoutParams params = gv.getLayoutParams();
		// Extra height for each grid line: top and bottom padding plus the width_10_320 dimension
		// passed through DensityUtils.px2dp.
		float childHeight = gv.getPaddingBottom()+gv.getPaddingTop()+DensityUtils.px2dp(getActivity(),
				this.getResources().getDimension(R.dimen.width_10_320));
		int count = gvAdapter.getCount();
		// Ceiling division by 3. For 7 items, 7/3 = 2 plus 1 for the remainder gives 3 lines. An
		// empty adapter gives 0 lines and a height of 0.
		int lines = count/3 + (count%3 > 0 ? 1 :0);
		// The final height is lines times the extra height per line plus the measured row heights.
		// For example, 3 × 20 + 150 = 210.
		params.height = (int) (lines*childHeight+totalHeight);
		((ViewGroup.MarginLayoutParams) params).setMargins(8, 8, 8, 8);
		gv.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		// Only the search box is handled here; any other view id falls through to default and does
		// nothing.
		switch (v.getId()) {
		// 搜索
		case R.id.tv_search:
			// Kept in the intent field; it opens the search screen LaborFindActivity.
			intent = new Intent();
			intent.setClass(getActivity(), LaborFindActivity.class);
			
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
}
