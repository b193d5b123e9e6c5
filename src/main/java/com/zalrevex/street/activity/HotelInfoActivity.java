/*
 * Fetches one hotel's record as JSON over HTTP, using the id and date range from the launching
 * intent, and fills the screen's sections from it. onCreate reads the extras, finds the loading,
 * error, reload and content containers, then calls getHotelInfo. Its async callback stores the
 * parsed object in hotelInfo and calls initViews, and each setHotel* method then reads its fields
 * from that shared object. getHotelInfo and showNetworkErrMsg switch between a loading state, a
 * reload prompt and the content. The click handlers from initEvents read strPeople and
 * strHotelMap, which are filled only by a successful load, and onActivityResult with request and
 * result code 1 starts a fresh fetch.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.HotelRoomListAdapter;
import com.zalrevex.street.adapter.ImageViewPagerAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.GetListViewHeight;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HotelInfoActivity 酒店信息画面
 *
 */
public class HotelInfoActivity extends BaseActivity{

    /**
     * Hotel id and stay dates come from intent extras and are sent as query parameters; each stays
     * null if its extra is absent.
     */
    private String strHotelId = null;
    private String strStartDate = null;
    private String strEndDate = null;
    /**
     * Set only in onSuccess and read by every setHotel* method, so those methods are valid only
     * after a successful load.
     */
    private JSONObject hotelInfo;
    /**
     * One ImageView per entry of the "image" array, rebuilt on every load; its size drives the
     * page counter text.
     */
    private ArrayList<ImageView> hotelImageInfoList = new ArrayList<ImageView>();
    private JSONArray hotelImagesArray = null;
    private ViewPager vpHotelImages;
    private TextView tvHotelImagesCount;
    /**
     * Review count kept as a string; null until the first load, and checked by the title click
     * handler before it opens the comment list.
     */
    private String strPeople;
    /**
     * Raw "map" value, never displayed here, only forwarded unchanged to the map screen; null
     * until loaded.
     */
    private String strHotelMap;
    /**
     * These four containers are toggled by visibility: loading indicator, message for an empty
     * response, reload prompt, and the scrollable content.
     */
    private LinearLayout llLoad;
    private LinearLayout llHotelErrorMessage;
    private LinearLayout llReload;
    private ScrollView svContent;

