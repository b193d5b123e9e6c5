/*
 * Fetches a list of friend categories from a server as a JSON array and shows each entry as a row
 * with an image, title and description. onCreate sets the layout, builds the views, starts the
 * request and then attaches the click listener. A successful non-empty response is stored in
 * jsonArray and wrapped in InnerCategoryAdapter. Tapping a row reads the same array at that
 * position and opens FriendPostListActivity with the category id, title and a flag of "1".
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCategoryActivity extends BaseActivity  
{
	/**
	 * Stays null until a response parses; until then no adapter is set, so there are no rows to
	 * tap.
	 */
	private JSONArray jsonArray = null;
	private ListView lv_category;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_friend_category);
		
		bitmapUtils = new BitmapUtils(this);
		initViews();
		getDatas();
		initEvents();
	}

	@Override
	protected void initViews()
	{
		initTitle();
		lv_category = (ListView)findViewById(R.id.lv_category);
	}

	@Override
	protected void initEvents()
	{
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// If either field is missing, the empty defaults are still sent in the extras.
				String categoryId = "";
				String categoryTitle = "";
				try {
					categoryId = ((JSONObject)jsonArray.get(position)).getString("id");
					categoryTitle = ((JSONObject)jsonArray.get(position)).getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("cid", categoryId);
				intent.putExtra("title", categoryTitle);
				// The fixed flag "1" is passed to FriendPostListActivity with every category.
				intent.putExtra("flag", "1");
				intent.setClass(FriendCategoryActivity.this,
						FriendPostListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initTitle()
	{
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("分类");
	}
	
	private void getDatas()
	{
		// The 5000 ms is the request timeout passed to HttpUtils; the zero cache settings force a
		// fresh fetch on each open.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		
		httpUtils.configResponseTextCharset("UTF-8");
		String url = "http://service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=family";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, 
				new RequestCallBack<String>() 
		{

			@Override
			public void onFailure(HttpException arg0, String arg1) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// A null, empty or "[]" body returns early, so no adapter is set and the list
				// stays blank.
				if((result == null) || ("".equals(result)) || ("[]".equals(result))) {
					return;
				}
				try
				{
					// Text that is not a JSON array throws here and is only logged, leaving the
					// list unset.
					jsonArray = new JSONArray(result);
					if(jsonArray != null)
					{
						InnerCategoryAdapter adapter = new InnerCategoryAdapter(jsonArray);
						lv_category.setAdapter(adapter);
					}
				} catch (JSONException e){
					e.printStackTrace();
				}
			}
			
		});

	}
	
	private class InnerCategoryAdapter extends BaseAdapter
	{
		private JSONArray jsonArray;
		
		private InnerCategoryAdapter(JSONArray jsonArray)
		{
			this.jsonArray = jsonArray;
		}
		
		public int getCount()
		{
			return jsonArray.length();
		}

		/**
		 * Returns the index, not the JSON object; rows read their data straight from jsonArray.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			JSONObject itemObject = null;
			try {
				itemObject = jsonArray.getJSONObject(position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Each call inflates a new row rather than reusing convertView.
			View view = LayoutInflater.from(FriendCategoryActivity.this).inflate(
					R.layout.item_friend_category, null);

			final ImageView iv_category = (ImageView)view.findViewById(R.id.iv_category);
			final TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
			final TextView tv_detail = (TextView)view.findViewById(R.id.tv_detail);
			
			// If the entry at this position could not be read, the row keeps the layout's default
			// contents; a missing key stops the remaining fields from being set.
			if(itemObject != null) 
			{
				try {
					bitmapUtils.display(iv_category, itemObject.getString("image"));
					tv_title.setText(itemObject.getString("title"));
					tv_detail.setText(itemObject.getString("description"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return view;
		}

	}
}
