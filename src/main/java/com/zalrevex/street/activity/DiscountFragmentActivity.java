/*
 * The discount home screen: a FragmentTabHost with two tabs, all discounts and nearby discounts,
 * each tab shown as an icon. The title bar's right button opens the discount search screen
 * DisCursorActivity.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.DiscountAllFragment;
import com.zalrevex.street.fragment.DiscountNearFragment;

/**
 * 优惠首页：全部、附近两个标签，右上角进入优惠搜索
 */
public class DiscountFragmentActivity extends BaseActivity {
	private FragmentTabHost mTabHost;

	/**
	 * Index-aligned with mImageViewArray: entry i's fragment gets entry i's icon, so both arrays
	 * must keep the same length and order.
	 */
	private Class fragmentArray[] = { DiscountAllFragment.class, DiscountNearFragment.class };

	private int mImageViewArray[] = { R.drawable.dis_tab_all_btn, R.drawable.dis_tab_near_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabhost);
		setCenterGoneVisible("优惠");
		setLeftGoneVisible("SHOW");
		setRightGoneVisible("GO", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(DisCursorActivity.class);
			}
		});
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call, which is why initViews precedes initEvents in
		// onCreate.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
	}

	@Override
	protected void initEvents() {
		for (int i = 0; i < fragmentArray.length; i++) {
			// The tab tag is just the index, "0" or "1".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_layout_tabhost, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		return view;
	}
}
