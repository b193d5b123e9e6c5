/*
 * Shows a two-pane board directory: a RadioGroup of eleven buttons on the left and a ListView of
 * boards on the right, each row with a follow count and a follow toggle. Each of the ten
 * categories keeps parallel arrays of names, board ids, icons, follow counts and follow states,
 * all indexed alike. initDatas fetches counts and states for the current uid and writes them in
 * place into the arrays that InnerNoFocusAdapter reads. The my-follow button fetches the user's
 * followed boards and shows them through InnerFocusAdapter instead. Row clicks open
 * BbsFragmentsActivity with the board id and title, and toggles send an edit_attention request,
 * then call initDatas again so counts and states reload.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.BbsFragmentsActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams covers the root and rows inflated with a null parent; ViewHolder covers both
 * adapters inflating a new row on every getView call instead of reusing convertView.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class MainBbsFragments extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    // Left-hand selector; its checked id drives onCheckedChanged, and getFocusDatas reads it to
    // decide whether a late reply may still replace the list.
    private RadioGroup radioGroup;
    private RadioButton rb_myfocus;
    private RadioButton rb_life;
    private RadioButton rb_marry;
    private RadioButton rb_house;
    // Right-hand list; its adapter is swapped on every selection, and initDatas' reply refreshes
    // it only while an InnerNoFocusAdapter is attached.
    private ListView lv_bbs;
    // Buttons in selector order; setLeftText and reverseLeftTextSet address them by position, so
    // the order in saveLeftToList fixes the numbers onCheckedChanged passes (0 for my-follow, 1
    // for life, up to 10).
    private List<View> leftList = new ArrayList<View>();
	private RadioButton rb_hobby;
	private RadioButton rb_mother;
	private RadioButton rb_message;
	private RadioButton rb_car;
	private RadioButton rb_police;
	private RadioButton rb_station_service;
	private RadioButton rb_focus_shunyi;
	private View rootView;
	// Display names per category; entry i here belongs with entry i of the matching mListid_,
	// mPicId_, mListState_ and mListAtten_ arrays, and the name array's length sets the row count.
	String[] mList_lift=new String[]{"便民活动","谈天说地","便民美食","旅游度假","顺义新闻",
			"金融理财","医疗卫生"};
	String[] mList_marry=new String[]{"谈婚论嫁","交友征婚","婚姻生活"};
	String[] mList_house=new String[]{"业主论坛","家装日记","顺义两限房"};
	String[] mList_hobby = new String[]{"摄影交流","宠物交流","健身交流","便民骑行","影音娱乐"};
	String[] mList_boby = new String[]{"亲子俱乐部","幼儿教育","无敌宝宝秀","准妈俱乐部"};
	String[] mList_information=new String[]{"招聘求职","跳蚤市场","商家促销","教育培训","房屋租售","便民服务"};
	String[] mList_car=new String[]{"便民车友会","学车俱乐部","我要买车","维修保养"};
	String[] mList_police=new String[]{"胜利派出所","仁和派出所","光明派出所"};
	String[] mList_help=new String[]{"意见建议","积分兑换","版主休息室"};
	String[] mList_shunyi=new String[]{"时政要闻","经济动态","科技创新","科技兴农","交通安全","文化沙龙"};
	
	// Board ids, sent as fid in follow requests and as strid when a board is opened; setIvBg
	// matches the same strings to pick an icon.
	String[]mListid_lift=new String[]{"44","71","74","172","178","255","338"};
	String[]mListid_marry=new String[]{"70","75","144"};
	String[]mListid_house=new String[]{"122","156","210"};
	String[]mListid_hobby=new String[]{"29","126","298","299","305"};
	String[]mListid_boby=new String[]{"149","199","248","249"};
	String[]mListid_information=new String[]{"4","32","86","161","180","304"};
	String[]mListid_car=new String[]{"159","292","294","295"};
	String[]mListid_police=new String[]{"284","285","286"};
	String[]mListid_help=new String[]{"244","258","302"};
	String[]mListid_shunyi=new String[]{"309","310","311","312","326","332"};
	// Icons in the same order as the names and ids; InnerNoFocusAdapter shows mListPic[index], and
	// setIvBg reuses them for the my-follow list.
	int[]mPicId_lift=new int[]{R.drawable.bbs_life_active,R.drawable.bbs_life_talk,R.drawable.bbs_life_food,R.drawable.bbs_life_travel,R.drawable.bbs_life_news,R.drawable.bbs_life_money,R.drawable.bbs_life_medical};
	int[]mPicId_marry=new int[]{R.drawable.bbs_marry_talk,R.drawable.bbs_marry_friend,R.drawable.bbs_marry_life};
	int[]mPicId_house=new int[]{R.drawable.bbs_house_host,R.drawable.bbs_house_diary,R.drawable.bbs_house_two};
	int[]mPicId_hobby=new int[]{R.drawable.bbs_hobby_movie,R.drawable.bbs_hobby_pet,R.drawable.bbs_hobby_health,R.drawable.bbs_hobby_ride,R.drawable.bbs_hobby_music};
	int[]mPicId_boby=new int[]{R.drawable.bbs_boby_son,R.drawable.bbs_boby_edu,R.drawable.bbs_boby_show,R.drawable.bbs_boby_mother};
	int[]mPicId_info=new int[]{R.drawable.bbs_info_need,R.drawable.bbs_info_second,R.drawable.bbs_info_seal,R.drawable.bbs_info_edu,R.drawable.bbs_info_house,R.drawable.bbs_info_service};
	int[]mPicId_car=new int[]{R.drawable.bbs_car_friend,R.drawable.bbs_car_study,R.drawable.bbs_car_buy,R.drawable.bbs_car_fix};
	int[]mPicId_police=new int[]{R.drawable.bbs_police_sl,R.drawable.bbs_police_rh,R.drawable.bbs_police_gm};
	int[]mPicId_help=new int[]{R.drawable.bbs_help_suggest,R.drawable.bbs_help_coins,R.drawable.bbs_help_rest};
	int[]mPicId_shunyi=new int[]{R.drawable.bbs_shunyi_polity,R.drawable.bbs_shunyi_econo,R.drawable.bbs_shunyi_science,R.drawable.bbs_shunyi_farm,R.drawable.bbs_shunyi_traffic,R.drawable.bbs_shunyi_culture};
	
	// Follow state per board, sized from the id arrays so indexes line up; filled by
	// saveStateToArray, null until the first blockget reply, and compared with "0" and "1" by
	// InnerNoFocusAdapter.
	String[] mListState_lift=new String[mListid_lift.length];
	String[] mListState_marry=new String[mListid_marry.length];
	String[] mListState_house=new String[mListid_house.length];
	String[] mListState_hobby=new String[mListid_hobby.length];
	String[] mListState_boby=new String[mListid_boby.length];
	String[] mListState_information=new String[mListid_information.length];
	String[] mListState_car=new String[mListid_car.length];
	String[] mListState_police=new String[mListid_police.length];
	String[] mListState_help=new String[mListid_help.length];
	String[] mListState_shunyi=new String[mListid_shunyi.length];
	
	// Follow counts per board as strings, filled by saveAttentionToArray; a null entry is shown as
	// 0.
	String[] mListAtten_lift=new String[mListid_lift.length];
	String[] mListAtten_marry=new String[mListid_marry.length];
	String[] mListAtten_house=new String[mListid_house.length];
	String[] mListAtten_hobby=new String[mListid_hobby.length];
	String[] mListAtten_boby=new String[mListid_boby.length];
	String[] mListAtten_information=new String[mListid_information.length];
	String[] mListAtten_car=new String[mListid_car.length];
	String[] mListAtten_police=new String[mListid_police.length];
	String[] mListAtten_help=new String[mListid_help.length];
	String[] mListAtten_shunyi=new String[mListid_shunyi.length];
	

    public MainBbsFragments() {
        super();
    }

    // Order matters: initViews binds radioGroup and lv_bbs before initDatas, whose reply touches
    // lv_bbs. initEvents comes last because checking a button builds the first list from the
    // still-empty arrays, and the asynchronous reply then refreshes that list in place.
    @Override
    public View initView(LayoutInflater inflater) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragments_main_bbs, null);
        initViews();
        initDatas();
        initEvents();
        return rootView;
    }

    private void initEvents() {
        // The listener is attached before check so the initial selection runs onCheckedChanged and
        // builds the life list; checking first would change the selection with no listener to
        // react.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.rb_life);
    }

    private void initViews() {
    	// initLeft must run first; otherwise saveLeftToList would add null references.
    	initLeft();
    	saveLeftToList();
    	lv_bbs=(ListView)rootView.findViewById(R.id.lv_bbs);
    }

	private void saveLeftToList() {
		// Cleared first so the list holds exactly these eleven buttons in this order, even if
		// called again.
		leftList.clear();
		leftList.add(rb_myfocus);
		leftList.add(rb_life);
		leftList.add(rb_marry);
		leftList.add(rb_house);
		leftList.add(rb_hobby);
		leftList.add(rb_mother);
		leftList.add(rb_message);
		leftList.add(rb_car);
		leftList.add(rb_police);
		leftList.add(rb_station_service);
		leftList.add(rb_focus_shunyi);
	}

	private void initLeft() {
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        
        rb_myfocus = (RadioButton) rootView.findViewById(R.id.rb_myfocus);
        rb_life = (RadioButton) rootView.findViewById(R.id.rb_life);
        rb_marry = (RadioButton) rootView.findViewById(R.id.rb_marry);
        rb_house = (RadioButton) rootView.findViewById(R.id.rb_house);
        rb_hobby = (RadioButton) rootView.findViewById(R.id.rb_hobby);
        rb_mother = (RadioButton) rootView.findViewById(R.id.rb_mother);
        rb_message = (RadioButton) rootView.findViewById(R.id.rb_message);
        rb_car = (RadioButton) rootView.findViewById(R.id.rb_car);
        rb_police= (RadioButton) rootView.findViewById(R.id.rb_police);
        rb_station_service  = (RadioButton) rootView.findViewById(R.id.rb_station_service);
        rb_focus_shunyi = (RadioButton) rootView.findViewById(R.id. rb_focus_shunyi);
                
	}

    // Fetches the follow count and follow state of every board for BaseConstant.uid through the
    // blockget action and stores them in the mListAtten_ and mListState_ arrays. It runs once at
    // start-up and again after each successful follow or unfollow, so the arrays are refreshed
    // wholesale rather than patched locally.
    private void initDatas() {
    	// 5000 ms timeout; the cache settings set expiry and size to zero so each call reaches the
    	// server and a toggle shows on the next load rather than an earlier cached reply.
    	HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);        
        String uid = BaseConstant.uid;
        String url = "http://www.townforum.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=blockget&uid="+uid;
        // The reply text is decoded as GBK before it is parsed as JSON.
        httpUtils.configResponseTextCharset("GBK");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only a failed request is reported to the user; a parse failure in onSuccess is
				// only logged.
				showShortToast("数据加载失败，请检查网络！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result = info.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// list is an array of category objects, each with a smalllist of boards; both
					// save methods rely on a fixed position per category.
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					saveAttentionToArray(jsonArray);
					
					// Counts are stored before states, and each method catches its own
					// JSONException, so a bad count entry does not stop the states from being
					// read.
					saveStateToArray(jsonArray);
					// 数组已就地更新：让当前版块列表按新的关注数和状态重绘（我的关注列表不取这些数组）
					if(lv_bbs.getAdapter() instanceof InnerNoFocusAdapter){
						((BaseAdapter) lv_bbs.getAdapter()).notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
					// A reply that is not JSON or lacks list is only logged; the arrays and the
					// shown list keep their values.
					e.printStackTrace();
				}
			}
        	
        });
    }

	// Copies each board's attention value into the category arrays. Categories are taken by fixed
	// position in list: 0 life, 1 marry, 2 help, 3 house, 4 hobby, 5 boby, 6 information, 7
	// police, 8 car, 9 shunyi; boards by position in smalllist, matching the local id arrays. The
	// loop bound is the local array length, so extra boards are ignored, while a shorter smalllist
	// or a missing key throws and ends the method, leaving that category and every one handled
	// after it with earlier values.
	protected void saveAttentionToArray(JSONArray jsonArray) {
	
		try {
			JSONObject jsonobject = jsonArray.getJSONObject(0);
			JSONArray jsonarray = jsonobject.getJSONArray("smalllist");
				
			// Example: life has seven ids, so entries 0 to 6 of smalllist at position 0 are read,
			// and entry 0's attention is stored for the board with id 44.
			for (int i = 0; i < mListAtten_lift.length; i++) {
				JSONObject json = jsonarray.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_lift[i] = attentionStr;	
			}
			
			JSONObject jsonobject1 = jsonArray.getJSONObject(1);
			JSONArray jsonarray1 = jsonobject1.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_marry.length; i++) {
				JSONObject json = jsonarray1.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_marry[i] = attentionStr;
			}
			
			// Categories are not read in position order; position 2 (help) is handled near the
			// end.
			JSONObject jsonobject3 = jsonArray.getJSONObject(3);
			JSONArray jsonarray3 = jsonobject3.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_house.length; i++) {
				JSONObject json = jsonarray3.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_house[i] = attentionStr;
			}
			
			JSONObject jsonobject4 = jsonArray.getJSONObject(4);
			JSONArray jsonarray4 = jsonobject4.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_hobby.length; i++) {
				JSONObject json = jsonarray4.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_hobby[i] = attentionStr;
			}
			
			JSONObject jsonobject5 = jsonArray.getJSONObject(5);
			JSONArray jsonarray5 = jsonobject5.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_boby.length; i++) {
				JSONObject json = jsonarray5.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_boby[i] = attentionStr;
			}
			
			JSONObject jsonobject6 = jsonArray.getJSONObject(6);
			JSONArray jsonarray6 = jsonobject6.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_information.length; i++) {
				JSONObject json = jsonarray6.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_information[i] = attentionStr;
			}
			
			JSONObject jsonobject8 = jsonArray.getJSONObject(8);
			JSONArray jsonarray8= jsonobject8.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_car.length; i++) {
				JSONObject json = jsonarray8.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_car[i] = attentionStr;
			}
			
			// Position 7 holds police and 8 holds car, the reverse of their selector order.
			JSONObject jsonobject7= jsonArray.getJSONObject(7);
			JSONArray jsonarray7= jsonobject7.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_police.length; i++) {
				JSONObject json = jsonarray7.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_police[i] = attentionStr;
			}
			
			JSONObject jsonobject2= jsonArray.getJSONObject(2);
			JSONArray jsonarray2= jsonobject2.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_help.length; i++) {
				JSONObject json = jsonarray2.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_help[i] = attentionStr;
			}
			
			JSONObject jsonobject9= jsonArray.getJSONObject(9);
			JSONArray jsonarray9= jsonobject9.getJSONArray("smalllist");
			for (int i = 0; i < mListAtten_shunyi.length; i++) {
				JSONObject json = jsonarray9.getJSONObject(i);
				String attentionStr = json.getString("attention");
				mListAtten_shunyi[i] = attentionStr;
			}
			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
	
	// Same walk and the same position-to-category map as saveAttentionToArray, but it reads each
	// board's state into the mListState_ arrays; a JSONException stops it in the same way, leaving
	// later categories unchanged.
	protected void saveStateToArray(JSONArray jsonArray) {
		
    	try {
    		JSONObject lifeObject = jsonArray.getJSONObject(0);
        	JSONArray lifeJsonArray = lifeObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_lift.length; i++) {
    			JSONObject json = lifeJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_lift[i] = state;
    		}
    		
        	JSONObject marryObject = jsonArray.getJSONObject(1);
        	JSONArray marryJsonArray = marryObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_marry.length; i++) {
    			JSONObject json = marryJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_marry[i] = state;
    		}
    		
        	JSONObject houseObject = jsonArray.getJSONObject(3);
        	JSONArray houseJsonArray = houseObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_house.length; i++) {
    			JSONObject json = houseJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_house[i] = state;
    		}
    		
    		JSONObject hobbyObject = jsonArray.getJSONObject(4);
    		JSONArray hobbyJsonArray = hobbyObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_hobby.length; i++) {
    			JSONObject json = hobbyJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_hobby[i] = state;
    		}
    		
    		JSONObject bobyObject = jsonArray.getJSONObject(5);
    		JSONArray bobyJsonArray = bobyObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_boby.length; i++) {
    			JSONObject json = bobyJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_boby[i] = state;
    		}
    		
    		JSONObject informationObject = jsonArray.getJSONObject(6);
    		JSONArray informationJsonArray = informationObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_information.length; i++) {
    			JSONObject json = informationJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_information[i] = state;
    		}
    		
    		JSONObject carObject = jsonArray.getJSONObject(8);
    		JSONArray carJsonArray = carObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_car.length; i++) {
    			JSONObject json = carJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_car[i] = state;
    		}
    		
    		JSONObject policeObject = jsonArray.getJSONObject(7);
    		JSONArray policeJsonArray = policeObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_police.length; i++) {
    			JSONObject json = policeJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_police[i] = state;
    		}
    		
    		JSONObject helpObject = jsonArray.getJSONObject(2);
    		JSONArray helpJsonArray = helpObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_help.length; i++) {
    			JSONObject json = helpJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_help[i] = state;
    		}
    		
    		JSONObject shunyiObject = jsonArray.getJSONObject(9);
    		JSONArray shunyiJsonArray = shunyiObject.getJSONArray("smalllist");
    		for (int i = 0; i < mListState_shunyi.length; i++) {
    			JSONObject json = shunyiJsonArray.getJSONObject(i);
    			String state = json.getString("state");
    			mListState_shunyi[i] = state;
    		}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

    
    // Highlights the button at Number in leftList (light blue, 18 sp) and resets every other
    // button to 16 sp through reverseLeftTextSet; Number must be within 0 to 10.
    private void setLeftText(int Number) {
    	((RadioButton) leftList.get(Number)).setTextColor(getResources().getColor(R.color.lightblue));
		((RadioButton) leftList.get(Number)).setTextSize(18);
		reverseLeftTextSet(Number);
	}

	private void reverseLeftTextSet(int itemNum) {	
		for (int j = 0; j < leftList.size(); j++) {
			// itemNum is skipped so the highlight just set survives.
			if(j != itemNum){
				((RadioButton) leftList.get(j)).setTextColor(getResources().getColor(R.color.lightdark));
				((RadioButton) leftList.get(j)).setTextSize(16);
			}
		}
	}

	// Requests the user's followed boards through the my_attention action. If the my-follow button
	// is still checked when the reply arrives, the list is replaced with an InnerFocusAdapter over
	// list.my_attention; the check stops a slow reply from overwriting a category the user chose
	// in the meantime.
	private void getFocusDatas() {
		HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);  
        httpUtils.configResponseTextCharset("GBK");
        String uid = BaseConstant.uid;
        String url="http://www.townforum.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=my_attention&uid="+uid;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				
				try{
					String result = info.result;
					JSONObject jsonObject = new JSONObject(result);
					// Here list is an object holding the my_attention array, unlike the blockget
					// reply where list is the array itself; a missing key throws and nothing is
					// shown.
					JSONObject json_list = jsonObject.getJSONObject("list");
					JSONArray jsonarray = json_list.getJSONArray("my_attention");
					String rtncode = jsonObject.getString("rtncode");
					if(jsonarray != null && radioGroup.getCheckedRadioButtonId() == R.id.rb_myfocus){
						InnerFocusAdapter focusAdapter = new InnerFocusAdapter(mContext,jsonarray);
						lv_bbs.setAdapter(focusAdapter);
						focusAdapter.notifyDataSetChanged();
						focusAdapter.notifyDataSetInvalidated();
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				} 
			}
        	
        });
	}
	
	// Adapter over the followed-board JSON array; each row shows the name, the attention count and
	// an icon chosen by fid, and always starts labelled as followed.
	private class InnerFocusAdapter extends BaseAdapter{

		private Context context;
		private JSONArray jsonArray;
		/**
		 * Sent by every toggle in this list; "2" is the flag toFocus sends for a board whose state
		 * is "1", so a tap here asks to unfollow.
		 */
		private String flag = "2";
		
		public InnerFocusAdapter(Context context,JSONArray jsonArray) {
			super();
			this.context = context;
			this.jsonArray = jsonArray;
		}

		@Override
		public int getCount() {
			
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
	
			// Returns the boxed position rather than the row's JSON object.
			return position;
		}

		@Override
		public long getItemId(int position) {
	
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			try {
				// A new row is inflated for every position; convertView is ignored.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_focuss, null);
				RelativeLayout rl_item_bbs = (RelativeLayout) convertView.findViewById(R.id.rl_item_bbs);
				final RoundImageView iv_focus_icon = (RoundImageView) convertView.findViewById(R.id.iv_focus_icon);
				TextView tv_focus_title = (TextView) convertView.findViewById(R.id.tv_focus_title);
				TextView tv_focus_num = (TextView) convertView.findViewById(R.id.tv_focus_num);
				LinearLayout ll_item_bbs = (LinearLayout) convertView.findViewById(R.id.ll_item_bbs);
				final TextView tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);
				
				tv_focus.setText("已关注");
				
				// An index out of range or a missing key throws, and the catch returns the row
				// with only the 已关注 label set.
				JSONObject jsonobject = jsonArray.getJSONObject(position);
				
				setIvBg(jsonobject,iv_focus_icon);
				
				String title = jsonobject.getString("name");
				tv_focus_title.setText(title);
				String attentionNum = jsonobject.getString("attention");
				tv_focus_num.setText("关注："+attentionNum);
				// fid and name are captured as finals for the click listeners below.
				final String fids = jsonobject.getString("fid");
				final String title2 = jsonobject.getString("name");
				
				rl_item_bbs.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, BbsFragmentsActivity.class);
						intent.putExtra("strid", fids);
						intent.putExtra("title",title2);
						context.startActivity(intent);
					}
					
				});
				
				ll_item_bbs.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// The reply changes only this row's label; doFocus does not reload this
						// list.
						doFocus(fids,tv_focus,flag);
					}
					
				});
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	// Picks a board's icon by comparing its fid with every known board id. The checks are separate
	// ifs, but the ids are distinct, so at most one matches. An unknown fid or a missing fid key
	// leaves the image view as the layout set it. Example: fid 74 matches the third life id and
	// shows mPicId_lift[2].
	public void setIvBg(JSONObject jsonobject,ImageView img){
		try {
			String fid = jsonobject.getString("fid");
			if("44".equals(fid)){
				img.setImageResource(mPicId_lift[0]);
			}
			if("71".equals(fid)){
				img.setImageResource(mPicId_lift[1]);
			}
			if("74".equals(fid)){
				img.setImageResource(mPicId_lift[2]);
			}
			if("172".equals(fid)){
				img.setImageResource(mPicId_lift[3]);
			}
			if("178".equals(fid)){
				img.setImageResource(mPicId_lift[4]);
			}
			if("255".equals(fid)){
				img.setImageResource(mPicId_lift[5]);
			}
			if("70".equals(fid)){
				img.setImageResource(mPicId_marry[0]);
			}
			if("75".equals(fid)){
				img.setImageResource(mPicId_marry[1]);
			}
			if("144".equals(fid)){
				img.setImageResource(mPicId_marry[2]);
			}
			if("122".equals(fid)){
				img.setImageResource(mPicId_house[0]);
			}
			if("156".equals(fid)){
				img.setImageResource(mPicId_house[1]);
			}
			if("210".equals(fid)){
				img.setImageResource(mPicId_house[2]);
			}
			if("29".equals(fid)){
				img.setImageResource(mPicId_hobby[0]);
			}
			if("126".equals(fid)){
				img.setImageResource(mPicId_hobby[1]);
			}
			if("298".equals(fid)){
				img.setImageResource(mPicId_hobby[2]);
			}
			if("299".equals(fid)){
				img.setImageResource(mPicId_hobby[3]);
			}
			if("305".equals(fid)){
				img.setImageResource(mPicId_hobby[4]);
			}
			if("149".equals(fid)){
				img.setImageResource(mPicId_boby[0]);
			}
			if("199".equals(fid)){
				img.setImageResource(mPicId_boby[1]);
			}
			if("248".equals(fid)){
				img.setImageResource(mPicId_boby[2]);
			}
			if("249".equals(fid)){
				img.setImageResource(mPicId_boby[3]);
			}
			if("4".equals(fid)){
				img.setImageResource(mPicId_info[0]);
			}
			if("32".equals(fid)){
				img.setImageResource(mPicId_info[1]);
			}
			if("86".equals(fid)){
				img.setImageResource(mPicId_info[2]);
			}
			if("161".equals(fid)){
				img.setImageResource(mPicId_info[3]);
			}
			if("180".equals(fid)){
				img.setImageResource(mPicId_info[4]);
			}
			if("304".equals(fid)){
				img.setImageResource(mPicId_info[5]);
			}
			if("159".equals(fid)){
				img.setImageResource(mPicId_car[0]);
			}
			if("292".equals(fid)){
				img.setImageResource(mPicId_car[1]);
			}
			if("294".equals(fid)){
				img.setImageResource(mPicId_car[2]);
			}
			if("295".equals(fid)){
				img.setImageResource(mPicId_car[3]);
			}
			if("284".equals(fid)){
				img.setImageResource(mPicId_police[0]);
			}
			if("285".equals(fid)){
				img.setImageResource(mPicId_police[1]);
			}
			if("286".equals(fid)){
				img.setImageResource(mPicId_police[2]);
			}
			if("244".equals(fid)){
				img.setImageResource(mPicId_help[0]);
			}
			if("258".equals(fid)){
				img.setImageResource(mPicId_help[1]);
			}
			if("302".equals(fid)){
				img.setImageResource(mPicId_help[2]);
			}
			// 338 is the seventh life board and is checked out of order here; index 6 still
			// matches its position in mListid_lift.
			if("338".equals(fid)){
				img.setImageResource(mPicId_lift[6]);
			}
			if("309".equals(fid)){
				img.setImageResource(mPicId_shunyi[0]);
			}
			if("310".equals(fid)){
				img.setImageResource(mPicId_shunyi[1]);
			}
			if("311".equals(fid)){
				img.setImageResource(mPicId_shunyi[2]);
			}
			if("312".equals(fid)){
				img.setImageResource(mPicId_shunyi[3]);
			}
			if("326".equals(fid)){
				img.setImageResource(mPicId_shunyi[4]);
			}
			if("332".equals(fid)){
				img.setImageResource(mPicId_shunyi[5]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	// Adapter over one category's parallel arrays. It stores references to the fragment's arrays,
	// so when initDatas rewrites them in place, notifyDataSetChanged on the current adapter shows
	// the new counts and states without a new adapter. Every other array must be at least as long
	// as mList.
	private class InnerNoFocusAdapter extends BaseAdapter{

		private Context context;
		private String[] mList;
		private String[] mListAtten;
		private String[] mListId;
		private String[] mListState;
		private String strid;
		private int[] mListPic;
		
		public InnerNoFocusAdapter(Context context, String[] mList,String[] mListAtten,String[] mListId,String[] mListState,int[]mListPic) {
			super();
			this.context = context;
			this.mList = mList;
			this.mListAtten = mListAtten;
			this.mListId = mListId;
			this.mListState = mListState;
			this.mListPic = mListPic;
		}

		@Override
		public int getCount() {
			
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
						
			View view = LayoutInflater.from(context).inflate(R.layout.item_bbs_focuss, null);
			
			RelativeLayout rl_item_bbs = (RelativeLayout) view.findViewById(R.id.rl_item_bbs);
			TextView tv_focus_title = (TextView) view.findViewById(R.id.tv_focus_title);
			tv_focus_title.setText(mList[index]);
			
			RoundImageView iv_focus_icon = (RoundImageView) view.findViewById(R.id.iv_focus_icon);
			iv_focus_icon.setType(1);
			iv_focus_icon.setImageResource(mListPic[index]);
						
			TextView tv_focus_num = (TextView) view.findViewById(R.id.tv_focus_num);	
			// A null count, as before the first blockget reply, is shown as 0.
			if(mListAtten[index] != null){
				tv_focus_num.setText("关注："+mListAtten[index]);
			}else{
				tv_focus_num.setText("关注："+"0");
			}			
			
			LinearLayout ll_item_bbs = (LinearLayout) view.findViewById(R.id.ll_item_bbs);
			final TextView tv_focus = (TextView) view.findViewById(R.id.tv_focus);
			String state = mListState[index];
			
			// Signed-out users always see 关注. Signed-in users see 关注 only for state "0"; any other
			// value, including null before the first reply, shows 已关注.
			if(BaseConstant.USERLOGIN){
				if("0".equals(state)){
					tv_focus.setText("关注");
				}else{
					tv_focus.setText("已关注");
				}
			}else{
				tv_focus.setText("关注");
			}			
			
			rl_item_bbs.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					// Values are read from the shared arrays at click time, using the index
					// captured when the row was built.
					String strid = mListId[index];
					String title = mList[index];
					startIntentJump(strid,title);				
				}
				
			});
			
			ll_item_bbs.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					String strid = mListId[index];
					String uid = BaseConstant.uid;
					// With no connection the tap is ignored. Example: a signed-in tap on 谈天说地
					// (index 1) with state "0" calls toFocus with flag "1" and fid 71; with state
					// "1" it sends flag "2". A state that is neither, such as null before data
					// arrives, sends nothing.
					if(NetWorkUtils.isConnected(context)){
						if(BaseConstant.USERLOGIN){
							if("1".equals(mListState[index])){
								toFocus(index,"2",strid,tv_focus);
							}else if("0".equals(mListState[index])){
								toFocus(index,"1",strid,tv_focus);
							}
						}else{
							jumpToLogin();
						}
					}
				}
				
			});
			
			return view;
		}

	}

	// Opens BbsFragmentsActivity with the board id as strid and the display name as title, the
	// same extras InnerFocusAdapter's row click sets.
	protected void startIntentJump(String strid,String title) {
		Intent intent = new Intent();
		intent.putExtra("strid", strid);
		intent.putExtra("title",title);
		intent.setClass(mContext, BbsFragmentsActivity.class);
		mContext.startActivity(intent);
	}
	
	// Used when a toggle or the my-follow tab needs a signed-in user.
	protected void jumpToLogin() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

	// Sends a follow (flag 1) or unfollow (flag 2) request for board strid as BaseConstant.uid and
	// sets the tapped row's label from the reply state: -1 already followed, 1 followed, 0 follow
	// failed, 2 unfollowed, -3 unfollow failed; any other value leaves the label unchanged. Only 1
	// and 2 call initDatas, and that reload, not this method, updates mListState, so a second tap
	// before the reload reads the old state.
	protected void toFocus(final int index, String flag, String strid,final TextView tv_focus){
		
		String uid = BaseConstant.uid;
		String url="http://www.townforum.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=edit_attention&flg="
					+flag+"&uid="+uid+"&fid="+strid;
		
		// Unlike initDatas, no 5000 ms timeout or GBK charset is set here; only the state field of
		// the reply is read.
		HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);
        
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showShortToast("网络异常，请重试!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {

				try {
					String result = info.result;
					JSONObject jsonObject = new JSONObject(result);
					String resultState = jsonObject.getString("state");
					
					if("-1".equals(resultState)){
						tv_focus.setText("已关注");
						showShortToast("已经关注过！");
					}else if("1".equals(resultState)){
						tv_focus.setText("已关注");
						initDatas();
						showShortToast("关注成功");				
					}else if("0".equals(resultState)){
						tv_focus.setText("关注");
						showShortToast("关注失败，请重试!");
					}else if("2".equals(resultState)){
						tv_focus.setText("关注");
						initDatas();
						showShortToast("取消关注成功");						
					}else if("-3".equals(resultState)){
						tv_focus.setText("已关注");
						showShortToast("取消关注失败，请重试!");
					}
				} catch (JSONException e) {		
					e.printStackTrace();
				}
			}
        	
        });
	}
	
	// Toggle for the my-follow list; it sends the same request as toFocus, but on the reply 1 sets
	// 已关注 and 2 sets 已取消, and both reload the category arrays through initDatas. -3 shows a toast,
	// and any other state leaves the row unchanged.
	private void doFocus(String fid,final TextView tv_focus,final String flag) {
		HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);
        String uid = BaseConstant.uid;
        String doFocusStr = "http://www.townforum.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=edit_attention&flg="+flag+"&uid="+uid+"&fid="+fid;
        httpUtils.send(HttpRequest.HttpMethod.GET, doFocusStr, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result = info.result;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String state = jsonObject.getString("state");
					if("1".equals(state)){
						tv_focus.setText("已关注");
						initDatas();
					}
					if("2".equals(state)){
						tv_focus.setText("已取消");
						initDatas();
					}
					if("-3".equals(state)){
						showShortToast("取消关注失败，稍后重试！");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        });
	}

	// Each category case highlights its button by leftList position and attaches a new
	// InnerNoFocusAdapter over that category's arrays, so the list shows whatever counts and
	// states have loaded so far. The my-follow case needs a non-empty uid; without one it opens
	// the login screen and checks the life button, which calls this method again for rb_life.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		
		case R.id.rb_myfocus:
			if(BaseConstant.uid == null || "".equals(BaseConstant.uid)){
				showShortToast("请先登录！");
				jumpToLogin();
				radioGroup.check(R.id.rb_life);
			}else{
				// The list is replaced only when the reply arrives; until then the previous
				// category stays visible while my-follow is highlighted.
				getFocusDatas();
				setLeftText(0);
			}
			
			break;
		case R.id.rb_life:
			setLeftText(1);
			InnerNoFocusAdapter bbsAdapter = new InnerNoFocusAdapter(getActivity(),mList_lift,mListAtten_lift,mListid_lift,mListState_lift,mPicId_lift); 
			lv_bbs.setAdapter(bbsAdapter);
			bbsAdapter.notifyDataSetChanged();
			bbsAdapter.notifyDataSetInvalidated();
			break;
		case R.id.rb_marry:
			setLeftText(2);
			InnerNoFocusAdapter bbsAdapter1 = new InnerNoFocusAdapter(getActivity(),mList_marry,mListAtten_marry,mListid_marry,mListState_marry,mPicId_marry); 
			lv_bbs.setAdapter(bbsAdapter1);
			bbsAdapter1.notifyDataSetChanged();
			bbsAdapter1.notifyDataSetInvalidated();
			break;
		case R.id.rb_station_service:
			// Index 9 is rb_station_service's position in leftList; only the index matters, not
			// where the case sits in the switch.
			setLeftText(9);
			InnerNoFocusAdapter bbsAdapter9 = new InnerNoFocusAdapter(getActivity(),mList_help,mListAtten_help,mListid_help,mListState_help,mPicId_help); 
			lv_bbs.setAdapter(bbsAdapter9);
			bbsAdapter9.notifyDataSetChanged();
			bbsAdapter9.notifyDataSetInvalidated();
			break;
		case R.id.rb_house:
			setLeftText(3);
			InnerNoFocusAdapter bbsAdapter3 = new InnerNoFocusAdapter(getActivity(),mList_house,mListAtten_house,mListid_house,mListState_house,mPicId_house); 
			lv_bbs.setAdapter(bbsAdapter3);
			bbsAdapter3.notifyDataSetChanged();
			bbsAdapter3.notifyDataSetInvalidated();
			break;
		case R.id.rb_hobby:
			setLeftText(4);			
			InnerNoFocusAdapter bbsAdapter4 = new InnerNoFocusAdapter(getActivity(),mList_hobby,mListAtten_hobby,mListid_hobby,mListState_hobby,mPicId_hobby); 
			lv_bbs.setAdapter(bbsAdapter4);
			bbsAdapter4.notifyDataSetChanged();
			bbsAdapter4.notifyDataSetInvalidated();
			break;
		case R.id.rb_mother:
			setLeftText(5);
			InnerNoFocusAdapter bbsAdapter5 = new InnerNoFocusAdapter(getActivity(),mList_boby,mListAtten_boby,mListid_boby,mListState_boby,mPicId_boby); 
			lv_bbs.setAdapter(bbsAdapter5);
			bbsAdapter5.notifyDataSetChanged();
			bbsAdapter5.notifyDataSetInvalidated();
			break;
		case R.id.rb_message:
			setLeftText(6);
			InnerNoFocusAdapter bbsAdapter6 = new InnerNoFocusAdapter(getActivity(),mList_information,mListAtten_information,mListid_information,mListState_information,mPicId_info); 
			lv_bbs.setAdapter(bbsAdapter6);
			bbsAdapter6.notifyDataSetChanged();
			bbsAdapter6.notifyDataSetInvalidated();
			break;
		case R.id.rb_police:
			// Police uses 8 and car uses 7, matching their leftList positions rather than the
			// order of the cases.
			setLeftText(8);
			InnerNoFocusAdapter bbsAdapter8 = new InnerNoFocusAdapter(getActivity(),mList_police,mListAtten_police,mListid_police,mListState_police,mPicId_police); 
			lv_bbs.setAdapter(bbsAdapter8);
			bbsAdapter8.notifyDataSetChanged();
			bbsAdapter8.notifyDataSetInvalidated();
			break;
		case R.id.rb_car:
			setLeftText(7);
			InnerNoFocusAdapter bbsAdapter7 = new InnerNoFocusAdapter(getActivity(),mList_car,mListAtten_car,mListid_car,mListState_car,mPicId_car); 
			lv_bbs.setAdapter(bbsAdapter7);
			bbsAdapter7.notifyDataSetChanged();
			bbsAdapter7.notifyDataSetInvalidated();
			break;
		case R.id.rb_focus_shunyi:
			// The last category, at position 10 in leftList, uses the arrays filled from list
			// position 9.
			setLeftText(10);
			InnerNoFocusAdapter bbsAdapter10 = new InnerNoFocusAdapter(getActivity(),mList_shunyi,mListAtten_shunyi,mListid_shunyi,mListState_shunyi,mPicId_shunyi); 
			lv_bbs.setAdapter(bbsAdapter10);
			bbsAdapter10.notifyDataSetChanged();
			bbsAdapter10.notifyDataSetInvalidated();
			break;
		}
		
	}	
}
