/*
 * Displays the static payment-success layout; no views or events are wired.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

public class OnlinPaySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlin_pay_success);
		
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		
	}

}
