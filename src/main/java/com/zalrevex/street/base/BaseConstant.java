/*
 * Collects the fixed addresses, messages and numbers the app's network code reads, plus a few
 * mutable static fields for the signed-in user's details and login flags. Most addresses point at
 * one application server, and many stop at an open query parameter such as uid=, page=, id= or
 * type=, so a caller completes the request by appending a value. A few point at outside mobile web
 * pages instead. The string constants are compile-time constants, so Java copies their values into
 * every class that reads them, and an edit here only takes effect once those readers are
 * recompiled.
 */
package com.zalrevex.street.base;

/**
 * Holds only static members and no behaviour, so callers read everything through the class name.
 */
public class BaseConstant {
	/**
	 * Ends in uid= so a user id is appended: with uid 42 the request ends in &type=2&uid=42.
	 * GET_RONG_TOKEN at the bottom uses the same chat action with type=1.
	 */
	public static final String USER_NAME_HEAD = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=chat&type=2&uid=";
	/**
	 * The constants from here to SEARCH_HUILV point at outside mobile web pages rather than the
	 * application server, and none ends in an open parameter.
	 */
	public static final String SEARCH_WEATHER = "http://weather.html5.qq.com/";
	public static final String SEARCH_XINGZUO = "http://m.xzw.com/";
	public static final String SEARCH_HUOCHE = "http://touch.train.qunar.com/?from=touchindex";//旅游
	public static final String SEARCH_LAOHUANGLI = "http://m.laohuangli.net/";
	public static final String SEARCH_HUILV = "http://q.m.hexun.com/forex/bc_exchange_rate.html";
	/**
	 * Shares its script with HOTEL_FILTER_URL and the other hotel constants below; only the type
	 * value differs, 2 here against 1 for the filter and 3 to 8 further down.
	 */
	public static final String HOTEL_HOME_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=2";
	/*信息推广（page=页码）*/
	public static final String FRIEND_HOT_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=hot&page=";
	/*菜鸟家族（uid=userid）*/
	public static final String FRIEND_NEW_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=new&uid=";
	/*话题（page=页码）*/
	public static final String FRIEND_TOPIC_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=topic&page=";
	/*菜鸟家族*/
	public static final String FRIEND_CATEGORY_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=family";
	/*分类帖子列表（flag=分类）*/
	public static final String FRIEND_CATEGORY_LIST_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=list&flag=";
	/*顶（id=帖子id）*/
	public static final String FRIEND_SUPPORT_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=support&id=";
	/*回复*/
	public static final String FRIEND_REPLY_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
	/*发布话题（type=category_topic）*/
	public static final String FRIEND_PUB_TOPIC_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=category_topic";
	/*发布新帖*/
	public static final String FRIEND_PUB_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
	/**
	 * 帖子详情
	 * */

	public static final String FRIEND_POST_DETAIL = "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=detail&id=";

