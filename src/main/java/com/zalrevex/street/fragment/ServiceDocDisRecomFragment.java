/*
 * Supplies its content by inflating fragment_service_doc_dis_recom without a parent view.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class ServiceDocDisRecomFragment extends BaseFragment {
	
	/**
	 * Holds the view that initView last inflated and returned.
	 */
	private View rootView;
	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_service_doc_dis_recom, null);
		return rootView;
	}

}
