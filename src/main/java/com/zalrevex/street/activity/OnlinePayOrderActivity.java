/*
 * Order screen for one bill payment: onCreate reads the price and comment extras sent by the
 * payment screen before initViews and initEvents run, so initEvents can write them straight into
 * their views. The confirm button only shows a short toast.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 缴费订单
 */
public class OnlinePayOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView makeSure, new_price, tv_comment;
	private String price;
	private String comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_order);
		setCenterGoneVisible(getString(R.string.order_details));
		setLeftGoneVisible("SHOW");
		// A missing extra gives null here, and setText then shows empty text.
		price = getIntent().getStringExtra("price");
		comment = getIntent().getStringExtra("comment");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		makeSure = (TextView) findViewById(R.id.makesure);
		new_price = (TextView) findViewById(R.id.price);
		tv_comment = (TextView) findViewById(R.id.comment);
	}

	@Override
	protected void initEvents() {
		// makesure is the only view wired to this listener, so onClick's default branch is not
		// reached from this screen.
		makeSure.setOnClickListener(this);
		new_price.setText(price);
		tv_comment.setText(comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makesure:
			showShortToast("此功能尚在开发中，敬请谅解！");
			break;

		default:
			break;
		}
	}

}
