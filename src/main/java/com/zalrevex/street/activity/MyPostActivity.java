/*
 * Shows the signed-in user's own posts and replies in two tabs, each filled from a JSON list
 * fetched from the server. onCreate binds the views, builds one HttpUtils with caching off and a
 * GBK response charset, reads the user id from BaseConstant, and then opens the posts tab. Either
 * tab header runs the same three steps: recolor the headers with changeTab, switch panels with
 * setVisible, and request that tab's list. A count of "0" swaps both panels for the empty-message
 * layout. One adapter field is rebuilt on each load, and tapping a row opens BbsDetailsActivity
 * for that row's tid.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_nofoc_msg;
	private TextView tv_post;
	private LinearLayout ll_post;
	private XListView xlv_mypost;
	private TextView tv_replay;
	private LinearLayout ll_replay;
	private XListView xlv_myreplay;
	/**
	 * Shared by both tabs and replaced with a new instance on every successful load, so it only
	 * ever describes the list fetched last.
	 */
	private MyPostAdapter myPostAdapter;
	private HttpUtils httpUtils;
	private String uid;
	/**
	 * Sent as the page query parameter of both requests; nothing in this class changes it, so each
	 * request asks for page 1.
	 */
	private String page = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypost);

		setTitle();
		initViews();
		// Must run before setPostClick, because getPostDatas builds its URL from uid and sends
		// through httpUtils, and both are still null until this call.
		setHttpConfig();
		setPostClick();
		initEvents();
	}

	private void setHttpConfig() {
		httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("GBK"); // 设置http请求返回内容的字符集
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置此次请求的缓存过期时间
		httpUtils.configDefaultHttpCacheExpiry(0); // 设置默认的缓存失效时间。
		httpUtils.configHttpCacheSize(0); // 设置http请求缓存大小
		// Read once at setup, so a later change to BaseConstant.uid does not reach this screen
		// until it is created again.
		uid = BaseConstant.uid;
	}

	@Override
	protected void initViews() {
		rl_nofoc_msg = (RelativeLayout) findViewById(R.id.rl_nofoc_msg);
		tv_post = (TextView) findViewById(R.id.tv_post);
		ll_post = (LinearLayout) findViewById(R.id.ll_post);
		xlv_mypost = (XListView) findViewById(R.id.xlv_mypost);
		tv_replay = (TextView) findViewById(R.id.tv_replay);
		ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
		xlv_myreplay = (XListView) findViewById(R.id.xlv_myreplay);
	}

	@Override
	protected void initEvents() {
		tv_post.setOnClickListener(this);
		tv_replay.setOnClickListener(this);
	}

	private void setTitle() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("我的帖子");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_post:
			setPostClick();
			break;

		case R.id.tv_replay:
			setReplayClick();
			break;

		default:
			break;
		}
	}

	// 跳转到回复界面并获取数据
	private void setReplayClick() {
		// The reply panel is shown at once with whatever adapter it already holds; the response
		// later replaces that adapter or switches to the empty-message state.
		changeTab(1);
		setVisible(1);
		getReplayDatas();
	}

	private void getReplayDatas() {
		String url = "http://www.service-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_repliers&uid="
				+ uid + "&page=" + page;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null body is ignored, which leaves the panel chosen before the request
				// unchanged.
				if (responseInfo.result != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						// getString throws JSONException when "count" is missing, and the catch
						// below then shows the parse-failure toast; the posts request catches the
						// same case without a toast.
						String count = jsonObject.getString("count");
						if ("0".equals(count)) {
							// State 2 hides both list panels but leaves the header colors alone,
							// so the reply header stays highlighted above the empty message.
							setVisible(2);
						} else {
							JSONArray listjson = jsonObject
									.getJSONArray("list");
							myPostAdapter = new MyPostAdapter(
									MyPostActivity.this, listjson, "replay");
							xlv_myreplay.setAdapter(myPostAdapter);
							myPostAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MyPostActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	// 跳转到帖子并获取帖子信息
	private void setPostClick() {
		changeTab(0);
		setVisible(0);
		getPostDatas();
	}

	private void getPostDatas() {
		String url = "http://www.service-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_posts&uid="
				+ uid + "&page=" + page;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						String count = jsonObject.getString("count");
						// A count compared as text, so only the exact string "0" counts as empty;
						// any other value goes on to read "list".
						if ("0".equals(count)) {
							setVisible(2);
						} else {
							JSONArray listjson = jsonObject
									.getJSONArray("list");
							myPostAdapter = new MyPostAdapter(
									MyPostActivity.this, listjson, "post");
							xlv_mypost.setAdapter(myPostAdapter);
							myPostAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 设置各个部分的显隐性
	private void setVisible(int state) {
		// State 0 shows the posts panel, state 1 the reply panel, and state 2 only the empty
		// message; any other value changes nothing. Each setVisibility is guarded so that a view
		// already in the wanted state is left as it is.
		if (state == 0) {
			if (ll_post.getVisibility() != View.VISIBLE) {
				ll_post.setVisibility(View.VISIBLE);
			}
			if (ll_replay.getVisibility() != View.GONE) {
				ll_replay.setVisibility(View.GONE);
			}
			if (rl_nofoc_msg.getVisibility() != View.GONE) {
				rl_nofoc_msg.setVisibility(View.GONE);
			}
		}
		if (state == 1) {
			if (ll_post.getVisibility() != View.GONE) {
				ll_post.setVisibility(View.GONE);
			}
			if (ll_replay.getVisibility() != View.VISIBLE) {
				ll_replay.setVisibility(View.VISIBLE);
			}
			if (rl_nofoc_msg.getVisibility() != View.GONE) {
				rl_nofoc_msg.setVisibility(View.GONE);
			}
		}
		if (state == 2) {
			if (rl_nofoc_msg.getVisibility() != View.VISIBLE) {
				rl_nofoc_msg.setVisibility(View.VISIBLE);
			}
			if (ll_post.getVisibility() != View.GONE) {
				ll_post.setVisibility(View.GONE);
			}
			if (ll_replay.getVisibility() != View.GONE) {
				ll_replay.setVisibility(View.GONE);
			}
		}
	}

	// 字体改变颜色
	private void changeTab(int tab) {
		// Tab 0 marks the posts header with the simpleblue color and the reply header black, tab 1
		// the reverse; other values leave both colors unchanged.
		if (tab == 0) {
			tv_post.setTextColor(getResources().getColor(R.color.simpleblue));
			tv_replay.setTextColor(getResources().getColor(R.color.pureblack));
		}
		if (tab == 1) {
			tv_replay.setTextColor(getResources().getColor(R.color.simpleblue));
			tv_post.setTextColor(getResources().getColor(R.color.pureblack));
		}
	}

	/**
	 * 自定义适配器类
	 */
	private class MyPostAdapter extends BaseAdapter {

		private Context context;
		private BitmapUtils bitmapUtils;
		private JSONArray jsonArray;
		/**
		 * Chooses the date key for each row: "post" reads "dateline", "replay" reads "date", and
		 * any other tag leaves the time field as the layout sets it.
		 */
		private String tag;
		private String tid;

		public MyPostAdapter(Context context, JSONArray jsonArray, String tag) {
			super();
			this.context = context;
			this.jsonArray = jsonArray;
			bitmapUtils = new BitmapUtils(this.context);
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the JSON object, so callers must read row
			// data from jsonArray.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_mypost, null);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_time_name = (TextView) view
					.findViewById(R.id.tv_time_name);
			TextView tv_replay_count = (TextView) view
					.findViewById(R.id.tv_replay_count);
			TextView tv_read_count = (TextView) view
					.findViewById(R.id.tv_read_count);

			// One try covers the whole row, so a missing key stops the remaining fields: if
			// "replies" is absent, for example, the "views" count is never set either.
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(position);
				tv_title.setText(jsonObject.getString("subject"));
				if ("post".equals(tag)) {
					tv_time_name.setText(jsonObject.getString("dateline"));
				} else if ("replay".equals(tag)) {
					tv_time_name.setText(jsonObject.getString("date"));
				}
				tv_replay_count.setText(jsonObject.getString("replies"));
				tv_read_count.setText(jsonObject.getString("views"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tid is read when the row is tapped, not when it is drawn; if the row has
					// no "tid", the detail screen still opens with a null "strid" extra.
					String tid = null;
					try {
						tid = jsonArray.getJSONObject(position).getString(
								"tid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(context, BbsDetailsActivity.class);
					intent.putExtra("strid", tid);
					context.startActivity(intent);
				}
			});

			return view;

		}
	}
}
