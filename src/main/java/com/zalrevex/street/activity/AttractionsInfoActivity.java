/*
 * Shows one attraction across four swipeable tabs (ticket prices, details, evaluations, nearby),
 * loading each tab's data with an HTTP GET the first time the tab is selected. Parallel lists
 * indexed 0 to 3 hold each tab's title, page, loading, error, reload and content views, plus a
 * loaded flag. Most methods pick their entry through selectedTabIndex, so response handlers
 * briefly set it to the tab the request was made for. getAttractionsInfo builds the query from the
 * attraction id, the tab number and, for evaluations, a page counter; showAttractionsInfo hands
 * the reply to a per-tab renderer, and failures go through showNetworkErrMsg. Evaluations load
 * page by page as the list is scrolled down to its footer.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.AtrractionsNearbyAdapter;
import com.zalrevex.street.adapter.AtrractionsTicketPriceInfoAdapter;
import com.zalrevex.street.adapter.AttractionsEvaluationInfoAdapter;
import com.zalrevex.street.adapter.ImageViewPagerAdapter;
import com.zalrevex.street.adapter.TabViewPagerAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 景点门票信息Activity
 * 
 * 景点门票信息。
 */
public class AttractionsInfoActivity extends BaseActivity
{
	// 景点ID
	private String strAttractionsId = null;
	
	// Resources
	private Resources resources = null;
	
	// BitmapUtils
	private BitmapUtils bitmapUtils = null;
	
	// 门票、详情、评论、附近标题列表
	private ArrayList<TextView> tabTitleList = new ArrayList<TextView>();
	
	// 门票、详情、评论、附近信息列表
	private ArrayList<View> tabInfoList = new ArrayList<View>();
	
	// 门票、详情、评论、附近“正在加载信息”列表
	private ArrayList<LinearLayout> llLoadList = new ArrayList<LinearLayout>();
	
	// 门票、详情、评论、附近“错误信息”列表
	private ArrayList<TextView> tvErrorMessageList = new ArrayList<TextView>();
	
	// 门票、详情、评论、附近“重新加载”列表
	private ArrayList<TextView> tvReloadList = new ArrayList<TextView>();
	
	// 门票、详情、评论、附近 content列表
	private ArrayList<LinearLayout> llContentList = new ArrayList<LinearLayout>();
	
	// 各Tab是否以显示标识列表
	private ArrayList<Boolean> tabShowFlagList = new ArrayList<Boolean>();
	
	// 标题的光标
	private ImageView ivCursor = null;
	
	// 滚动时的宽度(每项的宽度)
	private int intScrollWidth = 0;
	
	// 信息滑动ViewPager
	private ViewPager vpAttractionsInfo = null;
	
	// 选中Tab的索引
	private int selectedTabIndex = 0;
	
	// 评论信息页数
	private int intEvaluationPage = 0;
	
	// 评论数量
	private int intEvaluationCount = 0;
	
	// 评论lv
	private ListView lvEvaluationInfo = null;
	
	// 评论信息Adapter
	private AttractionsEvaluationInfoAdapter evaluationInfoAdapter = null;
	
	// 评论信息JSON列表
	private List<JSONObject> evaluationInfoJsonList = null;
	
	// ListView FootView的LinearLayout
	private LinearLayout llListViewFoot = null;
	
	// ListView 最后的项索引
	private int intLastItemIndex = 0;

	/**
	 * The order matters: the layout must be set before initViews looks up views, initViews must
	 * fill the tab lists before initEvents walks them, and the first fetch runs last with
	 * selectedTabIndex still 0, so it loads the ticket tab.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attrations_info);
        
        // 顶部工具条初始化
        setLeftGoneVisible("SHOW");
        setCenterGoneVisible("景点门票");
        
        // 取得景点ID
    	strAttractionsId = this.getIntent().getStringExtra("attractions_id");
        
        initViews();
        initEvents();
        
        // 获取景点信息
        getAttractionsInfo();
    }

	/**
	 * 初始化视图
	 */
	@Override
    protected void initViews()
	{
		// initViews fills the parallel per-tab lists. The position of each add sets the tab index
		// that every other method relies on.
		resources = this.getResources();
		
		bitmapUtils = new BitmapUtils(this);
		
		// Title order defines the tab indexes 0 to 3, which are also the ViewPager positions and,
		// plus one, the flg value sent to the server.
		tabTitleList.add((TextView)this.findViewById(R.id.tv_tab_ticket_price));
		tabTitleList.add((TextView)this.findViewById(R.id.tv_tab_detail));
		tabTitleList.add((TextView)this.findViewById(R.id.tv_tab_evaluation));
		tabTitleList.add((TextView)this.findViewById(R.id.tv_tab_nearby));
		
        // 门票
		LinearLayout llTicketPriceInfo = initTicketPriceInfo();
        // Pages must be added in the same order as the titles, because one ViewPager position
        // indexes both lists.
        tabInfoList.add(llTicketPriceInfo);
        
        // 景点详情
        LinearLayout llDetailInfo = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_attrations_detail, null);
        tabInfoList.add(llDetailInfo);
        
