/*
 * Shows a notice dialog from a fixed layout whose close icon dismisses it; on each resume the
 * window is sized to 80% of the screen width with content height.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

public class  AttractionsReserveNoticeDialog extends BaseDialog{
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialog_attractions_reserve_notice, null);
		ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Example: a 1080-pixel-wide display gives (int)(1080 * 0.8) = 864 pixels, and the height
		// wraps the content.
		getDialog().getWindow().setLayout((int)(metric.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		
		super.onResume();
	}
	
}
