/*
 * Shows one user's profile: follower and following counts, signature, avatar and a list of that
 * user's posts, all fetched by one HTTP GET. onCreate reads the launch extras, builds the views
 * and the HTTP client, then getDatas sends the request. Its callback fills the header through
 * editInfo and then either shows the empty view or binds InnerMyInfoAdapter and stretches the
 * ListView to fit its rows with setLvParams. An empty other_uid means the page is the logged-in
 * user's own. That field, BaseConstant.uid and attention_status decide what the header button
 * does: follow or unfollow through doCancelFocus (which reloads the page on success), open the
 * edit screen, or send the user to login.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.rong.user.RongUserInfoDao;
import com.zalrevex.street.view.CircleImageView;

import java.io.Serializable;
import java.util.HashMap;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous HTTP callbacks can show toasts.
     */
    private Context context;
    /**
     * other_uid is "" when the page belongs to the current user; page is only ever "1" in this
     * class, so only the first page of posts is requested.
     */
    private String other_uid, self_uid, head_image, username, attention_status,
            autograph, fans, focus, page = "1";
    /**
     * Used for the header avatar; the adapter creates its own instance for list rows.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Built in configHttp and shared by getDatas and doCancelFocus.
     */
    private HttpUtils httpUtils;

    private LinearLayout ll_info_focus;
    private TextView tv_edit_info, tv_chat, tv_fans, tv_focus, tv_sign;
    private ImageView iv_bg;
    private CircleImageView iv_head;
    private ListView lv_myitem;
    /**
     * A new instance replaces this one after each successful load that has posts.
     */
    private InnerMyInfoAdapter innerMyInfoAdapter;
    /**
     * Shown instead of lv_myitem when the server reports zero posts.
     */
    private RelativeLayout rl_no_msg;

    /**
     * Order matters: getIntentDatas sets other_uid, username and head_image before anything reads
     * them; initViews must run before getDatas because the response callback writes into those
     * views; configHttp must run before getDatas because it creates httpUtils.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        bitmapUtils = new BitmapUtils(context);
        setContentView(R.layout.activity_myinfo);
        getIntentDatas();
        setTitle();
        initViews();
        configHttp();
        initEvents();
        getDatas();
    }

    /**
     * Expects the launching intent to carry extras. The "0" user id is turned into "" so the rest
     * of the class only has to test for an empty string.
     */
    private void getIntentDatas() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if ("0".equals(bundle.getString("other_uid"))) {
            other_uid = "";
        } else {
            other_uid = bundle.getString("other_uid");
        }
        username = bundle.getString("username");
        head_image = bundle.getString("head_image");
    }

    /**
     * The constructor argument is xUtils' connection timeout in milliseconds. Cache expiry and
     * cache size are set to 0 so that, for example, the reload after a follow gets fresh counts
     * from the server rather than a cached reply. Response bytes are decoded as GBK.
     */
    private void configHttp() {
        httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);
        httpUtils.configResponseTextCharset("GBK");
    }

    private void getDatas() {
        // Re-read on every call, so a reload after logging in uses the new id.
        self_uid = BaseConstant.uid;
        // Viewing your own id is treated the same as an empty other_uid. For example, with self
        // "15" and other "15", other_uid becomes "". This changes the field for the rest of the
        // activity, so editInfo and onClick then take their own-profile branches.
        if (!"".equals(self_uid) && !"".equals(other_uid)) {
            if (other_uid.equals(self_uid)) {
                other_uid = "";
            }
        }
        // The request carries the viewer, the profile owner ("" for self) and the page number.
        String url = "http://www.street-app.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=user_detail&self_uid="
                + self_uid + "&other_uid=" + other_uid + "&page=" + page;
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // No retry happens; the views keep whatever they showed before. Duration 0
                        // is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "获取数据失败，请稍后重试！", 0).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty body or "[]" is ignored silently, leaving the page unchanged.
                        if (responseInfo.result != null
                                && !responseInfo.result.equals("")
                                && !responseInfo.result.equals("[]")) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                // The header is filled before posts_list is read, so if posts_list
                                // is missing the JSONException caught below still leaves the
                                // counts and signature updated.
                                editInfo(jsonObject);
                                final JSONObject postList = jsonObject
                                        .getJSONObject("posts_list");
                                // count is compared as a string, so only the exact text "0"
                                // selects the empty view.
                                if (postList.getString("count").equals("0")) {// 没有发表过帖子时的视图
                                    if (rl_no_msg.getVisibility() != View.VISIBLE) {
                                        rl_no_msg.setVisibility(View.VISIBLE);
                                    }
                                    if (lv_myitem.getVisibility() != View.GONE) {
                                        lv_myitem.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (rl_no_msg.getVisibility() != View.GONE) {
                                        rl_no_msg.setVisibility(View.GONE);
                                    }
                                    if (lv_myitem.getVisibility() != View.VISIBLE) {
                                        lv_myitem.setVisibility(View.VISIBLE);
                                    }
                                    innerMyInfoAdapter = new InnerMyInfoAdapter(MyInfoActivity.this, postList);
                                    lv_myitem.setAdapter(innerMyInfoAdapter);
                                    innerMyInfoAdapter.notifyDataSetChanged();
                                    innerMyInfoAdapter
                                            .notifyDataSetInvalidated();
                                    // Must follow setAdapter because setLvParams gets the adapter
                                    // from the list itself.
                                    setLvParams(lv_myitem);
                                    // The listener captures this response's postList, and arg2
                                    // indexes its "list" array, so rows and clicks stay in step
                                    // until the next reload.
                                    lv_myitem
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> arg0,
                                                        View arg1, int arg2,
                                                        long arg3) {
                                                    // If the lookup throws, tid stays null and
                                                    // BbsDetailsActivity is still started, with null
                                                    // under "strid".
                                                    String tid = null;
                                                    try {
                                                        tid = postList
                                                                .getJSONArray(
                                                                        "list")
                                                                .getJSONObject(
                                                                        arg2)
                                                                .getString(
                                                                        "tid");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.setClass(
                                                            MyInfoActivity.this,
                                                            BbsDetailsActivity.class);
                                                    intent.putExtra("strid",
                                                            tid);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Gives the ListView a fixed height tall enough to show every row. Each row is inflated and
     * measured unconstrained (measure(0, 0) means UNSPECIFIED). The divider gaps and width_50_320
     * are then added. Example: three 100px rows with width_20_320 = 10px give 330; with a 2px
     * divider, 2 × 2 = 4 is added; with width_50_320 = 25px the result is 359. The layout params
     * must be MarginLayoutParams, or the cast fails.
     */
    protected void setLvParams(ListView lv_myitem) {
        final InnerMyInfoAdapter lvAdapter = (InnerMyInfoAdapter) lv_myitem
                .getAdapter();
        if (lvAdapter == null) {
            // Returns without changing the height when no adapter is set.
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < lvAdapter.getCount(); i++) {
            View listItem = lvAdapter.getView(i, null, lv_myitem);
            listItem.measure(0, 0);
            // The int += float assignment truncates after each row, so 100 + 10.5 adds 110, not
            // 110.5.
            totalHeight += listItem.getMeasuredHeight()
                    + getResources().getDimension(
                                    R.dimen.width_20_320);
        }
        ViewGroup.LayoutParams lp = lv_myitem.getLayoutParams();
        lp.height = (int) (totalHeight + lv_myitem.getDividerHeight()
                * (lvAdapter.getCount() - 1) + getResources()
                        .getDimension(R.dimen.width_50_320));
        ((ViewGroup.MarginLayoutParams) lp).setMargins(
                (int) getResources().getDimension(R.dimen.width_10_320),
                (int) getResources().getDimension(R.dimen.width_10_320),
                (int) getResources().getDimension(R.dimen.width_10_320),
                (int) getResources().getDimension(R.dimen.width_10_320));
        lv_myitem.setLayoutParams(lp);
    }

    private void editInfo(JSONObject jsonObject) {
        try {
            // When both ids are empty the focus row is left in its layout-defined state.
            if (!"".equals(other_uid) || !"".equals(self_uid)) {
                ll_info_focus.setVisibility(View.VISIBLE);
            }
            fans = jsonObject.getString("fans");
            tv_fans.setText(fans);
            // The global copies of counts and signature are updated only when someone is logged in
            // and the page is their own (other_uid emptied by getDatas), so viewing another user
            // never overwrites them.
            if (!"".equals(BaseConstant.uid) && !"".equals(self_uid)) {
                if ("".equals(other_uid)) {
                    BaseConstant.fans = fans;
                }
            }
            focus = jsonObject.getString("follow");
            tv_focus.setText(focus);
            if (!"".equals(BaseConstant.uid) && !"".equals(self_uid)) {
                if ("".equals(other_uid)) {
                    BaseConstant.focus = focus;
                }
            }
            autograph = jsonObject.getString("autograph");
            tv_sign.setText(autograph);
            if (!"".equals(BaseConstant.uid) && !"".equals(self_uid)) {
                if ("".equals(other_uid)) {
                    BaseConstant.sign = autograph;
                }
            }
            // The server's relationship code drives the header button label here and the click
            // handling in onClick.
            attention_status = jsonObject.getString("attention_status");
            editTvEdit(attention_status);
            // Replaces the placeholder title set by setTitle with the profile owner's name.
            setCenterGoneVisible(username);
            // self_uid was copied from BaseConstant.uid in getDatas, so the first branch runs
            // whenever a user is logged in, on their own page or another's. Clearing the cache
            // forces head_image to be fetched again. The second branch covers the login state
            // having changed since the request. The third covers a guest viewing someone else. The
            // placeholder is used only when there is no login and no other_uid.
            if (!"".equals(BaseConstant.uid) && !"".equals(self_uid)
                    && BaseConstant.uid.equals(self_uid)) {
                bitmapUtils.clearCache(head_image);
                bitmapUtils.display(iv_head, head_image);
            } else if (!BaseConstant.uid.equals(self_uid)) {
                bitmapUtils.display(iv_head, head_image);
            } else if ("".equals(BaseConstant.uid) && "".equals(self_uid)
                    && !"".equals(other_uid)) {
                bitmapUtils.display(iv_head, head_image);
            } else {
                iv_head.setImageResource(R.drawable.user_image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The centre text is a placeholder ("personal center") until editInfo sets the username.
     */
    private void setTitle() {
        setLeftGoneVisible("SHOW");
        setCenterGoneVisible("个人中心");
    }

    /**
     * Must run after setContentView so the ids resolve inside activity_myinfo.
     */
    @Override
    protected void initViews() {
        ll_info_focus = (LinearLayout) findViewById(R.id.ll_info_focus);
        tv_edit_info = (TextView) findViewById(R.id.tv_edit_info);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        lv_myitem = (ListView) findViewById(R.id.lv_myitem);
        rl_no_msg = (RelativeLayout) findViewById(R.id.rl_no_msg);
    }

    /**
     * Any value other than "0", "1" or "2" leaves the button text as it was. State "2" also hides
     * the chat button, and nothing in this class shows it again.
     */
    private void editTvEdit(String attention_status) {
        if ("1".equals(attention_status)) {// 1=>已关注，0=>未关注，2=>那么就显示编辑信息为 编辑资料
            setTvInfoText(tv_edit_info, "已关注");
        } else if ("0".equals(attention_status)) {
            setTvInfoText(tv_edit_info, "关注");
        } else if ("2".equals(attention_status)) {
            setTvInfoText(tv_edit_info, "编辑资料");
            tv_chat.setVisibility(View.GONE);
        }
    }

    private void setTvInfoText(TextView tv, String str) {
        tv.setText(str);
    }

    /**
     * All three clickable views share this activity as listener; onClick tells them apart by id.
     */
    @Override
    protected void initEvents() {
        tv_edit_info.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bg:
                // Tapping the background only shows a toast ("change background"); nothing else
                // happens.
                showShortToast("更换背景");
                break;
            case R.id.tv_edit_info:
                // The empty check runs first but is safe with null, since "".equals(null) is
                // false; a null uid then matches the second test.
                if ("".equals(BaseConstant.uid) || BaseConstant.uid == null) {
                    Toast.makeText(context, "请先登录!", 0).show();
                    jumptoLogin();
                } else {
                    // Another user's page: follow or unfollow depending on attention_status. Any
                    // other status does nothing.
                    if (!"".equals(BaseConstant.uid)
                            && !"".equals(other_uid)
                            && !BaseConstant.uid.equals(other_uid)) {
                        if ("0".equals(attention_status)) {
                            // Operation "2" means follow here; doCancelFocus picks its toasts from
                            // the same codes.
                            doCancelFocus(BaseConstant.uid, other_uid, "2");
                        } else if ("1".equals(attention_status)) {
                            // Only unfollowing asks for confirmation; following is sent at once.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    this);
                            builder.setMessage("是否取消关注？");
                            builder.setTitle("提示！");

                            builder.setPositiveButton(
                                    "确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            doCancelFocus(
                                                    BaseConstant.uid,
                                                    other_uid, "1");
                                        }
                                    });

                            builder.setNegativeButton(
                                    "取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    } else if ((!"".equals(BaseConstant.uid)
                            && !"".equals(other_uid) && other_uid
                                .equals(BaseConstant.uid))
                            || (!"".equals(BaseConstant.uid) && ""
                                .equals(other_uid))) {
                        Intent intent = new Intent();
                        intent.setClass(MyInfoActivity.this,
                                MyInfoEditActivity.class);
                        // Hands the current signature and avatar to the edit screen.
                        intent.putExtra("mysign", autograph);
                        intent.putExtra("head_image", head_image);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "粗错啦！", 0).show();
                    }
                }
                break;
            case R.id.tv_chat:
                // Stores the peer's id, name and avatar in RongUserInfoDao, then opens a private
                // RongIM conversation keyed by other_uid.
                RongUserInfoDao.getInstance(this).addRongUser(other_uid, username, head_image);
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,other_uid,username);
                break;
        }
    }

    /**
     * Puts this activity's class name under "to_activity" and the three launch values under
     * "params" for LoginActivity. other_uid is sent in its normalised form, "" rather than "0";
     * getIntentDatas accepts both.
     */
    private void jumptoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("to_activity", MyInfoActivity.class.getName());
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("other_uid", other_uid);
        params.put("username", username);
        params.put("head_image", head_image);
        bundle.putSerializable("params", params);
        startActivity(LoginActivity.class, bundle);
    }

    /**
     * Reads rows straight from the response's posts_list on every call instead of copying them.
     * Every row shows the outer activity's username and head_image, because all posts listed
     * belong to the profile owner.
     */
    private class InnerMyInfoAdapter extends BaseAdapter {
        private Context context;
        private JSONObject postList;
        private BitmapUtils bitmapUtils;

        private InnerMyInfoAdapter(Context context, JSONObject postList) {
            this.context = context;
            this.postList = postList;
            this.bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            // The array is looked up again on every call. setLvParams calls this once per loop
            // pass.
            JSONArray listArray = null;
            try {
                listArray = postList.getJSONArray("list");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return listArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the post; click handling reads the post from postList by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated for every call and convertView is never reused, which setLvParams
         * depends on because it passes null.
         */
        @SuppressLint({ "ViewHolder", "InflateParams" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_myinfo_post, null);
            ImageView iv_head1 = (ImageView) view.findViewById(R.id.iv_head1);
            // An empty or missing avatar URL, or an exception from the image loader, falls back to
            // the bundled placeholder.
            if (head_image == null || "".equals(head_image)) {
                iv_head1.setImageResource(R.drawable.user_image);
            } else {
                try {
                    this.bitmapUtils.display(iv_head1, head_image);
                } catch (Exception e) {
                    e.printStackTrace();
                    iv_head1.setImageResource(R.drawable.user_image);
                }
            }
            TextView tv_author1 = (TextView) view
                    .findViewById(R.id.tv_author1);
            tv_author1.setText(username);
            TextView tv_date1 = (TextView) view.findViewById(R.id.tv_date1);
            TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            LinearLayout ll_pic1 = (LinearLayout) view
                    .findViewById(R.id.ll_pic1);
            ImageView iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
            LinearLayout ll_pic2 = (LinearLayout) view
                    .findViewById(R.id.ll_pic2);
            ImageView iv_pic2_1 = (ImageView) view.findViewById(R.id.iv_pic2_1);
            ImageView iv_pic2_2 = (ImageView) view.findViewById(R.id.iv_pic2_2);
            ImageView iv_pic2_3 = (ImageView) view.findViewById(R.id.iv_pic2_3);
            TextView tv_replay1 = (TextView) view.findViewById(R.id.tv_replay1);
            TextView tv_view1 = (TextView) view.findViewById(R.id.tv_view1);

            // If any field is missing, the exception stops the rest of the binding, so the row
            // keeps whatever text was already set.
            try {
                JSONArray listArray = postList.getJSONArray("list");
                JSONObject itemObject = listArray.getJSONObject(position);
                JSONArray imgArray = itemObject.getJSONArray("image");
                tv_date1.setText(itemObject.getString("dateline"));
                tv_title1.setText(itemObject.getString("subject"));
                tv_replay1.setText(itemObject.getString("replies"));
                tv_view1.setText(itemObject.getString("views"));
                // Zero images hide both picture rows.
                if (imgArray.length() == 0) {
                    if (ll_pic1.getVisibility() != View.GONE) {
                        ll_pic1.setVisibility(View.GONE);
                    }
                    if (ll_pic2.getVisibility() != View.GONE) {
                        ll_pic2.setVisibility(View.GONE);
                    }
                } else if (imgArray.length() == 1) {
                    if (ll_pic1.getVisibility() != View.VISIBLE) {
                        ll_pic1.setVisibility(View.VISIBLE);
                    }
                    if (ll_pic2.getVisibility() != View.GONE) {
                        ll_pic2.setVisibility(View.GONE);
                    }

                    this.bitmapUtils.display(iv_pic1,
                            imgArray.getJSONObject(0).getString("image_url"));
                } else if (imgArray.length() > 1) {
                    if (ll_pic1.getVisibility() != View.GONE) {
                        ll_pic1.setVisibility(View.GONE);
                    }
                    if (ll_pic2.getVisibility() != View.VISIBLE) {
                        ll_pic2.setVisibility(View.VISIBLE);
                    }
                    this.bitmapUtils.display(iv_pic2_1, imgArray.getJSONObject(0)
                            .getString("image_url"));
                    this.bitmapUtils.display(iv_pic2_2, imgArray.getJSONObject(1)
                            .getString("image_url"));
                    this.bitmapUtils.display(iv_pic2_3, imgArray.getJSONObject(2)
                            .getString("image_url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Sends either a follow (operation "2") or an unfollow (operation "1") for uid acting on
     * do_uid; operation picks both the request and the toast text.
     */
    private void doCancelFocus(String uid, String do_uid, final String operation) {
        String url = "http://www.street-app.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=follow_fans&uid="
                + uid + "&do_uid=" + do_uid + "&operation=" + operation;
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result != null
                                && !responseInfo.result.equals("")
                                && !responseInfo.result.equals("[]")) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String status = jsonObject.getString("status");
                                // Only status "1" counts as success. getDatas then reloads the
                                // profile, which refreshes attention_status, the button label and
                                // the follower counts.
                                if("1".equals(status)){
                                    getDatas();
                                    if ("1".equals(operation)) {
                                        Toast.makeText(MyInfoActivity.this, "取消关注成功！", 0).show();
                                    }else if("2".equals(operation)){
                                        Toast.makeText(MyInfoActivity.this, "关注成功！", 0).show();
                                    }
                                }else{
                                    // Any other status shows the failure message for the requested
                                    // operation and leaves the page unchanged.
                                    if ("1".equals(operation)) {
                                        Toast.makeText(MyInfoActivity.this, "取消关注失败！", 0).show();
                                    }else if("2".equals(operation)){
                                        Toast.makeText(MyInfoActivity.this, "关注失败！", 0).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure gives the same messages as a rejected request; an
                        // empty or "[]" success body gives no message at all.
                        if ("1".equals(operation)) {
                            Toast.makeText(MyInfoActivity.this, "取消关注失败！", 0).show();
                        }else if("2".equals(operation)){
                            Toast.makeText(MyInfoActivity.this, "关注失败！", 0).show();
                        }
                    }
                });
    }
}
