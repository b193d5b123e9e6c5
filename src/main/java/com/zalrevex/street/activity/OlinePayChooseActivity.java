/*
 * Shows a fixed list chosen by the "key" extra and hands the tapped entry back to the calling
 * screen. "group" loads four entries and answers with result code 1, and "company" loads three and
 * answers with 2. The chosen text is returned in the "key" extra, and the screen then closes.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.OnlinePalyChooseAdapter;
import com.zalrevex.street.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网上缴费选择界面
 */
public class OlinePayChooseActivity extends BaseActivity {

	private ListView public_listview;
	private List<String> list = new ArrayList<String>();
	private OnlinePalyChooseAdapter onlinePalyChooseAdapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepaychoose);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("center");

		initViews();
	}

	@Override
	protected void initViews() {
		public_listview = (ListView) findViewById(R.id.public_listview);
		// The "key" extra is required, since a null value throws at equals; any other value leaves
		// the list empty and sets no click listener.
		String keyvaule = getIntent().getStringExtra("key");

		if (keyvaule.equals("group")) {
			list.add("家里");
			list.add("父母");
			list.add("朋友");
			list.add("同事");
			adapterDate(list,1);
		}
		if (keyvaule.equals("company")) {
			list.add("国网北京市燃气公司");
			list.add("国网北京市自来水公司");
			list.add("国网北京市电力公司");
			adapterDate(list,2);
		}

	}

	/**
	 * The result code is used as the list type in place of RESULT_OK, so the caller tells the two
	 * lists apart by code.
	 */
	private void adapterDate(final List<String> list,final int resultCode) {
		onlinePalyChooseAdapter = new OnlinePalyChooseAdapter(this, list);
		public_listview.setAdapter(onlinePalyChooseAdapter);
		public_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("key", list.get(position));
				setResult(resultCode, intent);
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
	}

}
