/*
 * Shows the part-time job list as two fragment tabs in a FragmentTabHost. It uses the same layout,
 * tab indicators and header buttons as the full-time list, but always uses the part-time fragment
 * classes and takes its title from the "catname" extra. onCreate reads the extras, then initViews
 * runs setup on the tab host, and then initEvents adds the tabs; addTab needs setup to have run
 * first. The two find methods look up the fragments by the tab tags "0" and "1".
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.LabPartAllCityFragment;
import com.zalrevex.street.fragment.LabPartNearFragment;

/**
 * 职位列表(兼职)
 */
public class LaborPartJobDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private Intent intent;

	private FragmentTabHost mTabHost; // FragmentTabHost对象
	/**
	 * Index i holds the fragment class for tab i.
	 */
	private Class[] fragmentArray = { LabPartAllCityFragment.class,
			LabPartNearFragment.class };
	private String catid;
	private String catname;
	private LabPartAllCityFragment allCityFragment;
	private LabPartNearFragment labNearFragment;
	private ImageView iv_lab_find;
	private ImageView iv_lab_pub;

	// 底部Tab图标
	private int[] mImageViewArray = { R.drawable.tab_home_btn,
			R.drawable.tab_bbs_btn };

	// 底部Tab文字内容
	private int[] mTextArray = { R.string.labor_allCity, R.string.labor_near };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_job);
		context = this;
		// Reused by both header clicks in onClick, which only change its target class.
		intent = new Intent();
		getIntentDatas();
		initViews();
		initEvents();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		catid = intent.getStringExtra("catid");
		catname = intent.getStringExtra("catname");
	}

	TextView tv_title_lab;

	@Override
	protected void initViews() {
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		// A missing category name gives the fixed default heading.
		if (catname == null) {
			tv_title_lab.setText("职位列表");
		} else {
			tv_title_lab.setText(catname);
		}
		ImageView iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_pub.setOnClickListener(this);
		iv_lab_find.setOnClickListener(this);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Must run before initEvents adds tabs; fragments go into the lab_job_tabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.lab_job_tabcontent);
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void initEvents() {
		int count = fragmentArray.length;

		// Tags are the index as a string, "0" and "1", matching the lookups in the find methods.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 当前选中的Tab
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					switch (mTabHost.getCurrentTab()) {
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
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = getLayoutInflater()
				.inflate(R.layout.item_lab_tabor, null);

		ImageView iv_tab_lab = (ImageView) view.findViewById(R.id.iv_tab_lab);
		switch (index) {
		case 0:
			iv_tab_lab.setBackgroundResource(R.drawable.dis_tab_all_btn);
			break;
		case 1:
			iv_tab_lab.setBackgroundResource(R.drawable.dis_tab_near_btn);
			break;
		}

		TextView tv_tab_lab = (TextView) view.findViewById(R.id.tv_tab_lab);
		// index must be 0 or 1, or mTextArray throws ArrayIndexOutOfBoundsException.
		tv_tab_lab.setText(mTextArray[index]);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			finish();
			break;
		case R.id.iv_lab_find:
			intent.setClass(LaborPartJobDetailActivity.this,
					LaborFindActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_lab_pub: // 职位发布
			intent.setClass(LaborPartJobDetailActivity.this, LaborPublishActivity.class);
			startActivity(intent);
			break;
		}
	}

	public LabPartAllCityFragment findLabAllCityFragment() {
		// The direct cast returns null when tab "0" has not been created yet and throws
		// ClassCastException if another fragment type holds that tag.
		allCityFragment = (LabPartAllCityFragment) getSupportFragmentManager()
				.findFragmentByTag("0");
		return allCityFragment;
	}

	public LabPartNearFragment findNearFragment() {
		labNearFragment = (LabPartNearFragment) getSupportFragmentManager()
				.findFragmentByTag("1");
		return labNearFragment;
	}

}
