/*
 * Loads reservation details for one ticket from the server, shows them in a form, lets the user
 * set a use date, quantity, holder name and phone, and posts the form back as an order. A
 * "from_id" of "0" selects the new-order path, keyed by ticket_id. Any other value, including a
 * missing extra, selects the edit path, keyed by order_id; that path pre-fills the form and
 * returns the posted fields to the caller. bolErrFlag decides whether leaving asks for
 * confirmation, and bolCanSubmitFlg ignores further submit taps while a request is in flight.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.AttractionsReserveNoticeDialog;
import com.zalrevex.street.dialog.ConfirmDialog;
import com.zalrevex.street.util.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点门票预订界面
 * 
 */

public class AttractionsReserveActivity extends BaseActivity {
    /** 0,来自下单操作；其他,来自订单修改操作 **/
    private String strFromId = null;

    /** 门票ID **/
    private String strTicketId = null;
    /** 订单ID **/
    private String strOrderId = null;

    /** Android 中的资源：res值 **/
    private Resources resources = null;

    /** 服务器返回的预订信息 **/
    private JSONObject reservationInfo = null;

    /** 加载Layout **/
    private LinearLayout llLoad = null;
    /** 错误信息Layout **/
    private LinearLayout llErrorMessage = null;
    /** 重新加载Layout **/
    private LinearLayout llReload = null;

    /** 显示内容Layout **/
    private ScrollView svContent = null;
    /** 页面底部Layout **/
    private LinearLayout llFooter = null;

    /** 使用日期 **/
    private TextView tvUseDate = null;
    /** 使用日期：结束时间 **/
    private String strEndDate = null;

    /** 购买数量 **/
    private TextView tvBuyNumber = null;
    /** 减少购买数量 **/
    private TextView tvBuyNumberSubtract = null;
    /** 增加购买数量 **/
    private TextView tvBuyNumberAdd = null;

    /** 门票价格 **/
    private int intPrice = 0;

    /** 取票人姓名 **/
    private EditText evTicketHolderPeople = null;
    /** 手机号码 **/
    private EditText evPhoneNo = null;

    /** 支付金额 **/
    private TextView tvPayMoney = null;

    /** 返回键确认消息框 **/
    private ConfirmDialog confirmDialog = null;
    /** 预定须知消息框 **/
    private AttractionsReserveNoticeDialog reserveNoticeDialog = null;