        // 评论
        LinearLayout llEvaluationInfo = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_attrations_evaluation, null);
        tabInfoList.add(llEvaluationInfo);
        
        // 附近
        LinearLayout llNearbyInfo = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_attrations_nearby, null);
        tabInfoList.add(llNearbyInfo);
		
        // 各个“正在加载信息”列表
		llLoadList.add((LinearLayout)this.findViewById(R.id.ll_load));
		// The three inflated pages reuse the same view ids, so each lookup is scoped to its own
		// page. Tab 0's views come from the activity layout because its page is built in code and
		// holds only a list.
		llLoadList.add((LinearLayout)llDetailInfo.findViewById(R.id.ll_load));
		llLoadList.add((LinearLayout)llEvaluationInfo.findViewById(R.id.ll_load));
		llLoadList.add((LinearLayout)llNearbyInfo.findViewById(R.id.ll_load));
        
        // 各个“错误信息”列表
		tvErrorMessageList.add((TextView)this.findViewById(R.id.tv_error_message));
		tvErrorMessageList.add((TextView)llDetailInfo.findViewById(R.id.tv_error_message));
		tvErrorMessageList.add((TextView)llEvaluationInfo.findViewById(R.id.tv_error_message));
		tvErrorMessageList.add((TextView)llNearbyInfo.findViewById(R.id.tv_error_message));
		
        // 各个content列表
		llContentList.add((LinearLayout)this.findViewById(R.id.ll_content));
		llContentList.add((LinearLayout)llDetailInfo.findViewById(R.id.ll_content));
		llContentList.add((LinearLayout)llEvaluationInfo.findViewById(R.id.ll_content));
		llContentList.add((LinearLayout)llNearbyInfo.findViewById(R.id.ll_content));
		
		// 各个“重新加载”列表
		tvReloadList.add((TextView)this.findViewById(R.id.tv_reload));
		tvReloadList.add((TextView)llDetailInfo.findViewById(R.id.tv_reload));
		tvReloadList.add((TextView)llEvaluationInfo.findViewById(R.id.tv_reload));
		tvReloadList.add((TextView)llNearbyInfo.findViewById(R.id.tv_reload));
		
        // 各Tab是否以显示标识初期设定
		tabShowFlagList.add(false);
		// All flags start false, so the first selection of any tab triggers a fetch. A flag turns
		// true only when a response arrives, and it is reset if rendering throws.
		tabShowFlagList.add(false);
		tabShowFlagList.add(false);
		tabShowFlagList.add(false);
		
        // Tab标签光标
        ivCursor = (ImageView)this.findViewById(R.id.iv_cursor);
        
		// 评论ListView初始化
		initLvEvaluationInfo();
        
        // 信息滑动ViewPager初始化
		initTabViewPager();
	}
	
	/**
	 * 门票初始化
	 * 
	 * @return 门票的LinearLayout
	 */
    protected LinearLayout initTicketPriceInfo()
    {
    	// 主LinearLayout
    	LinearLayout llTicketPriceInfo = new LinearLayout(this);
        // Builds the tab 0 page in code as a LinearLayout holding a single ListView.
        // editTicketPriceInfo(JSONObject) finds the list as child 0, so adding any view ahead of
        // it would break that lookup.
        llTicketPriceInfo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // 门票信息列表
        ListView lvTicketPriceInfo = new ListView(this);
        lvTicketPriceInfo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lvTicketPriceInfo.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lvTicketPriceInfo.setSelector(R.color.white);
        lvTicketPriceInfo.setVerticalScrollBarEnabled(false);
        
        llTicketPriceInfo.addView(lvTicketPriceInfo);
        
        return llTicketPriceInfo;
    }
    
    /**
     * 评论信息ListView初始化
     */
	@SuppressWarnings("deprecation")
    protected void initLvEvaluationInfo()
	{
		// 评论信息ListView
		lvEvaluationInfo = (ListView)tabInfoList.get(2).findViewById(R.id.lv_attractions_evaluation_info);
		
		// ListView FootView的LinearLayout
        llListViewFoot = (LinearLayout)getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
        
        // 增加FootView
		lvEvaluationInfo.addFooterView(llListViewFoot);
		
		// 评论信息JSON列表
		evaluationInfoJsonList = new ArrayList<JSONObject>();
		
		// 评论信息Adapter
		evaluationInfoAdapter = new AttractionsEvaluationInfoAdapter(this, evaluationInfoJsonList);
		// Runs only after tabInfoList holds the evaluation page at index 2. The footer is added
		// before setAdapter because older platforms reject addFooterView after an adapter is set.
		// editEvaluationInfo appends rows to evaluationInfoJsonList, then calls
		// notifyDataSetChanged on this adapter.
		lvEvaluationInfo.setAdapter(evaluationInfoAdapter);
	}
	
    /**
     * 信息滑动ViewPager初始化
     */
	protected void initTabViewPager()
	{
		// 信息滑动ViewPager初始化
        vpAttractionsInfo = (ViewPager)this.findViewById(R.id.vp_attractions_info);
        // The pager shows tabInfoList's pages in order, so page positions match the tab indexes.
        vpAttractionsInfo.setAdapter(new TabViewPagerAdapter(tabInfoList));
        vpAttractionsInfo.setCurrentItem(0);
        
        vpAttractionsInfo.setOnPageChangeListener(new OnPageChangeListener()
        {
			@Override
			public void onPageSelected(int position)
			{
				// 光标移动，Tag标题色彩设定
                intScrollWidth = tabTitleList.get(0).getWidth();
                Animation animation;
                
                // Tag标题色彩初始化
                for(int i = 0; i < tabTitleList.size(); i++)
                {
                	tabTitleList.get(i).setTextColor(resources.getColor(R.color.darkblack));
                }
                
                // Tag标题色彩设定
                tabTitleList.get(position).setTextColor(resources.getColor(R.color.darkorange));
                
                // The cursor slides from the old tab's offset to the new one, assuming every title
                // is as wide as the first. For example, with 200px titles, moving from tab 1 to
                // tab 3 animates x from 200 to 600. The width is re-read on each change because it
                // is only known after layout.
                animation = new TranslateAnimation(intScrollWidth * selectedTabIndex, intScrollWidth * position, 0, 0);
                // Updated before the fetch below so that getAttractionsInfo targets the newly
                // shown tab.
                selectedTabIndex = position;
                
                // fillAfter keeps the cursor at its end position, and the next animation starts
                // from that same old offset.
                animation.setFillAfter(true);
                animation.setDuration(300);
                
                // Once the cursor starts moving, a tab whose flag is still false is fetched. A tab
                // that failed therefore retries each time it is selected again.
                ivCursor.startAnimation(animation);
                
                // 判断各Tab是否以显示
                if(!tabShowFlagList.get(selectedTabIndex))
                {
                	// 根据TabIndex获取景点信息
                	getAttractionsInfo();
                }
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
        });
	}
	
	/**
	 * 获取景点信息
	 * 如果没有网络，显示“暂无网络”，不执行后续方法
	 * 
	 * Http错误，调用showNetworkErrMsg（）方法，错误原因传递到该方法中
	 */
	protected void getAttractionsInfo()
	{
		// 判断是否有网络
		if (!NetWorkUtils.isConnected(this))
    	{
    		// No request is sent and the evaluation page counter is left as it is.
    		showNetworkErrMsg("暂无网络");
    	}
		else
		{
			// 初始不显示确认“重新加载”
			tvReloadList.get(selectedTabIndex).setVisibility(View.GONE);
			
			// A nonzero counter means evaluations were requested before, so the list stays on
			// screen and the footer serves as the loading indicator. The counter is only raised
			// further down, so the very first evaluation load takes the full-page loading path
			// instead.
			if(selectedTabIndex == 2 && intEvaluationPage != 0)
			{
				// The footer may have been removed earlier, either after a failed page or once
				// every evaluation was loaded.
				if(lvEvaluationInfo.getFooterViewsCount() == 0)
				{
					lvEvaluationInfo.addFooterView(llListViewFoot);
				}
			}
			else
			{
				// 显示“正在加载信息”，隐藏相关内容
				llLoadList.get(selectedTabIndex).setVisibility(View.VISIBLE);
				llContentList.get(selectedTabIndex).setVisibility(View.GONE);
			}
			
	        // 获取门票信息URL组装
	        StringBuilder sbAttractionsInfoUrl = new StringBuilder("http://street.example/uc_server/MobileAPP_Test/dataforticket.php?type=2");
	        sbAttractionsInfoUrl.append("&aid=").append(strAttractionsId);
	        // flg is the tab index plus one, so the tabs map to flg 1 to 4.
	        sbAttractionsInfoUrl.append("&flg=").append(selectedTabIndex + 1);
	        
	        if(selectedTabIndex == 2)
	        {
	        	// The counter is raised before sending, so the URL carries the page being asked
	        	// for (page=1 on the first load). Each failure path lowers it again so that a
	        	// retry asks for the same page.
	        	intEvaluationPage++;
		        sbAttractionsInfoUrl.append("&page=").append(intEvaluationPage);
	        }
	
	        // 景点门票信息获取
			HttpUtils httpUtils = new HttpUtils(5000);
			// 当前缓存过期
			httpUtils.configCurrentHttpCacheExpiry(0);
			// 默认缓存过期
			httpUtils.configDefaultHttpCacheExpiry(0);
			// 缓存大小设定为0
			httpUtils.configHttpCacheSize(0);
			// 编码设定
			httpUtils.configResponseTextCharset("UTF-8");
			// 发出请求时的Tab索引
			final int intRequestTabIndex = selectedTabIndex;
			// Http请求
			httpUtils.send(HttpRequest.HttpMethod.GET, sbAttractionsInfoUrl.toString(), new RequestCallBack<String>() {
			    
			    // intRequestTabIndex is captured because the user may switch tabs before this
			    // response arrives.
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	// 隐藏“正在加载信息”
			    	llLoadList.get(intRequestTabIndex).setVisibility(View.GONE);
			    	
			    	// 修改显示标识
			    	tabShowFlagList.set(intRequestTabIndex, true);
			    	
			        String strResponse = responseInfo.result;
			        
			        // 门票界面初始化
			        int intCurrentTabIndex = selectedTabIndex;
			        // The renderers and their error path all read selectedTabIndex, so it is
			        // pointed at the request's tab and then restored. For example, if the details
			        // were requested but the user is now on nearby, the index goes 3 → 1 → 3.
			        selectedTabIndex = intRequestTabIndex;
		        	showAttractionsInfo(strResponse);
		        	selectedTabIndex = intCurrentTabIndex;
			    }
			    
			    @Override
			    public void onFailure(HttpException error, String msg) {
					if(intRequestTabIndex == 2)
					{
						 // Undoes the increment made before the request, so the next attempt asks
						 // for the same page.
						 intEvaluationPage--;
					}
					
					// Uses the same swap as onSuccess, so the error is shown on the tab that made
					// the request.
					int intCurrentTabIndex = selectedTabIndex;
					selectedTabIndex = intRequestTabIndex;
			    	showNetworkErrMsg("网络不给力，请稍后再试");
			    	selectedTabIndex = intCurrentTabIndex;
			    }
			});
		}
	}
	
	/**
	 * 网络Http错误的显示
	 * 
	 * @param strErrMsg 错误信息
	 */
	protected void showNetworkErrMsg(String strErrMsg)
	{
		// Once evaluations have already been listed, an error only drops the footer and keeps the
		// rows. For example, if page 1 fails, onFailure lowers the counter from 1 to 0 and the
		// reload text is shown. If page 2 fails, the counter goes from 2 to 1 and only the footer
		// goes away.
		if(selectedTabIndex == 2 && intEvaluationPage != 0)
		{
			if(lvEvaluationInfo.getFooterViewsCount() != 0)
			{
				lvEvaluationInfo.removeFooterView(llListViewFoot);
			}
		}
		else
		{
			// The whole tab switches to its reload text, which calls getAttractionsInfo again.
			llLoadList.get(selectedTabIndex).setVisibility(View.GONE);
			tvReloadList.get(selectedTabIndex).setVisibility(View.VISIBLE);
			llContentList.get(selectedTabIndex).setVisibility(View.GONE);
		}
		
		// Shown on every path, including the footer-only case.
		Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示景点信息
	 * 
	 * @param strResponse 服务器返回的信息
	 */
	protected void showAttractionsInfo(String strResponse)
	{
		// Chooses the renderer by selectedTabIndex, which the caller has set to the request's tab.
		// Index 3 goes to the String overload of editTicketPriceInfo, which fills the nearby list.
		// Any parse error or missing key anywhere in the chain ends up in the catch below.
		try
		{
			// 景点信息编辑
			if(selectedTabIndex == 0)
			{
				// 门票
				showInitInfo(strResponse);
			}
			else if(selectedTabIndex == 1)
			{
				// 详情
				editDetailInfo(strResponse);
			}
			else if(selectedTabIndex == 2)
			{
				// 评论
				editEvaluationInfo(strResponse);
			}
			else
			{
				// 附近
				editTicketPriceInfo(strResponse);
			}
        }
        catch(Exception e)
        {
            // On failure the page increment is undone and the flag is cleared so that reselecting
            // the tab fetches again. The error is then shown, and on the first evaluation page the
            // counter is back at 0, so the reload text appears.
            e.printStackTrace();
            if(selectedTabIndex == 2)
            {
                intEvaluationPage--;
            }
            tabShowFlagList.set(selectedTabIndex, false);
            showNetworkErrMsg("数据加载失败，请稍后再试");
        }
	}
	
	/**
	 * 门票界面初始化信息编辑
	 * 
	 * @param strResponse 门票信息，JSON字符串
	 * @throws Exception
	 */
	protected void showInitInfo(String strResponse) throws Exception
	{
		// 为操作空检查
		if (strResponse == null || "".equals(strResponse) || "null".equals(strResponse))
		{
			// 显示“错误信息”
			tvErrorMessageList.get(0).setVisibility(View.VISIBLE);
			// An empty body or the literal text "null" shows the error text. No exception is
			// thrown here, so the flag stays true and the tab is not requested again.
			llContentList.get(0).setVisibility(View.GONE);
		}
		else
		{
			// Content is made visible before it is filled. If a later step throws,
			// showNetworkErrMsg hides it again.
			JSONObject attractionsInfo = new JSONObject(strResponse);
			
			// 显示内容
			llContentList.get(0).setVisibility(View.VISIBLE);
			
        	// 景点图片列表的设定
            setAttractionsImageList(attractionsInfo);
			
			// 景点标题信息设定
			setAttractionsTitleInfo(attractionsInfo);
			
	        // 门票信息获取
            editTicketPriceInfo(attractionsInfo);
		}
	}
	
    /**
     * 景点图片列表的设定
     * 
     * @param attractionsInfo 景点信息JSONObject
     * @throws JSONException
     */
	@SuppressWarnings("deprecation")
    protected void setAttractionsImageList(JSONObject attractionsInfo) throws JSONException
    {
		// getJSONArray throws when "image" is missing, which sends the request down the error
		// path. The no-image branch is therefore reached through an empty array.
		ViewPager vpAttractionsImages = (ViewPager)this.findViewById(R.id.vp_attractions_images);
        TextView tvAttractionsImagesCount = (TextView)this.findViewById(R.id.tv_attractions_images_count);
        
        // 门票图片数组取得
        JSONArray attractionsImagesArray = attractionsInfo.getJSONArray("image");
        
        // 显示列表
        ArrayList<ImageView> attractionsImageInfoList = new ArrayList<ImageView>();
        
        // 描述
        String strImagesCount = null;
        
        if(attractionsImagesArray == null || attractionsImagesArray.length() == 0)
        {
        	// 景点默认图片初始化
        	ImageView ivAttractionsDefaultImage = (ImageView)this.findViewById(R.id.iv_attractions_default_image);
        	ivAttractionsDefaultImage.setVisibility(View.VISIBLE);
        	vpAttractionsImages.setVisibility(View.GONE);
        	tvAttractionsImagesCount.setText("0 / 0");
        }
        else
        {
            ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,   
            		ViewGroup.LayoutParams.MATCH_PARENT);  
        	
            // Creates one ImageView per array entry. The adapter gets both the views and the
            // array, so index i of each refers to the same image.
            for(int i = 0; i < attractionsImagesArray.length(); i++)
        	{
            	ImageView ivImage = new ImageView(this);
            	ivImage.setLayoutParams(imageLayoutParams);
            	ivImage.setScaleType(ScaleType.FIT_XY);
        		attractionsImageInfoList.add(ivImage);
        	}
            
            vpAttractionsImages.setAdapter(new ImageViewPagerAdapter(this, attractionsImageInfoList, attractionsImagesArray));
            vpAttractionsImages.setOnTouchListener(new OnTouchListener()
            {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Asks the parent not to intercept, so an image swipe is not taken over by the
					// outer tab pager. Returning false still lets this pager handle the event.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
            	
            });
            vpAttractionsImages.setOnPageChangeListener(new OnPageChangeListener()
            {

				@Override
				public void onPageSelected(int position)
				{
					// Builds the counter text: position 2 of 5 images shows "3/5", while the
					// initial text below reads "1 / 5".
					String strImagesCount = String.valueOf(position + 1) + "/" + attractionsImageInfoList.size();
					
            		tvAttractionsImagesCount.setText(strImagesCount);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
					// Keeps the request up during the whole swipe, not only at touch down.
					vpAttractionsImages.getParent().requestDisallowInterceptTouchEvent(true);
				}
				
				@Override
				public void onPageScrollStateChanged(int state)
				{
				}
            	
            });
            vpAttractionsImages.setCurrentItem(0, true);
            
            // The counter is set directly here instead of through the page listener.
            strImagesCount = "1 / " + attractionsImageInfoList.size();
        	
            tvAttractionsImagesCount.setText(strImagesCount);
        }
    }
	
	/**
	 * 景点标题信息设定
	 * 
	 * @param attractionsInfo 门票信息的JSONObject
	 * @throws JSONException
	 */
	protected void setAttractionsTitleInfo(JSONObject attractionsInfo) throws JSONException
	{
		// 景点名称的设定
		TextView tvAttractionsName = (TextView)this.findViewById(R.id.tv_attractions_name);
		// getString throws if a key is missing, which aborts the ticket tab through the catch in
		// showAttractionsInfo.
		tvAttractionsName.setText(attractionsInfo.getString("name"));
		
		// 景点地址的设定
		TextView tvAttractionsAddress = (TextView)this.findViewById(R.id.tv_attractions_address);
		tvAttractionsAddress.setText(attractionsInfo.getString("address"));
		
		// 景点特征的设定
		TextView tvAttractionsCharacteristic = (TextView)this.findViewById(R.id.tv_attractions_characteristic);
		tvAttractionsCharacteristic.setText(attractionsInfo.getString("characteristic"));
		
		// 开放时间
		TextView tvAttractionsOpenTime = (TextView)this.findViewById(R.id.tv_attractions_open_time);
		tvAttractionsOpenTime.setText(attractionsInfo.getString("open_time"));
	}
	
	/**
	 * 门票信息编辑
	 * 
	 * @param attractionsInfo 景点信息的JSONObject
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
    protected void editTicketPriceInfo(JSONObject attractionsInfo) throws Exception
	{
		// 门票信息列表
        ListView lvTicketPriceInfo = (ListView)((LinearLayout)tabInfoList.get(0)).getChildAt(0);
        
        // 门票信息数组取得
        JSONArray ticketPriceInfoArray = attractionsInfo.getJSONArray("product");
        
        // Fills the ticket list from the "product" array. Network state is checked again on each
        // click, not just once when the list is built.
        lvTicketPriceInfo.setAdapter(new AtrractionsTicketPriceInfoAdapter(this, ticketPriceInfoArray));
        lvTicketPriceInfo.setOnItemClickListener(new OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> pView, View view, int position, long id)
			{
				// 判断是否有网络
				if (!NetWorkUtils.isConnected(AttractionsInfoActivity.this))
		    	{
		    		Toast.makeText(AttractionsInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
		    	}
				else
				{
					// 取得点击门票的ID
					TextView tvTicketId = (TextView)view.findViewById(R.id.tv_ticket_id);
					
		        	// 景点预定跳转
		        	if(BaseConstant.uid != null && ! "".equals(BaseConstant.uid))
		        	{
		            	// 景点预定跳转
		            	Intent intent = new Intent(AttractionsInfoActivity.this, AttractionsReserveActivity.class);
		            	intent.putExtra("from_id", "0");
		            	// Reads the ticket id from the clicked row's tv_ticket_id view, so the row
		            	// layout must contain that view. This path runs only when BaseConstant.uid
		            	// is non-empty.
		            	intent.putExtra("ticket_id", tvTicketId.getText());
		        		
		            	AttractionsInfoActivity.this.startActivity(intent);
		        	}
		        	else
		        	{
		        		// 登录界面跳转
		            	Intent toIntent = new Intent(AttractionsInfoActivity.this, LoginActivity.class);
		            	
		            	Bundle bundle = new Bundle();
		            	// When not logged in, the login screen receives the reserve activity's
		            	// class name plus the same from_id and ticket_id, packed as a Serializable
		            	// HashMap. The ticket id is turned into a String because a CharSequence is
		            	// not Serializable.
		            	bundle.putString("to_activity", "com.zalrevex.street.activity.AttractionsReserveActivity");
		            	
		            	HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		            	params.put("from_id", "0");
		            	params.put("ticket_id", tvTicketId.getText().toString());
		            	bundle.putSerializable("params", params);
		            	
		            	toIntent.putExtras(bundle);
		            	AttractionsInfoActivity.this.startActivity(toIntent);
		        	}
				}
			}
        	
        });
	}
	
	/**
	 * 景点详情信息编辑
	 * 
	 * @param strResponse 景点详情信息，JSON字符串
	 * @throws Exception
	 */
	protected void editDetailInfo(String strResponse) throws Exception
	{
		// Splits the description at '&' pairs: text between pairs becomes a TextView and the text
		// inside a pair is an image URL. For example, "ab&u1&cd" gives text "ab", then "&u1&cd"
		// yields image "u1", then "cd" has no '&' left and becomes text. An unmatched '&' keeps
		// the rest as text, and "&&" gives an empty URL that is skipped.
		LinearLayout llContent = llContentList.get(1);
		
		// 为操作空检查
		if (strResponse == null || "".equals(strResponse) || "null".equals(strResponse))
		{
			// 显示“错误信息”
			tvErrorMessageList.get(1).setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}
		else
		{
			JSONObject jsonDescriptionInfo = new JSONObject(strResponse);
			
			// 显示内容
			llContent.setVisibility(View.VISIBLE);
			
			// 描述中以“&”包围的部分为图片Url，其余为文字
			String strDescription = jsonDescriptionInfo.getString("description");
			int intFirstIndex;
			int intSecIndex;
			String strImageUrl;
			
			while(true)
			{
				intFirstIndex = strDescription.indexOf("&");
				
				if(intFirstIndex > 0)
				{
					appendDetailDescription(llContent, strDescription.substring(0, intFirstIndex));
					
					strDescription = strDescription.substring(intFirstIndex);
				}
				else if(intFirstIndex == 0)
				{
					intSecIndex = strDescription.indexOf("&", 1);
					
					if(intSecIndex < 0)
					{
						appendDetailDescription(llContent, strDescription);
						
						break;
					}
					
					strImageUrl = strDescription.substring(1, intSecIndex);
					
					if(! "".equals(strImageUrl))
					{
						appendDetailImage(llContent, strImageUrl);
					}
					
					// A closing '&' at the very end leaves nothing to parse, so the loop ends
					// instead of cutting an empty remainder.
					if(intSecIndex == strDescription.length() - 1)
					{
						break;
					}
					else
					{
						strDescription = strDescription.substring(intSecIndex + 1);
					}
				}
				else
				{
					// This also covers an empty description, which adds one empty TextView.
					appendDetailDescription(llContent, strDescription);
					
					break;
				}
			}
		}
	}
	
	/**
	 * 景点详情信息描述部分追加
	 * 
	 * @param llContent 内容列表
	 * @param strDescription 追加的内容描述
	 */
	protected void appendDetailDescription(LinearLayout llContent, String strDescription)
	{
		TextView tvDetail = new TextView(this);
		tvDetail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,   
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvDetail.setPadding(0, 10, 0, 10);
		tvDetail.setGravity(Gravity.LEFT);
		tvDetail.setText(strDescription);
		tvDetail.setTextColor(resources.getColor(R.color.darkblack));
		// getDimension already returns pixels, so the size is set in PX to avoid scaling it a
		// second time.
		tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_15));
		
		llContent.addView(tvDetail);
	}
	
	/**
	 * 景点详情信息图片追加
	 * 
	 * @param llContent 内容列表
	 * @param strImageUrl 追加的图片Url
	 */
	protected void appendDetailImage(LinearLayout llContent, String strImageUrl)
	{
		ImageView ivDetail = new ImageView(this);
		
		// LayoutParams
		ivDetail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,   
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ivDetail.setScaleType(ScaleType.FIT_XY);
		// BitmapUtils loads the image from the URL into the view. The view is added to the page at
		// once, at its place in the text order.
		bitmapUtils.display(ivDetail, strImageUrl);
		
		llContent.addView(ivDetail);
	}
	
	/**
	 * 景点评论信息编辑
	 * 
	 * @param strResponse 景点评论信息，JSON字符串
	 * @throws Exception
	 */
	protected void editEvaluationInfo(String strResponse) throws Exception
	{
		// An empty or non-array body makes the constructor throw, so it goes down the error path,
		// which lowers the page counter again.
		JSONArray jsonArray = new JSONArray(strResponse);
		
		// 为操作空检查
		if (jsonArray == null || jsonArray.length() == 0)
		{
			// If page 1 is empty there are no evaluations, so the error text is shown. If a later
			// page is empty, the increment is undone and the total is capped at what is already
			// loaded, which stops the scroll listener from asking again.
			if(intEvaluationPage == 1)
			{
				// 显示“错误信息”
				tvErrorMessageList.get(2).setVisibility(View.VISIBLE);
				llContentList.get(2).setVisibility(View.GONE);
			}
			else
			{
				intEvaluationPage--;

				intEvaluationCount = evaluationInfoJsonList.size();
				if(lvEvaluationInfo.getFooterViewsCount() != 0)
				{
					lvEvaluationInfo.removeFooterView(llListViewFoot);
				}
			}
		}
		else
		{
			// 显示内容
			llContentList.get(2).setVisibility(View.VISIBLE);
			
			// The total comes from the "count" field of the first entry. For example, with a count
			// of 23, the footer is removed once the list reaches 23 entries.
			intEvaluationCount = jsonArray.getJSONObject(0).getInt("count");
			
			for(int i = 0; i < jsonArray.length(); i++)
			{
				// 增加评论信息
				evaluationInfoJsonList.add(jsonArray.getJSONObject(i));
			}
			
			if(intEvaluationCount <= evaluationInfoJsonList.size() && lvEvaluationInfo.getFooterViewsCount() > 0)
			{
				lvEvaluationInfo.removeFooterView(llListViewFoot);
			}
			
			// Refreshes the list after the new rows have been appended to evaluationInfoJsonList.
			evaluationInfoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 附近景点信息编辑
	 * 
	 * @param strResponse 附近景点信息，JSON字符串
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
    protected void editTicketPriceInfo(String strResponse) throws Exception
	{
		// 附近景点信息列表
        ListView lvNearbyInfo = (ListView)tabInfoList.get(3).findViewById(R.id.lv_attractions_nearby_info);
        
        // 附近景点信息数组取得
        JSONArray nearbyInfoArray = new JSONArray(strResponse);
        
		// 为操作空检查
		if (nearbyInfoArray == null || nearbyInfoArray.length() == 0)
		{
			// 显示“错误信息”
			tvErrorMessageList.get(3).setVisibility(View.VISIBLE);
			llContentList.get(3).setVisibility(View.GONE);
		}
		else
		{
			// 显示内容
			llContentList.get(3).setVisibility(View.VISIBLE);
			
	        // Fills the nearby list. Tapping a row opens a new instance of this activity for the
	        // tv_attractions_id shown in that row.
	        lvNearbyInfo.setAdapter(new AtrractionsNearbyAdapter(this, nearbyInfoArray));
	        lvNearbyInfo.setOnItemClickListener(new OnItemClickListener()
	        {
				@Override
				public void onItemClick(AdapterView<?> pView, View view, int position, long id)
				{
					// 判断是否有网络
					if (!NetWorkUtils.isConnected(AttractionsInfoActivity.this))
			    	{
			    		Toast.makeText(AttractionsInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
			    	}
					else
					{
						TextView tvAttractionsId = (TextView)view.findViewById(R.id.tv_attractions_id);
						
	            		// 景点门票跳转
		            	Intent intent = new Intent(AttractionsInfoActivity.this, AttractionsInfoActivity.class);
		            	intent.putExtra("attractions_id", tvAttractionsId.getText());
		        		
		            	AttractionsInfoActivity.this.startActivity(intent);
					}
				}
	        });
		}
	}

	/**
	 * 初始化事件
	 */
	@Override
    protected void initEvents()
	{
		// 重新加载设定
		for(TextView tvReload : tvReloadList)
		{
			// Every reload view fetches for the current selectedTabIndex, not for the page the
			// clicked view belongs to.
			tvReload.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 获取景点信息
					getAttractionsInfo();
				}
			});
		}
		
		// 滑动Tab设定
        for (int i = 0; i < tabTitleList.size(); i++)
        {
        	TextView tvTab = tabTitleList.get(i);
            // A click only changes the pager page. onPageSelected then moves the cursor and
            // fetches if needed.
            tvTab.setOnClickListener(new TabOnClickListener(i));
        }
        
        // 评论ListView滚动事件，实现ListView滚动加载
        lvEvaluationInfo.setOnScrollListener(new OnScrollListener()
        {
			// The footer counts as a visible item, so once it comes into view the last index is at
			// least the number of rows. For example, with 10 rows and rows 5 to 10 plus the footer
			// on screen, 4 + 7 = 11 ≥ 10. A fetch is sent only if the server total is larger than
			// what is loaded. selectedTabIndex is 2 while this list is being scrolled.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 滚动停止&滚动到最后时候加载
				if(intLastItemIndex >= evaluationInfoJsonList.size()
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				{
					// 判断是否有信息加载
					if(intEvaluationCount > evaluationInfoJsonList.size())
					{
						// 获取评论
						getAttractionsInfo();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
			{
				// Index just past the last visible item, with the footer included.
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
        });
	}
    
    /**
     * Tab上方标题的点击监听
     */
    private class TabOnClickListener implements OnClickListener
    {

    	/**
    	 * The tab position this title selects.
    	 */
    	private int index = 0;
        public TabOnClickListener(int i)
        {
            index = i;
        }

        @Override
        public void onClick(View v)
        {
        	vpAttractionsInfo.setCurrentItem(index);
        }
    }
}
