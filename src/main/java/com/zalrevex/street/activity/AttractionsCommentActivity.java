/*
 * Loads one order's attraction details with a GET, shows them, and posts the user's rating and
 * written review back with a POST. onCreate reads order_id and attractions_id from the launching
 * intent, binds views, wires clicks and then starts the load. The load switches between a loading
 * panel, a content scroll view, an error text and a reload link, and the reload link repeats the
 * load. Publishing checks the text, builds form fields from the order, the shared
 * BaseConstant.uid, the attraction and the rating bar, and a reply status of 1 closes the screen
 * with result code 1.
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
 * 点评景点
 * 
 */
public class AttractionsCommentActivity extends BaseActivity {

	/**
	 * Order id from the intent, sent as oid in both requests; it is null if the extra was not
	 * supplied.
	 */
	private String strOrderId = null;

	/**
	 * Attraction id from the intent, used only as aid in the POST body.
	 */
	private String strAttractionsId = null;

	private LinearLayout llLoad = null;

	private TextView tvErrorMessage = null;

	private TextView tvReload = null;

	private ScrollView svContent = null;

	/**
	 * Parsed GET reply, set only when the body is non-empty valid JSON and read afterwards by
	 * showAttractionsCommentInfo.
	 */
	private JSONObject attractionsCommentInfo = null;

	private EditText etEvaluation = null;