    /** 错误标志：True：发生错误；False：没有发生错误 **/
    private boolean bolErrFlag = true;
    /** 是否能提交界面内容标志：True：能；False：不能 **/
    private boolean bolCanSubmitFlg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attractions_reserve);

        setLeftGoneVisible("SHOW");
        setRightGoneVisible("SHOW", "关闭", null);

        Intent intent = getIntent();

        // A missing extra leaves strFromId null, which every "0".equals check treats as the edit
        // path, so the activity then reads order_id.
        strFromId = intent.getStringExtra("from_id");

        if ("0".equals(strFromId)) {
            strTicketId = intent.getStringExtra("ticket_id");
            setCenterGoneVisible("门票预订");
        } else {
            strOrderId = intent.getStringExtra("order_id");
            setCenterGoneVisible("修改订单");
        }

        // initViews must run before initEvents and getReserveInfo, because the listeners and the
        // visibility changes use the view fields and dialogs it assigns.
        initViews();
        initEvents();

        // Starts the first load; the reload button reruns the same method.
        getReserveInfo();
    }

    /**
     * Only looks up views and builds the two dialogs; listeners are attached in initEvents and
     * visibility is set by getReserveInfo.
     */
    @Override
    protected void initViews() {
        // Android 中的资源：res值-初始化
        resources = getResources();

        // 加载Layout-初始化
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        // 错误信息Layout-初始化
        llErrorMessage = (LinearLayout) findViewById(R.id.ll_error_message);
        // 重新加载Layout-初始化
        llReload = (LinearLayout) findViewById(R.id.ll_reload);

        // 显示内容Layout-初始化
        svContent = (ScrollView) findViewById(R.id.sv_content);
        // 页面底部Layout-初始化
        llFooter = (LinearLayout) findViewById(R.id.ll_footer);

        // 使用日期-初始化
        tvUseDate = (TextView) findViewById(R.id.tv_use_date);

        // 购买数量-初始化
        tvBuyNumber = (TextView) findViewById(R.id.tv_buy_number);
        // 减少购买数量-初始化
        tvBuyNumberSubtract = (TextView) findViewById(R.id.tv_buy_number_subtract);
        // 增加购买数量-初始化
        tvBuyNumberAdd = (TextView) findViewById(R.id.tv_buy_number_add);

        // 取票人姓名-初始化
        evTicketHolderPeople = (EditText) findViewById(R.id.ev_ticket_holder_people);
        // 手机号码-初始化
        evPhoneNo = (EditText) findViewById(R.id.ev_phone_no);

        // 支付金额-初始化
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);

        // 返回键确认消息框
        confirmDialog = new ConfirmDialog("您的订单尚未填写完成，是否确定要离开当前页面？", "离开", "取消");
        // 预订须知消息框
        reserveNoticeDialog = new AttractionsReserveNoticeDialog();
    }

    /**
     * 获取预订信息
     */
    protected void getReserveInfo() {

        // 错误标志：True：发生错误
        // 初始化错误标志
        bolErrFlag = true;

        // 没有网络
        // 显示网络错误信息
        if (!NetWorkUtils.isConnected(this)) {
            // Without a connection no request is sent and bolErrFlag stays true, so back() closes
            // the page without asking.
            showNetworkErrMsg("暂无网络");
            return;
        }

        // 加载开始
        // 加载Layout-显示
        llLoad.setVisibility(View.VISIBLE);
        // 重新加载Layout-隐藏
        llReload.setVisibility(View.GONE);
        // 显示内容Layout-隐藏
        svContent.setVisibility(View.GONE);
        // 页面底部Layout-隐藏
        llFooter.setVisibility(View.GONE);

        // 拼接URL
        StringBuilder sbReserveUrl = new StringBuilder();
        // The new-order path asks with type=3 and the ticket id; the edit path asks with type=6,
        // the order id and flg=1. A null id is appended as the text "null", because that is how
        // StringBuilder.append handles a null String.
        if ("0".equals(strFromId)) {
            sbReserveUrl.append("http://www.street-app.example/uc_server/MobileAPP_Test/dataforticket.php?type=3");
            sbReserveUrl.append("&tid=");
            sbReserveUrl.append(strTicketId);
        } else {
            sbReserveUrl.append("http://www.street-app.example/uc_server/MobileAPP_Test/dataforticket.php?type=6");
            sbReserveUrl.append("&oid=");
            sbReserveUrl.append(strOrderId);
            sbReserveUrl.append("&flg=1");
        }

        // The constructor argument is the connection timeout in milliseconds, here five seconds.
        HttpUtils httpUtils = new HttpUtils(5 * 1000);

        // Zero expiry on both the current and default settings, plus a zero cache size, keep a
        // repeated load from being answered out of the xUtils HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);

        httpUtils.configResponseTextCharset("UTF-8");

        // xUtils delivers these callbacks on the main thread, which is why they can change views
        // directly.
        httpUtils.send(HttpRequest.HttpMethod.GET, sbReserveUrl.toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // 加载Layout-隐藏
                    llLoad.setVisibility(View.GONE);

                    // 服务器返回的预订信息-保存
                    String strResponse = responseInfo.result;

                    // 没有数据，显示错误信息
                    if (strResponse == null || "".equals(strResponse) || "null".equals(strResponse)) {
                        // An empty body, or the literal text null, shows the error layout and
                        // leaves bolErrFlag true; the content and footer stay hidden from the
                        // earlier step.
                        llErrorMessage.setVisibility(View.VISIBLE);
                        return;
                    }

                    // 服务器返回的预订信息-保存
                    reservationInfo = new JSONObject(strResponse);

                    // 错误标志-设为-False：没有发生错误
                    bolErrFlag = false;

                    // 显示内容Layout-显示
                    svContent.setVisibility(View.VISIBLE);
                    // 页面底部Layout-显示
                    llFooter.setVisibility(View.VISIBLE);

                    // 显示服务器返回的预订信息
                    showAttractionsReserveInfo();
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so bolErrFlag is still true
                    // and the page behaves as after a network failure, offering a reload.
                    e.printStackTrace();
                    showNetworkErrMsg("网络不给力，请稍后再试");
                }
            }

            // Timeouts and HTTP errors end here and show the reload layout.
            @Override
            public void onFailure(HttpException error, String msg) {
                // 网络不给力，显示网络错误信息
                showNetworkErrMsg("网络不给力，请稍后再试");
            }
        });
    }

    /**
     * 显示网络错误信息
     * 
     * @param strErrMsg
     */
    protected void showNetworkErrMsg(String strErrMsg) {
        // 重新加载Layout-显示
        llReload.setVisibility(View.VISIBLE);

        // 加载Layout-隐藏
        llLoad.setVisibility(View.GONE);
        // 显示内容Layout-隐藏
        svContent.setVisibility(View.GONE);
        // 页面底部Layout-隐藏
        llFooter.setVisibility(View.GONE);

        // The loading, content and footer layouts are hidden first, so only the reload layout and
        // this toast remain for the user.
        Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示服务器返回的预订信息
     * 
     * @throws JSONException
     */
    protected void showAttractionsReserveInfo() throws JSONException {
        // Every exception, such as a missing key, is caught below and only printed, so fields set
        // before the failing key keep their new values and the rest keep their old ones.
        try {
            TextView tvTicketName = (TextView) findViewById(R.id.tv_ticket_name);
            TextView tvPrice = (TextView) findViewById(R.id.tv_price);

            // The new-order path fills only name, end date and price and starts at quantity 1; use
            // date, holder and phone are left for the user.
            if ("0".equals(strFromId)) {
                tvTicketName.setText(reservationInfo.getString("name"));

                strEndDate = reservationInfo.getString("end_date");

                intPrice = reservationInfo.getInt("price");

                // %s on an int prints its decimal form; for example, a price of 80 shows as ￥80/张.
                tvPrice.setText(String.format("￥%s/张", intPrice));

                tvBuyNumber.setText("1");

                // With quantity 1 the total equals the unit price; editBuyNumberInfo recomputes it
                // on each later change.
                tvPayMoney.setText(String.valueOf(intPrice));
            } else {
                // 来自订单页面的处理
                strTicketId = reservationInfo.getString("tid");

                // The ticket id read just above comes from the response, because this path was
                // opened with an order id only; it is later posted as tid. aname and name are
                // joined with no separator.
                tvTicketName.setText(reservationInfo.getString("aname") + reservationInfo.getString("name"));

                strEndDate = reservationInfo.getString("end_date");

                tvUseDate.setText(reservationInfo.getString("use_date"));

                intPrice = reservationInfo.getInt("price");

                tvPrice.setText(String.format("￥%s/张", intPrice));

                // Quantity, holder, phone and total are restored from the saved order; money is
                // shown as stored, not recomputed from price and num.
                tvBuyNumber.setText(reservationInfo.getString("num"));

                evTicketHolderPeople.setText(reservationInfo.getString("people"));

                evPhoneNo.setText(reservationInfo.getString("phone"));

                tvPayMoney.setText(reservationInfo.getString("money"));
            }

            // 判断购买数量是否是按钮减号是否启用
            editBuyNumebrEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断购买数量是否是按钮减号是否启用
     */
    protected void editBuyNumebrEnabled() {
        // The quantity is kept only as the text of tvBuyNumber; text that is not an integer makes
        // parseInt throw NumberFormatException.
        int intBuyNumber = Integer.parseInt(tvBuyNumber.getText().toString());
        // At 1 or below, the minus button is greyed out and made unclickable; for example, 2
        // enables it and 1 disables it.
        if (intBuyNumber <= 1) {
            tvBuyNumberSubtract.setTextColor(resources.getColor(R.color.darkgray));
            tvBuyNumberSubtract.setClickable(false);
        } else {
            tvBuyNumberSubtract.setTextColor(resources.getColor(R.color.darkblack));
            tvBuyNumberSubtract.setClickable(true);
        }
    }

    /**
     * Each listener reads the fields and views when it is clicked, not when it is attached, so it
     * sees the values set by the latest load.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void initEvents() {
        // 重新加载
        TextView tvReload = (TextView) findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
                getReserveInfo();
            }
        });

        // 预订须知
        LinearLayout llReserveNotice = (LinearLayout) findViewById(R.id.ll_reserve_notice);
        // Uses the framework fragment manager with an empty tag, hence the NewApi suppression.
        llReserveNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // 预订须知消息框-显示
                reserveNoticeDialog.show(getFragmentManager(), "");
            }
        });

        // 使用日期
        LinearLayout llUseDate = (LinearLayout) findViewById(R.id.ll_use_date);
        llUseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取当前时间，如果当前时间大于或等于17：00，则当期时间+2，否则当前时间+1
                final Calendar calendar = new GregorianCalendar();
                // The earliest use date is the day after tomorrow from 17:00 on, otherwise
                // tomorrow. For example, 16:59 on the 10th gives the 11th and 17:00 gives the
                // 12th; Calendar.add rolls over month and year ends.
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 17) {
                    calendar.add(Calendar.DAY_OF_MONTH, 2);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                // The start date is sent as yyyy-MM-dd text, while end_date is passed on exactly
                // as the server sent it.
                @SuppressLint("SimpleDateFormat")
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                // 跳转到日期选择界面
                Intent intent = new Intent(AttractionsReserveActivity.this, DateSelectActivity.class);

                // 标题
                intent.putExtra("title", "选择使用日期");

                // 使用日期：开始时间
                intent.putExtra("start_date", dateFormat.format(calendar.getTime()));

                // 使用日期：结束时间
                intent.putExtra("end_date", strEndDate);

                // The current use date, possibly empty, is passed so the picker can preselect it.
                intent.putExtra("select_date", tvUseDate.getText().toString());

                // onActivityResult matches request code 1 only together with result code 1.
                startActivityForResult(intent, 1);
            }
        });

        // 减少购买数量
        tvBuyNumberSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 购买数量
                int intBuyNumber = Integer.parseInt(tvBuyNumber.getText().toString());
                // This check repeats the clickable rule, so a click can never take the quantity
                // below 1.
                if (intBuyNumber > 1) {
                    // 减号，减少购买数量
                    intBuyNumber--;
                    // editBuyNumberInfo writes the count, sets the total to price times count (80
                    // × 3 = 240), and refreshes the minus button.
                    editBuyNumberInfo(intBuyNumber);
                }
            }
        });

        // 增加购买数量
        tvBuyNumberAdd.setOnClickListener(new View.OnClickListener() {
            // There is no upper limit; each click adds one and recomputes the total.
            @Override
            public void onClick(View v) {
                // 购买数量
                int intBuyNumber = Integer.parseInt(tvBuyNumber.getText().toString());
                // 加号，增加购买数量
                intBuyNumber++;
                editBuyNumberInfo(intBuyNumber);
            }
        });

        // 提交注文
        TextView tvSubmitOrder = (TextView) findViewById(R.id.tv_submit_order);
        tvSubmitOrder.setOnClickListener(new View.OnClickListener() {
            // bolCanSubmitFlg is false while a submit request is running, so further taps do
            // nothing.
            @Override
            public void onClick(View v) {
                // 是否能提交界面内容标志：True：能
                if (bolCanSubmitFlg) {
                    // 游玩日期-判断
                    if ("".equals(tvUseDate.getText().toString().trim())) {
                        // The checks run in order and stop at the first failure, so each tap shows
                        // at most one toast.
                        Toast.makeText(AttractionsReserveActivity.this, "请选择游玩日期", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // 取票人姓名-判断
                    else if ("".equals(evTicketHolderPeople.getText().toString().trim())) {
                        Toast.makeText(AttractionsReserveActivity.this, "请输入取票人姓名", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // 取票人姓名-不能填写英文、数字或特殊字符
                    else if (!evTicketHolderPeople.getText().toString().trim().matches("^[\u4e00-\u9fa5]+$")) {
                        // The trimmed name may hold only characters from U+4E00 to U+9FA5, the
                        // main CJK ideograph block; a name with a space or a Latin letter inside
                        // fails.
                        Toast.makeText(AttractionsReserveActivity.this, "取票人姓名不能填写英文、数字或特殊字符", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // 手机号码-判断
                    else if ("".equals(evPhoneNo.getText().toString().trim())) {
                        Toast.makeText(AttractionsReserveActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // 手机号码-格式判断
                    else if (!evPhoneNo.getText().toString().trim().matches("^1[34578][0-9]{9}$")) {
                        // The number must have 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then
                        // nine more digits. For example, 13800000000 passes, while 12800000000 and
                        // any 10-digit number fail.
                        Toast.makeText(AttractionsReserveActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // 提交注文
                    submitOrder();
                }
            }
        });

        // 返回
        ImageView imBack = (ImageView) findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow follows the same rule as the hardware back key.
                back();
            }
        });
    }

    /**
     * 编辑购买数量、支付金额
     * 
     * @param intBuyNumber
     */
    protected void editBuyNumberInfo(int intBuyNumber) {
        // 购买数量
        tvBuyNumber.setText(String.valueOf(intBuyNumber));

        // 支付金额
        tvPayMoney.setText(String.valueOf(intPrice * intBuyNumber));

        // 编辑购买数量按钮的颜色、是否可以编辑
        editBuyNumebrEnabled();
    }

    /**
     * 提交注文
     */
    protected void submitOrder() {
        // 没有网络
        if (!NetWorkUtils.isConnected(this)) {
            // Going offline here only shows a toast; bolCanSubmitFlg has not been cleared yet, so
            // the user can tap again.
            Toast.makeText(AttractionsReserveActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否能提交界面内容标志-False：不能
        // 禁止重复提交订单
        bolCanSubmitFlg = false;

        // Post请求：编辑参数
        final HashMap<String, String> postParamMap = editPostParamMap();

        // Each map entry becomes one form field in the POST body.
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : postParamMap.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }

        HttpUtils httpUtils = new HttpUtils(5 * 1000);

        // 禁止缓存
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Same no-cache and UTF-8 setup as the load request.
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);

        // 编码设置
        httpUtils.configResponseTextCharset("UTF-8");

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.street-app.example/uc_server/MobileAPP_Test/dataforticket_post.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // 服务器返回的信息
                    String strResponse = responseInfo.result;

                    // 没有数据
                    if (strResponse == null || "".equals(strResponse) || "null".equals(strResponse)) {
                        // 提交报错
                        Toast.makeText(AttractionsReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();

                        // 是否能提交界面内容标志-True：能
                        bolCanSubmitFlg = true;
                        return;
                    }

                    // A status of 1 means success. Any other status, or a missing status key
                    // (getInt then throws JSONException), shows the failure toast.
                    JSONObject returnMessage = new JSONObject(strResponse);
                    if (returnMessage.getInt("status") == 1) {
                        // 返回状态正常
                        Intent intent = getIntent();

                        // Only the edit path hands the posted map back, under update_order_info
                        // with result code 1, reusing the launch intent as the result intent;
                        // HashMap is Serializable. The new-order path just closes.
                        if (!"0".equals(strFromId)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("update_order_info", postParamMap);
                            intent.putExtras(bundle);

                            setResult(1, intent);
                        }

                        finish();
                    } else {
                        // 提交报错
                        Toast.makeText(AttractionsReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();

                        // 是否能提交界面内容标志-True：能
                        bolCanSubmitFlg = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // 提交报错
                    Toast.makeText(AttractionsReserveActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
                }

                // 是否能提交界面内容标志-True：能
                bolCanSubmitFlg = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any transport failure turns submitting back on so the user can retry.
                Toast.makeText(AttractionsReserveActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();

                // 是否能提交界面内容标志-True：能
                bolCanSubmitFlg = true;
            }
        });
    }

    /**
     * 编辑Post请求：编辑参数
     * 
     * @return
     */
    protected HashMap<String, String> editPostParamMap() {
        // Builds the POST fields from the current form. flg is always "1", oid is added only on
        // the edit path, and money is whatever tvPayMoney shows.
        HashMap<String, String> postParamMap = new HashMap<String, String>();

        postParamMap.put("flg", "1");
        // 用户ID
        postParamMap.put("uid", BaseConstant.uid);

        if (!"0".equals(strFromId)) {
            // 订单ID
            postParamMap.put("oid", strOrderId);
        }

        // 门票ID
        postParamMap.put("tid", strTicketId);
        // 使用日期
        postParamMap.put("use_date", tvUseDate.getText().toString());

        // 购买数量
        postParamMap.put("num", tvBuyNumber.getText().toString());

        // 取票人姓名
        postParamMap.put("people", evTicketHolderPeople.getText().toString().trim());

        // 手机号码
        postParamMap.put("phone", evPhoneNo.getText().toString().trim());

        // 支付金额
        postParamMap.put("money", tvPayMoney.getText().toString().trim());

        return postParamMap;
    }

    /**
     * Only request code 1 with result code 1, from the date picker, updates the date; any other
     * result leaves it unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 日期选择界面
        if (requestCode == 1 && resultCode == 1) {
            // 选择日期
            String strSelectDate = data.getStringExtra("select_date");

            tvUseDate.setText(strSelectDate);
        }
    }

    /**
     * Back closes the confirm dialog if it is showing and otherwise runs back().
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 确定离开当前界面消息框正在显示
            // 不显示
            if (confirmDialog.isVisible()) {
                // 关闭消息框
                confirmDialog.dismiss();
            } else {
                // 返回操作
                back();
            }
        }

        // Returns false for every key, back included, so the event is not marked as handled here.
        return false;
    }

    /**
     * 返回操作
     */
    @SuppressLint("NewApi")
    protected void back() {
        // 错误标志：True：发生错误
        if (bolErrFlag) {
            // While bolErrFlag is true (during loading, after an empty reply or after a failed
            // load) the page closes at once; once data has loaded, confirmDialog asks first.
            finish();
        } else {
            // 确定离开当前界面消息框-显示
            confirmDialog.show(getFragmentManager(), "");
        }
    }
}
