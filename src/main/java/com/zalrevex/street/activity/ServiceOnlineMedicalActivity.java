/*
 * Hosts three fragments in a FragmentTabHost, one per tab, each tab shown by an image-only
 * indicator. onCreate sets the layout and title bar, then initViews binds the tab host to its
 * content container, and initEvents adds the tabs. Tabs can only be added after that setup, so
 * initViews must run first. Tab i pairs fragmentArray[i] with mImageViewArray[i], so both arrays
 * must keep the same length and order. Switching tabs resets the center title to suit the selected
 * tab.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.ServiceMapFragment;
import com.zalrevex.street.fragment.ServiceMyFragment;
import com.zalrevex.street.fragment.ServiceNearbyFragment;

/**
 * 说明: 在线就医
 */
public class ServiceOnlineMedicalActivity extends BaseActivity {
		private FragmentTabHost mTabHost;
		
		/**
		 * Fragment classes in tab order; the index is also the tab tag and picks the icon at the
		 * same index in mImageViewArray.
		 */
		private Class fragmentArray[] = { ServiceNearbyFragment.class, ServiceMapFragment.class, ServiceMyFragment.class};
		
		private int mImageViewArray[] = { R.drawable.tab_nearby_btn, R.drawable.tab_map_btn, R.drawable.tab_wo_btn};
		

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tabhost);
			setCenterGoneVisible("医疗卫生");
			setLeftGoneVisible("SHOW");
			
			initViews();
			initEvents();
		}

		protected void initViews() {
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// setup must come before any addTab; fragments go into the fl_tabcontent container
			// through the support fragment manager.
			mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
			
			mTabHost.getChildAt(0).getResources().getDrawable(R.drawable.neaby);
		}
		

		protected void initEvents() {
			int count = fragmentArray.length;
			for (int i = 0; i < count; i++) {
				// The tag is the index as text, so the tags are "0", "1" and "2".
				TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(getTabItemView(i));
				mTabHost.addTab(tabSpec, fragmentArray[i], null);
				
				mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
					
					public void onTabChanged(String arg0) {
						// The title is chosen from the current tab index, not from the tag passed
						// in; an index outside 0..2 leaves the title as it was.
						switch (mTabHost.getCurrentTab()) {
						case 0:
							setCenterGoneVisible("医疗卫生");
							setRightGoneVisible("COLSE",null, null);
							break;
						case 1:
							setCenterGoneVisible(getString(R.string.car_map));// 设置标题
							setRightGoneVisible("COLSE",null, null);
							break;
						case 2:
							setCenterGoneVisible(getString(R.string.service_my)); 
							setRightGoneVisible("COLSE",null, null);
							break;
						default:
							break;
						}
					}
				});
				
				
			}
		}

		/**
		 * Inflates a fresh indicator view for each tab; index must lie within mImageViewArray.
		 */
		private View getTabItemView(int index) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_layout_tabhost, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			imageView.setImageResource(mImageViewArray[index]);
			return view;
		}
}
