/*
 * Supplies the inquiries tab content by inflating service_onlinemedical_my_inquiry without a
 * parent view.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class ServiceMyInquiryFragment extends BaseFragment {	
	
	/**
	 * Holds the view that initView last inflated and returned.
	 */
	private View view;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.service_onlinemedical_my_inquiry, null);
		return view;
	}

}
