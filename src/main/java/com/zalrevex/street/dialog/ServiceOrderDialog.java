/*
 * Service order notice: initView inflates the layout, then initViews looks up the close icon and
 * confirm text and initEvents gives both a listener that just dismisses. initViews must run before
 * initEvents, which dereferences those fields. The window is sized to 80% of screen width on
 * resume.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

public class ServiceOrderDialog extends BaseDialog{

	private View viewRoot;
	private ImageView close;
	private TextView tv_confirm;
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.dialog_service_order, null);
		initViews();
		initEvents();
		return viewRoot;
	}

	private void initViews() {
		close = (ImageView)viewRoot.findViewById(R.id.close);
		tv_confirm = (TextView)viewRoot.findViewById(R.id.tv_confirm);
	}

	@SuppressLint("NewApi")
	private void initEvents() {
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Confirm performs no action beyond closing, the same as the close icon.
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8),
				LayoutParams.WRAP_CONTENT);
		super.onResume();
	}
}