    /**
     * 画面创建时初期化
     *
     * @param savedInstanceState 保存实例的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_info);
        setLeftGoneVisible("SHOW");
        setCenterGoneVisible("酒店预订");

        Intent intent = this.getIntent();
        strHotelId = intent.getStringExtra("hotel_id");
        strStartDate = intent.getStringExtra("start");
        strEndDate = intent.getStringExtra("end");

        llLoad = (LinearLayout)findViewById(R.id.ll_load);
        llHotelErrorMessage = (LinearLayout)findViewById(R.id.ll_hotel_delete_message);
        llReload = (LinearLayout)findViewById(R.id.ll_reload);
        svContent = (ScrollView)findViewById(R.id.sv_content);
        TextView tvReload = (TextView)findViewById(R.id.tv_reload);

        // Tapping reload reruns the whole fetch, which hides the prompt again before requesting.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHotelInfo();
            }
        });

        // The request is asynchronous, so the handlers from initEvents are registered before any
        // response arrives and can be tapped while strPeople and strHotelMap are still null.
        getHotelInfo();

        initEvents();
    }

    /**
     * 获取酒店信息数据
     *
     */
    protected void getHotelInfo(){

        // Offline: no request is sent; the reload prompt and a toast are shown instead.
        if(!NetWorkUtils.isConnected(this)) {
            showNetworkErrMsg("暂无网络");
        } else {
            // Hides the reload prompt and old content and shows the loading indicator, both on
            // first load and on every reload.
            llReload.setVisibility(View.GONE);
            svContent.setVisibility(View.GONE);
            llLoad.setVisibility(View.VISIBLE);

            // 5000 ms timeout; the cache sizes and expiries are set to zero so each call,
            // including the refetch from onActivityResult, goes to the server rather than
            // returning a cached response.
            HttpUtils httpUtils = new HttpUtils(5000);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.configDefaultHttpCacheExpiry(0);
            httpUtils.configHttpCacheSize(0);
            httpUtils.configResponseTextCharset("UTF-8");
            // GET with type=3 and the id, start and end values appended as plain strings; a null
            // extra becomes the text "null" through string concatenation.
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.street-app.example/uc_server/MobileAPP_Test/dataforhotel.php?type=3&hotel_id="
                            + strHotelId + "&start=" + strStartDate + "&end=" + strEndDate,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // Hidden first, so the loading indicator disappears on every
                                // outcome of onSuccess, including the catch branch.
                                llLoad.setVisibility(View.GONE);
                                String strResponse = responseInfo.result;
                                // Empty body or the literal text "null" shows the error message
                                // layout and leaves the content hidden.
                                if(strResponse == null || "".equals(strResponse) || "null".equals(strResponse)){
                                    llHotelErrorMessage.setVisibility(View.VISIBLE);
                                } else {
                                    // A malformed body throws here and lands in the catch, which
                                    // shows the reload prompt; missing keys are not caught here,
                                    // because initViews catches its own exceptions.
                                    hotelInfo = new JSONObject(strResponse);
                                    svContent.setVisibility(View.VISIBLE);

                                    initViews();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                llReload.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String strMsg) {
                            // Timeouts and HTTP errors end in the same state as being offline,
                            // only with a different toast text.
                            showNetworkErrMsg("网络不给力，请稍后再试");
                        }
                    });
        }
    }

    /**
     * 连接网络错误时执行
     *
     * @param strErrMsg 错误内容
     */
    protected void showNetworkErrMsg(String strErrMsg){
        // Reload prompt on, loader and content off, the same visible state whichever of the two
        // callers reached this.
        llReload.setVisibility(View.VISIBLE);
        llLoad.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
        Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初期化画面迹象
     *
     */
    @Override
    protected void initViews() {
        // All six setters share one try, so the first missing or mistyped key stops every later
        // section; for example, a missing "name" leaves position, details, rooms and policy
        // unfilled, while the content stays visible and the exception is only printed.
        try {
            setHotelImageList();
            setHotelTitleInfo();
            setHotelPositionInfo();
            setHotelDetailsInfo();
            setHotelRoomInfo();
            setHotelPolicyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置酒店图片列表
     *
     */
    protected void setHotelImageList() throws JSONException {

        vpHotelImages = (ViewPager)findViewById(R.id.vp_hotel_images);
        tvHotelImagesCount = (TextView)findViewById(R.id.tv_hotel_images_count);

        // getJSONArray throws when "image" is absent or not an array, ending initViews before any
        // other section is filled.
        hotelImagesArray = hotelInfo.getJSONArray("image");
        // With no images the default picture replaces the pager and the counter reads "0 / 0".
        if(hotelImagesArray == null || hotelImagesArray.length() == 0){
            ImageView ivHotelDefaultImage = (ImageView)findViewById(R.id.iv_hotel_default_image);
            ivHotelDefaultImage.setVisibility(View.VISIBLE);
            vpHotelImages.setVisibility(View.GONE);
            tvHotelImagesCount.setText("0 / 0");
        } else {
            ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 重新加载时不保留上次的图片
            hotelImageInfoList.clear();
            ImageView ivHotelImage;
            for(int i = 0; i < hotelImagesArray.length(); i++){
                // Views are created empty; the adapter receives both the views and the JSON array
                // to work with.
                ivHotelImage = new ImageView(this);
                ivHotelImage.setLayoutParams(imageLayoutParams);
                // 设置缩放以适合母容器
                ivHotelImage.setScaleType(ImageView.ScaleType.FIT_XY);
                hotelImageInfoList.add(ivHotelImage);
            }
            ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(this, hotelImageInfoList, hotelImagesArray);
            vpHotelImages.setAdapter(imageViewPagerAdapter);
            // The pager sits inside a ScrollView; asking the parent not to intercept keeps
            // horizontal swipes with the pager, and returning false lets the pager still handle
            // the event itself.
            vpHotelImages.setOnTouchListener(new View.OnTouchListener() {
                // 禁止父容器拦截触摸事件
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            vpHotelImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Repeated on every scroll callback so the parent keeps releasing the gesture
                    // for the duration of the swipe.
                    vpHotelImages.getParent().requestDisallowInterceptTouchEvent(true);
                }
                @Override
                public void onPageSelected(int position) {
                    // position is zero-based: page index 2 of 5 images gives "3/5", written
                    // without the spaces used by the initial "1 / 5".
                    String strHotelImagesCount = new StringBuilder(String.valueOf(position + 1)).append("/")
                            .append(hotelImageInfoList.size()).toString();
                    tvHotelImagesCount.setText(strHotelImagesCount);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Starts on the first page; the counter is set explicitly next because selecting the
            // page that is already current does not necessarily call onPageSelected.
            vpHotelImages.setCurrentItem(0, true);

            // For example, 4 images give "1 / 4".
            tvHotelImagesCount.setText(String.format("1 / %s", hotelImageInfoList.size()));
        }
    }

    /**
     * 设置酒店抬头信息
     *
     */
    protected void setHotelTitleInfo() throws JSONException {

        // 酒店名
        TextView tvHotelName = (TextView)findViewById(R.id.tv_hotel_name);
        tvHotelName.setText(hotelInfo.getString("name"));

        // 住宿类型
        TextView tvHotelType = (TextView)findViewById(R.id.tv_hotel_type);
        tvHotelType.setText(hotelInfo.getString("type"));

        // 评价人数
        TextView tvHotelPeople = (TextView)findViewById(R.id.tv_hotel_people);
        // Also stored in the field so the title click handler can decide later whether there are
        // comments to open.
        strPeople = hotelInfo.getString("people");
        // Only the exact string "0" counts as no reviews; both score areas are hidden and the
        // score keys are never read.
        if("0".equals(strPeople)){
            tvHotelPeople.setText("暂无评价");
            LinearLayout llScoreArea = (LinearLayout)findViewById(R.id.ll_score_area);
            llScoreArea.setVisibility(View.GONE);
            LinearLayout llScoreDetailArea = (LinearLayout)findViewById(R.id.ll_score_detail_area);
            llScoreDetailArea.setVisibility(View.GONE);
        } else {
            // For example "12" shows "12人评价"; the five score keys are read only in this branch, so
            // a response with zero reviews can omit them.
            tvHotelPeople.setText(new StringBuilder(String.valueOf(strPeople)).append("人评价").toString());
            // 总合评价分数
            TextView tvHotelScore = (TextView)findViewById(R.id.tv_hotel_score);
            tvHotelScore.setText(hotelInfo.getString("score"));

            // 位置分数
            TextView tvHotelPositionScore = (TextView)findViewById(R.id.tv_hotel_position_score);
            tvHotelPositionScore.setText("位置：" + hotelInfo.getString("position"));

            // 设施分数
            TextView tvHotelFacilityScore = (TextView)findViewById(R.id.tv_hotel_facility_score);
            tvHotelFacilityScore.setText("设施：" + hotelInfo.getString("facility"));

            // 服务分数
            TextView tvHotelServiceScore = (TextView)findViewById(R.id.tv_hotel_service_score);
            tvHotelServiceScore.setText("服务：" + hotelInfo.getString("service"));

            // 卫生分数
            TextView tvHotelHealthScore = (TextView)findViewById(R.id.tv_hotel_health_score);
            tvHotelHealthScore.setText("卫生：" + hotelInfo.getString("health"));
        }
    }

    /**
     * 设置酒店位置信息
     *
     */
    protected void setHotelPositionInfo() throws JSONException {

        // 酒店地址
        TextView tvHotelAddress = (TextView)findViewById(R.id.tv_hotel_address);
        tvHotelAddress.setText(hotelInfo.getString("address"));

        // 酒店所在地域
        TextView tvHotelRegion = (TextView)findViewById(R.id.tv_hotel_region);
        tvHotelRegion.setText(hotelInfo.getString("region"));

        // 地图位置（百度地图）
        strHotelMap = hotelInfo.getString("map");
    }

    /**
     * 设置酒店详情
     *
     */
    protected void setHotelDetailsInfo() throws JSONException {

        // 开业年份
        TextView tvHotelOpenYear = (TextView)findViewById(R.id.tv_hotel_open_year);
        // The year string gets a fixed suffix, for example "2008" becomes "2008年开业".
        tvHotelOpenYear.setText(new StringBuilder(String.valueOf(hotelInfo.getString("open_year"))).append("年开业").toString());

        // 设施
        JSONArray hotelFacilityArray = hotelInfo.getJSONArray("facility_main");
        // An absent key throws, while an empty array just leaves every facility icon and the
        // facility area untouched.
        if(hotelFacilityArray != null && hotelFacilityArray.length() > 0) {
            boolean bolFacilityExistsFlg = false;
            ImageView ivHotelStopCar = (ImageView) findViewById(R.id.iv_hotel_stop_car);
            ImageView ivHotelWiFi = (ImageView) findViewById(R.id.iv_hotel_wifi);
            ImageView ivHotelBreakfast = (ImageView) findViewById(R.id.iv_hotel_breakfast);
            ImageView ivHotelMeeting = (ImageView) findViewById(R.id.iv_hotel_meeting);
            ImageView ivHotelSauna = (ImageView) findViewById(R.id.iv_hotel_sauna);
            // Position i of facility_main maps to the i-th icon in this fixed order: parking,
            // WiFi, breakfast, meeting, sauna.
            ImageView[] facilityImageArray = {ivHotelStopCar, ivHotelWiFi, ivHotelBreakfast, ivHotelMeeting, ivHotelSauna};

            for (int i = 0; i < hotelFacilityArray.length(); i++) {
                // Only "1" shows an icon; for example ["1","0","1"] shows parking and breakfast
                // and sets the flag.
                if ("1".equals(hotelFacilityArray.getString(i))) {
                    facilityImageArray[i].setVisibility(View.VISIBLE);
                    bolFacilityExistsFlg = true;
                }
            }
            // The whole facility area appears only when at least one icon was made visible.
            if (bolFacilityExistsFlg) {
                LinearLayout llHotelFacilityArea = (LinearLayout) findViewById(R.id.ll_hotel_facility_area);
                llHotelFacilityArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置酒店房间信息
     *
     */
    protected void setHotelRoomInfo() throws JSONException {

        ListView lvHotelRoomInfo = (ListView)findViewById(R.id.lv_hotel_room_info);
        JSONArray hotelRoomInfoArray = hotelInfo.getJSONArray("product");
        // The adapter gets the ListView as well as the product array.
        HotelRoomListAdapter hotelRoomListAdapter = new HotelRoomListAdapter(this, lvHotelRoomInfo, hotelRoomInfoArray);

        lvHotelRoomInfo.setAdapter(hotelRoomListAdapter);
        // Called after setAdapter so the list already has its adapter when it is measured inside
        // the ScrollView.
        GetListViewHeight.setListViewHeightBasedOnChildren(lvHotelRoomInfo);
    }

    /**
     * 设置酒店政策信息
     *
     */
    protected void setHotelPolicyInfo() throws JSONException {

        // 入住时间
        TextView tvHotelCheckInTime = (TextView)findViewById(R.id.tv_hotel_check_in_time);
        // Each policy line is a fixed label followed by the raw server string.
        tvHotelCheckInTime.setText("入住时间：" + hotelInfo.getString("check_in_time"));

        // 离店时间
        TextView tvHotelCheckOutTime = (TextView)findViewById(R.id.tv_hotel_check_out_time);
        tvHotelCheckOutTime.setText("离店时间：" + hotelInfo.getString("check_out_time"));

        // 膳食安排
        TextView tvHotelFood = (TextView)findViewById(R.id.tv_hotel_food);
        tvHotelFood.setText("膳食安排：" + hotelInfo.getString("food"));
    }

    /**
     * 定义事件处理
     *
     */
    @Override
    protected void initEvents() {

        LinearLayout llHotelTitleArea = (LinearLayout)findViewById(R.id.ll_hotel_title_area);
        llHotelTitleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comment list opens only after a load that reported a nonzero count; before
                // loading, or with "0", a tap does nothing and shows nothing.
                if(strPeople != null && !"".equals(strPeople) && !"0".equals(strPeople)) {
                    if (!NetWorkUtils.isConnected(HotelInfoActivity.this)) {
                        Toast.makeText(HotelInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(HotelInfoActivity.this, HotelCommentListActivity.class);
                        intent.putExtra("hotel_id", strHotelId);
                        startActivity(intent);
                    }
                }
            }
        });

        LinearLayout llHotelPositionInfo = (LinearLayout)findViewById(R.id.ll_hotel_position_info);
        llHotelPositionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the title area, this opens the map even before a load has set
                // strHotelMap, passing whatever it holds.
                if(!NetWorkUtils.isConnected(HotelInfoActivity.this)) {
                    Toast.makeText(HotelInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HotelInfoActivity.this, BaiduMapLocationActivity.class);
                    intent.putExtra("location", strHotelMap);
                    startActivity(intent);
                }
            }
        });

        LinearLayout llHotelDetailsInfo = (LinearLayout)findViewById(R.id.ll_hotel_details_info);
        llHotelDetailsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!NetWorkUtils.isConnected(HotelInfoActivity.this)) {
                    Toast.makeText(HotelInfoActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                } else {
                    // The details screen receives only the hotel id, not the dates or the loaded
                    // data.
                    Intent intent = new Intent(HotelInfoActivity.this, HotelDetailActivity.class);
                    intent.putExtra("hotel_id", strHotelId);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 当指定请求码的接收到结果时,callback
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        包含结果数据的意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both codes must equal 1; any other pair is ignored and the shown data is kept.
        if(requestCode == 1 && resultCode == 1){
            getHotelInfo();
        }
    }
}
