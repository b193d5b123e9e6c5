/*
 * Shows a list of job postings near the device, narrowed by four dropdown tabs for education,
 * position category, salary and welfare. onCreate registers a listener on the application's shared
 * location client, and initView reads the launching intent, binds the views and starts that
 * client. Each location report stores "longitude,latitude" in coord and calls getDatas, which
 * sends a GET built from coord and the current filter fields and fills the result list with a
 * fresh InnerNearAdapter. A tab tap goes through changeMidTab, which keeps at most one tab open,
 * and then either fills the overlay choice list or hides it; picking a row sets a filter field and
 * calls getDatas again. Checking rows in the adapter shows the apply bar and sets isApplyOK, which
 * the tab handlers read to restore that bar when the overlay closes.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.LabJobAplayActivity;
import com.zalrevex.street.base.BaseApplication;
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

/**
 * Implements View.OnClickListener itself, so the four tab headers and the apply button all go to
 * the one onClick, which dispatches on the view id.
 */
public class LabNearFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Layout inflated in initView; every findViewById in initViews looks through it.
     */
    private View viewRoot;
    private Intent intent;
    /**
     * Most recent parsed list response, replaced on each successful getDatas that gets a body
     * other than "null".
     */
    private JSONArray jsonArray;
    /**
     * Shared by getDatas and the position-tab category request; each overwrites it just before
     * sending.
     */
    private String url;

    /**
     * Tab header containers; these are the click targets wired in initEvents.
     */
    private RelativeLayout rl_position, rl_salary, rl_edu, rl_weal;
    /**
     * Tab arrows, switched between the discount_up and discount_down drawables by changeMidTab.
     */
    private ImageView iv_position, iv_salary, iv_edu, iv_weal;
    /**
     * Button inside the apply bar; onClick opens LabMakeResDialog from it.
     */
    private Button iv_posi_aplay;

    /**
     * Tab labels, showing either the chosen option or the tab's default title.
     */
    private TextView tv_position, tv_salary, tv_edu, tv_weal;
    /**
     * Overlay holding lab_lv_pop; it is visible only while a tab is open.
     */
    private LinearLayout rl_lab_select_bg;
    /**
     * One choice list shared by all four tabs; its adapter and item listener are replaced each
     * time a tab opens.
     */
    private ListView lab_lv_pop;
    private XListView lv_near_position;
    /**
     * Spinner shown while a request is out and hidden by the callbacks.
     */
    private ProgressBar progress;
    private Context context;

    /**
     * Apply bar, shown while at least one result row is checked.
     */
    private RelativeLayout rl_posi_aplay;
    /**
     * Mirrors whether any result row is checked; tab handlers read it to decide whether the apply
     * bar comes back when the overlay closes, and getDatas sets it false when it hides the bar.
     */
    public boolean isApplyOK = false;
    private InnerNearAdapter innerNearAdapter;

    /**
     * Open-tab flags for education (1), position (2), salary (3) and welfare (4); changeMidTab
     * sets at most one of them true, and true means that tab's overlay is open.
     */
    private boolean isTv1Changed = false, isTv2Changed = false,
            isTv3Changed = false, isTv4Changed = false;
    /**
     * changeMidTab clears this on every tab tap, and the close branches of onClick set it back to
     * true.
     */
    private boolean isListTouch = true;
    /**
     * Kept in step with the overlay's visibility whenever the tab handlers show or hide
     * rl_lab_select_bg.
     */
    private boolean isllAllCityBgVisible = false;

    /**
     * Display text of the last choice per tab; the request itself uses the numeric fields pay,
     * education and welfare and the catid.
     */
    private String posi = "", sala = "", edu = "", weal = "";
    private String[] textAllbjIds = new String[] { "全北京", "朝阳", "海淀", "东城",
            "西城", "崇文", "宣武", "丰台", "通州", "石景山", "房山", "昌平", "大兴", "顺义", "密云",
            "怀柔", "延庆", "平谷", "门头沟", "燕郊", "北京周边" };
    private String[] textPositionIds = new String[] { "总监", "经理", "保镖", "程序员",
            "客服", "策划", "文案" };
    /**
     * Salary labels; the chosen index is sent as pay, for example "3000-5000元" at index 4 sends
     * pay=4, and index 0 clears the filter.
     */
    private String[] textSalaIds = new String[] { "不限", "1000元以下", "1000-2000元",
            "2000-3000元", "3000-5000元", "5000-8000元", "8000-12000元",
            "12000-20000元", "20000-25000元", "25000元以上" };
    /**
     * Education labels; the index is sent as education, so "本科" at index 5 sends education=5, and
     * index 0 clears it.
     */
    private String[] textEduIds = new String[] { "不限", "高中", "技校", "中专", "大专",
            "本科", "硕士", "博士" };
    /**
     * Welfare labels; index 0 clears the welfare filter and any other index is sent as is.
     */
    private String[] textWealIds = new String[] { "不限", "五险一金", "包住", "包吃",
            "年底双薪", "周末双休", "交通补助", "加班补助", "餐补", "话补", "房补" };
    /**
     * The *Intent fields hold the launching intent's extras; catid and upid are the live filters
     * put into the list request, and coord holds "longitude,latitude" from the last location
     * report.
     */
    private String catidIntent = "", upidIntent = "", titlesIntent = "",
            catnameIntent = "", upid = "", catid = "", coord = "";
    /**
     * Last reported coordinates, or null when the report was not a usable position type.
     */
    private Double strPostionLatitude, strPostionLongitude;

    /**
     * Query filter values, empty meaning unset; title, cid and perpage keep their empty starting
     * values here.
     */
    private String title = "", cid = "", pay = "", education = "",
            welfare = "", perpage = "";

    /**
     * One client serves both the list and the category requests; the response charset is set to
     * GBK before each send.
     */
    HttpUtils httpUtils = new HttpUtils();

    /**
     * initLocation needs getActivity(), which is available here because the fragment is already
     * attached when onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location listener is registered once, at creation.
        initLocation();
    }

    /**
     * Unregisters the same listener instance that initLocation stored, so later reports from the
     * shared client no longer call getDatas on this fragment's views; the client itself is not
     * stopped here.
     */
    @Override
    public void onDestroy() {
        mLocationClient.unRegisterLocationListener(mLocationListener);
        super.onDestroy();
    }

    /**
     * getIntentDatas must run before initViews because initViews puts catnameIntent into
     * tv_position.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_lab_near, null);
        context = getActivity();
        getIntentDatas();
        initViews();
        // getStringExtra returns null for an absent extra, so these checks keep catid and upid at
        // "" in that case rather than putting "null" into the query.
        if (catidIntent != null) {
            catid = catidIntent;
        }
        if (upidIntent != null) {
            upid = upidIntent;
        }
        // Each view asks for a fix; its report runs getDatas, which touches rl_posi_aplay, progress
        // and the list, so it must come after initViews and after catid and upid are copied.
        mLocationClient.start();
        initEvents();
        return viewRoot;
    }

    // 百度地图定位相关：
    private LocationClient mLocationClient = null; // 定位服务客户端：
    private BDLocationListener mLocationListener = null;
    /**
     * The listener is stored in mLocationListener so onDestroy can unregister this exact instance.
     */
    private void initLocation() {
        mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
        mLocationClient.registerLocationListener(mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS, network and offline results count as a position; any other type clears
                // both coordinates, so coord becomes "" and the list is requested without a
                // location.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    strPostionLongitude = location.getLongitude();
                    strPostionLatitude = location.getLatitude();
                } else {
                    strPostionLongitude = null;
                    strPostionLatitude = null;
                }
                if (strPostionLongitude != null && strPostionLatitude != null) {
                    // Longitude comes first: a report of longitude 116.4 and latitude 39.9 gives
                    // coord "116.4,39.9".
                    coord = strPostionLongitude.toString() + ","
                            + strPostionLatitude.toString();
                } else {
                    coord = "";
                }
                // The list is loaded (again) with the position just reported.
                getDatas();
            }
        });
    }

    // 获取意图数据：
    private void getIntentDatas() {
        // Reads the hosting activity's intent, so the filters come from whatever started that
        // activity.
        intent = getActivity().getIntent();
        catidIntent = intent.getStringExtra("catid");
        upidIntent = intent.getStringExtra("upid");
        titlesIntent = intent.getStringExtra("titles");
        catnameIntent = intent.getStringExtra("catname");
    }

    // 获取数据：
    private void getDatas() {
        // Each successful load installs a new adapter with an empty check map, so any checked rows
        // are gone; hiding the apply bar and clearing isApplyOK keeps that state consistent with
        // the new list.
        if (rl_posi_aplay.getVisibility() != View.GONE) {
            rl_posi_aplay.setVisibility(View.GONE);
            isApplyOK = false;
        }
        if (progress.getVisibility() != View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
        }
        // Set on every call because the same httpUtils also sends the category request.
        httpUtils.configResponseTextCharset("GBK");
        // Values are joined into the query unencoded, and unset filters go out as empty
        // parameters. coord is whatever the location listener last stored; it is empty when the
        // fix failed.
        url = "http://www.recruit-portal.example/recruit.php?mod=list&type=0&upid="
                + upid + "&catid=" + catid + "&coord="
                + coord + "&title=" + title + "&cid=" + cid + "&pay=" + pay
                + "&education=" + education + "&welfare=" + welfare
                + "&perpage=" + perpage;

        // The request is asynchronous; on failure only the spinner is hidden and the list keeps
        // its previous adapter.
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String resResult = responseInfo.result;
                            // A body that is just the text "null" is treated as no
                            // results and is not parsed. The list gets an empty adapter instead.
                            if (!("null".equals(resResult.trim()))) {
                                // The body must be a JSON array whose elements carry title,
                                // address, pay and id, which InnerNearAdapter reads per row.
                                jsonArray = new JSONArray(resResult);
                                innerNearAdapter = new InnerNearAdapter(context,
                                        jsonArray);
                                lv_near_position.setAdapter(innerNearAdapter);
                                innerNearAdapter.notifyDataSetInvalidated();
                                innerNearAdapter.notifyDataSetChanged();
                            } else {
                                // A null array makes getCount return 0, so the list shows as
                                // empty.
                                lv_near_position
                                        .setAdapter(new InnerNearAdapter(
                                                mContext, null));
                                // The empty case also closes the filter overlay if it was still
                                // open.
                                if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                    rl_lab_select_bg.setVisibility(View.GONE);
                                }
                            }
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 初始化事件：
    private void initEvents() {
        // The result rows get their listeners from InnerNearAdapter, not from here.
        rl_edu.setOnClickListener(this);
        rl_position.setOnClickListener(this);
        rl_salary.setOnClickListener(this);
        rl_weal.setOnClickListener(this);
        iv_posi_aplay.setOnClickListener(this);
    }

    // 初始化控件：
    private void initViews() {
        // tv_position starts with the category name from the intent, which may be null if the
        // extra is absent.
        rl_position = (RelativeLayout) viewRoot
                .findViewById(R.id.rl_position);
        tv_position = (TextView) viewRoot.findViewById(R.id.tv_position);
        tv_position.setText(catnameIntent);
        iv_position = (ImageView) viewRoot.findViewById(R.id.iv_position);
        rl_salary = (RelativeLayout) viewRoot.findViewById(R.id.rl_salary);
        tv_salary = (TextView) viewRoot.findViewById(R.id.tv_salary);
        iv_salary = (ImageView) viewRoot.findViewById(R.id.iv_salary);
        rl_edu = (RelativeLayout) viewRoot.findViewById(R.id.rl_edu);
        tv_edu = (TextView) viewRoot.findViewById(R.id.tv_edu);
        iv_edu = (ImageView) viewRoot.findViewById(R.id.iv_edu);
        rl_weal = (RelativeLayout) viewRoot.findViewById(R.id.rl_weal);
        tv_weal = (TextView) viewRoot.findViewById(R.id.tv_weal);
        iv_weal = (ImageView) viewRoot.findViewById(R.id.iv_weal);

        rl_lab_select_bg = (LinearLayout) viewRoot
                .findViewById(R.id.rl_lab_select_bg);
        lab_lv_pop = (ListView) viewRoot.findViewById(R.id.lab_lv_pop);

        lv_near_position = (XListView) viewRoot
                .findViewById(R.id.lv_near_position);
        progress = (ProgressBar) viewRoot.findViewById(R.id.progress);
        rl_posi_aplay = (RelativeLayout) viewRoot
                .findViewById(R.id.rl_posi_aplay);
        iv_posi_aplay = (Button) viewRoot.findViewById(R.id.iv_posi_aplay);
    }

    /**
     * Every tab branch first calls changeMidTab, which flips that tab's flag: tapping a closed tab
     * makes it true and runs the open branch, tapping it again makes it false and runs the close
     * branch, and tapping a tab while another is open switches the overlay content to the new tab.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edu:
                changeMidTab(1);
                // The apply bar is hidden while a tab overlay is up; the close paths bring it back
                // only when isApplyOK is true.
                if (rl_posi_aplay.getVisibility() != View.GONE) {
                    rl_posi_aplay.setVisibility(View.GONE);
                }
                if (isTv1Changed) {// 如果点击的位置标志改变：
                    rl_lab_select_bg.setVisibility(View.VISIBLE);
                    isllAllCityBgVisible = true;

                    // A new adapter is made on every open, so choices never pile up from earlier
                    // opens.
                    ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(
                            context,
                            android.R.layout.simple_expandable_list_item_1);
                    lab_lv_pop.setAdapter(leftAdapter);

                    for (int i = 0; i < textEduIds.length; i++) {
                        leftAdapter.add(textEduIds[i]);
                    }

                    leftAdapter.notifyDataSetChanged();

                    lab_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Row 0 is "不限": it restores the default label and clears the
                            // education filter instead of sending an index.
                            if (position == 0) {
                                tv_edu.setText("学历要求");
                                // The tab is still open here, so this call closes it and resets
                                // its colour and arrow.
                                changeMidTab(1);
                                if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                    rl_lab_select_bg.setVisibility(View.GONE);
                                    isllAllCityBgVisible = false;
                                    if (isApplyOK) {
                                        rl_posi_aplay
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                                education = "";
                            } else {
                                edu = textEduIds[position];
                                tv_edu.setText(edu);
                                changeMidTab(1);
                                if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                    rl_lab_select_bg.setVisibility(View.GONE);
                                    isllAllCityBgVisible = false;
                                    if (isApplyOK) {
                                        rl_posi_aplay
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                                // The row index is the code sent, matching textEduIds order.
                                education = position + "";
                            }
                            // getDatas then hides the apply bar again and clears isApplyOK because
                            // the list is about to be rebuilt.
                            getDatas();
                        }
                    });
                } else {
                    // Close branch: the tab was just toggled shut, so the overlay goes away
                    // without a new request.
                    if (rl_lab_select_bg.getVisibility() != View.GONE) {
                        rl_lab_select_bg.setVisibility(View.GONE);
                        isllAllCityBgVisible = false;
                        if (isApplyOK) {
                            rl_posi_aplay.setVisibility(View.VISIBLE);
                        }
                    }
                    isListTouch = true;
                }
                break;
            case R.id.rl_position:
                changeMidTab(2);
                if (rl_posi_aplay.getVisibility() == View.VISIBLE) {
                    rl_posi_aplay.setVisibility(View.GONE);
                }
                if (isTv2Changed) {// 如果点击的位置标志改变：
                    rl_lab_select_bg.setVisibility(View.VISIBLE);
                    isllAllCityBgVisible = true;

                    ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(
                            context,
                            android.R.layout.simple_expandable_list_item_1);
                    lab_lv_pop.setAdapter(leftAdapter);

                    // Unlike the other tabs, the choices come from the server as categories under
                    // the current upid.
                    httpUtils.configResponseTextCharset("GBK");
                    // The category request uses upidIntent; the list filter catid changes
                    // only when a row is picked.
                    final String parentCatid = upidIntent == null ? "" : upidIntent;
                    url = "http://www.recruit-portal.example/recruit.php?mod=category&upid=" + upid + "&catid=" + parentCatid;
                    // posiList and catidList run parallel to the adapter rows: entry i of each
                    // belongs to row i.
                    final List<String> posiList = new ArrayList<String>();
                    final List<String> catidList = new ArrayList<String>();
                    if (progress.getVisibility() != View.VISIBLE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    // The callback runs later, so rows appear as they are added; ArrayAdapter.add
                    // notifies the list by default.
                    httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // This local array shadows the field, so the result list's data is
                                // left untouched.
                                JSONArray jsonArray = new JSONArray(responseInfo.result);
                                // The loop runs one extra time: i = 0 adds the "不限" row and each
                                // later i reads element i - 1, so three categories give four rows.
                                for (int i = 0; i < jsonArray.length() + 1; i++) {
                                    if (i == 0) {
                                        posiList.add("不限");
                                        leftAdapter.add("不限");
                                        catidList.add(parentCatid);
                                    } else {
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

                    leftAdapter.notifyDataSetChanged();

                    // Set before the categories arrive; a row can only be picked once the callback
                    // has added it.
                    lab_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Picking "不限" resets the label to "职位" and clears upid, and catid
                            // then takes parentCatid from catidList entry 0.
                            if (position == 0) {
                                posi = "职位";
                                upid = "";
                            } else {
                                posi = posiList.get(position);
                            }
                            tv_position.setText(posi);
                            changeMidTab(2);
                            if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                rl_lab_select_bg.setVisibility(View.GONE);
                                isllAllCityBgVisible = false;
                                if (isApplyOK) {
                                    rl_posi_aplay.setVisibility(View.VISIBLE);
                                }
                            }
                            // The category id comes from the parallel list, so row position maps
                            // straight to the server's catid.
                            catid = catidList.get(position);
                            getDatas();
                        }
                    });
                } else {
                    if (rl_lab_select_bg.getVisibility() != View.GONE) {
                        rl_lab_select_bg.setVisibility(View.GONE);
                        isllAllCityBgVisible = false;
                        if (isApplyOK) {
                            rl_posi_aplay.setVisibility(View.VISIBLE);
                        }
                    }
                    isListTouch = true;
                }
                break;
            case R.id.rl_salary:
                changeMidTab(3);
                if (rl_posi_aplay.getVisibility() == View.VISIBLE) {
                    rl_posi_aplay.setVisibility(View.GONE);
                }
                if (isTv3Changed) {// 如果点击的位置标志改变：
                    rl_lab_select_bg.setVisibility(View.VISIBLE);
                    isllAllCityBgVisible = true;

                    ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(
                            context,
                            android.R.layout.simple_expandable_list_item_1);
                    lab_lv_pop.setAdapter(leftAdapter);

                    for (int i = 0; i < textSalaIds.length; i++) {
                        leftAdapter.add(textSalaIds[i]);
                    }

                    lab_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Row 0 clears pay and restores the "薪资" label; other rows send their
                            // index, matching textSalaIds.
                            if (position == 0) {
                                pay = "";
                                tv_salary.setText("薪资");
                            } else {
                                pay = position + "";
                                sala = textSalaIds[position];
                                tv_salary.setText(sala);
                            }
                            changeMidTab(3);
                            if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                rl_lab_select_bg.setVisibility(View.GONE);
                                isllAllCityBgVisible = false;
                                if (isApplyOK) {
                                    rl_posi_aplay.setVisibility(View.VISIBLE);
                                }
                            }
                            getDatas();
                        }
                    });

                    // The adds above already notify by default; this call repeats that after the
                    // listener is attached.
                    leftAdapter.notifyDataSetChanged();
                } else {
                    if (rl_lab_select_bg.getVisibility() != View.GONE) {
                        rl_lab_select_bg.setVisibility(View.GONE);
                        isllAllCityBgVisible = false;
                        if (isApplyOK) {
                            rl_posi_aplay.setVisibility(View.VISIBLE);
                        }
                    }
                    isListTouch = true;
                }
                break;
            case R.id.rl_weal:
                changeMidTab(4);
                if (rl_posi_aplay.getVisibility() == View.VISIBLE) {
                    rl_posi_aplay.setVisibility(View.GONE);
                }
                // Same flow as the salary tab, using textWealIds and the welfare field.
                if (isTv4Changed) {// 如果点击的位置标志改变：
                    rl_lab_select_bg.setVisibility(View.VISIBLE);
                    isllAllCityBgVisible = true;

                    ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(
                            context,
                            android.R.layout.simple_expandable_list_item_1);
                    lab_lv_pop.setAdapter(leftAdapter);

                    for (int i = 0; i < textWealIds.length; i++) {
                        leftAdapter.add(textWealIds[i]);
                    }

                    lab_lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Row 0 clears the welfare filter and restores the "福利" label.
                            if (position == 0) {
                                tv_weal.setText("福利");
                                welfare = "";
                            } else {
                                weal = textWealIds[position];
                                tv_weal.setText(weal);
                                // The index is the code sent to the server, e.g. "包住" at index 2
                                // sends welfare=2.
                                welfare = position + "";
                            }
                            changeMidTab(4);
                            if (rl_lab_select_bg.getVisibility() != View.GONE) {
                                rl_lab_select_bg.setVisibility(View.GONE);
                                isllAllCityBgVisible = false;
                                if (isApplyOK) {
                                    rl_posi_aplay.setVisibility(View.VISIBLE);
                                }
                            }
                            getDatas();
                        }
                    });

                    leftAdapter.notifyDataSetChanged();
                } else {
                    if (rl_lab_select_bg.getVisibility() != View.GONE) {
                        rl_lab_select_bg.setVisibility(View.GONE);
                        isllAllCityBgVisible = false;
                        if (isApplyOK) {
                            rl_posi_aplay.setVisibility(View.VISIBLE);
                        }
                    }
                    isListTouch = true;
                }
                break;
            // Opens the dialog with an empty tag through the activity's platform FragmentManager.
            case R.id.iv_posi_aplay:
                LabMakeResDialog makeResDialog = new LabMakeResDialog();
                makeResDialog.show(getActivity().getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    // 切换筛选栏选中状态：
    private void changeMidTab(int position) {
        isListTouch = false;
        // Values 1 to 4 match the flag numbers; any other value only clears isListTouch.
        switch (position) {
            case 1:// 学历位置：
                if (!isTv1Changed) {
                    isTv1Changed = true;
                    isTv2Changed = false;
                    isTv3Changed = false;
                    isTv4Changed = false;
                    tv_edu.setTextColor(getResources()
                            .getColor(R.color.lightblue));
                    iv_edu.setBackgroundResource(R.drawable.discount_up);
                    tv_position.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_position.setBackgroundResource(R.drawable.discount_down);
                    tv_salary.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_salary.setBackgroundResource(R.drawable.discount_down);
                    tv_weal.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_weal.setBackgroundResource(R.drawable.discount_down);
                } else {
                    tv_edu.setTextColor(getResources()
                            .getColor(R.color.darkblack));
                    iv_edu.setBackgroundResource(R.drawable.discount_down);
                    isTv1Changed = false;
                    isTv2Changed = false;
                    isTv3Changed = false;
                    isTv4Changed = false;
                }
                break;
            case 2:// 职位位置：
                if (!isTv2Changed) {
                    isTv2Changed = true;
                    isTv1Changed = false;
                    isTv3Changed = false;
                    isTv4Changed = false;
                    tv_position.setTextColor(getResources().getColor(
                            R.color.lightblue));
                    iv_position.setBackgroundResource(R.drawable.discount_up);
                    tv_edu.setTextColor(getResources()
                            .getColor(R.color.darkblack));
                    iv_edu.setBackgroundResource(R.drawable.discount_down);
                    tv_salary.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_salary.setBackgroundResource(R.drawable.discount_down);
                    tv_weal.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_weal.setBackgroundResource(R.drawable.discount_down);
                } else {
                    isTv2Changed = false;
                    isTv1Changed = false;
                    isTv3Changed = false;
                    isTv4Changed = false;
                    tv_position.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_position.setBackgroundResource(R.drawable.discount_down);
                }
                break;
            case 3:// 薪资位置：
                if (!isTv3Changed) {
                    isTv3Changed = true;
                    isTv1Changed = false;
                    isTv2Changed = false;
                    isTv4Changed = false;
                    tv_salary.setTextColor(getResources().getColor(
                            R.color.lightblue));
                    iv_salary.setBackgroundResource(R.drawable.discount_up);
                    tv_edu.setTextColor(getResources()
                            .getColor(R.color.darkblack));
                    iv_edu.setBackgroundResource(R.drawable.discount_down);
                    tv_position.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_position.setBackgroundResource(R.drawable.discount_down);
                    tv_weal.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_weal.setBackgroundResource(R.drawable.discount_down);
                } else {
                    isTv3Changed = false;
                    isTv1Changed = false;
                    isTv2Changed = false;
                    isTv4Changed = false;
                    tv_salary.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_salary.setBackgroundResource(R.drawable.discount_down);
                }
                break;
            case 4:// 福利位置：
                if (!isTv4Changed) {
                    isTv4Changed = true;
                    isTv1Changed = false;
                    isTv2Changed = false;
                    isTv3Changed = false;
                    tv_weal.setTextColor(getResources().getColor(
                            R.color.lightblue));
                    iv_weal.setBackgroundResource(R.drawable.discount_up);
                    tv_edu.setTextColor(getResources()
                            .getColor(R.color.darkblack));
                    iv_edu.setBackgroundResource(R.drawable.discount_down);
                    tv_position.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_position.setBackgroundResource(R.drawable.discount_down);
                    tv_salary.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_salary.setBackgroundResource(R.drawable.discount_down);
                } else {
                    isTv4Changed = false;
                    isTv1Changed = false;
                    isTv2Changed = false;
                    isTv3Changed = false;
                    tv_weal.setTextColor(getResources().getColor(
                            R.color.darkblack));
                    iv_weal.setBackgroundResource(R.drawable.discount_down);
                }
                break;
            default:
                break;
        }
    }

    // 本地适配器：
    private class InnerNearAdapter extends BaseAdapter {

        private RelativeLayout rl_lab_select;
        private CheckBox iv_lab_select;
        private TextView tv_lab_treat, tv_lab_comp, tv_lab_salar;

        private LinearLayout linearLayout, ll_item_lab;

        private Intent intent;

        /**
         * Keyed by row position; only checked rows are kept, since unchecking removes the key, so
         * the map's size is the number of checked rows.
         */
        private final Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private final List<HashMap<String, Integer>> isCheckList = new ArrayList<HashMap<String, Integer>>();
        private Context context;
        private JSONArray jsonArray;

        // 构造方法：
        public InnerNearAdapter(Context context, JSONArray jsonArray) {
            super();
            this.context = context;
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return getView(position, view, null);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position doubles as the id.
            return position;
        }

        /**
         * Uses the view-holder pattern: a recycled row reuses its cached child views, and every
         * per-row value is rebound from position each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            InnerViewHolder viewHolder = null;
            View view = convertView;
            // Only a new row inflates the layout and looks up its children; recycled rows take the
            // holder from the view tag.
            if (convertView == null) {
                viewHolder = new InnerViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_lab_allcity, null);
                viewHolder.inner_rl_lab_select = (RelativeLayout) view
                        .findViewById(R.id.rl_lab_select);
                viewHolder.inner_iv_lab_select = (CheckBox) view
                        .findViewById(R.id.iv_lab_select);
                viewHolder.inner_tv_lab_treat = (TextView) view
                        .findViewById(R.id.tv_lab_treat);
                viewHolder.inner_tv_lab_comp = (TextView) view
                        .findViewById(R.id.tv_lab_comp);
                viewHolder.inner_tv_lab_salar = (TextView) view
                        .findViewById(R.id.tv_lab_salar);
                viewHolder.inner_ll_item_lab = (LinearLayout) view
                        .findViewById(R.id.ll_item_lab);
                view.setTag(viewHolder);
            } else {
                viewHolder = (InnerViewHolder) view.getTag();
            }

            // The position goes into the tag so the check listener, shared in shape by all rows,
            // can tell which row fired from buttonView alone.
            viewHolder.inner_iv_lab_select.setTag(position);
            viewHolder.inner_rl_lab_select.setTag(position);

            final InnerViewHolder finalViewHolder = viewHolder;

            // A recycled view still shows the previous row's check state, so it is always reset
            // from the map.
            if (isCheckMap != null && isCheckMap.containsKey(position)) {
                finalViewHolder.inner_iv_lab_select.setChecked(isCheckMap.get(position));
            } else {
                finalViewHolder.inner_iv_lab_select.setChecked(false);
            }

            // setChecked above can still fire the listener left from the row this view showed
            // before; because the tag already holds the new position and the state set equals the
            // map entry, that call only repeats what the map holds, for example row 8 absent gets
            // remove(8), which changes nothing.
            finalViewHolder.inner_iv_lab_select
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The tag set above holds an Integer, so its text parses back to the
                            // row position.
                            int radiaoId = Integer.parseInt(buttonView.getTag()
                                    .toString());
                            if (isChecked) {
                                isCheckMap.put(radiaoId, isChecked);
                            } else {
                                isCheckMap
                                        .remove(Integer.valueOf(radiaoId));
                            }
                            // Bar visibility and isApplyOK follow the map size, so unchecking the
                            // last row hides the bar.
                            if (isCheckMap.size() > 0) {
                                rl_posi_aplay.setVisibility(View.VISIBLE);
                                isApplyOK = true;
                            } else if (isCheckMap.size() == 0) {
                                rl_posi_aplay.setVisibility(View.GONE);
                                isApplyOK = false;
                            }
                        }
                    });

            try {
                // An absent key throws, is caught below, and leaves the remaining fields of a
                // recycled row showing the old row's text.
                finalViewHolder.inner_tv_lab_treat.setText(jsonArray.getJSONObject(position).getString("title"));
                finalViewHolder.inner_tv_lab_comp.setText(jsonArray.getJSONObject(position).getString("address"));
                finalViewHolder.inner_tv_lab_salar.setText(jsonArray.getJSONObject(position).getString("pay"));
                // The posting id is read as a string and captured for the row's click handler.
                final String aid = jsonArray.getJSONObject(position).getString("id");
                finalViewHolder.inner_ll_item_lab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Opens the posting detail with the captured id in the "aid" extra,
                        // started from the adapter's context.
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
     * Holds a row's child views, stored as the row view's tag so recycled rows skip findViewById.
     */
    private class InnerViewHolder {
        private RelativeLayout inner_rl_lab_select;
        private CheckBox inner_iv_lab_select;
        private TextView inner_tv_lab_treat;
        private TextView inner_tv_lab_comp;
        private TextView inner_tv_lab_salar;

        private LinearLayout inner_ll_item_lab;
    }
}
