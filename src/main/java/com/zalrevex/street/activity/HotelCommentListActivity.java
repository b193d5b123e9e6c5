/*
 * Shows a hotel's reviews on one screen: overall and per-aspect scores, tagged aspect counts, and
 * three paged review lists (all, recommended, not recommended), each on its own tab. The three
 * tabs are kept in parallel lists indexed 0 to 2: title, ListView, adapter, loaded items, server
 * total and last visible position. onCreate builds these lists, requests page 1 and then registers
 * listeners. Each response runs through initViews, which refreshes the scores and tags and appends
 * that page to all three lists at once. A single footer view is moved to the selected list while
 * it can load more, and scrolling onto it fetches the next page; intPage and bolLoadingFlg are
 * shared by all tabs.
 */
package com.zalrevex.street.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.zalrevex.street.adapter.HotelCommentClassificationAdapter;
import com.zalrevex.street.adapter.HotelCommentInfoAdapter;
import com.zalrevex.street.adapter.HotelScoreAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className:HotelCommentListActivity
 * @description:酒店点评
 * 
 */
public class HotelCommentListActivity extends BaseActivity {
	
	/**
	 * Read from the "hotel_id" intent extra and placed unencoded in every request URL; a missing
	 * extra becomes the text "null" in the query.
	 */
	private String strHotelId = null;
	
	/**
	 * Holds the most recently parsed response; each successful page replaces it before initViews
	 * reads from it.
	 */
	private JSONObject hotelCommentInfo = null;
	
	/**
	 * llLoad is the full-screen loading state for the first page, tvReload the retry prompt after
	 * a first-page failure, and llContent the area shown once data arrives.
	 */
	private LinearLayout llLoad = null;
	private TextView tvSumNoCommentMessage = null;
	private TextView tvNoCommentMessage = null;
	private TextView tvReload = null;
	private LinearLayout llContent = null;
	
	/**
	 * 页数
	 */
	protected int intPage = 0;
	/**
	 * 标签页标题列表
	 */
	protected List<TextView> tabTitleList = new ArrayList<TextView>();
	/**
	 * 计数
	 */
	protected List<Integer> countList = new ArrayList<Integer>();
	/**
	 * 评论信息一览列表
	 */
	protected List<ListView> lvCommentInfoList = new ArrayList<ListView>();
	/**
	 * 显用户评论列表适配器
	 */
	protected List<BaseAdapter> commentInfoAdapterList = new ArrayList<BaseAdapter>();
	/**
	 * 用户评论信息
	 */
	protected List<List<JSONObject>> commentValueList = new ArrayList<List<JSONObject>>();
	/**
	 * 用户评论List最后一项下标
	 */
	protected List<Integer> lastItemIndexList = new ArrayList<Integer>();
	/**
	 * 列表底部footer
	 */
	protected LinearLayout llListViewFoot = null;
	
	/**
	 * 选中的标签页下标
	 */
	protected int intTabSelectedIndex = 0;
	/**
	 * 点评列表正在加载中标志
	 */
	protected boolean bolLoadingFlg = false;
	/**
	 * Cached in onCreate and used only to look up tab title colors on tab switches.
	 */
	protected Resources resources = null;
	
