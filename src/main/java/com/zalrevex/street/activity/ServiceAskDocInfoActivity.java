package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 在线问诊：填写病情描述和问题后提交
 */
public class ServiceAskDocInfoActivity extends BaseActivity {
	private EditText et_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_ask_doc_info);
		setCenterGoneVisible("填写问诊信息");
		setLeftGoneVisible("SHOW");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		et_question = (EditText) findViewById(R.id.et_question);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_question.getText().toString().trim().length() == 0) {
					showShortToast("请描述您的病情");
				} else {
					showShortToast("提交成功，请等待医生回复");
					finish();
				}
			}
		});
	}
}
