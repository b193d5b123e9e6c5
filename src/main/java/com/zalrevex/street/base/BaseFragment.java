/*
 * Base for fragments: it keeps the attached activity as mContext and delegates view creation to
 * initView, with toast and start helpers built on that context.
 */
package com.zalrevex.street.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 所有 Fragment 的基类：onCreateView 返回 initView 的布局
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is null until the fragment is attached, so the helpers below work only after
		// onAttach.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	public abstract View initView(LayoutInflater inflater);

	public void showShortToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(mContext, cls));
	}
}
