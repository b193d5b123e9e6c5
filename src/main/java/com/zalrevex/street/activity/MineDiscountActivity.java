/*
 * Shows the user's coupons on four tabs: all coupons, unused, used and spending records. Each tab
 * has its own MineDiscountFrament, and all of them sit in the same container. Tapping one of the
 * four header rows calls setTabSelection, as does the first selection during setup. That method
 * colours only the chosen label yellow. In one fragment transaction it hides every fragment
 * already created, then adds or shows the chosen one. A tab's fragment is created the first time
 * the tab is picked and kept in a field, so returning to that tab shows the same instance.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.MineDiscountFrament;

/**
 * The layout comes from this xUtils annotation when ViewUtils.inject runs in onCreate, not from a
 * setContentView call.
 */
@ContentView(R.layout.activity_minediscount)
public class MineDiscountActivity extends BaseActivity{

	// title
	@ViewInject(R.id.tv_first)
	private TextView tv_first;
	@ViewInject(R.id.tv_second)
	private TextView tv_second;
	@ViewInject(R.id.tv_third)
	private TextView tv_third;
	@ViewInject(R.id.tv_fourth)
	private TextView tv_fourth;

	// 分Tab显示界面的Fragment对象
	private MineDiscountFrament first_mineDiscountFrament, second_mineDiscountFrament, third_mineDiscountFrament, fourth_mineDiscountFrament;
	
    // Fragment管理者类
	private FragmentManager fragmentManager;
	
	/**
	 * The four header rows map in order to tab indexes 0 to 3. setTabSelection uses only that
	 * index to pick the label colours and the fragment.
	 */
	@OnClick({R.id.rl_first, R.id.rl_second, R.id.rl_third, R.id.rl_fourth})
	public void onClickView(View v){
		switch (v.getId()) {
		case R.id.rl_first://全部优惠
			setTabSelection(0);
			break;
		case R.id.rl_second://未使用
			setTabSelection(1);
			break;
		case R.id.rl_third://已使用
			setTabSelection(2);
			break;
		case R.id.rl_fourth://消费记录
			setTabSelection(3);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come first, because initViews writes to the injected TextViews straight
		// after and would otherwise find them null.
		ViewUtils.inject(this);
		setCenterGoneVisible(getString(R.string.mine_coupons));
		setLeftGoneVisible("SHOW");
		initViews();
		// This call must follow initViews, because setTabSelection uses fragmentManager, which
		// initViews assigns.
		initEvents();
	}

	@Override
	protected void initViews() {
		tv_first.setText("全部优惠券");
		tv_second.setText("未使用");
		tv_third.setText("已使用");
		tv_fourth.setText("消费记录");
		// 获取FragmentManager对象
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void initEvents() {
		// Selecting index 0 creates the first fragment, so the screen opens on the all-coupons
		// tab.
		setTabSelection(0); 
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示全部优惠券，1表示未使用，2表示已使用，3表示消费记录。
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// An index outside 0 to 3 matches no case. The label colours stay as they were, every
		// existing fragment stays hidden, and the transaction commits with only the hide steps.
		switch (index) {
		case 0://全部优惠
			tv_first.setTextColor(getResources().getColor(R.color.yellow));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			// On the first visit to this tab the field is null, so the fragment is created and
			// added. On later visits the same instance is shown again after hideFragments has
			// hidden it.
			if (first_mineDiscountFrament == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				first_mineDiscountFrament = new MineDiscountFrament();
				// All four fragments are added to the same id_content container and stack there,
				// so only the hide and show calls decide which one is visible.
				transaction.add(R.id.id_content, first_mineDiscountFrament);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(first_mineDiscountFrament);
			}
			break;
		case 1://未使用
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.yellow));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			if (second_mineDiscountFrament == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				second_mineDiscountFrament = new MineDiscountFrament();
				transaction.add(R.id.id_content, second_mineDiscountFrament);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(second_mineDiscountFrament);
			}
			break;
		case 2://已使用
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.yellow));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			if (third_mineDiscountFrament == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				third_mineDiscountFrament = new MineDiscountFrament();
				transaction.add(R.id.id_content, third_mineDiscountFrament);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(third_mineDiscountFrament);
			}
			break;
		case 3://消费记录
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.yellow));
			if (fourth_mineDiscountFrament == null) {
				// 如果Fragment为空，则创建一个并添加到界面上
				fourth_mineDiscountFrament = new MineDiscountFrament();
				transaction.add(R.id.id_content, fourth_mineDiscountFrament);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(fourth_mineDiscountFrament);
			}
			break;
		}
		// The hide steps and the add or show step take effect together at commit, so two fragments
		// are never made visible by one tab switch.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are skipped. On the very first call all four fields are null,
		// so the transaction holds only the add of the chosen fragment.
		if (first_mineDiscountFrament != null) {
			transaction.hide(first_mineDiscountFrament);
		}
		if (second_mineDiscountFrament != null) {
			transaction.hide(second_mineDiscountFrament);
		}
		if (third_mineDiscountFrament != null) {
			transaction.hide(third_mineDiscountFrament);
		}
		if (fourth_mineDiscountFrament != null) {
			transaction.hide(fourth_mineDiscountFrament);
		}
	}
	
}
