/*
 * Opens one car dealer. The dealer id from the launching Intent goes into a static field, and a
 * FragmentTabHost shows three tabs (introduction, exhibition and replacement), each backed by its
 * own fragment class with an icon indicator. Every tab change sets the same title and right-side
 * bar item.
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
import com.zalrevex.street.fragment.CarExhibitionFragment;
import com.zalrevex.street.fragment.CarIntroductionFragment;
import com.zalrevex.street.fragment.CarReplacementFragment;

/**
 * 点击一条汽车的车行，进入该车行
 * 
 */
public class CarStoreActivity extends BaseActivity
{
	/**
	 * Static, so it holds the id from the most recently created instance.
	 */
	public static String id;
	private FragmentTabHost mTabHost;

	// 每一个Tab标签中的相关数据
	private Class fragmentArray[] =
	{ CarIntroductionFragment.class, CarExhibitionFragment.class, CarReplacementFragment.class };

	/**
	 * Icons in the same order as fragmentArray; both arrays are indexed by tab position.
	 */
	private int mImageViewArray[] =
	{ R.drawable.tab_car_compayintroduction_btn, R.drawable.tab_car_exhibition_btn,
		   R.drawable.tab_car_replacement_btn};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabhost);
		setCenterGoneVisible(getString(R.string.home_fenlei_car));
		setLeftGoneVisible("SHOW");
		id=getIntent().getStringExtra("id");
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
		mTabHost.getChildAt(0).getResources().getDrawable(R.drawable.introduce);

	}

	@Override
	protected void initEvents()
	{
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++)
		{
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// Replaced on every pass, so the listener from the last pass handles all changes; all
			// three cases set the same title.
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
							setCenterGoneVisible(getString(R.string.home_fenlei_car));
							setRightGoneVisible("SHOW", "关闭", null);
							break;
						case 2:
							setCenterGoneVisible(getString(R.string.home_fenlei_car));
							setRightGoneVisible("SHOW", "关闭", null);
							break;
						default:
							break;
					}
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
