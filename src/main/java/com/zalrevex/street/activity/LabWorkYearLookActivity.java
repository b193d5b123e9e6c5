/*
 * Lists work-experience records through an adapter, with buttons to add a record or close the
 * screen. The add button opens the edit screen, and that screen's save button starts another
 * instance of this list, so the two screens can stack repeatedly.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.LabWorkYearAdapter;
import com.zalrevex.street.base.BaseActivity;

/*
 * 查看工作经历记录
 */
public class LabWorkYearLookActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_workyear;
	private Button btn_lab_add; // 添加记录
	private Button btn_lab_return;
	private Intent intent;
	private LabWorkYearAdapter labWorkYearAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_workyear_look);
		initViews();
	}

	@Override
	protected void initViews() {
		lv_workyear = (ListView) findViewById(R.id.lv_workyear);
		 // The adapter is given only this activity as its context; no record data is passed to it
		 // here.
		 labWorkYearAdapter=new LabWorkYearAdapter(LabWorkYearLookActivity.this);
	     lv_workyear.setAdapter(labWorkYearAdapter);

		btn_lab_add = (Button) findViewById(R.id.btn_lab_add);
		btn_lab_return = (Button) findViewById(R.id.btn_lab_return);
		btn_lab_add.setOnClickListener(this);
		btn_lab_return.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lab_add:
			intent=new Intent();
			intent.setClass(this, LabWorkYearEditActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_lab_return:
			// Closing returns to whatever screen lies beneath on the back stack.
			finish();
			break;

		default:
			break;
		}
	}
}
