/*
 * Shows one discount coupon fetched by its "id" extra, and offers claiming it, writing a review
 * and sharing. The optional current position arrives as Double extras and is used only to compute
 * the distance to the coupon's "map" coordinates. getDatas fills the views from the response, then
 * calls showDistance. Claiming needs a login and reports the server's status code as a toast.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.DisWritdisDialog;
import com.zalrevex.street.dialog.DiscountShareDialog;
import com.zalrevex.street.util.DistanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情：图片、标题、折扣、简介、使用人数、距离（有当前位置时）、详情；领取、写点评、分享
 */
public class DiscountTicketsDetailShow extends BaseActivity implements View.OnClickListener {
	private String id;
	/**
	 * Sent as Serializable extras and may be null when no position was passed.
	 */
	private Double strPostionLatitude, strPostionLongitude;
	private ImageView iv_dis_pic;
	private TextView tv_dis_name, tv_dis_amount, tv_dis_summary, tv_dis_count, tv_dis_distance, tv_dis_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		setCenterGoneVisible("优惠详情");
		setLeftGoneVisible("SHOW");
		id = getIntent().getStringExtra("id");
		strPostionLatitude = (Double) getIntent().getSerializableExtra("strPostionLatitude");
		strPostionLongitude = (Double) getIntent().getSerializableExtra("strPostionLongitude");
		initViews();
		initEvents();
		getDatas();
	}

	@Override
	protected void initViews() {
		iv_dis_pic = (ImageView) findViewById(R.id.iv_dis_pic);
		tv_dis_name = (TextView) findViewById(R.id.tv_dis_name);
		tv_dis_amount = (TextView) findViewById(R.id.tv_dis_amount);
		tv_dis_summary = (TextView) findViewById(R.id.tv_dis_summary);
		tv_dis_count = (TextView) findViewById(R.id.tv_dis_count);
		tv_dis_distance = (TextView) findViewById(R.id.tv_dis_distance);
		tv_dis_content = (TextView) findViewById(R.id.tv_dis_content);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tv_get_ticket).setOnClickListener(this);
		findViewById(R.id.tv_dis_write).setOnClickListener(this);
		findViewById(R.id.tv_dis_share).setOnClickListener(this);
	}

	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET, BaseConstant.DISCOUNT_DETAIL_URL + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// title and discount are required: their absence throws and shows the
							// "no such coupon" toast, while the other fields fall back to empty
							// text via optString.
							tv_dis_name.setText(object.getString("title"));
							tv_dis_amount.setText(object.getString("discount") + "折");
							tv_dis_summary.setText(object.optString("summary"));
							tv_dis_count.setText(object.optString("dosage") + "人使用");
							tv_dis_content.setText(object.optString("content"));
							new BitmapUtils(DiscountTicketsDetailShow.this).display(iv_dis_pic,
									"http://www.app.example/" + object.optString("pic"));
							showDistance(object.optString("map"));
						} catch (JSONException e) {
							showShortToast("没有该优惠的信息");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showShortToast("数据获取失败");
					}
				});
	}

	/** map 为 "纬度,经度"；有当前位置时显示两者的距离 */
	private void showDistance(String map) {
		// An empty or malformed value makes latLng[1] or Double.valueOf throw; the catch below
		// then blanks the distance text.
		String[] latLng = map.split(",");
		try {
			Double distance = new DistanceUtil().getDistance(strPostionLatitude, strPostionLongitude,
					Double.valueOf(latLng[0]), Double.valueOf(latLng[1]));
			if (distance != null) {
				// Example: 1.236 km shows as "距离1.24千米". A null distance leaves the text
				// unchanged.
				tv_dis_distance.setText(String.format("距离%.2f千米", distance));
			}
		} catch (RuntimeException e) {
			tv_dis_distance.setText("");
		}
	}

	/** 领取优惠券（需登录） */
	private void getTicket() {
		// Without a login the user is sent to LoginActivity and no request is made.
		if (!BaseConstant.USERLOGIN) {
			startActivity(LoginActivity.class);
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET, BaseConstant.DISCOUNT_GET_TICKET_URL + id + "&uid=" + BaseConstant.uid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String status = new JSONObject(responseInfo.result).getString("status");
					// "1" means claimed, "-1" already claimed; any other status or unparsable body
					// counts as a failure.
					if ("1".equals(status)) {
						showShortToast("领取成功");
					} else if ("-1".equals(status)) {
						showShortToast("您已经领取过该优惠券");
					} else {
						showShortToast("领取失败");
					}
				} catch (JSONException e) {
					showShortToast("领取失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToast("领取失败");
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_ticket:
			getTicket();
			break;
		case R.id.tv_dis_write:
			new DisWritdisDialog().show(getFragmentManager(), "disWritdisDialog");
			break;
		case R.id.tv_dis_share:
			new DiscountShareDialog().show(getFragmentManager(), "discountShareDialog");
			break;
		}
	}
}
