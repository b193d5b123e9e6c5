/*
 * Presents a grid of fifteen service entries and routes each tap to its own screen. initView
 * inflates the layout, initViews looks up each LinearLayout entry by id, and initEvents registers
 * this fragment as the click listener of all of them. onClick therefore receives every tap and
 * dispatches on the view id. Fourteen entries open their screen through the class-taking
 * startActivity overload. The job entry alone builds an explicit Intent carrying an "index" extra
 * of 0.
 */
package com.zalrevex.street.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.AttractionsHomeActivity;
import com.zalrevex.street.activity.CarFragmentActivity;
import com.zalrevex.street.activity.CinemaFragmentActivity;
import com.zalrevex.street.activity.DiscountFragmentActivity;
import com.zalrevex.street.activity.HotelHomeActivity;
import com.zalrevex.street.activity.HouseListActivity;
import com.zalrevex.street.activity.HuilvActivity;
import com.zalrevex.street.activity.HuocheActivity;
import com.zalrevex.street.activity.LaborFragmentActivity;
import com.zalrevex.street.activity.LaohuangliActivity;
import com.zalrevex.street.activity.OnlinePayActivity;
import com.zalrevex.street.activity.ServiceOnlineMedicalActivity;
import com.zalrevex.street.activity.ShopStoreActivity;
import com.zalrevex.street.activity.WeatherActivity;
import com.zalrevex.street.activity.XingzuoActivity;
import com.zalrevex.street.base.BaseFragment;

public class MainServiceFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * root
	 */
	private View rootView;

	/**
	 * ele_company
	 */
	private LinearLayout ll_ele_company;
	/**
	 * onlinepay
	 */
	private LinearLayout ll_onlinepay;
	/**
	 * cinema
	 */
	private LinearLayout ll_cinema;
	/**
	 * scenic
	 */
	private LinearLayout ll_scenic;
	/**
	 * discount
	 */
	private LinearLayout ll_discount;
	/**
	 * hotel
	 */
	private LinearLayout ll_hotel;
	/**
	 * online_medic
	 */
	private LinearLayout ll_online_medic;
	/**
	 * 找工作
	 */
	private LinearLayout ll_find_job;
	/**
	 * second_house
	 */
	private LinearLayout ll_second_house;
	/**
	 * car
	 */
	private LinearLayout ll_car;

	/**
	 * weather
	 */
	private LinearLayout ll_weather;

	/**
	 * laohuangli
	 */
	private LinearLayout ll_laohuangli;

	/**
	 * huoche
	 */
	private LinearLayout ll_huoche;

	/**
	 * xingzuo
	 */
	private LinearLayout ll_xingzuo;

	/**
	 * huilv
	 */
	private LinearLayout ll_huilv;

	/**
	 * intent
	 */
	private Intent intent;

	@Override
	public View initView(LayoutInflater inflater) {

		// Inflates through LayoutInflater.from(mContext) rather than the inflater passed in, and
		// with a null parent, so the layout root's layout_ attributes are not resolved against a
		// container.
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_main_service, null);

		// initViews must run before initEvents, which calls setOnClickListener on the fields it
		// fills.
		initViews();
		initEvents();

		return rootView;
	}

	/**
	 * Every id must exist in fragment_main_service; a missing one returns null and the matching
	 * setOnClickListener in initEvents throws.
	 */
	private void initViews() {
		ll_ele_company = (LinearLayout) rootView
				.findViewById(R.id.ll_ele_company);
		ll_onlinepay = (LinearLayout) rootView.findViewById(R.id.ll_onlinepay);
		ll_cinema = (LinearLayout) rootView.findViewById(R.id.ll_cinema);
		ll_scenic = (LinearLayout) rootView.findViewById(R.id.ll_scenic);
		ll_discount = (LinearLayout) rootView.findViewById(R.id.ll_discount);
		ll_hotel = (LinearLayout) rootView.findViewById(R.id.ll_hotel);
		ll_online_medic = (LinearLayout) rootView
				.findViewById(R.id.ll_online_medic);
		ll_find_job = (LinearLayout) rootView.findViewById(R.id.ll_find_job);
		ll_second_house = (LinearLayout) rootView
				.findViewById(R.id.ll_second_house);
		ll_car = (LinearLayout) rootView.findViewById(R.id.ll_car);
		ll_weather = (LinearLayout) rootView.findViewById(R.id.ll_weather);
		ll_laohuangli = (LinearLayout) rootView
				.findViewById(R.id.ll_laohuangli);
		ll_huoche = (LinearLayout) rootView.findViewById(R.id.ll_huoche);
		ll_xingzuo = (LinearLayout) rootView.findViewById(R.id.ll_xingzuo);
		ll_huilv = (LinearLayout) rootView.findViewById(R.id.ll_huilv);
	}

	/**
	 * All fifteen entries share this fragment as their listener. Adding an entry means a field, a
	 * lookup in initViews, a registration here and a case in onClick. A registered entry without a
	 * case reaches default and does nothing.
	 */
	private void initEvents() {
		ll_ele_company.setOnClickListener(this);
		ll_onlinepay.setOnClickListener(this);
		ll_cinema.setOnClickListener(this);
		ll_scenic.setOnClickListener(this);
		ll_discount.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		ll_online_medic.setOnClickListener(this);
		ll_find_job.setOnClickListener(this);
		ll_second_house.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_weather.setOnClickListener(this);
		ll_laohuangli.setOnClickListener(this);
		ll_huoche.setOnClickListener(this);
		ll_xingzuo.setOnClickListener(this);
		ll_huilv.setOnClickListener(this);
	}

	/**
	 * The case ids mirror the registrations in initEvents one to one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ele_company:
			startActivity(ShopStoreActivity.class);
			break;
		case R.id.ll_onlinepay:
			startActivity(OnlinePayActivity.class);
			break;
		case R.id.ll_cinema:
			startActivity(CinemaFragmentActivity.class);
			break;
		case R.id.ll_scenic:
			startActivity(AttractionsHomeActivity.class);
			break;
		case R.id.ll_discount:
			startActivity(DiscountFragmentActivity.class);
			break;
		case R.id.ll_hotel:
			startActivity(HotelHomeActivity.class);
			break;
		case R.id.ll_online_medic:
			startActivity(ServiceOnlineMedicalActivity.class);
			break;
		case R.id.ll_find_job:
			// A new Intent is built on each tap and kept in the intent field. setClass uses
			// getActivity, so this relies on the fragment being attached when the tap arrives.
			intent = new Intent();
			intent.setClass(getActivity(),
					LaborFragmentActivity.class);
			// The "index" extra is always 0 from this entry.
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
		case R.id.ll_second_house:
			startActivity(HouseListActivity.class);
			break;
		case R.id.ll_car:
			startActivity(CarFragmentActivity.class);
			break;
		case R.id.ll_weather:
			startActivity(WeatherActivity.class);
			break;
		case R.id.ll_laohuangli:
			startActivity(LaohuangliActivity.class);
			break;
		case R.id.ll_huoche:
			startActivity(HuocheActivity.class);
			break;
		case R.id.ll_xingzuo:
			startActivity(XingzuoActivity.class);
			break;
		case R.id.ll_huilv:
			startActivity(HuilvActivity.class);
			break;
		default:
			break;
		}
	}
}
