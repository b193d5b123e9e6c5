/*
 * Lets the user pick a hotel coupon for a stay and returns it to the calling activity as a result.
 * On creation it reads the coupon number and stay dates from the intent, builds the views and
 * loads page 1 of the user's coupons from the server. Scrolling to the footer loads further pages
 * into the same list. The fields intPage, intCouponCount and bolLoadingFlg coordinate paging
 * between the scroll listener and the HTTP callbacks. A choice ends the activity with result code
 * 1 and the coupon fields in the launching intent: a tapped row, an empty number for no coupon, or
 * a typed number the server accepts.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.HotelCouponListAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelCouponActivity extends BaseActivity{
	/**
	 * Preselected coupon number from the caller; it is sent with every list request and shown in
	 * the input box.
	 */
	private String strCouponNo = null;// 优惠劵号码

	private String strStartDate = null;// 入住日期
	private String strEndDate = null;// 退房日期

	private TextView tvNoCouponMessage = null;// 优惠劵无数据提示
	private TextView tvReload = null;// 重新获取优惠劵信息

	/**
	 * Last requested page, 1-based once loading starts; 0 means nothing has been requested yet,
	 * which the error paths rely on.
	 */
	private int intPage = 0;
	/**
	 * Total coupon count the server reports in the first element of a page; paging continues only
	 * while it exceeds hotelCouponList.size().
	 */
	private int intCouponCount = 0;

	private ListView lvCouponList = null;
	private HotelCouponListAdapter hotelCouponListAdapter = null;
	/**
	 * Backing list shared with the adapter; each page is appended to it, never replacing earlier
	 * rows.
	 */
	private List<JSONObject> hotelCouponList = null;
	private LinearLayout llListViewFoot = null;
	/**
	 * Position one past the last visible row, footer row included, updated on every scroll.
	 */
	private int intLastItemIndex = 0;
	/**
	 * Set before each list request and cleared in both callbacks, so the scroll listener cannot
	 * start a second request while one is pending.
	 */
	private boolean bolLoadingFlg = false;// 优惠劵列表正在加载中

	private EditText evCouponNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_coupon);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("酒店预订");

		// 获取传入的优惠券号码和入住、退房日期
		Intent intent = getIntent();
		strCouponNo = intent.getStringExtra("coupon_no");
		strStartDate = intent.getStringExtra("start_date");
		strEndDate = intent.getStringExtra("end_date");
		// 初始化页面控件
		initViews();
		// 初始化事件监听器
		initEvents();
	}

	@Override
	protected void initViews() {
		ImageView ivCouponUse = (ImageView) findViewById(R.id.iv_coupon_use);// 获取选中状态
		// Only the empty string keeps the default image; any other value, including a missing
		// extra, switches to the unchecked image.
		if (!"".equals(strCouponNo)) {// 已选优惠券时取消“不使用优惠券”的选中
			ivCouponUse.setImageResource(R.drawable.radiocheckoff);
		}

		evCouponNo = (EditText) findViewById(R.id.ev_coupon_no);// 优惠劵号
		evCouponNo.setText(strCouponNo);
		tvNoCouponMessage = (TextView) findViewById(R.id.tv_no_coupon_message);// 获取优惠劵时没有数据的提示
		tvReload = (TextView) findViewById(R.id.tv_reload);// 重新获取优惠劵信息

		// 添加优惠劵列表
		lvCouponList = (ListView) findViewById(R.id.lv_coupon_list);
		llListViewFoot = (LinearLayout) getLayoutInflater().inflate(
				R.layout.item_listview_load_footer, null);
		// The footer is added before setAdapter, the order ListView needs on older Android
		// versions; later code removes and re-adds it to toggle the loading row.
		lvCouponList.addFooterView(llListViewFoot);

		// 获取所有的优惠券信息
		hotelCouponList = new ArrayList<JSONObject>();
		hotelCouponListAdapter = new HotelCouponListAdapter(this,
				hotelCouponList);// 优惠劵列表数据适配器
		lvCouponList.setAdapter(hotelCouponListAdapter);// 设置优惠劵列表适配器

		// Starts the first request, which becomes page 1.
		showHotelCouponInfo();// 获取显示优惠劵信息
	}

	/**
	 * 显示我的优惠券
	 **/
	protected void showHotelCouponInfo() {
		// intPage has not been incremented yet here, so 0 marks an initial load whose failure
		// should show the reload text.
		if (!NetWorkUtils.isConnected(HotelCouponActivity.this)) {// 暂无网络
			showNetworkErrMsg(intPage == 0, "暂无网络");
			return;
		}

		// 初始化重新加载优惠券按钮
		tvReload.setVisibility(View.GONE);
		tvNoCouponMessage.setVisibility(View.GONE);
		lvCouponList.setVisibility(View.VISIBLE);
		// An earlier empty page or error may have removed the footer; re-adding it shows the
		// loading row for this request.
		if (lvCouponList.getFooterViewsCount() == 0) {
			lvCouponList.addFooterView(llListViewFoot);
		}

		// 页数加1
		intPage++;
		bolLoadingFlg = true;
		String uid = BaseConstant.uid;

		String strStartDate = this.strStartDate;
		String strEndDate = this.strEndDate;
		String strCouponNo = this.strCouponNo;

		// This local copy shadows the field and fixes the page number in the URL at send time.
		int intPage = this.intPage;// page

		// 获取优惠券列表
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);// will not use caching strategy by the response headers or "Expiry"
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		httpUtils.send(
			HttpRequest.HttpMethod.GET,
			"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6"
					+ "&user_id=" + uid + "&start=" + strStartDate
					+ "&end=" + strEndDate + "&coupon_no=" + strCouponNo
					+ "&page=" + intPage,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					bolLoadingFlg = false;
					JSONArray hotelCouponData = null;
					try {
						// 获取返回的JSONArray
						String strResponse = responseInfo.result;
						hotelCouponData = new JSONArray(strResponse);

						if (null == hotelCouponData
								|| 0 == hotelCouponData.length()) {// 没有数据
							// Qualified with the activity because the method's local intPage
							// shadows the field; an empty page 1 means the user has no coupons, so
							// the list is hidden behind the message.
							if (HotelCouponActivity.this.intPage == 1) {// 初始化加载
								tvNoCouponMessage.setVisibility(View.VISIBLE);
								lvCouponList.setVisibility(View.GONE);
							} else {// 加载更多没有数据（页码减1）
								// Example: pages 1 and 2 loaded 20 coupons and page 3 comes back
								// empty; intPage returns to 2 and intCouponCount becomes 20, so
								// the scroll listener's count check fails and no further page is
								// requested.
								HotelCouponActivity.this.intPage -= 1;
								intCouponCount = hotelCouponList.size();
								if (lvCouponList.getFooterViewsCount() != 0) {
									lvCouponList
											.removeFooterView(llListViewFoot);
								}
							}
						} else if ((hotelCouponData != null)
								&& (hotelCouponData.length() != 0)) {
							// Each page is expected to carry the overall total in its first
							// element under count.
							intCouponCount = hotelCouponData.getJSONObject(0)
									.getInt("count");

							for (int i = 0; i < hotelCouponData.length(); i++) {
								hotelCouponList.add(hotelCouponData
										.getJSONObject(i));// 每一条优惠劵详情
							}

							// Example: count is 25; after page 1 adds 10 rows the footer stays,
							// and once 25 rows are in the list it is removed.
							if (intCouponCount <= hotelCouponList.size()) {// 加载完毕不显示加载更多
								if (lvCouponList.getFooterViewsCount() > 0) {
									lvCouponList.removeFooterView(llListViewFoot);
								}
							}

							hotelCouponListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body is handled like a network error: reload text on page 1,
						// footer removed on later pages, then the page number is rolled back.
						showNetworkErrMsg(HotelCouponActivity.this.intPage == 1, "网络不给力，请稍后再试");
						HotelCouponActivity.this.intPage -= 1;
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					bolLoadingFlg = false;
					showNetworkErrMsg(HotelCouponActivity.this.intPage == 1, "网络不给力，请稍后再试");
					// Rolling back after the message, for example from 1 to 0, makes the reload or
					// the next scroll request the same page again.
					HotelCouponActivity.this.intPage -= 1;
				}
			});

	}

	/**
	 * 处理网络异常时显示提示消息、显示重新加载按钮
	 * 
	 * @param bolInitFlg
	 *            初始化加载时的网络异常标记
	 * @param strErrMsg
	 *            提示消息
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg) {
		// 初始化加载失败时
		if (bolInitFlg) {
			// On a first-page failure nothing is listed, so the list and the no-data message are
			// hidden and only the reload text remains; on later pages the loaded rows stay and
			// just the footer goes.
			tvNoCouponMessage.setVisibility(View.GONE);
			lvCouponList.setVisibility(View.GONE);
			// 显示重新加载按钮
			tvReload.setVisibility(View.VISIBLE);
		} else {
			if (lvCouponList.getFooterViewsCount() > 0) {
				lvCouponList.removeFooterView(llListViewFoot);
			}
		}
		Toast.makeText(HotelCouponActivity.this, strErrMsg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void initEvents() {
		// 重新加载优惠劵详情
		tvReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 重新显示优惠劵列表
				showHotelCouponInfo();
			}
		});

		// 不使用优惠券单击事件
		LinearLayout llCouponNoUse = (LinearLayout) findViewById(R.id.ll_coupon_no_use);
		llCouponNoUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				// An empty coupon number means no coupon is used; the launching intent is reused
				// as the result data with result code 1.
				intent.putExtra("coupon_no", "");
				setResult(1, intent);

				finish();
			}
		});
		
		// 检查优惠券真伪
		TextView tvUseCoupon = (TextView) findViewById(R.id.tv_use_coupon);// 使用输入的优惠券号
		tvUseCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input is trimmed, then must be non-empty and made only of ASCII letters or
				// digits before the server is asked; for example AB12 passes and AB-12 is
				// rejected.
				if ("".equals(evCouponNo.getText().toString().trim())) {// 优惠券号为空
					Toast.makeText(HotelCouponActivity.this, "请输入优惠劵码",
							Toast.LENGTH_SHORT).show();
				} else if (!evCouponNo.getText().toString().trim().matches("^[a-zA-Z0-9]+$")) {
					Toast.makeText(HotelCouponActivity.this, "请输入正确的优惠劵码",
							Toast.LENGTH_SHORT).show();
				} else {
					checkCouponNo(evCouponNo.getText().toString().trim());
				}
			}
		});

		// 选择优惠券单击事件
		lvCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row belongs to the ListView, so a tap on it also arrives here and
				// must not be treated as a coupon.
				if (view == llListViewFoot) {// 加载更多行不是优惠劵
					return;
				}
				TextView tvCouponType = (TextView) view
						.findViewById(R.id.tv_coupon_type);// 优惠劵类型
				TextView tvCouponValue = (TextView) view
						.findViewById(R.id.tv_coupon_value);// 优惠劵价钱
				TextView tvCouponNo = (TextView) view
						.findViewById(R.id.tv_coupon_no);// 优惠劵号

				Intent intent = getIntent();
				// Values come from the row's displayed text, so the caller receives CharSequence
				// extras exactly as the adapter rendered them.
				intent.putExtra("coupon_no", tvCouponNo.getText());
				intent.putExtra("coupon_type", tvCouponType.getText());
				intent.putExtra("coupon_value", tvCouponValue.getText());
				setResult(1, intent);

				finish();
			}
		});

		lvCouponList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the footer is on screen,
				// more coupons exist than are listed and no request is pending. Example: 10 rows
				// plus footer, first visible 5 and 6 visible gives 11, which is at least 10.
				if (intLastItemIndex >= hotelCouponList.size()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& intCouponCount > hotelCouponList.size() && !bolLoadingFlg) {
					showHotelCouponInfo();// 加载更多优惠券
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * 根据输入的coupon_no检查优惠券真伪
	 **/
	private void checkCouponNo(String couponNo) {
		// 检查网络是否可用
		if (!NetWorkUtils.isConnected(HotelCouponActivity.this)) {
			Toast.makeText(HotelCouponActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
			return;
		}

		String uid = BaseConstant.uid;

		String strStartDate = this.strStartDate;
		String strEndDate = this.strEndDate;

		// 检查优惠券
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);// will not use caching strategy by the response headers or "Expiry"
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		// Same endpoint and type as the list, but with the typed number and no page parameter; the
		// body is read as a single object rather than an array.
		httpUtils.send(
			HttpRequest.HttpMethod.GET,
			"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6"
					+ "&user_id=" + uid + "&start=" + strStartDate
					+ "&end=" + strEndDate + "&coupon_no=" + couponNo,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// 获取返回的JSONObject
						String strResponse = responseInfo.result;
						// An empty body, or the literal text null, means the number is unknown.
						if (null == strResponse || "".equals(strResponse)
								|| "null".equals(strResponse)) {
							Toast.makeText(HotelCouponActivity.this, "优惠劵码无效，请选择其它优惠劵", Toast.LENGTH_SHORT).show();
						} else {
							JSONObject couponData = new JSONObject(strResponse);
							// Only status 1 accepts the coupon; the server's own number, type and
							// value are returned, not the typed text.
							if(couponData.getInt("status") == 1) {
								// 将数据交给Intent返回上位类
								Intent intent = getIntent();
								intent.putExtra("coupon_no", couponData.getString("coupon_no"));
								intent.putExtra("coupon_type", couponData.getString("coupon_type"));
								intent.putExtra("coupon_value", couponData.getString("coupon_value"));
								setResult(1, intent);

								finish();
							} else {
								Toast.makeText(HotelCouponActivity.this, "优惠劵码无效，请选择其它优惠劵", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not a JSON object or lacks a field is reported as an
						// invalid coupon, not as a network error.
						Toast.makeText(HotelCouponActivity.this, "优惠劵码无效，请选择其它优惠劵", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// No list or paging state changes on failure, so the user can simply tap
					// again.
					Toast.makeText(HotelCouponActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});

	}
}
