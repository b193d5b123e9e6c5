/*
 * Prompt shown when no resume has been made: its close icon and cancel button both dismiss, while
 * the make-resume button starts LaborMakeResume. One switch on view id handles all three clicks,
 * with the dialog as listener. Resume sizes it to 80% of screen width.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.LaborMakeResume;
import com.zalrevex.street.base.BaseDialog;

/**
 * 简历未制作的提示框
 */
public class LabMakeResDialog extends BaseDialog implements View.OnClickListener{
	/**
	 * Rebuilt on every make-resume tap; held as a field only for the time of that call.
	 */
	private Intent intent;
	private View view;
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.dialog_lab_mkresu, null);
		ImageView lab_res_close = (ImageView) view.findViewById(R.id.lab_res_close);
		lab_res_close.setOnClickListener(this);
		TextView tv_lab_mkresu = (TextView) view.findViewById(R.id.tv_lab_mkresu);
		tv_lab_mkresu.setOnClickListener(this);
		TextView tv_lab_cancel = (TextView) view.findViewById(R.id.tv_lab_cancel);
		tv_lab_cancel.setOnClickListener(this);
		return view;
	}
	
@SuppressLint("NewApi")
@Override
public void onResume() {
	DisplayMetrics metric = new DisplayMetrics();
	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	getDialog().getWindow()
		.setLayout((int) (metric.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		
		super.onResume();
	}

@SuppressLint("NewApi")
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.lab_res_close:
		dismiss();
		break;
	case R.id.tv_lab_cancel:
		dismiss();
		break;
	case R.id.tv_lab_mkresu:
		intent = new Intent();
		intent.setClass(getActivity(), LaborMakeResume.class);
		// Starts the activity from the fragment but leaves the dialog showing, so on return the
		// prompt is still there unless it is dismissed elsewhere.
		startActivity(intent);
		break;
	}
}
}
