/*
 * Shows a paged list of hotels fetched as JSON over HTTP, optionally ordered by distance from the
 * member's position. Startup registers a one-shot location listener and a three-second fallback,
 * and whichever finishes first triggers the first page load through showHotelInfo. Each request
 * rebuilds its query string from shared state: position, the filter map, the sort index and the
 * page number. Scrolling to the footer loads the next page, while changing the sort or the filters
 * resets the list through initListViewInfo before loading again. A generation counter lets
 * callbacks from superseded requests be dropped.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.HotelHomeAdapter;
import com.zalrevex.street.adapter.OrderCondAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass hooks initViews and initEvents are called explicitly from onCreate here.
 */
public class HotelHomeActivity extends BaseActivity {

	
	// 会员当前位置经度
	protected String strPostionLongitude = "";
	
	// 会员当前位置纬度
	protected String strPostionLatitude = "";
	
	// 酒店筛选条件
	protected HashMap<String, String> hmFilterCond = null;
	
	// 酒店排序条件
		protected int intOrderCond = 0;
	
	
	/**
	 * Shared client taken from the application object; this activity only registers and
	 * unregisters its own listener on it.
	 */
	private LocationClient mLocationClient = null;
	
	private BDLocationListener mLocationListener = null;
	
	/**
	 * Built once in createHotelOrderPopupWindow and reused on every tap of the order bar.
	 */
	private PopupWindow hotelOrderPopupWindow = null;
	
	// 当前页数
	protected int intPage = 0;
	
	// 列表条件的版本号
	protected int intListGeneration = 0;
	
	// 酒店信息正在加载中标志
	protected boolean bolLoadingFlg = false;
	
	// 酒店数量
	protected int intHotelCount = 0;
	
	// 酒店信息
	protected ListView lvHotelInfo = null;
	
	/**
	 * Reads from hotelInfoJsonList directly, so the list is mutated in place and then
	 * notifyDataSetChanged is called rather than being replaced.
	 */
	protected HotelHomeAdapter hotelHomeAdapter = null;
	
	protected List<JSONObject> hotelInfoJsonList = null;
	
	//酒店listView底部提示栏
	protected LinearLayout llListViewFoot = null;
	
	//当前可见的列表最后一项
	protected int intLastItemIndex = 0;
	
	// 是否获取到位置信息
	protected boolean bolGetPositionFlg = false;
	
	// 是否显示酒店信息
	protected boolean bolShowHotelInfo = false;
	
	/**
	 * Shown only when the first page comes back empty.
	 */
	protected TextView tvNoHotelMessage = null;

