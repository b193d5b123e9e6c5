/*
 * Shows a list of discount offers fetched from a server, with four filter tabs (discount level,
 * category, area, sort order) that each open one shared drop-down list. Each load builds a GET
 * query from the four filter strings, decodes the reply as GBK text into a JSONArray and builds a
 * DisAllLvAdapter from it, adding the device coordinates when the shared location client has
 * delivered a usable fix. The location listener is registered in onCreate, writes the latitude and
 * longitude fields, and is removed in onDestroy. changeMidTab keeps at most one of the four
 * isTvNChanged flags true, and onClick reads that flag right after toggling it to decide whether
 * to show or hide the drop-down. Pull-to-refresh clears every filter and reloads after a
 * two-second delay.
 */
package com.zalrevex.street.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.DiscountTicketsDetailShow;
import com.zalrevex.street.adapter.DisAllLvAdapter;
import com.zalrevex.street.adapter.DisNearPopLvAdapter;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscountAllFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so the count is shared by every instance of this fragment and survives its
	 * recreation; onRefresh increments it once per refresh.
	 */
	private static int refreshCnt = 0;
	private RelativeLayout rlDiscountPopBg;
	private XListView lvShop;
	private View viewRoot;
	/**
	 * Read by onItemClick so that taps on the offer list are ignored while the drop-down covers
	 * it.
	 */
	private boolean isllDiscountBgVisible = false;// 代表展开的下拉布局是否在显示
	// 记录那个TV展开了，筛选条件
	private boolean isTv1Changed = false;
	private boolean isTv2Changed = false;
	private boolean isTv3Changed = false;
	private boolean isTv4Changed = false;
	/**
	 * The four filter values are concatenated into the query as they are; an empty string leaves
	 * that parameter blank, which is how row 0 of each drop-down clears the filter.
	 */
	private String discount = "";
	private String type = "";
	private String area = "";
	private String orderby = "";
	private RelativeLayout rlZhekou;
	private TextView tvZhekou;
	private ImageView ivZhekou;
	private RelativeLayout rlPro;
	private TextView tvPro;
	private ImageView ivPro;
	private RelativeLayout rlZone;
	private TextView tvZone;
	private ImageView ivZone;
	private RelativeLayout rlSort;
	private TextView tvSort;
	private ImageView ivSort;
	/**
	 * Row position in the drop-down equals the index here, so the click handler can look up the
	 * label with textDisIds[point]; index 0 is the clear-filter row.
	 */
	private int[] textDisIds = { R.string.discount_unlimit, R.string.discount_nine, R.string.discount_eight,
			R.string.discount_seven, R.string.discount_six, R.string.discount_five };
	/**
	 * Category rows: position 1 to 8 is sent as the type value, for example row 3 sends type=3.
	 */
	private int[] textCatIds = { R.string.discount_unlimit, R.string.dis_food, R.string.dis_play, R.string.dis_wedding,
			R.string.dis_travel, R.string.dis_farm, R.string.dis_decorate, R.string.dis_carservice, R.string.dis_edu };
	/**
	 * Area rows: position 1 to 7 is sent as the area value.
	 */
	private int[] textZoneIds = { R.string.discount_unlimit, R.string.dis_renhe, R.string.dis_mapo,
			R.string.dis_niulanshan, R.string.dis_yangzhen, R.string.dis_nanfaxin, R.string.dis_housanyu,
			R.string.dis_tianzhu };
	/**
	 * Sort rows: position 1 maps to orderby=dosage and position 2 to orderby=dateline.
	 */
	private int[] textSortIds = { R.string.discount_unlimit, R.string.dis_usecount, R.string.dis_pubtime };
	private ListView dis_lv_pop;
	private Handler mHandler;
	private int start = 0;
	private DisNearPopLvAdapter nearPopLvAdapter;
	/**
	 * Holds the rows of the last parsed response; onItemClick indexes into it, so it must stay in
	 * step with the adapter shown in lvShop.
	 */
	private JSONArray jsonArray;
	private DisAllLvAdapter nearAllLvAdapter;
	/**
	 * One HttpUtils instance serves every request; the response charset is set again before each
	 * send.
	 */
	HttpUtils httpUtils = new HttpUtils();
	private String url;
	private String id;

	private Double strPostionLatitude;
	private Double strPostionLongitude;

	private LocationClient mLocationClient = null;
	private BDLocationListener mLocationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLocation();
	}

	@Override
	public void onDestroy() {
		// The location client belongs to the application and outlives this fragment, so the
		// listener registered in initLocation must be removed here or it would keep writing into a
		// destroyed fragment.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_discount_all, null);
		{
			initViews();

			getDates();

			initEvents();

			// The handler must exist before onRefresh runs, because onRefresh posts its work
			// through mHandler.
			mHandler = new Handler();
			// Pull-up paging is switched off; only pull-down refresh is active.
			lvShop.setPullLoadEnable(false);
			// 设置监听器
			lvShop.setXListViewListener(this);
			// 首次进入页面开始加载数据
			onRefresh();

		}
		return viewRoot;
	}

	
	/**
	 * Runs from onCreate, when the fragment is attached, so getActivity() returns the host
	 * activity whose application holds the shared client.
	 */
	private void initLocation() {
		
		// The client is shared through the application. The listener is registered on it once,
		// here from onCreate; getDates only starts the client again on each load.
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;

		mLocationClient.registerLocationListener(mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS, network and offline fixes count as usable; any other result type
				// clears both coordinates so later adapters are built without distance data.
				if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {    

					strPostionLongitude = location.getLongitude();
					strPostionLatitude = location.getLatitude();
				} else {
					strPostionLongitude = null;
					strPostionLatitude = null;
				}
			}
		});
		// Starting the client begins delivering fixes asynchronously, so the first list may be
		// built before any coordinates arrive.
		mLocationClient.start();
	
	}
	
	// 显示listview加载的布局
	private void getDates() {
		// Restarting the client on each load asks for a fresh fix; the result only reaches
		// adapters built after the listener has run.
		mLocationClient.start();
		// The server reply is decoded as GBK before it is parsed as JSON.
		httpUtils.configResponseTextCharset("GBK");
		url = "http://www.shop.example/product.php?mod=list&ac=discount&discount=" + discount + "&type=" + type
				+ "&area=" + area + "&orderby=" + orderby + "&ordersc=desc&perpage=";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// If parsing throws, jsonArray keeps its previous value (null on the first load)
				// and the adapter below is built from that.
				try {
					jsonArray = new JSONArray(info.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses the distance-aware constructor only when both coordinates are set, that is,
				// after a usable fix has been received.
				if(strPostionLatitude!=null&&strPostionLongitude!=null) {
					nearAllLvAdapter = new DisAllLvAdapter(mContext, jsonArray , strPostionLatitude, strPostionLongitude);
				}else {
					nearAllLvAdapter = new DisAllLvAdapter(mContext, jsonArray );
				}
				lvShop.setAdapter(nearAllLvAdapter);
				nearAllLvAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initEvents() {
		rlZhekou.setOnClickListener(this);
		rlPro.setOnClickListener(this);
		rlZone.setOnClickListener(this);
		rlSort.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
		// Row taps are only acted on while the drop-down is hidden.
		if (!isllDiscountBgVisible) {
			try {
				// The XListView counts its header rows in pos, so they are subtracted to index
				// jsonArray; with one header, pos 1 maps to row 0. A missing or bad "id" ends the
				// tap without opening anything.
				id = jsonArray.getJSONObject(pos - lvShop.getHeaderViewsCount()).getString("id");
			} catch (JSONException e) {

				e.printStackTrace();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), DiscountTicketsDetailShow.class);
			// The offer id is passed to the detail screen under the key "id".
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	private void initViews() {

		rlZhekou = (RelativeLayout) viewRoot.findViewById(R.id.rl_zhekou);
		tvZhekou = (TextView) viewRoot.findViewById(R.id.tv_zhekou);
		ivZhekou = (ImageView) viewRoot.findViewById(R.id.iv_zhekou);
		rlPro = (RelativeLayout) viewRoot.findViewById(R.id.rl_pro);
		tvPro = (TextView) viewRoot.findViewById(R.id.tv_pro);
		ivPro = (ImageView) viewRoot.findViewById(R.id.iv_pro);
		rlZone = (RelativeLayout) viewRoot.findViewById(R.id.rl_zone);
		tvZone = (TextView) viewRoot.findViewById(R.id.tv_zone);
		ivZone = (ImageView) viewRoot.findViewById(R.id.iv_zone);
		rlSort = (RelativeLayout) viewRoot.findViewById(R.id.rl_sort);
		tvSort = (TextView) viewRoot.findViewById(R.id.tv_sort);
		ivSort = (ImageView) viewRoot.findViewById(R.id.iv_sort);

		// 下拉布局
		rlDiscountPopBg = (RelativeLayout) viewRoot.findViewById(R.id.rl_discount_nearby_pop_bg);

		dis_lv_pop = (ListView) viewRoot.findViewById(R.id.dis_lv_pop);

		lvShop = (XListView) viewRoot.findViewById(R.id.lv_shop);

	}

	@Override
	public void onClick(View v) {
		// All four tabs follow the same pattern: changeMidTab toggles the tab's flag first, then
		// the flag decides whether to fill and show the drop-down or hide it.
		switch (v.getId()) {
		case R.id.rl_zhekou:
			// 改变tab，再次点击隐藏布局
			changeMidTab(1);
			// True here means this tab was just opened; false means the same tab was tapped again
			// and changeMidTab has already closed it.
			if (isTv1Changed) {
				// 出现布局
				rlDiscountPopBg.setVisibility(View.VISIBLE);
				isllDiscountBgVisible = true;
				// 折扣布局监听
				nearPopLvAdapter = new DisNearPopLvAdapter(getActivity(), textDisIds);
				dis_lv_pop.setAdapter(nearPopLvAdapter);
				nearPopLvAdapter.notifyDataSetChanged();

				dis_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// point值变化1-5，不限为0；折扣值为9-5，不限为"";
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int point, long arg3) {
						if (point == 0) {
							discount = "";
							tvZhekou.setText("折扣");
						} else {
							// The subtraction runs before string concatenation, so row 1 gives "9"
							// and row 5 gives "5".
							discount = 10 - point + "";
							tvZhekou.setText(getResources().getString(textDisIds[point]));
						}
						// The query always carries all four current filters, so choosing a
						// discount keeps any category, area and sort already chosen.
						url = "http://www.shop.example/product.php?mod=list&ac=discount&discount=" + discount
								+ "&type=" + type + "&area=" + area + "&orderby=" + orderby + "&ordersc=desc&perpage=";
						httpUtils.configResponseTextCharset("GBK");
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							// isTv1Changed is still true when the response arrives, so calling
							// changeMidTab(1) toggles it off and resets the tab's colour and
							// arrow, matching the drop-down being hidden next.
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// 改变tab
								changeMidTab(1);
								// 隐藏弹出框
								rlDiscountPopBg.setVisibility(View.GONE);
								isllDiscountBgVisible = false;
								String string = info.result;
								try {
									// A body that is just the text "null" is shown as an
									// empty list (the adapter gets a null array) instead of being
									// parsed.
									if (!string.trim().equals("null")) {

										// Replacing jsonArray keeps onItemClick indexing into the
										// same rows the new adapter shows.
										jsonArray = new JSONArray(string);
										nearAllLvAdapter = new DisAllLvAdapter(mContext, jsonArray, strPostionLatitude, strPostionLongitude);
										lvShop.setAdapter(nearAllLvAdapter);
										nearAllLvAdapter.notifyDataSetInvalidated();
									} else {
										lvShop.setAdapter(new DisAllLvAdapter(mContext, null));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});

			} else {
				// 隐藏布局
				rlDiscountPopBg.setVisibility(View.GONE);
				isllDiscountBgVisible = false;
			}

			break;
		case R.id.rl_pro:
			// 改变tab，再次点击隐藏布局
			changeMidTab(2);
			// Same open-or-close decision as the discount tab, driven by isTv2Changed.
			if (isTv2Changed) {
				// 出现布局
				rlDiscountPopBg.setVisibility(View.VISIBLE);
				isllDiscountBgVisible = true;
				// 类目布局监听
				nearPopLvAdapter = new DisNearPopLvAdapter(getActivity(), textCatIds);
				dis_lv_pop.setAdapter(nearPopLvAdapter);
				nearPopLvAdapter.notifyDataSetChanged();

				dis_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int point, long arg3) {
						if (point == 0) {
							type = "";
							tvPro.setText("类目");

						} else {
							// The category value sent to the server is the row position itself.
							type = point + "";
							tvPro.setText(getResources().getString(textCatIds[point]));
						}
						url = "http://www.shop.example/product.php?mod=list&ac=discount&discount=" + discount
								+ "&type=" + type + "&area=" + area + "&orderby=" + orderby + "&ordersc=desc&perpage=";
						httpUtils.configResponseTextCharset("GBK");
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// 改变tab
								changeMidTab(2);
								// 隐藏弹出框
								rlDiscountPopBg.setVisibility(View.GONE);
								isllDiscountBgVisible = false;
								String string = info.result;
								try {
									// A body of just "null" gives an empty list built from a null
									// array instead of being parsed.
									if (!string.trim().equals("null")) {

										JSONArray result = new JSONArray(info.result);
										jsonArray = result;
										nearAllLvAdapter = new DisAllLvAdapter(mContext, result, strPostionLatitude, strPostionLongitude);
										lvShop.setAdapter(nearAllLvAdapter);
										nearAllLvAdapter.notifyDataSetChanged();
									} else {
										lvShop.setAdapter(new DisAllLvAdapter(mContext, null));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});

			} else {
				// 隐藏布局
				rlDiscountPopBg.setVisibility(View.GONE);
				isllDiscountBgVisible = false;
			}
			break;
		case R.id.rl_zone:
			// 改变tab，再次点击隐藏布局
			changeMidTab(3);
			// Same open-or-close decision, driven by isTv3Changed.
			if (isTv3Changed) {
				// 出现布局
				rlDiscountPopBg.setVisibility(View.VISIBLE);
				isllDiscountBgVisible = true;
				// 区域布局监听
				nearPopLvAdapter = new DisNearPopLvAdapter(getActivity(), textZoneIds);
				dis_lv_pop.setAdapter(nearPopLvAdapter);
				nearPopLvAdapter.notifyDataSetChanged();

				dis_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int point, long arg3) {
						if (point == 0) {
							area = "";
							tvZone.setText("区域");
						} else {
							// The area value sent to the server is the row position itself.
							area = point + "";
							tvZone.setText(getResources().getString(textZoneIds[point]));
						}
						url = "http://www.shop.example/product.php?mod=list&ac=discount&discount=" + discount
								+ "&type=" + type + "&area=" + area + "&orderby=" + orderby + "&ordersc=desc&perpage=";
						httpUtils.configResponseTextCharset("GBK");
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// 改变tab
								changeMidTab(3);
								// 隐藏弹出框
								rlDiscountPopBg.setVisibility(View.GONE);
								isllDiscountBgVisible = false;
								try {
									// Same "null" body handling as the other filter tabs.
									if (!info.result.trim().equals("null")) {

										jsonArray = new JSONArray(info.result);
										nearAllLvAdapter = new DisAllLvAdapter(mContext, jsonArray, strPostionLatitude, strPostionLongitude);
										lvShop.setAdapter(nearAllLvAdapter);
										nearAllLvAdapter.notifyDataSetChanged();
									} else {
										lvShop.setAdapter(new DisAllLvAdapter(mContext, null));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}
				});

			} else {
				// 隐藏布局
				rlDiscountPopBg.setVisibility(View.GONE);
				isllDiscountBgVisible = false;
			}
			break;
		case R.id.rl_sort:
			// 改变tab，再次点击隐藏布局
			changeMidTab(4);
			// Same open-or-close decision, driven by isTv4Changed.
			if (isTv4Changed) {
				// 出现布局
				rlDiscountPopBg.setVisibility(View.VISIBLE);
				isllDiscountBgVisible = true;
				// 排序布局监听
				nearPopLvAdapter = new DisNearPopLvAdapter(getActivity(), textSortIds);
				dis_lv_pop.setAdapter(nearPopLvAdapter);
				nearPopLvAdapter.notifyDataSetChanged();

				dis_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int point, long arg3) {
						// Only rows 0 to 2 exist in textSortIds, so these three branches cover
						// every row.
						if (point == 0) {
							orderby = "";
							tvSort.setText("排序");
						} else if (point == 1) {
							orderby = "dosage";
							tvSort.setText(getResources().getString(textSortIds[point]));
						} else if (point == 2) {
							orderby = "dateline";
							tvSort.setText(getResources().getString(textSortIds[point]));
						}
						url = "http://www.shop.example/product.php?mod=list&ac=discount&discount=" + discount
								+ "&type=" + type + "&area=" + area + "&orderby=" + orderby + "&ordersc=desc&perpage=";
						httpUtils.configResponseTextCharset("GBK");
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// 改变tab
								changeMidTab(4);
								// 隐藏弹出框
								rlDiscountPopBg.setVisibility(View.GONE);
								isllDiscountBgVisible = false;
								try {
									// The reply is parsed directly; a parse failure leaves the
									// drop-down hidden and the previous list in place.
									jsonArray = new JSONArray(info.result);
									nearAllLvAdapter = new DisAllLvAdapter(mContext, jsonArray, strPostionLatitude, strPostionLongitude);
									lvShop.setAdapter(nearAllLvAdapter);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});

			} else {
				// 隐藏布局
				rlDiscountPopBg.setVisibility(View.GONE);
				isllDiscountBgVisible = false;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Toggles tab tvId: opening sets its flag, clears the other three, turns its label light blue
	 * with an up arrow and resets every other tab to dark text with a down arrow. Closing clears
	 * all four flags but restyles only that tab. For example, tapping the area tab twice sets
	 * isTv3Changed true, then false.
	 */
	private void changeMidTab(int tvId) {

		switch (tvId) {
		case 1:

			// Opening this tab forces the others closed, so at most one flag is ever true.
			if (!isTv1Changed) {
				isTv1Changed = true;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				// 改变Tab
				// 当前的箭头向上，蓝色
				tvZhekou.setTextColor(getResources().getColor(R.color.lightblue));
				ivZhekou.setBackgroundResource(R.drawable.discount_up);
				// 其他的箭头向下，默认颜色
				tvPro.setTextColor(getResources().getColor(R.color.darkblack));
				ivPro.setBackgroundResource(R.drawable.discount_down);
				tvZone.setTextColor(getResources().getColor(R.color.darkblack));
				ivZone.setBackgroundResource(R.drawable.discount_down);
				tvSort.setTextColor(getResources().getColor(R.color.darkblack));
				ivSort.setBackgroundResource(R.drawable.discount_down);
			} else {
				// 隐藏布局,改变点击箭头
				tvZhekou.setTextColor(getResources().getColor(R.color.darkblack));
				ivZhekou.setBackgroundResource(R.drawable.discount_down);
				// 设置flag，控制动向
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
			}
			break;
		case 2:
			if (!isTv2Changed) {
				isTv2Changed = true;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				// 改变Tab
				// 当前的箭头向上，蓝色
				tvPro.setTextColor(getResources().getColor(R.color.lightblue));
				ivPro.setBackgroundResource(R.drawable.discount_up);
				// 其他的箭头向下，默认颜色
				tvZhekou.setTextColor(getResources().getColor(R.color.darkblack));
				ivZhekou.setBackgroundResource(R.drawable.discount_down);
				tvZone.setTextColor(getResources().getColor(R.color.darkblack));
				ivZone.setBackgroundResource(R.drawable.discount_down);
				tvSort.setTextColor(getResources().getColor(R.color.darkblack));
				ivSort.setBackgroundResource(R.drawable.discount_down);
			} else {
				// 隐藏布局,改变点击箭头item
				isTv2Changed = false;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tvPro.setTextColor(getResources().getColor(R.color.darkblack));
				ivPro.setBackgroundResource(R.drawable.discount_down);

			}
			break;
		case 3:
			if (!isTv3Changed) {
				isTv3Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				// 当前的箭头向上，蓝色
				tvZone.setTextColor(getResources().getColor(R.color.lightblue));
				ivZone.setBackgroundResource(R.drawable.discount_up);
				// 其他的箭头恢复向下，默认颜色
				tvZhekou.setTextColor(getResources().getColor(R.color.darkblack));
				ivZhekou.setBackgroundResource(R.drawable.discount_down);
				tvPro.setTextColor(getResources().getColor(R.color.darkblack));
				ivPro.setBackgroundResource(R.drawable.discount_down);
				tvSort.setTextColor(getResources().getColor(R.color.darkblack));
				ivSort.setBackgroundResource(R.drawable.discount_down);
			} else {
				// 隐藏布局,恢复试图
				isTv3Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				tvZone.setTextColor(getResources().getColor(R.color.darkblack));
				ivZone.setBackgroundResource(R.drawable.discount_down);

			}
			break;
		case 4:
			if (!isTv4Changed) {
				isTv4Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				// 当前的箭头向上，蓝色
				tvSort.setTextColor(getResources().getColor(R.color.lightblue));
				ivSort.setBackgroundResource(R.drawable.discount_up);
				// 其他的箭头恢复向下，默认颜色
				tvZhekou.setTextColor(getResources().getColor(R.color.darkblack));
				ivZhekou.setBackgroundResource(R.drawable.discount_down);
				tvPro.setTextColor(getResources().getColor(R.color.darkblack));
				ivPro.setBackgroundResource(R.drawable.discount_down);
				tvZone.setTextColor(getResources().getColor(R.color.darkblack));
				ivZone.setBackgroundResource(R.drawable.discount_down);
			} else {
				// 隐藏布局,恢复试图
				isTv4Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				tvSort.setTextColor(getResources().getColor(R.color.darkblack));
				ivSort.setBackgroundResource(R.drawable.discount_down);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Resets the label text and the filter values, so the next request is unfiltered.
	 */
	private void reverseMidTab() {
		// The chained assignment sets all four filters to the same empty string, so the next query
		// is unfiltered.
		discount = type = area = orderby = "";
		tvZhekou.setText("折扣");
		tvPro.setText("类目");
		tvZone.setText("区域");
		tvSort.setText("排序");
	}

	@Override
	public void onRefresh() {
		// The work runs two seconds later on the handler's thread; the handler was created in
		// initView on the thread that builds the view.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, the first refresh sets both refreshCnt and start to 1.
				start = ++refreshCnt;
				// 重置tab文字
				reverseMidTab();
				getDates();
				// The refresh indicator is stopped as soon as the request is sent, without waiting
				// for the response.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Pull-up loading is disabled in initView; if this fires anyway it only resets the
		// indicators after two seconds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 停止复位
	 */
	private void onLoad() {

		// Stops both the header and footer animations and sets the last-refreshed label shown in
		// the header.
		lvShop.stopRefresh();
		lvShop.stopLoadMore();
		lvShop.setRefreshTime("刚刚");
	}

}
