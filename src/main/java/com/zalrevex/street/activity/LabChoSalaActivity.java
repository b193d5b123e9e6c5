/*
 * Shows a fixed list of expected-salary ranges and returns the tapped range to the caller as the
 * "worksala" extra with result code 500. initEvents fills an ArrayAdapter from strs before
 * initViews binds it to the list, so row positions match strs indices. The header back icon and
 * the Back key both return an empty "worksala".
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

public class LabChoSalaActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_cho_sala;
	private ImageView iv_back_labor;
	private TextView tv_title_lab;
	private ImageView iv_lab_pub;
	private ImageView iv_lab_find;
	private Intent intent;
	private ArrayAdapter workSalaAdapter;

	private String[] strs = { "面议", "1000以下", "1000-2000", "2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上" };

	/**
	 * Sent as the result code rather than RESULT_OK, so the calling page must compare against 500.
	 */
	private int CHOSALA_CODE = 500;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_cho_workyear);

		// Runs first so that workSalaAdapter exists when initViews passes it to setAdapter.
		initEvents();

		initViews();
	}

	@Override
	protected void initViews() {
		// 显示头布局
		initHead();
		lv_cho_sala = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_sala.setAdapter(workSalaAdapter);
		
		lv_cho_sala.setOnItemClickListener(this);
	}

	// 初始化头布局
	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);

		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("期望薪资");
		
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initEvents() {
		
		workSalaAdapter = new ArrayAdapter(this,
				android.R.layout.simple_expandable_list_item_1);

		// Items are added in array order, so list position n is strs[n]; for example, tapping row
		// 2 yields "1000-2000".
		for (int i = 0; i < strs.length; i++) {
			workSalaAdapter.add((Object) strs[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			// An empty string tells the caller that no range was chosen.
			String worksala = "";
			intent = new Intent();
			intent.putExtra("worksala", worksala);
			setResult(CHOSALA_CODE, intent);
			finish();
			break;

		default:
			break;
		}
	}

	//处理listView条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The text is read from strs rather than from the adapter, which relies on the two keeping
		// the same order.
		String worksala = strs[position];
		intent = new Intent();
		intent.putExtra("worksala", worksala);
		setResult(CHOSALA_CODE, intent);
		finish();
	}
	
	//处理手机的Back返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断当前点的键是否为返回键
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			String worksala = "";
			intent = new Intent();
			intent.putExtra("worksala", worksala);
			setResult(CHOSALA_CODE, intent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
