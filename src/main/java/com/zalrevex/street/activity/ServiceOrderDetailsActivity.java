/*
 * Shows order details and opens a ServiceOrderDialog when the submit image is tapped; the image is
 * bound in initViews before initEvents attaches its listener.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.dialog.ServiceOrderDialog;

public class ServiceOrderDetailsActivity extends BaseActivity {
	
	private ImageView iv_submit;
	private ServiceOrderDialog serviceOrderDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_details);

		
		initViews();
		initEvents();
		
	}

	@Override
	protected void initViews() {
		iv_submit = (ImageView) findViewById(R.id.iv_submit);
	}

	@Override
	protected void initEvents() {
		iv_submit.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and shows it through the framework FragmentManager
				// under the tag "serviceOrderDialog"; the NewApi suppression covers that call.
				serviceOrderDialog = new ServiceOrderDialog();
				serviceOrderDialog.show(getFragmentManager(),"serviceOrderDialog");
			}
		});
	}
}