	/**
	 * Order matters: initHotelCommentList must fill the per-tab lists before getHotelCommentInfo
	 * reads the selected list and the footer from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 显示页面内容
        setContentView(R.layout.activity_hotel_comment_list);
        
        // 设置标题栏
        setLeftGoneVisible("SHOW");
		setCenterGoneVisible("酒店点评");
		
		// 获取选择的酒店
		strHotelId = getIntent().getStringExtra("hotel_id");
		
		resources = getResources();
		
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		tvSumNoCommentMessage = (TextView) findViewById(R.id.tv_sum_no_comment_message);
		tvNoCommentMessage = (TextView) findViewById(R.id.tv_no_comment_message);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvReload = (TextView) findViewById(R.id.tv_reload);
		// Retry after a failed first load; because of the failure paths the page counter is back
		// at the same value, so the same page is requested again.
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新访问
				getHotelCommentInfo();
			}
		});
        
        // 初始化酒店点评列表
        initHotelCommentList();
        
        // 获取酒店点评列表
        getHotelCommentInfo();
        
        // 注册事件
		initEvents();
	}

	/**
	 * @methodName: initHotelCommentList
	 * 初始化酒店点评列表
	 */
	protected void initHotelCommentList() {
		
		// 标签页标题列表
		tabTitleList.add((TextView) findViewById(R.id.tv_tab_all));
		tabTitleList.add((TextView) findViewById(R.id.tv_tab_recommend));
		tabTitleList.add((TextView) findViewById(R.id.tv_tab_no_recommend));
		
		// 列表最后一行下标
		for (int i = 0; i < 3; i++) {
			// One entry per tab; it is overwritten by that list's onScroll.
			lastItemIndexList.add(0);
		}
		
		// 全部、推荐、不推荐的数量
		for (int i = 0; i < 3; i++) {
			// Totals stay 0 until the first response, so the scroll condition count > loaded size
			// is false and no load-more can start before page 1 arrives.
			countList.add(0);
		}
		
		// 列表
		lvCommentInfoList.add((ListView) findViewById(R.id.lv_hotel_comment_all));
		lvCommentInfoList.add((ListView) findViewById(R.id.lv_hotel_comment_recommend));
		lvCommentInfoList.add((ListView) findViewById(R.id.lv_hotel_comment_no_recommend));
		
		// 列表底部添加加载更多
		llListViewFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		
		// 列表适配器
		for (ListView lv : lvCommentInfoList) {
			// The single footer view instance is attached only to the selected tab's list.
			if (lv == lvCommentInfoList.get(intTabSelectedIndex)) {
				lv.addFooterView(llListViewFoot);
			}
			
			// The adapter is given this same list object, so items appended in
			// editHotelCommentList appear after notifyDataSetChanged without a new adapter.
			List<JSONObject> commentValue = new ArrayList<JSONObject>();
			commentValueList.add(commentValue);
			
			HotelCommentInfoAdapter hotelCommentInfoAdapter = new HotelCommentInfoAdapter(HotelCommentListActivity.this, commentValue);
			commentInfoAdapterList.add(hotelCommentInfoAdapter);
			
			lv.setAdapter(hotelCommentInfoAdapter);
		}
	}
	
