/*
 * Share prompt for a discount: the dialog itself is the click listener for its close icon and
 * share button, routing both through one switch on view id. Share opens the Umeng share panel on
 * the host activity and then dismisses; close only dismisses. The window is set to 80% of screen
 * width each time it resumes.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * 折扣分享弹出框
 */
public class DiscountShareDialog extends BaseDialog implements View.OnClickListener {
	
	private View viewRoot;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.dliaog_dis_share, null);
		
		ImageView dis_share_close = (ImageView) viewRoot.findViewById(R.id.dis_share_close);// 窗口的关闭
		TextView tv_dis_share_btn = (TextView) viewRoot.findViewById(R.id.tv_dis_share_btn);
		
		dis_share_close.setOnClickListener(this);
		tv_dis_share_btn.setOnClickListener(this);
		
		return viewRoot;
		
	}
	
	@SuppressLint("NewApi")
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Example: a 720-pixel-wide display gives a 576-pixel dialog, its height wrapping the
		// content.
		getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8),
				LayoutParams.WRAP_CONTENT);
		
		
		super.onResume();
	}

	private TextView findViewById(int tvDisShareBtn) {
		return null;
	}

	// 用于传值的接口
	public interface DialogFragmentListener {
		public void getDialogFragmentContent(String s1, String s2);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dis_share_close:
		
			dismiss();
			break;
		case R.id.tv_dis_share_btn:
			// The panel is opened against the host activity before dismiss(), while getActivity()
			// is still attached.
			UMServiceFactory.getUMSocialService("com.umeng.share").openShare(getActivity(), false);
			dismiss();
			break;

		default:
			break;
		}
	}

	

}
