/*
 * Shows a list of hospitals loaded from a web service, under three filter headers that each open a
 * drop-down list. initView inflates the layout, then initViews binds the widgets, initDatas builds
 * the filter option lists and starts the request, and initEvents wires the clicks. A successful
 * response is parsed into datas, which backs the adapter and is read on row clicks to start
 * HospitalActivity with that row's id and name. The field k records which header opened the
 * current popup, so a picked index is written to the matching label.
 */
package com.zalrevex.street.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.HospitalActivity;
import com.zalrevex.street.adapter.AbstractSpinerAdapter;
import com.zalrevex.street.adapter.ServiceCommentAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.ScrollListView;
import com.zalrevex.street.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院
 *
 */
public class ServiceHosipitaltFragment extends BaseFragment implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener  {
	
	private View viewRoot;
	
	private ScrollListView listView;
	
	/**
	 * One map per parsed row, with keys id, name, main_image, position, distance and description;
	 * it is handed to the adapter and read by position on row clicks.
	 */
	private ArrayList<HashMap<String, String>> datas;
	
	// 筛选版块
	private View view_line;
	private RelativeLayout rl_scale, rl_nature, rl_medicare;
	private LinearLayout ll_scale;
	private TextView tv_scale, tv_nature, tv_medicare;
	
	// 弹出选择
	private SpinerPopWindow mSpinerPopWindow; // 点击rl后弹出窗口
	private ArrayList<String> scale_list; // 等级的数据集
	private ArrayList<String> nature_list; // 性质的数据集
	private ArrayList<String> medicare_list; // 医保的数据集
	 
	// 当前弹出窗口对应的筛选项：1等级，2性质，3医保
	private int k = 0;
	

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.service_onlinemedical_nearby_comment, null);
		// initViews must run first, because initEvents and the response callback both use
		// listView.
		initViews(viewRoot);
		initDatas();
		initEvents();
		return viewRoot;
	}
	
	private void initDatas() {
		
		// 初始化各个筛选的数据集
		scale_list = new ArrayList<String>();
		// Position 0 of each list is 不限; setHero reads the picked index back from this same list,
		// so the popup shows entries in the order they are added here.
		scale_list.add("不限");
		scale_list.add("三级特等");
		scale_list.add("三级甲等");
		scale_list.add("三级乙等");
		scale_list.add("三级丙等");
		scale_list.add("二级甲等");
		scale_list.add("二级乙等");
		scale_list.add("二级丙等");
		scale_list.add("一级甲等");
		scale_list.add("一级乙等");
		scale_list.add("一级丙等");
		
		nature_list = new ArrayList<String>();
		nature_list.add("不限");
		nature_list.add("综合医院");
		nature_list.add("专科医院");
		
		medicare_list = new ArrayList<String>();
		medicare_list.add("不限");
		medicare_list.add("医保定点医院");
		medicare_list.add("医保非定点医院");
		
		// The request is asynchronous and initView returns before any rows arrive, so the list has
		// no adapter until the response is parsed.
		HttpUtils httpUtils = new HttpUtils();
		// Replaced by a new empty list each time initDatas runs, before the request is sent.
		datas = new ArrayList<HashMap<String,String>>();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=1&page=1",
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the exact text [] counts as no data; an empty array written any
						// other way, such as [ ], is parsed and sets an adapter over zero rows.
						if(!responseInfo.result.equals("[]")){
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(responseInfo.result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<String, String>();
									// getString throws if a key is missing, which stops the loop.
									// Rows added before that are dropped from datas, and no adapter is set.
									hashMap.put("id", jsonObject.getString("id"));
									hashMap.put("name", jsonObject.getString("name"));
									hashMap.put("main_image", jsonObject.getString("main_image"));
									hashMap.put("position", jsonObject.getString("position"));
									hashMap.put("distance", jsonObject.getString("distance"));
									hashMap.put("description", jsonObject.getString("description"));
									
									datas.add(hashMap);
								}
								// Reached only when every row parsed; each successful response
								// replaces any earlier adapter.
								listView.setAdapter(new ServiceCommentAdapter(getActivity(), datas));
							} catch (JSONException e) {
								e.printStackTrace();
								datas.clear();
								showShortToast("数据获取失败");
							}
						}else{
							showShortToast("已经没有加载的内容");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors give the same toast as a parse failure and leave
						// datas empty with no adapter.
						showShortToast("数据获取失败");
					}
				});
	}

	/**
	 * view_line, found under id view, later anchors the popup, and ll_scale supplies its width.
	 */
	private void initViews(View viewRoot) {
		listView = (ScrollListView) viewRoot.findViewById(R.id.listView);
		
		// 筛选版块
		view_line = (View) viewRoot.findViewById(R.id.view);
		rl_scale = (RelativeLayout) viewRoot.findViewById(R.id.rl_scale);
		ll_scale = (LinearLayout) viewRoot.findViewById(R.id.ll_scale);
		tv_scale = (TextView) viewRoot.findViewById(R.id.tv_scale);
		rl_nature = (RelativeLayout) viewRoot.findViewById(R.id.rl_nature);
		tv_nature = (TextView) viewRoot.findViewById(R.id.tv_nature);
		rl_medicare = (RelativeLayout) viewRoot.findViewById(R.id.rl_medicare);
		tv_medicare = (TextView) viewRoot.findViewById(R.id.tv_medicare);
	}
	
	private void initEvents() {
		// All three headers share this fragment's onClick, which tells them apart by view id.
		rl_scale.setOnClickListener(this);
		rl_nature.setOnClickListener(this);
		rl_medicare.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity(), HospitalActivity.class);
				// position is used directly as an index into datas, so the adapter's rows must
				// stay in the same order as datas.
				intent.putExtra("id", datas.get(position).get("id"));
				intent.putExtra("name", datas.get(position).get("name"));
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.rl_scale:
				k=1;
				showPopUpWindow(scale_list);
				break;
			case R.id.rl_nature:
				// k is set before the popup opens so the later pick goes to this header. Example:
				// tapping rl_nature sets k to 2, and picking index 1 then puts nature_list.get(1),
				// 综合医院, into tv_nature.
				k=2;
				showPopUpWindow(nature_list);
				break;
			case R.id.rl_medicare:
				k=3;
				showPopUpWindow(medicare_list);
				break;
		}
	}
	
	/**
	 * 弹出窗口的方法
	 *
	 * @param data
	 */
	private void showPopUpWindow(ArrayList<String> data) {
		// Builds a new popup on every header tap, fills it with the given list and sends picks
		// back to this fragment's onItemClick.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.refreshData(data, 0);
		mSpinerPopWindow.setItemListener(this);
		// The width is read at tap time, after layout, so the popup matches ll_scale's current
		// width.
		mSpinerPopWindow.setWidth(ll_scale.getWidth());
		// Drops below the divider view rather than below the tapped header, so all three filters
		// open in the same place.
		mSpinerPopWindow.showAsDropDown(view_line);
	}

	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}
	
	// 在这里对上一个条目选择后做出的反应或显示
	private void setHero(int pos) {
		// While k is still 0 (no header tapped yet) no branch runs; otherwise pos is used as an
		// index into the list chosen by k, the same list the popup was filled from.
		if(k==1)
		{
			tv_scale.setText(scale_list.get(pos));
		}
		if(k==2)
		{
			tv_nature.setText(nature_list.get(pos));
		}
		if(k==3)
		{
			tv_medicare.setText(medicare_list.get(pos));
		}
	}

}
