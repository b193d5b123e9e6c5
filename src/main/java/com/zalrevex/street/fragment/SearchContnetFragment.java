/*
 * Supplies its content by inflating fragment_seach without a parent and handing that view straight
 * back to the base fragment.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class SearchContnetFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_seach, null);

		return view;
	}

}
