/*
 * Online payment dialog that only inflates dialog_onlinepay and sizes its window to 80% of screen
 * width on resume; it sets no click listeners of its own.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

public class OnlinePayDialog extends BaseDialog{

	/**
	 * Root view returned to the base class from initView.
	 */
	private View viewRoot;
	
	@SuppressLint("NewApi")
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8),
				LayoutParams.WRAP_CONTENT);
		
		
		super.onResume();
	}

	

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.dialog_onlinepay, null);
		
		
		return viewRoot;
	}
	

	// 用于传值的接口
	public interface DialogFragmentListener {
		public void getDialogFragmentContent(String s1, String s2);
	}

}
