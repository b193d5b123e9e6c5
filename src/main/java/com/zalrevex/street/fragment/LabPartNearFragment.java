/*
 * Shows a list of part-time job postings fetched from a remote recruit endpoint, with tappable
 * position and salary tabs that open a shared dropdown list of choices. initView binds the views,
 * merges category ids from the launching Intent, requests the list and wires click handlers.
 * onClick calls changeMidTab to toggle the tapped tab's open flag, then shows or hides the
 * dropdown based on that flag. Picking a salary stores its index in the pay query field and
 * re-requests the list; the list is rebuilt from each successful JSON response.
 */
package com.zalrevex.street.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.zalrevex.street.activity.LaborMakeResume;
import com.zalrevex.street.adapter.LabAllCityAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;

public class LabPartNearFragment extends BaseFragment implements OnClickListener {
	private Context context;
	private View viewRoot;
	/**
	 * Holds the most recently parsed response; it is replaced on every successful request.
	 */
	private JSONArray jsonArray;
	private LabAllCityAdapter labNearAdapter;
	private XListView lv_near_position;
	private ListView lab_lv_pop;
	private TextView tv_weal;
	private ImageView iv_weal;
	private RelativeLayout rl_weal;
	private TextView tv_edu;
	private ImageView iv_edu;
	private TextView tv_salary;
	private ImageView iv_salary;
	private RelativeLayout rl_salary;
	private RelativeLayout rl_edu;
	private TextView tv_position;
	private ImageView iv_position;
	private RelativeLayout rl_position;
	private String url;
	/**
	 * Gates the apply button: only when true does a tap start LaborMakeResume. Nothing in this
	 * class sets it to true.
	 */
	public boolean isApplyOK = false;
	private LinearLayout rl_lab_select_bg;
	private RelativeLayout rl_posi_aplay;
	private Button iv_posi_aplay;
	private Intent intent;
	/**
	 * Each flag marks one filter tab as open. changeMidTab sets one true and clears the rest, so
	 * at most one is true after any call.
	 */
	private boolean isTv1Changed = false;
	private boolean isTv2Changed = false;
	private boolean isTv3Changed = false;
	private boolean isTv4Changed = false;
	private boolean isListTouch = true;
	private boolean isllAllCityBgVisible = false;
	/**
	 * Text of the last choice picked in each dropdown. Only posi and sala are assigned, and they
	 * are used only as label text.
	 */
	private String posi = "";
	private String sala = "";
	private String edu = "";
	private String weal = "";
	/**
	 * Each array lists dropdown choices in display order, with index 0 as the no-filter entry. For
	 * the salary list the index itself becomes the pay value sent in the request.
	 */
	private String[] textAllbjIds = new String[] { "全北京", "朝阳", "海淀", "东城", "西城",
			"崇文", "宣武", "丰台", "通州", "石景山", "房山", "昌平", "大兴", "顺义", "密云", "怀柔", "延庆",
			"平谷", "门头沟", "燕郊", "北京周边" };
	private String[] textPositionIds = new String[] { "不限", "学生兼职", "促销/导购",
			"传单派发", "钟点工", "服务员", "生活配送员", "护工", "催乳师", "问卷调查", "活动策划", "网络营销",
			"游戏代练" };
	private String[] textSalaIds = new String[] { "不限", "日结", "周结", "月结", "完工结算" };
	private String[] textEduIds = new String[] { "不限", "高中", "技校", "中专", "大专",
			"本科", "硕士", "博士" };
	private String[] textWealIds = new String[] { "不限", "五险一金", "包吃", "包住",
			"年底双薪", "周末双休", "交通补助", "加班补助", "餐补", "话补", "房补" };
	/**
	 * Filled from the launching Intent's extras. getStringExtra returns null when an extra is
	 * absent.
	 */
	private String catidIntent = "";
	private String upidIntent = "";
	private String titlesIntent = "";
	private String catnameIntent = "";
	private String upid = "";
	private String catid = "";
	/*
	 * 请求参数
	 */
	private String title = "";// 搜索关键字
	/**
	 * Query values joined into the request URL; an empty string leaves that parameter blank.
	 */
	private String cid = "";// 所在地
	private String pay = "";// 薪资
	private String education = "";// 学历ID
	private String welfare = "";// 福利ID
	private String perpage = "";// 显示数量

