/*
 * Hospital detail page fetched by the "id" extra: image, address, phone and description. The title
 * is the "name" extra, or a default when it is absent. Tapping the order view opens
 * ServiceOrderActivity with the same id.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院详情：图片、地址、电话、简介，可进入预约挂号（科室）
 */
public class HospitalActivity extends BaseActivity implements View.OnClickListener {
	private String id;
	private ImageView iv_image;
	private TextView tv_position, tv_phone, tv_description, tv_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		setCenterGoneVisible(name == null ? "医院详情" : name);
		setLeftGoneVisible("SHOW");
		initViews();
		initEvents();
		getDatas();
	}

	@Override
	protected void initViews() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_order = (TextView) findViewById(R.id.tv_order);
	}

	@Override
	protected void initEvents() {
		tv_order.setOnClickListener(this);
	}

	private void getDatas() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://www.street-service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=2&id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// optString yields "" for missing keys, so absent fields show a bare
							// label rather than an error; only an unparsable body triggers the
							// toast.
							new BitmapUtils(HospitalActivity.this).display(iv_image, object.optString("main_image"));
							tv_position.setText("地址：" + object.optString("position"));
							tv_phone.setText("电话：" + object.optString("phone"));
							tv_description.setText(object.optString("description"));
						} catch (JSONException e) {
							showShortToast("没有该医院的信息");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showShortToast("数据获取失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only tv_order is given this listener, so no view-id check is needed.
		Intent intent = new Intent(this, ServiceOrderActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
}
