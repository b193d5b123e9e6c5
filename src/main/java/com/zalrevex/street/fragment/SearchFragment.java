/*
 * Provides no content of its own, because initView returns null instead of an inflated view.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.base.BaseFragment;

public class SearchFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		return null;
	}

}
