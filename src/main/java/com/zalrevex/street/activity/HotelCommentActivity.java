/*
 * Lets the user review a hotel order identified by the "order_id" extra. getHotelCommentInfo loads
 * the order summary, switching between a loading panel, the content, a reload button and an error
 * message. Publishing validates the text, POSTs flag 2 with order, user, rounded score and
 * content, and on status 1 returns result code 1 and closes. bolCanSubmitFlg blocks further
 * submits while a POST is in flight.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.zalrevex.street.util.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评酒店（我的订单-酒店订单的“评价”）：订单id为 order_id，评价成功后 setResult(1)
 */
public class HotelCommentActivity extends BaseActivity {

	private String strOrderId = null;

	private LinearLayout llLoad = null;

	private TextView tvErrorMessage = null;

	private TextView tvReload = null;

	private ScrollView svContent = null;

	private EditText etEvaluation = null;

	/**
	 * Cleared when a POST starts and set back in both callbacks, so taps during the request are
	 * ignored.
	 */
	private boolean bolCanSubmitFlg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_comment);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("点评酒店");
		strOrderId = getIntent().getStringExtra("order_id");
		initViews();
		initEvents();
		getHotelCommentInfo();
	}

	@Override
	protected void initViews() {
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		svContent = (ScrollView) findViewById(R.id.sv_content);
		tvReload = (TextView) findViewById(R.id.tv_reload);
		etEvaluation = (EditText) findViewById(R.id.et_evaluation);
	}

	/**
	 * 取得订单信息（type=8）
	 */
	protected void getHotelCommentInfo() {
		if (!NetWorkUtils.isConnected(this)) {
			showNetworkErrMsg("暂无网络");
			return;
		}
		// Switches to the loading state; each callback below hides the loader again.
		tvReload.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
		llLoad.setVisibility(View.VISIBLE);
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=8&oid=" + strOrderId,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						llLoad.setVisibility(View.GONE);
						String strResponse = responseInfo.result;
						// A literal "null" body is treated like an empty one.
						if (null == strResponse || "".equals(strResponse) || "null".equals(strResponse)) {
							tvErrorMessage.setVisibility(View.VISIBLE);
							return;
						}
						try {
							// All four fields are required; a missing one throws and shows the
							// error message instead of the content.
							JSONObject orderInfo = new JSONObject(strResponse);
							((TextView) findViewById(R.id.tv_hotel_name)).setText(orderInfo.getString("name"));
							((TextView) findViewById(R.id.tv_order_no)).setText(orderInfo.getString("order_id"));
							((TextView) findViewById(R.id.tv_room_type)).setText(orderInfo.getString("type"));
							((TextView) findViewById(R.id.tv_cost)).setText("￥" + orderInfo.getString("money"));
							svContent.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
							tvErrorMessage.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showNetworkErrMsg("网络不给力，请稍后再试");
					}
				});
	}

	/**
	 * Leaves only the reload button visible, so the user can retry.
	 */
	protected void showNetworkErrMsg(String strErrMsg) {
		tvReload.setVisibility(View.VISIBLE);
		llLoad.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
		showShortToast(strErrMsg);
	}

	@Override
	protected void initEvents() {
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHotelCommentInfo();
			}
		});

		findViewById(R.id.tv_publish_evaluation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strContent = etEvaluation.getText().toString().trim();
				// Checked first, so a tap during a pending submit does nothing, not even a
				// validation toast.
				if (!bolCanSubmitFlg) {
					return;
				} else if ("".equals(strContent)) {
					showShortToast("请输入评价内容");
				} else if (strContent.length() < 5) {
					// length counts UTF-16 units, so five Chinese characters pass.
					showShortToast("评价内容不能少于5个字");
				} else {
					submitCommentInfo(strContent);
				}
			}
		});
	}

	/**
	 * 提交点评（dataforhotel_post.php, flag=2）
	 */
	protected void submitCommentInfo(String strContent) {
		if (!NetWorkUtils.isConnected(this)) {
			showShortToast("暂无网络");
			return;
		}
		// Set after the network check, so an offline tap does not lock the button.
		bolCanSubmitFlg = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("oid", strOrderId);
		params.addBodyParameter("user_id", BaseConstant.uid);
		params.addBodyParameter("score", String.valueOf(
				(int) ((RatingBar) findViewById(R.id.rb_comprehensive_score)).getRating()));
		params.addBodyParameter("content", strContent);
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel_post.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						bolCanSubmitFlg = true;
						try {
							if (new JSONObject(responseInfo.result).getInt("status") == 1) {
								// The launching intent is sent back as the result data along with
								// code 1.
								setResult(1, getIntent());
								finish();
								return;
							}
						} catch (Exception e) {
							// A missing status or unparsable body falls through to the failure
							// toast.
							e.printStackTrace();
						}
						showShortToast("评价提交失败");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						bolCanSubmitFlg = true;
						showShortToast("网络不给力，请稍后再试");
					}
				});
	}
}
