/*
 * Shows a list of hospitals fetched by an HTTP GET, with three drop-down filter headers named
 * scale, nature and medicare. initView inflates the layout, looks up the views, fills the three
 * option lists and starts the request, then wires the click handlers. The request runs
 * asynchronously. On success, each JSON object becomes a map with the keys id, name, position and
 * distance, stored in datas. datas backs the list adapter and the row click that opens
 * ServiceOrderActivity. A header click records which header was tapped in k and opens a popup; the
 * chosen option is then written back to that header's label.
 */
package com.zalrevex.street.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.ServiceOrderActivity;
import com.zalrevex.street.adapter.AbstractSpinerAdapter;
import com.zalrevex.street.adapter.RegistrationAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRegistrationFragment extends BaseFragment implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	private View rootView;
	private ListView listView;
	private RelativeLayout rl_scale;
	private RelativeLayout rl_nature;
	private RelativeLayout rl_medicare;
	private TextView tv_scale;
	private TextView tv_nature;
	private TextView tv_medicare;
	private LinearLayout ll_scale;
	private SpinerPopWindow mSpinerPopWindow;
	private View view_line;
	private LayoutInflater inflater;
	private ArrayList<String> scale_list;
	private ArrayList<String> nature_list;
	private ArrayList<String> medicare_list;
	private ArrayList<HashMap<String, String>> datas;
	/**
	 * Records which header opened the popup: 0 means none yet, 1 scale, 2 nature and 3 medicare.
	 * setHero reads it to pick the list and the label, so onClick sets it before showPopUpWindow.
	 */
	private int k = 0;

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		rootView = inflater.inflate(
				R.layout.service_onlinemedical_nearby_registration,
				null);
		initViews(rootView);
		// The option lists are built here, before initEvents registers the header clicks, so
		// onClick never receives a null list; the network rows arrive later.
		getDatas();
		initEvents();
		return rootView;
	}

	/**
	 * 事件
	 */
	private void initEvents() {
		rl_scale.setOnClickListener(this);
		rl_nature.setOnClickListener(this);
		rl_medicare.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row is a hospital: it opens the hospital's departments for registering.
				Intent intent = new Intent(getActivity(),
						ServiceOrderActivity.class);
				// position indexes datas directly, which works because the adapter is given datas
				// in the same order. For example, tapping the second row sends the id and name
				// from datas.get(1).
				intent.putExtra("id", datas.get(position).get("id"));
				intent.putExtra("name", datas.get(position).get("name"));
				getActivity().startActivity(intent);
			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.lv_registration);
		view_line = rootView.findViewById(R.id.view);
		rl_scale = (RelativeLayout) rootView.findViewById(R.id.rl_scale);
		ll_scale = (LinearLayout) rootView.findViewById(R.id.ll_scale);
		tv_scale = (TextView) rootView.findViewById(R.id.tv_scale);
		rl_nature = (RelativeLayout) rootView.findViewById(R.id.rl_nature);
		tv_nature = (TextView) rootView.findViewById(R.id.tv_nature);
		rl_medicare = (RelativeLayout) rootView.findViewById(R.id.rl_medicare);
		tv_medicare = (TextView) rootView.findViewById(R.id.tv_medicare);
	}

	/**
	 * 获取数据源
	 */
	private void getDatas() {
		scale_list = new ArrayList<String>();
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
		// Created before send, so the callback and the row clicks always have a list; it stays
		// empty until a response is parsed.
		datas = new ArrayList<HashMap<String, String>>();
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://www.street-service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=3",
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// A body of exactly "[]" means there are no rows and only shows a
								// toast; any other body is parsed as a JSON array of objects.
								if (!responseInfo.result.equals("[]")) {
									try {
										JSONArray jsonArray = new JSONArray(
												responseInfo.result);
										// getString throws if any of the four keys is missing.
										// Maps added before the failing element stay in datas, but
										// the adapter is not set, so the list shows nothing.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("id",
													jsonObject.getString("id"));
											map.put("name",
													jsonObject
															.getString("name"));
											map.put("position",
													jsonObject
															.getString("position"));
											map.put("distance",
													jsonObject
															.getString("distance"));
											datas.add(map);
										}
										// The adapter is set once, after every row has been
										// collected.
										listView.setAdapter(new RegistrationAdapter(
												getActivity(),datas));
									} catch (JSONException e) {
										e.printStackTrace();
										showShortToast("数据获取失败");
									}
								} else {
									showShortToast("已经没有加载的内容");
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// On a network or HTTP failure only a toast is shown, and datas
								// stays empty.
								showShortToast("数据获取失败");
							}
						});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_scale:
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
		default:
			break;
		}
	}

	private void showPopUpWindow(ArrayList<String> list) {
		// A new popup is built on every header click: it is loaded with the given list, uses this
		// fragment as its item listener, takes ll_scale's width and opens below view_line.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.refreshData(list, 0);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(ll_scale.getWidth());
		mSpinerPopWindow.showAsDropDown(view_line);
	}

	/**
	 * The popup passes the tapped position within the list it was given.
	 */
	public void onItemClick(int pos) {
		setHero(pos);
	}

	/**
	 * 设置控件显示
	 * 
	 * @param pos
	 */
	private void setHero(int pos) {
		// pos indexes the same list that was handed to the popup, so it is in range for the list
		// that k selects. For example, k = 2 and pos 1 set tv_nature to the second nature option.
		// Only the label changes; datas and the list are left as they are.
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
