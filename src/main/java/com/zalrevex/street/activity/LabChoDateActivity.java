/*
 * Lets the user pick a birth year from a list and returns it to the caller in the birthYear extra,
 * with result code 200. initEvents runs before initViews here because it builds the adapter that
 * initViews attaches to the list. The back icon and the hardware back key both return an empty
 * string instead of a year.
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

public class LabChoDateActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_back_labor, iv_lab_pub, iv_lab_find;
	private TextView tv_title_lab;
	private Intent intent;
	private ListView lv_cho_workyear;
	private ArrayAdapter arrayAdapter;
	private int DATE_CODE = 200;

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
		lv_cho_workyear = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_workyear.setAdapter(arrayAdapter);
		lv_cho_workyear.setOnItemClickListener(this);
	}

	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("出生年份");
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_expandable_list_item_1);
		// Adds years from 1997 down to 1959 in descending order, 39 entries; the loop stops before
		// 1958.
		for (int i = 1997; i > 1958; i--) {
			arrayAdapter.add(i + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			String birthYear = "";
			intent = new Intent();
			intent.putExtra("birthYear", birthYear);
			// The result code is DATE_CODE, not RESULT_OK, so the caller must check for 200. An
			// empty birthYear means nothing was chosen.
			setResult(DATE_CODE, intent);
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reverses the descending fill: position 0 gives 1997 and position 38 gives 1959.
		String birthYear = 1997 - position + "";
		intent = new Intent();
		intent.putExtra("birthYear", birthYear);
		setResult(DATE_CODE, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back also sends an empty year, so the caller receives the extra on this path
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				String birthYear = "";
				intent = new Intent();
				intent.putExtra("birthYear", birthYear);
				setResult(DATE_CODE, intent);
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
