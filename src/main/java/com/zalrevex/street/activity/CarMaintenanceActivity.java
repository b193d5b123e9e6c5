/*
 * Booking screen for car maintenance. It sets the title bar and fills the brand and model
 * spinners, each from its own list built by getData. initViews and initEvents do nothing, and
 * onCreate does not call them.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可预约汽车保养
 * 
 */
public class CarMaintenanceActivity extends BaseActivity
{
	private Spinner brand;
	private Spinner model;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_car);
		
		setCenterGoneVisible(getString(R.string.home_fenlei_car));
		setRightGoneVisible("SHOW", "关闭", null);
		
		
		brand=(Spinner) findViewById(R.id.brand);
		model=(Spinner) findViewById(R.id.model);
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getData());
		brand.setAdapter(adapter);
		
		ArrayAdapter<String> mAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getData());
		model.setAdapter(mAdapter);
	}
	
	/**
	 * Builds a new list of eleven fixed city names on each call, so the two adapters never share
	 * one list.
	 */
	private List<String> getData()
	{
		List<String> data=new ArrayList<String>();
		data.add("北京");
		data.add("上海");
		data.add("南京");
		data.add("宜昌");
		data.add("武汉");
		data.add("苏州");
		data.add("天津");
		data.add("厦门");
		data.add("杭州");
		data.add("重庆");
		data.add("兰州");
		return data;
	}

	@Override
	protected void initViews()
	{
		
	}

	@Override
	protected void initEvents()
	{
		
	}

}
