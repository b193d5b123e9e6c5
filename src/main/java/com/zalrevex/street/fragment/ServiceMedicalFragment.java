/*
 * Shows a list of doctors fetched from a web service, under three filter headers whose taps open a
 * drop-down of options. After inflating, initView binds the widgets, builds the option lists and
 * starts the GET, and then wires the clicks. Parsed rows go into datas, which the list adapter
 * uses and which a row tap reads to open ServiceDoctorActivity with that row's id and name. k
 * remembers which header opened the popup, so the picked position is written into that header's
 * label.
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
import com.zalrevex.street.activity.ServiceDoctorActivity;
import com.zalrevex.street.adapter.AbstractSpinerAdapter;
import com.zalrevex.street.adapter.ServiceMedicalAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.ScrollListView;
import com.zalrevex.street.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生
 *
 */
public class ServiceMedicalFragment extends BaseFragment implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	
	private View viewRoot;

	private ScrollListView listView;

	/**
	 * Rows with keys id, name, main_image, position, distance and doctor; row taps read id and
	 * name from it by position.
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
		viewRoot = inflater.inflate(R.layout.service_onlinemedical_nearby_medical, null);
		// Binding runs before the request and the click wiring, because both use listView.
		initViews(viewRoot);
		initDatas();
		initEvents();
		return viewRoot;
	}
	
	private void initDatas() {
		
		// 初始化各个筛选的数据集
		scale_list = new ArrayList<String>();
		// The lists match the hospital screen except for medicare_list; setHero indexes into
		// whatever order is built here.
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
		medicare_list.add("定点医院");
		medicare_list.add("非定点医院");
		
		HttpUtils httpUtils = new HttpUtils();
		// A new empty list on each call; the GET is asynchronous, so the list has no adapter until
		// onSuccess parses page 1.
		datas = new ArrayList<HashMap<String,String>>();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=7&page=1",
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Exact match only, so an empty array spelled any other way is parsed and
						// yields an adapter over zero rows.
						if(!responseInfo.result.equals("[]")){
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(responseInfo.result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									HashMap<String, String> hashMap = new HashMap<String, String>();
									// getString throws JSONException for a missing key, which ends
									// the loop; rows added before that stay in datas, and no
									// adapter is set.
									hashMap.put("id", jsonObject.getString("id"));
									hashMap.put("name", jsonObject.getString("name"));
									hashMap.put("main_image", jsonObject.getString("main_image"));
									hashMap.put("position", jsonObject.getString("position"));
									hashMap.put("distance", jsonObject.getString("distance"));
									hashMap.put("doctor", jsonObject.getString("doctor"));
									
									datas.add(hashMap);
								}
								// Reached only when every row parsed; a later successful response
								// would replace this adapter.
								listView.setAdapter(new ServiceMedicalAdapter(getActivity(), datas));
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("数据获取失败");
							}
						}else{
							showShortToast("已经没有加载的内容");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Gives the same toast as a parse failure, and datas stays empty.
						showShortToast("数据获取失败");
					}
				});
	}

	/**
	 * view_line, found under id view, becomes the popup's anchor, and ll_scale supplies its width.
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
		// The three headers share onClick, which switches on view id.
		rl_scale.setOnClickListener(this);
		rl_nature.setOnClickListener(this);
		rl_medicare.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity(), ServiceDoctorActivity.class);
				// position doubles as an index into datas, so the adapter's rows must follow the
				// order of datas.
				intent.putExtra("id", datas.get(position).get("id"));
				intent.putExtra("name", datas.get(position).get("name"));
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_scale:
			// Example: tapping rl_scale sets k to 1, and picking index 2 then writes
			// scale_list.get(2), 三级甲等, into tv_scale.
			k = 1;
			showPopUpWindow(scale_list);
			break;
		case R.id.rl_nature:
			k = 2;
			showPopUpWindow(nature_list);
			break;
		case R.id.rl_medicare:
			k = 3;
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
		// Each tap builds a new popup over the given list and routes picks to this fragment's
		// onItemClick.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.refreshData(data, 0);
		mSpinerPopWindow.setItemListener(this);
		// Measured at tap time, after layout, so the popup takes ll_scale's current width.
		mSpinerPopWindow.setWidth(ll_scale.getWidth());
		// All three filters drop down under the same divider view.
		mSpinerPopWindow.showAsDropDown(view_line);
	}

	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}

	// 在这里对上一个条目选择后做出的反应或显示
	private void setHero(int pos) {
		// k stays 0 until a header is tapped, and until then no label changes; otherwise pos
		// indexes the list the popup was filled from.
		if (k == 1) {
			tv_scale.setText(scale_list.get(pos));
		}
		if (k == 2) {
			tv_nature.setText(nature_list.get(pos));
		}
		if (k == 3) {
			tv_medicare.setText(medicare_list.get(pos));
		}
	}

}
