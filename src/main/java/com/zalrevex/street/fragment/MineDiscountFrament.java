/*
 * Gives the base fragment its content by inflating frament_minediscount without a parent view.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class MineDiscountFrament extends BaseFragment {

	/**
	 * Set in initView to the same view it returns.
	 */
	private View v;

	@Override
	public View initView(LayoutInflater inflater) {
		v = inflater.inflate(R.layout.frament_minediscount,null);
		return v;
	}

}
