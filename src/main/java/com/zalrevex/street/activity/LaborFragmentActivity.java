/*
 * Hosts two fragment lists as FragmentTabHost tabs, and the header can open the publish screen or
 * close this one. onCreate sets up the host in initViews, adds the tabs in initEvents, and only
 * then reads the "index" extra and selects that tab, because the tabs must exist before one can be
 * selected. Tab tags are the loop indexes "0" and "1", which the two getters use to look up the
 * fragments.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.LabAllPosiFragment;
import com.zalrevex.street.fragment.LabPartPosiFragment;

/**
 * 
 * 招聘--全职  兼职 公用 Fragment   可以进入发布界面 
 * 
 */

public class LaborFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private FragmentTabHost tabhost;
	private Intent intent;
	/**
	 * Kept in step with fragmentArray: entry i is the label for the fragment class at position i.
	 */
	private int[] mTextArray = { R.string.labor_full_job,
			R.string.labor_part_job };
	private Class[] fragmentArray = { LabAllPosiFragment.class,
			LabPartPosiFragment.class };

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_labor_host);

		initViews();
		initEvents();
		getIntentDatas();
		setCurrentItems(index);
	}

	/**
	 * 设置当前显示的位置
	 */
	private void setCurrentItems(int index) {
		// The value from the "index" extra goes to the tab host unchanged; 0, the default when no
		// extra is given, selects the LabAllPosiFragment tab.
		tabhost.setCurrentTab(index);

	}

	/**
	 * 从上一个界面获得数据
	 */
	private void getIntentDatas() {
		// ---关于 返回的 index
		index = getIntent().getIntExtra("index", 0);

	}

	@Override
	protected void initViews() {
 
		TextView tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText(getString(R.string.labor));

		ImageView iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setOnClickListener(this);

		ImageView iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);

		if (iv_lab_find.getVisibility() != View.INVISIBLE) {
			iv_lab_find.setVisibility(View.INVISIBLE);
		}
		ImageView iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);

		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are placed in the lab_jobss_tabcontent container when their tab is
		// selected.
		tabhost.setup(getApplicationContext(), getSupportFragmentManager(),
				R.id.lab_jobss_tabcontent);
	}

	@Override
	protected void initEvents() {
		int count = fragmentArray.length; 
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = tabhost.newTabSpec(i + "").setIndicator(
					getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			tabhost.addTab(tabSpec, fragmentArray[i], null);
			
			// The listener is set again on each loop pass, so only the last one set remains, and
			// both of its cases are empty.
			tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {

					switch (tabhost.getCurrentTab()) {

					case 0:

						break;
					case 1:

						break;

					}

				}
			});

		}
	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View getTabItemView(int index) {
		View view = getLayoutInflater().inflate(R.layout.item_lab_tab_frag,
				null);

		TextView tv_item_tab_lab = (TextView) view
				.findViewById(R.id.tv_item_tab_lab);
		tv_item_tab_lab.setText(mTextArray[index]);
		tv_item_tab_lab.setFocusable(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			finish();
			break;

		case R.id.iv_lab_pub:

			intent = new Intent(LaborFragmentActivity.this,
					LaborPublishActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Looks up the fragment by the tag "0". findFragmentByTag returns null if that tab's fragment
	 * has not been added yet, so callers must handle null; the same holds for tag "1" below.
	 */
	public LabAllPosiFragment getAllPosiFragment() {

		LabAllPosiFragment labAllPosiFragment = (LabAllPosiFragment) getSupportFragmentManager()
				.findFragmentByTag("0");
		return labAllPosiFragment;
	}

	public LabPartPosiFragment getPartPosiFragment() {
		LabPartPosiFragment labPartPosiFragment = (LabPartPosiFragment) getSupportFragmentManager()
				.findFragmentByTag("1");

		return labPartPosiFragment;
	}
}