	/**
	 * Shown when the first page cannot be loaded; tapping it calls showHotelInfo again.
	 */
	protected TextView tvReload = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_home );
		
		//设置标题栏
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("酒店");
		
		// Must be assigned before initViews, because initViews calls showActivity, which uses this
		// client.
		mLocationClient = ((BaseApplication)getApplication()).mLocationClient; 
		
		initViews();
		
		//初始化view控件的事件
		initEvents();
		
	}

	

	@Override
	protected void initViews() {
		tvNoHotelMessage = (TextView)findViewById(R.id.tv_no_hotel_message);
		tvReload = (TextView)findViewById(R.id.tv_reload);
		((TextView)findViewById(R.id.tv_order_cond)).setText("距离 近→远");
		((TextView)findViewById(R.id.tv_filter_cond_count)).setText("1");
		
		createHotelOrderPopupWindow();
		
		// Creates the map before any request can be built from it.
		initFilterCondMap();
		
		lvHotelInfo = (ListView)findViewById(R.id.lv_hotel_info);
		llListViewFoot = (LinearLayout)getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		// The footer row sits after the last hotel, so onScroll's last visible index reaches the
		// list size only when the footer is on screen.
		lvHotelInfo.addFooterView(llListViewFoot);
		
		hotelInfoJsonList = new ArrayList<JSONObject>();
		hotelHomeAdapter = new HotelHomeAdapter(this,hotelInfoJsonList);
		lvHotelInfo.setAdapter(hotelHomeAdapter);
		
		showActivity(); 
		
		// 3秒后仍未定位时的处理
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					runOnUiThread(new Runnable() {
						public void run() {
							// 如果定位没有成功,则显示所有酒店信息
							if (! bolGetPositionFlg) {
								bolShowHotelInfo = true;
								showHotelInfo();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
	}

	
	/**
	 * 获取会员当前的位置信息,并显示所有的酒店信息
	 * */
	protected void showActivity() {
		
		mLocationListener = new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Only these three result codes are treated as a usable fix; any other code clears
				// the position, so editHotelListUrl omits the distance parameter.
				if (location.getLocType() == 61
						|| location.getLocType() == 161
						|| location.getLocType() == 66 ) {
					
					strPostionLongitude = String.valueOf(location.getLongitude());
					strPostionLatitude = String.valueOf(location.getLatitude());
				} else {
					strPostionLongitude = "";
					strPostionLatitude = "";
				}
				// One result is enough, so the client is stopped after the first callback, whether
				// it succeeded or not.
				mLocationClient.stop();
				// 定位成功或失败
				bolGetPositionFlg = true;
				// 如果没有显示酒店信息,则显示酒店信息
				if (! bolShowHotelInfo) {
					showHotelInfo();
				}
			}
		};
		mLocationClient.registerLocationListener(mLocationListener);
		
		mLocationClient.start();
	}

	@SuppressLint("SimpleDateFormat")
	protected void initFilterCondMap() {
		hmFilterCond = new HashMap<String, String>();
		// yyyy-MM-dd, e.g. today 2 March gives start 2 March and end 3 March; the date add rolls
		// over month and year ends.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calendar = new GregorianCalendar();
		hmFilterCond.put("start", sdf.format(calendar.getTime()));
		calendar.add(Calendar.DATE, 1);
		hmFilterCond.put("end", sdf.format(calendar.getTime()));
		// Empty values are skipped by editHotelListUrl, so only start and end are sent until the
		// filter screen returns other values.
		hmFilterCond.put("num", "");
		hmFilterCond.put("sale", "");
		hmFilterCond.put("con", "");
		hmFilterCond.put("chara", "");
		hmFilterCond.put("bc", "");
		hmFilterCond.put("ser", "");
		hmFilterCond.put("sco", "");
	}

	/**
	 * 初始化列表信息
	 * */
	protected void initListViewInfo() {
		intPage = 0;
		intHotelCount = 0;
		// Bumping the generation makes any response still in flight for the old conditions discard
		// itself in onSuccess or onFailure.
		intListGeneration++;
		// Cleared so the scroll listener may request page 1 of the new conditions even if an old
		// request is still pending.
		bolLoadingFlg = false;
		hotelInfoJsonList.clear();
		hotelHomeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取酒店信息
	 * */
	protected void showHotelInfo() {
		
		// 判断网络
		if (! NetWorkUtils.isConnected(this)) {
			// intPage has not been incremented yet here, so 0 means nothing has loaded and the
			// full-screen reload view is shown instead of only dropping the footer.
			showNetworkErrMsg(intPage == 0 ? true : false, "暂无网络");
			return;
		}
		
		tvReload.setVisibility(View.GONE);
		tvNoHotelMessage.setVisibility(View.GONE);
		lvHotelInfo.setVisibility(View.VISIBLE);
		
		// 显示底部标识
		if (lvHotelInfo.getFooterViewsCount() == 0) {
			// The footer may have been removed after the last page or an error, so it is restored
			// before another page is requested.
			lvHotelInfo.addFooterView(llListViewFoot);
		}
		
		// 获取当前页数
		intPage++;
		// Blocks the scroll listener from firing duplicate requests until this one returns.
		bolLoadingFlg = true;
		
		// 获取酒店信息的URL
		String strHotelListUrl = editHotelListUrl();
		
		// Captured so each callback can tell whether the list was reset after this request was
		// sent.
		final int intRequestGeneration = intListGeneration;
		
		// Connection timeout of 5000 ms.
		HttpUtils httpUtils = new HttpUtils(5000);
		
		// 关闭缓存
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);

		httpUtils.configResponseTextCharset("UTF-8");

		httpUtils.send(HttpRequest.HttpMethod.GET, strHotelListUrl, new RequestCallBack<String>() {
	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
				if (intRequestGeneration != intListGeneration) {
					return;
				}
				bolLoadingFlg = false;


				try {
					String strResponse = responseInfo.result;
					JSONArray jsonArray = new JSONArray(strResponse);
					
					if (jsonArray == null || jsonArray.length() == 0) {
						// Page 1 empty means no hotel matches, so the message replaces the list; a
						// later empty page means the end was reached.
						if (intPage == 1) {
							tvNoHotelMessage.setVisibility(View.VISIBLE);
							lvHotelInfo.setVisibility(View.GONE);
						} else {
							intPage--;
							// Setting the count to the loaded size makes the scroll listener's
							// count > size test false, stopping further page loads.
							intHotelCount = hotelInfoJsonList.size();
							if (lvHotelInfo.getFooterViewsCount() != 0) {
								lvHotelInfo.removeFooterView(llListViewFoot);
							}
						}
						return;
					}
					// 获取酒店总数
					intHotelCount = jsonArray.getJSONObject(0).getInt("count");
					// 放到集合中
					for (int i = 0; i < jsonArray.length(); i++) {
						hotelInfoJsonList.add(jsonArray.getJSONObject(i));
					}
					// 如果剩余数据不足以再进行加载时,则需要先将显示加载栏删除,然后刷新,刷出来最后一项
					if (intHotelCount <= hotelInfoJsonList.size()) {
						if (lvHotelInfo.getFooterViewsCount() > 0) {
							lvHotelInfo.removeFooterView(llListViewFoot);
						}
					}
					// 刷新页面
					hotelHomeAdapter.notifyDataSetChanged();
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					// intPage is still the failed page here, so 1 means nothing is shown yet and
					// the reload view is used.
					showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
					// Rolls back the increment so the next attempt requests the same page.
					intPage--;
				}

			}

	        @Override
	        public void onFailure(HttpException error, String msg) {
	        	if (intRequestGeneration != intListGeneration) {
	        		return;
	        	}
	        	bolLoadingFlg = false;
	        	showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
				intPage--;
	        }
	    });
	}


	/**
	 * bolInitFlg true replaces the whole list area with the reload view; false only removes the
	 * footer and keeps already loaded hotels visible.
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg) {
		if (bolInitFlg) {
			tvNoHotelMessage.setVisibility(View.GONE);
			lvHotelInfo.setVisibility(View.GONE);
			tvReload.setVisibility(View.VISIBLE);
		} else {
			if (lvHotelInfo.getFooterViewsCount() > 0) {
				lvHotelInfo.removeFooterView(llListViewFoot);
			}
		}
		Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取酒店的URL
	 * */
	protected String editHotelListUrl() {
		
		StringBuilder sbHotelListUrl = new StringBuilder("http://www.hotel-api.example/uc_server/MobileAPP_Test/dataforhotel.php?type=2");
		// 酒店距离
		if (! "".equals(strPostionLongitude)) {
			sbHotelListUrl.append("&cir=");
			sbHotelListUrl.append(strPostionLongitude);
			sbHotelListUrl.append(":");
			sbHotelListUrl.append(strPostionLatitude);
		}
		
		// 酒店筛选条件
		for (Map.Entry<String, String> entry : hmFilterCond.entrySet()) {
			if (! "".equals(entry.getValue())) {
				sbHotelListUrl.append("&");
				sbHotelListUrl.append(entry.getKey());
				sbHotelListUrl.append("=");
				sbHotelListUrl.append(entry.getValue());
			}
		}

		// 酒店排序
		sbHotelListUrl.append("&or=");
		sbHotelListUrl.append(intOrderCond);
		
		// 当前页数
		sbHotelListUrl.append("&p=");
		sbHotelListUrl.append(intPage);
		
		return sbHotelListUrl.toString();
	}
	
	protected void createHotelOrderPopupWindow() {
		final Resources resources = getResources();
		final String[] hotelOrderArray = {"距离 近→远", "距离 远→近", "价格 低→高", "价格 高→低"};
		final ImageView ivOrderCondImage = (ImageView)findViewById(R.id.iv_order_cond_image);
		final TextView tvOrderCond = (TextView)findViewById(R.id.tv_order_cond);

		ListView lvHotelOrder = new ListView(this);
		lvHotelOrder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lvHotelOrder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvHotelOrder.setSelector(R.color.white);
		lvHotelOrder.setVerticalScrollBarEnabled(false);
		final OrderCondAdapter hotelOrderCondAdapter = new OrderCondAdapter(this,hotelOrderArray,lvHotelOrder);
		lvHotelOrder.setAdapter(hotelOrderCondAdapter);
		lvHotelOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Tapping the current choice only closes the popup without reloading.
				if (intOrderCond != position) {
					TextView tvHotelOrderItem = (TextView)view.findViewById(R.id.tv_order_item);
					tvHotelOrderItem.setTextColor(resources.getColor(R.color.simpleblue));
					((ImageView)view.findViewById(R.id.iv_order_select)).setVisibility(View.VISIBLE);
					
					intOrderCond = position;
					// Indexes 0 and 2 are the ascending choices in hotelOrderArray, so they get
					// the ascending icon.
					if (intOrderCond == 0 || intOrderCond == 2) {
						ivOrderCondImage.setImageResource(R.drawable.hotelasc);
					} else {
						ivOrderCondImage.setImageResource(R.drawable.hoteldesc);
					}
					tvOrderCond.setText(hotelOrderArray[intOrderCond]);
					// Reset must run before showHotelInfo so the new sort starts again at page 1
					// with an empty list.
					initListViewInfo();
					showHotelInfo();
				}
				hotelOrderPopupWindow.dismiss();
			}
		});
		// Marks index 0 to match the default intOrderCond.
		lvHotelOrder.setItemChecked(0, true);
		
		hotelOrderPopupWindow = new PopupWindow(lvHotelOrder, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 软键盘不会挡着popupwindow
		hotelOrderPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		hotelOrderPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		hotelOrderPopupWindow.setBackgroundDrawable(dw);
		// Restores full window opacity after the order bar dims it to 0.5 while the popup is open.
		hotelOrderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * Alpha ranges from 0 (transparent) to 1 (opaque) and applies to the whole activity window.
	 */
	protected void setBackgroundAlpha(float bgAlpha) {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    getWindow().setAttributes(lp);
	}
	
	@Override
	protected void initEvents() {
		tvReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHotelInfo();
			}
		});
		
		lvHotelInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        if(!NetWorkUtils.isConnected(HotelHomeActivity.this)){
					Toast.makeText(HotelHomeActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				} else {
					TextView tvHotelId = (TextView)view.findViewById(R.id.tv_hotel_id);
					// Rows whose layout has no tv_hotel_id view are ignored.
					if (tvHotelId == null) {
						return;
					}
					Intent intent = new Intent(HotelHomeActivity.this,HotelInfoActivity.class);
					intent.putExtra("hotel_id", tvHotelId.getText());
					// The stay dates from the current filter are passed on so the detail screen
					// uses the same range.
					intent.putExtra("start", hmFilterCond.get("start"));
					intent.putExtra("end", hmFilterCond.get("end"));
					startActivity(intent);
				}
			}
		});
		
		lvHotelInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the footer row has come into view (last visible
				// index at least the list size), scrolling has stopped (state 0), the server total
				// exceeds what is loaded, and no request is pending; e.g. 20 items with rows 15 to
				// 20 visible gives index 21.
				if ((intLastItemIndex >= hotelInfoJsonList.size()) && (scrollState == 0) && (intHotelCount > hotelInfoJsonList.size()) && !bolLoadingFlg) {
					showHotelInfo();
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row, counting the footer.
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
		
		final LinearLayout llFilterCond = (LinearLayout)findViewById(R.id.ll_filter_cond);
		llFilterCond.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        if(!NetWorkUtils.isConnected(HotelHomeActivity.this)){
					Toast.makeText(HotelHomeActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("hmFilterCond",hmFilterCond);
					Intent intent = new Intent(HotelHomeActivity.this, HotelFilterCondActivity.class);
					intent.putExtras(bundle);
					// Request code 1 is matched in onActivityResult.
					startActivityForResult(intent,1);
				}
			}
		});
		
		final LinearLayout llOrderCond = (LinearLayout)findViewById(R.id.ll_order_cond);
		llOrderCond.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hotelOrderPopupWindow.showAtLocation(llOrderCond, Gravity.BOTTOM, 0, 0);
				setBackgroundAlpha(0.5f);
			}
		});

		final LinearLayout llHotelMy = (LinearLayout) findViewById(R.id.ll_hotel_my);
		llHotelMy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!NetWorkUtils.isConnected(HotelHomeActivity.this)){
					Toast.makeText(HotelHomeActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent ;
					// A missing or empty uid sends the user to login first, passing the class name
					// of the order list as the screen to open afterwards.
					if (BaseConstant.uid == null || "".equals(BaseConstant.uid)) {
						intent = new Intent(HotelHomeActivity.this,LoginActivity.class);
						intent.putExtra("to_activity", "com.zalrevex.street.activity.HotelOrderListActivity");
					} else {
						intent = new Intent(HotelHomeActivity.this,HotelOrderListActivity.class);
					}
					startActivity(intent);
				} 
			}
		});
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
    	
    	// Only a result code of 1 from the filter screen replaces the filters; any other result
    	// keeps the current list.
    	if (requestCode == 1 && resultCode == 1) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> hmTmpFilterCond = (HashMap<String, String>)intent.getExtras().getSerializable("hmFilterCond");
			hmFilterCond = hmTmpFilterCond;
			
			TextView tvFlterCondCount = (TextView)findViewById(R.id.tv_filter_cond_count);
			// The returned map carries the badge count as an extra entry.
			tvFlterCondCount.setText(hmFilterCond.get("filter_cond_count"));
			
			// Removed so the count is not appended to the request URL as a filter.
			hmFilterCond.remove("filter_cond_count");
			
			// 初始化酒店一览
			initListViewInfo();
			// 获取酒店信息(筛选后)
			showHotelInfo();
		}
    }
	
	@Override
	protected void onDestroy() {
		// Unregisters from the shared client so it no longer calls back into this destroyed
		// activity.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}
	
}
