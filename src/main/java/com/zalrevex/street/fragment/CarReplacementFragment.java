/*
 * Inflates a static layout and loads no data; with no parent given, layout attributes on the root
 * element are not applied.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

/**
 * 车行的置换标签页：只显示置换说明，不加载数据
 */
public class CarReplacementFragment extends BaseFragment {
	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_car_replacement, null);
	}
}
