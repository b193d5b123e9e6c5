/*
 * Shows the order list screen. onCreate inflates the layout and binds a CinemaPalyOrderAdapter,
 * built from the context alone, to the list view; no click handling is registered.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.CinemaPalyOrderAdapter;
import com.zalrevex.street.base.BaseActivity;

/**
 * 订单界面
 *
 */
public class CinemaOrderActivity extends BaseActivity {

	private ListView lv_cinema_order;
	private CinemaPalyOrderAdapter cinemaPalyOrderAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_order);
		 initViews();
		 initEvents();
	}
	@Override
	protected void initViews() {
		lv_cinema_order=(ListView)findViewById(R.id.lv_cinema_order);
		// Only the context is passed in, so the rows come from whatever the adapter supplies
		// itself.
		cinemaPalyOrderAdapter=new CinemaPalyOrderAdapter(this);
		lv_cinema_order.setAdapter(cinemaPalyOrderAdapter);
	}

	@Override
	protected void initEvents() {

	}

}
