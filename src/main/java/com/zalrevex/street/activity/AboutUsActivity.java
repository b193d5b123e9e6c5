/*
 * Shows a static about screen: the layout comes from the @ContentView annotation and the title
 * from a string resource, while initViews and initEvents do nothing.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_acoutus)
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject reads this class's @ContentView annotation and sets that layout, taking
		// the place of an explicit setContentView call.
		ViewUtils.inject(this);
		setCenterGoneVisible(getString(R.string.about_us));
		setLeftGoneVisible("SHOW");
		
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
