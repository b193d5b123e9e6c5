/*
 * Shows the consultation form with a titled bar and back button, and wires the submit text to
 * close the screen. Nothing entered in the form is read, sent or kept.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 在线问诊：填写病情描述和问题；没有提交问诊的接口，提交只关闭本页（同 ServiceOrderDialog 的确认）
 */
public class ServiceAskDocInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_ask_doc_info);
		setCenterGoneVisible("填写问诊信息");
		setLeftGoneVisible("SHOW");
		// Called here explicitly; initViews has no work and initEvents attaches the submit
		// listener.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
