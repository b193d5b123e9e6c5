/*
 * Shows a paged list of the current user's hotel orders, fetched as JSON arrays over HTTP GET, and
 * lets the user cancel, edit, delete or review each order. showHotelOrderInfo appends the next
 * page to hotelOrderList, and the scroll listener calls it again when the list rests at its bottom
 * and intOrderCount says more orders exist. Row buttons record the clicked position and row view
 * in selectedRowIndex and selectedViewRow. The confirmation dialogs then lead to
 * doConfirmDialogConfirm, and onActivityResult handles returns from the edit and review screens,
 * both updating the stored JSONObject and the row's views in place. bolLoadingFlg and
 * bolCanSubmitFlg hold back repeat requests while a page load or a cancel/delete is under way.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.ConfirmDialog;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单列表页面
 *
 */
public class HotelOrderListActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogConfirmListener {

    // 取得订单列表用页数
    protected int     intPage              = 0;
    // 订单总件数
    protected int     intOrderCount        = 0;
    // 酒店订单列表
    protected ListView    lvHotelOrderList     = null;
    // 酒店订单列表的BaseAdapter
    protected HotelOrderListAdapter hotelOrderListAdapter = null;
    // 存放酒店订单列表的List
    protected List<JSONObject> hotelOrderList     = null;
    // 正在加载布局
    protected LinearLayout llListViewFoot   = null;
    // 当前可见的最后一个Item的位置
    protected int     intLastItemIndex     = 0;
    // 没有订单信息时的提示語
    protected TextView    tvNoOrderMessage     = null;
    // 显示当前页面网络错误时的提示語
    protected TextView    tvReload             = null;
    // 界面语言包
    protected Resources   resources            = null;
    // 取消或删除订单标志（2：取消 3：删除）
    protected String  strCancelDeleteFlag  = null;
    // 取消订单确认用弹出框
    protected ConfirmDialog cancelConfirmDialog  = null;
    // 删除订单确认用弹出框
    protected ConfirmDialog deleteConfirmDialog  = null;
    // 当前选择行
    protected View    selectedViewRow      = null;
    // 点击行序号
    protected int     selectedRowIndex     = 0;
    /**
     * Cleared when a cancel or delete request is sent and set back in both of its callbacks. The
     * cancel and delete buttons ignore clicks while it is false, so those two buttons cannot
     * change selectedRowIndex, selectedViewRow or strCancelDeleteFlag while the request still uses
     * them.
     */
    private boolean bolCanSubmitFlg  = true;
    // 订单列表正在加载中标志
    private boolean bolLoadingFlg    = false;

