/*
 * Shows one hospital's notice and its list of departments, fetched by the id passed in the Intent.
 * onCreate reads the id, binds the views, then starts an asynchronous GET. The list adapter is
 * only attached from the success callback, once listData has been filled; before that listData is
 * null, so initEvents must not run earlier. A body of "[]" means nothing to show.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.OrderDepartmentAdapter;
import com.zalrevex.street.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderActivity extends BaseActivity {
	
	/**
	 * Gets one map of id, name and prev_day for each successful response; recreated on each
	 * getDatas call.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private ListView lv_hospital;
	/**
	 * Department names, rebuilt on each successful response and handed to the adapter.
	 */
	private ArrayList<String> listData;
	private TextView notice;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order);
		setCenterGoneVisible("北京协和医院");
		setLeftGoneVisible("SHOW");

		// The launching Intent must carry extras with an "id" string, which is appended to the
		// request URL.
		id = this.getIntent().getExtras().getString("id");
		initViews();

		getDatas();
	}

	@Override
	protected void initViews() {
		lv_hospital = (ListView) findViewById(R.id.lv_hospital);
		notice = (TextView) findViewById(R.id.notice);


	}

	@Override
	protected void initEvents() {
		// Runs from the success callback once listData exists; each call sets a new adapter.
		lv_hospital.setAdapter(new OrderDepartmentAdapter(this,listData));
	}

	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		datas = new ArrayList<HashMap<String,String>>();
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.street-service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=4&id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty JSON array stands for no data and shows a toast; any other body
						// is parsed as a single JSON object.
						if (!responseInfo.result.equals("[]")) {
							try {
								JSONObject jSONObject = new JSONObject(responseInfo.result);
								
								HashMap<String, String> map = new HashMap<String,String>();
								map.put("id", jSONObject.getString("id"));
								map.put("name", jSONObject.getString("name"));
								// The notice goes straight to the view and is not stored in the
								// map.
								notice.setText(jSONObject.getString("notice"));
								map.put("prev_day", jSONObject.getString("prev_day"));
								
								JSONArray jsonArray = jSONObject.getJSONArray("department");
								listData = new ArrayList<String>();
								// Each element of "department" is read as a string in order, so
								// ["A","B"] gives two rows.
								for(int i=0;i<jsonArray.length();i++){
									listData.add(jsonArray.getString(i));
								}

								datas.add(map);
								
								initEvents();
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("数据获取失败");
							}
						} else {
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
