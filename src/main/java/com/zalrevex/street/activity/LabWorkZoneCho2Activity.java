/*
 * Lets the user pick one work area from a fixed list of 21 names and hands it back to the caller
 * as the "workzone" string extra. Picking a row returns that name. The back icon and the back key
 * both return an empty string instead, so the caller must treat an empty value as no choice. The
 * adapter is filled in initEvents, so onCreate runs that before initViews attaches the adapter to
 * the list.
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

/*
 * 选择期望职位
 */
public class LabWorkZoneCho2Activity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_cho_workPosi;
	private ArrayAdapter choPosiAdapter;
	private ImageView iv_back_labor;
	private ImageView iv_lab_find;
	private ImageView iv_lab_pub;
	private TextView tv_title_lab;
	private Intent intent;
	private String[] strs={"全北京","朝阳","海淀","东城","西城","崇文","宣武","丰台","通州","石景山","房山","昌平","大兴","顺义","密云","怀柔","延庆","平谷","门头沟","燕郊","北京周边"};
	/**
	 * Used as the result code on all three exits, so the caller has to match on this value rather
	 * than on RESULT_OK.
	 */
	private int WORKZONE_CODE=400;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_cho_workyear);
		initEvents();
		initViews();
	}

	@Override
	protected void initViews() {
		initHead();
		lv_cho_workPosi = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_workPosi.setAdapter(choPosiAdapter);
		lv_cho_workPosi.setOnItemClickListener(this);
	}

	// 布局头部
	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String workzone = "";
				intent = new Intent();
				intent.putExtra("workzone", workzone);
				setResult(WORKZONE_CODE, intent);
				finish();
			}
		});

		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("工作区域");

		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		// Rows are added in the order of strs, which keeps list positions and array indexes
		// aligned.
		choPosiAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1);
			for (int i = 0; i < strs.length; i++) {
				choPosiAdapter.add(strs[i]);
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes strs directly, which works because the adapter was filled from strs
		// in the same order; for example, tapping row 1 returns the second entry.
		String workzone = strs[position];
		intent = new Intent();
		intent.putExtra("workzone", workzone);
		setResult(WORKZONE_CODE, intent);
		finish();
	}
	
	
	/**
	 * 判断按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String workzone = "";
			intent = new Intent();
			intent.putExtra("workzone", workzone);
			setResult(WORKZONE_CODE, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