	/**
	 * True while a new submit may start; cleared when a POST is sent and set back in both POST
	 * callbacks, so taps in between are ignored.
	 */
	private boolean bolCanSubmitFlg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_comment);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("点评景点");
		Intent intent = getIntent();
		strOrderId = intent.getStringExtra("order_id");
		strAttractionsId = intent.getStringExtra("attractions_id");
		// initViews must run before initEvents and the load, since both use the view fields it
		// fills.
		initViews();
		initEvents();
		getAttractionsCommentInfo();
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
	 * 取得景点点评信息
	 */
	protected void getAttractionsCommentInfo() {
		// Offline, no request is made and the reload link is shown so the user can retry.
		if (!NetWorkUtils.isConnected(this)) {
			showNetworkErrMsg("暂无网络");
		} else {
			// Hides any earlier reload link and content and shows the loading panel while the
			// request runs.
			tvReload.setVisibility(View.GONE);
			svContent.setVisibility(View.GONE);
			llLoad.setVisibility(View.VISIBLE);
			// A 5000 ms timeout, and cache expiry and size set to zero, so each load asks the
			// server again.
			HttpUtils httpUtils = new HttpUtils(5000);
			// 设置当前请求的缓存时间
			httpUtils.configCurrentHttpCacheExpiry(0 * 1000);
			// 设置默认的请求缓存的时间
			httpUtils.configDefaultHttpCacheExpiry(0 * 1000);
			// 设置缓存的大小
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://www.portal.example/uc_server/MobileAPP_Test/dataforticket.php?type="
							+ "5" + "&oid=" + strOrderId,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								llLoad.setVisibility(View.GONE);
								String strResponse = responseInfo.result;
								// Null, empty and the literal text "null" all count as no data;
								// the error text is shown but the reload link stays hidden.
								if (null == strResponse
										|| "".equals(strResponse)
										|| "null".equals(strResponse)) {
									tvErrorMessage.setVisibility(View.VISIBLE);
								} else {
									attractionsCommentInfo = new JSONObject(
											strResponse);
									svContent.setVisibility(View.VISIBLE);
									showAttractionsCommentInfo();
								}
							} catch (JSONException e) {
								// Item数据解析异常
								e.printStackTrace();
								// A body that is not a JSON object ends here and gets the same
								// error text as an empty reply.
								tvErrorMessage.setVisibility(View.VISIBLE);
							}
						}

						// Transport failures go through showNetworkErrMsg, which also hides the
						// loading panel and offers reload.
						@Override
						public void onFailure(HttpException error, String msg) {
							// 网络请求失败。
							showNetworkErrMsg("网络不给力，请稍后再试");
						}
					});
		}
	}

	/**
	 * 显示网络异常
	 * 
	 * @param strErrMsg
	 *            异常信息
	 */
	protected void showNetworkErrMsg(String strErrMsg) {
		// Shared by the offline check and the GET failure: shows the reload link and hides both
		// the loading and content panels before the toast.
		tvReload.setVisibility(View.VISIBLE);
		llLoad.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
		Toast.makeText(AttractionsCommentActivity.this, strErrMsg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示景点点评信息
	 * 
	 */
	protected void showAttractionsCommentInfo() {
		// A missing name, order_id or money key throws and is caught here, so fields after the
		// failing key are left unset.
		try {
			TextView tvAttractionsName = (TextView) findViewById(R.id.tv_attractions_name);
			tvAttractionsName.setText(attractionsCommentInfo.getString("name"));
			TextView tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
			tvOrderNo.setText(attractionsCommentInfo.getString("order_id"));
			TextView tvCost = (TextView) findViewById(R.id.tv_cost);
			// The amount gets a yuan sign in front, e.g. "25" is shown as "￥25".
			tvCost.setText("￥" + attractionsCommentInfo.getString("money"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置重新取得数据和发表评价的事件
	 * 
	 */
	@Override
	protected void initEvents() {
		tvReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAttractionsCommentInfo();

			}
		});

		TextView tvPublishEvaluation = (TextView) findViewById(R.id.tv_publish_evaluation);
		tvPublishEvaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a submit is in flight the tap does nothing and shows no message.
				if (bolCanSubmitFlg) {
					// The text is trimmed before both checks, so "  abcd " has 4 characters and is
					// rejected as under 5.
					if ("".equals(etEvaluation.getText().toString().trim())) {
						Toast.makeText(AttractionsCommentActivity.this,
								"请输入评价内容", Toast.LENGTH_SHORT).show();
					} else if (etEvaluation.getText().toString().trim()
							.length() < 5) {
						Toast.makeText(AttractionsCommentActivity.this,
								"评价内容不能少于5个字", Toast.LENGTH_SHORT).show();
					} else {
						submitCommentInfo();
					}
				}
			}
		});
	}

	/**
	 * 提交点评信息
	 * 
	 */
	protected void submitCommentInfo() {
		// Offline, only a toast is shown; the flag stays true so the user can tap again.
		if (!NetWorkUtils.isConnected(this)) {
			Toast.makeText(AttractionsCommentActivity.this, "暂无网络",
					Toast.LENGTH_SHORT).show();
		} else {
			// Cleared before the request so further taps are dropped until a callback sets it
			// back.
			bolCanSubmitFlg = false;
			RequestParams params = editPostParams();
			HttpUtils httpUtils = new HttpUtils(5000);
			// 设置当前请求的缓存时间
			httpUtils.configCurrentHttpCacheExpiry(0 * 1000);
			// 设置默认的请求缓存的时间
			httpUtils.configDefaultHttpCacheExpiry(0 * 1000);
			// 设置缓存的大小
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://www.portal.example/uc_server/MobileAPP_Test/"
							+ "dataforticket_post.php", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String strResponse = responseInfo.result;
								if (null == strResponse
										|| "".equals(strResponse)
										|| "null".equals(strResponse)) {
									Toast.makeText(
											AttractionsCommentActivity.this,
											"评价提交失败", Toast.LENGTH_SHORT).show();
								} else {
									JSONObject joResult = new JSONObject(
											strResponse);
									// getInt throws if status is missing or not numeric, which the
									// catch reports as a failed submit.
									int intStatus = joResult.getInt("status");
									if (intStatus == 1) {
										Intent intent = AttractionsCommentActivity.this
												.getIntent();
										// Hands the launching intent back unchanged with result
										// code 1.
										AttractionsCommentActivity.this
												.setResult(1, intent);
										AttractionsCommentActivity.this.finish();
									} else {
										Toast.makeText(
												AttractionsCommentActivity.this,
												"评价提交失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} catch (JSONException e) {
								// Item数据解析异常
								e.printStackTrace();
								Toast.makeText(
										AttractionsCommentActivity.this,
										"评价提交失败", Toast.LENGTH_SHORT).show();
							}
							// Reached on every success path, including parse errors, because the
							// catch does not return.
							bolCanSubmitFlg = true;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// 网络请求失败。
							Toast.makeText(AttractionsCommentActivity.this,
									"网络不给力，请稍后再试", Toast.LENGTH_SHORT)
									.show();
							// The failure path re-enables submitting too, so a dropped request
							// does not lock the button.
							bolCanSubmitFlg = true;
						}
					});
		}
	}

	/**
	 * 编辑提交参数
	 * 
	 * @return 提交参数
	 */
	protected RequestParams editPostParams() {
		// Form body fields for the POST; flag is always "2".
		RequestParams params = new RequestParams();
		// flag:标识 2
		params.addBodyParameter("flag", "2");
		// oid:订单 id
		params.addBodyParameter("oid", strOrderId);
		// uid:用户 id
		params.addBodyParameter("uid", BaseConstant.uid);
		// aid:景点 id
		params.addBodyParameter("aid", strAttractionsId);
		// score:综合评分
		params.addBodyParameter("score",
				String.valueOf((int) ((RatingBar) findViewById(R.id.rb_comprehensive_score))
						.getRating()));
		// content:评论内容
		params.addBodyParameter("content", etEvaluation.getText().toString()
				.trim());
		return params;
	}
}
