/*
 * Hosts three bottom tabs in a FragmentTabHost, each loading one of the fragment classes into
 * R.id.fl_tabcontent. initViews calls setup, which must happen before addTab in initEvents.
 * initEvents then adds one tab per class, each with an icon view. A tab-change listener rewrites
 * the centre title to match the tab now selected.
 */
package com.zalrevex.street.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.CinemaMyFragment;
import com.zalrevex.street.fragment.CinemaPayFragment;
import com.zalrevex.street.fragment.CinemaYardFragment;

public class CinemaFragmentActivity extends BaseActivity  {
	private FragmentTabHost mTabHost;
	//Tab图标数组
	private int mImageViewArray[] = {R.drawable.tab_onlinecinema_btn,R.drawable.tab_allcinema_btn,R.drawable.tab_minecinema_btn};
	//Fragment数组界面

	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = {CinemaPayFragment.class,CinemaYardFragment.class,CinemaMyFragment.class};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabhost);
		 setLeftGoneVisible("SHOW");
		 setCenterGoneVisible(getString(R.string.cinema_play));
		 initViews();
		 initEvents();
	}
	@Override
	protected void initViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Binding the tab host to the support fragment manager and the content frame is what lets
		// addTab create the fragments later.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
		Resources resources = mTabHost.getChildAt(0).getResources();
		resources.getDrawable(R.drawable.online_off);
	}
	@Override
	protected void initEvents() {
		//得到fragment的个数
		int count = fragmentArray.length;	
		// fragmentArray and mImageViewArray are paired by index, so they must have the same
		// length; each tab's tag is its index as text.
		for(int i = 0; i < count; i++){	
			//为每一个Tab按钮设置图标和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i+"").setIndicator(getTabItemView(i));
			//将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			//监听tabChang事件
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				//onTab改变事件
				@Override
				public void onTabChanged(String tabId) {
					
					// The switch uses the current tab index rather than the tabId string, mapping
					// 0, 1 and 2 to their titles; any other index leaves the title unchanged.
					switch (mTabHost.getCurrentTab()) {
					case 0:
						setCenterGoneVisible(getString(R.string.cinema_play));
						break;
					case 1:
						setCenterGoneVisible(getString(R.string.cinema_yard));
						break;
					case 2:
						setCenterGoneVisible(getString(R.string.home_head_mine));
						break;
					default:
						break;
					}
				}
			});
		}
	}
	/**
	 * 函数返回底部布局的view（包括图片）
	 */
	private View getTabItemView(int index){
		// Each tab gets its own freshly inflated indicator, showing the icon at the same index.
		View view = LayoutInflater.from(this).inflate(R.layout.item_layout_tabhost, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		return view;
	}
}
