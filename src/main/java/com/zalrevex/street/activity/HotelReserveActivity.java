/*
 * Books a hotel room, either as a new booking or as a change to an existing order, using the
 * extras the launching Intent passes in. getHotelReserveInfo fetches the booking data as JSON with
 * a GET request. On success, initViews fills the form and, on the first load only, initEvents
 * attaches the listeners. Choosing a new date sets bolResearchFlag and fetches again by product
 * and the dates now shown, and editViewsByResearch then clamps the room count to what is left. The
 * room stepper adds or removes one guest row per step, and editPayMoney works out the total from
 * the unit price, the room count and any coupon. Submitting checks the form, POSTs it, and on
 * success returns result code 1 and finishes.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.ConfirmDialog;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are read and written both by the UI handlers and by the HTTP callbacks. They
 * hold the product, the dates, the room limits, the coupon and the flags that steer reloading,
 * leaving and submitting.
 */
public class HotelReserveActivity extends BaseActivity {
	
	/**
	 * 酒店预订入口标识
	 */
	private String strFromId = null;
	
	/**
	 * 产品id
	 */
	private String strProductId = null;
	
	/**
	 * 入住时间
	 */
	private String strStartDate = null;
	
	/**
	 * 离店时间
	 */
	private String strEndDate = null;
	
	/**
	 * 我的订单-酒店订单修改订单时的订单id
	 */
	private String strOrderId = null;
    
	/**
	 * 资源
	 */
	private Resources resources = null;
    
	/**
	 * LayoutInflater
	 */
	private LayoutInflater layoutInflater = null;
	
	/**
	 * 预订信息Json
	 */
	private JSONObject hotelReservationInfo = null;
	
	/**
	 * 加载中
	 */
	private LinearLayout llLoad = null;
	
	/**
	 * 显示错误信息
	 */
	private LinearLayout llHotelErrorMessage = null;
	
	/**
	 * 重新加载
	 */
	private LinearLayout llReload = null;
	
	/**
	 * 内容显示（有房间信息时）
	 */
	private ScrollView svContent = null;
	
	/**
	 * 底部（提交订单）
	 */
	private LinearLayout llFooter = null;
	
	/**
	 * 入住人
	 */
	private LinearLayout llCheckinPeople = null;
	
	/**
	 * 入住时间
	 */
	private TextView etHotelCheckinDate = null;
	
	/**
	 * 离店时间
	 */
	private TextView etHotelCheckoutDate = null;
	
	/**
	 * 房型
	 */
	private TextView tvRoomType = null;
	
	/**
	 * 我的订单-酒店订单修改订单时的订单的房间数
	 */
	private int intUpdateOrderRoomCount = 0;
	
	/**
	 * 房间数
	 */
	private TextView tvRoomCount = null;
	
	/**
	 * 剩余房型数
	 */
	private int intSurplusRoomCount = 0;
	
	/**
	 * 房间数减少
	 */
	private TextView tvRoomCountSubtract = null;
	
	/**
	 * 房间数增加
	 */
	private TextView tvRoomCountAdd = null;
	
	/**
	 * 房费
	 */
	private TextView tvRoomCharge = null;
	
	/**
	 * 入住人标题
	 */
	private TextView tvCheckinPeopleTitle = null;
	
	/**
	 * 房费单价
	 */
	private int intPrice = 0;
	
	/**
	 * 手机号
	 */
	private EditText evPhoneNo = null;
	
	/**
	 * 发票
	 */
	private TextView evInvoice = null;
	
	/**
	 * 优惠券
	 */
	private TextView evCoupon = null;
	
	/**
	 * 优惠券编号
	 */
	private String strCouponNo = "";
	
	/**
	 * 优惠券类型
	 */
	private String strCouponType = null;
	
	/**
	 * 优惠券费用
	 */
	private String strCouponValue = null;
	
	/**
	 * 结算费用
	 */
	private TextView tvPayMoney = null;
	
	/**
	 * 确定对话框
	 */
	private ConfirmDialog confirmDialog = null;
	
	/**
	 * 错误标识 
	 */
	private boolean bolErrFlag = true;
	
	/**
	 * 重新查询标识
	 */
	private boolean bolResearchFlag = false;
	
	/**
	 * 是否可以提交订单标识
	 */
	private boolean bolCanSubmitFlg = true;
	
