/*
 * Hosts three car tabs (nearby, map and mine) in a FragmentTabHost, each with an icon indicator
 * and its own fragment class. Changing tab updates the title bar. The third tab is kept only when
 * the user is logged in; otherwise the login screen opens and the previous tab is restored.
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
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.fragment.CarMapFragment;
import com.zalrevex.street.fragment.CarMyFragment;
import com.zalrevex.street.fragment.CarNearbyFragment;

/**
 * 汽车的三个标签页：附近，地图，我的
 * 
 */
public class CarFragmentActivity extends BaseActivity
{

	private FragmentTabHost mTabHost;

	/**
	 * Index of the tab shown before the latest change, used to back out of the "mine" tab for
	 * users who are not logged in.
	 */
	private int mLastTab = 0;

	// 每一个Tab标签中的相关数据
	private Class fragmentArray[] =
	{ CarNearbyFragment.class, CarMapFragment.class, CarMyFragment.class };

	/**
	 * Icons in the same order as fragmentArray; getTabItemView and the loop index both arrays by
	 * tab position.
	 */
	private int mImageViewArray[] =
	{ R.drawable.tab_nearby_btn, R.drawable.tab_map_btn, R.drawable.tab_wo_btn};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabhost_car);
		setCenterGoneVisible(getString(R.string.home_fenlei_car));
		setLeftGoneVisible("SHOW");
		initViews();
		initEvents();
	}


	@Override
	protected void initViews()
	{
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// setup must run before the addTab calls in initEvents.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);

		// tab1的背景图片
		mTabHost.getChildAt(0).getResources().getDrawable(R.drawable.neaby);
	}

	@Override
	protected void initEvents()
	{
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++)
		{
			// Tags are the indices "0" to "2".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// Each pass installs a new listener that replaces the previous one; they are
			// identical, so the one from the last pass handles every change.
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
			{

				@Override
				public void onTabChanged(String arg0)
				{
					switch (mTabHost.getCurrentTab())
					{
						case 0:
							setCenterGoneVisible(getString(R.string.home_fenlei_car));
							setRightGoneVisible("SHOW", "关闭", null);
							break;
						case 1:
							setCenterGoneVisible(getString(R.string.car_map));
							setRightGoneVisible("SHOW", "关闭", null);
							break;
						case 2:
							if (BaseConstant.USERLOGIN)
							{
								setCenterGoneVisible(getString(R.string.car_my));
								setRightGoneVisible("SHOW", "关闭", null);
							} else
							{
								startActivity(LoginActivity.class);
								// Returns to the prior tab, and mLastTab is then taken from the
								// restored tab rather than tab 2.
								mTabHost.setCurrentTab(mLastTab);
							}
							break;
						
						default:
							break;
					}
					mLastTab = mTabHost.getCurrentTab();
				}
			});
		}
	}

	/**
	 * 给Tab按钮设置图标
	 */
	private View getTabItemView(int index)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.item_layout_tabhost, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		return view;
	}

}
