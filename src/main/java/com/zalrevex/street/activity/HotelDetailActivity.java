/*
 * Shows one hotel's facilities, traffic information and description after fetching them by the
 * hotel id passed in the intent. onCreate binds the status views and tabs and starts the request.
 * Only a successful response stores hotelDetailInfo and then calls initViews and initEvents, which
 * read it, so the detail views are built after the data arrives. initViews fills a two-page
 * ViewPager, traffic then description, whose indices match tabList and the tab click listeners. A
 * network, parse or missing-field error falls back to a reload text that repeats the request.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.zalrevex.street.adapter.HotelTrafficInfoAdapter;
import com.zalrevex.street.adapter.TabViewPagerAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailActivity extends BaseActivity {
	/**
	 * Read from the intent extra hotel_id and sent unchanged in the request.
	 */
	private String strHotelId = null;// 酒店id

	/**
	 * Null until a successful response; initViews and both page builders read it.
	 */
	private JSONObject hotelDetailInfo = null;// 酒店详情

	private LinearLayout llLoad = null;// 初始化加载酒店信息时，显示加载图片
	private TextView tvHotelDeleteMessage = null;// 显示无酒店详情时显示提示
	private TextView tvReload = null;// 初始化加载酒店信息失败时显示重新加载
	private LinearLayout llContent = null;// 酒店信息展示界面

	/**
	 * Order matters: index 0 is traffic and 1 is description, matching the ViewPager pages and the
	 * TabOnClickListener indices.
	 */
	private ArrayList<TextView> tabList = new ArrayList<TextView>();// tab列表
	private TextView tvTabTraffic = null;// tab交通信息
	private TextView tvTabDescription = null;// tab描述信息

	private ImageView ivCursor = null;// 游标
	/**
	 * Width of one tab, used as the distance the cursor moves per page.
	 */
	private int intScrollWidth = 0;// 滚动条宽度

	private ViewPager vpHotelDetail = null;// 酒店信息展示ViewPager

	/**
	 * Page the cursor currently sits under; onPageSelected animates away from it.
	 */
	private int selectedTabIndex = 0;// 当前选中tab索引
	
	private Resources resources = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("酒店信息");

		Intent intent = getIntent();
		
		// Kept for the color lookups in onPageSelected.
		resources = getResources();

		// 获取 酒店id
		strHotelId = intent.getStringExtra("hotel_id");

		// 初始化加载酒店信息时，显示加载图片
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		// 显示无酒店详情时显示提示
		tvHotelDeleteMessage = (TextView) findViewById(R.id.tv_hotel_delete_message);
		// 酒店信息展示界面
		llContent = (LinearLayout) findViewById(R.id.ll_content);

		// 初始化加载酒店详情失败时显示重新加载
		tvReload = (TextView) findViewById(R.id.tv_reload);
		tvReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Repeats the whole fetch; on success the views and tab listeners are built again.
				getHotelDetailInfo();
			}
		});

		// tab交通信息
		tvTabTraffic = (TextView) findViewById(R.id.tv_tab_traffic);
		tabList.add(tvTabTraffic);
		// tab描述信息
		tvTabDescription = (TextView) findViewById(R.id.tv_tab_description);
		tabList.add(tvTabDescription);
		// 游标
		ivCursor = (ImageView) findViewById(R.id.iv_cursor);

		// 通过酒店id获取酒店的详细信息
		getHotelDetailInfo();
	}

	/**
	 * 通过酒店id来获取详细内容
	 **/
	protected void getHotelDetailInfo() {
		if (!NetWorkUtils.isConnected(HotelDetailActivity.this)) {// 暂无网络
			showNetworkErrMsg("暂无网络");
			return;
		}
		
		// 初始化重新加载酒店信息按钮
		tvReload.setVisibility(View.GONE);
		// Content is hidden during loading so a reload does not show old content beside the
		// loading image.
		llContent.setVisibility(View.GONE);// 酒店详情展示界面
		llLoad.setVisibility(View.VISIBLE);// 显示获取酒店信息时的加载图片

		String strHotelId = this.strHotelId;// 酒店id

		// 获取酒店信息
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);// will not use caching strategy by the response headers or "Expiry"
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		httpUtils.send(
			HttpRequest.HttpMethod.GET,
			"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=5"
					+ "&hotel_id=" + strHotelId,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						llLoad.setVisibility(View.GONE);// 隐藏获取酒店信息时的加载图片

						// 获取返回的JSONObject
						String strResponse = responseInfo.result;
						// An empty body or the literal text null is taken to mean the hotel was
						// deleted, which shows its own message instead of the reload text.
						if (null == strResponse || "".equals(strResponse)
								|| "null".equals(strResponse)) {// 没有数据，显示酒店已删除提示
							tvHotelDeleteMessage.setVisibility(View.VISIBLE);
						} else {
							// Must be assigned before initViews, which reads facility, traffic and
							// description from it.
							hotelDetailInfo = new JSONObject(strResponse);										
							llContent.setVisibility(View.VISIBLE);// 酒店详情界面
						
							// 初始化酒店信息
							initViews();
							// 初始化监听器
							initEvents();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the body is not a JSON object.
						showNetworkErrMsg("网络不给力，请稍后再试");
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showNetworkErrMsg("网络不给力，请稍后再试");
				}
			});

	}

	/**
	 * 处理网络异常时显示提示消息、显示重新加载按钮
	 * 
	 * @param strErrMsg
	 *            提示消息
	 */
	protected void showNetworkErrMsg(String strErrMsg) {
		// Every failure leads to the same state: reload text visible, loading image and content
		// hidden.
		tvReload.setVisibility(View.VISIBLE);// 显示重新加载酒店信息按钮
		llLoad.setVisibility(View.GONE);// 初始化酒店信息时的加载图片
		llContent.setVisibility(View.GONE);// 酒店详情展示界面

		Toast.makeText(HotelDetailActivity.this, strErrMsg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void initViews() {
		// Also catches missing keys or wrong types from initViewPager and the page builders,
		// turning them into the reload state.
		try {
			// 初始化酒店设施信息
			TextView tvHotelFacility = (TextView) findViewById(R.id.tv_hotel_facility);
			tvHotelFacility.setText(hotelDetailInfo.getString("facility"));
			// 初始化ViewPager
			initViewPager();
		} catch (Exception e) {
			e.printStackTrace();
			showNetworkErrMsg("网络不给力，请稍后再试");
		}
	}

	/**
	 * 初始化ViewPager控件
	 **/
	protected void initViewPager() throws Exception {
		vpHotelDetail = (ViewPager) findViewById(R.id.vp_hotel_detail);// ViewPager

		// 装在ViewPager中的酒店交通信息、酒店描述信息
		List<View> tabInfoList = new ArrayList<View>();

		// 酒店交通信息
		LinearLayout llTrafficInfo = editHotelTrafficInfo();
		tabInfoList.add(llTrafficInfo);

		// 酒店描述信息
		LinearLayout llDescriptionInfo = editHotelDescriptionInfo();
		tabInfoList.add(llDescriptionInfo);

		// 初始化ViewPager
		vpHotelDetail.setAdapter(new TabViewPagerAdapter(tabInfoList));

		// 设置ViewPager默认显示交通信息
		vpHotelDetail.setCurrentItem(0);

		vpHotelDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Width is read at selection time, after layout has sized the tab; every tab is
				// treated as having the traffic tab's width.
				intScrollWidth = tvTabTraffic.getWidth();
				for (int i = 0; i < tabList.size(); i++) {
					tabList.get(i).setTextColor(resources.getColor(R.color.darkblack));
				}

				tabList.get(position).setTextColor(resources.getColor(R.color.darkorange));

				// 获取滚动画面
				Animation animation = new TranslateAnimation(intScrollWidth
						* selectedTabIndex, intScrollWidth * position, 0f, 0f);
				// Updated only after the animation is built, so fromX still uses the old index.
				// Example: width 360, moving from tab 0 to tab 1 slides the cursor from 0 to 360
				// pixels.
				selectedTabIndex = position;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivCursor.startAnimation(animation);
			}
		});
	}

	// 编辑酒店交通信息ListView
	protected LinearLayout editHotelTrafficInfo() throws Exception {
		// 交通信息容器
		LinearLayout llTrafficInfo = new LinearLayout(this);
		llTrafficInfo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The ListView is built in code and wrapped in a LinearLayout so it fills its pager page.
		ListView lvTrafficInfo = new ListView(HotelDetailActivity.this);
		lvTrafficInfo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lvTrafficInfo.setChoiceMode(ListView.CHOICE_MODE_NONE);
		lvTrafficInfo.setSelector(R.color.white);
		lvTrafficInfo.setVerticalScrollBarEnabled(false);

		// Throws JSONException if traffic is missing, which initViews turns into the reload state.
		JSONArray hotelTrafficInfoArray = hotelDetailInfo.getJSONArray("traffic");
		HotelTrafficInfoAdapter hotelTrafficInfoAdapter = new HotelTrafficInfoAdapter(HotelDetailActivity.this, hotelTrafficInfoArray);// 酒店交通信息数据适配器
		lvTrafficInfo.setAdapter(hotelTrafficInfoAdapter);// 设置酒店交通信息适配器

		llTrafficInfo.addView(lvTrafficInfo);

		return llTrafficInfo;
	}
	
	// 编辑酒店描述信息
	protected LinearLayout editHotelDescriptionInfo() throws Exception {
		// 获取酒店描述信息
		JSONObject hotelDescriptionInfo = hotelDetailInfo.getJSONObject("description");

		// 描述信息容器
		LinearLayout llDescriptionInfo = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_hotel_description_info, null);

		// 酒店电话
		TextView tvHotelPhone = (TextView) llDescriptionInfo
				.findViewById(R.id.tv_hotel_phone);
		// Declared final so the click listener below can capture it.
		final String strHotelPhone = hotelDescriptionInfo.getString("phone");
		tvHotelPhone.setText(strHotelPhone);
		
		// 酒店描述信息
		TextView tvHotelDescription = (TextView) llDescriptionInfo
				.findViewById(R.id.tv_hotel_description);
		tvHotelDescription.setText(hotelDescriptionInfo.getString("description"));

		// 联系酒店
		TextView tvContactHotel = (TextView) llDescriptionInfo
				.findViewById(R.id.tv_contact_hotel);
		tvContactHotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 拨打电话
				Intent intent = new Intent();
				// 系统默认的action，用来打开默认的电话界面
				intent.setAction(Intent.ACTION_DIAL);
				// 需要拨打的号码
				intent.setData(Uri.parse("tel:" + strHotelPhone.replace("-", "")));
				// Dashes are stripped from the number above, so 010-1234 becomes tel:0101234;
				// ACTION_DIAL only opens the dialer with it filled in and does not place the call.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);		
			}
		});

		return llDescriptionInfo;
	}

	@Override
	protected void initEvents() {
		// These indices select ViewPager pages; the page change listener then recolors the tabs
		// and moves the cursor, so tab clicks and swipes share one path.
		tvTabTraffic.setOnClickListener(new TabOnClickListener(0));// tab交通信息单击事件

		tvTabDescription.setOnClickListener(new TabOnClickListener(1));// tab描述信息单击事件
	}

	// tab的单击事件
	private class TabOnClickListener implements View.OnClickListener {
		/**
		 * ViewPager page this tab selects.
		 */
		private int index = 0;

		public TabOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			vpHotelDetail.setCurrentItem(index);// 显示
		}
	};
}
