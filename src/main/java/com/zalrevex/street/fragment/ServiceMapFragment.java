/*
 * Inflates the car map layout with no parent and does nothing else, so this tab shares that
 * layout.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

/**
 * 医疗卫生的地图标签页（与汽车的地图页相同）
 */
public class ServiceMapFragment extends BaseFragment {
	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_car_map, null);
	}
}