	/**
	 * 画面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_reserve);

		setLeftGoneVisible("SHOW");
		setRightGoneVisible("SHOW", "关闭", null);
		
		Intent intent = getIntent();
		strFromId = intent.getStringExtra("from_id");
		resources = getResources();
		layoutInflater = getLayoutInflater();
		// A from_id of "0" marks a booking started from hotel search. Every other value, null
		// included, takes the modify-order path, which only needs order_id.
		if ("0".equals(strFromId)) {
			strProductId = intent.getStringExtra("product_id");
			strStartDate = intent.getStringExtra("start");
			strEndDate = intent.getStringExtra("end");
			
			setCenterGoneVisible("酒店预订");
		} else {
			strOrderId = intent.getStringExtra("order_id");
			
			setCenterGoneVisible("修改订单");
		}
		
		// These containers must be looked up before the first query, because getHotelReserveInfo
		// and showNetworkErrMsg switch their visibility right away.
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		llHotelErrorMessage = (LinearLayout) findViewById(R.id.ll_hotel_error_message);
		llReload = (LinearLayout) findViewById(R.id.ll_reload);
		svContent = (ScrollView) findViewById(R.id.sv_content);
		llFooter = (LinearLayout) findViewById(R.id.ll_footer);
		llCheckinPeople = (LinearLayout) findViewById(R.id.ll_checkin_people);
		TextView tvReload = (TextView) findViewById(R.id.tv_reload);
		// Retry calls the same query, which still reads bolResearchFlag, so a retry after a date
		// change repeats the dated re-query.
		tvReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getHotelReserveInfo();
			}
		});
		
		// Built once here and shown by back() whenever leaving would drop a filled-in form.
		confirmDialog = new ConfirmDialog("您的订单尚未填写完成，是否确定要离开当前页面？", "离开", "取消");
		
		getHotelReserveInfo();
	}
	
	/**
	 * 查询酒店预订信息
	 */
	protected void getHotelReserveInfo() {
		// Stays true until a response has been parsed, so back() just finishes while nothing has
		// loaded.
		bolErrFlag = true;
		
		// With no connection no request is sent, and the reload panel is shown instead.
		if (!NetWorkUtils.isConnected(this)) {
			// 如果无网络，给出相应提示
			showNetworkErrMsg("暂无网络");
		} else {
			// Hides the form and footer while loading, so stale values can't be edited or
			// submitted during a re-query.
			llReload.setVisibility(View.GONE);
			svContent.setVisibility(View.GONE);
			llFooter.setVisibility(View.GONE);
			llLoad.setVisibility(View.VISIBLE);
			
			StringBuilder sbHotelReserveUrl = new StringBuilder();
			// The type=6 query looks up a product for given dates. A re-query in modify mode uses
			// it too, relying on strProductId having been set from the order response.
			if ("0".equals(strFromId) || bolResearchFlag) {	// 酒店预订（入口：酒店查询）或重新查询
				sbHotelReserveUrl.append("http://www.hotel.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6");
				sbHotelReserveUrl.append("&product_id=");
				sbHotelReserveUrl.append(strProductId);
				// A re-query reads the dates from the views, which onActivityResult has changed.
				// strStartDate and strEndDate keep the values from the Intent.
				if (bolResearchFlag) {
					sbHotelReserveUrl.append("&start=");
					sbHotelReserveUrl.append(etHotelCheckinDate.getText().toString());
					sbHotelReserveUrl.append("&end=");
					sbHotelReserveUrl.append(etHotelCheckoutDate.getText().toString());
				} else {
					sbHotelReserveUrl.append("&start=");
					sbHotelReserveUrl.append(strStartDate);
					sbHotelReserveUrl.append("&end=");
					sbHotelReserveUrl.append(strEndDate);
				}
			} else {	// 修改订单（入口：我的订单—酒店订单）
				// Looks up the existing order by its id, for the modify-order entry.
				sbHotelReserveUrl.append("http://www.hotel.example/uc_server/MobileAPP_Test/dataforhotel.php?type=9");
				sbHotelReserveUrl.append("&oid=");
				sbHotelReserveUrl.append(strOrderId);
				sbHotelReserveUrl.append("&flg=1");
			}
			
			// A 5000 ms timeout, and zero cache expiry and size, so each query goes to the server
			// instead of returning a cached answer.
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.GET, sbHotelReserveUrl.toString(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {
								// The loader is hidden first, so it is gone on both the data path
								// and the error path below.
								llLoad.setVisibility(View.GONE);
								
								String strResponse = responseInfo.result;
								// 检查是否有返回数据，如果没有，显示错误信息
								if (strResponse != null
										&& !"".equals(strResponse) && !"null".equals(strResponse)) {
									
									// bolErrFlag is cleared only after the JSON parses, so a
									// malformed body keeps back() on its direct-finish path.
									hotelReservationInfo = new JSONObject(strResponse);
									bolErrFlag = false;
									
									svContent.setVisibility(View.VISIBLE);
									llFooter.setVisibility(View.VISIBLE);
									
									initViews(); // 初始化控件
									// Listeners are attached only on the first load. A re-query
									// reuses the views and listeners that are already set up.
									if (!bolResearchFlag) {
										initEvents();
									}
								} else {
									llHotelErrorMessage.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								// A parse failure leaves the form hidden and shows the error
								// panel.
								e.printStackTrace();
								llHotelErrorMessage.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							// A failed request shows the reload panel so the user can run the same
							// query again.
							showNetworkErrMsg("网络不给力，请稍后再试");
						}
					});
		}
	}
	
