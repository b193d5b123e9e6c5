/*
 * Shows a list of job postings downloaded as JSON and lets the user narrow it with four tabs:
 * area, position, salary and a "more" tab for education or welfare. A tab click opens a shared
 * overlay with one of three choice lists. Picking an option sets a query field (cid, catid, pay,
 * education or welfare), closes the tab and calls getDatas, which rebuilds the request from every
 * field and installs a fresh InnerAllCityAdapter. changeMidTab keeps the four open flags and tab
 * looks in step, and onClick reads those flags after the toggle to decide whether to open or close
 * the overlay. Checking rows in the list shows the apply bar and sets isApplyOK, which the
 * overlay-closing paths use to bring that bar back.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.LabJobAplayActivity;
import com.zalrevex.street.adapter.LabAllCityAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.dialog.LabMakeResDialog;
import com.zalrevex.street.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabAllCityFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * True while at least one list row is checked, as set by the adapter's checkbox listener.
	 * getDatas resets it because a new adapter starts with no checks. Every path that closes the
	 * overlay shows the apply bar again only when this is true.
	 */
	public boolean isApplyOK = false;
	private Button iv_posi_aplay;
	private RelativeLayout rl_allbj;
	private ImageView iv_allbj;
	private TextView tv_allbj;
	private ImageView iv_position;
	private TextView tv_position;
	private RelativeLayout rl_position;
	private ImageView iv_salary;
	private TextView tv_salary;
	private RelativeLayout rl_salary;
	private ImageView iv_more;
	private TextView tv_more;
	private RelativeLayout rl_more;
	private LinearLayout rl_lab_select_bg;
	/**
	 * Set to true whenever the overlay is opened and to false whenever a path closes it.
	 */
	private boolean isllAllCityBgVisible = false;
	private ListView lab_left_lv_pop;
	private ListView lab_left_lv_pop2;
	private ListView lab_left_lv_pop3;
	/**
	 * changeMidTab sets these four flags and nothing else does. At most one is true, and a true
	 * flag means that tab's dropdown is open.
	 */
	private boolean isTv1Changed = false;
	private boolean isTv2Changed = false;
	private boolean isTv3Changed = false;
	private boolean isTv4Changed = false;
	/**
	 * Top-level area list from the last city-list response. Row i of lab_left_lv_pop maps to
	 * element i - 1, because row 0 is the synthetic whole-city entry.
	 */
	JSONArray areaJson1;
	private String area = "";
	private String posi = "";
	private String sala = "";
	private String more = "";
	private String[] textAllbjIds = new String[]{"全北京", "朝阳", "海淀", "东城", "西城", "崇文", "宣武",
			"丰台", "通州", "石景山", "房山", "昌平", "大兴", "顺义", "密云", "怀柔", "延庆", "平谷", "门头沟", "燕郊", "北京周边"};
	private String[] textPositionIds = new String[]{"总监", "经理", "保镖", "程序员", "客服", "策划", "文案"};
	/**
	 * The row index picked here is sent as pay, so the order is part of the query. Row 3 sends
	 * pay=3 and row 0 sends an empty pay.
	 */
	private String[] textSalaIds = new String[]{"不限", "1000元以下", "1000-2000元", "2000-3000元", "3000-5000元", "5000-8000元", "8000-12000元", "12000-20000元", "20000-25000元", "25000元以上"};
	/**
	 * Index 0 opens the education list and index 1 opens the welfare list, as dispatched in the
	 * "more" item handler.
	 */
	private String[] textMoreIds = new String[]{"学历要求", "福利"};
	/**
	 * The chosen index is sent as education, and row 0 clears the filter.
	 */
	private String[] textEduRequir = new String[]{"不限", "高中", "技校", "中专", "大专", "本科", "硕士", "博士"};
	/**
	 * The chosen index is sent as welfare, and row 0 clears the filter.
	 */
	private String[] textWealExper = new String[]{"不限", "五险一金", "包住", "包吃", "年底双薪", "周末双休", "交通补助", "加班补助", "餐补", "话补", "房补"};
	private XListView lv_all_position;
	private ProgressBar progress;
	private RelativeLayout rl_posi_aplay;
	private Context context;
	private Intent intent;
	private InnerAllCityAdapter innerAllCityAdapter;
	/**
	 * 刷新
	 */
	private static int refreshCnt = 0;
	private Handler mHandler;
	private int start = 0;
	/**
	 * Extras read from the host activity's intent. getStringExtra yields null for any extra that
	 * is absent.
	 */
	private String catidIntent = "";
	private String upidIntent = "";
	private String titlesIntent = "";
	private String catnameIntent = "";
	
	/**
	 * Shared by getDatas and the position-tab request, and each of them overwrites it before
	 * sending.
	 */
	private String url;
	/**
	 * Query fields are appended as they are, so an empty string sends an empty value, meaning no
	 * filter.
	 */
	private String upid = "";
	private String catid = "";
	private String title = "";
	private String cid = "";
	private String pay = "";
	private String education = "";
	private String welfare = "";
	private String perpage = "";
	
	/**
	 * One client is used for every request here. Each send first sets the response charset to GBK
	 * so the text decodes correctly.
	 */
	HttpUtils httpUtils = new HttpUtils();
	/**
	 * Last job array parsed by getDatas.
	 */
	private JSONArray jsonArray;
	private View viewRoot;
	private LabAllCityAdapter labAllCityAdapter;
	
	
	/**
	 * The order matters: initViews must bind the progress and apply views before getDatas touches
	 * them, and the extras must be read before catid and upid are seeded.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_lab_allcity, null);
		context = getActivity();
		getIntentDatas();
		initViews();
		// Null checks keep the "" defaults when an extra is missing. Concatenating a null into the
		// request would otherwise send the literal text "null".
		if(!(catidIntent == null)){
			catid = catidIntent;
		}
		if(!(upidIntent == null)){
			upid = upidIntent;
		}
		
		getDatas();
		initEvents();
		
		return viewRoot;
	}
	private void getIntentDatas() {
		Intent intent = getActivity().getIntent();
		catidIntent = intent.getStringExtra("catid");
		upidIntent = intent.getStringExtra("upid");
		titlesIntent = intent.getStringExtra("titles");
		catnameIntent = intent.getStringExtra("catname");
	}
//请求网络数据	
	private void getDatas() {
		if(!(rl_posi_aplay.getVisibility() == View.GONE)){
			rl_posi_aplay.setVisibility(View.GONE);
			isApplyOK = false;
		}
		if(!(progress.getVisibility() == View.VISIBLE)){
			progress.setVisibility(View.VISIBLE);
		}
		httpUtils.configResponseTextCharset("GBK");
		
		url = "http://www.recruit-portal.example/recruit.php?mod=list&type=0&upid="+upid+"&catid="+catid+"&title="+title+"&cid="+cid+"&pay="+pay+"&education="+education+"&welfare="+welfare+"&perpage="+perpage;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the spinner is hidden, and the list keeps its previous adapter.
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String resResult = responseInfo.result;
					// A response whose whole text is "null" counts as "no jobs".
					// The list is then cleared through an adapter with a null array, which has
					// zero rows, and the filter overlay is closed.
					if(!resResult.trim().equals("null")){
						jsonArray = new JSONArray(resResult);
						// Each response gets a new adapter, so row checks from the previous list
						// are discarded.
						innerAllCityAdapter = new InnerAllCityAdapter(context, jsonArray);
						lv_all_position.setAdapter(innerAllCityAdapter);
						innerAllCityAdapter.notifyDataSetInvalidated();
					}else{
						lv_all_position.setAdapter(new InnerAllCityAdapter(mContext, null));
						if(!(rl_lab_select_bg.getVisibility() == View.GONE)){
							rl_lab_select_bg.setVisibility(View.GONE);
						}
					}
					progress.setVisibility(View.GONE);
				} catch (JSONException e) {
					// On malformed JSON the old list stays and only the spinner is hidden.
					e.printStackTrace();
					progress.setVisibility(View.GONE);
				} 
			}
		});
	}
	/**
	 * All five views route to onClick, which switches on the view id.
	 */
	private void initEvents() {
		rl_allbj.setOnClickListener(this);//监听 全北京 按钮
		rl_position.setOnClickListener(this);//监听 职位 按钮
		rl_salary.setOnClickListener(this);//监听 薪资待遇 按钮
		rl_more.setOnClickListener(this);//监听 更多 按钮
		
		iv_posi_aplay.setOnClickListener(this);
	}

	private void initViews() {
		//全北京
		rl_allbj = (RelativeLayout) viewRoot.findViewById(R.id.rl_allbj);
		tv_allbj = (TextView) viewRoot.findViewById(R.id.tv_allbj);
		iv_allbj = (ImageView) viewRoot.findViewById(R.id.iv_allbj);
		//职位 	
		rl_position = (RelativeLayout) viewRoot.findViewById(R.id.rl_position);
		tv_position = (TextView) viewRoot.findViewById(R.id.tv_position);
		// The position tab starts with the category name passed in the intent.
		tv_position.setText(catnameIntent);
		iv_position = (ImageView) viewRoot.findViewById(R.id.iv_position);
		//薪资待遇
		rl_salary = (RelativeLayout) viewRoot.findViewById(R.id.rl_salary);
		tv_salary = (TextView) viewRoot.findViewById(R.id.tv_salary);
		iv_salary = (ImageView) viewRoot.findViewById(R.id.iv_salary);
		//更多
		rl_more = (RelativeLayout) viewRoot.findViewById(R.id.rl_more);
		tv_more = (TextView) viewRoot.findViewById(R.id.tv_more);
		iv_more = (ImageView) viewRoot.findViewById(R.id.iv_more);
		rl_lab_select_bg = (LinearLayout) viewRoot.findViewById(R.id.rl_lab_select_bg);
		
		lab_left_lv_pop = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop);
		lab_left_lv_pop2 = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop2);
		lab_left_lv_pop3 = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop3);
		lv_all_position = (XListView) viewRoot.findViewById(R.id.lv_all_position);
		progress = (ProgressBar) viewRoot.findViewById(R.id.progress);
		
		//立即申请
		rl_posi_aplay = (RelativeLayout) viewRoot.findViewById(R.id.rl_posi_aplay);
		iv_posi_aplay = (Button) viewRoot.findViewById(R.id.iv_posi_aplay);
	}
	/**
	 * Toggles tab index (1 to 4). If the tab was closed, it becomes the only open one: blue text
	 * and an up arrow, while the other three go dark with down arrows. If it was open, all four
	 * flags clear and only that tab's look is reset. Item handlers call this with their own,
	 * still-open tab, so the call closes it. For example, with tab 2 open, changeMidTab(2) leaves
	 * every flag false.
	 */
	private void changeMidTab(int index){
		//改变 中间的四个按钮
		switch (index) {
		case 1:
			if(isTv1Changed == false){
				isTv1Changed = true;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_allbj.setTextColor(getResources().getColor(R.color.lightblue));
				iv_allbj.setBackgroundResource(R.drawable.discount_up);
				
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
				
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
				
				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else if(isTv1Changed == true){
				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
			}
			break;
			
		case 2:
			if(isTv2Changed == false){
				isTv2Changed = true;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_position.setTextColor(getResources().getColor(R.color.lightblue));
				iv_position.setBackgroundResource(R.drawable.discount_up);
				
				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);
				
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
				
				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else if(isTv2Changed == true){
				isTv2Changed = false;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		case 3:
			if(isTv3Changed == false){
				isTv3Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				tv_salary.setTextColor(getResources().getColor(R.color.lightblue));
				iv_salary.setBackgroundResource(R.drawable.discount_up);
				
				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);
				
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
				
				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else if(isTv3Changed == true){
				isTv3Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		case 4:
			if(isTv4Changed == false){
				isTv4Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				tv_more.setTextColor(getResources().getColor(R.color.lightblue));
				iv_more.setBackgroundResource(R.drawable.discount_up);
				
				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);
				
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
				
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			}else if(isTv4Changed == true){
				isTv4Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each tab case toggles first and then branches on the new flag: open fills and shows a
		// list, closed hides the overlay and restores the apply bar if rows are checked.
		switch (v.getId()) {
		/**
		 * 点击全北京
		 */
		case R.id.rl_allbj:
			changeMidTab(1);
			// 8 is the value of View.GONE.
			if(!(rl_posi_aplay.getVisibility() == 8)){
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if(isTv1Changed == true){
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				lab_left_lv_pop.setVisibility(View.VISIBLE);
				if(lab_left_lv_pop2.getVisibility() == View.VISIBLE){
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if(lab_left_lv_pop3.getVisibility() == View.VISIBLE){
					lab_left_lv_pop3.setVisibility(View.GONE);
				}
				// The adapter is attached empty and filled in the response callback.
				// ArrayAdapter.add notifies by default, so rows appear as they are added.
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
				lab_left_lv_pop.setAdapter(leftAdapter);
				String urlArea = "http://www.recruit-portal.example/recruit.php?mod=citylist";
				httpUtils.configResponseTextCharset("GBK");
				
				if(!(progress.getVisibility() == View.VISIBLE)){
					progress.setVisibility(View.VISIBLE);
				}
				httpUtils.send(HttpRequest.HttpMethod.GET, urlArea, new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any response text that contains "null" is treated as having no
							// areas, and tab 1 is closed instead of filled.
							if(!responseInfo.result.contains("null")){
								areaJson1 = new JSONArray(responseInfo.result);
								// Runs length + 1 times. i == 0 adds the whole-city row and i >= 1
								// adds element i - 1. With 3 areas the list has 4 rows, and row 2
								// shows areaJson1[1].
								for (int i = 0; i < areaJson1.length() + 1; i++) {
									if( i == 0 ){
										leftAdapter.add("全北京");
									}else{
										JSONObject jsonObject = areaJson1.getJSONObject(i - 1);
										leftAdapter.add(jsonObject.getString("cname"));
									}
								}
								leftAdapter.notifyDataSetChanged();
							}else{
								changeMidTab(1);
								if(!(lab_left_lv_pop.getVisibility() == 8)){
									lab_left_lv_pop.setVisibility(View.GONE);
									isllAllCityBgVisible = false;
									if(isApplyOK){//如果点了多选框
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
								}
							}
							progress.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				// Row 0 clears cid and reloads at once. Any other row takes its label and cid from
				// areaJson1[position - 1] and then opens the second-level list.
				lab_left_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
						try {
							if(position == 0){
								tv_allbj.setText("全北京");
								changeMidTab(1);
								isllAllCityBgVisible = false;
								if(!(lab_left_lv_pop.getVisibility() == 8)){
									lab_left_lv_pop.setVisibility(View.GONE);
									if(isApplyOK){
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
								}
								cid = "";
								getDatas();
								// "全北京" has no second level, so the overlay closes here.
								rl_lab_select_bg.setVisibility(View.GONE);
								return;
							}else{
								tv_allbj.setText(areaJson1.getJSONObject(position - 1).getString("cname"));
								// This cid stays in force only if no second-level row is picked
								// later.
								cid = areaJson1.getJSONObject(position - 1).getString("cid");
							}
							lab_left_lv_pop2.setVisibility(View.VISIBLE);
							
							final ArrayAdapter<String> leftAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
							lab_left_lv_pop2.setAdapter(leftAdapter2);
							leftAdapter2.notifyDataSetInvalidated();
							
							// Parallel lists indexed by second-level row position, filled in the
							// callback below.
							final List<String> areaList = new ArrayList<String>();
							final List<String> cidList = new ArrayList<String>();
							String urlArea = "http://www.recruit-portal.example/recruit.php?mod=citylist";
							httpUtils.configResponseTextCharset("GBK");
							if(!(progress.getVisibility() == View.VISIBLE)){
								progress.setVisibility(View.VISIBLE);
							}
							// Fetches the city list again and reads the "secondcity" array of
							// entry position - 1. position is final so this callback can use it.
							httpUtils.send(HttpRequest.HttpMethod.GET, urlArea, new RequestCallBack<String>(){
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									progress.setVisibility(View.GONE);
								}
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										if(!responseInfo.result.contains("null")){
											JSONArray jsonArray = new JSONArray(responseInfo.result);
											JSONObject jsonObject = jsonArray.getJSONObject(position - 1);
											JSONArray jsonArray1 = jsonObject.getJSONArray("secondcity");
											// An empty "secondcity" array means the picked area is
											// a leaf: the overlay closes and the list reloads with
											// that area's own cid.
											if(!(jsonArray1.length() == 0)){
												for (int j = 0; j < jsonArray1.length(); j++) {
													JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
													leftAdapter2.add(jsonObject2.getString("cname"));
													areaList.add(jsonObject2.getString("cname"));
													cidList.add(jsonObject2.getString("cid"));
												}
												leftAdapter2.notifyDataSetChanged();
												leftAdapter2.notifyDataSetInvalidated();
											}else{
												changeMidTab(1);
												if(!(lab_left_lv_pop.getVisibility() == 8)){
													lab_left_lv_pop.setVisibility(View.GONE);
													if(isApplyOK){//如果点了多选框
														rl_posi_aplay.setVisibility(View.VISIBLE);
													}
												}
												if(!(lab_left_lv_pop2.getVisibility() == 8)){
													lab_left_lv_pop2.setVisibility(View.GONE);
												}
												rl_lab_select_bg.setVisibility(View.GONE);
												cid = jsonObject.getString("cid");
												getDatas();
											}
										}else{
											// With no data the second list is emptied and tab 1 is
											// closed.
											lab_left_lv_pop2.setAdapter(null);
											changeMidTab(1);
											if(!(lab_left_lv_pop.getVisibility() == 8)){
												lab_left_lv_pop.setVisibility(View.GONE);
												if(isApplyOK){//如果点了多选框
													rl_posi_aplay.setVisibility(View.VISIBLE);
												}
											}
										}
										progress.setVisibility(View.GONE);
									} catch (JSONException e) {
										e.printStackTrace();
										}
								}
								
							});
							// The second-level cid at the same index replaces the first-level one,
							// then the tab closes and the list reloads. Only this path sets area.
							lab_left_lv_pop2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									
									area = areaList.get(position);
									tv_allbj.setText(area);
									cid = cidList.get(position);
									//改变 tab 字体颜色
									changeMidTab(1);
									//隐藏 半透明背景布局
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false;
									//若 标记为true
									if(isApplyOK){
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
									getDatas();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else if(isTv1Changed == false){
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				if(isApplyOK){
					rl_posi_aplay.setVisibility(View.VISIBLE);
				}
			}
			break;
		
		/**
		 * 点击职位
		 */
		case R.id.rl_position:
			// Position, salary and "more" all share lab_left_lv_pop3 and replace its adapter and
			// item listener each time they open.
			changeMidTab(2);
			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if(isTv2Changed == true){
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
				if(!(lab_left_lv_pop.getVisibility() == 8)){
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if(!(lab_left_lv_pop2.getVisibility() == 8)){
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				// 0 is the value of View.VISIBLE.
				if(!(lab_left_lv_pop3.getVisibility() == 0)){
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				lab_left_lv_pop3.setAdapter(leftAdapter);
				httpUtils.configResponseTextCharset("GBK");
				// The category request sends the upid extra as catid, so the request
				// asks for the children of the category the screen was opened with.
				final String parentCatid = upidIntent == null ? "" : upidIntent;
				url = "http://www.recruit-portal.example/recruit.php?mod=category&upid="+upid+"&catid="+parentCatid; 
				// Parallel lists. Row 0 ("不限") maps to parentCatid, so picking it resets catid to
				// the category the screen was opened with.
				final List<String> posiList = new ArrayList<String>();
				final List<String> catidList = new ArrayList<String>();
				if(!(progress.getVisibility() == View.VISIBLE)){
					progress.setVisibility(View.VISIBLE);
				}
				
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progress.setVisibility(View.GONE);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							// Runs length + 1 times so the "不限" row comes first. Two child
							// categories give three rows, and row 2 is child element 1.
							for (int i = 0; i < jsonArray.length() + 1; i++) {
								if(i == 0){
									posiList.add("不限");
									leftAdapter.add("不限");
									catidList.add(parentCatid);
									}else{
							JSONObject jsonObject = jsonArray.getJSONObject(i - 1);	
							posiList.add(jsonObject.getString("catname"));
							leftAdapter.add(jsonObject.getString("catname"));
							catidList.add(jsonObject.getString("catid"));
									}
								}
							
							progress.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
							// This runs as soon as the request is queued, before the callback has
							// added any rows.
							leftAdapter.notifyDataSetChanged();
				lab_left_lv_pop3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Row 0 restores the tab label and clears upid. Any other row labels the
						// tab with its category name and leaves upid unchanged.
						if(position == 0){
							posi = "职位";
							upid = "";
						}else{
							posi = posiList.get(position);
						}
						tv_position.setText(posi);//点击之后修改 “职位” 为选中的选项
					//改变 tab 字体颜色
					changeMidTab(2);
					//隐藏 半透明背景布局
					rl_lab_select_bg.setVisibility(View.GONE);
					isllAllCityBgVisible = false;
					//若 标记为true
					if(isApplyOK){
						rl_posi_aplay.setVisibility(View.VISIBLE);
					}
					// Same index as posiList, so the label and the catid always come from the same
					// row.
					catid = catidList.get(position);
					getDatas();
					}
				});
		}else if(isTv2Changed == false){
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				if(isApplyOK){
					rl_posi_aplay.setVisibility(View.VISIBLE);
				}
			}
				break;
			/**
			 * 点击薪资待遇
			 */
		case R.id.rl_salary:
			// Salary choices are a fixed list, so there is no request. The reload happens only
			// when a row is picked.
			changeMidTab(3);
			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if(isTv3Changed == true){
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				if(lab_left_lv_pop.getVisibility() == View.VISIBLE){
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if(lab_left_lv_pop2.getVisibility() == View.VISIBLE){
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if(lab_left_lv_pop3.getVisibility() == View.GONE){
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
				lab_left_lv_pop3.setAdapter(leftAdapter);
				for (int i = 0; i < textSalaIds.length; i++) {
					leftAdapter.add(textSalaIds[i]);
				}
				leftAdapter.notifyDataSetChanged();
				lab_left_lv_pop3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(position == 0){
							pay = "";
							tv_salary.setText("薪资");
						}else{
							// The row index is the pay code. Row 4 sends pay=4 and shows
							// textSalaIds[4]. sala keeps the last label chosen.
							pay = String.valueOf(position);
							sala = textSalaIds[position];
							tv_salary.setText(sala);
						}
					//改变 tab 字体颜色
					changeMidTab(3);
					//隐藏 半透明背景布局
					rl_lab_select_bg.setVisibility(View.GONE);
					isllAllCityBgVisible = false;
					//若 标记为true
					if(isApplyOK){
						rl_posi_aplay.setVisibility(View.VISIBLE);
					}
					getDatas();
					}
				});
			}else if(isTv3Changed == false){
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				if(isApplyOK){
					rl_posi_aplay.setVisibility(View.VISIBLE);
				}
			}
			break;
			/**
			 * 点击更多
			 */
		case R.id.rl_more:
			// A two-step choice on the same ListView: the first click swaps in the education or
			// welfare list with its own listener, and the second click sets the filter and
			// reloads.
			changeMidTab(4);
			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if(isTv4Changed == true){
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				if(lab_left_lv_pop.getVisibility() == View.VISIBLE){
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if(lab_left_lv_pop2.getVisibility() == View.VISIBLE){
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if(lab_left_lv_pop3.getVisibility() == View.GONE){
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
				lab_left_lv_pop3.setAdapter(leftAdapter);
				for (int i = 0; i < textMoreIds.length; i++) {
					leftAdapter.add(textMoreIds[i]);
				}
				leftAdapter.notifyDataSetChanged();
				lab_left_lv_pop3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The overlay stays open after this first click, and the tab shows the
						// category name until a second-level row is picked.
						tv_more.setText(textMoreIds[position]);
						
						//福利
						if(position == 1){

							// Welfare list. It replaces both the adapter and the listener, so the
							// next click is read against textWealExper.
							ArrayAdapter<String> jobExpAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
							lab_left_lv_pop3.setAdapter(jobExpAdapter);
							for (int i = 0; i < textWealExper.length; i++) {
								jobExpAdapter.add(textWealExper[i]);
							}
							jobExpAdapter.notifyDataSetChanged();
							lab_left_lv_pop3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(position == 0){
									//改变 tab 字体颜色
										changeMidTab(4);
										tv_more.setText("更多");
									//隐藏 半透明背景布局
										rl_lab_select_bg.setVisibility(View.GONE);
										isllAllCityBgVisible = false;
										//若 标记为true
										if(isApplyOK){
											rl_posi_aplay.setVisibility(View.VISIBLE);
										}
										welfare = "";
									}else{
										changeMidTab(4);
									tv_more.setText(textWealExper[position]);
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false;
									//若 标记为true
									if(isApplyOK){
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
									// Row 2 sends welfare=2. education keeps whatever value it had
									// before.
									welfare = String.valueOf(position);
									}
									getDatas();
								}
							});
						}
						//学历要求
						if(position == 0){

							// Education list. Its clicks are read against textEduRequir.
							ArrayAdapter<String> jobEduRequAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);
							lab_left_lv_pop3.setAdapter(jobEduRequAdapter);
							for (int i = 0; i < textEduRequir.length; i++) {
								jobEduRequAdapter.add(textEduRequir[i]);
							}
							jobEduRequAdapter.notifyDataSetChanged();
							lab_left_lv_pop3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(position == 0){
										tv_more.setText("更多");
										//改变 tab 字体颜色
										changeMidTab(4);
									//隐藏 半透明背景布局
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false;
									//若 标记为true
									if(isApplyOK){
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
									education = "";
									}else{
									tv_more.setText(textEduRequir[position]);
									//改变 tab 字体颜色
									changeMidTab(4);
									//隐藏 半透明背景布局
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false;
									//若 标记为true
									if(isApplyOK){
										rl_posi_aplay.setVisibility(View.VISIBLE);
									}
									// Row 5 sends education=5. welfare keeps whatever value it had
									// before.
									education = String.valueOf(position);
									}
									getDatas();
								}
							});
						}
					}
				});
			}else if(isTv4Changed == false){
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				if(isApplyOK){
					rl_posi_aplay.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.iv_posi_aplay:
			// Opens the apply dialog through the activity's FragmentManager with an empty tag.
			LabMakeResDialog makeResDialog = new LabMakeResDialog();
			makeResDialog.show(getActivity().getFragmentManager(), "");
			break;
		}
	}
	
	/**
	 * Builds one row per job object in jsonArray. A null array gives zero rows, which is how an
	 * empty result clears the list.
	 */
	private class InnerAllCityAdapter extends BaseAdapter{
		private RelativeLayout rl_lab_select ;
		private CheckBox iv_lab_select;
		private TextView tv_lab_treat;
		private TextView tv_lab_comp;
		private TextView tv_lab_salar;
		private LinearLayout linearLayout;
		/**
		 * Maps row position to true for each checked row. Unchecking removes the key, so size() is
		 * the count of checked rows.
		 */
		private Map<Integer,Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		private final List<HashMap<String, Integer>> isCheckList = new ArrayList<HashMap<String, Integer>>();
		private Context context;
		private JSONArray jsonArray;
		private LinearLayout ll_item_lab;
		private Intent intent;

		public InnerAllCityAdapter(Context context, JSONArray jsonArray) {
			this.context = context;
			this.jsonArray = jsonArray;
		}

		@Override
		public int getCount() {
			// A null array counts as zero rows.
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return getView(position, LabAllCityFragment.this.view, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its cached holder when one is given, and otherwise inflates a row
		 * and stores a new holder in its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InnerViewHolder viewHolder;
			View view;
			if(convertView == null){
				viewHolder = new InnerViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_lab_allcity, null);
				viewHolder.inner_rl_lab_select = (RelativeLayout) view.findViewById(R.id.rl_lab_select);
				viewHolder.inner_iv_lab_select = (CheckBox) view.findViewById(R.id.iv_lab_select);
				viewHolder.inner_tv_lab_treat = (TextView) view.findViewById(R.id.tv_lab_treat);
				viewHolder.inner_tv_lab_comp = (TextView) view.findViewById(R.id.tv_lab_comp);
				viewHolder.inner_tv_lab_salar = (TextView) view.findViewById(R.id.tv_lab_salar);
				viewHolder.inner_ll_item_lab = (LinearLayout) view.findViewById(R.id.ll_item_lab);
				view.setTag(viewHolder);
			}else{
				view = convertView;
				viewHolder = (InnerViewHolder) view.getTag();
			}
			// The tag is set before setChecked. If a recycled checkbox changes state, the listener
			// still attached from its earlier binding reads this new tag and writes back this
			// position's own stored state, so the map stays the same.
			viewHolder.inner_iv_lab_select.setTag(position);
			viewHolder.inner_rl_lab_select.setTag(position);
			//进行判断，是否已经选择过，如果被选择过，就选择状态
			if(isCheckMap != null && isCheckMap.containsKey(position)){
				viewHolder.inner_iv_lab_select.setChecked(isCheckMap.get(position));
			} else {
				viewHolder.inner_iv_lab_select.setChecked(false);
			}
			//记录每个项目点击选择状态
			viewHolder.inner_iv_lab_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//获取点击项的标签
					int radiaoId = Integer.parseInt(buttonView.getTag().toString());
					//如果判断是选中状态
					if(isChecked){
						isCheckMap.put(radiaoId, isChecked);
					} else {
						isCheckMap.remove(radiaoId);
					}
					//如果选中项目的个数大于0
					if(isCheckMap.size() > 0){
						rl_posi_aplay.setVisibility(View.VISIBLE);
						isApplyOK = true;
					}else if(isCheckMap.size() == 0){
						rl_posi_aplay.setVisibility(View.GONE);
						isApplyOK = false;
					}
				}
			});
			
			try {
				// A missing key throws and stops binding at that field. The fields set before it
				// keep their new text, and the row view is still returned.
				viewHolder.inner_tv_lab_treat.setText(jsonArray.getJSONObject(position).getString("title"));
				viewHolder.inner_tv_lab_comp.setText(jsonArray.getJSONObject(position).getString("address"));
				viewHolder.inner_tv_lab_salar.setText(jsonArray.getJSONObject(position).getString("pay"));
				// The job id is captured per row. Tapping the row body opens LabJobAplayActivity
				// with it as the "aid" extra.
				final String aid = jsonArray.getJSONObject(position).getString("id");
				viewHolder.inner_ll_item_lab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, LabJobAplayActivity.class);
						intent.putExtra("aid", aid);
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
	/**
	 * Holds the child views found once per inflated row. It is kept in the row's tag so recycled
	 * rows skip findViewById.
	 */
	private class InnerViewHolder{
		private RelativeLayout inner_rl_lab_select ;
		private CheckBox inner_iv_lab_select;
		private TextView inner_tv_lab_treat;
		private TextView inner_tv_lab_comp;
		private TextView inner_tv_lab_salar;
		private LinearLayout inner_ll_item_lab;
		
	}
	
}
