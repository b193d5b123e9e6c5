/*
 * Shows a static layout, inflated without a parent, with no data loading and no listeners.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class CinemaMyFragment extends BaseFragment {
	
    View viewRoot;

	@Override
	public View initView(LayoutInflater inflater) {
		
		viewRoot=inflater.inflate(R.layout.fragment_cinema_my, null);
		
		return viewRoot;
	}

}
