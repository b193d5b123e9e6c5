/*
 * Shows one property listing whose ID comes from the launching Intent. onCreate caches the status
 * layouts and calls getHouseDetailInfo. That method switches which layout is visible and fetches
 * JSON over HTTP. A non-empty reply is parsed into jsonObject, and initViews then fills every
 * section from it, setting strHouseType and strPublishPhone on the way. initEvents, which runs
 * after initViews, reads those fields in its click handlers. Every network failure goes through
 * showNetworkErrMsg, which leaves only the reload layout showing.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.HouseListAdapter;
import com.zalrevex.street.adapter.HouseRoomInfoAdapter;
import com.zalrevex.street.adapter.ImageViewPagerAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.GetListViewHeight;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房产-房产详情
 * */
public class HouseDetailActivity extends BaseActivity {
	
	/** 房产ID **/
	private String strHouseId = null;
	/**
	 * Parsed detail reply. It stays null until onSuccess assigns it, and every set* method reads
	 * from it, so initViews may only run after that assignment.
	 */
	private JSONObject jsonObject = null;
	/** 信息类型：0-出售，1-出租 **/
	private String strHouseType = null;
	/** 发布信息电话号码 **/
	private String strPublishPhone = null;
	
	/** 加载中布局 **/
	private LinearLayout llLoad = null;
	/** 房产信息错误提示布局 **/
	private LinearLayout llHouseErrorMessage = null;
	/** 重新加载布局 **/
	private LinearLayout llReload = null;
	/** 内容滚动视图 **/
	private ScrollView svContent = null;
	/** 页脚布局 **/
	private LinearLayout llFooter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_detail);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("房产");
		
		//获取由上一单元页通过[Intent]传递过来的房产信息ID
		strHouseId = getIntent().getStringExtra("house_id");
		
		// These layouts are cached because each fetch attempt and each error path flips their
		// visibility again.
		llLoad = (LinearLayout)findViewById(R.id.ll_load);
		llHouseErrorMessage = (LinearLayout)findViewById(R.id.ll_house_error_message);
		llReload = (LinearLayout)findViewById(R.id.ll_reload);
		svContent = (ScrollView)findViewById(R.id.sv_content);
		llFooter = (LinearLayout)findViewById(R.id.ll_footer);
		
		//重新加载
		TextView tvReload = (TextView)findViewById(R.id.tv_reload);
		tvReload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Retrying reruns the whole fetch, which hides the reload layout and shows the
				// loading layout once more.
				getHouseDetailInfo();
			}
		});
		
		//调用数据访问，获取房产详情信息
		getHouseDetailInfo();
	}
	
	/**
	 * 方法说明：获取房产详情信息
	 * */
	protected void getHouseDetailInfo() {
		
		// When offline, the method returns before any request is made, and showNetworkErrMsg
		// leaves only the reload layout visible.
		if (!(NetWorkUtils.isConnected(this))) {//网络状态不可用
			showNetworkErrMsg("暂无网络");
			return;
		} else {
			
			// While the request is pending, only the loading layout is visible. The reload layout,
			// the content and the footer are all hidden.
			llReload.setVisibility(View.GONE);
			svContent.setVisibility(View.GONE);
			llFooter.setVisibility(View.GONE);
			llLoad.setVisibility(View.VISIBLE);
			
			// Passes 5000 ms as the timeout. Cache expiry and cache size are both set to zero, so
			// every visit fetches fresh data instead of reusing an earlier reply.
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0).configDefaultHttpCacheExpiry(0).configHttpCacheSize(0);
			//设置返回数据的编码
			httpUtils.configResponseTextCharset("GBK");
			// If the "house_id" extra was absent, strHouseId is null and is concatenated into the
			// query as the text null.
			httpUtils.send(HttpMethod.GET, "http://www.housing-service.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=detail&house_id=" + strHouseId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						try {
							
							// The loading layout is hidden before any branch below runs. Every
							// outcome, including the JSONException path, therefore ends without
							// it.
							llLoad.setVisibility(View.GONE);
							String strResponse = responseInfo.result;
							// An empty body or the literal text "null" counts as no listing. In
							// that case only the error-message layout appears; the reload layout
							// stays hidden, so this case offers no retry.
							if (strResponse != null && !("".equals(strResponse)) && !("null".equals(strResponse))) {
								// Parsing happens before the content is made visible, so a
								// malformed body throws while svContent is still hidden.
								jsonObject = new JSONObject(strResponse);
								//显示滚动视图
								svContent.setVisibility(View.VISIBLE);
								//显示页脚
								llFooter.setVisibility(View.VISIBLE);
								//初始化界面控件
								initViews();
								
								//初始化界面事件
								initEvents();
							} else {
								llHouseErrorMessage.setVisibility(View.VISIBLE);
							}
							
						} catch (JSONException e) {
							// A malformed body is logged and the reload layout is shown.
							e.printStackTrace();
							showNetworkErrMsg("网络不给力，请稍后再试");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Every transport error or timeout ends here. Neither callback argument is
						// read.
						showNetworkErrMsg("网络不给力，请稍后再试");
					}
				});
		}
	}
	
	/**
	 * 方法说明：网络错误-错误提示
	 * */
	protected void showNetworkErrMsg(String strErrMsg) {
		// Restores the same visibility as the offline case, then shows the given text as a short
		// toast.
		llReload.setVisibility(View.VISIBLE);
		llLoad.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
		llFooter.setVisibility(View.GONE);
		Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void initViews() {
		
		// All section setters share one try block. The first JSONException, for example from a
		// missing key, skips every later section and leaves it at its layout defaults. The
		// exception is only printed, and the content stays visible.
		try {
			//获取房源信息的类型：0/1 -- 出售/出租
			strHouseType = jsonObject.getString("type");
			//设置房产图片
			setHouseImageList();
			//设置房产标题信息
			setHouseTitleInfo();
			//设置房产信息
			setHouseInfo();
			//设置房产设施信息
			setHouseRoomInfo();
			//设置房产描述
			setHouseDescription();
			//设置更多房产信息
			setOtherHouseListInfo();
			//设置页脚信息：发布人联系电话及发布信息
			setFooterInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 用于存储房产图片 **/
	private ArrayList<ImageView> houseImageInfoList = new ArrayList<ImageView>();
	/** 房产图片：Json数组对象 **/
	private JSONArray houseImagesArray = null;
	/** 房产图片：图片滑动视图 **/
	private ViewPager vpHouseImages = null;
	/** 房产图片：当前图片序号/图片总数 **/
	private TextView tvHouseImagesCount = null;
	
	/**
	 * 方法说明：设置房产图片
	 * */
	protected void setHouseImageList() throws JSONException {
		
		vpHouseImages = (ViewPager)findViewById(R.id.vp_house_images);
		tvHouseImagesCount = (TextView)findViewById(R.id.tv_house_images_count);
		// getJSONArray throws on a missing or non-array "image" key instead of returning null,
		// which aborts initViews. An empty array takes the default-image branch.
		houseImagesArray = jsonObject.getJSONArray("image");
		
		if (houseImagesArray != null && houseImagesArray.length() != 0) {
			
			ViewGroup.LayoutParams houseImageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//设置房产图片布局
			for (int i = 0; i < houseImagesArray.length(); ++i) {
				// One ImageView is created per image entry. The views and the JSON array are
				// passed together to ImageViewPagerAdapter.
				ImageView ivHouseImage = new ImageView(this);
				ivHouseImage.setLayoutParams(houseImageLayoutParams);
				//该属性主要是将图片自动伸缩到ImageView的大小（FIT_XY表示X轴和Y轴都要伸缩）
				ivHouseImage.setScaleType(ImageView.ScaleType.FIT_XY);
				houseImageInfoList.add(ivHouseImage);
			}
			//设置房产图片Adapter
			ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(this, houseImageInfoList, houseImagesArray);
			vpHouseImages.setAdapter(imageViewPagerAdapter);
			//阻止父视图拦截触摸事件，使图片可以左右滑动
			vpHouseImages.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Asking the parent not to intercept keeps the enclosing ScrollView from
					// taking horizontal swipes. Returning false lets the ViewPager still handle
					// the event itself.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			//监听页面切换时图片序号变化
			vpHouseImages.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Positions are zero-based, so selecting position 2 of 5 images shows "3/5".
					// This text has no spaces, while the initial text is "1 / n".
					String strHouseImagesCount = new StringBuilder(String.valueOf((position + 1))).append("/").append(houseImageInfoList.size()).toString();
					tvHouseImagesCount.setText(strHouseImagesCount);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// The same no-intercept request is also sent on every scroll step, not only on
					// touch.
					vpHouseImages.getParent().requestDisallowInterceptTouchEvent(true);
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			//设置默认显示第一页
			vpHouseImages.setCurrentItem(0, true);
			//设置当前显示图片页数及图片总数
			tvHouseImagesCount.setText(String.format("1 / %s", houseImageInfoList.size()));
			
		} else {
			//设置默认图片且序号为0/0
			ImageView ivHouseDefaultImage = (ImageView)findViewById(R.id.iv_house_default_image);
			// With no images, the pager is hidden, the placeholder image is shown, and the counter
			// reads "0 / 0".
			ivHouseDefaultImage.setVisibility(View.VISIBLE);
			vpHouseImages.setVisibility(View.GONE);
			tvHouseImagesCount.setText("0 / 0");
		}
	}
	
	/**
	 * 方法说明：设置房产标题信息
	 * */
	protected void setHouseTitleInfo() throws JSONException {
		
		TextView tvHouseTitle = (TextView)findViewById(R.id.tv_house_title);
		tvHouseTitle.setText(jsonObject.getString("title"));
		TextView tvHouseTotalPrice = (TextView)findViewById(R.id.tv_house_total_price);
		TextView tvHousePrice = (TextView)findViewById(R.id.tv_house_price);
		
		// Type "0" is a sale, shown as a total in 万 plus a unit price; total_price "120" shows as
		// "120万". Any other type value is treated as a rental and shows monthly rent with 元/月. In
		// that case tvHousePrice keeps its layout text.
		if ("0".equals(strHouseType)) {//0-出售
			tvHouseTotalPrice.setText(new StringBuilder(String.valueOf(jsonObject.getString("total_price"))).append("万").toString());
			tvHousePrice.setText(jsonObject.getString("price"));
		} else {//1-出租
			tvHouseTotalPrice.setText(new StringBuilder(String.valueOf(jsonObject.getString("rent"))).append("元/月").toString());
		}
		
		TextView tvHousePublishTime = (TextView)findViewById(R.id.tv_house_publish_time);
		tvHousePublishTime.setText(jsonObject.getString("publish"));
		TextView tvHouseBrowserCount = (TextView)findViewById(R.id.tv_house_browser_count);
		// A browser value of "35" shows as "已有35人浏览".
		tvHouseBrowserCount.setText(new StringBuilder("已有").append(jsonObject.getString("browser")).append("人浏览").toString());
	}
	
	/**
	 * 方法说明：设置房产信息
	 * */
	protected void setHouseInfo() throws JSONException {
		
		LinearLayout llHouseInfo = (LinearLayout)findViewById(R.id.ll_house_info);
		// Each element of info_item must itself be an array, otherwise getJSONArray(i) throws.
		JSONArray houseInfoValueArray = jsonObject.getJSONArray("info_item");

		if (houseInfoValueArray != null && houseInfoValueArray.length() != 0) {
			
			List<Map<String,String>> houseInfoList = new ArrayList<Map<String,String>>();
			
			for (int i = 0; i < houseInfoValueArray.length(); ++i) {
				JSONArray houseInfoItemArray = houseInfoValueArray.getJSONArray(i);
				//对房产信息值进行格式判断.长度为2(第0位存储的是标题，第1位存储的是标题对应值)
				if (houseInfoItemArray.length() == 2) {
					Map<String,String> listItem = new HashMap<String,String>();
					listItem.put("house_info_title", houseInfoItemArray.getString(0));
					listItem.put("house_info_value", houseInfoItemArray.getString(1));
					houseInfoList.add(listItem);
				}
			}
			
			// If every entry was dropped, the whole block is hidden, the same as for an empty
			// array.
			if (houseInfoList.isEmpty()) {
				llHouseInfo.setVisibility(View.GONE);
			} else {
				GridView gvHouseInfo = (GridView)findViewById(R.id.gv_house_info);
				//创建一个Adapter的实例
				SimpleAdapter houseInfoAdapter = new SimpleAdapter(this, houseInfoList, R.layout.item_house_detail,
						new String[] { "house_info_title", "house_info_value"}, new int[] { R.id.tv_house_info_title, R.id.tv_house_info_value});
	        	//设置Adapter
	        	gvHouseInfo.setAdapter(houseInfoAdapter);
	        	GetListViewHeight.setGridViewHeightBasedOnChildren(gvHouseInfo, 2);
			}
		} else {
			llHouseInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 方法说明：设置房产内部设施信息
	 * */
	protected void setHouseRoomInfo() throws JSONException {
		
		// The icon, title and flag arrays are parallel: index i in each refers to the same
		// facility. Their order must stay identical.
		int[] roomImageIdArray = {
			R.drawable.house_wl,
			R.drawable.house_tv,
			R.drawable.house_sf,
			R.drawable.house_xyj,
			R.drawable.house_bed,
			R.drawable.house_bx,
			R.drawable.house_kt,
			R.drawable.house_nq,
			R.drawable.house_yg,
			R.drawable.house_rsq,
			R.drawable.house_trq
		};
		
		String[] roomTitleArray = {
			"宽带",
			"电视",
			"沙发",
			"洗衣机",
			"床",
			"冰箱",
			"空调",
			"暖气",
			"衣柜",
			"热水器",
			"天然气"
		};
		
		//默认该房产无任何设施
		String[] roomTitleFlagArray = {
			"0","0","0","0","0","0","0","0","0","0","0"	
		};
		
		//信息类型：0-出售，1-出租
		if (!"0".equals(strHouseType)) {
			// Only rentals read "facility"; sales keep every flag at "0". Flags are copied by
			// position, so ["1","0"] marks 宽带 present and 电视 absent. A shorter array leaves the
			// remaining flags at "0".
			JSONArray tempArray = jsonObject.getJSONArray("facility");
			
			if (tempArray != null && tempArray.length() > 0) {
				for (int i = 0; i < tempArray.length(); ++i) {
					roomTitleFlagArray[i] = tempArray.getString(i);
				}
			}
		}
		
		GridView gvHouseRoomInfo = (GridView)findViewById(R.id.gv_house_room_info);
		// The adapter receives the three parallel arrays together.
		HouseRoomInfoAdapter houseRoomInfoAdapter = new HouseRoomInfoAdapter(this, roomImageIdArray, roomTitleArray, roomTitleFlagArray);
        gvHouseRoomInfo.setAdapter(houseRoomInfoAdapter);
        GetListViewHeight.setGridViewHeightBasedOnChildren(gvHouseRoomInfo, 4);
	}

	/**
	 * 方法说明：设置房产描述信息
	 * */
	protected void setHouseDescription() throws JSONException {
		
		final TextView tvHouseDescription = (TextView)findViewById(R.id.tv_house_description);
		final LinearLayout llSeeHouseDescription = (LinearLayout)findViewById(R.id.ll_see_house_description);
		String strDescription = jsonObject.getString("description");
		
		// An empty description shows the no-description text and hides both the text and its
		// expand toggle.
		if (strDescription == null || ("".equals(strDescription))) {
			((TextView)findViewById(R.id.tv_no_house_description)).setVisibility(View.VISIBLE);
			tvHouseDescription.setVisibility(View.GONE);
			llSeeHouseDescription.setVisibility(View.GONE);
		} else {
			tvHouseDescription.setText(strDescription);
			
			//判断“查看详情”按钮是否显示
			// 文字排好版后才有行数，所以放到 post 里判断
			tvHouseDescription.post(new Runnable() {
				@Override
				public void run() {
			// Text longer than 10 lines is clipped to 10, and the toggle stays visible. Text of 10
			// lines or fewer hides the toggle. The same limit of 10 is used when initEvents
			// collapses the text.
			if (tvHouseDescription.getLineCount() > 10) {
				tvHouseDescription.setLines(10);
			} else {
				llSeeHouseDescription.setVisibility(View.GONE);
			}
				}
			});
		}
	}
	
	/**
	 * 方法说明：设置其他房产信息
	 * */
	@SuppressLint("NewApi")
	protected void setOtherHouseListInfo() throws JSONException {
		
		TextView tvOtherHouseTitle = (TextView)findViewById(R.id.tv_other_house_title);
		// The section title is set even when no other listings follow.
		tvOtherHouseTitle.setText(jsonObject.getString("bottom_title"));
		TextView tvNoOtherHouseMessage = (TextView)findViewById(R.id.tv_no_other_house_message);
		ListView lvOtherHouseInfo = (ListView)findViewById(R.id.lv_other_house_info);
		LinearLayout llSeeOtherHouse = (LinearLayout)findViewById(R.id.ll_see_other_house);
		JSONArray jsonArray = jsonObject.getJSONArray("other_house");
		
		// With no entries, only the no-other-listings message is shown. The list and the see-more
		// link are hidden.
		if (jsonArray.length() == 0) {
			tvNoOtherHouseMessage.setVisibility(View.VISIBLE);
			lvOtherHouseInfo.setVisibility(View.GONE);
			llSeeOtherHouse.setVisibility(View.GONE);
		} else {
			// At most two listings are shown here, so the see-more link only stays visible when
			// there are more than two.
			if (jsonArray.length() <= 2) {
				llSeeOtherHouse.setVisibility(View.GONE);
			}
			
			//初始化数据列表
			ArrayList<JSONObject> otherHouseInfoJsonList = new ArrayList<JSONObject>();
			
			//设置显示数据,即显示前2条
			for (int i = 0; i < jsonArray.length(); ++i) {
				// The loop breaks after index 1, so at most the first two entries are added. For
				// example, 5 entries give 2 rows, with the see-more link visible.
				otherHouseInfoJsonList.add(jsonArray.getJSONObject(i));
				//只保留前2个数据
				if (i == 1) {
					break;
				}
			}
			
			//创建一个Adapter的实例
			HouseListAdapter houseListAdapter = new HouseListAdapter(this, otherHouseInfoJsonList);
        	//设置Adapter
			lvOtherHouseInfo.setAdapter(houseListAdapter);
		}
	}
	
	/**
	 * 方法说明：设置信息发布人电话号码及发布信息
	 * */
	protected void setFooterInfo() throws JSONException {
		
		TextView tvPublishPhone = (TextView)findViewById(R.id.tv_publish_phone);
		// Kept in a field for the dial button wired in initEvents. If an earlier setter threw, the
		// field stays null.
		strPublishPhone = jsonObject.getString("publish_phone");
		tvPublishPhone.setText(strPublishPhone);
		TextView tvPublishInfo = (TextView)findViewById(R.id.tv_publish_info);
		tvPublishInfo.setText(jsonObject.getString("publish_info"));
	}
	
	@Override
	protected void initEvents() {
		
		final Resources resources = this.getResources();
		final TextView tvHouseDescription = (TextView)findViewById(R.id.tv_house_description);
		final TextView tvSeeHouseDescription = (TextView)findViewById(R.id.tv_see_house_description);
		tvSeeHouseDescription.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The toggle state is read from the button's own text, where see_on_text means
				// collapsed. Expanding sets the line count to the full text; collapsing returns to
				// 10 lines.
				if (resources.getString(R.string.see_on_text).equals(tvSeeHouseDescription.getText())) {//全文
					tvHouseDescription.setLines(tvHouseDescription.getLineCount());
					tvSeeHouseDescription.setText(R.string.see_off_text);
					
				} else {//收起
					tvHouseDescription.setLines(10);
					tvSeeHouseDescription.setText(R.string.see_on_text);
				}
			}
		});
		
		//进入相关查看房产详情信息
		ListView lvOtherHouseInfo = (ListView)findViewById(R.id.lv_other_house_info);
		// Opens a new instance of this same activity for the tapped listing, so detail screens
		// stack. The ID is taken from the row's tv_house_id text.
		lvOtherHouseInfo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same offline check as the fetch is repeated, so no detail screen opens
				// without a network.
				if (!(NetWorkUtils.isConnected(HouseDetailActivity.this))) {
					Toast.makeText(HouseDetailActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
					return;
				} else {
					TextView tvHouseId = (TextView)view.findViewById(R.id.tv_house_id);
					Intent intent = new Intent(HouseDetailActivity.this, HouseDetailActivity.class);
					intent.putExtra("house_id", tvHouseId.getText());
					startActivity(intent);
				}
			}
		});
		
		//查看更多房源
		TextView tvSeeOtherHouse = (TextView)findViewById(R.id.tv_see_other_house);
		tvSeeOtherHouse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if (!(NetWorkUtils.isConnected(HouseDetailActivity.this))) {
					Toast.makeText(HouseDetailActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Passes the current listing's ID rather than a tapped one.
					Intent intent = new Intent(HouseDetailActivity.this, HouseOtherInfoActivity.class);
					intent.putExtra("house_id", strHouseId);
					startActivity(intent);
				}
			}
		});
		
		//拨打电话
		ImageView ivCallPhone = (ImageView)findViewById(R.id.iv_call_phone);
	    ivCallPhone.setOnClickListener(new OnClickListener() {
	        //拨打电话
	    	@Override
	    	public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call. A null phone number would produce "tel:null".
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + strPublishPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
	    	}
	    });
	}
	
}
