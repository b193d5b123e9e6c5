/*
 * Presents a fixed list of work-experience levels and returns the tapped one to the caller as the
 * "workyear" extra with result code 300. initEvents loads strs into an ArrayAdapter before
 * initViews attaches it, so each row position equals its strs index. The header back icon and the
 * Back key both return an empty "workyear" to mean no choice.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

public class LabWorkYearChoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_cho_workyear;
	private ImageView iv_back_labor;
	private TextView tv_title_lab;
	private ImageView iv_lab_pub;
	private ImageView iv_lab_find;
	private Intent intent;
	private ArrayAdapter workYearAdapter;

	private String[] strs = { "无经验", "应届生", "1年以下", "1-3年","3-5年","5-10年","10年以上"};

	/**
	 * Serves as the result code instead of RESULT_OK, so the caller checks for 300.
	 */
	private int WORKYEAR_CODE = 300;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_cho_workyear);

		// Must run before initViews, or setAdapter would receive a null adapter.
		initEvents();

		initViews();
	}

	@Override
	protected void initViews() {
		// 显示头布局
		initHead();
		lv_cho_workyear = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_workyear.setAdapter(workYearAdapter);
		
		lv_cho_workyear.setOnItemClickListener(this);

	}

	// 初始化头布局
	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);

		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("工作经验");
		
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initEvents() {
		
		workYearAdapter = new ArrayAdapter(this,
				android.R.layout.simple_expandable_list_item_1);

		// Rows follow strs order; tapping row 3 gives "1-3年".
		for (int i = 0; i < strs.length; i++) {
			workYearAdapter.add((Object) strs[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// 点击事件
		switch (v.getId()) {
		case R.id.iv_back_labor:
			String workyear = "";
			intent = new Intent();
			intent.putExtra("workyear", workyear);
			setResult(WORKYEAR_CODE, intent);
			finish();
			break;

		default:
			break;
		}
	}

	// 处理listView条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads from strs by position, relying on the adapter holding the same entries in the same
		// order.
		String workyear = strs[position];
		intent = new Intent();
		intent.putExtra("workyear", workyear);
		setResult(WORKYEAR_CODE, intent);
		finish();
	}

	// 处理手机的Back返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断当前点的键是否为返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The empty string is sent even on Back, so the caller always gets an Intent with
			// "workyear" set.
			String workyear = "";
			intent = new Intent();
			intent.putExtra("workyear", workyear);
			setResult(WORKYEAR_CODE, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