	/**
	 * CINEMA and ONLINE_PAY are outside web pages; ONLINE_PAY is the only https address in the
	 * class.
	 */
	public static final String CINEMA="http://m.maizuo.com/v4/?co=mqqbrowser";
	public static final String ONLINE_PAY="https://h5.m.taobao.com/app/cz/cost.html?locate=icon-5&spm=a215s.7406091.1.icon-5&scm=2027.1.3.1003";
	/**
	 * Holds the exact text of a connect-timeout exception message, host and port included, so an
	 * equality test against it matches only that one message text.
	 */
	public static final String REQUEST_TIMEOUT_EEOR = "org.apache.http.conn.ConnectTimeoutException: Connect to /203.0.113.60:80 timed out";
	public static final String REQUEST_TIMEOUT_MESSAGE = "网络不给力，请稍后再试";
	/**
	 * An int constant like the strings, so it is also copied into reading classes at compile time;
	 * its unit is set by whatever call it is passed to.
	 */
	public static final int REQUEST_TIMEOUT_TIME = 5000;
	/**
	 * A complete address with no open parameter, used as it stands.
	 */
	public static final String APP_VERSION = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=getversion";
	public static final String NO_NETWORK_MESSAGE = "暂无网络";
	/**
	 * Ends with & rather than a parameter name, so the caller appends whole key=value pairs joined
	 * by &; MINE_REGISTER works the same way.
	 */
	public static final String MINE_LOGIN = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=login&";
	public static final String MINE_REGISTER = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=register&";
	/**
	 * Ends at example=, so the caller supplies the example value itself, unlike the constants
	 * below whose action is fixed.
	 */
	public static final String MINE_POSTS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=";
	/**
	 * The userinfo constants from here to MyPOST share one pattern, a fixed action followed by
	 * uid=, except My_INFO_DETAIL, which opens self_uid= instead.
	 */
	public static final String My_INFO_CENTER = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=user_home&uid=";
	public static final String My_INFO_DETAIL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=user_detail&self_uid=";
	public static final String editSign = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=edit_autograph&uid=";
	public static final String MyFOCUS = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_follow&uid=";
	public static final String editHeadImg = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=edit_head_image&uid=";
	public static final String MyFANS = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_fans&uid=";
	public static final String MyPOST = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_posts&uid=";
	/**
	 * Uses the pmlist example rather than userinfo, though it sits among the userinfo constants;
	 * it too ends in uid=.
	 */
	public static final String DOFOCUS_CANCEL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=follow_fans&uid=";
	public static final String MyReplayPost = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=my_repliers&uid=";
	public static final String HEHGIT_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=readforumrecommend_firstpage&fid=";
	public static final String BBS_FOCUS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=my_attention&uid=";
	public static final String BBS_NO_FOCUS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=blockget&uid=";
	/**
	 * Opens with flg=, so that value comes first and any further parameters must be appended with
	 * their own & separators.
	 */
	public static final String BBS_DO_FOCUS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=edit_attention&flg=";
	public static final String BBS_LIST_ITEM = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=getforuminfobyfid&fid=";
	/**
	 * Uses the blockget action with nothing open, while BBS_NO_FOCUS_URL uses the same action
	 * followed by uid=.
	 */
	public static final String BBS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=blockget";
	public static final String BBS_DETAILS = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=view&tid=";
	/**
	 * REPSER_URL and REPLY_URL carry no open parameter and are complete as written.
	 */
	public static final String REPSER_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=send_new";
	public static final String REPLY_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=send_reply";
	/**
	 * Ends at action=, so the caller picks the pmlist action by appending its name.
	 */
	public static final String BYNAME_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=";
	public static final String LOGINIMAGE_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=avataraddress&uid=";
	/**
	 * Ends at action= for the favourites script, while WRITECOMDS_URL below fixes that action to
	 * get_favorite.
	 */
	public static final String READCOMDS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataformyfavorite.php?action=";
	/**
	 * The health constants differ in type: 4, 8 and 2 end in id=, 3 has no open parameter, and 7
	 * and 1 already fix page=1, so appending a page to them would repeat the parameter.
	 */
	public static final String SERVICE_ORDER_DEPARTMENTS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=4&id=";
	public static final String SERVICE_MEDICAL_ONLINE_DOCTOR_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=8&id=";
	public static final String SERVICE_ORDER_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=3";
	public static final String SERVICE_HOSPITIAL_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=2&id=";
	public static final String SERVICE_MEDICAL_ONLINE_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=7&page=1";
	public static final String SERVICE_MEDICAL_HOSPITIAL_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataforhealth.php?type=1&page=1";
	public static final String WRITECOMDS_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/dataformyfavorite.php?action=get_favorite";
	public static final String PASSWORD_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=editpassword";
	/**
	 * The discount constants use a root-level script rather than the uc_server path;
	 * DISCOUNT_FIND_URL ends with & for extra pairs, DISCOUNT_NEAR_URL with coord=, and
	 * DISCOUNT_ALL_URL is the same list with nothing open.
	 */
	public static final String DISCOUNT_DETAIL_URL = "http://www.app-server.example/product.php?mod=disview&aid=";
	public static final String DISCOUNT_FIND_URL = "http://www.app-server.example/product.php?mod=list&ac=discount&";
	/**
	 * Points at a different host from the discount constants around it.
	 */
	public static final String MERCHANT_URL = "http://www.dzapp.cn/plugin.php?id=dzapp_coupon";
	public static final String DISCOUNT_ALL_URL = "http://www.app-server.example/product.php?mod=list&ac=discount";
	public static final String DISCOUNT_NEAR_URL = "http://www.app-server.example/product.php?mod=list&ac=discount&coord=";
	public static final String DISCOUNT_GET_TICKET_URL = "http://www.app-server.example/product.php?mod=mydiscount&op=addmy&aid=";
	/**
	 * Ends at type=, so the caller appends the login type.
	 */
	public static final String THIRD_LOGIN_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/third_login.php?type=";
	/*路边街*/
	public static final String SHOP_STORE = "http://www.app-server.example/shoppinggo/mobile/";
	/**
	 * This and the other recruit constants below call a root-level script rather than the
	 * uc_server path.
	 */
	public static final String LABOR_AREA_URL = "http://www.app-server.example/recruit.php?mod=citylist";
	/*首页（刷新）*/
	public static final String HOME_REFRESH_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=firstpage&type=2&uid=";
	/*首页*/
	public static final String HOME_URL = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=firstpage&type=1";
	/*专职*/
	public static final String LABOR_ZHUANZHI_URL = "http://www.app-server.example/recruit.php?mod=list&type=";
	/*寻找工作*/
	public static final String LABOR_FIND_POSI_URL = "http://www.app-server.example/recruit.php?mod=list&type=0&";
	/*福利待遇*/
	public static final String LABOR_JOBAPLAY_WEAL_URL = "http://www.app-server.example/recruit.php?mod=appview&ac=welfare&aid=";
	/*岗位职责*/
	public static final String LABOR_JOBAPLAY_DETAI_URL = "http://www.app-server.example/recruit.php?mod=appview&aid=";
	/*快捷岗位*/
	public static final String LABOR_HOTPOSI_URL = "http://www.app-server.example/recruit.php?mod=category&ac=shownav";
	/*单个岗位*/
	public static final String LABOR_POSI_URL = "http://www.app-server.example/recruit.php?mod=category&upid=";
	/*全部岗位*/
	public static final String LABOR_ALLPOSI_URL = "http://www.app-server.example/recruit.php?mod=category";
	/**
	 * 房屋列表
	 * */
	public static final String HOUSE_LIST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=list";
	/**
	 * 房屋其它搜索
	 * */
	public static final String HOUSE_OTHER_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=other";
	/**
	 * 房屋详情
	 * */
	public static final String HOUSE_DETAIL_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhouse.php?operation=detail";
	/**
	 * 酒店筛选条件
	 * */
	public static final String HOTEL_FILTER_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=1";
	/**
	 * 评论列表
	 * */
	public static final String HOTEL_COMMENT_LIST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=4";
	/**
	 * 评论
	 * */
	public static final String HOTEL_COMMENT_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=8";
	/**
	 * Holds the same address as HOTEL_ORDER_POST_URL, with no query string; the two are separate
	 * constants, so changing one leaves the other as it is.
	 */
	public static final String HOTEL_ORDER_COMMENT_POST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel_post.php";
	public static final String HOTEL_ORDER_LIST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=7";
	/*预定酒店信息*/
	public static final String HOTEL_INFO_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=3";

