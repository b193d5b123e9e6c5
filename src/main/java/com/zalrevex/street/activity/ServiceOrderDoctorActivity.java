/*
 * Doctor booking screen with morning and afternoon labels, a date picker and an order button. The
 * activity is its own click listener and dispatches on view id. Picking morning or afternoon
 * highlights that label and shows only its panel. The date image launches CalendarActivity for a
 * result, and a result code of 2 puts the returned "date" extra into tv_date. The order image
 * opens ServiceOrderDetailsActivity.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 
 * 医生预定界面
 *
 */
public class ServiceOrderDoctorActivity extends BaseActivity implements OnClickListener {

	private TextView tv_morning;
	private LinearLayout ll_morning;
	private ImageView order;
	private TextView tv_date;
	private TextView tv_afternoon;
	private LinearLayout ll_afternoon;
	private ImageView date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_doctor);
		setCenterGoneVisible("北京协和医院");
		setLeftGoneVisible("SHOW");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		tv_morning = (TextView) findViewById(R.id.tv_morning);
		ll_morning = (LinearLayout) findViewById(R.id.ll_morning);
		order = (ImageView) findViewById(R.id.main_order);
		date = (ImageView) findViewById(R.id.date);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_afternoon = (TextView) findViewById(R.id.tv_afternoon);
		ll_afternoon = (LinearLayout) findViewById(R.id.ll_afternoon);
		
	}

	@Override
	protected void initEvents() {
		tv_morning.setOnClickListener(this);
		order.setOnClickListener(this);
		date.setOnClickListener(this);
		tv_afternoon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date:
			// Request code 1 is sent, but onActivityResult checks only the result code.
			Intent intent = new Intent(this, CalendarActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.tv_morning:
			// Highlights morning in yellow and dims afternoon, then shows the morning panel and
			// hides the afternoon one; visibility is only changed where it differs.
			tv_morning.setTextColor(getResources().getColor(R.color.yellow));
			tv_afternoon.setTextColor(getResources().getColor(R.color.darkblack));
			if (ll_morning.getVisibility() != View.VISIBLE) {
				ll_morning.setVisibility(View.VISIBLE);
			}
			if (ll_afternoon.getVisibility() != View.GONE) {
				ll_afternoon.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_afternoon:
			// Mirror of the morning case: afternoon is highlighted and its panel alone is visible.
			tv_morning.setTextColor(getResources().getColor(R.color.darkblack));
			tv_afternoon.setTextColor(getResources().getColor(R.color.yellow));
			if (ll_morning.getVisibility() != View.GONE) {
				ll_morning.setVisibility(View.GONE);
			}
			if (ll_afternoon.getVisibility() != View.VISIBLE) {
				ll_afternoon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_order:
			// startActivity taking a Class comes from BaseActivity, since Activity itself only
			// takes an Intent.
			startActivity(ServiceOrderDetailsActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 is handled, and then data must be non-null with a "date" string
		// extra, which becomes the date label.
		if (resultCode == 2) {
			String date = data.getExtras().getString("date");
			tv_date.setText(date);
		}
	}
}
