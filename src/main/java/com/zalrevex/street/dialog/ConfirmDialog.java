/*
 * Confirmation dialog showing a message with confirm and cancel buttons whose texts come from the
 * constructor. Cancel only dismisses; confirm hands control to the host activity through
 * ConfirmDialogConfirmListener when it implements it, and otherwise finishes that activity. The
 * window is sized to 80% of screen width on each resume.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseDialog;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends BaseDialog {
	
	private String strMessage = null;
	private String strCancelTitle = null;
	private String strConfirmTitle = null;

	/**
	 * Parameter order is message, confirm, cancel; the fields are assigned in a different order
	 * but each to its match.
	 */
	public ConfirmDialog(String strMessage, String strConfirmTitle, String strCancelTitle) {
		super();
		this.strMessage = strMessage;
		this.strCancelTitle = strCancelTitle;
		this.strConfirmTitle = strConfirmTitle;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog().getWindow().setLayout((int)(metric.widthPixels * 0.8), LayoutParams.WRAP_CONTENT);
		
		super.onResume();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_confirm_dialog, null);
		TextView tvConfirmDialogMessage = (TextView)view.findViewById(R.id.tv_confirm_dialog_message);
		tvConfirmDialogMessage.setText(strMessage);
		TextView tvConfirmDialogCancel = (TextView)view.findViewById(R.id.tv_confirm_dialog_cancel);
		tvConfirmDialogCancel.setText(strCancelTitle);
		tvConfirmDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				dismiss();
			}
		});
		TextView tvConfirmDialogConfirm = (TextView)view.findViewById(R.id.tv_confirm_dialog_confirm);
		tvConfirmDialogConfirm.setText(strConfirmTitle);
		tvConfirmDialogConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Activity activity = ConfirmDialog.this.getActivity();
				// Confirm does not dismiss the dialog itself, so a listener that wants it closed
				// must do so; without a listener the whole activity finishes.
				if (activity instanceof ConfirmDialogConfirmListener) {
					((ConfirmDialogConfirmListener)activity).doConfirmDialogConfirm();
				} else {
					activity.finish();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Implemented by the host activity to react to the confirm button.
	 */
	public interface ConfirmDialogConfirmListener {
		public void doConfirmDialogConfirm();
	}

}
