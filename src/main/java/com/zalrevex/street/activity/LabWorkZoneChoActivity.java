/*
 * Shows the same work-area names as inflated rows and acts as a relay. Tapping any row opens the
 * second selection screen with request code 400, and the "workzone" string that screen returns is
 * passed straight back to this screen's caller before this screen closes. The back icon and the
 * back key skip the relay and return an empty "workzone" string. The request code and the result
 * code both use 400.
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

/*
 * 选择工作区域
 */
public class LabWorkZoneChoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_cho_workyear;
	private ImageView iv_back_labor;
	private ImageView iv_lab_find;
	private ImageView iv_lab_pub;
	private TextView tv_title_lab;
	private ChoWorkZoneAdapter choZoneAdapter;
	private Intent intent;
	private String[] strs={"全北京","朝阳","海淀","东城","西城","崇文","宣武","丰台","通州","石景山","房山","昌平","大兴","顺义","密云","怀柔","延庆","平谷","门头沟","燕郊","北京周边"};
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
		lv_cho_workyear = (ListView) findViewById(R.id.lv_cho_workyear);
		lv_cho_workyear.setAdapter(choZoneAdapter);
		lv_cho_workyear.setOnItemClickListener(this);
	}

	// 布局头部
	private void initHead() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);

		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("工作区域");

		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		// Created before initViews runs, so the list has an adapter when it is attached. The
		// adapter reads strs directly, so the row count follows the array length.
		choZoneAdapter = new ChoWorkZoneAdapter();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			String workzone = "";
			intent = new Intent();
			intent.putExtra("workzone", workzone);
			setResult(WORKZONE_CODE, intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Each row is built from lab_item_simple1 and shows the name from strs at its position.
	 * getItem returns null and getItemId returns 0, so the row text is the only thing that
	 * identifies a row.
	 */
	private class ChoWorkZoneAdapter extends BaseAdapter {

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
			// Inflates a new row on every call; convertView is not reused.
			View view=LayoutInflater.from(LabWorkZoneChoActivity.this).inflate(R.layout.lab_item_simple1, null);
			TextView tv_posi=(TextView) view.findViewById(R.id.tv_posi);
			tv_posi.setText(strs[position]);
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is not used: every row opens the same second screen, and that
		// screen's own choice becomes the result.
		intent = new Intent();
		intent.setClass(this, LabWorkZoneCho2Activity.class);
		startActivityForResult(intent,WORKZONE_CODE);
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
	
	
	/** 
	 * 把子界面选择的工作区域原样传回上一个界面，然后关闭当前界面
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // requestCode 跟 startActivityForResult方法的第二个参数 设置同一个数字，
        //用来做一个判断 放置一个Activity 返回时数据错误
        if (requestCode == WORKZONE_CODE && data != null) {   
        	// 获取返回来的数据  
            String workzone= data.getStringExtra("workzone");
            // If data is null, the second screen ended without an Intent and this screen stays
            // open. Otherwise the returned name is forwarded under the same key and code, and it
            // is empty if the user backed out of the second screen.
            intent = new Intent();
			intent.putExtra("workzone", workzone);
			setResult(WORKZONE_CODE, intent);
			finish();
        }  
    } 
}
