/*
 * Shows a paged list of property listings fetched over HTTP and lets the user filter them by a
 * listing-type tab (0, 1 or 2), a search box and three drop-down pop-ups for price, rooms and
 * area. onCreate builds the views, wires the events and loads the first page; each filter change
 * calls initListViewInfo to reset paging and then showHouseInfo, and scrolling to the bottom while
 * idle fetches the next page. houseInfoJsonList is the list the adapter displays, and intPage,
 * intHouseCount and intRequestSeq track paging and discard responses that arrive after a reset.
 * editHouseListUrl reads both the condition indexes and the drop-down label text, so a label must
 * be set before the request is built.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.HouseDropDownAdapter;
import com.zalrevex.street.adapter.HouseListAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.NetWorkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源列表画面
 *
 */
public class HouseListActivity extends BaseActivity{

	// 房价(出售类型)
	protected String[] secondHousePriceArray = null;
	// 房价(整租类型)
	protected String[] fullRentHousePriceArray = null;
	// 房价(合租类型)
	protected String[] flatShareHousePriceArray = null;
	// 房间数(出售，整租类型)
	protected String[] houseRoomArray = null;
	// 房间数(合租类型)
	protected String[] flatShareHouseRoomArray = null;
	// 房屋面积(出售，整租类型)
	protected String[] houseAreaArray = null;
	// 房屋面积(合租类型)
	protected String[] flatShareHouseAreaArray = null;

	// 房价下拉框
	protected PopupWindow pricePopupWindow = null;
	// 房间数下拉框
	protected PopupWindow roomPopupWindow = null;
	// 房屋面积下拉框
	protected PopupWindow areaPopupWindow = null;

	// 价格条件
	protected int intCondPrice = 0;
	// 房间数 条件
	protected int intCondRoom = 0;
	// 房屋面积 条件
	protected int intCondArea = 0;
	// 房源类型tab条件
	protected int intCondHouse = 0;

	// 屏幕高度
	protected int intScreenHeight = 0;

	// 当前页
	protected int intPage = 0;

	// 房源数量
	protected int intHouseCount = 0;

	// 请求序号(条件变更时递增)
	private int intRequestSeq = 0;

	// 调查结果列表
	protected ListView lvHouseInfo = null;

	// 调查结果列表适配器
	protected HouseListAdapter houseListAdapter = null;

	// 房源列表
	protected List<JSONObject> houseInfoJsonList = null;

	// 列表上拉加载更多
	protected LinearLayout llListViewFoot = null;

	// 最后一个条目的索引
	protected int intLastItemIndex = 0;

	// 没有房源信息
	protected TextView tvNoHouseMessage = null;
	// 刷新按钮
	protected TextView tvReload = null;

