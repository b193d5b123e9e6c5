/*
 * Shows the work-experience edit layout, and when its save button is pressed, opens the record
 * list screen; no input is read or passed along.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/*
 * 工作经验上传界面
 */
public class LabWorkYearEditActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_lab_save; // 进入查看界面
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_work_year);
		initViews();
	}

	@Override
	protected void initViews() {
		btn_lab_save = (Button) findViewById(R.id.btn_lab_save);
		btn_lab_save.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts a new list screen without finishing this one, so each save adds another list
		// screen on top of the back stack.
		case R.id.btn_lab_save:
			intent = new Intent();
			intent.setClass(this, LabWorkYearLookActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