    /**
     * The layout is set before the header calls and initViews because findViewById only finds
     * views once the content view has been inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_list);

        // 初始化页面头部
        setLeftGoneVisible("SHOW");
        setCenterGoneVisible("酒店预订");
        setRightGoneVisible("SHOW", "关闭", null);

        // 初始化控件
        initViews();
        // 初始化事件
        initEvents();
    }

    /**
     * The footer is added before setAdapter, which older Android versions require for ListView
     * footers. The list and adapter exist before the first load starts at the end, because the
     * load callback appends to hotelOrderList and notifies the adapter.
     */
    @Override
    protected void initViews() {
        resources = getResources();
        tvNoOrderMessage = (TextView) findViewById(R.id.tv_no_order_message);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        lvHotelOrderList = (ListView) findViewById(R.id.lv_hotel_order_list);
        llListViewFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
        lvHotelOrderList.addFooterView(llListViewFoot);
        // 初始化酒店订单列表
        hotelOrderList = new ArrayList<JSONObject>();
        hotelOrderListAdapter = new HotelOrderListAdapter();
        lvHotelOrderList.setAdapter(hotelOrderListAdapter);
        // Both dialogs lead to doConfirmDialogConfirm, which this class implements, and
        // strCancelDeleteFlag tells which of the two is showing.
        cancelConfirmDialog = new ConfirmDialog("是否确定要取消该订单？", "确定", "取消");
        deleteConfirmDialog = new ConfirmDialog("是否确定要删除该订单？", "确定", "取消");
        // 显示酒店订单信息
        showHotelOrderInfo();
    }
    /**
     * intPage counts the pages requested so far. It is raised before the request so that
     * page=intPage asks for the next page, and it is lowered again on failure, on a parse error or
     * on an empty later page. For example, after page 1 has loaded, a scroll raises it to 2 and
     * asks for page 2; if that fails it drops back to 1, so a retry asks for page 2 again. When
     * offline, intPage == 0 means nothing has loaded yet, so the full reload view is shown instead
     * of only removing the footer.
     */
    protected void showHotelOrderInfo() {
        // 判断网络是否正常
        if (!NetWorkUtils.isConnected(this)) {
            // 显示网络错误时的提示語
            showNetworkErrMsg(intPage == 0 ? true : false, "暂无网络");
        } else {
            // Resets the error and empty-state views so that a retry from tvReload brings the list
            // back.
            tvReload.setVisibility(View.GONE);
            tvNoOrderMessage.setVisibility(View.GONE);
            lvHotelOrderList.setVisibility(View.VISIBLE);
            // 加载布局被移除后重新添加
            if (lvHotelOrderList.getFooterViewsCount() == 0) {
                lvHotelOrderList.addFooterView(llListViewFoot);
            }

            intPage++;
            // Set before sending and cleared in both callbacks. The scroll listener starts no new
            // load while it is true.
            bolLoadingFlg = true;
            // 取得用户id
            String uid = BaseConstant.uid;
            // 取得酒店订单列表
            HttpUtils httpUtils = new HttpUtils(5000);
            // 设置当前请求的缓存时间
            httpUtils.configCurrentHttpCacheExpiry(0);
            // 设置默认方法的过期时间
            httpUtils.configDefaultHttpCacheExpiry(0);
            // 设置缓存大小
            httpUtils.configHttpCacheSize(0);
            // 设置请求成功后的编码
            httpUtils.configResponseTextCharset("UTF-8");
            // The URL carries the user id and the page number that was just raised.
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=7&user_id=" + uid
                    + "&page=" + intPage,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            bolLoadingFlg = false;
                            try {
                                // 得到返回的信息
                                String strResponse = responseInfo.result;
                                // 通过返回的信息生成JSONArray
                                JSONArray jsonArray = new JSONArray(strResponse);
                                if(jsonArray != null && jsonArray.length() != 0){
                                    // Only the first element's "count" is read. It is the total
                                    // number of orders across all pages, and it is compared with
                                    // the list size to decide whether more pages remain. For
                                    // example, with count 25 and pages of 10, 10 and 5 items, the
                                    // list reaches 25 on the third page and the footer is removed.
                                    intOrderCount = jsonArray.getJSONObject(0).getInt("count");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // 将每个Item添加到酒店预约列表
                                        hotelOrderList.add(jsonArray.getJSONObject(i));
                                    }

                                    // 当列表显示完了以后，移除加载布局
                                    if(intOrderCount <= hotelOrderList.size() && lvHotelOrderList.getFooterViewsCount() > 0) {
                                        lvHotelOrderList.removeFooterView(llListViewFoot);
                                    }
                                    // 不执行notifyDataSetChanged()，新加载的Item不会出现在当前的ListView中
                                    hotelOrderListAdapter.notifyDataSetChanged();
                                } else {
                                    // 如果是第一次加载酒店预订信息，则说明暂时没有酒店预约信息
                                    if (intPage == 1) {
                                        // An empty first page means the user has no orders, so the
                                        // message replaces the list.
                                        tvNoOrderMessage.setVisibility(View.VISIBLE);
                                        lvHotelOrderList.setVisibility(View.GONE);
                                    } else {
                                        // An empty later page undoes the page increment.
                                        intPage --;
                                        // Setting the count to the current size makes the scroll
                                        // listener's intOrderCount > size test false, so it stops
                                        // asking for more.
                                        intOrderCount = hotelOrderList.size();
                                        if(lvHotelOrderList.getFooterViewsCount() != 0)
                                            lvHotelOrderList.removeFooterView(llListViewFoot);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Covers a body that is not a JSON array or whose first element
                                // lacks "count". intPage still holds the failed page number here,
                                // so == 1 means the first page failed and the reload view is
                                // shown. The decrement that follows makes the next attempt ask for
                                // the same page again.
                                showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
                                intPage --;
                            }
                        }
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // Network failure is handled the same way as a parse error: the flag
                            // is cleared, the page number is rolled back, and the error is shown.
                            bolLoadingFlg = false;
                            // 网络不给力
                            showNetworkErrMsg(intPage == 1 ? true : false, "网络不给力，请稍后再试");
                            intPage --;
                        }
                    });
        }
    }
    /**
     * With bolInitFlg true (nothing loaded yet), the list and empty message are hidden and
     * tvReload is shown. Otherwise the loaded rows stay and only the footer goes. Callers pass
     * intPage == 0 before a request and intPage == 1 inside the callbacks, because by then intPage
     * has already been raised.
     */
    protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg) {
        if(bolInitFlg) {
            // 页面初始化时网络连接错误时显示
            tvNoOrderMessage.setVisibility(View.GONE);
            lvHotelOrderList.setVisibility(View.GONE);
            tvReload.setVisibility(View.VISIBLE);
        } else {
            // 移除加载布局
            if(lvHotelOrderList.getFooterViewsCount() > 0) {
                lvHotelOrderList.removeFooterView(llListViewFoot);
            }
        }
        Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void initEvents() {
        // Because failures roll intPage back, tapping reload requests the same page that failed.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 重新加载
                showHotelOrderInfo();
            }
        });
        // 酒店订单列表拉到底部加载更多数据
        lvHotelOrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /** 滑动停止且已到最后一行，还有未加载的订单时，重新加载数据 */
                if (intLastItemIndex >= hotelOrderList.size() && scrollState == SCROLL_STATE_IDLE
                        && intOrderCount > hotelOrderList.size() && !bolLoadingFlg) {
                    // 底部动态加载数据
                    showHotelOrderInfo();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 表示移至当前页的最后一行时的Item值
                intLastItemIndex = firstVisibleItem + visibleItemCount;
            }
        });
    }

    /**
     * Reads hotelOrderList directly, so it must be notified after each change to that list. Its
     * count excludes the footer, which ListView adds itself, and getItemId is simply the position.
     */
    private class HotelOrderListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotelOrderList.size();
        }
        @Override
        public Object getItem(int position) {
            return hotelOrderList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View contentView;
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is given, and its TextViews are
            // cached in the view's tag. Recycled rows reuse the holder, so every field, visibility
            // and listener must be set again below.
            if (convertView == null) {
                contentView = LayoutInflater.from(HotelOrderListActivity.this).inflate(R.layout.item_hotel_order_list, null);
                holder = new ViewHolder();
                holder.tvOrderId = (TextView) contentView.findViewById(R.id.tv_order_id);
                holder.tvHotelName = (TextView) contentView.findViewById(R.id.tv_hotel_name);
                holder.tvOrderStateShow = (TextView) contentView.findViewById(R.id.tv_order_state_show);
                holder.tvOrderState = (TextView) contentView.findViewById(R.id.tv_order_state);
                holder.tvOrderNo = (TextView) contentView.findViewById(R.id.tv_order_no);
                holder.tvCheckinDate = (TextView) contentView.findViewById(R.id.tv_checkin_date);
                holder.tvCheckoutDate = (TextView) contentView.findViewById(R.id.tv_checkout_date);
                holder.tvRoomType = (TextView) contentView.findViewById(R.id.tv_room_type);
                holder.tvCost = (TextView) contentView.findViewById(R.id.tv_cost);
                holder.tvCheckinPeople = (TextView) contentView.findViewById(R.id.tv_checkin_people);
                holder.tvPhoneNo = (TextView) contentView.findViewById(R.id.tv_phone_no);
                holder.tvInvoice = (TextView) contentView.findViewById(R.id.tv_invoice);
                holder.tvCoupon = (TextView) contentView.findViewById(R.id.tv_coupon);
                holder.tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                holder.tvUpdate = (TextView) contentView.findViewById(R.id.tv_update);
                holder.tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
                holder.tvComment = (TextView) contentView.findViewById(R.id.tv_comment);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                // getTag()方法同上面的setTag()方法一样，都是View的方法
                holder = (ViewHolder) contentView.getTag();
            }

            // getString throws JSONException when a key is missing. The exception is printed and
            // the view is returned as it stands.
            try {
                // 取得每一行的数据
                final JSONObject jsonObject = hotelOrderList.get(position);
                final String strOrderId = jsonObject.getString("id");
                holder.tvOrderId.setText(strOrderId);
                holder.tvHotelName.setText(jsonObject.getString("name"));
                final String strStatus = jsonObject.getString("status");
                // Holds the raw status code. Later cancel and review updates write "4" and "3"
                // here to match the stored JSON.
                holder.tvOrderState.setText(strStatus);
                holder.tvOrderNo.setText(jsonObject.getString("order_id"));
                holder.tvCheckinDate.setText(jsonObject.getString("check_in_date"));
                holder.tvCheckoutDate.setText(jsonObject.getString("check_out_date"));
                holder.tvRoomType.setText(jsonObject.getString("type"));
                holder.tvCost.setText(jsonObject.getString("money"));
                holder.tvCheckinPeople.setText(jsonObject.getString("people"));
                holder.tvPhoneNo.setText(jsonObject.getString("phone"));
                // An invoice value of "1" selects invoice_hint1; any other value selects
                // invoice_hint2.
                if("1".equals(jsonObject.getString("invoice"))) {
                    holder.tvInvoice.setText(resources.getString(R.string.invoice_hint1));
                } else {
                    holder.tvInvoice.setText(resources.getString(R.string.invoice_hint2));
                }
                // 优惠券编号
                if(jsonObject.getString("coupon") != null && !"".equals(jsonObject.getString("coupon")) &&
                        !"0".equals(jsonObject.getString("coupon"))) {
                    holder.tvCoupon.setText(jsonObject.getString("coupon"));
                } else {
                    holder.tvCoupon.setText("无");
                }
                // 根据该条酒店预约列表中每一行的状态进行处理
                setOrderState(holder, strStatus);
                // 设置酒店订单的事件
                setOrderEvent(holder, strOrderId, position, contentView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return contentView;
        }
    }
    /**
     * Maps status codes to a label, a colour and button visibility. "1" shows cancel and edit; "2"
     * shows delete and review; "3" and "4" show delete only. Any other code changes nothing, so
     * the view keeps whatever it showed before.
     */
    protected void setOrderState(final ViewHolder holder, String strStatus) {
        // 根据该条酒店预约列表中每一行的状态进行处理
        if("1".equals(strStatus)) { // 还未使用
            holder.tvOrderStateShow.setText("（未使用）");
            holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.simpleblue));
            holder.tvCancel.setVisibility(View.VISIBLE);
            holder.tvUpdate.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.GONE);
        } else if("2".equals(strStatus)) { // 已使用，显示删除按钮和评价按钮
            holder.tvOrderStateShow.setText("（已使用）");
            holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkblack));
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvUpdate.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.VISIBLE);
        } else if("3".equals(strStatus)) { // 已评价，显示删除按钮
            holder.tvOrderStateShow.setText("（已评价）");
            holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkorange));
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvUpdate.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.GONE);
        } else if("4".equals(strStatus)) { // 已取消
            holder.tvOrderStateShow.setText("（已取消）");
            holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkgray));
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvUpdate.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.GONE);
        }
    }
    /**
     * The cancel and delete buttons store the row and a flag, then open a dialog; the confirmed
     * action runs in doConfirmDialogConfirm. The edit and review buttons check the network, store
     * the row, and start screens with request codes 1 and 2, which onActivityResult matches.
     */
    protected void setOrderEvent(final ViewHolder holder, final String strOrderId, final int position, final View contentView) {
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                // Ignored while a cancel or delete request is still running.
                if(bolCanSubmitFlg) {
                    // 点击行序号
                    selectedRowIndex = position;
                    // 获取当前点击行的View
                    selectedViewRow = contentView;
                    // 2 表示取消
                    strCancelDeleteFlag = "2";
                    // 显示自定义的提示框
                    cancelConfirmDialog.show(getFragmentManager(), "");
                }
            }
        });
        holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!NetWorkUtils.isConnected(HotelOrderListActivity.this)) {
                    Toast.makeText(HotelOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                } else {
                    // 点击行序号
                    selectedRowIndex = position;
                    // 获取当前点击行的View
                    selectedViewRow = contentView;
                    Intent intent = new Intent(HotelOrderListActivity.this, HotelReserveActivity.class);
                    // 订单修改页面
                    intent.putExtra("from_id", "1");
                    intent.putExtra("order_id", strOrderId);
                    // Request code 1 routes the result to setUpdateOrderInfo.
                    startActivityForResult(intent, 1);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                // Like the cancel button, this does nothing while a request is running.
                if(bolCanSubmitFlg) {
                    // 点击行序号
                    selectedRowIndex = position;
                    // 获取当前点击行的View
                    selectedViewRow = contentView;
                    // 3 表示删除
                    strCancelDeleteFlag = "3";
                    // 显示自定义的提示框
                    deleteConfirmDialog.show(getFragmentManager(), "");
                }
            }
        });

        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!NetWorkUtils.isConnected(HotelOrderListActivity.this)) {
                    Toast.makeText(HotelOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                } else {
                    // 点击行序号
                    selectedRowIndex = position;
                    // 获取当前点击行的View
                    selectedViewRow = contentView;
                    Intent intent = new Intent(HotelOrderListActivity.this, HotelCommentActivity.class);
                    intent.putExtra("order_id", strOrderId);
                    // Request code 2 marks the order as reviewed when the screen returns.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }
    /**
     * Only resultCode 1 is acted on. This is not Activity.RESULT_OK, which is -1, so a back press
     * (RESULT_CANCELED, 0) changes nothing. The handling relies on selectedRowIndex and
     * selectedViewRow still pointing at the row that was clicked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 更新预约
        if(requestCode == 1 && resultCode == 1) {
            // The edit screen returns its fields as a HashMap under "update_order_info". data must
            // be non-null here.
            HashMap<String, String> updateOrderMap = (HashMap<String, String>) data.getSerializableExtra("update_order_info");
            setUpdateOrderInfo(updateOrderMap);
        } else if(requestCode == 2 && resultCode == 1) {
            // The row is updated in place instead of through notifyDataSetChanged. A review starts
            // from status 2, where delete is already visible and cancel/edit are hidden, so only
            // the review button needs hiding to match setOrderState's status 3 layout.
            ViewHolder holder = (ViewHolder)selectedViewRow.getTag();
            try {
                // The JSON is updated too, so a later rebind in getView shows the reviewed state.
                hotelOrderList.get(selectedRowIndex).put("status", "3");
                holder.tvOrderState.setText("3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.tvOrderStateShow.setText("（已评价）");
            holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkorange));
            holder.tvComment.setVisibility(View.GONE);
        }
    }
    /**
     * Copies each returned field into both the row's view and the stored JSONObject, so the row is
     * correct now and after any rebind. Money gets a "￥" prefix in both places, and getView later
     * shows the stored value as is.
     */
    protected void setUpdateOrderInfo(HashMap<String, String> updateOrderMap) {
        final ViewHolder holder = (ViewHolder)selectedViewRow.getTag();
        final JSONObject jsonObject = hotelOrderList.get(selectedRowIndex);
        try {
            holder.tvCheckinDate.setText(updateOrderMap.get("check_in_date"));
            jsonObject.put("check_in_date", updateOrderMap.get("check_in_date"));
            holder.tvCheckoutDate.setText(updateOrderMap.get("check_out_date"));
            jsonObject.put("check_out_date", updateOrderMap.get("check_out_date"));
            holder.tvRoomType.setText(updateOrderMap.get("type"));
            jsonObject.put("type", updateOrderMap.get("type"));
            holder.tvCost.setText("￥" + updateOrderMap.get("money"));
            jsonObject.put("money", "￥" + updateOrderMap.get("money"));
            holder.tvCheckinPeople.setText(updateOrderMap.get("people"));
            jsonObject.put("people", updateOrderMap.get("people"));
            holder.tvPhoneNo.setText(updateOrderMap.get("phone"));
            jsonObject.put("phone", updateOrderMap.get("phone"));
            // Invoice text follows the same "1" rule as getView; the raw value is stored
            // unchanged.
            if("1".equals(updateOrderMap.get("invoice"))) {
                holder.tvInvoice.setText(resources.getString(R.string.invoice_hint1));
            } else {
                holder.tvInvoice.setText(resources.getString(R.string.invoice_hint2));
            }
            jsonObject.put("invoice", updateOrderMap.get("invoice"));
            // 优惠券编号
            if(updateOrderMap.get("coupon") != null && !"".equals(updateOrderMap.get("coupon"))) {
                holder.tvCoupon.setText(updateOrderMap.get("coupon"));
            } else {
                holder.tvCoupon.setText("无");
            }
            // A null coupon is stored as "" so getView's getString finds the key and shows "无".
            jsonObject.put("coupon", updateOrderMap.get("coupon") != null ? updateOrderMap.get("coupon") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs when either dialog is confirmed. When offline it dismisses the open dialog and shows a
     * toast. Otherwise it locks bolCanSubmitFlg and sends the order id with flg. On status 1, a
     * cancel rewrites the row as status 4 and a delete removes the row. Every outcome dismisses
     * the dialog and unlocks the flag.
     */
    @SuppressLint("NewApi")
    @Override
    public void doConfirmDialogConfirm() {
        // 判断网络是否正常
        if (!NetWorkUtils.isConnected(HotelOrderListActivity.this)) {
            // 显示网络错误时的提示語
            if("2".equals(strCancelDeleteFlag)) {
                cancelConfirmDialog.dismiss();
            } else {
                deleteConfirmDialog.dismiss();
            }
            Toast.makeText(HotelOrderListActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
        } else {
            bolCanSubmitFlg = false;
            // The order id is read from the row's tvOrderId, which getView filled from that row's
            // "id".
            final ViewHolder holder = (ViewHolder)selectedViewRow.getTag();

            StringBuilder sbHotelOrderUpdateUrl = new StringBuilder("http://www.street.example/uc_server/MobileAPP_Test/dataforhotel.php?type=9");
            sbHotelOrderUpdateUrl.append("&oid=").append(holder.tvOrderId.getText());
            sbHotelOrderUpdateUrl.append("&flg=").append(strCancelDeleteFlag);
            // The verb used in the success and failure toasts.
            final String controlName;
            if("2".equals(strCancelDeleteFlag)) {
                controlName = "取消";
            } else {
                controlName = "删除";
            }

            // 取消或删除酒店订单
            HttpUtils httpUtils = new HttpUtils(5000);
            // 设置当前请求的缓存时间
            httpUtils.configCurrentHttpCacheExpiry(0);
            // 设置默认方法的过期时间
            httpUtils.configDefaultHttpCacheExpiry(0);
            // 设置缓存大小
            httpUtils.configHttpCacheSize(0);
            // 设置请求成功后的编码
            httpUtils.configResponseTextCharset("UTF-8");
            httpUtils.send(HttpRequest.HttpMethod.GET, sbHotelOrderUpdateUrl.toString(), new RequestCallBack<String>() {
                @SuppressLint("NewApi")
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // 更新结果
                    try {
                        String strResponseResult = responseInfo.result;
                        // 更新成功或失败
                        if (strResponseResult != null && !"".equals(strResponseResult) && !"null".equals(strResponseResult)) {
                            JSONObject UpdateResultObject = new JSONObject(strResponseResult);
                            // 成功：1
                            if (UpdateResultObject.getInt("status") == 1) {
                                if ("2".equals(strCancelDeleteFlag)) {
                                    // This mirrors setOrderState's status 4. The review button is
                                    // already hidden because cancel is only visible in status 1.
                                    hotelOrderList.get(selectedRowIndex).put("status", "4");
                                    holder.tvOrderState.setText("4");
                                    holder.tvOrderStateShow.setText("（已取消）");
                                    holder.tvOrderStateShow.setTextColor(resources.getColor(R.color.darkgray));
                                    holder.tvCancel.setVisibility(View.GONE);
                                    holder.tvUpdate.setVisibility(View.GONE);
                                    holder.tvDelete.setVisibility(View.VISIBLE);
                                } else {
                                    // The total is lowered with the list, so the scroll listener's
                                    // count > size comparison keeps the same gap. For example,
                                    // count 25 with 10 loaded becomes 24 with 9 loaded.
                                    intOrderCount --;
                                    // Notifying rebinds the following rows, so their listeners
                                    // capture their new positions.
                                    hotelOrderList.remove(selectedRowIndex);
                                    hotelOrderListAdapter.notifyDataSetChanged();
                                }
                                Toast.makeText(HotelOrderListActivity.this, controlName + "成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(HotelOrderListActivity.this, controlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HotelOrderListActivity.this, controlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        // The open dialog is dismissed whether the server reported success or
                        // failure.
                        if("2".equals(strCancelDeleteFlag)) {
                            cancelConfirmDialog.dismiss();
                        } else {
                            deleteConfirmDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if("2".equals(strCancelDeleteFlag)) {
                            cancelConfirmDialog.dismiss();
                        } else {
                            deleteConfirmDialog.dismiss();
                        }
                        Toast.makeText(HotelOrderListActivity.this, controlName + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    // Re-enabled after every onSuccess outcome, including a parse error.
                    bolCanSubmitFlg = true;
                }
                @SuppressLint("NewApi")
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // 网络不给力
                    if("2".equals(strCancelDeleteFlag)) {
                        cancelConfirmDialog.dismiss();
                    } else {
                        deleteConfirmDialog.dismiss();
                    }
                    Toast.makeText(HotelOrderListActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                    // Re-enabled after a network failure too, so the buttons work again.
                    bolCanSubmitFlg = true;
                }
            });
        }
    }

    /**
     * Caches one row's TextViews in the row's tag. onActivityResult, setUpdateOrderInfo and
     * doConfirmDialogConfirm get it back through selectedViewRow.getTag() to update that row
     * directly.
     */
    private class ViewHolder {
        TextView tvOrderId        = null;
        TextView tvHotelName      = null;
        TextView tvOrderStateShow = null;
        TextView tvOrderState     = null;
        TextView tvOrderNo        = null;
        TextView tvCheckinDate    = null;
        TextView tvCheckoutDate   = null;
        TextView tvRoomType       = null;
        TextView tvCost           = null;
        TextView tvCheckinPeople  = null;
        TextView tvPhoneNo        = null;
        TextView tvInvoice        = null;
        TextView tvCoupon         = null;
        TextView tvCancel         = null;
        TextView tvUpdate         = null;
        TextView tvDelete         = null;
        TextView tvComment        = null;
    }
}
