/*
 * Shows a static layout: initView only inflates fragment_car_map and keeps its root.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class CarMapFragment extends BaseFragment {
	View viewRoot;
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_car_map, null);
		return viewRoot;
	}

}
