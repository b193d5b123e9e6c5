/*
 * Shows the same reply layout as the post reply dialog and sizes it to 80% of screen width on
 * resume, with only the close icon wired to dismiss. The send button and input field are looked up
 * and kept in fields, but this class sets no click handler on the send button.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

/**
 * 描述:发帖写回复的弹出框
 */
public class DisWritdisDialog extends BaseDialog{
	
	private TextView tv_repse;//发布按钮
	private EditText et_apay;//输入框
	private String str_et_apay;//输入框的内容
	private Context context;
	private View viewRoot;
	private ImageView close;
	@SuppressLint("NewApi")
	@Override
	public View initView(LayoutInflater inflater) {
		// Uses dialog_bbs_repse, so that layout must contain tv_repse, et_apay and close.
		viewRoot = inflater.inflate(R.layout.dialog_bbs_repse, null);
		context = getActivity();
		tv_repse = (TextView) viewRoot.findViewById(R.id.tv_repse);
		et_apay = (EditText) viewRoot.findViewById(R.id.et_apay);
		close = (ImageView) viewRoot.findViewById(R.id.close);

		initView();
		return viewRoot;
	}
	
	
	@SuppressLint("NewApi")
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8),LayoutParams.WRAP_CONTENT);
		
		super.onResume();
	}
	
	private void initView() {
		close.setOnClickListener(new View.OnClickListener() {
			

			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		

		
	}
	
	

}
