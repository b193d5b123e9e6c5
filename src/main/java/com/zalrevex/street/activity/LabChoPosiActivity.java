/*
 * Lets the user pick an expected job position from a fixed list and hands the choice back to the
 * caller. onCreate builds the adapter before binding the views. Tapping a row opens
 * LabChoPos2Activity for a second-level choice, and that page's "workposi" extra is then returned
 * under result code 600. Leaving through the header back icon or the Back key returns an empty
 * "workposi" instead.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

public class LabChoPosiActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_cho_workPosi;
	private ImageView iv_back_labor;
	private ChoPosiAdapter choPosiAdapter;
	private TextView tv_title_lab;
	private ImageView iv_lab_find;
	private ImageView iv_lab_pub;
	private Intent intent;

	/**
	 * Row labels shown by ChoPosiAdapter. The tapped index is not passed on, so the second-level
	 * page decides the final value.
	 */
	private String[] strs = { "销售", "导购", "餐饮", "保安", "服务员", "司机", "技工", "快递员",
			"人事", "文员", "收银员" };

	/**
	 * Serves both as the request code for the second-level page and as the result code sent back,
	 * so the caller must match on 600 rather than RESULT_OK.
	 */
	private int CHOPOSI_CODE = 600;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_cho_workyear);

		// Must run before initViews, because setAdapter reads choPosiAdapter, which would still be
		// null if the order were swapped.
		initEvents();

		initViews();
	}

	@Override
	protected void initViews() {
		// 显示头布局
		initHead();
		lv_cho_workPosi = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_workPosi.setAdapter(choPosiAdapter);

		lv_cho_workPosi.setOnItemClickListener(this);
	}

	// 初始化头布局
	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);

		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("期望职位");

		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);

		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {

		choPosiAdapter = new ChoPosiAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			String workposi = "";
			// An empty string, not a missing extra, tells the caller that nothing was chosen.
			intent = new Intent();
			intent.putExtra("workposi", workposi);
			setResult(CHOPOSI_CODE, intent);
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

		// No extras are attached, so LabChoPos2Activity starts without knowing which entry of strs
		// was tapped.
		intent = new Intent();
		intent.setClass(LabChoPosiActivity.this, LabChoPos2Activity.class);
		startActivityForResult(intent, CHOPOSI_CODE);
	}

	// 处理手机的Back返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断当前点的键是否为返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The Back key sends the same empty result as the header back icon.
			String workposi = "";
			intent = new Intent();
			intent.putExtra("workposi", workposi);
			setResult(CHOPOSI_CODE, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 处理二级页面的返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The second-level "workposi" is forwarded unchanged and this page closes too, so the
		// caller gets the final choice in one step.
		if (requestCode == CHOPOSI_CODE && data != null) {
			// Only the request code is checked. A null data Intent, as when the second page closes
			// without setting a result, leaves this page open.
			String workposi = data.getStringExtra("workposi");
			intent = new Intent();
			intent.putExtra("workposi", workposi);
			setResult(CHOPOSI_CODE, intent);
			finish();
		}
	}

	/**
	 * Builds one row per entry of strs. getItem and getItemId return null and 0, so any lookup
	 * must index strs directly.
	 */
	private class ChoPosiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so with the eleven fixed entries each row is inflated afresh
			// every time it is drawn.
			View view = LayoutInflater.from(LabChoPosiActivity.this).inflate(
					R.layout.lab_item_simple1, null);
			TextView tv_posi = (TextView) view.findViewById(R.id.tv_posi);
			tv_posi.setText(strs[position]);

			return view;
		}

	}

}
