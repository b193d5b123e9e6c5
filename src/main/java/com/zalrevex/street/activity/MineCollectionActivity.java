/*
 * Lists the current user's favorites of one type at a time, paging through a remote endpoint keyed
 * by BaseConstant.uid, the type and the page. Five tab labels set the static index and restart at
 * page 1; pull-down refreshes and pull-up requests the next page. getDates merges each page's
 * "list" into listJson, which backs MineCollectionAdapter. setVisible swaps between the list and
 * the empty-state layout. onResume reloads page 1 each time the screen comes back.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.MineCollectionAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_minecollection)
public class MineCollectionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Static, so the chosen tab outlives this instance; a new MineCollectionActivity resumes on
     * the last type picked, starting from "posts".
     */
    private static String index = "posts";
    /**
     * count holds the server's total as a string. It is not reset between responses, so a reply
     * that fails to parse leaves the previous value in place.
     */
    private String jsonString, count;
    /**
     * All pages loaded so far for the current tab; the adapter is built on this same array, so
     * appending to it is enough to show new rows.
     */
    private JSONArray listJson;
    private JSONObject array;
    /**
     * One-based page number; it is reset to 1 on resume, refresh and tab change, and raised only
     * in onLoadMore.
     */
    private int page = 1;
    private Handler mHandler;
    private Boolean mBottom = false;
    private MineCollectionAdapter mineCollectionAdapter;
    @ViewInject(R.id.tv_post)
    private TextView tv_post;
    @ViewInject(R.id.tv_ciema)
    private TextView tv_ciema;
    @ViewInject(R.id.tv_action)
    private TextView tv_action;
    @ViewInject(R.id.tv_work)
    private TextView tv_work;
    @ViewInject(R.id.tv_resume)
    private TextView tv_resume;
    private XListView public_xListView;
    private RelativeLayout rl_nofoc_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setCenterGoneVisible(getString(R.string.mine_collection));
        setLeftGoneVisible("SHOW");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        rl_nofoc_msg = (RelativeLayout) findViewById(R.id.rl_nofoc_msg);
        public_xListView = (XListView) findViewById(R.id.public_xListView);
        public_xListView.setXListViewListener(this);
        // Enabled up front; getDates turns it off when a page comes back empty and on again after
        // a non-empty one.
        public_xListView.setPullLoadEnable(true);
        mHandler = new Handler();
    }

    @Override
    protected void initEvents() {
        tv_post.setOnClickListener(this);
        tv_ciema.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_resume.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Reset before fetching so returning to the screen reloads from the first page rather than
        // the page last reached.
        page = 1;
        getDates(index);
        super.onResume();
    }

    private void getDates(String str) {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://www.portal.example/uc_server/MobileAPP_Test/dataformyfavorite.php?action=get_favorite&uid=" + BaseConstant.uid + "&type=" + str + "&page=" + page;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                jsonString = responseInfo.result;
                // An empty body or "[]" disables load-more. The empty view appears only on page 1,
                // so an empty later page keeps the rows already shown.
                if (jsonString == null || jsonString.equals("") || jsonString.equals("[]")) {
                    public_xListView.setPullLoadEnable(false);
                    showShortToast("无内容");
                    if (page == 1) {
                        setVisible(0);
                    }
                } else {
                    try {
                        array = new JSONObject(jsonString);
                        JSONArray pageJson = array.getJSONArray("list");
                        // Page 1, or no list yet, replaces the array; later pages append in place.
                        // For example, 10 items on page 1 plus 10 on page 2 gives 20 entries in
                        // the array the adapter already holds.
                        if (page == 1 || listJson == null) {
                            listJson = pageJson;
                        } else {
                            for (int i = 0; i < pageJson.length(); i++) {
                                listJson.put(pageJson.get(i));
                            }
                        }
                        // If parsing throws, listJson and count keep their earlier values and the
                        // visibility checks below still run.
                        count = array.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A count of "0" or a body starting with "SQL Error" shows the empty view;
                    // anything else shows the list.
                    if ("0".equals(count)) {
                        setVisible(0);
                    } else if (jsonString.startsWith("SQL Error")) {
                        setVisible(0);
                    } else {
                        setVisible(1);
                        public_xListView.setPullLoadEnable(true);
                        // Page 1 assigns a new array object, so a new adapter is needed; for later
                        // pages the existing adapter sees the appended items.
                        if (page == 1 || mineCollectionAdapter == null) {
                            mineCollectionAdapter = new MineCollectionAdapter(MineCollectionActivity.this, listJson);
                            public_xListView.setAdapter(mineCollectionAdapter);
                        }
                        mineCollectionAdapter.notifyDataSetChanged();
                        mineCollectionAdapter.notifyDataSetInvalidated();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any network failure hides the list and shows the empty layout.
                showShortToast("登陆失败");
                setVisible(0);
            }
        });
    }

    /**
     * 0 shows the empty layout and hides the list, 1 does the opposite, and any other value
     * changes nothing. Visibility is set only when it differs.
     */
    private void setVisible(int num) {
        if (num == 0) {
            if (rl_nofoc_msg.getVisibility() != View.VISIBLE) {
                rl_nofoc_msg.setVisibility(View.VISIBLE);
            }
            if (public_xListView.getVisibility() != View.GONE) {
                public_xListView.setVisibility(View.GONE);
            }
        } else if (num == 1) {
            if (rl_nofoc_msg.getVisibility() != View.GONE) {
                rl_nofoc_msg.setVisibility(View.GONE);
            }
            if (public_xListView.getVisibility() != View.VISIBLE) {
                public_xListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Waits 2 seconds, then reloads page 1. onLoad runs right after the request starts, so the
        // header stops before the data arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtils.isConnected(MineCollectionActivity.this)) {
                    showShortToast("暂无网络");
                } else {
                    page = 1;
                    getDates(index);
                }
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtils.isConnected(MineCollectionActivity.this)) {
                    showShortToast("暂无网络");
                } else {
                    // The page is raised before the request, so an empty next page still leaves
                    // page advanced. The notify here runs before the response, and the callback
                    // notifies again when data arrives.
                    page = page + 1;
                    mBottom = true;
                    getDates(index);
                    mineCollectionAdapter.getCount();
                    mineCollectionAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);

    }

    /**
     * Closes the header and footer indicators and stamps the refresh time; both onRefresh and
     * onLoadMore call it.
     */
    private void onLoad() {
        public_xListView.stopRefresh();
        public_xListView.stopLoadMore();
        public_xListView.setRefreshTime(DateUtil.getTime());
    }

    @Override
    public void onClick(View v) {
        // Each tab sets index, resets page to 1 and fetches that type, then marks its own label
        // yellow and the other four darkblack. The request is asynchronous, so the order of
        // coloring and fetching does not matter.
        switch (v.getId()) {
            case R.id.tv_post:
                tv_post.setTextColor(getResources().getColor(R.color.yellow));
                tv_ciema.setTextColor(getResources().getColor(R.color.darkblack));
                tv_action.setTextColor(getResources().getColor(R.color.darkblack));
                tv_work.setTextColor(getResources().getColor(R.color.darkblack));
                tv_resume.setTextColor(getResources().getColor(R.color.darkblack));
                index = "posts";
                page = 1;
                getDates(index);
                break;
            case R.id.tv_ciema:
                index = "film";
                page = 1;
                getDates(index);
                tv_post.setTextColor(getResources().getColor(R.color.darkblack));
                tv_ciema.setTextColor(getResources().getColor(R.color.yellow));
                tv_action.setTextColor(getResources().getColor(R.color.darkblack));
                tv_work.setTextColor(getResources().getColor(R.color.darkblack));
                tv_resume.setTextColor(getResources().getColor(R.color.darkblack));
                break;
            case R.id.tv_action:
                index = "activity";
                page = 1;
                getDates(index);
                tv_post.setTextColor(getResources().getColor(R.color.darkblack));
                tv_ciema.setTextColor(getResources().getColor(R.color.darkblack));
                tv_action.setTextColor(getResources().getColor(R.color.yellow));
                tv_work.setTextColor(getResources().getColor(R.color.darkblack));
                tv_resume.setTextColor(getResources().getColor(R.color.darkblack));
                break;
            case R.id.tv_work:
                index = "position";
                page = 1;
                getDates(index);
                tv_post.setTextColor(getResources().getColor(R.color.darkblack));
                tv_ciema.setTextColor(getResources().getColor(R.color.darkblack));
                tv_action.setTextColor(getResources().getColor(R.color.darkblack));
                tv_work.setTextColor(getResources().getColor(R.color.yellow));
                tv_resume.setTextColor(getResources().getColor(R.color.darkblack));
                break;
            case R.id.tv_resume:
                index = "resume";
                page = 1;
                getDates(index);
                tv_post.setTextColor(getResources().getColor(R.color.darkblack));
                tv_ciema.setTextColor(getResources().getColor(R.color.darkblack));
                tv_action.setTextColor(getResources().getColor(R.color.darkblack));
                tv_work.setTextColor(getResources().getColor(R.color.darkblack));
                tv_resume.setTextColor(getResources().getColor(R.color.yellow));
                break;
        }
    }

}
