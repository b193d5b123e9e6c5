/*
 * Consultation screen for a single doctor. It sets a title bar with a back button and a close
 * action that finishes the activity, and its publish label opens ServiceAskDocInfoActivity.
 * initViews must run before initEvents, because the listener goes on the tv_pub view found there.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 
 * 说明： 在线问诊
 */
public class ServiceSingleAskDocActivity extends BaseActivity {
	
	private TextView tv_pub;
	private Context context;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_single_ask);
		
		// Holds this activity so the inner click listener can start the next screen.
		context=this;
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		
		initTitle();
		
		tv_pub = (TextView) findViewById(R.id.tv_pub);
	}
	
	private void initTitle() {
		setLeftGoneVisible("SHOW");// 设置左菜单
		setCenterGoneVisible("王医生");// 设置标题
		// 设置右菜单
		setRightGoneVisible("SHOW", "关闭", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
	}

	@Override
	protected void initEvents() {
		tv_pub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh explicit Intent is built on each tap and kept in the intent field.
				intent=new Intent();
				intent.setClass(context,ServiceAskDocInfoActivity.class);
				context.startActivity(intent);
			}
		});
		
	}

}
