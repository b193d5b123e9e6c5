/*
 * Shows a paged list of other property listings linked to one house id from the starting intent.
 * Each page arrives over HTTP as a JSON array and is appended to a list that backs the adapter.
 * initViews builds the list with a loading footer and asks for the first page. The scroll listener
 * asks for the next page once scrolling stops at the end, while fewer rows are held than the total
 * the server reports. intPage is raised before each request and lowered again when a request fails
 * or a later page comes back empty, so a retry asks for the same page. Tapping a row opens the
 * detail screen for the id shown in that row.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zalrevex.street.adapter.HouseListAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseOtherInfoActivity extends BaseActivity {
	//房产信息ID
	protected String strHouseId = null;
	//加载数据时的页数
	protected int intPage = 0;
	//结果件数
	protected int intHouseCount = 0;
	
	protected ListView lvHouseInfo = null;
	protected HouseListAdapter houseListAdapter = null;
	/**
	 * Each response's objects are appended to this list, which was handed to the adapter in
	 * initViews, and then notifyDataSetChanged is called.
	 */
	protected List<JSONObject> houseInfoJsonList = null;
	/**
	 * Kept in a field so it can be removed when the list is complete or a page fails, and added
	 * back before the next request.
	 */
	protected LinearLayout llListViewFoot = null;
	
	//listView滚动到最后一条数据时的索引
	protected int intLastItemIndex = 0;
	
	protected TextView tvNoHouseMessage = null;
	protected TextView tvReload = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_other_info);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("房产");
		
		// Read once before initViews, because initViews already starts the first request with this
		// id.
		strHouseId = getIntent().getStringExtra("house_id");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		tvNoHouseMessage = (TextView)findViewById(R.id.tv_no_house_message);
		tvReload = (TextView)findViewById(R.id.tv_reload);
		
		lvHouseInfo = (ListView)findViewById(R.id.lv_house_info);
		llListViewFoot = (LinearLayout)getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		lvHouseInfo.addFooterView(llListViewFoot);
		
		houseInfoJsonList = new ArrayList<JSONObject>();
		houseListAdapter = new HouseListAdapter(HouseOtherInfoActivity.this, houseInfoJsonList);
		lvHouseInfo.setAdapter(houseListAdapter);
		
		showHouseInfo();
	}
	
	//房产信息的显示
	protected void showHouseInfo(){
		if(!NetWorkUtils.isConnected(HouseOtherInfoActivity.this)){
			// intPage is still 0 before any successful load, so the reload prompt replaces the
			// list; after that only the footer is dropped.
			showNetworkErrMsg(intPage == 0, "暂无网络");
		}else{
			tvReload.setVisibility(View.GONE);
			tvNoHouseMessage.setVisibility(View.GONE);
			lvHouseInfo.setVisibility(View.VISIBLE);
			// An earlier failure or a complete list may have removed the footer, so it is restored
			// before loading again.
			if(lvHouseInfo.getFooterViewsCount() == 0){
				lvHouseInfo.addFooterView(llListViewFoot);
			}
			// Raised before sending: the first call asks for page 1, and the failure paths lower
			// it again.
			intPage++;
			String strHouseId = HouseOtherInfoActivity.this.strHouseId;
			int intPage = HouseOtherInfoActivity.this.intPage;
			// 5000 ms timeout; the next three calls switch caching off so each page is fetched
			// fresh, and the reply is decoded as GBK.
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("GBK");

			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://www.portal.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=other&house_id="+strHouseId+"&page="+intPage, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String strResponse = responseInfo.result;
					
					try {
						JSONArray jsonArray = new JSONArray(strResponse);
						
						if(jsonArray != null && jsonArray.length() != 0){
							// The total count is read from the first object only. For example,
							// with a count of 25 and pages of 10, 10 and 5 rows, the footer stays
							// until the third page brings the list to 25.
							intHouseCount = jsonArray.getJSONObject(0).getInt("count");
							
							for(int i = 0; i < jsonArray.length(); i++){
								houseInfoJsonList.add(jsonArray.getJSONObject(i));
							}
							
							// Once the held rows reach the total, the footer goes; the scroll
							// listener's count check also stops further loads.
							if(intHouseCount <= houseInfoJsonList.size() && lvHouseInfo.getFooterViewsCount() > 0){
								lvHouseInfo.removeFooterView(llListViewFoot);
							}
							
							houseListAdapter.notifyDataSetChanged();
						}else{
							// An empty reply to page 1 means there are no results, so the empty
							// message replaces the list. On a later page the counter steps back
							// and the total is clamped to the rows held, which ends scroll
							// loading.
							if(HouseOtherInfoActivity.this.intPage == 1){
								tvNoHouseMessage.setVisibility(View.VISIBLE);
								lvHouseInfo.setVisibility(View.GONE);
							}else{
								HouseOtherInfoActivity.this.intPage--;
								intHouseCount = houseInfoJsonList.size();
								
								if(lvHouseInfo.getFooterViewsCount() != 0)
									lvHouseInfo.removeFooterView(llListViewFoot);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not a JSON array is handled like a network failure; the
						// page-1 check runs before the decrement.
						showNetworkErrMsg(HouseOtherInfoActivity.this.intPage == 1, "网络不给力，请稍后再试");
						HouseOtherInfoActivity.this.intPage--;
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showNetworkErrMsg(HouseOtherInfoActivity.this.intPage == 1, "网络不给力，请稍后再试");
					HouseOtherInfoActivity.this.intPage--;
				}
				
			});
		}
	}
	
	/**
	 * A true bolInitFlg means nothing is on screen yet, so the list and empty message are hidden
	 * and the reload text is offered. Otherwise the loaded rows stay and only the footer is
	 * removed. A toast follows in both cases.
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg){
		if(bolInitFlg){
			tvNoHouseMessage.setVisibility(View.GONE);
			lvHouseInfo.setVisibility(View.GONE);
			tvReload.setVisibility(View.VISIBLE);
		}else{
			if(lvHouseInfo.getFooterViewsCount() > 0)
				lvHouseInfo.removeFooterView(llListViewFoot);
		}
		
		Toast.makeText(HouseOtherInfoActivity.this, strErrMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initEvents() {
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHouseInfo();
			}
		});
		
		lvHouseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!NetWorkUtils.isConnected(HouseOtherInfoActivity.this)){
					Toast.makeText(HouseOtherInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				}else{
					// A tapped row without this view is ignored.
					TextView tvHouseId = (TextView)view.findViewById(R.id.tv_house_id);
					if(tvHouseId == null){
						return;
					}
					Intent intent = new Intent(HouseOtherInfoActivity.this, HouseDetailActivity.class);
					intent.putExtra("house_id", tvHouseId.getText());
					startActivity(intent);
				}
			}
		});
		
		lvHouseInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//停止拖拽
				if(intLastItemIndex >= houseInfoJsonList.size() && scrollState == 0){
					if(intHouseCount > houseInfoJsonList.size()){
						showHouseInfo();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the last visible position, refreshed on every scroll.
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}
}