	/**
	 * The order matters: initViews must run before initEvents, because the listeners use tvReload,
	 * lvHouseInfo and the pop-up windows that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call in initViews or initEvents, or those
		// lookups return null.
		setContentView(R.layout.activity_house_list);
		// 左侧返回图标显示
		setLeftGoneVisible("SHOW");
		// 居中显示标题
		setCenterGoneVisible("房产");
		initViews();
		initEvents();
		// Loads the first page: intPage goes from 0 to 1 inside showHouseInfo.
		showHouseInfo();
	}

	/**
	 * getScreenHeight must run before the three createPopupWindow calls, because each pop-up's
	 * height is intScreenHeight / 2 and is fixed when the pop-up is built.
	 */
	@Override
	protected void initViews() {
		// 没有房源信息
		tvNoHouseMessage = (TextView)findViewById(R.id.tv_no_house_message);
		// 刷新按钮
		tvReload = (TextView)findViewById(R.id.tv_reload);
		// 默认二手房，设置不可点击
		TextView tvSecondHandHouse = (TextView)findViewById(R.id.tv_second_hand_house);
		// The second-hand tab starts disabled to mark it as the active tab, which matches the
		// default intCondHouse of 0. A disabled view does not fire its click listener, so tapping
		// the active tab again does nothing.
		tvSecondHandHouse.setEnabled(false);
		// 获取资源
		Resources resources = getResources();
		// 获取房价(出售类型)
		secondHousePriceArray = resources.getStringArray(R.array.second_house_price);
		// 获取房价(整租类型)
		fullRentHousePriceArray = resources.getStringArray(R.array.full_rent_house_price);
		// 获取房价(合租类型)
		flatShareHousePriceArray = resources.getStringArray(R.array.flat_share_house_price);
		// 获取房间数(出售，整租类型)
		houseRoomArray = resources.getStringArray(R.array.house_room);
		// 获取房间数(合租类型)
		flatShareHouseRoomArray = resources.getStringArray(R.array.flat_share_house_room);
		// 获取房屋面积(出售，整租类型)
		houseAreaArray = resources.getStringArray(R.array.house_area);
		// 获取房屋面积(合租类型)
		flatShareHouseAreaArray = resources.getStringArray(R.array.flat_share_house_area);
		// 获取屏幕高度
		getScreenHeight();
		// 创建房价下拉框
		pricePopupWindow = createPopupWindow("price", secondHousePriceArray);
		// 创建房间数下拉框
		roomPopupWindow = createPopupWindow("room", houseRoomArray);
		// 创建房屋面积下拉框
		areaPopupWindow = createPopupWindow("area", houseAreaArray);
		// 获取列表控件
		lvHouseInfo = (ListView)findViewById(R.id.lv_house_info);
		// 加载列表的页脚进度条
		llListViewFoot = (LinearLayout)getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		// 设置列表页脚
		lvHouseInfo.addFooterView(llListViewFoot);
		// 初始化房源列表
		houseInfoJsonList = new ArrayList<JSONObject>();
		// 创建列表适配器
		houseListAdapter = new HouseListAdapter(this, houseInfoJsonList);
		// 列表控件设置适配器
		lvHouseInfo.setAdapter(houseListAdapter);
	}

