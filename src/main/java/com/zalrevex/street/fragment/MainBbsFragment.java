/*
 * Builds the forum home screen: a grid of ten tiles, where tapping a tile opens or closes a panel
 * holding that tile's board list, plus a "my follows" list fetched from the server. Nine tile
 * groups are described by parallel arrays of names, board ids, icons, follow states and follow
 * counts; initDatas fills the state and count arrays from one server list, and the adapters read
 * them when rows are drawn. Tile taps go through onClick to one of four panel methods. Each panel
 * method uses bolArr to tell a switch between tiles in the same row from a second tap on the same
 * tile. Row taps open BbsFragmentActivity with the board id, and follow buttons send an edit
 * request and then refresh the shared arrays.
 */
package com.zalrevex.street.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.BbsFragmentActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.NetWorkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for all ten grid tiles; OnClickListenerView registers this
 * fragment on each of them.
 */
public class MainBbsFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout ll_bbs_focus,//论坛首页各模块View
						ll_bbs_lift,
						ll_bbs_marry,
						ll_bbs_house,
						ll_bbs_hobby,
						ll_bbs_boby,
						ll_bbs_information,
						ll_bbs_car,
						ll_bbs_police,
						ll_bbs_help;
	private TextView tv_no_focus;//没有关注时显示，热门交友
	private LinearLayout ll_public_background_up;//论坛首页无关注时的背景：上中下
	private LinearLayout ll_public_background_center;
	private LinearLayout ll_public_background_dwon;
	private LinearLayout ll_public_background_dwon1;
	private ListView lv_focus;//关注列表（大量数据）
	private ListView lv_life;//生活、婚恋列表
	private ListView lv_house;
	private ListView lv_information;
	private ListView lv_down1;
	private View viewRoot;
	/**
	 * Index 0-2 is the top row (focus, lift, marry), 3-5 the center row (house, hobby, boby) and
	 * 6-8 the bottom row (information, car, police); index 9 is only ever cleared. Entries start
	 * as null, so initBolArr must run before any tile can be clicked.
	 */
	private Boolean[] bolArr = new Boolean[10];//判断九宫格中的哪一个被点击过

	//---根据fid，设置数据fid对应的内容name名称、logo图片id和菜单子项点击获取id
	String[] mList_lift={"便民活动","谈天说地","便民美食","便民旅游","顺义新闻","金融理财"};
	String[] mList_marry={"谈婚论嫁","交友征婚","婚姻生活"};
	String[] mList_house={"业主论坛","家装日记","顺义两限房"};
	String[] mList_hobby={"摄影交流","宠物交流","健身交流","便民骑行","影音娱乐"};
	String[] mList_boby={"亲子俱乐部","幼儿教育","无敌宝宝秀","准妈俱乐部"};
	String[] mList_information={"招聘求职","跳蚤市场","商家促销","教育培训","房屋租售","便民服务"};
	String[] mList_car={"便民车友会","学车俱乐部","我要买车","维修保养"};
	String[] mList_police={"胜利派出所","仁和派出所","光明派出所"};
	String[] mList_help={"意见建议","积分兑换","版主休息室"};
	
	/**
	 * These ids are sent to the server as fid and passed to BbsFragmentActivity as "strid";
	 * setIvBg matches the same values to pick icons for the focus list.
	 */
	String[] mListid_lift={"44","71","74","172","178","255"};
	String[] mListid_marry={"70","75","144"};
	String[] mListid_house={"122","156","210"};
	String[] mListid_hobby={"29","126","298","299","305"};
	String[] mListid_boby={"149","199","248","249"};
	String[] mListid_information={"4","32","86","161","180","304"};//信息发布：求职招聘、跳蚤市场、商家促销、教育培训、房屋租售、便民服务
	String[] mListid_car={"159","292","294","295"};
	String[] mListid_police={"284","285","286"};//三个公安派出所
	String[] mListid_help={"244","258","302"};

	
	/**
	 * Drawable ids in the same order as the names and ids of each group, so an adapter can index
	 * all of them with one row position.
	 */
	int[] mPicId_lift=new int[]{//图片id
			R.drawable.bbs_life_active,
			R.drawable.bbs_life_talk,
			R.drawable.bbs_life_food,
			R.drawable.bbs_life_travel,
			R.drawable.bbs_life_news,
			R.drawable.bbs_life_money
	};
	int[] mPicId_marry=new int[]{
			R.drawable.bbs_marry_talk,
			R.drawable.bbs_marry_friend,
			R.drawable.bbs_marry_life,
	};
	int[] mPicId_house=new int[]{
			R.drawable.bbs_house_host,
			R.drawable.bbs_house_diary,
			R.drawable.bbs_house_two
	};
	int[] mPicId_hobby=new int[]{
			R.drawable.bbs_hobby_movie,
			R.drawable.bbs_hobby_pet,
			R.drawable.bbs_hobby_health,
			R.drawable.bbs_hobby_ride,
			R.drawable.bbs_hobby_music
	};
	int[] mPicId_boby=new int[]{
			R.drawable.bbs_boby_son,
			R.drawable.bbs_boby_edu,
			R.drawable.bbs_boby_show,
			R.drawable.bbs_boby_mother
	};
	int[] mPicId_info=new int[]{
			R.drawable.bbs_info_need,
			R.drawable.bbs_info_second,
			R.drawable.bbs_info_seal,
			R.drawable.bbs_info_edu,
			R.drawable.bbs_info_house,
			R.drawable.bbs_info_service
	};
	int[] mPicId_car=new int[]{
			R.drawable.bbs_car_friend,
			R.drawable.bbs_car_study,
			R.drawable.bbs_car_buy,
			R.drawable.bbs_car_fix
	};
	int[] mPicId_police=new int[]{
			R.drawable.bbs_police_sl,
			R.drawable.bbs_police_rh,
			R.drawable.bbs_police_gm
	};
	int[] mPicId_help=new int[]{
			R.drawable.bbs_help_suggest,
			R.drawable.bbs_help_coins,
			R.drawable.bbs_help_rest
	};
	
	//-----------九个模块的关注状态与关注数
	String[] mListState_lift=new String[mListid_lift.length];//6;订阅状态 0未订阅，1订阅
	String[] mListState_marry=new String[mListid_marry.length];//3
	String[] mListState_house=new String[mListid_house.length];//3
	String[] mListState_hobby=new String[mListid_hobby.length];//5
	String[] mListState_boby=new String[mListid_boby.length];//4
	String[] mListState_information=new String[mListid_information.length];//6
	String[] mListState_car=new String[mListid_car.length];//4
	String[] mListState_police=new String[mListid_police.length];//3
	String[] mListState_help=new String[mListid_help.length];//3
	
	/**
	 * Follow counts as strings from the server, written in place by saveAttentionToArray; the
	 * adapters hold references to these same arrays, so a refresh is seen on the next getView.
	 */
	String[] mListAtten_lift=new String[mListid_lift.length];
	String[] mListAtten_marry=new String[mListid_marry.length];
	String[] mListAtten_house=new String[mListid_house.length];
	String[] mListAtten_hobby=new String[mListid_hobby.length];
	String[] mListAtten_boby=new String[mListid_boby.length];
	String[] mListAtten_information=new String[mListid_information.length];
	String[] mListAtten_car=new String[mListid_car.length];
	String[] mListAtten_police=new String[mListid_police.length];
	String[] mListAtten_help=new String[mListid_help.length];
	
	/**
	 * findViewByIdView must run first because every later step uses the view fields; initBolArr
	 * runs before the listeners so a tap never reads a null Boolean. initDatas is asynchronous, so
	 * the arrays may still be empty when the first panel opens.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot=inflater.inflate(R.layout.fragment_mian_bbs,null);
		findViewByIdView();
		initDatas();
		initBolArr();
		OnClickListenerView();
		return viewRoot;
	}
	
	/**
	 * Re-fetches states and counts on every resume, e.g. after returning from LoginActivity or a
	 * board page, so follow labels reflect changes made elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initDatas();
		// The tile marks are cleared only when none of the three row panels is showing; the help
		// panel is not checked here. With a row open, the marks are kept so the next tap in that
		// row still switches tiles instead of closing.
		if(ll_public_background_up.getVisibility()!=View.VISIBLE
				&&ll_public_background_center.getVisibility()!=View.VISIBLE
				&&ll_public_background_dwon.getVisibility()!=View.VISIBLE){
			initBolArr();
		}
	}
	
	/**
	 * Sends one GET for the current uid and, on a reply holding a "list" array, copies each
	 * entry's attention and state into the nine group arrays. A missing "list" key throws
	 * JSONException and leaves the arrays unchanged; a failed request does nothing.
	 */
	private void initDatas() {//1、请求九宫格状态
		// 5000 ms timeout; the three cache settings set to zero make each call go to the server
		// instead of returning a cached reply.
		HttpUtils httpUtils=new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		
		String uid=BaseConstant.uid;
		String url="http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=blockget&uid="+uid;
		// The reply text is decoded as GBK.
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result=arg0.result;
				try {
					JSONObject jobj=new JSONObject(result);
					JSONArray list=jobj.getJSONArray("list");
					// Counts are saved before states; each method has its own try block, so a
					// short list stops one of them without stopping the other.
					saveAttentionToArray(list);//保存关注度
					saveStateToArray(list);//保存关注状态
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
		
	}

	/**
	 * Reads the server list as one flat sequence of 37 entries and slices it by fixed offsets:
	 * lift 0-5, marry 6-8, help 9-11, house 12-14, hobby 15-19, boby 20-23, information 24-29,
	 * police 30-32, car 33-36. The loops run in a different order from these offsets, so with a
	 * list of only 32 entries the car loop throws at index 33 and the police and help slots are
	 * left as they were.
	 */
	protected void saveStateToArray(JSONArray list) {
		try {
			// getJSONObject throws JSONException on an index past the end, which jumps straight to
			// the catch and ends all later loops.
			for(int i=0;i<mListState_lift.length;i++){
				mListState_lift[i]=list.getJSONObject(i).getString("state");//订阅状态同id
			}
			for(int i=0;i<mListState_marry.length;i++){
				mListState_marry[i]=list.getJSONObject(i+6).getString("state");
			}
			for(int i=0;i<mListState_house.length;i++){
				mListState_house[i]=list.getJSONObject(i+12).getString("state");
			}
			for(int i=0;i<mListState_hobby.length;i++){
				mListState_hobby[i]=list.getJSONObject(i+15).getString("state");
			}
			for(int i=0;i<mListState_boby.length;i++){
				mListState_boby[i]=list.getJSONObject(i+20).getString("state");
			}
			for(int i=0;i<mListState_information.length;i++){
				mListState_information[i]=list.getJSONObject(i+24).getString("state");
			}
			for(int i=0;i<mListState_car.length;i++){
				mListState_car[i]=list.getJSONObject(i+33).getString("state");
			}
			for(int i=0;i<mListState_police.length;i++){
				mListState_police[i]=list.getJSONObject(i+30).getString("state");
			}
			for(int i=0;i<mListState_help.length;i++){
				mListState_help[i]=list.getJSONObject(i+9).getString("state");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Uses the same offsets as saveStateToArray, so the two arrays of each group always line up
	 * with the same server entries.
	 */
	protected void saveAttentionToArray(JSONArray list) {//保存关注度
		
		try {
			for(int i=0;i<mListAtten_lift.length;i++){
				mListAtten_lift[i]=list.getJSONObject(i).getString("attention");//关注人数同id
			}
			for(int i=0;i<mListAtten_marry.length;i++){
				mListAtten_marry[i]=list.getJSONObject(i+6).getString("attention");
			}
			for(int i=0;i<mListAtten_house.length;i++){
				mListAtten_house[i]=list.getJSONObject(i+12).getString("attention");
			}
			for(int i=0;i<mListAtten_hobby.length;i++){
				mListAtten_hobby[i]=list.getJSONObject(i+15).getString("attention");
			}
			for(int i=0;i<mListAtten_boby.length;i++){
				mListAtten_boby[i]=list.getJSONObject(i+20).getString("attention");
			}
			for(int i=0;i<mListAtten_information.length;i++){
				mListAtten_information[i]=list.getJSONObject(i+24).getString("attention");
			}
			for(int i=0;i<mListAtten_car.length;i++){
				mListAtten_car[i]=list.getJSONObject(i+33).getString("attention");
			}
			for(int i=0;i<mListAtten_police.length;i++){
				mListAtten_police[i]=list.getJSONObject(i+30).getString("attention");
			}
			for(int i=0;i<mListAtten_help.length;i++){
				mListAtten_help[i]=list.getJSONObject(i+9).getString("attention");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Also used as the "close" step: after a second tap on the same tile, every mark is false, so
	 * the next tap in any row takes the first-tap branch.
	 */
	private void initBolArr(){//bol
		for(int i=0;i<bolArr.length;i++){
			bolArr[i]=false;
		}
	}
	
	/**
	 * Looks up every view once from viewRoot; the panel methods rely on these fields being
	 * non-null.
	 */
	private void findViewByIdView() {
		//九个大点View
		ll_bbs_focus=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_focus);
		ll_bbs_lift=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_lift);
		ll_bbs_marry=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_marry);
		ll_bbs_house=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_house);
		ll_bbs_hobby=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_hobby);
		ll_bbs_boby=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_boby);
		ll_bbs_information=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_information);
		ll_bbs_car=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_car);
		ll_bbs_police=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_police);
		ll_bbs_help=(LinearLayout) viewRoot.findViewById(R.id.ll_bbs_help);
		//背景View
		tv_no_focus=(TextView) viewRoot.findViewById(R.id.tv_no_focus);
		ll_public_background_up=(LinearLayout) viewRoot.findViewById(R.id.ll_public_background_up);
		ll_public_background_center=(LinearLayout) viewRoot.findViewById(R.id.ll_public_background_center);
		ll_public_background_dwon=(LinearLayout) viewRoot.findViewById(R.id.ll_public_background_dwon);
		ll_public_background_dwon1=(LinearLayout) viewRoot.findViewById(R.id.ll_public_background_dwon1);
		//各个模块中“热门话题”数据列表
		lv_focus=(ListView) viewRoot.findViewById(R.id.lv_focus);
		lv_life=(ListView) viewRoot.findViewById(R.id.lv_life);
		lv_house=(ListView) viewRoot.findViewById(R.id.lv_house);
		lv_information=(ListView) viewRoot.findViewById(R.id.lv_information);
		lv_down1=(ListView) viewRoot.findViewById(R.id.lv_down1);
	}
	/**
	 * The help tile is registered too, but it uses its own panel and never touches bolArr.
	 */
	private void OnClickListenerView() {
		ll_bbs_focus.setOnClickListener(this);
		ll_bbs_lift.setOnClickListener(this);
		ll_bbs_marry.setOnClickListener(this);
		ll_bbs_house.setOnClickListener(this);
		ll_bbs_hobby.setOnClickListener(this);
		ll_bbs_boby.setOnClickListener(this);
		ll_bbs_information.setOnClickListener(this);
		ll_bbs_car.setOnClickListener(this);
		ll_bbs_police.setOnClickListener(this);
		ll_bbs_help.setOnClickListener(this);
	}

	/**
	 * Maps each tile to its row method and its position in that row (0 left, 1 center, 2 right);
	 * the help tile is the only one in its row.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_bbs_focus:
			setVisibilityViewUP(0);
			break;
		case R.id.ll_bbs_lift:
			setVisibilityViewUP(1);
			break;
		case R.id.ll_bbs_marry:
			setVisibilityViewUP(2);
			break;
		case R.id.ll_bbs_house:
			setVisibilityViewCenter(0);
			break;
		case R.id.ll_bbs_hobby:
			setVisibilityViewCenter(1);
			break;
		case R.id.ll_bbs_boby:
			setVisibilityViewCenter(2);
			break;
		case R.id.ll_bbs_information:
			setVisibilityViewDwon(0);
			break;
		case R.id.ll_bbs_car:
			setVisibilityViewDwon(1);
			break;
		case R.id.ll_bbs_police:
			setVisibilityViewDwon(2);
			break;
		case R.id.ll_bbs_help:
			setVisibilityViewDwon1(0);
			break;
		}
	}
	
	
		/**
		 * Drives the top panel shared by focus, lift and marry. If the panel is hidden, the tapped
		 * tile opens it. If it is shown and another tile in the row is marked, the panel switches
		 * to the tapped tile. Otherwise the tapped tile was the one showing, so the panel closes.
		 * Trace: tap lift (marks 1, opens), tap marry (bolArr[1] is true, switches, marks 2), tap
		 * marry again (0 and 1 are false, closes and clears all marks).
		 */
		private void setVisibilityViewUP(int i) {
			switch(i){
			case 0://关注
				// Following needs a user id, so an empty uid sends the user to the login screen
				// and leaves the panel as it is.
				if(BaseConstant.uid.equals("")){//未登录---不可以关注
					//先登录
					jumpToLogin();
					
				}else{//如果登录了
					// setBackgroundVisible(0) also hides the other three panels, so at most one
					// panel is open after any tile tap.
					if(ll_public_background_up.getVisibility()!=View.VISIBLE){//不可视--》第一次点击！
						setBackgroundVisible(0);//显示上方背景
						
						setBol(0);//置bol处index的bolValue为true,置其余为false。
						ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_left);
						// The list views are not switched here; the getFocusDatas callback shows
						// either lv_focus or tv_no_focus once the reply arrives.
						getFocusDatas();//加载关注数据
					}else{//可视--》
						
						// Only lift or marry can be marked while the top panel is open, so false
						// here means focus was the open tile.
						if(bolArr[1]||bolArr[2]){//可视，之前在生活或婚恋处点击过--》
							setBol(0);//置bol处index的bolValue为true
							
							ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_left);
							getFocusDatas();
						}else{//在自己处点击过--》
							// Closing hides only the background panel; the list views inside it
							// keep their last visibility and adapter for the next open.
							ll_public_background_up.setVisibility(View.GONE);
							initBolArr();//--将所有置false
						}
					}
				}
				
				break;
				
			case 1://生活
				if(ll_public_background_up.getVisibility()!=View.VISIBLE){//不可视--》第一次点击！
					setBackgroundVisible(1);//显示上方背景
					
					setBol(1);//置bol处index的bolValue为true
					ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_center);
					
					// Lift and marry share lv_life, so the focus list and the empty-focus text are
					// hidden before lv_life is filled.
					if(lv_life.getVisibility()!=View.VISIBLE){
						lv_life.setVisibility(View.VISIBLE);
					}
					if(lv_focus.getVisibility()!=View.GONE){
						lv_focus.setVisibility(View.GONE);
					}
					if(tv_no_focus.getVisibility()!=View.GONE){
						tv_no_focus.setVisibility(View.GONE);
					}
					
					// A new adapter is built on each open or switch; it holds the shared state and
					// count arrays, so whatever initDatas has written so far is shown.
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_lift,mListAtten_lift,mListid_lift,mListState_lift,mPicId_lift);
					lv_life.setAdapter(bbsAdapter);//这里放置各个模块的“热门话题数据”-------lv
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
					
					
				}else{//可视--》
					// Same toggle rule as the focus tile: a mark on focus or marry means another
					// tile in the row was open, so this is a switch.
					if(bolArr[0]||bolArr[2]){//可视，之前在关注或婚恋处点击过--》
						setBol(1);//置bol处index的bolValue为true
						ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_center);
						
						if(lv_focus.getVisibility()!=View.GONE){
							lv_focus.setVisibility(View.GONE);
						}
						if(lv_life.getVisibility()!=View.VISIBLE){
							lv_life.setVisibility(View.VISIBLE);
						}
						if(tv_no_focus.getVisibility()!=View.GONE){
							tv_no_focus.setVisibility(View.GONE);
						}
						//-----如果点击生活之后，应该setAdapter
						InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_lift,mListAtten_lift,mListid_lift,mListState_lift,mPicId_lift);
						lv_life.setAdapter(bbsAdapter);//这里放置各个模块的“热门话题数据”-------lv
						bbsAdapter.notifyDataSetChanged();
						bbsAdapter.notifyDataSetInvalidated();
					}else{//在自己处点击过--》
						// Reached when lift itself was marked, i.e. the second tap on the same
						// tile.
						ll_public_background_up.setVisibility(View.GONE);
						initBolArr();//--将所有置false
					}
				}
				break;
			case 2://婚恋
				// Same steps as lift, with the marry arrays and the right-hand background; both
				// fill lv_life.
				if(ll_public_background_up.getVisibility()!=View.VISIBLE){
					setBackgroundVisible(2);
					
					setBol(2);//置bol处index的bolValue为true
					ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_right);
					
					if(lv_focus.getVisibility()!=View.GONE){
						lv_focus.setVisibility(View.GONE);
					}
					if(lv_life.getVisibility()!=View.VISIBLE){
						lv_life.setVisibility(View.VISIBLE);
					}
					if(tv_no_focus.getVisibility()!=View.GONE){
						tv_no_focus.setVisibility(View.GONE);
					}
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_marry,mListAtten_marry,mListid_marry,mListState_marry,mPicId_marry);
					lv_life.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					if(bolArr[0]||bolArr[1]){//之前在关注和生活点击过--》
						setBol(2);//置bol处index的bolValue为true
						ll_public_background_up.setBackgroundResource(R.drawable.bbs_bg_right);
						
						if(lv_focus.getVisibility()!=View.GONE){
							lv_focus.setVisibility(View.GONE);
						}
						if(lv_life.getVisibility()!=View.VISIBLE){
							lv_life.setVisibility(View.VISIBLE);
						}
						if(tv_no_focus.getVisibility()!=View.GONE){
							tv_no_focus.setVisibility(View.GONE);
						}
						
						InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_marry,mListAtten_marry,mListid_marry,mListState_marry,mPicId_marry);
						lv_life.setAdapter(bbsAdapter);
						bbsAdapter.notifyDataSetChanged();
						bbsAdapter.notifyDataSetInvalidated();
					}else{
						ll_public_background_up.setVisibility(View.GONE);
						initBolArr();//--将所有置false
					}
				}
				break;
				}
		}


		/**
		 * Fetches the user's followed boards and picks one of two views: lv_focus with an
		 * InnerFocusAdapter when the list has entries, or tv_no_focus when it is empty. lv_life is
		 * hidden in both cases so lift or marry content does not stay under the focus tab.
		 */
		private void getFocusDatas() {
			//发送请求，获取关注列表数据
			HttpUtils httpUtils=new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("GBK");
			String uid=BaseConstant.uid;
			String url="http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=my_attention&uid="+uid;
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String result=responseInfo.result;
						JSONObject focusJsonObject = new JSONObject(result);
						JSONArray focusJsonArray = focusJsonObject.getJSONArray("list");
						// The returned value is not used; a reply without "rtncode" throws here,
						// which skips all the view changes below.
						focusJsonObject.getString("rtncode");
						
						// getJSONArray throws instead of returning null when "list" is missing, so
						// in practice this branch depends only on the length.
						if(focusJsonArray!=null&&focusJsonArray.length()>0){
							if(lv_life.getVisibility()!=View.GONE){
								lv_life.setVisibility(View.GONE);
							}
							if(lv_focus.getVisibility()!=View.VISIBLE){//显示关注列表视图
								lv_focus.setVisibility(View.VISIBLE);//-----应该setAdapter
							}
							// The adapter keeps the JSONArray itself; the row count is the number
							// of followed boards in this reply.
							InnerFocusAdapter focusAdapter=new InnerFocusAdapter(mContext,focusJsonArray);//mContext--Activity
							lv_focus.setAdapter(focusAdapter);
							focusAdapter.notifyDataSetChanged();
							focusAdapter.notifyDataSetInvalidated();
							if(tv_no_focus.getVisibility()!=View.GONE){//隐藏热门交友（无关注呈现）
								tv_no_focus.setVisibility(View.GONE);
							}
						}else{//无关注
							// An empty follow list shows the tv_no_focus text instead of an empty
							// list view.
							if(lv_focus.getVisibility()!=View.GONE){//隐藏关注列表视图
								lv_focus.setVisibility(View.GONE);
							}
							if(tv_no_focus.getVisibility()!=View.VISIBLE){//热门交友无关注呈现
								tv_no_focus.setVisibility(View.VISIBLE);
							}
							if(lv_life.getVisibility()!=View.GONE){
								lv_life.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
			
		} 
		
		/**
		 * Starts the login screen from the fragment's mContext; the inner no-focus adapter has its
		 * own version that uses the adapter's context.
		 */
		protected void jumpToLogin() {
			Intent intent=new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			
		}
	
	/**
	 * Clears every mark before setting one, so at most one tile is marked at a time.
	 */
	private void setBol(int index) {
		initBolArr();
		bolArr[index]=true;
	}
	/**
	 * Shows exactly one of the four panels by position: 0-2 top, 3-5 center, 6-8 bottom, 9 help.
	 * Any other value changes nothing.
	 */
	private void setBackgroundVisible(int i) {
		if(i==0||i==1||i==2){
			ll_public_background_up.setVisibility(View.VISIBLE);
			ll_public_background_center.setVisibility(View.GONE);
			ll_public_background_dwon.setVisibility(View.GONE);
			ll_public_background_dwon1.setVisibility(View.GONE);
		}
		if(i==3||i==4||i==5){
			ll_public_background_center.setVisibility(View.VISIBLE);
			ll_public_background_up.setVisibility(View.GONE);
			ll_public_background_dwon.setVisibility(View.GONE);
			ll_public_background_dwon1.setVisibility(View.GONE);
		}
		if(i==6||i==7||i==8){
			ll_public_background_dwon.setVisibility(View.VISIBLE);
			ll_public_background_center.setVisibility(View.GONE);
			ll_public_background_up.setVisibility(View.GONE);
			ll_public_background_dwon1.setVisibility(View.GONE);
		}
		if(i==9){
			ll_public_background_dwon1.setVisibility(View.VISIBLE);
			ll_public_background_up.setVisibility(View.GONE);
			ll_public_background_center.setVisibility(View.GONE);
			ll_public_background_dwon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Center-row version of the same toggle rule: house, hobby and boby all share lv_house, and
	 * the marks 3, 4 and 5 decide between opening, switching and closing.
	 */
	private void setVisibilityViewCenter(int i) {
		switch(i){
		case 0://业主论坛
			if(ll_public_background_center.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(3);
				
				setBol(3);//置bol处index的bolValue为true---判断背景
				ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_left);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_house,mListAtten_house,mListid_house,mListState_house,mPicId_house);
				lv_house.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
			}else{
				// A mark on hobby or boby means another center tile is open, so the panel switches
				// to house rather than closing.
				if(bolArr[4]||bolArr[5]){//休闲爱好或宝贝
					setBol(3);
					ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_left);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_house,mListAtten_house,mListid_house,mListState_house,mPicId_house);
					lv_house.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					// Only the center panel is hidden; lv_house keeps its adapter.
					ll_public_background_center.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		case 1://休闲爱好
			if(ll_public_background_center.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(4);
				
				setBol(4);//置bol处index的bolValue为true---判断背景
				ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_center);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_hobby,mListAtten_hobby,mListid_hobby,mListState_hobby,mPicId_hobby);
				lv_house.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
				
			}else{//可视--》
				if(bolArr[3]||bolArr[5]){//业主论坛或宝贝
					setBol(4);
					ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_center);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_hobby,mListAtten_hobby,mListid_hobby,mListState_hobby,mPicId_hobby);
					lv_house.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					ll_public_background_center.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		case 2://宝贝
			if(ll_public_background_center.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(5);
				
				setBol(5);//置bol处index的bolValue为true---判断背景
				ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_right);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_boby,mListAtten_boby,mListid_boby,mListState_boby,mPicId_boby);
				lv_house.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
				
			}else{//可视--》
				if(bolArr[3]||bolArr[4]){//业主论坛或休闲爱好
					setBol(5);
					ll_public_background_center.setBackgroundResource(R.drawable.bbs_bg_right);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_boby,mListAtten_boby,mListid_boby,mListState_boby,mPicId_boby);
					lv_house.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					ll_public_background_center.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		}
		
	}
	/**
	 * Bottom-row version of the toggle rule: information, car and police share lv_information and
	 * use marks 6, 7 and 8.
	 */
	private void setVisibilityViewDwon(int i) {
		switch(i){
		case 0://信息发布
			if(ll_public_background_dwon.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(6);
				
				setBol(6);//置bol处index的bolValue为true
				ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_left);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_information,mListAtten_information,mListid_information,mListState_information,mPicId_info);
				lv_information.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
			}else{
				if(bolArr[7]||bolArr[8]){//汽车之家或公安派出所
					setBol(6);
					ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_left);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_information,mListAtten_information,mListid_information,mListState_information,mPicId_info);
					lv_information.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
					
				}else{
					ll_public_background_dwon.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		case 1://汽车之家
			if(ll_public_background_dwon.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(7);
				
				setBol(7);//置bol处index的bolValue为true
				ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_center);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_car,mListAtten_car,mListid_car,mListState_car,mPicId_car);
				lv_information.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
				
			}else{
				if(bolArr[6]||bolArr[8]){//信息发布或公安派出所
					setBol(7);
					ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_center);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_car,mListAtten_car,mListid_car,mListState_car,mPicId_car);
					lv_information.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					ll_public_background_dwon.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		case 2://派出所
			if(ll_public_background_dwon.getVisibility()!=View.VISIBLE){
				setBackgroundVisible(8);
				
				setBol(8);//置bol处index的bolValue为true
				ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_right);
				
				InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_police,mListAtten_police,mListid_police,mListState_police,mPicId_police);
				lv_information.setAdapter(bbsAdapter);
				bbsAdapter.notifyDataSetChanged();
				bbsAdapter.notifyDataSetInvalidated();
			
			}else{
				if(bolArr[6]||bolArr[7]){//信息发布或汽车之家
					setBol(8);
					ll_public_background_dwon.setBackgroundResource(R.drawable.bbs_bg_right);
					
					InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_police,mListAtten_police,mListid_police,mListState_police,mPicId_police);
					lv_information.setAdapter(bbsAdapter);
					bbsAdapter.notifyDataSetChanged();
					bbsAdapter.notifyDataSetInvalidated();
				}else{
					ll_public_background_dwon.setVisibility(View.GONE);
					initBolArr();//--将所有置false
				}
			}
			break;
		}
		
	}
	
	
	
	/**
	 * The help tile sits alone in its row, so a plain show/hide on its own panel visibility is
	 * enough; the argument is not read and bolArr is not changed.
	 */
	private void setVisibilityViewDwon1(int i) {
		// Opening calls setBackgroundVisible(9), which hides any other open panel; the marks of
		// that row stay set, but since its panel is now hidden, the next tap there takes the
		// first-tap branch.
		if(ll_public_background_dwon1.getVisibility()!=View.VISIBLE){
			setBackgroundVisible(9);
			ll_public_background_dwon1.setBackgroundResource(R.drawable.bbs_bg_left);
			
			InnerNoFocusAdapter bbsAdapter=new InnerNoFocusAdapter(getActivity(),mList_help,mListAtten_help,mListid_help,mListState_help,mPicId_help);
			lv_down1.setAdapter(bbsAdapter);
			bbsAdapter.notifyDataSetChanged();
			bbsAdapter.notifyDataSetInvalidated();
		}else{
			ll_public_background_dwon1.setVisibility(View.GONE);
		}
		}
	
	
	/**
	 * Lists the boards the user follows, one row per entry of the my_attention reply, reading
	 * "fid", "name" and "attention" from each entry.
	 */
	private class InnerFocusAdapter extends BaseAdapter{
		private Context context;
		private JSONArray jsonArray;
		/**
		 * Sent as flg on every request from this adapter; per the request comment in toFocus, "2"
		 * asks for the follow to be removed, so a tap here can only remove a follow.
		 */
		private String flag="2";
		public InnerFocusAdapter(Context context,JSONArray jsonArray){
			this.context=context;
			this.jsonArray=jsonArray;
		}

		@Override
		public int getCount() {
			// The row count follows the JSONArray taken at construction; changes on the server
			// show up only when getFocusDatas builds a new adapter.
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the JSON entry; nothing shown here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		//传值的时候需要用final--
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. Any JSONException from a
			// missing key is caught, and the row is returned partly filled and without click
			// listeners for the fields that come after the missing one.
			try {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_focus, null);
				RelativeLayout rl_item_bbs=(RelativeLayout) convertView.findViewById(R.id.rl_item_bbs);
				ImageView iv_focus_icon=(ImageView) convertView.findViewById(R.id.iv_focus_icon);
				TextView tv_focus_title=(TextView) convertView.findViewById(R.id.tv_focus_title);
				TextView tv_focus_num=(TextView) convertView.findViewById(R.id.tv_focus_num);
				LinearLayout ll_item_bbs =(LinearLayout) convertView.findViewById(R.id.ll_item_bbs);
				final TextView tv_focus=(TextView) convertView.findViewById(R.id.tv_focus);
				tv_focus.setText("已关注");
				
				final JSONObject jsonObject = jsonArray.getJSONObject(position);
				
				// Chooses the icon by matching fid against the id arrays; an unknown fid keeps the
				// layout's default image.
				setIvBg(jsonObject,iv_focus_icon);
				tv_focus_title.setText(jsonObject.getString("name"));//获取name模块名--
				tv_focus_num.setText("关注："+jsonObject.getString("attention"));//获取模块关注数--
			
				final String fid=jsonObject.getString("fid");
				final String fids=fid;
				
				// Tapping the row body opens the board with the fid passed as "strid".
				rl_item_bbs.setOnClickListener(new View.OnClickListener() {//点击跳转到响应模块fid
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();//跳转到BbsFragmentActivity中
						intent.setClass(context,BbsFragmentActivity.class);
						intent.putExtra("strid",fids);
						
						context.startActivity(intent);
					}
				});
				
				
				// Tapping the button area sends the unfollow request; the row stays in the list,
				// and only its label changes when the reply arrives.
				ll_item_bbs.setOnClickListener(new View.OnClickListener() {//取消关注
					@Override
					public void onClick(View arg0) {
						doFocus(fids,tv_focus);//去实现切换关注状态--
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Sends edit_attention with this adapter's fixed flag and updates only the tapped row's
		 * label. Unlike initDatas, it uses the default timeout and does not set a response
		 * charset.
		 */
		private void doFocus(String fids,final TextView tv_focus) {
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			String uid=BaseConstant.uid;
			// uid and fid are appended to the query as they are.
			String url="http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=edit_attention&flg="+flag+"&uid="+uid+"&fid="+fids;
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result=arg0.result;
					try {
						JSONObject jobj=new JSONObject(result);//rtncode、state、message/alert
						String resultState=jobj.getString("state");
						// The checks are separate ifs, not else-if, but the state can match only
						// one value; "-1" and "0" leave the label unchanged, "1" and "2" set it,
						// and "-3" shows a toast.
						if("-1".equals(resultState)){//已经关注过
							
						} if("1".equals(resultState)){//关注成功
							tv_focus.setText("已关注");
						} if("0".equals(resultState)){//关注失败
							
						}if("2".equals(resultState)){//取消关注成功
							tv_focus.setText("已取消");
						} if("-3".equals(resultState)){//取消关注失败
							Toast.makeText(context, "取消关注失败，稍后重试！", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
		}
		
	}
	
	/**
	 * Shows one board group from the parallel arrays passed in, with a follow button whose label
	 * comes from the shared state array.
	 */
	private class InnerNoFocusAdapter extends BaseAdapter{

		private Context context;
		private String[] mList;//名称
		private String[] mListAtten;//关注
		private String[] mListId;//id
		private String[] mListState;//state值
		private int[] mListPic;//图片id
		private String strid;
		
		/**
		 * Keeps references to the caller's arrays; toFocus writes into mListState and initDatas
		 * refills the state and count arrays in place, so later getView calls see the new values.
		 */
		public InnerNoFocusAdapter(Context context,String[] mList,String [] mListAtten,String[] mListId,String[] mListState,int[] mListPic) {
			this.context=context;
			this.mList=mList;
			this.mListAtten=mListAtten;
			this.mListId=mListId;
			this.mListState=mListState;
			this.mListPic=mListPic;
		}
		@Override
		public int getCount() {
			return mList.length;
		}
		@Override
		public Object getItem(int i) {
			return i;
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int i, View viewRoot, ViewGroup viewParent) {
			final int index=i;
			
			// A new row is inflated for each position rather than reusing viewRoot, which is why
			// the parameter is overwritten here.
			viewRoot=LayoutInflater.from(context).inflate(R.layout.item_bbs_focus, null);
			RelativeLayout rl_item_bbs=(RelativeLayout) viewRoot.findViewById(R.id.rl_item_bbs);
			TextView tv_focus_title=(TextView) viewRoot.findViewById(R.id.tv_focus_title);
			tv_focus_title.setText(mList[i]);
			ImageView iv_focus_icon=(ImageView) viewRoot.findViewById(R.id.iv_focus_icon);
			iv_focus_icon.setImageResource(mListPic[i]);
			TextView tv_focus_num=(TextView) viewRoot.findViewById(R.id.tv_focus_num);
			// Before the first blockget reply, the count slot is still null and the row shows a
			// count of 0.
			if(mListAtten[i]!=null){
				tv_focus_num.setText("关注："+mListAtten[i]);
			}else{
				tv_focus_num.setText("关注：0");
			}
			LinearLayout ll_item_bbs =(LinearLayout) viewRoot.findViewById(R.id.ll_item_bbs);
			final TextView tv_focus=(TextView) viewRoot.findViewById(R.id.tv_focus);
			
			// A null state (reply not parsed yet) is not "0", so a logged-in user sees the
			// followed label until states arrive.
			String state=mListState[i];
			// Login is judged by BaseConstant.USERLOGIN here, while the focus tile checks for an
			// empty uid.
			if(BaseConstant.USERLOGIN){//已经登录
				tv_focus.setText("0".equals(state)?"关注":"已关注");
			}else{//未登录
				tv_focus.setText("关注");
			}
			
			rl_item_bbs.setOnClickListener(new View.OnClickListener() {//点击条目跳转

				@Override
				public void onClick(View arg0) {
					String strid=mListId[index];
					startIntentJump(strid);
				}
			});
			
			ll_item_bbs.setOnClickListener(new View.OnClickListener() {//点击关注或取消关注
				@Override
				public void onClick(View arg0) {
					String strid=mListId[index];
					String uid=BaseConstant.uid;
					// With no network connection, the tap does nothing at all.
					if(NetWorkUtils.isConnected(context)){
						if(BaseConstant.USERLOGIN){//用户已经登录
							// Only the states "1" and "0" lead to a request; a null or other state
							// leaves the tap without effect. Example: state "1" sends flg "2"
							// (unfollow), state "0" sends flg "1" (follow).
							if("1".equals(mListState[index])){
								toFocus(index,"2",strid,tv_focus);//取消关注
							}else if("0".equals(mListState[index])){
								toFocus(index,"1",strid,tv_focus);//关注
							}
						}else{
							jumpToLogin();
						}
					}
				}
			});
			return viewRoot;
		}
		/**
		 * Sends edit_attention for one board and updates the tapped row from the reply's "state".
		 * Known states each set the label and show a toast; any other value changes nothing, and a
		 * failed request is ignored.
		 */
		protected void toFocus(final int index,String flag,String strid, final TextView tv_focus) {
			String uid=BaseConstant.uid;
			String url="http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=edit_attention&flg="+flag+"&uid="+uid+"&fid="+strid;
//			最后的flg(1:关注，2取消关注，uid:用户ID,fid模块ID)
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);
			// The response charset is not set here, unlike the requests that read names and
			// counts.
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						String result=arg0.result;
						
						JSONObject jsonObject=new JSONObject(result);
						String resultState=jsonObject.getString("state");
						// "-1" means the board was already followed, so the label is set to
						// followed but the local state is left as it was.
						if("-1".equals(resultState)){
							tv_focus.setText("已关注");
							Toast.makeText(context,"已经关注过！", Toast.LENGTH_SHORT).show();
						}else if("1".equals(resultState)){
							tv_focus.setText("已关注");
							// Updates the shared state at once, so a second tap before the refresh
							// sends an unfollow instead of another follow.
							mListState[index]="1";
							// Refreshes states and counts from the server; the new count shows
							// only when this row is next drawn, since the adapter is not notified.
							initDatas();//初始化state+Atten，会有网络请求
							Toast.makeText(context,"关注成功", Toast.LENGTH_SHORT).show();
						}else if("0".equals(resultState)){
							tv_focus.setText("关注");
							Toast.makeText(context,"关注失败，请重试!", Toast.LENGTH_SHORT).show();
						}else if("2".equals(resultState)){
							tv_focus.setText("关注");
							mListState[index]="0";
							initDatas();//初始化state+Atten
							Toast.makeText(context,"取消关注成功", Toast.LENGTH_SHORT).show();
						}else if("-3".equals(resultState)){
							tv_focus.setText("已关注");
							Toast.makeText(context,"取消关注失败，请重试!", Toast.LENGTH_SHORT).show();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
		}
		/**
		 * Uses the adapter's context, which is the fragment's activity because the no-focus
		 * adapters are built with getActivity().
		 */
		protected void jumpToLogin() {
			Intent intent1=new Intent();
			intent1.setClass(context, LoginActivity.class);
			context.startActivity(intent1);
			
		}
		/**
		 * Opens the board page with its id under the key "strid", the same key used by the focus
		 * list and intentActivity.
		 */
		protected void startIntentJump(String strid) {
			Intent intent = new Intent();
			intent.putExtra("strid", strid);
			intent.setClass(context, BbsFragmentActivity.class);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Opens BbsFragmentActivity with the given board id as "strid" from the fragment's activity.
	 */
	public void intentActivity(String strid){
		Intent intent= new Intent();
		intent.setClass(getActivity(), BbsFragmentActivity.class);
		intent.putExtra("strid", strid);
		startActivity(intent);
	}
	
	/**
	 * Maps a tapped list position to an id from the given array, so the array must be the one
	 * whose order the list shows, e.g. lv_life with mListid_lift when the lift adapter is set.
	 */
	public void onClickListView(final ListView listView, final String[] mListid){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String strid=mListid[position];
				intentActivity(strid);
			}
		});
	}
	//设置关注列表的图标
	public void setIvBg(JSONObject jsonObject,ImageView iv_focus_icon){
		try {
			// Each fid is compared with every id; a match picks the icon at the same position as
			// that id in its mListid array, e.g. "299" is mListid_hobby[3], so the icon is
			// mPicId_hobby[3]. The ids are all different, so at most one match sets the image, and
			// a missing "fid" key leaves the image untouched.
			String fid=jsonObject.getString("fid");
			if("44".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[0]);
			}
			if("71".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[1]);
			}
			if("74".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[2]);
			}
			if("172".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[3]);
			}
			if("178".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[4]);
			}
			if("255".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_lift[5]);
			}
			
			if("70".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_marry[0]);
			}
			if("75".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_marry[1]);
			}
			if("144".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_marry[2]);
			}
			
			if("122".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_house[0]);
			}
			if("156".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_house[1]);
			}
			if("210".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_house[2]);
			}
			
			if("29".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_hobby[0]);
			}
			if("126".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_hobby[1]);
			}
			if("298".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_hobby[2]);
			}
			if("299".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_hobby[3]);
			}
			if("305".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_hobby[4]);
			}
			
			if("149".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_boby[0]);
			}
			if("199".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_boby[1]);
			}
			if("248".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_boby[2]);
			}
			if("249".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_boby[3]);
			}
			
			if("4".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[0]);
			}
			if("32".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[1]);
			}
			if("86".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[2]);
			}
			if("161".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[3]);
			}
			if("180".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[4]);
			}
			if("304".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_info[5]);
			}
			
			if("159".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_car[0]);
			}
			if("292".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_car[1]);
			}
			if("294".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_car[2]);
			}
			if("295".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_car[3]);
			}
			
			if("284".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_police[0]);
			}
			if("285".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_police[1]);
			}
			if("286".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_police[2]);
			}
			
			if("244".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_help[0]);
			}
			if("258".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_help[1]);
			}
			if("302".equals(fid)){
				iv_focus_icon.setImageResource(mPicId_help[2]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