	/**
	 * 网络错误信息
	 * @param strErrMsg
	 */
	protected void showNetworkErrMsg(String strErrMsg) {
		// Shows only the reload panel and hides the loader and the form, whichever state the
		// screen was in.
		llReload.setVisibility(View.VISIBLE);
		llLoad.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
		llFooter.setVisibility(View.GONE);
		
		Toast.makeText(HotelReserveActivity.this, strErrMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 初始化显示页面
	 */
	@Override
	protected void initViews() {
		try {
			// View lookups happen only on the first load. A re-query reuses these fields and only
			// refreshes the counts and prices.
			if (!bolResearchFlag) {
				etHotelCheckinDate = (TextView) findViewById(R.id.et_hotel_checkin_date);
				etHotelCheckoutDate = (TextView) findViewById(R.id.et_hotel_checkout_date);
				tvRoomType = (TextView) findViewById(R.id.tv_room_type);
				tvRoomCount = (TextView) findViewById(R.id.tv_room_count);
				tvRoomCountSubtract = (TextView) findViewById(R.id.tv_room_count_subtract);
				tvRoomCountAdd = (TextView) findViewById(R.id.tv_room_count_add);
				tvRoomCharge = (TextView) findViewById(R.id.tv_room_charge);
				tvCheckinPeopleTitle = (TextView) findViewById(R.id.tv_checkin_people_title);
				evPhoneNo = (EditText) findViewById(R.id.ev_phone_no);
				evInvoice = (TextView) findViewById(R.id.ev_invoice);
				evCoupon = (TextView) findViewById(R.id.ev_coupon);
				tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
				
				// The new-booking and modify-order responses use different keys, so each entry has
				// its own filler.
				if ("0".equals(strFromId)) {
					editViews();
				} else {
					editViewsByUpdateOrder();
				}
				
				// Must run after the filler has written the room count and intSurplusRoomCount,
				// because it reads both.
				editRoomCountEnabled();
			} else {
				editViewsByResearch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置控件显示(入口：酒店查询)
	 * @throws JSONException 
	 */
	protected void editViews() throws JSONException{
		TextView tvHotelName = (TextView)findViewById(R.id.tv_hotel_name);
		// getString throws when a key is absent, and initViews catches that.
		tvHotelName.setText(hotelReservationInfo.getString("name"));
		TextView tvHotelReserveDescription = (TextView)findViewById(R.id.tv_hotel_reserve_description);
		// An empty booking description hides its view instead of showing a blank line.
		if ("".equals(hotelReservationInfo.getString("book_description"))) {
			tvHotelReserveDescription.setVisibility(View.GONE);
		} else {
			tvHotelReserveDescription.setText(hotelReservationInfo.getString("book_description"));
		}
		etHotelCheckinDate.setText(strStartDate);
		etHotelCheckoutDate.setText(strEndDate);
		tvRoomType.setText(hotelReservationInfo.getString("type"));
		// num is the number of rooms still free and caps the plus button. price is the integer
		// unit price used in every total.
		intSurplusRoomCount = hotelReservationInfo.getInt("num");
		intPrice = hotelReservationInfo.getInt("price");
		// With rooms free, the form starts at 1 room with one blank guest row, so charge and total
		// both equal the unit price, for example 300 and 300.
		if (intSurplusRoomCount > 0) {
			tvRoomCount.setText("1");
			createCheckInPeople("");
			tvRoomCharge.setText(String.valueOf(intPrice));
			tvPayMoney.setText(String.valueOf(intPrice));
		} else {
			// With no rooms free, the count, charge and total show 0 and no guest row is created,
			// so submit is refused with the full-rooms message.
			ViewGroup.LayoutParams layoutParams = tvCheckinPeopleTitle.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			tvCheckinPeopleTitle.setLayoutParams(layoutParams);
			
			tvRoomCount.setText("0");
			tvRoomCharge.setText("0");
			tvPayMoney.setText("0");
		}
		TextView tvDebitDescription = (TextView)findViewById(R.id.tv_debit_description);
		// Empty text from the server is shown as "无" rather than as a blank field.
		if ("".equals(hotelReservationInfo.getString("debit_description"))) {
			tvDebitDescription.setText("无");
		} else {
			tvDebitDescription.setText(hotelReservationInfo.getString("debit_description"));
		}
		TextView tvSpecialTips = (TextView)findViewById(R.id.tv_special_tips);
		if ("".equals(hotelReservationInfo.getString("special_tips"))) {
			tvSpecialTips.setText("无");
		} else {
			tvSpecialTips.setText(hotelReservationInfo.getString("special_tips"));
		}
		
	}
	
	/**
	 * 设置控件显示(入口：我的订单—酒店订单)
	 * @throws JSONException 
	 */
	protected void editViewsByUpdateOrder() throws JSONException{
		// Kept so that a later date re-query, which sends product_id, works in modify mode.
		strProductId = hotelReservationInfo.getString("product_id");
		TextView tvHotelName = (TextView)findViewById(R.id.tv_hotel_name);
		tvHotelName.setText(hotelReservationInfo.getString("hotel_name"));
		TextView tvHotelReserveDescription = (TextView)findViewById(R.id.tv_hotel_reserve_description);
		if ("".equals(hotelReservationInfo.getString("book_description"))) {
			tvHotelReserveDescription.setVisibility(View.GONE);
		} else {
			tvHotelReserveDescription.setText(hotelReservationInfo.getString("book_description"));
		}
		etHotelCheckinDate.setText(hotelReservationInfo.getString("check_in_date"));
		etHotelCheckoutDate.setText(hotelReservationInfo.getString("check_out_date"));
		tvRoomType.setText(hotelReservationInfo.getString("type"));
		// num here is the room count already in the order.
		intUpdateOrderRoomCount = hotelReservationInfo.getInt("num");
		tvRoomCount.setText(String.valueOf(intUpdateOrderRoomCount));
		// The rooms already held by the order are added to the free ones to get the maximum. For
		// example, 2 booked plus 3 surplus allows up to 5.
		intSurplusRoomCount = intUpdateOrderRoomCount + hotelReservationInfo.getInt("surplus");
		intPrice = hotelReservationInfo.getInt("price");
		// Charge is rooms times price, for example 2 × 300 = 600.
		tvRoomCharge.setText(String.valueOf(intUpdateOrderRoomCount * intPrice));
		// One row per comma-separated name. An empty string still splits into one empty element,
		// so the form gets one blank row.
		String[] checkinPeopleArray = hotelReservationInfo.getString("people").split(",");
		for (String strCheckInPeople : checkinPeopleArray) {
			createCheckInPeople(strCheckInPeople);
		}
		evPhoneNo.setText(hotelReservationInfo.getString("phone"));
		String strInvoice = hotelReservationInfo.getString("invoice");
		// Only "1" changes the invoice text. editPostParamMap later sends invoice 1 whenever this
		// text differs from both hint strings.
		if ("1".equals(strInvoice)) {
			evInvoice.setText(R.string.invoice_hint1);
		}
		String strCoupon = hotelReservationInfo.getString("coupon");
		// An empty coupon or "0" means none. Otherwise only the coupon number is stored here, and
		// strCouponType and strCouponValue stay null.
		if (strCoupon != null && !"".equals(strCoupon) && !"0".equals(strCoupon)) {
			evCoupon.setText(strCoupon);
			evCoupon.setTextColor(resources.getColor(R.color.darkorange));
			strCouponNo = strCoupon;
		}
		TextView tvDebitDescription = (TextView)findViewById(R.id.tv_debit_description);
		if ("".equals(hotelReservationInfo.getString("debit_description"))) {
			tvDebitDescription.setText("无");
		} else {
			tvDebitDescription.setText(hotelReservationInfo.getString("debit_description"));
		}
		TextView tvSpecialTips = (TextView)findViewById(R.id.tv_special_tips);
		if ("".equals(hotelReservationInfo.getString("special_tips"))) {
			tvSpecialTips.setText("无");
		} else {
			tvSpecialTips.setText(hotelReservationInfo.getString("special_tips"));
		}
		
		// The total comes from the order's stored money rather than being recomputed from price
		// and rooms.
		tvPayMoney.setText(hotelReservationInfo.getString("money"));
	}
	
	/**
	 * 设置控件显示（重查）
	 * @throws JSONException 
	 */
	protected void editViewsByResearch() throws JSONException{
		// num is the number of rooms free for the newly chosen dates.
		intSurplusRoomCount = hotelReservationInfo.getInt("num");
		intPrice = hotelReservationInfo.getInt("price");
		// In modify mode the order's own rooms are added back. For example, 1 free plus 2 in the
		// order gives a maximum of 3.
		if (!"0".equals(strFromId)) {
			intSurplusRoomCount = intSurplusRoomCount + intUpdateOrderRoomCount;
		}
		ViewGroup.LayoutParams layoutParams = tvCheckinPeopleTitle.getLayoutParams();
		// No rooms: all guest rows are cleared and the totals are zeroed, and editRoomCountEnabled
		// then disables both stepper buttons.
		if (intSurplusRoomCount == 0) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			tvCheckinPeopleTitle.setLayoutParams(layoutParams);
			
			tvRoomCount.setText("0");
			tvRoomCharge.setText("0");
			llCheckinPeople.removeAllViews();
			tvPayMoney.setText("0");
			editRoomCountEnabled();
		} else {
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			tvCheckinPeopleTitle.setLayoutParams(layoutParams);
			
			// The room count picked before the re-query is read back from the view.
			int intRoomCount = Integer.parseInt(tvRoomCount.getText().toString());
			// If fewer rooms are free than were picked, trailing guest rows are dropped. For
			// example, with 4 picked and a maximum of 2, the loop runs for i=2 and i=3, removing
			// two rows and leaving the count at 2.
			if (intSurplusRoomCount < intRoomCount) {
				for (int i = intSurplusRoomCount; i < intRoomCount; i++) {
					llCheckinPeople.removeViewAt(llCheckinPeople.getChildCount() - 1);
				}
				intRoomCount = intSurplusRoomCount;
			} else if (intRoomCount == 0) {
				createCheckInPeople("");
				intRoomCount = 1;
			}
			// Rewrites the count, the charge and the total, then updates the stepper buttons.
			editRoomCountInfo(intRoomCount);
		}
	}
	
	/**
	 * 根据房间数设置房间数减少、增加
	 */
	protected void editRoomCountEnabled() {
		// The count is parsed from the view, so it must already hold digits. Minus is disabled at
		// 1 or below, and plus at the maximum or above.
		int intRoomCount = Integer.parseInt(tvRoomCount.getText().toString());
		if (intRoomCount <= 1) {
			tvRoomCountSubtract.setTextColor(resources.getColor(R.color.darkgray));
			// Android's setOnClickListener in initEvents makes a view clickable again, so the
			// bounds checks inside the stepper listeners are what keep the count in range.
			tvRoomCountSubtract.setClickable(false);
		} else {
			tvRoomCountSubtract.setTextColor(resources.getColor(R.color.darkblack));
			tvRoomCountSubtract.setClickable(true);
		}
		
		if (intRoomCount >= intSurplusRoomCount) {
			tvRoomCountAdd.setTextColor(resources.getColor(R.color.darkgray));
			tvRoomCountAdd.setClickable(false);
		} else {
			tvRoomCountAdd.setTextColor(resources.getColor(R.color.darkblack));
			tvRoomCountAdd.setClickable(true);
		}
	}
	
	/**
	 * 入住人
	 * @param strCheckInPeople
	 */
	protected void createCheckInPeople(String strCheckInPeople) {
		// Inflated with no parent and added below, one row per room.
		LinearLayout llCheckInPeople = (LinearLayout) layoutInflater.inflate(R.layout.layout_hotel_checkin_people, null);
		EditText etCheckInPeople = (EditText) llCheckInPeople.findViewById(R.id.et_checkin_people);
		etCheckInPeople.setText(strCheckInPeople);
		// When the list is empty, the first child of the inflated row is hidden, so only the
		// second and later rows show it.
		if (llCheckinPeople.getChildCount() == 0) {
			llCheckInPeople.getChildAt(0).setVisibility(View.GONE);
		}
		llCheckinPeople.addView(llCheckInPeople);
	}

	/**
	 * 页面事件监听器
	 */
	@Override
	protected void initEvents() {
		LinearLayout llHotelCheckinDate = (LinearLayout) findViewById(R.id.ll_hotel_checkin_date);
		llHotelCheckinDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult as the check-in date result.
				Intent intent = new Intent(HotelReserveActivity.this, DateSelectActivity.class);
				intent.putExtra("title", "选择入住时间");
				intent.putExtra("select_date", etHotelCheckinDate.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		
		LinearLayout llHotelCheckoutDate = (LinearLayout) findViewById(R.id.ll_hotel_checkout_date);
		llHotelCheckoutDate.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				Intent intent = new Intent(HotelReserveActivity.this, DateSelectActivity.class);
				intent.putExtra("title", "选择离店时间");
				// The check-out picker starts one day after the current check-in, using
				// DateUtil.addDays. Request code 2 is the check-out result.
				intent.putExtra("start_date", DateUtil.addDays(etHotelCheckinDate.getText().toString(), 1));
				intent.putExtra("select_date", etHotelCheckoutDate.getText().toString());
				startActivityForResult(intent, 2);
			}
		});
		
		tvRoomCountSubtract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int intRoomCount = Integer.parseInt(tvRoomCount.getText().toString());
				// Stops at 1 room. Each step removes the last guest row, so the rows stay in step
				// with the count.
				if (intRoomCount > 1) {
					intRoomCount--;
					llCheckinPeople.removeViewAt(llCheckinPeople.getChildCount() - 1);
					editRoomCountInfo(intRoomCount);
				}
			}
		});
		
		tvRoomCountAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int intRoomCount = Integer.parseInt(tvRoomCount.getText().toString());
				// Stops at intSurplusRoomCount. Each step adds one blank guest row.
				if (intRoomCount < intSurplusRoomCount) {
					intRoomCount ++;
					createCheckInPeople("");
					editRoomCountInfo(intRoomCount);
				}
			}
		});
		
		LinearLayout llInvoice = (LinearLayout) findViewById(R.id.ll_invoice);
		llInvoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 暂不实现任何功能
			}
		});
		
		LinearLayout llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
		llCoupon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!NetWorkUtils.isConnected(HotelReserveActivity.this)) {
					Toast.makeText(HotelReserveActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				} else {
					// Passes the current coupon and dates to the coupon screen. Request code 4
					// brings the choice back to onActivityResult.
					Intent intent = new Intent(HotelReserveActivity.this, HotelCouponActivity.class);
					intent.putExtra("coupon_no", strCouponNo);
					intent.putExtra("start_date", etHotelCheckinDate.getText().toString());
					intent.putExtra("end_date", etHotelCheckoutDate.getText().toString());
					startActivityForResult(intent, 4);
				}
			}
		});
		
		TextView tvSubmitOrder = (TextView) findViewById(R.id.tv_submit_order);
		tvSubmitOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// False while a POST is in flight, so repeated taps send no duplicate orders.
				if (bolCanSubmitFlg) {
					// 如果可预订房间数为0，给出相应提示
					if ("0".equals(tvRoomCount.getText().toString())) {
						Toast.makeText(HotelReserveActivity.this, "房间已满,不能预订", Toast.LENGTH_SHORT).show();
					} else {
						StringBuilder sbCheckInPeople = new StringBuilder();
						EditText evCheckInPeople = null;
						int checkinPeopleCount = llCheckinPeople.getChildCount();
						// Rows are checked in order, and the first empty or invalid name shows a
						// toast and stops the submit.
						for (int i = 0; i < checkinPeopleCount; i++) {
							evCheckInPeople = (EditText) llCheckinPeople.getChildAt(i)
									.findViewById(R.id.et_checkin_people);
							if ("".equals(evCheckInPeople.getText().toString().trim())) {
								Toast.makeText(HotelReserveActivity.this, "请输入入住人姓名", Toast.LENGTH_SHORT).show();
								return;
							} else if (!evCheckInPeople.getText().toString().trim().matches("^[\u4e00-\u9fa5 ]+$")) {	// 检查入住人姓名（汉字、空格）
								Toast.makeText(HotelReserveActivity.this, "中文姓名不能填写英文、数字或特殊字符", Toast.LENGTH_SHORT).show();
								return;
							}
							// Names are joined with a trailing comma, and the last comma is
							// dropped below, for example "a,b," becomes "a,b".
							sbCheckInPeople.append(evCheckInPeople.getText().toString().trim());
							sbCheckInPeople.append(",");
						}
						if ("".equals(evPhoneNo.getText().toString().trim())) {	// 检查是否有填写手机号码
							Toast.makeText(HotelReserveActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
							return;
						} else if (!evPhoneNo.getText().toString().trim().matches("^1[34578][0-9]{9}$")) {	// 检查手机号码格式
							Toast.makeText(HotelReserveActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
							return;
						}
						if (sbCheckInPeople.length() > 0) {
							sbCheckInPeople.deleteCharAt(sbCheckInPeople.length() - 1);
						}
						submitOrder(sbCheckInPeople.toString());
					}
				}
			}
		});

		ImageView imBack = (ImageView)findViewById(R.id.im_back);
		imBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * 设置房间数量
	 * @param intRoomCount
	 */
	protected void editRoomCountInfo(int intRoomCount) {
		// The count must be written before editRoomCountEnabled runs, because that method reads it
		// back from the view.
		tvRoomCount.setText(String.valueOf(intRoomCount));
		// Charge is unit price times rooms, for example 300 × 2 = 600.
		tvRoomCharge.setText(String.valueOf(intPrice * intRoomCount));
		editPayMoney(intRoomCount);
		editRoomCountEnabled();
	}
	
	/**
	 * 结算金额
	 * @param intRoomCount
	 */
	protected void editPayMoney(int intRoomCount) {
		// Total before coupon. With no coupon type set, it is shown as is.
		double dPayMoney = intPrice * intRoomCount;
		if ("0".equals(strCouponType)) {	// 折扣
			// Type "0" value is in tenths, for example 600 × 8 / 10 = 480.
			dPayMoney = dPayMoney * Double.parseDouble(strCouponValue) / 10;
		} else if ("1".equals(strCouponType)) {	// 减免金额
			// Type "1" subtracts a fixed amount, for example 600 − 50 = 550.
			dPayMoney = dPayMoney - Double.parseDouble(strCouponValue);
		}
		String strPayMoney = String.valueOf(dPayMoney);
		// 整数金额去掉末尾的“.0”
		if (strPayMoney.endsWith(".0")) {
			// 480.0 is shown as "480", while a value such as 480.5 keeps its decimals.
			strPayMoney = strPayMoney.substring(0, strPayMoney.length() - 2);
		}
		tvPayMoney.setText(strPayMoney);
	}
	
	/**
	 * 提交订单
	 */
	protected void submitOrder(String strCheckInPeople) {
		if (NetWorkUtils.isConnected(this)) {
			// 禁用“预定房间”按钮，防止快速提交
			bolCanSubmitFlg = false;
			
			// Final so that the success callback can return the same map to the caller.
			final HashMap<String, String> postParamMap = editPostParamMap(strCheckInPeople);
			
			RequestParams params = new RequestParams();
			for (Map.Entry<String, String> entry : postParamMap.entrySet()) {
				// Each map entry is sent as a form body field.
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.hotel.example/uc_server/MobileAPP_Test/dataforhotel_post.php", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String strResponse = responseInfo.result;
								if (strResponse != null && !"".equals(strResponse) && !"null".equals(strResponse)) {
									JSONObject result = new JSONObject(strResponse);
									// Status 1 is success, -1 means rooms are full, and anything
									// else counts as failure.
									if (result.getInt("status") == 1) {
										Intent intent = getIntent();
										// In modify mode the posted fields go back to the caller
										// under update_order_info as a Serializable HashMap.
										if (!"0".equals(strFromId)) {
											Bundle bundle = new Bundle();
											bundle.putSerializable("update_order_info", postParamMap);
											intent.putExtras(bundle);
										}
										// Result code 1 is also what back() returns for a new
										// booking with 0 rooms.
										setResult(1, intent);
										finish();
									} else if (result.getInt("status") == -1) {
										Toast.makeText(HotelReserveActivity.this, "房间已满,不能预订", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HotelReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(HotelReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(HotelReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
							}
							
							// Submit is allowed again after any answer, including the parse-error
							// path.
							bolCanSubmitFlg = true;
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							Toast.makeText(HotelReserveActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
							
							bolCanSubmitFlg = true;
						}
					});
		} else {
			Toast.makeText(this, "暂无网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 提交参数
	 * @param strCheckInPeople
	 * @return
	 */
	protected HashMap<String, String> editPostParamMap(String strCheckInPeople) {
		HashMap<String, String> postParamMap = new HashMap<String, String>();
		// flag is always "1". oid is added only in modify mode, where it ties the POST to the
		// existing order.
		postParamMap.put("flag", "1");
		postParamMap.put("user_id", BaseConstant.uid);
		if (!"0".equals(strFromId)) {
			postParamMap.put("oid", strOrderId);
		}
		postParamMap.put("product_id", strProductId);
		postParamMap.put("check_in_date", etHotelCheckinDate.getText().toString());
		postParamMap.put("check_out_date", etHotelCheckoutDate.getText().toString());
		postParamMap.put("type", tvRoomType.getText().toString());
		// Room count, type, dates and money are read from the views, so they match what the user
		// sees.
		postParamMap.put("num", tvRoomCount.getText().toString());
		postParamMap.put("people", strCheckInPeople);
		postParamMap.put("phone", evPhoneNo.getText().toString().trim());
		// Invoice is "1" unless the text still equals either hint string, in which case it is "2".
		if (!evInvoice.getText().toString().equals(resources.getString(R.string.invoice_hint))
				&& !evInvoice.getText().toString().equals(resources.getString(R.string.invoice_hint2))) {
			postParamMap.put("invoice", "1");
		} else {
			postParamMap.put("invoice", "2");
		}
		// An empty string when no coupon is chosen.
		postParamMap.put("coupon", strCouponNo);
		// The shown total, coupon included, is sent as the amount.
		postParamMap.put("money", tvPayMoney.getText().toString().trim());
		
		return postParamMap;
	}
	
	/**
	 * 入住时间、离店时间、优惠券返回事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request and result codes must match the ones used in initEvents and returned by the
		// picker screens.
		if (requestCode == 1 && resultCode == 1) {			// 入住时间
			String strSelectDate = intent.getStringExtra("select_date");
			etHotelCheckinDate.setText(strSelectDate);
			// Compares the date strings as text. If check-in is on or after check-out, check-out
			// is moved to the next day.
			if (strSelectDate.compareTo(etHotelCheckoutDate.getText().toString()) >= 0) {
				etHotelCheckoutDate.setText(DateUtil
						.addDays(strSelectDate, 1));
			}
			
			// Makes the next query use the shown dates and go through editViewsByResearch.
			bolResearchFlag = true;
			
			// The coupon is cleared before the re-query, so the new total carries no coupon chosen
			// for the old dates.
			evCoupon.setText(resources.getString(R.string.coupon_hint));
			evCoupon.setTextColor(resources.getColor(R.color.darkblack));
			strCouponNo = "";
			strCouponType = null;
			strCouponValue = null;

			getHotelReserveInfo();
		} else if (requestCode == 2 && resultCode == 1) {	// 离店时间
			String strSelectDate = intent.getStringExtra("select_date");
			etHotelCheckoutDate.setText(strSelectDate);
			
			bolResearchFlag = true;
			
			evCoupon.setText(resources.getString(R.string.coupon_hint));
			evCoupon.setTextColor(resources.getColor(R.color.darkblack));
			strCouponNo = "";
			strCouponType = null;
			strCouponValue = null;

			getHotelReserveInfo();
		} else if (requestCode == 4 && resultCode == 1) {	// 优惠券
			String couponNo = intent.getStringExtra("coupon_no");
			// An empty coupon number means no coupon was chosen, and the coupon state is reset.
			if (!"".equals(couponNo)) {
				strCouponNo = couponNo;
				strCouponType = intent.getStringExtra("coupon_type");
				// Strips the "折" and "元" units so that editPayMoney can parse the value as a
				// number.
				strCouponValue = intent.getStringExtra("coupon_value").replace("折", "").replace("元", "");
				evCoupon.setTextColor(resources.getColor(R.color.darkorange));
				if ("0".equals(strCouponType)) {
					evCoupon.setText(new StringBuilder(strCouponValue).append("折").toString());
				} else {
					evCoupon.setText("-" + strCouponValue + "元");
				}
			} else {
				evCoupon.setText(resources.getString(R.string.coupon_hint));
				evCoupon.setTextColor(resources.getColor(R.color.darkblack));
				strCouponNo = "";
				strCouponType = null;
				strCouponValue = null;
			}
			
			// Recomputes the total for the current room count with the new coupon state.
			editPayMoney(Integer.parseInt(tvRoomCount.getText().toString()));
		}
	}
	
	/**
	 * 设置手机返回键事件
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			// A visible dialog is dismissed first. Otherwise back() decides whether to leave.
			if (confirmDialog.isVisible()) {
				confirmDialog.dismiss();
			} else {
				back();
			}
		}

		// false is returned for every key, whichever branch ran.
		return false;
	}
	
	@SuppressLint("NewApi")
	protected void back() {
		// Before any data has loaded, the screen closes directly. A new booking with 0 rooms
		// closes with result code 1, and otherwise leaving is confirmed through the dialog.
		if (bolErrFlag) {
			finish();
		} else if ("0".equals(strFromId) && "0".equals(tvRoomCount.getText().toString())) {
			Intent intent = getIntent();
			setResult(1, intent);
			finish();
		} else {
			confirmDialog.show(getFragmentManager(), "");
		}
	}
}
