/*
 * Lets the user edit a hotel search filter map passed in under the extra "hmFilterCond" and hands
 * the edited map back as the activity result. onCreate reads the map, initViews fills the date and
 * checkbox views, builds the main and brand menus and the local score options, then fetches the
 * remaining option lists over HTTP. On success, editDefaultValue seeds the selections and
 * showHotelFilterInfo shows the matching third-level list. Multi-select values live in
 * hmFilterCond as comma-terminated code strings while editing; the confirm button trims them,
 * merges the brand parts into "bc", counts the conditions and finishes. Date changes go through
 * DateSelectActivity with request codes 1 and 2.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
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
import com.zalrevex.street.adapter.HotelFilterMainMenuAdapter;
import com.zalrevex.street.adapter.HotelFilterThreeMenuMultipleAdapter;
import com.zalrevex.street.adapter.HotelFilterThreeMenuSingleAdapter;
import com.zalrevex.street.adapter.HotelFilterTwoMenuAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店筛选条件
 */
@SuppressLint("NewApi")
public class HotelFilterCondActivity extends BaseActivity {

	/**
	 * 酒店筛选条件Map
	 */
	protected HashMap<String, String> hmFilterCond = null;

	/**
	 * 用于三级菜单的酒店筛选条件代码
	 */
	protected HashMap<String, ArrayList<String>> hmFilterCondCode = new HashMap<String, ArrayList<String>>();

	/**
	 * 用于三级菜单的酒店筛选条件名称
	 */
	protected HashMap<String, ArrayList<String>> hmFilterCondValue = new HashMap<String, ArrayList<String>>();

	/**
	 * 三级菜单列表, 缓存3级菜单所有显示过的菜单，Key为筛选条件hmFilterCond的键值
	 */
	protected HashMap<String, ListView> hmThreeMenu = new HashMap<String, ListView>();

	/**
	 * 一级菜单名字数组
	 */
	protected String[] strMainMenuArray = new String[] { "特色", "品牌", "设施服务", "评分" };

	/**
	 * 一级（中间）菜单Listview
	 */
	protected ListView lvMainMenu = null;

	/**
	 * 二级（品牌）菜单名字数组
	 */
	protected String[] strBrandMenuArray = new String[] { "快捷连锁", "高级连锁", "其他品牌" };

	/**
	 * 二级（品牌）菜单Listview
	 */
	protected ListView lvBrandMenu = null;

	/**
	 * 一级菜单当前点击项
	 */
	protected int intMainMenuIndex = 0;

	/**
	 * 二级菜单当前点击项
	 */
	protected int intBrandMenuIndex = 0;

	/**
	 * 二级菜单外层整体布局-线性布局
	 */
	protected LinearLayout llTwoMenu = null;

	/**
	 * 三级菜单外层整体布局-线性布局
	 */
	protected LinearLayout llThreeMenu = null;

	/**
	 * 酒店入住时间span
	 */
	protected TextView etHotelStartTime = null;

	/**
	 * 酒店离店时间span
	 */
	protected TextView etHotelEndTime = null;

	/**
	 * 酒店住宿天数span
	 */
	protected TextView tvStayDays = null;

	/**
	 * 菜单列表区域
	 */
	protected LinearLayout llMenuListArea = null;

	/**
	 * 重新加载数据载入区域
	 */
	protected LinearLayout llReloadArea = null;

	/**
	 * 确定筛选条件载入区域
	 */
	protected LinearLayout llDetermineArea = null;

