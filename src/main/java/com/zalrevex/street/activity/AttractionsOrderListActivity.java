/*
 * Shows the current user's attraction-ticket orders as a paged list. Each page arrives as a JSON
 * array from an HTTP GET, and the next page loads when the user scrolls to the bottom while the
 * server's total is above the number of rows already loaded. What each row offers depends on its
 * status code. Cancel and delete first open a confirm dialog, and doConfirmDialogConfirm then
 * sends the request and patches the row. Edit and comment open other activities and apply their
 * results in onActivityResult. The selected row index and view, the cancel/delete flag and two
 * busy flags carry state between these steps.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.ConfirmDialog;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionsOrderListActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogConfirmListener {

	/**
	 * Number of the last page requested, where 0 means none yet. It is raised before each request
	 * and lowered again when that request fails or returns nothing.
	 */
	protected int intPage = 0;
	/**
	 * Total order count the server reports in the "count" field of a page's first object.
	 * Comparing it with orderInfoList.size() decides whether more pages remain.
	 */
	protected int intOrderCount = 0;
	
	protected ListView lvOrderList = null;
	protected AttractionsOrderListAdapter orderListAdapter = null;
	protected List<JSONObject> orderInfoList = null;
	protected LinearLayout llListViewFoot = null;
	
	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount. The footer sits at position
	 * orderInfoList.size(), so a value at or past the list size means the bottom is showing.
	 */
	protected int intLastItemIndex = 0;
	protected TextView tvNoOrderMessage = null;
	protected TextView tvReload = null;
	protected Resources resources = null;
	/**
	 * "2" means cancel and "3" means delete. It is sent as the flg parameter and also picks which
	 * dialog to dismiss.
	 */
	protected String strCancelDeleteFlag = null;//订单取消删除标志
	protected ConfirmDialog cancelConfirmDialog = null;
	protected ConfirmDialog deleteConfirmDialog = null;
	/**
	 * Row view of the last cancel, update, delete or comment tap. Its ViewHolder tag is what
	 * doConfirmDialogConfirm, onActivityResult and setUpdateOrderInfo update.
	 */
	protected View selectedViewRow = null;//被选择的行
	/**
	 * Index into orderInfoList of that same row. It is set together with selectedViewRow, before
	 * any dialog or activity opens.
	 */
	protected int selectedRowIndex = 0;
	/**
	 * Cleared when a cancel/delete request starts and set again in both of its callbacks. While it
	 * is false, cancel and delete taps do nothing.
	 */
	private boolean bolCanSubmitFlg = true;
	/**
	 * True while a page request is in flight, so the scroll listener does not start a second one.
	 */
	private boolean bolLoadingFlg = false;//订单列表加载中标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_order_list);
		
		setLeftGoneVisible("SHOW");//显示返回键
		setCenterGoneVisible("景点门票");
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		resources = getResources();
		tvNoOrderMessage = (TextView) findViewById(R.id.tv_no_order_message);
		tvReload = (TextView) findViewById(R.id.tv_reload);
		lvOrderList = (ListView) findViewById(R.id.lv_order_list);
		// The load footer is inflated once and reused. Later code removes it when no more pages
		// remain and adds it back before a new load.
		llListViewFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		// Added before setAdapter, which older Android versions require for footers.
		lvOrderList.addFooterView(llListViewFoot);
		
		orderInfoList = new ArrayList<JSONObject>();
		orderListAdapter = new AttractionsOrderListAdapter();
		lvOrderList.setAdapter(orderListAdapter);
		
		cancelConfirmDialog = new ConfirmDialog("是否确定要取消该订单？", "确定", "取消");
		deleteConfirmDialog = new ConfirmDialog("是否确定要删除该订单？", "确定", "取消");
		
		// Starts loading page 1 as soon as the views exist.
		showAttractionsOrderInfo();
	}
	
	/**
	 * Fetches the next page and appends it to orderInfoList. When offline, it shows the reload
	 * view if nothing has loaded yet (intPage 0); otherwise it only toasts and drops the footer,
	 * keeping the loaded rows.
	 */
	protected void showAttractionsOrderInfo(){
		
		if(!NetWorkUtils.isConnected(AttractionsOrderListActivity.this)){
			showNetworkErrMsg(intPage == 0 ? true : false, "暂无网络");
		}else{
			// Hides the reload and empty messages a previous failure may have shown, then brings
			// the list back.
			tvReload.setVisibility(View.GONE);
			tvNoOrderMessage.setVisibility(View.GONE);
			lvOrderList.setVisibility(View.VISIBLE);
			// A finished list or an earlier error may have removed the footer, so it is added
			// again before loading.
			if(lvOrderList.getFooterViewsCount() == 0){
				lvOrderList.addFooterView(llListViewFoot);
			}
			
			// Example: on the first call intPage goes from 0 to 1, and the URL asks for page=1.
			intPage++;
			bolLoadingFlg = true;
			String uid = BaseConstant.uid;
			// This local copy fixes the page number used in the URL. The callbacks read and change
			// the field instead.
			final int intPage = this.intPage;
	        
	        // Builds a client with a 5000 ms timeout and caching turned off, so every page comes
	        // fresh from the server.
	        HttpUtils http = new HttpUtils(5000);
	        http.configCurrentHttpCacheExpiry(0);
	        http.configDefaultHttpCacheExpiry(0);
	        http.configHttpCacheSize(0);
	        http.configResponseTextCharset("UTF-8");
	        StringBuilder sbOrderListUrl = new StringBuilder("http://www.ticket-service.example/uc_server/MobileAPP_Test/dataforticket.php?type=4");
	        sbOrderListUrl.append("&uid=");
	        sbOrderListUrl.append(uid);
	        sbOrderListUrl.append("&page=");
	        sbOrderListUrl.append(intPage);
	        http.send(HttpRequest.HttpMethod.GET, sbOrderListUrl.toString(), new RequestCallBack<String>() {
		    	
	        	@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					// Cleared before parsing, so a bad response does not block later scroll loads.
					bolLoadingFlg = false;
					try{
						String strResponse = responseInfo.result;
						JSONArray jsonArray = new JSONArray(strResponse);
						// On page 1, an empty array means the user has no orders. On a later page
						// it means the end: the counter rolls back, the total is pinned to the
						// loaded size so the scroll listener stops asking, and the footer goes.
						if(jsonArray == null || jsonArray.length() == 0){
							
							if(AttractionsOrderListActivity.this.intPage == 1){//说明第一页加载不到数据，没有订单
								tvNoOrderMessage.setVisibility(View.VISIBLE);
								lvOrderList.setVisibility(View.GONE);
							}else{//没有更多订单数据
								AttractionsOrderListActivity.this.intPage--;
								intOrderCount = orderInfoList.size();
								
								if(lvOrderList.getFooterViewsCount() != 0){
									lvOrderList.removeFooterView(llListViewFoot);
								}
							}
						}else{
							// Example: if count is 25 and pages of 10 arrive, the footer stays at
							// 10 and 20 rows and is removed once 25 <= 25.
							intOrderCount = jsonArray.getJSONObject(0).getInt("count");
							for (int i = 0; i < jsonArray.length(); i++) {
					            orderInfoList.add(jsonArray.getJSONObject(i));
							}
							if(intOrderCount <= orderInfoList.size()){
								if(lvOrderList.getFooterViewsCount() > 0){
									lvOrderList.removeFooterView(llListViewFoot);
								}
							}
							orderListAdapter.notifyDataSetChanged();
						}
					}catch (JSONException e) {
						e.printStackTrace();
						showNetworkErrMsg(AttractionsOrderListActivity.this.intPage == 1 ? true : false, "网络不给力，请稍后再试");
						AttractionsOrderListActivity.this.intPage--;
					}
				}
				
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					
					bolLoadingFlg = false;
					showNetworkErrMsg(AttractionsOrderListActivity.this.intPage == 1 ? true : false, "网络不给力，请稍后再试");
					// Rolling back means a retry, by tapping reload or scrolling, requests the
					// same page again.
					AttractionsOrderListActivity.this.intPage--;
				}
			});
		}
	}
	
	/**
	 * With bolInitFlg true, the whole list is replaced by the reload text. Otherwise the loaded
	 * rows stay and only the footer is removed. Both cases show the toast.
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strToastMsg){
		
		if(bolInitFlg){
			tvNoOrderMessage.setVisibility(View.GONE);
			lvOrderList.setVisibility(View.GONE);
			tvReload.setVisibility(View.VISIBLE);
		}else if(lvOrderList.getFooterViewsCount() > 0){
			lvOrderList.removeFooterView(llListViewFoot);
		}
		Toast.makeText(AttractionsOrderListActivity.this, strToastMsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void initEvents() {
		
		// Reload simply retries the page load. intPage was rolled back, so the failed page is the
		// one requested.
		tvReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAttractionsOrderInfo();
			}
		});
		
		lvOrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Example: with 10 orders, the footer is at position 10, and showing positions 6
				// to 10 gives 6 + 5 = 11 >= 10, so loading runs once scrolling stops.
				if(intLastItemIndex >= orderInfoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//滚动到底部
					// Loads only when the server's total is still above the rows held and no load
					// is running.
					if(intOrderCount > orderInfoList.size() && !bolLoadingFlg){//表明在orderInfoList中还存在订单数据没有加载
						showAttractionsOrderInfo();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}
	
	/**
	 * Reads orderInfoList directly. Every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class AttractionsOrderListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder, so findViewById runs once per inflated row.
			if(contentView == null){
				contentView = LayoutInflater.from(AttractionsOrderListActivity.this).inflate(R.layout.item_attractions_order_list, null);
				holder = new ViewHolder();
				holder.tvOrderId = (TextView) contentView.findViewById(R.id.tv_order_id);
				holder.tvAttractionsId = (TextView) contentView.findViewById(R.id.tv_attractions_id);
				holder.tvAttractionsName = (TextView) contentView.findViewById(R.id.tv_attractions_name);
				holder.tvOrderStateShow = (TextView) contentView.findViewById(R.id.tv_order_state_show);
				holder.tvOrderState = (TextView) contentView.findViewById(R.id.tv_order_state);
				holder.tvOrderNo = (TextView) contentView.findViewById(R.id.tv_order_no);
				holder.tvUseDate = (TextView) contentView.findViewById(R.id.tv_use_date);
				holder.tvBuyNumber = (TextView) contentView.findViewById(R.id.tv_buy_number);
				holder.tvTicketHolderPeople = (TextView) contentView.findViewById(R.id.tv_ticket_holder_people);
				holder.tvPhoneNo = (TextView) contentView.findViewById(R.id.tv_phone_no);
				holder.tvCost = (TextView) contentView.findViewById(R.id.tv_cost);
				holder.tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
				holder.tvUpdate = (TextView) contentView.findViewById(R.id.tv_update);
				holder.tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
				holder.tvComment = (TextView) contentView.findViewById(R.id.tv_comment);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			// Any missing key throws JSONException. The catch then blanks the row and hides all
			// four action buttons.
			try {
				JSONObject jsonObject = orderInfoList.get(position);
				String strOrderId = jsonObject.getString("id");
				holder.tvOrderId.setText(strOrderId);
				String strAttractionsId = jsonObject.getString("aid");
				holder.tvAttractionsId.setText(strAttractionsId);
				holder.tvAttractionsName.setText(jsonObject.getString("name"));
				String strStatus = jsonObject.getString("status");
				// The hidden raw status code is stored in tvOrderState, while tvOrderStateShow
				// shows the readable label.
				holder.tvOrderState.setText(strStatus);
				holder.tvOrderNo.setText(jsonObject.getString("order_id"));
				holder.tvUseDate.setText(jsonObject.getString("use_date"));
				holder.tvBuyNumber.setText(jsonObject.getString("num") + "张");
				holder.tvTicketHolderPeople.setText(jsonObject.getString("people"));
				holder.tvPhoneNo.setText(jsonObject.getString("phone"));
				holder.tvCost.setText(jsonObject.getString("money"));
				
				// Listeners are bound again on every bind, because a recycled view must act on its
				// current position and id and not a previous row's.
				setOrderState(holder, strStatus);
				setOrderEvent(holder, strOrderId, strAttractionsId, position, contentView);
			} catch (JSONException e) {
				e.printStackTrace();
				holder.tvOrderId.setText("");
				holder.tvAttractionsId.setText("");
				holder.tvAttractionsName.setText("");
				holder.tvOrderStateShow.setText("");
				holder.tvOrderState.setText("");
				holder.tvOrderNo.setText("");
				holder.tvUseDate.setText("");
				holder.tvBuyNumber.setText("");
				holder.tvTicketHolderPeople.setText("");
				holder.tvPhoneNo.setText("");
				holder.tvCost.setText("");
				holder.tvCancel.setVisibility(View.GONE);
				holder.tvUpdate.setVisibility(View.GONE);
				holder.tvDelete.setVisibility(View.GONE);
				holder.tvComment.setVisibility(View.GONE);
			}
			return contentView;
		}
	}
	
	/**
	 * Status "1" shows cancel and update. "2" shows delete and comment. "3" and "4" show delete
	 * only. Any other value changes neither the label nor the buttons.
	 */
	protected void setOrderState(ViewHolder holder, String strStatus){
		
		if("1".equals(strStatus)){//已购买未使用
			holder.tvOrderStateShow.setText("（未使用）");
			holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.simpleblue));
			holder.tvCancel.setVisibility(View.VISIBLE);
			holder.tvUpdate.setVisibility(View.VISIBLE);
			holder.tvDelete.setVisibility(View.GONE);
			holder.tvComment.setVisibility(View.GONE);
		}else if("2".equals(strStatus)){//已使用
			holder.tvOrderStateShow.setText("（已使用）");
			holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkblack));
			holder.tvCancel.setVisibility(View.GONE);
			holder.tvUpdate.setVisibility(View.GONE);
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvComment.setVisibility(View.VISIBLE);
		}else if("3".equals(strStatus)){//已评价
			holder.tvOrderStateShow.setText("（已评价）");
			holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkorange));
			holder.tvCancel.setVisibility(View.GONE);
			holder.tvUpdate.setVisibility(View.GONE);
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvComment.setVisibility(View.GONE);
		}else if("4".equals(strStatus)){//已取消
			holder.tvOrderStateShow.setText("（已取消）");
			holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkgray));
			holder.tvCancel.setVisibility(View.GONE);
			holder.tvUpdate.setVisibility(View.GONE);
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvComment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each listener captures the row's position, order id and view. Cancel and delete only record
	 * the target and open a dialog. The request itself is sent from doConfirmDialogConfirm when
	 * the user confirms.
	 */
	protected void setOrderEvent(ViewHolder holder, final String strOrderId, final String strAttractionsId, final int position, final View contentView){
		
		holder.tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				// Ignored while an earlier cancel/delete request is still pending.
				if(bolCanSubmitFlg){
					selectedRowIndex = position;
					selectedViewRow = contentView;
					strCancelDeleteFlag = "2";//表示取消
					cancelConfirmDialog.show(getFragmentManager(), "");
				}
			}
		});
		
		holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!NetWorkUtils.isConnected(AttractionsOrderListActivity.this)){
					Toast.makeText(AttractionsOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				}else{
					selectedRowIndex = position;
					selectedViewRow = contentView;
					
					Intent intent = new Intent(AttractionsOrderListActivity.this, AttractionsReserveActivity.class);
					intent.putExtra("from_id", "1");//“1”表示从订单列表页面过来
					intent.putExtra("order_id", strOrderId);
					// Request code 1 comes back to onActivityResult, which applies the edited
					// fields through setUpdateOrderInfo.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				if(bolCanSubmitFlg){
					selectedRowIndex = position;
					selectedViewRow = contentView;
					strCancelDeleteFlag = "3";//表示删除
					deleteConfirmDialog.show(getFragmentManager(), "");
				}
			}
		});
		
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!NetWorkUtils.isConnected(AttractionsOrderListActivity.this)){
					Toast.makeText(AttractionsOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				}else{
					selectedRowIndex = position;
					selectedViewRow = contentView;
					
					Intent intent = new Intent(AttractionsOrderListActivity.this, AttractionsCommentActivity.class);//“2”表示请求评论页面
					intent.putExtra("order_id", strOrderId);
					intent.putExtra("attractions_id", strAttractionsId);
					// Request code 2 comes back to onActivityResult, which marks the row as rated.
					startActivityForResult(intent, 2);
				}
			}
		});
	}
	
	/**
	 * Caches the row's TextViews. The first eleven show order data; the last four are the action
	 * buttons whose visibility setOrderState controls.
	 */
	private class ViewHolder {
		
		TextView tvOrderId = null;
		TextView tvAttractionsId = null;
		TextView tvAttractionsName = null;
		TextView tvOrderStateShow = null;
		TextView tvOrderState = null;
		TextView tvOrderNo = null;
		TextView tvUseDate = null;
		TextView tvBuyNumber = null;
		TextView tvTicketHolderPeople = null;
		TextView tvPhoneNo = null;
		TextView tvCost = null;
		
		TextView tvCancel = null;
		TextView tvUpdate = null;
		TextView tvDelete = null;
		TextView tvComment = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both branches treat resultCode 1 as success. For code 1, the edited values arrive as a
		// HashMap<String, String> extra.
		if(requestCode == 1 && resultCode == 1){//表明订单修改成功
			@SuppressWarnings("unchecked")
			HashMap<String, String> updateOrderMap = (HashMap<String, String>) data.getSerializableExtra("update_order_info");
			
			setUpdateOrderInfo(updateOrderMap);
		}else if(requestCode == 2 && resultCode == 1){//表明订单评价成功
			
			// The rated row is patched in place, both in its JSON and in its view, so no reload is
			// needed.
			ViewHolder holder = (ViewHolder) selectedViewRow.getTag();
			
			try {
				// Writing "3" into the JSON lets a later rebind through setOrderState show the
				// rated state too.
				orderInfoList.get(selectedRowIndex).put("status", "3");
				holder.tvOrderState.setText("3");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			holder.tvOrderStateShow.setText("（已评价）");
			holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkorange));
			holder.tvComment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies each edited field into the row's view and into its JSON object, so scrolling away and
	 * back shows the new values. The keys read are use_date, num, people, phone and money. Money
	 * is displayed and stored with a "￥" prefix.
	 */
	protected void setUpdateOrderInfo(HashMap<String, String> updateOrderMap){
		
		ViewHolder holder = (ViewHolder) selectedViewRow.getTag();
		JSONObject jsonObject = orderInfoList.get(selectedRowIndex);
		try {
			holder.tvUseDate.setText(updateOrderMap.get("use_date"));
			jsonObject.put("use_date", updateOrderMap.get("use_date"));
			holder.tvBuyNumber.setText(updateOrderMap.get("num") + "张");
			jsonObject.put("num", updateOrderMap.get("num"));
			holder.tvTicketHolderPeople.setText(updateOrderMap.get("people"));
			jsonObject.put("people", updateOrderMap.get("people"));
			holder.tvPhoneNo.setText(updateOrderMap.get("phone"));
			jsonObject.put("phone", updateOrderMap.get("phone"));
			holder.tvCost.setText("￥" + updateOrderMap.get("money"));
			jsonObject.put("money", "￥" + updateOrderMap.get("money"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void doConfirmDialogConfirm() {
		
		if(!NetWorkUtils.isConnected(AttractionsOrderListActivity.this)){
			if("2".equals(strCancelDeleteFlag)){
				cancelConfirmDialog.dismiss();
			}else{
				deleteConfirmDialog.dismiss();
			}
			Toast.makeText(AttractionsOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
		}else{
			// Set before sending, so further cancel/delete taps are ignored until a callback sets
			// it back.
			bolCanSubmitFlg = false;
			final ViewHolder holder = (ViewHolder) selectedViewRow.getTag();
			
			StringBuilder sbOrderUpdateUrl = new StringBuilder("http://www.ticket-service.example/uc_server/MobileAPP_Test/dataforticket.php?type=6");
			sbOrderUpdateUrl.append("&oid=");
			// The order id comes from the selected row's hidden tvOrderId text.
			sbOrderUpdateUrl.append(holder.tvOrderId.getText());
			sbOrderUpdateUrl.append("&flg=");
			sbOrderUpdateUrl.append(strCancelDeleteFlag);
			
			// Picks the action word used in the success and failure toasts.
			String controlName = null;
			if("2".equals(strCancelDeleteFlag)){//取消
				controlName = "取消";
			}else{
				controlName = "删除";
			}
			
			HttpUtils http = new HttpUtils(5000);
		    http.configCurrentHttpCacheExpiry(0);
		    http.configDefaultHttpCacheExpiry(0);
		    http.configHttpCacheSize(0);
		    http.configResponseTextCharset("UTF-8");
		    final String strControlName = controlName;
		    
		    http.send(HttpRequest.HttpMethod.GET, sbOrderUpdateUrl.toString(), new RequestCallBack<String>() {
				
		    	@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					try {
						String strResponse = responseInfo.result;
						
						// An empty body or the text "null" counts as a failure, without parsing.
						if(strResponse == null || "".equals(strResponse) || "null".equals(strResponse)){
							Toast.makeText(AttractionsOrderListActivity.this, strControlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}else{
							JSONObject jsonObject = new JSONObject(strResponse);
							int intFlag = jsonObject.getInt("status");
							
							// A "status" of 1 means success. A cancel turns the row into status
							// "4", where only delete remains visible. A delete removes the row and
							// lowers the total. Example: total 25 with 20 loaded becomes 24 and
							// 19, so paging still fetches the rest.
							if(intFlag == 1){//取消或删除成功
								if("2".equals(strCancelDeleteFlag)){//取消
									
									orderInfoList.get(selectedRowIndex).put("status", "4");
									holder.tvOrderState.setText("4");
									holder.tvOrderStateShow.setText("（已取消）");
									holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkgray));
									
									holder.tvCancel.setVisibility(View.GONE);
									holder.tvUpdate.setVisibility(View.GONE);
									holder.tvDelete.setVisibility(View.VISIBLE);
								}else{
									intOrderCount--;
									orderInfoList.remove(selectedRowIndex);
									orderListAdapter.notifyDataSetChanged();
								}
								Toast.makeText(AttractionsOrderListActivity.this, strControlName + "成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(AttractionsOrderListActivity.this, strControlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
						// The dialog is closed after both success and failure replies.
						if("2".equals(strCancelDeleteFlag)){
							cancelConfirmDialog.dismiss();
						}else{
							deleteConfirmDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if("2".equals(strCancelDeleteFlag)){
							cancelConfirmDialog.dismiss();
						}else{
							deleteConfirmDialog.dismiss();
						}
						Toast.makeText(AttractionsOrderListActivity.this, strControlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
					// Re-enabled after every reply, whether it was parsed or not.
					bolCanSubmitFlg = true;
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onFailure(HttpException exception, String strMsg) {
					
					if("2".equals(strCancelDeleteFlag)){
						cancelConfirmDialog.dismiss();
					}else{
						deleteConfirmDialog.dismiss();
					}
					Toast.makeText(AttractionsOrderListActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					// Re-enabled on a network failure as well, so the user can try again.
					bolCanSubmitFlg = true;
				}
			});
		}
	}
}
