/*
 * Lets the user pick a desired job position from a fixed list and returns it in the workposi
 * extra, with result code 600. initEvents fills the adapter from strs before initViews attaches
 * it, so the two calls must stay in that order. The back icon and the hardware back key both
 * return an empty string.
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

public class LabChoPos2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView iv_back_labor,iv_lab_find,iv_lab_pub;
	private TextView tv_title_lab;
	private Intent intent;
	private ListView lv_cho_workPosi;
	private ArrayAdapter choPosiAdapter;
	/**
	 * Array order is the display order. onItemClick indexes this array by list position, so the
	 * array and the adapter must list the same entries in the same order.
	 */
	private String[] strs = {"销售","导购","餐饮","保安","服务员","司机","技工","快递员","人事","文员","收银员"};
	private int CHOPOSI_CODE = 600;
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

	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		tv_title_lab =(TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("期望职位");
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		choPosiAdapter = new ArrayAdapter(this,android.R.layout.simple_expandable_list_item_1);		
		// Entries are added in array order, so a row's position equals its index in strs.
		for (int i=0;i<strs.length;i++) {
			choPosiAdapter.add(strs[i]);
		}			
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes strs directly; for example, position 5 gives 司机.
			String workposi = strs[position];
		    intent = new Intent();
		    intent.putExtra("workposi", workposi);
		    // The result code is CHOPOSI_CODE, not RESULT_OK, so the caller must check for 600.
		    setResult(CHOPOSI_CODE,intent);
		    finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			// An empty workposi tells the caller that no position was picked.
			String workposi = "";
			intent = new Intent();
		    intent.putExtra("workposi", workposi);
		    setResult(CHOPOSI_CODE,intent);
			finish();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns the same empty result as the back icon before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String workposi = "";
			intent = new Intent();
		    intent.putExtra("workposi", workposi);
		    setResult(CHOPOSI_CODE,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
