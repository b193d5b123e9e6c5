/*
 * Search screen built from a SearchFragment added without a view, by tag "search", and a
 * SearchContnetFragment placed in R.id.fl_search_content.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.SearchContnetFragment;
import com.zalrevex.street.fragment.SearchFragment;

/**
 * 首页搜索（标题栏“GO”）：由 SearchFragment 和显示搜索内容的 SearchContnetFragment 组成
 */
public class HomeSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		initViews();
		// After recreation the FragmentManager restores both fragments, so adding again would
		// duplicate them.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(new SearchFragment(), "search")
					.add(R.id.fl_search_content, new SearchContnetFragment())
					.commit();
		}
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("搜索");
	}

	@Override
	protected void initEvents() {
	}
}
