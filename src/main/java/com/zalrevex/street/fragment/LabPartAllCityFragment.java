/*
 * Shows a list of job postings fetched over HTTP and lets the user narrow it through four tab
 * headers (area, position, pay, more) above the list. initView reads extras from the host
 * activity's intent, binds views, seeds upid and catid, loads the list with getDatas and then
 * wires the click handlers. Each tab click goes first through changeMidTab, which toggles that
 * tab's open flag and its colors; onClick then opens or closes the shared filter panel according
 * to the new flag. Area and pay choices write into the query fields cid and pay and call getDatas
 * again, which rebuilds the URL from those fields and replaces the list adapter. setAplayVisible
 * shows an apply bar whose click starts LaborMakeResume while isApplyOK is true.
 */
package com.zalrevex.street.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.LaborMakeResume;
import com.zalrevex.street.adapter.LabAllCityAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the four tab headers, the apply bar and its button, and
 * dispatches on the view id in onClick.
 */
public class LabPartAllCityFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_allbj, rl_position, rl_salary, rl_more ;
	private TextView tv_allbj, tv_position, tv_salary, tv_more ;
	private ImageView iv_allbj, iv_position, iv_salary, iv_more ;

	private View viewRoot ;
	private ListView lab_left_lv_pop, lab_left_lv_pop2, lab_left_lv_pop3  ;
	private XListView lv_all_position ;
	private Handler mHandler ;

	private Context context ;
	private String id ;

	private LinearLayout rl_lab_select_bg ;

	private static int refreshCnt = 0 ;
	private RelativeLayout rl_posi_aplay ;

	/**
	 * Read by the apply click; the resume screen opens only while this is true. Nothing in this
	 * class sets it, so it starts false.
	 */
	public boolean isApplyOK = false ;
	/**
	 * Set true when a tab opens the filter panel and false when a choice or a second tap closes
	 * it.
	 */
	private boolean isllAllCityBgVisible = false ;
	/**
	 * Flag n means tab n is open. changeMidTab keeps at most one of them true: opening a tab
	 * clears the other three, and closing it clears all four.
	 */
	private boolean isTv1Changed = false , isTv2Changed = false , isTv3Changed = false , isTv4Changed = false ;

	private boolean isListTouch = true ;

	/**
	 * Labels of the last chosen area, position and pay entries; the request itself uses cid and
	 * pay rather than these strings.
	 */
	private String area = "", posi = "", sala = "", more = "" ;
	private String[] textAllbjIds ={"全北京","朝阳","海淀","东城","西城",
			"崇文","宣武","丰台","通州","石景山","房山","昌平","大兴","顺义","密云","怀柔",
			"延庆","平谷","门头沟","燕郊","北京周边",};
	/**
	 * Rows of the position list in lab_left_lv_pop3; a clicked row index selects the entry here
	 * directly.
	 */
	private String[] textPositionIds ={"不限","学生兼职", "促销/导购","传单派发","钟点工","服务员",
			"生活配送员","护工","催乳师","问卷调查","活动策划","网络营销","游戏代练"};
	/**
	 * Rows of the pay list; the row index itself becomes the pay parameter, except row 0, which
	 * sends an empty value.
	 */
	private String[] textSalaIds = {"不限","日结","周结","月结","完工结算"} ;
	/**
	 * Two rows in the "more" list: row 0 swaps in the textJobExper list, and row 1 swaps in the
	 * textEduRequir list.
	 */
	private String[] textMoreIds = {"默认排序","最新信息"};
	private String[] textEduRequir = {"本科", "大专", "高中", "初中", "不限", "研究生", "博士"};
	private String[] textJobExper = {"5年以上", "3-5年","2-3年","1-2年","1年","不限"} ;


	/**
	 * One instance serves every request of this fragment; its response charset is set to GBK
	 * before each send.
	 */
	HttpUtils httpUtils ;
	private String url ;
	private int start = 0 ;
	/**
	 * Filled from the host activity's intent extras; any of them is null when that extra is
	 * absent.
	 */
	private String catidIntent = "" , upidIntent = "" , titlesIntent = "" , catnameIntent = "";

	/**
	 * Query fields that getDatas puts into the URL as they stand. Only cid and pay change after
	 * startup, and upid and catid are seeded from the intent. title, education, welfare and
	 * perpage stay empty in this class.
	 */
	private String upid = "";
	private String catid = "";
	private String title = "";
	private String cid = "";
	private String pay = "";
	private String education = "";
	private String welfare = "";
	private String perpage = "";
	private JSONArray jsonArray;
	private LabAllCityAdapter labAllCityAdapter;
	/**
	 * City list from the latest citylist response. Its rows appear in lab_left_lv_pop shifted down
	 * by one, because row 0 is the whole-city entry; for example, row 3 maps to element 2.
	 */
	JSONArray areaJson1;

	private Intent intent ;
	
	/**
	 * Creates the HTTP helper once, so every request this fragment makes shares the same instance
	 * and configuration.
	 */
	public LabPartAllCityFragment (){
		httpUtils = new HttpUtils() ;
	}
	@Override
	public View initView(LayoutInflater inflater) {

		this.viewRoot = inflater.inflate(R.layout.fragment_lab_part_allcity, null);

		context = getActivity();
		// Must run before initViews, which writes catnameIntent into the position tab label.
		getIntentDatas();

		initViews() ;

		// getStringExtra returns null for a missing extra. In that case catid stays "", so the URL
		// carries an empty catid= rather than the text null.
		if(catidIntent != null){
			catid = catidIntent;
		}

		if(upidIntent != null){
			upid = upidIntent;
		}

		// Runs after initViews because the response callback writes into lv_all_position and
		// rl_lab_select_bg.
		getDatas();
		initEvents() ;


		return viewRoot;
	}
	/**
	 * Copies the four string extras into fields. It relies on getActivity() being attached, which
	 * holds while initView is running.
	 */
	private void getIntentDatas(){
		Intent intent =	getActivity().getIntent();
		catidIntent = intent.getStringExtra("catid");
		upidIntent = intent.getStringExtra("upid");
		titlesIntent  = intent.getStringExtra("titles");
		catnameIntent = intent.getStringExtra("catname");
	}

	/**
	 * Rebuilds the list query from the current filter fields and sends it asynchronously. Each
	 * successful response installs a new adapter, so the latest response to arrive decides what
	 * the list shows. A failed request changes nothing.
	 */
	private void getDatas() {

		httpUtils.configResponseTextCharset("GBK") ;
		// Values are appended as they are; for example, cid "5" and pay "2" produce
		// "...&cid=5&pay=2&education=...", and an empty field leaves its parameter blank.
		url = "http://www.jobboard.example/recruit.php?mod=list&type=1&upid="+upid+"&catid="+catid+"&title="+title+"&cid="+cid+"&pay="+pay+"&education="+education+"&welfare="+welfare+"&perpage="+perpage ;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String resResult = responseInfo.result;
					// A response whose whole text is "null" counts as having no
					// results. The list then gets an adapter with no data, and the filter panel is
					// hidden.
					if (!resResult.trim().equals("null")) {
						// The body is parsed as a JSON array with one element per posting and
						// handed to LabAllCityAdapter. If parsing fails, the JSONException is
						// caught below and the list keeps its earlier adapter.
						jsonArray = new JSONArray(resResult);
						labAllCityAdapter = new LabAllCityAdapter(context, jsonArray);
						lv_all_position.setAdapter(labAllCityAdapter);
						labAllCityAdapter.notifyDataSetInvalidated();
					} else {
						lv_all_position.setAdapter(new LabAllCityAdapter(mContext, null));
						if (rl_lab_select_bg.getVisibility() != View.GONE) {
							rl_lab_select_bg.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		);



	}

	/**
	 * Routes the four tab headers to onClick. The apply bar was already wired in initViews.
	 */
	private void initEvents() {
		rl_allbj.setOnClickListener(this) ;
		rl_position.setOnClickListener(this) ;
		rl_salary.setOnClickListener(this) ;
		rl_more.setOnClickListener(this) ;
		lv_all_position.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Binds every view from viewRoot, so it must run after inflation. It also makes this fragment
	 * the apply bar's listener, so the bar's clicks reach the apply case in onClick.
	 */
	private void initViews() {

		rl_allbj = (RelativeLayout) viewRoot.findViewById(R.id.rl_allbj) ;
		tv_allbj = (TextView) viewRoot.findViewById(R.id.tv_allbj) ;
		iv_allbj = (ImageView) viewRoot.findViewById(R.id.iv_allbj) ;

		rl_position = (RelativeLayout) viewRoot.findViewById(R.id.rl_position) ;
		tv_position = (TextView) viewRoot.findViewById(R.id.tv_position) ;
		tv_position.setText(catnameIntent);
		iv_position = (ImageView) viewRoot.findViewById(R.id.iv_position) ;

		rl_salary = (RelativeLayout) viewRoot.findViewById(R.id.rl_salary) ;
		tv_salary = (TextView) viewRoot.findViewById(R.id.tv_salary) ;
		iv_salary = (ImageView) viewRoot.findViewById(R.id.iv_salary) ;

		rl_more = (RelativeLayout) viewRoot.findViewById(R.id.rl_more) ;
		tv_more = (TextView) viewRoot.findViewById(R.id.tv_more) ;
		iv_more = (ImageView) viewRoot.findViewById(R.id.iv_more) ;

		// One panel holds three lists: lab_left_lv_pop shows first-level areas, lab_left_lv_pop2
		// shows second-level areas, and lab_left_lv_pop3 is reused by the position, pay and more
		// tabs, with its adapter and listener replaced on each open.
		rl_lab_select_bg = (LinearLayout) viewRoot.findViewById(R.id.rl_lab_select_bg) ;
		lab_left_lv_pop = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop) ;
		lab_left_lv_pop2 = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop2) ;
		lab_left_lv_pop3 = (ListView) viewRoot.findViewById(R.id.lab_left_lv_pop3) ;

		lv_all_position = (XListView) viewRoot.findViewById(R.id.lv_all_position) ;

		rl_posi_aplay = (RelativeLayout) viewRoot.findViewById(R.id.rl_posi_aplay) ;
		rl_posi_aplay.setOnClickListener(this);
		
	}

	/**
	 * Toggles tab `tab` and its styling. Example: with tab 2 open, changeMidTab(1) sees
	 * isTv1Changed false, so it opens tab 1, clears the other flags and turns every other tab dark
	 * with a down arrow. Calling changeMidTab(1) again closes it and restyles only tab 1, since
	 * the others are already dark. Values outside 1 to 4 only clear isListTouch.
	 */
	private void changeMidTab(int tab) {

		isListTouch = false ;

		switch (tab) {
		case 1:
			if(!isTv1Changed){
				isTv1Changed = true ; isTv2Changed = false ; isTv3Changed = false ; isTv4Changed = false;
				tv_allbj.setTextColor(getResources().getColor(R.color.lightblue));
				iv_allbj.setBackgroundResource(R.drawable.discount_up);

				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);

				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);

				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else{
				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);
				isTv1Changed = false ; isTv2Changed = false ; isTv3Changed = false ; isTv4Changed = false;
			}
			break;
		case 2:
			if(!isTv2Changed){
				isTv2Changed = true ; isTv1Changed = false ; isTv3Changed = false ; isTv4Changed = false;
				tv_position.setTextColor(getResources().getColor(R.color.lightblue));
				iv_position.setBackgroundResource(R.drawable.discount_up);

				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);

				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);

				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else{
				isTv2Changed = false ; isTv1Changed = false ; isTv3Changed = false ; isTv4Changed = false;

				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		case 3:
			if(!isTv3Changed){
				isTv3Changed = true ; isTv1Changed = false ; isTv2Changed = false ; isTv4Changed = false;
				tv_salary.setTextColor(getResources().getColor(R.color.lightblue));
				iv_salary.setBackgroundResource(R.drawable.discount_up);

				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);

				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);

				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}else{
				isTv3Changed = false ; isTv1Changed = false ; isTv2Changed = false ; isTv4Changed = false;

				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			}

			break;
		case 4:
			if(!isTv4Changed){
				isTv4Changed = true; isTv1Changed = false ; isTv2Changed = false ; isTv3Changed = false ;
				tv_more.setTextColor(getResources().getColor(R.color.lightblue));
				iv_more.setBackgroundResource(R.drawable.discount_up);

				tv_allbj.setTextColor(getResources().getColor(R.color.darkblack));
				iv_allbj.setBackgroundResource(R.drawable.discount_down);

				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);

				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			}else {
				isTv4Changed = false ; isTv1Changed = false; isTv2Changed = false ; isTv3Changed = false;
				tv_more.setTextColor(getResources().getColor(R.color.darkblack));
				iv_more.setBackgroundResource(R.drawable.discount_down);
			}
			break ;
		default:
			break;

		}
	}

	/**
	 * Each tab case calls changeMidTab first and then reads the flag it just set. A flag that is
	 * now true means the tab was opened, so the panel is shown; a false flag means it was closed,
	 * so the panel is hidden. Reading the flag before the call would invert this behavior.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_allbj:

			changeMidTab(1);

			// The apply bar is hidden whenever a tab header is tapped, and only setAplayVisible
			// shows it again.
			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}

			if(isTv1Changed){

				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true ;
				// A new empty adapter is created on each open and filled only when the citylist
				// response arrives, so the list first appears empty.
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	

				lab_left_lv_pop.setVisibility(View.VISIBLE);
				if (lab_left_lv_pop2.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop3.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop3.setVisibility(View.GONE);
				}
				lab_left_lv_pop.setAdapter(leftAdapter);

				final String urlArea = "http://www.jobboard.example/recruit.php?mod=citylist" ;
				httpUtils.configResponseTextCharset("GBK") ;
				httpUtils.send(HttpRequest.HttpMethod.GET, urlArea, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							String str = responseInfo.result ;
							// Unlike getDatas, this check sends any body that contains "null"
							// anywhere, not only a body equal to it, down the else branch.
							if (!str.contains("null")) {
								areaJson1 = new JSONArray(responseInfo.result);

								// The loop runs length+1 times. Index 0 adds the whole-city row,
								// and index i adds element i-1. For example, 3 cities give 4 rows.
								for (int i = 0; i < areaJson1.length()+1; i++) {
									if (i == 0) {
										leftAdapter.add("全北京");
									} else {
										JSONObject jsonObject = areaJson1.getJSONObject(i - 1);
										leftAdapter.add(jsonObject.getString("cname"));

									}
								}

								leftAdapter.notifyDataSetChanged();
							} else {
								// Tab 1 is open at this point, so changeMidTab(1) closes it: it
								// clears isTv1Changed and restores the dark style.
								changeMidTab(1);
								if (lab_left_lv_pop.getVisibility() != View.GONE) {
									lab_left_lv_pop.setVisibility(View.GONE);
									isllAllCityBgVisible = false ;
								}
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});


				// This listener is attached right away, but the rows it handles exist only after
				// the citylist response fills leftAdapter.
				lab_left_lv_pop.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

						try {

							// Row 0 is the whole-city entry; clearing cid removes the area filter
							// from the next getDatas call.
							if(position == 0){

								tv_allbj.setText("全北京");
								changeMidTab(1);
								isllAllCityBgVisible = false ;
								rl_lab_select_bg.setVisibility(View.GONE);
								if (lab_left_lv_pop.getVisibility() != View.GONE) {
									lab_left_lv_pop.setVisibility(View.GONE);
								}
								cid = "";
								getDatas() ;
								// the whole-city entry has no second-level districts
								return;

							}else{
								// position-1 maps the row back to areaJson1, which holds the most
								// recent citylist response.
								tv_allbj.setText(areaJson1.getJSONObject(position-1).getString("cname"));
								cid = areaJson1.getJSONObject(position-1).getString("cid");
							}

							// The second-level list is shown with an empty adapter and filled when
							// the second citylist request returns.
							lab_left_lv_pop2.setVisibility(View.VISIBLE);
							final ArrayAdapter<String> leftAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	

							lab_left_lv_pop2.setAdapter(leftAdapter2);
							leftAdapter2.notifyDataSetInvalidated();


							// Parallel lists for the rows of lab_left_lv_pop2: index j of areaList
							// and index j of cidList describe row j.
							final List<String> areaList = new ArrayList<String>();
							final List<String> cidList = new ArrayList<String>(); 
							
							// Fetches the city list again and reads the secondcity array of
							// element position-1, the first-level row that was clicked.
							final String urlArea = "http://www.jobboard.example/recruit.php?mod=citylist" ;
							httpUtils.configResponseTextCharset("GBK") ;
							httpUtils.send(HttpRequest.HttpMethod.GET, urlArea, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {

									try {
										String str = responseInfo.result ;
										if (!str.contains("null")) {									
											
												JSONArray jsonArray = new JSONArray(responseInfo.result);
												JSONObject jsonObject = jsonArray.getJSONObject(position-1);
												JSONArray jsonArray1 = jsonObject.getJSONArray("secondcity");
												// A city with no second-level entries is used as the
												// final choice: its own cid is applied, the panel
												// closes and the list reloads.
												if (jsonArray1.length() != 0) {
													for (int j = 0; j < jsonArray1.length(); j++) {
														JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
														leftAdapter2.add(jsonObject2.getString("cname"));

														areaList.add(jsonObject2.getString("cname"));
														cidList.add(jsonObject2.getString("cid"));
													}
													leftAdapter2.notifyDataSetChanged();
													leftAdapter2.notifyDataSetInvalidated();
												} else {

													changeMidTab(1);
													if (lab_left_lv_pop.getVisibility() != View.GONE) {
														lab_left_lv_pop.setVisibility(View.GONE);
													}
													if (lab_left_lv_pop2.getVisibility() != View.GONE) {
														lab_left_lv_pop2.setVisibility(View.GONE);
													}
													rl_lab_select_bg.setVisibility(View.GONE);
													isllAllCityBgVisible = false ;
													cid = jsonObject.getString("cid");
													getDatas() ;
												}
											} else {
												// On a body containing "null", the second-level list
												// is cleared, tab 1 closes and the first-level list
												// is hidden.
												lab_left_lv_pop2.setAdapter(null);
												changeMidTab(1);
												if (lab_left_lv_pop.getVisibility() != View.GONE) {
													lab_left_lv_pop.setVisibility(View.GONE);
												}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									

								}
							});
							// This position is the row in lab_left_lv_pop2. That list has no
							// whole-city row, so it indexes areaList and cidList directly with no
							// offset.
							lab_left_lv_pop2.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id)  {
									// The second-level choice replaces both the label and the cid
									// set by the first-level click, then closes tab 1 and reloads.
									area = areaList.get(position);
									tv_allbj.setText(area);
									cid = cidList.get(position);
									changeMidTab(1);
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false ;
									getDatas();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}else{

				// The second tap on an open tab lands here after changeMidTab has cleared the
				// flag. The panel hides and isListTouch is set back to true.
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false ;
				isListTouch = true ;
			}
			break;

		case R.id.rl_position:

			changeMidTab(2);

			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}

			if(isTv2Changed){

				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true ;
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	
				if (lab_left_lv_pop.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop2.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				// lab_left_lv_pop3 is shared, so setting a new adapter and listener below replaces
				// whatever the pay or more tab left there.
				if (lab_left_lv_pop3.getVisibility() == View.GONE) {
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				lab_left_lv_pop3.setAdapter(leftAdapter);
				for (int i = 0; i < textPositionIds.length; i++) {
					leftAdapter.add(textPositionIds[i]);
				}
				leftAdapter.notifyDataSetChanged();

				lab_left_lv_pop3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// A position choice sets posi and the tab label and closes the panel; no
						// request is sent from here.
						posi = textPositionIds[position];
						tv_position.setText(posi);
						changeMidTab(2);
						rl_lab_select_bg.setVisibility(View.GONE);
						isllAllCityBgVisible = false ;

					}
				});

			}else{
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false ;
				isListTouch = true ;
			}
			break;

		case R.id.rl_salary:

			changeMidTab(3);

			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}

			if(isTv3Changed){

				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true ;
				if (lab_left_lv_pop.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop2.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop3.getVisibility() == View.GONE) {
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	
				lab_left_lv_pop3.setAdapter(leftAdapter);
				for (int i = 0; i < textSalaIds.length; i++) {
					leftAdapter.add(textSalaIds[i]);
				}
				leftAdapter.notifyDataSetChanged();

				lab_left_lv_pop3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						sala = textSalaIds[position];
						tv_salary.setText(sala);
						// The row index maps directly to the pay value. For example, row 0 gives
						// "", and row 3 gives "3".
						pay = position == 0 ? "" : String.valueOf(position);
						// The request is asynchronous, so calling it before closing the tab does
						// not delay the panel from closing.
						getDatas();
						changeMidTab(3);
						rl_lab_select_bg.setVisibility(View.GONE);
						isllAllCityBgVisible = false ;

					}
				});

			}else{
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false ;
				isListTouch = true ;
			}
			break;

		case R.id.rl_more:

			changeMidTab(4);

			if(rl_posi_aplay.getVisibility() == View.VISIBLE){
				rl_posi_aplay.setVisibility(View.GONE);
			}

			if(isTv4Changed){

				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true ;
				if (lab_left_lv_pop.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop2.getVisibility() == View.VISIBLE) {
					lab_left_lv_pop2.setVisibility(View.GONE);
				}
				if (lab_left_lv_pop3.getVisibility() == View.GONE) {
					lab_left_lv_pop3.setVisibility(View.VISIBLE);
				}
				final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	
				lab_left_lv_pop3.setAdapter(leftAdapter);
				for (int i = 0; i < textMoreIds.length; i++) {
					leftAdapter.add(textMoreIds[i]);
				}
				leftAdapter.notifyDataSetChanged();

				lab_left_lv_pop3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The first pick in this list does not close the panel. Row 0 or row 1
						// swaps a new adapter and listener into lab_left_lv_pop3 in place, so the
						// next tap goes to the new list.
						tv_more.setText(textMoreIds[position]);
						if(position == 0){
							final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	
							lab_left_lv_pop3.setAdapter(leftAdapter);
							for (int i = 0; i < textJobExper.length; i++) {
								leftAdapter.add(textJobExper[i]);
							}
							leftAdapter.notifyDataSetChanged();
							lab_left_lv_pop3.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id)  {
									// Picking an experience entry sets the label, closes tab 4
									// and hides the panel.
									tv_more.setText(textJobExper[position]);
									changeMidTab(4);
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false ;
								}
							});
						}
						// Picking from the education list only sets the label and closes tab 4; no
						// request is sent.
						if (position == 1) {
							final ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_expandable_list_item_1);	
							lab_left_lv_pop3.setAdapter(leftAdapter);
							for (int i = 0; i < textEduRequir.length; i++) {
								leftAdapter.add(textEduRequir[i]);
							}
							leftAdapter.notifyDataSetChanged();
							lab_left_lv_pop3.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id)  {
									tv_more.setText(textEduRequir[position]);
									changeMidTab(4);
									rl_lab_select_bg.setVisibility(View.GONE);
									isllAllCityBgVisible = false ;
								}
							});
						}
						
					}
				});



			}else{

				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false ;
				isListTouch = true ;
			}
			break;

		// The apply bar and its button share this case; setAplayVisible wires the button.
		case R.id.iv_posi_aplay:
		case R.id.rl_posi_aplay:
			if (isApplyOK) {
				intent = new Intent();
				intent.setClass(getActivity(), LaborMakeResume.class);
				getActivity().startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Looks up the apply bar and button again from viewRoot, so it needs initView to have run
	 * first. It shows the bar and makes this fragment the button's listener. Any later tab header
	 * tap hides the bar again.
	 */
	public void setAplayVisible() {

		RelativeLayout rl_posi_aplay = (RelativeLayout) viewRoot.findViewById(R.id.rl_posi_aplay);
		Button iv_posi_aplay = (Button) viewRoot.findViewById(R.id.iv_posi_aplay);
		if (rl_posi_aplay.getVisibility() != View.VISIBLE) {
			rl_posi_aplay.setVisibility(View.VISIBLE);
		}
		iv_posi_aplay.setOnClickListener(LabPartAllCityFragment.this);

	}
}