	/**
	 * Activity建立时执行该方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_filter_cond);

		// 左菜单显示
		setLeftGoneVisible("SHOW");

		// 中间标题
		setCenterGoneVisible("酒店筛选");

		// The map must arrive with the keys start, end, chara, bc, ser and sco, with "" meaning
		// unset; initViews dereferences it at once, so a missing extra throws a
		// NullPointerException.
		hmFilterCond = (HashMap<String, String>) getIntent()
				.getSerializableExtra("hmFilterCond");

		// 初始化控件
		initViews();
		// 初始化事件
		initEvents();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		// 酒店入住时间span
		etHotelStartTime = (TextView) findViewById(R.id.et_hotel_start_time);
		etHotelStartTime.setText(hmFilterCond.get("start"));
		// 酒店离店时间span
		etHotelEndTime = (TextView) findViewById(R.id.et_hotel_end_time);
		etHotelEndTime.setText(hmFilterCond.get("end"));
		// 酒店住宿天数span
		tvStayDays = (TextView) findViewById(R.id.tv_stay_days);
		// The nights label is the DateUtil day difference between start and end plus the 晚 suffix,
		// so one day apart shows "1晚".
		tvStayDays.setText(new StringBuilder()
				.append(DateUtil.getBetweenDays(hmFilterCond.get("start"),
						hmFilterCond.get("end"))).append("晚").toString());
		// 无空房时可订
		CheckBox cbCondReservation = (CheckBox) findViewById(R.id.cb_cond_reservation);
		// Each flag counts as on only when its value is exactly "1"; any other value, including
		// null, leaves the box in its layout default state.
		if ("1".equals(hmFilterCond.get("num"))) {
			cbCondReservation.setChecked(true);
		}
		// 特价房/再享折扣
		CheckBox cbCondSale = (CheckBox) findViewById(R.id.cb_cond_sale);
		if ("1".equals(hmFilterCond.get("sale"))) {
			cbCondSale.setChecked(true);
		}
		// 需确认
		CheckBox cbCondConfirm = (CheckBox) findViewById(R.id.cb_cond_confirm);
		if ("1".equals(hmFilterCond.get("con"))) {
			cbCondConfirm.setChecked(true);
		}
		// 重新加载数据载入区域
		llReloadArea = (LinearLayout) findViewById(R.id.ll_reload_area);
		// 菜单列表区域
		llMenuListArea = (LinearLayout) findViewById(R.id.ll_menu_list_area);
		// 初始化一级（中间）菜单
		editMainMenu();
		// 初始化二级（品牌）菜单
		editBrandMenu();
		// 二级菜单外层整体布局-线性布局
		llTwoMenu = (LinearLayout) findViewById(R.id.ll_two_menu);
		// 三级菜单外层整体布局-线性布局
		llThreeMenu = (LinearLayout) findViewById(R.id.ll_three_menu);
		// 初始化评分菜单
		editScoreMenuArray();
		// 确定筛选条件载入区域
		llDetermineArea = (LinearLayout) findViewById(R.id.ll_determine_area);
		// 取得酒店筛选条件
		getHotelInfo();
	}

	/**
	 * 初始化一级（中间）菜单
	 */
	protected void editMainMenu() {
		lvMainMenu = (ListView) findViewById(R.id.lv_main_menu);
		final HotelFilterMainMenuAdapter mainMenuAdapter = new HotelFilterMainMenuAdapter(
				HotelFilterCondActivity.this, strMainMenuArray, lvMainMenu);
		lvMainMenu.setAdapter(mainMenuAdapter);
		lvMainMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the already selected row does nothing; otherwise the new index decides
				// which third-level list showHotelFilterInfo shows, and the adapter redraws its
				// rows.
				if (intMainMenuIndex != position) {
					intMainMenuIndex = position;
					// 显示酒店筛选所有条件项目
					showHotelFilterInfo();
					mainMenuAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 初始化二级（品牌）菜单
	 */
	protected void editBrandMenu() {
		lvBrandMenu = (ListView) findViewById(R.id.lv_brand_menu);
		final HotelFilterTwoMenuAdapter hotelFilterTwoMenuAdapter = new HotelFilterTwoMenuAdapter(
				HotelFilterCondActivity.this, strBrandMenuArray, lvBrandMenu);
		lvBrandMenu.setAdapter(hotelFilterTwoMenuAdapter);
		lvBrandMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pattern as the main menu, but the index picks among the fast, high and
				// other brand groups, which apply only while main index 1 is selected.
				if (intBrandMenuIndex != position) {
					intBrandMenuIndex = position;
					// 显示酒店筛选所有条件项目
					showHotelFilterInfo();
					hotelFilterTwoMenuAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 初始化评分菜单内容
	 */
	protected void editScoreMenuArray() {
		// The score options are built locally as two lists aligned by index, code list and label
		// list. Index 0 pairs "" with 不限, the same leading pair convertJsonArrayToList adds, so
		// row 0 means no constraint in every menu.
		ArrayList<String> scoreMenuCodeList = new ArrayList<String>();
		scoreMenuCodeList.add("");
		scoreMenuCodeList.add("4.5");
		scoreMenuCodeList.add("4.0");
		scoreMenuCodeList.add("3.5");
		scoreMenuCodeList.add("3.0");
		// The key "sco" is also the hmFilterCond key, so a clicked row's code is stored straight
		// under it.
		hmFilterCondCode.put("sco", scoreMenuCodeList);
		ArrayList<String> scoreMenuValueList = new ArrayList<String>();
		scoreMenuValueList.add("不限");
		scoreMenuValueList.add("4.5分以上");
		scoreMenuValueList.add("4.0分以上");
		scoreMenuValueList.add("3.5分以上");
		scoreMenuValueList.add("3.0分以上");
		hmFilterCondValue.put("sco", scoreMenuValueList);
	}

	/**
	 * 取得酒店筛选条件
	 */
	@SuppressLint("NewApi")
	protected void getHotelInfo() {
		// Without a connection no request is sent; the reload area is shown so the user can retry
		// via tv_reload.
		if (!NetWorkUtils.isConnected(HotelFilterCondActivity.this)) {
			showNetworkErrMsg("暂无网络");
		} else {
			// The request uses a 5000 ms timeout and a cache with zero expiry and zero size, so
			// each reload fetches fresh option data.
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0L);
			httpUtils.configDefaultHttpCacheExpiry(0L);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					"http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=1",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// The areas are switched to the loaded state before parsing; if
								// parsing then fails, the catch calls showNetworkErrMsg, which
								// switches them back.
								llReloadArea.setVisibility(View.GONE);
								llMenuListArea.setVisibility(View.VISIBLE);
								llDetermineArea.setVisibility(View.VISIBLE);
								String strResponse = responseInfo.result;
								// Expected shape: character, service and each of brand.fast,
								// brand.high and brand.other hold parallel "code" and "name"
								// arrays. A missing key or wrong type throws JSONException and
								// ends up in the catch.
								JSONObject jsonObject = new JSONObject(
										strResponse);
								// 特色
								JSONObject characterObject = jsonObject
										.getJSONObject("character");
								// The code and name lists each get a leading sentinel, so list row
								// i maps to code list entry i for every key.
								hmFilterCondCode.put("chara", convertJsonArrayToList(
										characterObject.getJSONArray("code"), "code"));
								hmFilterCondValue.put("chara", convertJsonArrayToList(
										characterObject.getJSONArray("name"), "name"));
								// 品牌-快捷连锁
								JSONObject brandObject = jsonObject
										.getJSONObject("brand");
								JSONObject fastObject = brandObject
										.getJSONObject("fast");
								// The three brand groups are stored under bc_fast, bc_high and
								// bc_other, the same keys editDefaultValue later creates in
								// hmFilterCond for the three brand tabs.
								hmFilterCondCode.put("bc_fast",
										convertJsonArrayToList(
												fastObject.getJSONArray("code"), "code"));
								hmFilterCondValue.put("bc_fast",
										convertJsonArrayToList(
												fastObject.getJSONArray("name"), "name"));
								// 品牌-高级连锁
								JSONObject highObject = brandObject.getJSONObject("high");
								hmFilterCondCode.put("bc_high",
										convertJsonArrayToList(
												highObject.getJSONArray("code"), "code"));
								hmFilterCondValue.put("bc_high",
										convertJsonArrayToList(
												highObject.getJSONArray("name"), "name"));
								// 品牌-其他品牌
								JSONObject otherObject = brandObject
										.getJSONObject("other");
								hmFilterCondCode.put("bc_other",
										convertJsonArrayToList(
												otherObject.getJSONArray("code"), "code"));
								hmFilterCondValue.put("bc_other",
										convertJsonArrayToList(
												otherObject.getJSONArray("name"), "name"));
								// 设施服务
								JSONObject serviceObject = jsonObject
										.getJSONObject("service");
								hmFilterCondCode.put("ser",
										convertJsonArrayToList(
												serviceObject.getJSONArray("code"), "code"));
								// After this last list is stored, editDefaultValue must run before
								// showHotelFilterInfo. It sets the menu indices and the
								// comma-terminated values that the lazily built lists read to
								// restore their checks.
								hmFilterCondValue.put("ser",
										convertJsonArrayToList(
												serviceObject.getJSONArray("name"), "name"));
								// 编辑默认值
								editDefaultValue();
								// 显示酒店筛选所有条件项目
								showHotelFilterInfo();
							} catch (JSONException e) {
								// Lists stored before the failing key stay in the maps, but the
								// menus stay hidden behind the reload area.
								e.printStackTrace();
								showNetworkErrMsg("网络不给力，请稍后再试");
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							// Any transport failure, including the timeout, leads to the same
							// retry state as a parse failure.
							showNetworkErrMsg("网络不给力，请稍后再试");
						}
					});
		}
	}

