/*
 * Lists the users who follow the current user, fetching them from a remote endpoint each time the
 * screen resumes. getDatas sends a GET request with the uid from BaseConstant and the page field,
 * then parses the JSON reply. If count is "0" it shows the empty-state panel; otherwise it keeps
 * the list array in listJson and binds a new MyFansAdapter to it. The item click listener reads
 * that same listJson to pass the chosen fan's uid, name and image to MyInfoActivity, so clicks
 * need a completed load. MyFansAdapter builds one row per array entry, loads the avatar through
 * BitmapUtils and styles a follow button from the entry's state field.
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

public class MyFansActivity extends BaseActivity{
	
	private XListView xlv_myfans;
	private RelativeLayout rl_nomessage;
	private MyFansAdapter myFansAdapter;
	/**
	 * page is a String and goes into the query unchanged as the page parameter.
	 */
	private String page = "1";
	private JSONObject jsonObject;
	private JSONArray listJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfans);
		setTitle();
		initViews();
		initEvents();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list each time the user comes
		// back, for example from MyInfoActivity.
		getDatas();
	}
	
	private void setTitle(){
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("我的粉丝");
	}

	@Override
	protected void initViews() {
		xlv_myfans = (XListView) findViewById(R.id.xlv_myfans);
		rl_nomessage = (RelativeLayout) findViewById(R.id.rl_nomessage);
	}

	@Override
	protected void initEvents() {
		xlv_myfans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The click position is one higher than the array index, so position 1 reads
					// entry 0. If a key is missing, the JSONException is printed and the tap does
					// nothing.
					JSONObject obj = listJson.getJSONObject(position-1);
					String follow_uid = obj.getString("fans_uid");
					String username = obj.getString("fans_username");
					String head_image = obj.getString("head_image");
					Intent intent = new Intent();
					intent.setClass(MyFansActivity.this, MyInfoActivity.class);
					Bundle bundle = new Bundle();
					// The fan's uid goes out under the key other_uid, alongside username and
					// head_image, as string extras.
					bundle.putSerializable("other_uid", follow_uid);
					bundle.putSerializable("username", username);
					bundle.putSerializable("head_image", head_image);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
	}
	
	//获取我的粉丝信息.
	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		
		// The response body is decoded as GBK before it reaches onSuccess as text.
		httpUtils.configResponseTextCharset("GBK");
    	//设置当前请求的缓存时间
		httpUtils.configCurrentHttpCacheExpiry(0 * 1);
		//设置默认请求的缓存时间
		httpUtils.configDefaultHttpCacheExpiry(0 * 1);
		//设置缓存大小
		httpUtils.configHttpCacheSize(0);
		
		// The uid and page are joined straight into the query string, so an empty uid sends an
		// empty uid parameter.
		String uid = BaseConstant.uid;
		String url = "http://www.street.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_fans&uid=" + uid + "&page=" + page;
		httpUtils.send(HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showShortToast("网络不给力，请稍后再试");
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A null result is ignored, and the views keep their current state.
						if (response.result != null){
							try {
								jsonObject = new JSONObject(response.result);
								String count = jsonObject.getString("count");
								// The comparison is on the exact string "0". Any other count value
								// takes the list branch, which needs a list array in the reply.
								if("0".equals(count)){
									setNoMessageView();
								}else{
									rl_nomessage.setVisibility(View.GONE);
									xlv_myfans.setVisibility(View.VISIBLE);
									listJson = jsonObject.getJSONArray("list");
									// A new adapter wraps the freshly parsed array, and that array
									// is the same object the click listener reads through
									// listJson.
									myFansAdapter = new MyFansAdapter(MyFansActivity.this, listJson);
									xlv_myfans.setAdapter(myFansAdapter);
									myFansAdapter.notifyDataSetChanged();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	//没有粉丝时显示提示界面并隐藏列表.
	protected void setNoMessageView() {
		// The visibility checks only skip calls that would change nothing. Either way the panel
		// ends up visible and the list gone.
		if (rl_nomessage.getVisibility() != View.VISIBLE) {
			rl_nomessage.setVisibility(View.VISIBLE);
		}
		if (xlv_myfans.getVisibility() != View.GONE) {
			xlv_myfans.setVisibility(View.GONE);
		}
	}
	
	//粉丝信息适配器.
	private class MyFansAdapter extends BaseAdapter{

		private Context context;
		private JSONArray jsonArray;
		private BitmapUtils bitmapUtils;
		public MyFansAdapter(Context context, JSONArray jsonArray){
			this.context =context;
			this.jsonArray = jsonArray;
			this.bitmapUtils = new BitmapUtils(context);
		}
		@Override
		public int getCount() {
			// One row per array entry, so an empty list array gives an empty list.
			return jsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view =  LayoutInflater.from(context).inflate(R.layout.item_myfans, null);
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			LinearLayout ll_focus = (LinearLayout) view.findViewById(R.id.ll_focus);
			ImageView iv_nofocus = (ImageView) view.findViewById(R.id.iv_nofocus);
			TextView tv_nofocus = (TextView) view.findViewById(R.id.tv_nofocus);
			try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
				tv_name.setText(jsonObject.getString("fans_username"));
				// An empty head_image falls back to the user_image drawable. A missing key throws,
				// and the row is returned with only the fields set before the throw.
				if(!"".equals(jsonObject.getString("head_image"))){
					bitmapUtils.display(iv_head, jsonObject.getString("head_image"));
				}else{
					iv_head.setImageResource(R.drawable.user_image);
				}
				// A state of "1" styles the button as "取消关注" and "0" as "点击关注". Any other value
				// leaves the layout's default look.
				if("1".equals(jsonObject.getString("state"))){//关注
					ll_focus.setBackgroundResource(R.drawable.round_simpleblue);
					iv_nofocus.setBackgroundResource(R.drawable.havefocus);
					tv_nofocus.setText("取消关注");
				}else if("0".equals(jsonObject.getString("state"))){//未关注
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
