/*
 * Offers the two publish choices: one entry starts the job-requirement posting screen and the
 * other starts resume creation. The search icon opens search, and the publish icon is hidden
 * because this screen is the publish step. initViews finds the views, and initEvents attaches the
 * back and entry listeners to fields that initViews filled, so initViews must run first.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 发布页面
 */
public class LaborPublishActivity extends BaseActivity implements
		View.OnClickListener {
	/** 头部布局 */
	private ImageView iv_back_labor;
	private TextView tv_title_lab;
	/** 点击发布区域 */
	private TextView tv_full_required, tv_full_resume;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labor_publish);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText(R.string.labor_choice_publish);
		ImageView iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setOnClickListener(this);
		ImageView iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		// Hidden so the header shows only back and search on this screen.
		if (iv_lab_pub.getVisibility() != View.GONE) {
			iv_lab_pub.setVisibility(View.GONE);
		}

		tv_full_required = (TextView) findViewById(R.id.tv_full_required);
		tv_full_resume = (TextView) findViewById(R.id.tv_full_resume);
	}

	@Override
	protected void initEvents() {
		iv_back_labor.setOnClickListener(this);
		tv_full_required.setOnClickListener(this);
		tv_full_resume.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			finish();
			break;
		case R.id.iv_lab_find:
			// Each click builds a fresh Intent, so no earlier target or extras carry over.
			intent = new Intent(LaborPublishActivity.this,
					LaborFindActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_full_required: // 职位发布
			intent = new Intent();
			intent.setClass(LaborPublishActivity.this, LabAllNeedActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_full_resume: // 简历发布
			intent = new Intent(LaborPublishActivity.this, LaborMakeResume.class);
			startActivity(intent);
			break;
		}
	}
}