	/**
	 * 显示网络错误信息
	 * 
	 * @param strErrMsg
	 *            错误信息
	 */
	protected void showNetworkErrMsg(String strErrMsg) {
		// The reload area and the menu and confirm areas are shown in opposite states; onSuccess
		// reverses exactly these three calls.
		llReloadArea.setVisibility(View.VISIBLE);
		llMenuListArea.setVisibility(View.GONE);
		llDetermineArea.setVisibility(View.GONE);
		Toast.makeText(HotelFilterCondActivity.this, strErrMsg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把JsonArray型转化成List型
	 * 
	 * @param jsonArray
	 *            JsonArray
	 * @return List
	 */
	protected ArrayList<String> convertJsonArrayToList(JSONArray jsonArray,
			String type) {
		// The sentinel keeps code and name lists the same length. For example, codes [a,b] become
		// ["",a,b] and names [A,B] become [不限,A,B].
		ArrayList<String> list = new ArrayList<String>();
		if ("code".equals(type)) {
			list.add("");
		} else {
			list.add("不限");
		}
		// A null or empty array yields a list holding only the sentinel.
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0, size = jsonArray.length(); i < size; i++) {
					list.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				// An unreadable element ends the loop, and the elements already added are kept.
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 编辑默认值
	 */
	protected void editDefaultValue() {
		// The main menu opens on the first non-empty group in the order chara, bc, ser, sco; if
		// all are empty, the index keeps its current value. Here chara is converted to the editing
		// form, for example "a,b" to "a,b,".
		if (!"".equals(hmFilterCond.get("chara"))) {
			intMainMenuIndex = 0;
			hmFilterCond.put("chara",
					new StringBuilder().append(hmFilterCond.get("chara"))
							.append(",").toString());
		} else if (!"".equals(hmFilterCond.get("bc"))) {
			intMainMenuIndex = 1;
		} else if (!"".equals(hmFilterCond.get("ser"))) {
			intMainMenuIndex = 2;
		} else if (!"".equals(hmFilterCond.get("sco"))) {
			intMainMenuIndex = 3;
		}
		// ser is converted to the comma-terminated form whichever menu opens, because its list may
		// be built later.
		if (!"".equals(hmFilterCond.get("ser"))) {
			hmFilterCond.put("ser",
					new StringBuilder().append(hmFilterCond.get("ser"))
							.append(",").toString());
		}
		lvMainMenu.setItemChecked(intMainMenuIndex, true);
		if (!"".equals(hmFilterCond.get("bc"))) {
			// "bc" mixes codes from all three groups, so each code goes to the first group whose
			// code list contains it, and codes found in none are dropped. For example, "x,y" with
			// x a fast code and y a high code gives bc_fast "x,", bc_high "y," and bc_other "".
			String[] brandFilterCondArray = hmFilterCond.get("bc").split(",");
			StringBuilder sbFast = new StringBuilder();
			StringBuilder sbHigh = new StringBuilder();
			StringBuilder sbOther = new StringBuilder();
			ArrayList<String> bcFastList = hmFilterCondCode.get("bc_fast");
			ArrayList<String> bcHighList = hmFilterCondCode.get("bc_high");
			ArrayList<String> bcOtherList = hmFilterCondCode.get("bc_other");
			for (String strBrandFilterCond : brandFilterCondArray) {
				if (bcFastList.contains(strBrandFilterCond)) {
					sbFast.append(strBrandFilterCond);
					sbFast.append(",");
				} else if (bcHighList.contains(strBrandFilterCond)) {
					sbHigh.append(strBrandFilterCond);
					sbHigh.append(",");
				} else if (bcOtherList.contains(strBrandFilterCond)) {
					sbOther.append(strBrandFilterCond);
					sbOther.append(",");
				}
			}
			hmFilterCond.put("bc_fast", sbFast.toString());
			hmFilterCond.put("bc_high", sbHigh.toString());
			hmFilterCond.put("bc_other", sbOther.toString());
			// The brand tab opens on the first group that received a code.
			if (sbFast.length() > 0) {
				intBrandMenuIndex = 0;
			} else if (sbHigh.length() > 0) {
				intBrandMenuIndex = 1;
			} else if (sbOther.length() > 0) {
				intBrandMenuIndex = 2;
			}
		} else {
			// Empty strings rather than absent keys let the confirm button concatenate the three
			// groups without nulls.
			hmFilterCond.put("bc_fast", "");
			hmFilterCond.put("bc_high", "");
			hmFilterCond.put("bc_other", "");
		}
		lvBrandMenu.setItemChecked(intBrandMenuIndex, true);
	}

	/**
	 * 显示酒店筛选所有条件项目
	 */
	protected void showHotelFilterInfo() {
		// 全部隐藏，根据用户的点击情况再显示
		for (ListView listView : hmThreeMenu.values()) {
			// Every cached third-level list is hidden first, so at most one of them is visible
			// after the branch below.
			listView.setVisibility(View.GONE);
		}
		// Index 1 (brand) shows the second-level list and the list of the chosen brand group; the
		// other indices hide the second level.
		if (intMainMenuIndex == 1) {
			llTwoMenu.setVisibility(View.VISIBLE);
			if (intBrandMenuIndex == 0) {
				showThreeMenuMultiple("bc_fast");
			} else if (intBrandMenuIndex == 1) {
				showThreeMenuMultiple("bc_high");
			} else {
				showThreeMenuMultiple("bc_other");
			}
		} else {
			llTwoMenu.setVisibility(View.GONE);
			if (intMainMenuIndex == 0) {
				showThreeMenuMultiple("chara");
			} else if (intMainMenuIndex == 2) {
				showThreeMenuMultiple("ser");
			} else if (intMainMenuIndex == 3) {
				// Score is the only single-choice menu.
				showThreeMenuSingle("sco");
			}
		}
	}

	/**
	 * 显示酒店单选条件
	 * 
	 * @param key
	 *            键值
	 */
	protected void showThreeMenuSingle(final String key) {
		// Lists are built once per key and cached in hmThreeMenu; showing one again keeps the
		// checks the user already made.
		if (hmThreeMenu.containsKey(key)) {
			hmThreeMenu.get(key).setVisibility(View.VISIBLE);
		} else {
			final ListView listView = new ListView(HotelFilterCondActivity.this);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			listView.setSelector(R.color.white);
			listView.setVerticalScrollBarEnabled(false);
			final HotelFilterThreeMenuSingleAdapter threeMenuAdapter = new HotelFilterThreeMenuSingleAdapter(
					HotelFilterCondActivity.this, hmFilterCondValue.get(key),
					listView);
			listView.setAdapter(threeMenuAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The code at the clicked position is stored directly, so row 0 stores "" and
					// clears the score condition.
					hmFilterCond.put(key, hmFilterCondCode.get(key).get(
							position));
					threeMenuAdapter.notifyDataSetChanged();
				}
			});
			llThreeMenu.addView(listView);
			hmThreeMenu.put(key, listView);
			// 显示默认值
			int intDefaultSelectIndex = hmFilterCondCode.get(key).indexOf(
					hmFilterCond.get(key));
			if (intDefaultSelectIndex > 0) {
				listView.setItemChecked(intDefaultSelectIndex, true);
			} else {
				listView.setItemChecked(0, true);
			}
		}
	}

	/**
	 * 显示酒店多选条件
	 * 
	 * @param key
	 *            键值
	 */
	protected void showThreeMenuMultiple(final String key) {
		// Same caching as the single-choice list; the selection is kept as a string in
		// hmFilterCond rather than read back from the view.
		if (hmThreeMenu.containsKey(key)) {
			hmThreeMenu.get(key).setVisibility(View.VISIBLE);
		} else {
			final ListView listView = new ListView(HotelFilterCondActivity.this);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			listView.setSelector(R.color.white);
			listView.setVerticalScrollBarEnabled(false);
			final HotelFilterThreeMenuMultipleAdapter threeMenuAdapter = new HotelFilterThreeMenuMultipleAdapter(
					HotelFilterCondActivity.this, hmFilterCondValue.get(key),
					listView);
			listView.setAdapter(threeMenuAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String strFilterCond = hmFilterCond.get(key);
					// Tapping 不限 or unchecking the last checked row resets the value to "" and
					// leaves only row 0 checked.
					if (position == 0 || listView.getCheckedItemCount() == 0) {
						strFilterCond = "";
						listView.clearChoices();
						listView.setItemChecked(0, true);
					} else {
						// The toggled code carries a trailing comma so it matches the
						// comma-terminated form of the stored value.
						String strFilterCondCode = new StringBuilder()
								.append(hmFilterCondCode.get(key)
										.get(position)).append(",").toString();
						if (listView.isItemChecked(position)) {
							strFilterCond = new StringBuilder().append(
									strFilterCond).append(strFilterCondCode)
									.toString();
						} else {
							// A leading comma bounds every entry, so ",code," cannot match inside
							// a longer code. For example, "a,b,c," minus b becomes ",a,b,c,", then
							// ",a,c,", then "a,c,".
							strFilterCond = ("," + strFilterCond).replace(
									"," + strFilterCondCode, ",").substring(1);
						}
						// Row 0 is unchecked so 不限 and specific codes are never checked together.
						listView.setItemChecked(0, false);
					}
					hmFilterCond.put(key, strFilterCond);
					threeMenuAdapter.notifyDataSetChanged();
				}
			});
			llThreeMenu.addView(listView);
			hmThreeMenu.put(key, listView);
			// 显示默认值
			String strFilterCond = hmFilterCond.get(key);
			if ("".equals(strFilterCond)) {
				listView.setItemChecked(0, true);
			} else {
				ArrayList<String> filterCondCodeList = hmFilterCondCode.get(key);
				for (int i = 1; i < filterCondCodeList.size(); i++) {
					// Row i is restored if ",code," occurs in the value with a comma prefixed;
					// this relies on the comma-terminated form. For example, "a,c," checks the
					// rows of a and c.
					if (("," + strFilterCond).contains("," + filterCondCodeList.get(i) + ",")) {
						listView.setItemChecked(i, true);
					}
				}
			}
		}
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {

		// 重新载入Item点击
		TextView tvReload = (TextView) findViewById(R.id.tv_reload);
		// Retrying calls the same fetch, which on success runs editDefaultValue and
		// showHotelFilterInfo again.
		tvReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 重新取得酒店筛选条件
				getHotelInfo();
			}
		});

		// 入住时间点击
		LinearLayout llHotelStartTime = (LinearLayout) findViewById(R.id.ll_hotel_start_time);
		llHotelStartTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HotelFilterCondActivity.this,
						DateSelectActivity.class);
				intent.putExtra("title", "选择入住时间");
				intent.putExtra("select_date",
						etHotelStartTime.getText().toString());
				// Request code 1 marks a check-in change in onActivityResult; the current start is
				// sent as the preselected date.
				startActivityForResult(intent, 1);
			}
		});
		// 离店时间
		LinearLayout llHotelEndTime = (LinearLayout) findViewById(R.id.ll_hotel_end_time);
		llHotelEndTime.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HotelFilterCondActivity.this,
						DateSelectActivity.class);
				intent.putExtra("title", "选择离店时间");
				// The day after check-in is passed as start_date along with the current end date.
				intent.putExtra(
						"start_date",
						DateUtil.addDays(etHotelStartTime.getText().toString(),
								1));
				intent.putExtra("select_date",
						etHotelEndTime.getText().toString());
				startActivityForResult(intent, 2);
			}
		});

		// 确定按钮点击
		TextView tvHotelCondDetermine = (TextView) findViewById(R.id.tv_hotel_cond_determine);
		// Counting starts at 1 for the base conditions. Each checked box adds 1, and each
		// multi-select adds its number of codes.
		tvHotelCondDetermine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 用于显示条件时，筛选条件的个数，默认酒店基本筛选条件个数1
				int intFilterCondCount = 1;
				// 入住时间
				hmFilterCond.put("start", etHotelStartTime.getText().toString());
				// 离店时间
				hmFilterCond.put("end", etHotelEndTime.getText().toString());
				// 无空房时可订
				CheckBox cbCondReservation = (CheckBox) findViewById(R.id.cb_cond_reservation);
				if (cbCondReservation.isChecked()) {
					hmFilterCond.put("num", "1");
					intFilterCondCount++;
				} else {
					hmFilterCond.put("num", "");
				}
				// 特价房/再享折扣
				CheckBox cbCondSale = (CheckBox) findViewById(R.id.cb_cond_sale);
				if (cbCondSale.isChecked()) {
					hmFilterCond.put("sale", "1");
					intFilterCondCount++;
				} else {
					hmFilterCond.put("sale", "");
				}
				// 需确认
				CheckBox cbCondConfirm = (CheckBox) findViewById(R.id.cb_cond_confirm);
				if (cbCondConfirm.isChecked()) {
					hmFilterCond.put("con", "1");
					intFilterCondCount++;
				} else {
					hmFilterCond.put("con", "");
				}
				// 特色
				if (hmFilterCond.get("chara").length() > 0) {
					String strChara = hmFilterCond.get("chara").substring(0,
							hmFilterCond.get("chara").length() - 1);
					hmFilterCond.put("chara", strChara);
					intFilterCondCount += strChara.split(",").length;
				}
				// 品牌
				StringBuilder sbBrandFilterCond = new StringBuilder(
						hmFilterCond.get("bc_fast"));
				sbBrandFilterCond.append(hmFilterCond.get("bc_high"));
				sbBrandFilterCond.append(hmFilterCond.get("bc_other"));
				if (sbBrandFilterCond.length() > 0) {
					sbBrandFilterCond.deleteCharAt(sbBrandFilterCond.length() - 1);
					intFilterCondCount += sbBrandFilterCond.toString().split(
							",").length;
				}
				hmFilterCond.put("bc", sbBrandFilterCond.toString());
				// 设施
				if (hmFilterCond.get("ser").length() > 0) {
					String strService = hmFilterCond.get("ser").substring(0,
							hmFilterCond.get("ser").length() - 1);
					hmFilterCond.put("ser", strService);
					intFilterCondCount += strService.split(",").length;
				}
				// The per-group brand keys exist only while editing, so the returned map carries
				// brands only under "bc".
				hmFilterCond.remove("bc_fast");
				hmFilterCond.remove("bc_high");
				hmFilterCond.remove("bc_other");
				// 评分
				if (!"".equals(hmFilterCond.get("sco"))) {
					intFilterCondCount++;
				}
				// For example, one checked box, chara "a,c", bc "x,y" and sco "4.0" give 1+1+2+2+1
				// = 7.
				hmFilterCond.put("filter_cond_count",
						String.valueOf(intFilterCondCount));
				Bundle bundle = new Bundle();
				bundle.putSerializable("hmFilterCond", hmFilterCond);
				// The launching intent is reused as the result carrier, and result code 1 tells
				// the caller the filter was confirmed.
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 1 from DateSelectActivity means a date was chosen. An end date not after the
		// new start, compared as plain strings, is moved to the day after, so the stay is at least
		// one night.
		if (requestCode == 1 && resultCode == 1) {
			String strSelectDate = intent.getStringExtra("select_date");
			etHotelStartTime.setText(strSelectDate);
			if (strSelectDate.compareTo(etHotelEndTime.getText().toString()) >= 0) {
				etHotelEndTime.setText(DateUtil.addDays(strSelectDate, 1));
			}
			tvStayDays.setText(new StringBuilder().append(
					DateUtil.getBetweenDays(strSelectDate, etHotelEndTime
							.getText().toString())).append("晚").toString());
		} else if (requestCode == 2 && resultCode == 1) {
			// A new end date replaces the old one and the nights are recalculated without
			// comparing it to the start date.
			String strSelectDate = intent.getStringExtra("select_date");
			etHotelEndTime.setText(strSelectDate);
			tvStayDays.setText(new StringBuilder().append(
					DateUtil.getBetweenDays(etHotelStartTime.getText()
							.toString(), strSelectDate)).append("晚").toString());
		}
	}

}