	/**
	 * One client is shared by every request; getDatas sets its response charset before each send.
	 */
	HttpUtils httpUtils = new HttpUtils();

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated with no parent; the caller attaches the returned root view.
		viewRoot = inflater.inflate(R.layout.fragment_lab_part_near, null);
		context = getActivity();
		getIntentDatas();
		initViews();
		// The null checks keep the empty-string defaults when the Intent lacks these extras, so
		// the URL never gets the text "null".
		if (catidIntent != null) {
			catid = catidIntent;
		}
		if (upidIntent != null) {
			upid = upidIntent;
		}
		// Must run after initViews, because the response callback writes into lv_near_position.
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

	private void getDatas() {
		// Response bodies are decoded as GBK text before being parsed as JSON.
		httpUtils.configResponseTextCharset("GBK");
		url = "http://www.jobs-portal.example/recruit.php?mod=list&type=1&title="
				+ title + "&cid=" + cid + "&catid=" + catid + "&pay=" + pay
				+ "&education=" + education + "&welfare=" + welfare
				+ "&perpage=" + perpage;

		// The request is asynchronous. Each call, including each salary pick, starts a new
		// request, and whichever response arrives sets the list adapter.
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 请求数据失败了
						Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The body must be a top-level JSON array. Each success builds a fresh
							// adapter, which replaces the whole list instead of appending to it.
							jsonArray = new JSONArray(
									responseInfo.result);

							labNearAdapter = new LabAllCityAdapter(
									mContext, jsonArray);
							lv_near_position.setAdapter(labNearAdapter);

						} catch (JSONException e) {
							// On a parse error the list keeps its previous adapter and no toast is
							// shown.
							e.printStackTrace();
						}
					}
				});
	}

	private void initEvents() {
		// The fragment itself handles taps on the position tab, the salary tab and the apply
		// button; see onClick.
		rl_position.setOnClickListener(this);
		rl_salary.setOnClickListener(this);
		rl_posi_aplay.setOnClickListener(this);
		lv_near_position.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	private void initViews() {
		rl_position = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_position);
		tv_position = (TextView) viewRoot.findViewById(R.id.tv_position);
		iv_position = (ImageView) viewRoot.findViewById(R.id.iv_position);
		rl_salary = (RelativeLayout) viewRoot.findViewById(R.id.rl_salary);
		tv_salary = (TextView) viewRoot.findViewById(R.id.tv_salary);
		iv_salary = (ImageView) viewRoot.findViewById(R.id.iv_salary);
		rl_lab_select_bg = (LinearLayout) viewRoot
				.findViewById(R.id.rl_lab_select_bg);
		lab_lv_pop = (ListView) viewRoot.findViewById(R.id.lab_lv_pop);
		lv_near_position = (XListView) viewRoot.findViewById(R.id.lv_near_position);
		rl_posi_aplay = (RelativeLayout) viewRoot.findViewById(R.id.rl_posi_aplay);
		iv_posi_aplay = (Button) viewRoot.findViewById(R.id.iv_posi_aplay);
	}

	@Override
	public void onClick(View v) {
		// Both tab cases share one dropdown, rl_lab_select_bg with lab_lv_pop, and they hide the
		// apply bar while a filter tab is tapped.
		switch (v.getId()) {
		case R.id.rl_position:
			// changeMidTab flips isTv2Changed before it is read. A first tap sets it true and
			// opens the dropdown; a second tap clears it and hides the dropdown.
			changeMidTab(2);
			if (rl_posi_aplay.getVisibility() == View.VISIBLE) {
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if (isTv2Changed) {
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				// A new adapter is built on every open, so the list never carries entries left
				// over from the other tab.
				ArrayAdapter leftAdapter = new ArrayAdapter(context,
						android.R.layout.simple_expandable_list_item_1);
				lab_lv_pop.setAdapter(leftAdapter);
				for (int i = 0; i < textPositionIds.length; i++) {
					leftAdapter.add(textPositionIds[i]);
				}
				leftAdapter.notifyDataSetChanged();
				// Replaces any listener set by the salary tab, so a pick is read against the
				// position array.
				lab_lv_pop.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						posi = textPositionIds[position];
						tv_position.setText(posi);
						// Calling changeMidTab(2) again flips isTv2Changed back to false and
						// restores the tab's unselected look, in step with hiding the dropdown.
						changeMidTab(2);
						rl_lab_select_bg.setVisibility(View.GONE);
						isllAllCityBgVisible = false;
					}
				});
			} else {
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				isListTouch = true;
			}
			break;
		case R.id.rl_salary:
			// Same toggle as the position tab, applied to isTv3Changed. If the position dropdown
			// is open, this also clears isTv2Changed, so the dropdown switches to salary choices.
			changeMidTab(3);
			if (rl_posi_aplay.getVisibility() == View.VISIBLE) {
				rl_posi_aplay.setVisibility(View.GONE);
			}
			if (isTv3Changed) {
				rl_lab_select_bg.setVisibility(View.VISIBLE);
				isllAllCityBgVisible = true;
				ArrayAdapter leftAdapter = new ArrayAdapter(context,
						android.R.layout.simple_expandable_list_item_1);
				lab_lv_pop.setAdapter(leftAdapter);
				for (int i = 0; i < textSalaIds.length; i++) {
					leftAdapter.add(textSalaIds[i]);
				}
				leftAdapter.notifyDataSetChanged();
				lab_lv_pop.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						sala = textSalaIds[position];
						tv_salary.setText(sala);
						// The choice index becomes the pay parameter. For example, index 0 gives
						// an empty value (no filter), and index 2 gives "2".
						pay = position == 0 ? "" : String.valueOf(position);
						// Re-requests the list using the new pay value together with the other
						// current query fields.
						getDatas();
						changeMidTab(3);
						rl_lab_select_bg.setVisibility(View.GONE);
						isllAllCityBgVisible = false;
					}
				});
			} else {
				rl_lab_select_bg.setVisibility(View.GONE);
				isllAllCityBgVisible = false;
				isListTouch = true;
			}
			break;
		case R.id.rl_posi_aplay:
			// Ignored while isApplyOK is false.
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

	// 切换筛选标签的选中状态
	private void changeMidTab(int i) {
		// Each case toggles one tab: if it was closed, it marks that tab open, clears the others
		// and highlights it with the up arrow; if it was open, it clears every flag and resets
		// that tab to the down arrow.
		isListTouch = false;
		switch (i) {
		case 1:
			if (!isTv1Changed) {
				isTv1Changed = true;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_edu.setTextColor(getResources().getColor(R.color.lightblue));
				iv_edu.setBackgroundResource(R.drawable.discount_up);
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
				tv_weal.setTextColor(getResources().getColor(R.color.darkblack));
				iv_weal.setBackgroundResource(R.drawable.discount_down);
			} else {
				tv_edu.setTextColor(getResources().getColor(R.color.darkblack));
				iv_edu.setBackgroundResource(R.drawable.discount_down);
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
			}
			break;
		case 2:
			// Opening the position tab also resets the salary tab's colour and arrow, so only one
			// tab looks selected.
			if (!isTv2Changed) {
				isTv2Changed = true;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_position
						.setTextColor(getResources().getColor(R.color.lightblue));
				iv_position.setBackgroundResource(R.drawable.discount_up);
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			} else {
				// Closing clears all flags, not just this one, so afterwards no tab counts as
				// open.
				isTv2Changed = false;
				isTv1Changed = false;
				isTv3Changed = false;
				isTv4Changed = false;
				tv_position
						.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		case 3:
			if (!isTv3Changed) {
				isTv3Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				tv_salary
						.setTextColor(getResources().getColor(R.color.lightblue));
				iv_salary.setBackgroundResource(R.drawable.discount_up);
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
			} else {
				isTv3Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv4Changed = false;
				tv_salary
						.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		case 4:
			// Opening this tab resets the colour and arrow of the education, position and salary
			// tabs.
			if (!isTv4Changed) {
				isTv4Changed = true;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;
				tv_weal.setTextColor(getResources().getColor(R.color.lightblue));
				iv_weal.setBackgroundResource(R.drawable.discount_up);
				tv_edu.setTextColor(getResources().getColor(R.color.darkblack));
				iv_edu.setBackgroundResource(R.drawable.discount_down);
				tv_position.setTextColor(getResources().getColor(R.color.darkblack));
				iv_position.setBackgroundResource(R.drawable.discount_down);
				tv_salary.setTextColor(getResources().getColor(R.color.darkblack));
				iv_salary.setBackgroundResource(R.drawable.discount_down);
			} else {
				isTv4Changed = false;
				isTv1Changed = false;
				isTv2Changed = false;
				isTv3Changed = false;

				tv_weal.setTextColor(getResources().getColor(R.color.darkblack));
				iv_weal.setBackgroundResource(R.drawable.discount_down);
			}
			break;
		default:
			break;
		}
	}
}
