/*
 * Reads a doctor id and optional name from the launching Intent, fetches that doctor's details
 * with one GET request and fills the header views from the JSON reply. It also hosts three review
 * tabs as fragments inside fl_doc_dis. onCreate's order matters: initViews fills the tabs array
 * before initEvents and setTabSelection use it, and the first tab is shown before the request is
 * sent. Tab fragments are created on first use, kept with tags "dis0" to "dis2", and switching
 * tabs only hides and shows them.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.zalrevex.street.fragment.ServiceDocDisAllFragment;
import com.zalrevex.street.fragment.ServiceDocDisNoRecomFragment;
import com.zalrevex.street.fragment.ServiceDocDisRecomFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生详情：医生信息，预约、咨询入口，以及全部/推荐/不推荐三个评价标签
 */
public class ServiceDoctorActivity extends BaseActivity implements View.OnClickListener {
	private String id;
	private ImageView iv_image;
	private TextView tv_doctor, tv_position, tv_description;
	/**
	 * tabs and fragments are parallel arrays: index 0 is all reviews, 1 recommended, 2 not
	 * recommended.
	 */
	private TextView[] tabs = new TextView[3];
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_doctor);
		// The id is appended to the URL as given; string concatenation turns a missing extra into
		// the text "null".
		id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		// Falls back to a fixed title when the Intent carries no name.
		setCenterGoneVisible(name == null ? "医生详情" : name);
		setLeftGoneVisible("SHOW");
		initViews();
		initEvents();
		setTabSelection(0);
		getDatas();
	}

	@Override
	protected void initViews() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_doctor = (TextView) findViewById(R.id.tv_doctor);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tabs[0] = (TextView) findViewById(R.id.tv_dis_all);
		tabs[1] = (TextView) findViewById(R.id.tv_dis_recom);
		tabs[2] = (TextView) findViewById(R.id.tv_dis_norecom);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tv_order).setOnClickListener(this);
		findViewById(R.id.tv_ask).setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	private void getDatas() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://www.street-service.example/uc_server/MobileAPP_Test/dataforhealth.php?type=8&id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Each field is read with optString, so a missing key shows an empty
							// value after its label. Only a reply that is not a JSON object
							// reaches the catch.
							JSONObject object = new JSONObject(responseInfo.result);
							// A new BitmapUtils is created for this response and loads the
							// main_image URL into iv_image.
							new BitmapUtils(ServiceDoctorActivity.this).display(iv_image, object.optString("main_image"));
							tv_doctor.setText("医生：" + object.optString("doctor"));
							tv_position.setText("地址：" + object.optString("position"));
							tv_description.setText(object.optString("description"));
						} catch (JSONException e) {
							showShortToast("没有该医生的信息");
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
		switch (v.getId()) {
		case R.id.tv_order:
			startActivity(ServiceOrderDoctorActivity.class);
			break;
		case R.id.tv_ask:
			startActivity(ServiceSingleAskDocActivity.class);
			break;
		case R.id.tv_dis_all:
			setTabSelection(0);
			break;
		case R.id.tv_dis_recom:
			setTabSelection(1);
			break;
		case R.id.tv_dis_norecom:
			setTabSelection(2);
			break;
		}
	}

	/** 显示第 index 个评价标签，其余隐藏；标签文字选中为黄色 */
	private void setTabSelection(int index) {
		// All changes go into one transaction, so hiding the old tab and showing the new one are
		// committed together.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Every tab's colour is reset and every existing fragment hidden first, so exactly one
			// tab is yellow and one fragment visible after the commit.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.yellow : R.color.darkblack));
			if (fragments[i] == null) {
				// Looks fragments up by tag so that any fragment the FragmentManager restored into
				// a recreated activity is reused, since the array starts empty in each new
				// instance.
				fragments[i] = getSupportFragmentManager().findFragmentByTag("dis" + i);
			}
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		// For example, the first tap on tab 1 finds fragments[1] null, so a
		// ServiceDocDisRecomFragment is added with tag "dis1"; later taps only show it. The index
		// must be 0, 1 or 2.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new ServiceDocDisAllFragment()
					: index == 1 ? new ServiceDocDisRecomFragment() : new ServiceDocDisNoRecomFragment();
			transaction.add(R.id.fl_doc_dis, fragments[index], "dis" + index);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}
}
