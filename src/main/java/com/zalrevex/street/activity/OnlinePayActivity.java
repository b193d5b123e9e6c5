/*
 * Shows a bill-payment screen with four category tabs (phone bill, water, electricity, gas) over
 * one grid of six amount options, and opens the order screen for the tapped option. onCreate calls
 * initViews before initEvents, because initEvents uses the views initViews finds. Each tab click
 * recolours the tabs, puts that category's adapter over the same shared list, and replaces the
 * grid's item listener so the order screen gets that category's label. The picker and contacts
 * screens report back through onActivityResult, which fills the group, company, phone-number and
 * contact-name fields.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.OnlinePalyAdapter;
import com.zalrevex.street.adapter.OnlinePayElcticityAdapter;
import com.zalrevex.street.adapter.OnlinePayGasAdapter;
import com.zalrevex.street.adapter.OnlinePayWaterAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.bean.OnlinePayBean;
import com.zalrevex.street.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class OnlinePayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The first four rows are the category tabs; the other four hold the phone-number, company,
	 * customer and group rows, whose visibility depends on the selected tab.
	 */
	private RelativeLayout rl_first, rl_second, rl_third, rl_fourth, rl_phone,
			rl_company, rl_customer, rl_group;
	private TextView tv_company, tv_phonepeople, tv_group, tv_first, tv_second,
			tv_third, tv_fourth;
	private ClearEditText et_phoneNumber;
	private ImageView im_addressbook;
	private GridView gridview;
	/**
	 * One adapter per non-phone category; each is rebuilt on every click of its tab rather than
	 * reused.
	 */
	private OnlinePayWaterAdapter wAdapter;
	private OnlinePayElcticityAdapter eAdapter;
	private OnlinePayGasAdapter gAdapter;
	private OnlinePalyAdapter adapter;
	/**
	 * Six amount options shared by all four adapters and read by position in every item listener,
	 * so reordering the list changes what each grid cell sends.
	 */
	private List<OnlinePayBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepay);
		setCenterGoneVisible(getString(R.string.onlinepay));
		setLeftGoneVisible("SHOW");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		rl_first = (RelativeLayout) findViewById(R.id.rl_first);
		rl_second = (RelativeLayout) findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) findViewById(R.id.rl_third);
		rl_fourth = (RelativeLayout) findViewById(R.id.rl_fourth);// 选择类别

		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
		rl_group = (RelativeLayout) findViewById(R.id.rl_group);

		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_phonepeople = (TextView) findViewById(R.id.tv_phonepeople);
		tv_group = (TextView) findViewById(R.id.tv_group);

		et_phoneNumber = (ClearEditText) findViewById(R.id.et_phoneNumber);
		im_addressbook = (ImageView) findViewById(R.id.im_addressbook);
		gridview = (GridView) findViewById(R.id.gridview);

		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);
		tv_fourth = (TextView) findViewById(R.id.tv_fourth);

		// Tab labels are set in code: phone bill, water, electricity and gas.
		tv_first.setText("话费");
		tv_second.setText("水费");
		tv_third.setText("电费");
		tv_fourth.setText("煤气费");
	}

	@Override
	protected void initEvents() {
		et_phoneNumber.showType = true;
		et_phoneNumber.showMobileType = true;

		list = new ArrayList<OnlinePayBean>();
		list.add(new OnlinePayBean("10", "9.97"));
		list.add(new OnlinePayBean("20", "19.70"));
		list.add(new OnlinePayBean("30", "29.88"));
		list.add(new OnlinePayBean("50", "49.59"));
		list.add(new OnlinePayBean("100", "98.89"));
		list.add(new OnlinePayBean("200", "198.88"));

		// The starting state matches the phone tab: phone adapter plus a listener that labels
		// orders as phone bill; the rl_first case in onClick repeats this setup.
		adapter = new OnlinePalyAdapter(this, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(OnlinePayActivity.this,
						OnlinePayOrderActivity.class);
				// position indexes the same list that backs the adapter, so the price sent matches
				// the tapped cell only while the adapter shows list in order.
				mIntent.putExtra("price", list.get(position).getNew_price());
				mIntent.putExtra("comment", "话费");
				startActivity(mIntent);
			}
		});

		// rl_phone and rl_customer have no case in onClick, so their clicks reach the default
		// branch and do nothing.
		rl_first.setOnClickListener(this);
		rl_second.setOnClickListener(this);
		rl_third.setOnClickListener(this);
		rl_fourth.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_company.setOnClickListener(this);
		rl_customer.setOnClickListener(this);
		rl_group.setOnClickListener(this);
		im_addressbook.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.rl_first:

			// Clearing the group and company text on every tab switch stops a choice made under
			// one category from carrying over into another.
			tv_group.setText("");
			tv_company.setText("");
			// Selected tab is yellow and the rest lightdark; every tab case sets all four colours
			// so no earlier highlight remains.
			tv_first.setTextColor(getResources().getColor(R.color.yellow));
			tv_second
					.setTextColor(getResources().getColor(R.color.lightdark));
			tv_third.setTextColor(getResources().getColor(R.color.lightdark));
			tv_fourth.setTextColor(getResources().getColor(R.color.lightdark));
			// Rebuilding the adapter and listener restores the phone-bill grid after another tab
			// has replaced them.
			adapter = new OnlinePalyAdapter(this, list);
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent(OnlinePayActivity.this,
							OnlinePayOrderActivity.class);
					mIntent.putExtra("price", list.get(position).getNew_price());
					mIntent.putExtra("comment", "话费");
					startActivity(mIntent);
				}
			});
			// The phone tab shows only the phone-number row; each check skips a set call that
			// would change nothing.
			if (rl_phone.getVisibility() != View.VISIBLE) {
				rl_phone.setVisibility(View.VISIBLE);
			}
			if (rl_company.getVisibility() != View.GONE) {
				rl_company.setVisibility(View.GONE);
			}
			if (rl_customer.getVisibility() != View.GONE) {
				rl_customer.setVisibility(View.GONE);
			}
			if (rl_group.getVisibility() != View.GONE) {
				rl_group.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_second:
			tv_group.setText("");
			tv_company.setText("");
			tv_first.setTextColor(getResources()
					.getColor(R.color.lightdark));
			tv_second
					.setTextColor(getResources().getColor(R.color.yellow));
			tv_third.setTextColor(getResources().getColor(R.color.lightdark));
			tv_fourth.setTextColor(getResources().getColor(R.color.lightdark));
			// Shows the company, customer and group rows and hides the phone-number row before the
			// grid is swapped.
			initSetVisiblity();
			// All categories share list, so water, electricity and gas offer the same six amounts
			// and prices as phone.
			wAdapter = new OnlinePayWaterAdapter(this, list);
			gridview.setAdapter(wAdapter);
			// The listener must be replaced here as well; otherwise the previous tab's listener
			// would keep sending its own label.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent(OnlinePayActivity.this,
							OnlinePayOrderActivity.class);
					mIntent.putExtra("price", list.get(position).getNew_price());
					mIntent.putExtra("comment", "水费");
					startActivity(mIntent);
				}
			});

			break;
		case R.id.rl_third:
			tv_group.setText("");
			tv_company.setText("");
			tv_first.setTextColor(getResources()
					.getColor(R.color.lightdark));
			tv_second
					.setTextColor(getResources().getColor(R.color.lightdark));
			tv_third.setTextColor(getResources().getColor(R.color.yellow));
			tv_fourth.setTextColor(getResources().getColor(R.color.lightdark));
			initSetVisiblity();
			eAdapter = new OnlinePayElcticityAdapter(this, list);
			gridview.setAdapter(eAdapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent(OnlinePayActivity.this,
							OnlinePayOrderActivity.class);
					mIntent.putExtra("price", list.get(position).getNew_price());
					mIntent.putExtra("comment", "电费");
					startActivity(mIntent);
				}
			});
			break;
		case R.id.rl_fourth:
			tv_group.setText("");
			tv_company.setText("");
			tv_first.setTextColor(getResources()
					.getColor(R.color.lightdark));
			tv_second
					.setTextColor(getResources().getColor(R.color.lightdark));
			tv_third.setTextColor(getResources().getColor(R.color.lightdark));
			tv_fourth.setTextColor(getResources().getColor(R.color.yellow));
			initSetVisiblity();
			gAdapter = new OnlinePayGasAdapter(this, list);
			gridview.setAdapter(gAdapter);
			// Same pattern for gas: the listener sends its own label string as the comment.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent = new Intent(OnlinePayActivity.this,
							OnlinePayOrderActivity.class);
					mIntent.putExtra("price", list.get(position).getNew_price());
					mIntent.putExtra("comment", "燃气费");
					startActivity(mIntent);
				}
			});
			break;
		case R.id.rl_group:
			// Request codes: 2 for the group picker, 1 for the company picker, 3 for contacts; the
			// extra "key" tells the picker which list to show.
			mIntent = new Intent(this, OlinePayChooseActivity.class);
			mIntent.putExtra("key", "group");
			startActivityForResult(mIntent, 2);
			break;
		case R.id.im_addressbook:
			Intent intent = new Intent(this, ContactsActivity.class);
			startActivityForResult(intent, 3);

			break;
		case R.id.rl_company:
			mIntent = new Intent(this, OlinePayChooseActivity.class);
			mIntent.putExtra("key", "company");
			startActivityForResult(mIntent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Group and company results are told apart by resultCode, not by the request code used to
		// start the picker: resultCode 1 fills the group text and 2 the company text, each read
		// from the extra "key".
		if (resultCode == 1) {
			if (data != null && !data.equals("")) {
				String str_group = data.getExtras().getString("key");
				tv_group.setText(str_group);
			}
		}
		if (resultCode == 2) {
			if (data != null && !data.equals("")) {
				String str_company = data.getExtras().getString("key");
				tv_company.setText(str_company);
			}
		}
		// 电话簿
		if (requestCode == 3) {
			if (data != null && !data.equals("")) {
				String phoneNumber = data.getExtras().getString("phoneNumber");
				// Drops the first three characters before showing the number; for example, a
				// 14-character string leaves its last 11. A missing extra makes this a
				// NullPointerException, and a string shorter than three characters makes substring
				// throw StringIndexOutOfBoundsException.
				String phone = phoneNumber.substring(3);
				et_phoneNumber.setText(phone);

				// trim removes surrounding whitespace from the contact name; a missing
				// "phonePeople" extra throws here.
				String phonePeople = data.getExtras().getString("phonePeople")
						.trim();
				tv_phonepeople.setText(phonePeople);
			}
		}

	}

	/**
	 * Inverse of the phone tab's layout, used by the water, electricity and gas tabs.
	 */
	private void initSetVisiblity() {
		if (rl_phone.getVisibility() != View.GONE) {
			rl_phone.setVisibility(View.GONE);
		}
		if (rl_company.getVisibility() != View.VISIBLE) {
			rl_company.setVisibility(View.VISIBLE);
		}
		if (rl_customer.getVisibility() != View.VISIBLE) {
			rl_customer.setVisibility(View.VISIBLE);
		}
		if (rl_group.getVisibility() != View.VISIBLE) {
			rl_group.setVisibility(View.VISIBLE);
		}
	}

}
