/*
 * Pages through a fixed list of ready-made views. Each page object is the view itself, which is
 * added to the container when shown and removed when destroyed.
 */
package com.zalrevex.street.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab页ViewPager适配器：每页就是列表中的同一个View（不重新生成），页面被销毁后再显示时重新加入
 */
public class TabViewPagerAdapter extends PagerAdapter {

	private List<View> tabInfoList = null;

	public TabViewPagerAdapter(List<View> tabInfoList) {
		this.tabInfoList = tabInfoList;
	}

	@Override
	public int getCount() {
		return tabInfoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = tabInfoList.get(position);
		// A view can have only one parent, so destroyItem must have removed it before the pager
		// instantiates that position again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(tabInfoList.get(position));
	}
}