	/**
	 * @methodName: getHotelCommentInfo
	 * 获取酒店点评列表
	 */
	protected void getHotelCommentInfo() {
		
		// 判断是否有网络
    	if (!NetWorkUtils.isConnected(HotelCommentListActivity.this)) {
    		
        	// 判断是否进行列表刷新
    		showNetworkErrMsg(0 == intPage, "暂无网络");
            
            return;
        }
    	
    	// 进行列表刷新
    	if (lvCommentInfoList.get(intTabSelectedIndex).getFooterViewsCount() == 0) {
    		// 列表底部添加加载更多
    		lvCommentInfoList.get(intTabSelectedIndex).addFooterView(llListViewFoot);
    	}
    	
    	// The retry prompt is hidden on every attempt; it is shown again only by showNetworkErrMsg
    	// for a first-page failure.
    	tvReload.setVisibility(View.GONE);
    	
    	// Only the first page swaps the content for the full-screen loading view; later pages rely
    	// on the list footer instead.
    	if (intPage == 0) {
    		llContent.setVisibility(View.GONE);
    		llLoad.setVisibility(View.VISIBLE);
    	}
    	
    	// 页数加1
    	intPage++;
    	// The counter was just incremented, so the first request sends page=1. The flag stops
    	// scroll listeners from starting a second request while this one is pending.
    	bolLoadingFlg = true;
        
		// 酒店Id
        String strHotelId = this.strHotelId;
        
		// 页数
		int intPage = this.intPage;
		
		// 创建HttpUtils对象（超时5000毫秒）
        HttpUtils httpUtils = new HttpUtils(5000);
        
        // 设置当前发出的http请求的缓存的过期时间
        httpUtils.configCurrentHttpCacheExpiry(0);
        
        // 设置默认http请求的缓存时间
        httpUtils.configDefaultHttpCacheExpiry(0);
        
        // 设置默认http请求的缓存大小
        httpUtils.configHttpCacheSize(0);
        
        // 设置默认http响应参数的字符编码
        httpUtils.configResponseTextCharset("UTF-8");
        
        // 请求URL
        String strRequestURL = "http://www.hotel-service.example/uc_server/MobileAPP_Test/dataforhotel.php?" +
        		"type=4" +
        		"&hotel_id=" + strHotelId +
        		"&page=" + intPage;
        
        // 获取酒店点评
        httpUtils.send(HttpRequest.HttpMethod.GET, strRequestURL, new RequestCallBack<String>() {

    		// 请求成功时执行
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// Cleared before any parsing, so the next load-more is allowed again whether this
            	// page succeeds or not.
            	bolLoadingFlg = false;
            	try {
            		
            		llLoad.setVisibility(View.GONE);
            		
            		// 获取请求返回值
                    String strResponse = responseInfo.result;
                    
                    // An empty body or the literal "null" means the server has no page at this
                    // number.
                    if (strResponse == null || "".equals(strResponse) || "null".equals(strResponse)) {
                    	// No data even on page 1 means the hotel has no reviews, so only the
                    	// summary message is shown.
                    	if (HotelCommentListActivity.this.intPage == 1) {
                    		
                    		tvSumNoCommentMessage.setVisibility(View.VISIBLE);
                    		
                    	} else {
                    		// Stepped back so the counter again names the last page that returned
                    		// data.
                    		HotelCommentListActivity.this.intPage--;
                    		// 显示加载完成
                    		for (int i = 0; i < lvCommentInfoList.size(); i++) {
                    			// Setting each total to its loaded size makes count > size false
                    			// for every tab, which stops all further load-more requests, and
                    			// the footer is removed from whichever list holds it.
                    			countList.set(i, commentValueList.get(i).size());
                        		
                        		if (lvCommentInfoList.get(i).getFooterViewsCount() > 0) {
                        			lvCommentInfoList.get(i).removeFooterView(llListViewFoot);
                        		}
                    		}
                    	}
                    	
                    } else {
                    	// A reply that is not JSON throws here and goes to the catch below.
                    	hotelCommentInfo = new JSONObject(strResponse);
                    	
                    	llContent.setVisibility(View.VISIBLE);
                    	
                    	// 显示点评详情
                    	initViews();
                    	
                    	// Only on the first page: if the selected tab received nothing, its list
                    	// is hidden and the empty-tab message is shown.
                    	if (HotelCommentListActivity.this.intPage == 1 && commentValueList.get(intTabSelectedIndex).isEmpty()) {
                    		tvNoCommentMessage.setVisibility(View.VISIBLE);
                    		lvCommentInfoList.get(intTabSelectedIndex).setVisibility(View.GONE);
                    	}
                    }
                    
                } catch (JSONException e) {
    				// Only a reply that is not valid JSON lands here. It is handled like a failed
    				// request, so the counter is stepped back.
    				e.printStackTrace();
    				showNetworkErrMsg(1 == HotelCommentListActivity.this.intPage, "网络不给力，请稍后再试");
    				HotelCommentListActivity.this.intPage--;
    			}
            }

        	// 请求失败时执行
            @Override
            public void onFailure(HttpException error, String msg) {
            	// Same handling as invalid JSON: reload prompt on the first page, footer removal
            	// on later pages, and the counter stepped back.
            	bolLoadingFlg = false;
            	
            	// 判断是否进行列表刷新
        		showNetworkErrMsg(1 == HotelCommentListActivity.this.intPage, "网络不给力，请稍后再试");
                    
        		// 页数减1
        		HotelCommentListActivity.this.intPage--;
            }
            
        });
	}
	
	/**
	 * @methodName: showNetworkErrMsg
	 * @param bolInitFlg
	 * @param strErrMsg
	 * 显示网络错误信息
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg) {
		// True when nothing has been shown yet; callers pass 0 == intPage before the increment or
		// 1 == intPage after it, and both mean the first page.
		if (bolInitFlg){
			tvReload.setVisibility(View.VISIBLE);
			llLoad.setVisibility(View.GONE);
			llContent.setVisibility(View.GONE);
    	} else {
    		// On later pages the content stays visible and only the selected list's footer is
    		// removed, so scrolling cannot show a loading row that never finishes.
    		if (lvCommentInfoList.get(intTabSelectedIndex).getFooterViewsCount() > 0) {
    			lvCommentInfoList.get(intTabSelectedIndex).removeFooterView(llListViewFoot);
    		}
    	}
		
		// Shown in both cases, in addition to the state change above.
		Toast.makeText(HotelCommentListActivity.this, strErrMsg, Toast.LENGTH_SHORT).show();
	}

	/* (non-Javadoc)
	 * @see com.zalrevex.street.base.BaseActivity#initViews()
	 */
	@Override
	protected void initViews() {
		
		// All three steps share one try, so an exception in an earlier step skips the later ones;
		// for example, a missing "score" key leaves the lists without the new page while intPage
		// has still advanced.
		try {
			// 显示综合评分
			showHotelScoreInfo();
			
			// 显示评价项
			showHotelCommentClassificationInfo();
			
			// 显示点评列表
			showHotelCommentInfo();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * @methodName: showHotelScoreInfo
	 * 显示综合评分
	 * @throws Exception
	 */
	protected void showHotelScoreInfo() throws Exception {
		
		// 评分
		TextView tvHotelScore = (TextView) findViewById(R.id.tv_hotel_score);
		// JSONObject.getString throws JSONException when the key is absent; initViews catches it.
		tvHotelScore.setText(hotelCommentInfo.getString("score") + "分");
		
		// 推荐
		TextView tvHotelPeopleRecommend = (TextView) findViewById(R.id.tv_hotel_people_recommend);
		tvHotelPeopleRecommend.setText(hotelCommentInfo.getString("people_recommend"));
		
		// 评价项
		String[] hotelScoreTitleArray = {"卫生", "位置", "服务", "设施"};
		// Paired by index with the four titles above, so the order of keys must match the order of
		// titles.
		String[] hotelScoreValueArray = {
				hotelCommentInfo.getString("health"),
				hotelCommentInfo.getString("position"),
				hotelCommentInfo.getString("service"),
				hotelCommentInfo.getString("facility")
				};
		
		// 列表
		GridView gvHotelScore = (GridView) findViewById(R.id.gv_hotel_score);
		// 列表适配器
		HotelScoreAdapter hotelScoreAdapter = new HotelScoreAdapter(HotelCommentListActivity.this, 
				hotelScoreTitleArray, hotelScoreValueArray);
		gvHotelScore.setAdapter(hotelScoreAdapter);
	}

	/**
	 * @methodName: showHotelCommentClassificationInfo
	 * 显示评价项
	 * @throws Exception
	 */
	protected void showHotelCommentClassificationInfo() throws Exception {
		
		// 评价项
		String[] commentClassificationArray = {"商务出差", "周边环境", "家庭亲子", "独自旅行", "待人预订",
				"客房服务", "服务不错", "干净卫生", "情侣出游", "网络稳定", "早点丰盛", "大停车场"};
		
		// Throws JSONException if "item" is missing or is not an array.
		JSONArray valueArray = hotelCommentInfo.getJSONArray("item");
		
		for (int i = 0; i < valueArray.length(); i++) {
			// Each value is appended to the label at the same index, e.g. label i plus value "12".
			// There are twelve labels, so "item" must have at most twelve entries; more would
			// throw an index error that initViews catches. Labels past the array's length are
			// shown without a value.
			commentClassificationArray[i] += valueArray.getString(i);
		}
		
		GridView gvHotelCommentClassification = (GridView) findViewById(R.id.gv_hotel_comment_classification);
		
		// 列表适配器
		HotelCommentClassificationAdapter commentClassAdapter = new HotelCommentClassificationAdapter(
				HotelCommentListActivity.this, commentClassificationArray);
		
		gvHotelCommentClassification.setAdapter(commentClassAdapter);
		
	}

	/**
	 * @methodName: showHotelCommentInfo
	 * 显示点评详情
	 * @throws Exception
	 */
	protected void showHotelCommentInfo() throws Exception {
		
		// Totals come from the server on every page and replace the earlier ones; they are what
		// the scroll and tab listeners compare with the loaded size. getInt throws if a value is
		// not numeric.
		tabTitleList.get(0).setText("全部（" + hotelCommentInfo.getString("all") + "）");
		countList.set(0, hotelCommentInfo.getInt("all"));
		
		tabTitleList.get(1).setText("推荐（" + hotelCommentInfo.getString("recommend") + "）");
		countList.set(1, hotelCommentInfo.getInt("recommend"));
		
		tabTitleList.get(2).setText("不推荐（" + hotelCommentInfo.getString("no_recommend") + "）");
		countList.set(2, hotelCommentInfo.getInt("no_recommend"));
		
		// 全部
		editHotelCommentList(0, hotelCommentInfo.getJSONArray("all_list"));
		// 推荐
		editHotelCommentList(1, hotelCommentInfo.getJSONArray("recommend_list"));
		// 不推荐
		editHotelCommentList(2, hotelCommentInfo.getJSONArray("no_recommend_list"));
	}

	/**
	 * @methodName: editHotelCommentList
	 * @param intTabIndex
	 * @param jsonArray
	 * @throws Exception
	 */
	protected void editHotelCommentList(int intTabIndex, JSONArray jsonArray) throws Exception {
		
		// An empty page for one tab marks that tab as finished, even while other tabs still
		// receive items.
		if (jsonArray == null || jsonArray.length() == 0) {
			
			// Lowering the total to the loaded size stops later load-more requests for this tab.
			countList.set(intTabIndex, commentValueList.get(intTabIndex).size());
			
			if (lvCommentInfoList.get(intTabIndex).getFooterViewsCount() > 0) {
				lvCommentInfoList.get(intTabIndex).removeFooterView(llListViewFoot);
			}
			
			return;
		}
		
		List<JSONObject> commentValue = commentValueList.get(intTabIndex);
		
		for (int i = 0; i < jsonArray.length(); i++) {
			// Appended after the items of earlier pages, in server order; nothing checks for
			// duplicates.
			commentValue.add(jsonArray.getJSONObject(i));
		}
		
		// Once loaded items reach the server total, the footer goes. For example, with a total of
		// 25 it stays after 20 items and is removed when the count reaches 30.
		if(countList.get(intTabIndex) <= commentValue.size()) {
			if (lvCommentInfoList.get(intTabIndex).getFooterViewsCount() > 0) {
				lvCommentInfoList.get(intTabIndex).removeFooterView(llListViewFoot);
			}
		}
		
		// Needed so the ListView redraws with the appended items.
		commentInfoAdapterList.get(intTabIndex).notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see com.zalrevex.street.base.BaseActivity#initEvents()
	 */
	@Override
	protected void initEvents() {
		
		// 标签页标签点击事件
		for (int i = 0; i < tabTitleList.size(); i++) {
			// 添加标签点击事件
			addTabClickEvent(i);
		}
		
		// 标签页列表滚动事件
		for (int i = 0; i < lvCommentInfoList.size(); i++) {
			// 添加列表滚动事件
			addListViewScrollEvent(i);
		}
		
	}
	
	/**
	 * @methodName: addListViewScrollEvent
	 * @param index
	 * 添加标签页列表滚动事件
	 */
	protected void addListViewScrollEvent(final int index) {
		// index is captured per listener, so each list updates only its own entries in the shared
		// per-tab lists.
		lvCommentInfoList.get(index).setOnScrollListener(new AbsListView.OnScrollListener() {
	    	
	    	@Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	
	    		// Load more only when scrolling has stopped, the last visible position has reached
	    		// the footer, the server total says items remain and no page is loading. For example, with 10 items
	    		// loaded and the footer at position 10, first 5 plus 6 visible gives 11, which is
	    		// at least 10.
	    		if (lastItemIndexList.get(index) >= commentValueList.get(index).size() && 
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
						countList.get(index) > commentValueList.get(index).size() && !bolLoadingFlg) {
	    			
	    			//执行加载更多
	    			getHotelCommentInfo();
	    		}
	        }

	        // 获取列表项
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        	
	        	// One past the last visible position; the footer counts as a position, which is
	        	// what lets this value reach the loaded size.
	        	lastItemIndexList.set(index, firstVisibleItem + visibleItemCount);
	        }
	    });
	}
	
	/**
	 * @methodName: addTabClickEvent
	 * @param index
	 * 添加标签页标签点击事件
	 */
	protected void addTabClickEvent(final int index) {
		// Each title's listener captures its own index; intTabSelectedIndex still names the old
		// tab until the end of onClick.
		tabTitleList.get(index).setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			
    			// Clicking the current tab does nothing.
    			if (intTabSelectedIndex == index) {
    				return;
    			}
    			
    			// The single footer view is taken off the old list before it can be added to the
    			// new one.
    			if (lvCommentInfoList.get(intTabSelectedIndex).getFooterViewsCount() > 0) {
    				lvCommentInfoList.get(intTabSelectedIndex).removeFooterView(llListViewFoot);
    			}
    			// The footer is attached only if the new tab still has items left on the server.
    			if (lvCommentInfoList.get(index).getFooterViewsCount() == 0 && 
    					countList.get(index) > commentValueList.get(index).size()) {
    				lvCommentInfoList.get(index).addFooterView(llListViewFoot);
    			}
    			
    			lvCommentInfoList.get(intTabSelectedIndex).setVisibility(View.GONE);
				tabTitleList.get(intTabSelectedIndex).setTextColor(resources.getColor(R.color.darkblack));
    			tabTitleList.get(index).setTextColor(resources.getColor(R.color.darkorange));
    			
    			// When a footer is attached, getCount includes it, so a tab with no items but a
    			// footer still shows its list.
    			if (lvCommentInfoList.get(index).getCount() > 0) {
    				lvCommentInfoList.get(index).setVisibility(View.VISIBLE);
    				tvNoCommentMessage.setVisibility(View.GONE);
    			} else {
    				tvNoCommentMessage.setVisibility(View.VISIBLE);
    			}
    			
    			// Updated last because every line above uses it as the previous tab.
    			intTabSelectedIndex = index;
    		}
    	});
	}

}
