/*
 * Progress overlay whose window is stretched to the full display on each resume, unlike the other
 * dialogs here that take 80% width.
 */
package com.zalrevex.street.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

public class ProgressBarDialog extends BaseDialog {

	private View viewRoot;
	private Context context;
	
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.dailog_progressbar, null);
		return viewRoot;
	}

	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Reads the window attributes, sets width and height to the display's pixel size and
		// writes them back; a 1080x1920 display gives a 1080x1920 window.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.width = metric.widthPixels;
		layoutParams.height = metric.heightPixels;
		getDialog().getWindow().setAttributes(layoutParams);
		super.onResume();
	}

}
