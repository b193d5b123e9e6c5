/*
 * Shows the list of users the current user follows and opens a profile screen when one of them is
 * tapped. Each time the activity resumes, getDatas requests page "1" for BaseConstant.uid. It
 * parses the JSON reply. If "count" is "0" it shows the empty placeholder; otherwise it binds the
 * "list" array to a new MyFocusAdapter. The click listener reads the same listjson field, so taps
 * only resolve after a successful load.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusActivity extends BaseActivity {

	private RelativeLayout rl_nofoc_msg;
	private XListView xlv_myfocus;

	private MyFocusAdapter myFocusAdapter;

	private JSONObject jsonObject;
	/**
	 * Set only by a successful non-empty load and never cleared, so after a later empty reply it
	 * still holds the old array.
	 */
	private JSONArray listjson;
	/**
	 * Never changed here, so every request asks for the first page.
	 */
	private String page = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfocus);
		setTitle();
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list whenever the activity returns to
		// the foreground, including after coming back from MyInfoActivity.
		getDatas();
	}

	private void setTitle() {
		super.setLeftGoneVisible("SHOW");
		super.setCenterGoneVisible("我的关注");
	}

	@Override
	protected void initViews() {
		rl_nofoc_msg = (RelativeLayout) findViewById(R.id.rl_nofoc_msg);
		xlv_myfocus = (XListView) findViewById(R.id.xlv_myfocus);
	}

	@Override
	protected void initEvents() {
		xlv_myfocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// XListView puts a header row first, so list items start at position 1
					JSONObject object = listjson.getJSONObject(position - 1);
					// A missing key throws JSONException, which is caught below, so the tap then
					// does nothing.
					String follow_uid = object.getString("follow_uid");
					String username = object.getString("follow_username");
					String head_image = object.getString("head_image");

					Intent intent = new Intent();
					intent.setClass(MyFocusActivity.this, MyInfoActivity.class);
					Bundle bundle = new Bundle();
					// MyInfoActivity must read these three String extras under the same keys.
					bundle.putSerializable("other_uid", follow_uid);
					bundle.putSerializable("username", username);
					bundle.putSerializable("head_image", head_image);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		// The reply is decoded as GBK. Cache expiry and size set to zero keep each call from being
		// answered from the HTTP cache.
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);

		String uid = BaseConstant.uid;
		// uid is read at call time, so a changed BaseConstant.uid takes effect on the next resume.
		String url = "http://www.street-service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_follow&uid="
					+ uid + "&page=" + page;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					try {
						jsonObject = new JSONObject(responseInfo.result);
						// count is compared as a string. "0" shows the placeholder and any other
						// value shows the list. A missing "count" throws and leaves both views
						// unchanged.
						String count = jsonObject.getString("count");
						if("0".equals(count)) {
							setNoMessageView();
						} else { 
							rl_nofoc_msg.setVisibility(View.GONE);
							xlv_myfocus.setVisibility(View.VISIBLE);
							listjson = jsonObject.getJSONArray("list");
							// A fresh adapter replaces the previous one on every successful load
							// instead of updating it.
							myFocusAdapter = new MyFocusAdapter(MyFocusActivity.this, listjson);
							xlv_myfocus.setAdapter(myFocusAdapter);
							myFocusAdapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	protected void setNoMessageView() {
		// Visibility is only set when it differs from the target state.
		if(rl_nofoc_msg.getVisibility() != View.VISIBLE) {
			rl_nofoc_msg.setVisibility(View.VISIBLE);
		}
		
		if(xlv_myfocus.getVisibility() != View.GONE) {
			xlv_myfocus.setVisibility(View.GONE);
		}
		
	}

	private class MyFocusAdapter extends BaseAdapter {

		private BitmapUtils bitmapUtils;
		private Context context;
		private JSONArray jsonArray;

		public MyFocusAdapter(Context context, JSONArray jsonArray) {
			this.context = context;
			this.jsonArray = jsonArray;

			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			// Row count follows the array given at construction. Later loads build a new adapter
			// rather than changing this one.
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the JSON object, so callers needing row data must
			// index jsonArray directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call inflates a new row from item_myfans.
			View view = LayoutInflater.from(context).inflate(R.layout.item_myfans, null);
			
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			LinearLayout ll_focus = (LinearLayout) view.findViewById(R.id.ll_focus);
			ImageView iv_nofocus = (ImageView) view.findViewById(R.id.iv_nofocus);
			TextView tv_nofocus = (TextView) view.findViewById(R.id.tv_nofocus);
			
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(position);
				
				tv_name.setText(jsonObject.getString("follow_username"));
				// An empty head_image falls back to the bundled user_image drawable instead of a
				// network load.
				if(!"".equals(jsonObject.getString("head_image"))){
					bitmapUtils.display(iv_head, jsonObject.getString("head_image"));
				} else {
					iv_head.setImageResource(R.drawable.user_image);
				}
				
				// Only "1" and "0" restyle the follow button. Any other state leaves the layout's
				// default look.
				if("1".equals(jsonObject.getString("state"))) {
					ll_focus.setBackgroundResource(R.drawable.round_lightgreen);
					iv_nofocus.setBackgroundResource(R.drawable.havefocus);
					tv_nofocus.setText("取消关注");
				} else if("0".equals(jsonObject.getString("state"))) {
					ll_focus.setBackgroundResource(R.drawable.round_lightyellow);
					iv_nofocus.setBackgroundResource(R.drawable.notfocus);
					tv_nofocus.setText("点击关注");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

}