	/*提交预订信息post请求*/
	public static final String HOTEL_ORDER_POST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel_post.php";
	//验证返回信息
	public static final String HOTEL_COUPON_CHECK_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6";
	/*订单预定*/
	public static final String HOTEL_RESERVE_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6";
	/**
	 * HOTEL_COUPON_CHECK_URL, HOTEL_RESERVE_URL and this constant hold the same type=6 address;
	 * each is its own constant, so an edit to one does not carry over to the others.
	 */
	public static final String HOTEL_COUPON_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=6";
	/**
	 * Complete as written; any extra parameter appended to it would need its own leading &.
	 */
	public static final String HOTEL_DETAIL_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforhotel.php?type=5";
	/**
	 * The car activity constants number their type from 1 to 6 across these lines, each ending in
	 * the parameter it expects: page= for 1, id= for 2 to 4, aid= for 5 and uid= for 6.
	 */
	public static final String CAR_SHOWAVTIVITY_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=1&page=";
	public static final String CAR_ACTIVITY_BYID_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=2&id=";
	public static final String CAR_SUPPORT_UNSUPPORT_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=3&id=";
	public static final String CAR_HOTCOMMENT_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=4&id=";
	public static final String CAR_JOINACTIVITY_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=5&aid=";
	/**
	 * Uses a separate publish script and needs no appended value.
	 */
	public static final String CAR_PUBLISH_SHOW_URL="http://www.app-server.example/uc_server/MobileAPP_Test/mobilepublish.php?action=activity";
	public static final String CAR_MY_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=6&uid=";
	/**
	 * The maintenance constants run type 2 to 5; only type 2 takes a page, the rest end in
	 * shop_id=.
	 */
	public static final String CAR_SERVICE_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=2&page=";
	public static final String CAR_STORE_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=3&shop_id=";
	public static final String CAR_STORE_HOTCOMMENT_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=4&shop_id=";
	public static final String CAR_EXHIBITION_BRAND_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=5&shop_id=";
	/**
	 * The ticket constants run type 1 to 6 with no open parameter, and their post address,
	 * ATTRACTIONS_ORDER_COMMENT_POST_URL, has no query string at all.
	 */
	public static final String ATTRACTIONS_HOME_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=1";
	public static final String ATTRACTIONS_INFO_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=2";
	public static final String ATTRACTIONS_ORDER_COMMENT_POST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket_post.php";
	public static final String ATTRACTIONS_RESERVE_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=3";
	public static final String ATTRACTIONS_ORDER_LIST_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=4";
	/*评论列表*/
	public static final String ATTRACTIONS_COMMENT_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=5";
	public static final String ATTRACTIONS_ORDER_UPDATE_URL="http://www.app-server.example/uc_server/MobileAPP_Test/dataforticket.php?type=6";
	/**
	 * The fields from here down to RONGCONNECTED are not final, so any class can overwrite them,
	 * and being static every reader sees the one copy for as long as the class stays loaded; they
	 * are not compile-time constants, so readers see changes without recompiling.
	 */
	public static String uid = "";
	public static String username = "";
	public static String password = "";
	public static String sign = "";
	public static String credits = "";
	public static String fans = "";
	public static String focus = "";
	public static String level = "";
	public static String head_image = "";
    public static String rong_token="";
	/**
	 * These flags start false when the class loads; nothing in this class sets them, so they
	 * change only when other code assigns them.
	 */
	public static boolean USERLOGIN = false;
	public static boolean THIRDLOGIN = false;
	public static boolean RONGCONNECTED =false;
	/**
	 * A complete address with type=1, fixed at compile time unlike the mutable fields just above
	 * it.
	 */
	public static final String GET_RONG_TOKEN =  "http://www.app-server.example/uc_server/MobileAPP_Test/friend_chat.php?action=chat&type=1";

}