	/**
	 * 创建下拉框
	 *
	 * @param strCondFlg 条件标记
	 * @param strValueArray 条件选项
	 * @return PopupWindow
	 */
	protected PopupWindow createPopupWindow(final String strCondFlg, final String[] strValueArray){
		// 创建下拉框内容
		ListView ddlListView = new ListView(this);
		// The ListView fills the pop-up, whose own size is set where the PopupWindow is
		// constructed below.
		ddlListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 单选模式
		ddlListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 选中后的背景色
		ddlListView.setSelector(R.color.selected_color);
		// 滚动条不显示
		ddlListView.setVerticalScrollBarEnabled(false);
		// 创建列表适配器
		final HouseDropDownAdapter arrayAdapter = new HouseDropDownAdapter(this, strValueArray);
		// 设置适配器
		ddlListView.setAdapter(arrayAdapter);
		// 设置列表内容选择事件
		ddlListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// strCondFlg and strValueArray are captured when the pop-up is built, so each pop-up
			// always writes to one condition and reads one option array.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bakPosition keeps the previous index so that picking the item already selected
				// only closes the pop-up and does not reload the list.
				int bakPosition;
				// Any flag other than "price" or "room" falls into the area branch. Position 0
				// means no filter, so the label goes back to its placeholder string. Any other
				// position shows the option text, which editHouseListUrl later parses. For
				// example, picking price index 2 while intCondPrice is 0 sets the label to
				// strValueArray[2] and intCondPrice to 2. Because 2 differs from 0, the list is
				// reset and reloaded.
				if("price".equals(strCondFlg)){
					// 设置文本信息
					if(position == 0) {
						((TextView)findViewById(R.id.ddl_price)).setText(R.string.price);
					} else {
						((TextView)findViewById(R.id.ddl_price)).setText(strValueArray[position]);
					}
					bakPosition = intCondPrice;
					// コンテンツフラグを維持する
					intCondPrice = position;
				} else if("room".equals(strCondFlg)){
					// 设置文本信息
					if(position == 0) {
						((TextView)findViewById(R.id.ddl_room)).setText(R.string.room);
					} else {
						((TextView)findViewById(R.id.ddl_room)).setText(strValueArray[position]);
					}
					bakPosition = intCondRoom;
					// コンテンツフラグを維持する
					intCondRoom = position;
				} else {
					// 设置文本信息
					if(position == 0) {
						((TextView)findViewById(R.id.ddl_area)).setText(R.string.area);
					} else {
						((TextView)findViewById(R.id.ddl_area)).setText(strValueArray[position]);
					}
					bakPosition = intCondArea;
					// コンテンツフラグを維持する
					intCondArea = position;
				}

				// 关闭下拉框
				closePopupWindow();
				// 如果选择条件有变化，则重新检索房源
				if(position != bakPosition) {
					// 初始化房源相关变量
					initListViewInfo();
					// 获取房源信息并显示
					showHouseInfo();
				}
			}
		});

		// 创建PopupWindow对象，指定宽度和高度
		PopupWindow popupWindow = new PopupWindow(ddlListView, ViewGroup.LayoutParams.MATCH_PARENT, intScreenHeight / 2, true);
		// 设置软键盘模式
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 改变软键盘模式
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupWindow的背景
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		popupWindow.setBackgroundDrawable(dw);

		// 获取资源
		final Resources resources = getResources();
		// 关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			// Runs on every dismiss, whether from an item tap, a touch outside, closePopupWindow
			// or clickHouseDropDown. It undoes the 0.5 dimming and restores the label colour and
			// the down-arrow icon.
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1.0f);
				// 根据各种条件设置文本字体颜色
				if("price".equals(strCondFlg)){
					// 将图标的颜色设置为默认（黑色）
					TextView ddlPrice = (TextView)findViewById(R.id.ddl_price);
					// 设置文本字体颜色
					ddlPrice.setTextColor(resources.getColor(R.color.darkblack));
					// 设置图标的颜色
					ddlPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
				} else if("room".equals(strCondFlg)){
					// 将图标的颜色设置为默认（黑色）
					TextView ddlRoom = (TextView)findViewById(R.id.ddl_room);
					// 设置文本字体颜色
					ddlRoom.setTextColor(resources.getColor(R.color.darkblack));
					// 设置图标的颜色
					ddlRoom.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
				} else {
					// 将图标的颜色设置为默认（黑色）
					TextView ddlArea = (TextView)findViewById(R.id.ddl_area);
					// 设置文本字体颜色
					ddlArea.setTextColor(resources.getColor(R.color.darkblack));
					// 设置图标的颜色
					ddlArea.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
				}
			}
		});
		// The pop-up starts hidden; clickHouseDropDown shows it under its label.
		return popupWindow;
	}

	/**
	 * 获取屏幕高度
	 */
	protected void getScreenHeight(){
		// Reads the default display's height in pixels. For example, a 1920-pixel-tall display
		// gives pop-ups 960 pixels high.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		intScreenHeight = metric.heightPixels;
	}

	/**
	 * 设置背景透明度
	 * @param bgAlpha 背景透明度
	 */
	protected void setBackgroundAlpha(float bgAlpha){
		// The window attributes must be written back with setAttributes for the new alpha to take
		// effect. A value of 0.5 dims the whole activity while a pop-up is open, and 1.0 restores
		// it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 关闭下拉框
	 */
	protected void closePopupWindow() {
		// 获取资源
		Resources resources = getResources();
		// Only pop-ups that are showing are dismissed. dismiss also triggers the onDismiss
		// listener, which performs the same colour and icon reset.
		if(pricePopupWindow.isShowing()) {
			pricePopupWindow.dismiss();
			// 将图标的颜色设置为默认（黑色）
			TextView ddlPrice = (TextView)findViewById(R.id.ddl_price);
			// 设置文本字体颜色
			ddlPrice.setTextColor(resources.getColor(R.color.darkblack));
			// 设置图标的颜色
			ddlPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
		}
		if(roomPopupWindow.isShowing()) {
			roomPopupWindow.dismiss();
			// 将图标的颜色设置为默认（黑色）
			TextView ddlRoom = (TextView)findViewById(R.id.ddl_room);
			// 设置文本字体颜色
			ddlRoom.setTextColor(resources.getColor(R.color.darkblack));
			// 设置图标的颜色
			ddlRoom.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
		}
		if(areaPopupWindow.isShowing()) {
			areaPopupWindow.dismiss();
			// 将图标的颜色设置为默认（黑色）
			TextView ddlArea = (TextView)findViewById(R.id.ddl_area);
			// 设置文本字体颜色
			ddlArea.setTextColor(resources.getColor(R.color.darkblack));
			// 设置图标的颜色
			ddlArea.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
		}
	}

	/**
	 * 初始化房源相关变量
	 */
	protected void initListViewInfo() {
		// 当前页
		intPage = 0;
		// 初始化房源数量
		intHouseCount = 0;
		// 使进行中的请求结果失效
		intRequestSeq++;
		// 清空列表数据
		houseInfoJsonList.clear();
		// 更新列表
		houseListAdapter.notifyDataSetChanged();
	}

	/**
	 * The anonymous listeners read the pop-up fields at click time, so they use the new windows
	 * after clickHouseTab replaces them.
	 */
	@Override
	protected void initEvents() {
		// 刷新按钮绑定点击事件
		tvReload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 获取房源信息并显示
				showHouseInfo();
			}
		});
		// 二手房Tab绑定点击事件
		TextView tvSecondHandHouse = (TextView)findViewById(R.id.tv_second_hand_house);
		// intCondHouse is set before clickHouseTab runs, because that method picks the option
		// arrays from it and editHouseListUrl sends it as the type parameter.
		tvSecondHandHouse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// 设置房源类型
				intCondHouse = 0;
				// 处理房源类型Tab点击事件
				clickHouseTab((TextView)view);
			}
		});
		// 整租房Tab绑定点击事件
		TextView tvFullRentHouse = (TextView)findViewById(R.id.tv_full_rent_house);
		// Whole-rent tab: type 1 shares the room and area options of type 0 but uses its own price
		// options.
		tvFullRentHouse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// 设置房源类型
				intCondHouse = 1;
				// 处理房源类型Tab点击事件
				clickHouseTab((TextView)view);
			}
		});
		// 合租房Tab绑定点击事件
		TextView tvFlatShareRealHouse = (TextView)findViewById(R.id.tv_flat_share_real_house);
		// Flat-share tab: type 2 has its own arrays for all three drop-downs and a shifted room
		// value in the URL.
		tvFlatShareRealHouse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// 设置房源类型
				intCondHouse = 2;
				// 处理房源类型Tab点击事件
				clickHouseTab((TextView)view);
			}
		});
		// 搜索按钮绑定点击事件
		final ImageButton ibSearchHouse = (ImageButton)findViewById(R.id.ib_search_house);
		// Resets paging before loading, so a new search always starts again from page 1 with the
		// current text and drop-down conditions.
		ibSearchHouse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 初始化房源相关变量
				initListViewInfo();
				// 获取房源信息并显示
				showHouseInfo();
			}
		});
		// 点击房价下拉框
		TextView ddlPrice = (TextView)findViewById(R.id.ddl_price);
		// Toggles the price pop-up; the same pattern is used for room and area below.
		ddlPrice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				clickHouseDropDown("price", pricePopupWindow, (TextView)view);
			}
		});
		// 点击房间数下拉框
		TextView ddlRoom = (TextView)findViewById(R.id.ddl_room);
		ddlRoom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				clickHouseDropDown("room", roomPopupWindow, (TextView)view);
			}
		});
		// 点击房屋面积下拉框
		TextView ddlArea = (TextView)findViewById(R.id.ddl_area);
		ddlArea.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				clickHouseDropDown("area", areaPopupWindow, (TextView)view);
			}
		});
		// 列表条目点击事件
		lvHouseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// When the footer row is tapped, position equals houseInfoJsonList.size(), so the size
			// check opens details only for real listing rows.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 判断网络是否可用
				if(!NetWorkUtils.isConnected(HouseListActivity.this)){
					// Offline taps show a toast and do not open the detail screen.
					Toast.makeText(HouseListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				}else if(position < houseInfoJsonList.size()){
					// 获取id控件
					TextView tvHouseId = (TextView)view.findViewById(R.id.tv_house_id);
					// 创建Intent，传递房源id到房源详情画面
					Intent intent = new Intent(HouseListActivity.this, HouseDetailActivity.class);
					// The listing id is taken from the hidden id text view of the tapped row and
					// passed as the "house_id" extra.
					intent.putExtra("house_id", tvHouseId.getText());
					startActivity(intent);
				}
			}
		});
		// 上拉加载更多
		lvHouseInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			// intLastItemIndex counts the footer row as well, so reaching the footer makes it at
			// least the list size.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				if (intLastItemIndex >= houseInfoJsonList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more only when the list is idle at the bottom and the server-reported
					// total exceeds what is loaded. For example, with 20 rows loaded, a count of
					// 45 and 12 + 9 = 21 visible, the next page is requested. When the count
					// equals the size, scrolling stops fetching.
					if (intHouseCount > houseInfoJsonList.size()) {
						// 显示房源信息
						showHouseInfo();
					}
				}
			}

			// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
			// firstVisibleItem：当前能看见的第一个列表项ID（从0开始）
			// visibleItemCount：当前能看见的列表项个数（小半个也算）
			// totalItemCount：列表项共数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//最后一个可见条目=第一个可见条数+可见条目数
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * 处理房源类型Tab点击事件
	 * @param textView 点击的控件
	 */
	protected void clickHouseTab(TextView textView) {
		// 获取资源
		Resources resources = getResources();
		// 二手房
		TextView tvSecondHandHouse = (TextView)findViewById(R.id.tv_second_hand_house);
		// 整租房
		TextView tvFullRentHouse = (TextView)findViewById(R.id.tv_full_rent_house);
		// 合租房
		TextView tvFlatShareRealHouse = (TextView)findViewById(R.id.tv_flat_share_real_house);
		// 设置可用，并把字体颜色设置为黑色
		tvSecondHandHouse.setEnabled(true);
		// First every tab is re-enabled and turned black; then the clicked tab is disabled and
		// turned blue, which leaves exactly one active tab.
		tvSecondHandHouse.setTextColor(resources.getColor(R.color.darkblack));
		tvFullRentHouse.setEnabled(true);
		tvFullRentHouse.setTextColor(resources.getColor(R.color.darkblack));
		tvFlatShareRealHouse.setEnabled(true);
		tvFlatShareRealHouse.setTextColor(resources.getColor(R.color.darkblack));
		// 设置不可用，并把当前Tab设置为蓝色
		textView.setEnabled(false);
		// Disabling the active tab keeps it from resetting the filters again when it is tapped a
		// second time.
		textView.setTextColor(resources.getColor(R.color.simpleblue));
		// 清空搜索条件
		((EditText)findViewById(R.id.et_search_house)).setText("");
		((TextView)findViewById(R.id.ddl_price)).setText(R.string.price);
		// All three conditions go back to 0 together with their labels, so editHouseListUrl sends
		// no price, room or area filter for the new type.
		intCondPrice = 0;
		((TextView)findViewById(R.id.ddl_room)).setText(R.string.room);
		intCondRoom = 0;
		((TextView)findViewById(R.id.ddl_area)).setText(R.string.area);
		intCondArea = 0;
		// 关闭已打开的下拉框
		closePopupWindow();
		// 根据房源类型设置房价、房间数、房屋面积下拉框的内容
		if(intCondHouse == 0){
			// New pop-ups replace the old ones so the options match the listing type. The old
			// windows were already closed by closePopupWindow above. If that order were reversed,
			// a visible old window would lose its only reference.
			pricePopupWindow = createPopupWindow("price", secondHousePriceArray);
			roomPopupWindow = createPopupWindow("room", houseRoomArray);
			areaPopupWindow = createPopupWindow("area", houseAreaArray);
		}else if(intCondHouse == 1){
			pricePopupWindow = createPopupWindow("price", fullRentHousePriceArray);
			roomPopupWindow = createPopupWindow("room", houseRoomArray);
			areaPopupWindow = createPopupWindow("area", houseAreaArray);
		}else{
			// Flat-share uses separate price, room and area option arrays.
			pricePopupWindow = createPopupWindow("price", flatShareHousePriceArray);
			roomPopupWindow = createPopupWindow("room", flatShareHouseRoomArray);
			areaPopupWindow = createPopupWindow("area", flatShareHouseAreaArray);
		}
		// 初始化房源相关变量
		initListViewInfo();
		// 获取房源信息并显示
		showHouseInfo();
	}

	/**
	 * 处理下拉框点击事件
	 * @param strCondFlg 条件标记
	 * @param popupWindow 点击的下拉框
	 * @param textView 下拉框的显示控件
	 */
	protected void clickHouseDropDown(String strCondFlg, PopupWindow popupWindow, TextView textView) {
		// 获取资源
		Resources resources = getResources();
		// Tapping an open pop-up's label closes it. Otherwise any other open pop-up is closed
		// first, so only one is ever shown at a time.
		if(popupWindow.isShowing()) {
			// Dismissing also fires the onDismiss listener, which restores the background alpha.
			popupWindow.dismiss();
			// 将下拉框文本的颜色设置为默认（黑色）
			textView.setTextColor(resources.getColor(R.color.darkblack));
			// 设置图标的颜色
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.arr), null);
		} else {
			// 先关闭已打开的下拉框
			closePopupWindow();
			// 将下拉框文本设置为选中（蓝色）
			textView.setTextColor(resources.getColor(R.color.simpleblue));
			// 设置图标的颜色
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.up), null);
			// 显示下拉框
			popupWindow.showAsDropDown(textView);
			// 设置背景透明度
			setBackgroundAlpha(0.5f);
			// 获取下拉框的ListView
			final ListView listView = (ListView) popupWindow.getContentView();
			// 当前选择条件
			int intSelectedIndex;
			// Fetches the stored index for this drop-down so the list can highlight the current
			// choice when it reopens.
			if("price".equals(strCondFlg)){
				intSelectedIndex = intCondPrice;
			}else if("room".equals(strCondFlg)){
				intSelectedIndex = intCondRoom;
			}else {
				intSelectedIndex = intCondArea;
			}
			// 加载中在列表中选中上次选择的列表项
			final int i1 = intSelectedIndex;
			// Posted so that it runs after the pop-up's list is laid out. requestFocusFromTouch
			// lets the selector highlight the row while in touch mode.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.requestFocusFromTouch();
					// 设置要被选中的列表项
					listView.setSelection(i1);
				}
			});
		}
	}

	/**
	 * 获取房源信息并显示
	 */
	protected void showHouseInfo(){
		// 判断网络是否可用
		if(!NetWorkUtils.isConnected(HouseListActivity.this)){
			// When offline, intPage is not advanced. If intPage is 0, nothing has loaded yet, so
			// the list is replaced by the reload button. Otherwise only the footer is removed and
			// the rows already loaded stay visible.
			showNetworkErrMsg(intPage == 0 ? true : false, "暂无网络");
		} else {
			// 隐藏刷新按钮
			tvReload.setVisibility(View.GONE);
			// 隐藏信息
			tvNoHouseMessage.setVisibility(View.GONE);
			// 显示列表
			lvHouseInfo.setVisibility(View.VISIBLE);
			// listview添加页脚
			if (lvHouseInfo.getFooterViewsCount() == 0) {
				// Adds the footer back if an earlier end-of-data or error removed it, so the
				// loading indicator shows again for this page.
				lvHouseInfo.addFooterView(llListViewFoot);
			}
			// 显示下一页
			intPage++;
			// 房源列表接口
			String strHouseListUrl = editHouseListUrl();
			// xUtils HttpUtils with a 5000 ms timeout. A new instance is created for each page
			// request.
			HttpUtils httpUtils = new HttpUtils(5000);
			// 设置current和default缓存策略都为不缓存
			httpUtils.configCurrentHttpCacheExpiry(0);
			// Cache expiry and cache size are set to 0, so each page and filter combination is
			// fetched fresh rather than served from a cache.
			httpUtils.configDefaultHttpCacheExpiry(0);
			// 设置缓存大小为0
			httpUtils.configHttpCacheSize(0);
			// 设置编码方式
			httpUtils.configResponseTextCharset("GBK");
			// 本次请求的序号
			final int intSeq = intRequestSeq;
			// intPage was incremented before the URL was built, so the request asks for the page
			// that follows those already shown.
			httpUtils.send(HttpRequest.HttpMethod.GET, strHouseListUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Drops responses for a superseded query. For example, if a request is sent
					// with sequence 3 and the user then changes the price, the sequence becomes 4
					// and intPage restarts. The late response with sequence 3 returns here without
					// changing the list or intPage.
					if (intSeq != intRequestSeq) {
						return;
					}
					// The body is parsed as a JSON array of listing objects, and the first
					// object's "count" field holds the total number of matches.
					try {
						// 房源结果
						JSONArray jsonArray = new JSONArray(responseInfo.result);
						// 没数据时列表不显示(第一页)
						if(jsonArray == null || jsonArray.length() == 0){
							// 没数据时列表页脚不显示
							if(intPage == 1){
								// Page 1 with no results: the list is hidden and the no-listing
								// message is shown.
								tvNoHouseMessage.setVisibility(View.VISIBLE);
								lvHouseInfo.setVisibility(View.GONE);
							} else {
								// A later page with no results rolls the page back and caps
								// intHouseCount at the loaded size. That stops further load-more
								// attempts and removes the footer.
								intPage--;
								// 把当前房源数量设置为已获取到的房源数量
								intHouseCount = houseInfoJsonList.size();
								if (lvHouseInfo.getFooterViewsCount() != 0) {
									lvHouseInfo.removeFooterView(llListViewFoot);
								}
							}
						} else {
							// 房源数量
							intHouseCount = jsonArray.getJSONObject(0).getInt("count");
							// 将查询结果保存在房源列表中
							for(int i = 0;i < jsonArray.length();i++){
								// Rows are appended to the list the adapter holds, so
								// notifyDataSetChanged below shows them.
								houseInfoJsonList.add(jsonArray.getJSONObject(i));
							}
							// 页脚布局的设置
							if (intHouseCount <= houseInfoJsonList.size()) {
								// The footer is removed once the loaded rows reach the reported
								// total.
								if (lvHouseInfo.getFooterViewsCount() > 0) {
									lvHouseInfo.removeFooterView(llListViewFoot);
								}
							}
							// 更新列表
							houseListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// Invalid JSON is handled like a network failure. intPage is 1 here if
						// this was the first page, because it was incremented before sending.
						e.printStackTrace();
						showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
						// 把当前页设置为上一页
						intPage--;
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (intSeq != intRequestSeq) {
						return;
					}
					// The page number is rolled back after the message, so the reload button or
					// the next scroll asks for the same page again.
					showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
					// 把当前页设置为上一页
					intPage--;
				}
			});
		}
	}

	/**
	 * 房源列表接口url
	 */
	protected String editHouseListUrl(){
		// Base listing endpoint; the query parameters below are appended in order, with the page
		// always last.
		StringBuilder sbHouseListUrl = new StringBuilder("http://www.api.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=list");
		// 房源类型
		sbHouseListUrl.append("&type=").append(intCondHouse);
		// 搜索栏(输入框里填的内容)
		EditText etSearchHouse = (EditText)findViewById(R.id.et_search_house);
		// The search text is trimmed, and blank input leaves out the name parameter entirely.
		if(!"".equals(etSearchHouse.getText().toString().trim())){
			sbHouseListUrl.append("&name=");
			String strName = etSearchHouse.getText().toString().trim();
			// 对搜索内容进行URL编码
			try {
				// The search term is URL-encoded as UTF-8, separately from the GBK charset used to
				// read the response.
				sbHouseListUrl.append(URLEncoder.encode(strName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the raw term is appended unencoded.
				sbHouseListUrl.append(strName);
			}
		}
		// 房价
		if(intCondPrice != 0){
			TextView ddlPrice = (TextView)findViewById(R.id.ddl_price);
			// Parses the selected label rather than the index. After "万" and "元" are removed, a
			// two-part split on "-" gives a start and end, so a label such as "100-200万" becomes
			// price_start=100&price_end=200. Otherwise a label containing "以下" gives only an end
			// bound, and any other label is stripped of "以上" and sent as a start bound.
			String strPrice = ddlPrice.getText().toString().replaceAll("万", "").replaceAll("元", "");
			String[] tempArray = strPrice.split("-");
			if(tempArray.length == 2){
				sbHouseListUrl.append("&price_start=").append(tempArray[0]);
				sbHouseListUrl.append("&price_end=").append(tempArray[1]);
			} else {
				if(strPrice.contains("以下")){
					sbHouseListUrl.append("&price_end=").append(strPrice.replaceAll("以下", ""));
				} else {
					sbHouseListUrl.append("&price_start=").append(strPrice.replaceAll("以上", ""));
				}
			}
		}
		// 房屋面积
		if(intCondArea != 0){
			TextView ddlArea = (TextView)findViewById(R.id.ddl_area);
			// Same parsing as price, with "m²" removed first, producing area_start and area_end.
			String strArea = ddlArea.getText().toString().replaceAll("m²", "");
			String[] tempArray = strArea.split("-");
			if(tempArray.length == 2){
				sbHouseListUrl.append("&area_start=").append(tempArray[0]);
				sbHouseListUrl.append("&area_end=").append(tempArray[1]);
			} else {
				if(strArea.contains("以下")){
					sbHouseListUrl.append("&area_end=").append(strArea.replaceAll("以下", ""));
				} else {
					sbHouseListUrl.append("&area_start=").append(strArea.replaceAll("以上", ""));
				}
			}
		}
		// 房间
		if(intCondRoom != 0){
			// 合租时为查询0、1、2、3居室等
			if(intCondHouse == 2){
				// For flat-share, index 1 is sent as room=0, index 2 as room=1, and so on. Other
				// types send the index itself, so index 3 sends room=3.
				sbHouseListUrl.append("&room=").append(String.valueOf(intCondRoom - 1));
			} else {
				sbHouseListUrl.append("&room=").append(intCondRoom);
			}
		}
		// 第几页
		sbHouseListUrl.append("&page=").append(intPage);
		// The current intPage is appended last and becomes the page the request fetches.
		return sbHouseListUrl.toString();
	}

	/**
	 * 显示无网络错误信息
	 *
	 * @param bolInitFlg 是否是初期加载时
	 * @param strErrMsg 提示信息
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg){
		// bolInitFlg is true when nothing has been loaded, and then the whole list is swapped for
		// the reload button. When it is false, only the footer is removed and the loaded rows stay
		// on screen.
		if(bolInitFlg){
			// 隐藏无数据的信息
			tvNoHouseMessage.setVisibility(View.GONE);
			// 隐藏列表
			lvHouseInfo.setVisibility(View.GONE);
			// 显示刷新按钮
			tvReload.setVisibility(View.VISIBLE);
		} else {
			if (lvHouseInfo.getFooterViewsCount() > 0) {
				lvHouseInfo.removeFooterView(llListViewFoot);
			}
		}
		// The toast appears in both cases, with the message chosen by the caller.
		Toast.makeText(HouseListActivity.this, strErrMsg, Toast.LENGTH_SHORT).show();
	}
}
