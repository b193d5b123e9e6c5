/*
 * Drives the attraction screens in Robolectric against the server that AppTestBase starts, and
 * checks both what the screens show and what ends up in server.store(). The helpers build intents,
 * start activities and poll the main looper until background replies arrive. They use reflection
 * to reach private fields, namely the info activity's tab views and a list's scroll listener, and
 * they read rows by asking the adapter for new views. Signed-in tests either call signIn directly
 * or go through LoginActivity with login, which returns only once BaseConstant.USERLOGIN is true;
 * the base class signs out again before each test.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.server.Json;

/** The attraction list, attraction info, booking a ticket, my ticket orders and their comments. */
public class AttractionsTest extends AppTestBase {

	/**
	 * Extras are read as key, value pairs, so intent(X, "a", "1", "b", "2") puts a=1 and b=2; an
	 * odd count runs past the array on the last key.
	 */
	private static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/**
	 * Reads the row straight from the server's store, and gives null once no row has that id; the
	 * delete check depends on that null.
	 */
	private static JsonObject order(String id) {
		return server.store().find("ticket_orders", "id", id);
	}

	/** As AtrractionsHomeAdapter's row starts it. */
	private static AttractionsInfoActivity info(String id) {
		// ll_load going GONE is the sign that the first load is over, whether it succeeded or
		// failed, so info("99") can then look for the error message.
		AttractionsInfoActivity a = start(AttractionsInfoActivity.class, intent(AttractionsInfoActivity.class, "attractions_id", id));
		waitFor(() -> a.findViewById(R.id.ll_load).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Assumes the ticket list is the first child of tab page 0.
	 */
	private static ListView tickets(AttractionsInfoActivity a) {
		return (ListView) ((ViewGroup) tab(a, 0)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static View tab(AttractionsInfoActivity a, int i) {
		// tabInfoList is private to the activity. The tests use index 0 for tickets, 1 for
		// details, 2 for comments and 3 for nearby. A missing field becomes an AssertionError, so
		// the test fails instead of erroring.
		try {
			java.lang.reflect.Field f = AttractionsInfoActivity.class.getDeclaredField("tabInfoList");
			f.setAccessible(true);
			return ((List<View>) f.get(a)).get(i);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Passing no convertView makes the adapter build a new row view, so rows that are not laid out
	 * on screen can still be read.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A text of every row the list holds (footer left out). */
	private static String rows(ListView lv, int id) {
		StringBuilder sb = new StringBuilder();
		// The condition checks the adapter on every pass, so a list that has no adapter yet gives
		// "" and waitFor keeps polling. Footers are subtracted because they sit at the end: with 5
		// items and 1 footer, rows 0 to 3 are read.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) sb.append(text(row(lv, i), id)).append(';');
		return sb.toString();
	}

	/** Some texts under a view, joined with spaces. */
	private static String texts(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		// The space goes only between texts, so texts(v, a, b) gives "A B".
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(text(v, id));
		return sb.toString();
	}

	/** Flings the list to its end, as the list reports it to its scroll listener. */
	private static void scrollToEnd(ListView lv) throws Exception {
		// mOnScrollListener is a private field of AbsListView. onScroll with first 0 and visible =
		// total = count reports the last item as visible, and IDLE follows, the same pair a real
		// fling to the bottom produces.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
		l.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Intent next(Class<?> cls) {
		Intent i = nextStarted();
		// Fails with a null pointer when nothing was started, and on a mismatch otherwise. Each
		// call takes the intent off the queue, so the next call sees the following start.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for a newly shown dialog and taps one of its views. */
	private static void inDialogTap(int id) {
		// After the tap it also waits for the dismissal, so the server reply that the tap triggers
		// can be awaited next.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		waitFor(() -> !d.isShowing());
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void login(Intent loginIntent, String user, String password) {
		// The intent the app built carries to_activity, and LoginActivity reads it, so once the
		// login succeeds the app's start of that target can be picked up with next().
		LoginActivity login = start(LoginActivity.class, loginIntent);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		tap(login, R.id.btn_login);
		waitFor(() -> BaseConstant.USERLOGIN);
	}

	private static String day(int days) {
		// The ISO yyyy-MM-dd date from the JVM clock: day(0) is today and day(1) is tomorrow.
		return LocalDate.now().plusDays(days).toString();
	}

	@Test
	public void listNearTheFixPagedSortedAndOpensAnAttraction() throws Exception {
		// Robolectric's LocationManager returns this as the last GPS fix, and the first row's
		// distance of 0.0 comes from it.
		Location at = new Location(LocationManager.GPS_PROVIDER); // at 中山陵
		at.setLongitude(118.848);
		at.setLatitude(32.061);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
		AttractionsHomeActivity a = start(AttractionsHomeActivity.class, intent(AttractionsHomeActivity.class)); // as MainServiceFragment does
		ListView lv = a.findViewById(R.id.lv_attractions_info);
		// The first page comes back sorted by distance from the fix.
		waitFor(() -> rows(lv, R.id.tv_attractions_name).equals("中山陵;明孝陵;玄武湖公园;夫子庙秦淮风光带;"));
		View first = row(lv, 0);
		assertEquals("0.0公里 4.2分 5人点评", texts(first, R.id.tv_attractions_distance, R.id.tv_attractions_score, R.id.tv_attractions_people));
		assertEquals("暂无评价", text(row(lv, 2), R.id.tv_attractions_people));
		// three tickets: two shown, the third behind the toggle
		ListView tickets = first.findViewById(R.id.lv_attractions_ticket_info);
		// Each attraction row holds its own list of tickets with all three in it; the toggle text
		// gives the count beyond the two shown.
		assertEquals("观光车票;音乐台门票;美龄宫门票;", rows(tickets, R.id.tv_ticket_name));
		TextView more = first.findViewById(R.id.tv_see_attractions_ticket);
		assertEquals("查看其它1个产品", more.getText().toString());
		// The inner list's height fits two rows; after the toggle it must be larger so that the
		// third row fits.
		int two = tickets.getLayoutParams().height;
		more.performClick();
		assertEquals("点击收起", more.getText().toString());
		assertTrue(tickets.getLayoutParams().height > two);
		scrollToEnd(lv);
		// Page 2 is appended, so the first page's names stay in front.
		waitFor(() -> rows(lv, R.id.tv_attractions_name).endsWith(";汤山温泉;"));
		// score, high to low: the list reloads from page 1
		tap(a, R.id.ll_order_cond);
		// The sort choices come as a popup list, and item 3 is score high to low. Choosing it
		// replaces the rows with page 1 in the new order, so exactly four names are expected, not
		// an appended list.
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		orders.performItemClick(row(orders, 3), 3, 3);
		assertEquals("评分 高→低", text(a.getWindow().getDecorView(), R.id.tv_order_cond));
		waitFor(() -> rows(lv, R.id.tv_attractions_name).equals("明孝陵;中山陵;夫子庙秦淮风光带;玄武湖公园;"));
		row(lv, 1).findViewById(R.id.ll_attractions_content).performClick();
		// The id is passed as a string extra.
		assertEquals("1", next(AttractionsInfoActivity.class).getStringExtra("attractions_id"));
		// my orders: signed out through LoginActivity, then straight there
		tap(a, R.id.ll_attractions_my);
		// While signed out, the target is carried in to_activity; after the login the app starts
		// it, and a second tap while signed in goes straight there.
		Intent toLogin = next(LoginActivity.class);
		assertEquals(AttractionsOrderListActivity.class.getName(), toLogin.getStringExtra("to_activity"));
		login(toLogin, "lilyzhou", "lily2015");
		next(AttractionsOrderListActivity.class);
		tap(a, R.id.ll_attractions_my);
		next(AttractionsOrderListActivity.class);
	}

	@Test
	public void infoShowsHeaderTicketsDetailsCommentsAndNearby() throws Exception {
		AttractionsInfoActivity a = info("1");
		// The last text is the current picture over the picture count.
		assertEquals("中山陵 玄武区石象路7号 国家5A级景区，民国建筑经典 08:30-17:00（周一闭馆） 1 / 2", texts(a.getWindow().getDecorView(), R.id.tv_attractions_name,
				R.id.tv_attractions_address, R.id.tv_attractions_characteristic, R.id.tv_attractions_open_time, R.id.tv_attractions_images_count));
		assertEquals("观光车票;音乐台门票;美龄宫门票;", rows(tickets(a), R.id.tv_ticket_name));
		// details: the text with its pictures in between
		tap(a, R.id.tv_tab_detail);
		ViewGroup detail = tab(a, 1).findViewById(R.id.ll_content);
		// The details load when the tab is tapped. The text is split at its pictures into
		// alternating views: text, image, text, image.
		waitFor(() -> detail.getChildCount() == 4);
		assertEquals("中山陵依山而建，共392级台阶。", ((TextView) detail.getChildAt(0)).getText().toString());
		assertTrue(detail.getChildAt(1) instanceof ImageView && detail.getChildAt(3) instanceof ImageView);
		assertEquals("陵寝庄严肃穆，四季景色各异。", ((TextView) detail.getChildAt(2)).getText().toString());
		// comments: newest first, the next page at the end of the list
		tap(a, R.id.tv_tab_evaluation);
		ListView comments = tab(a, 2).findViewById(R.id.lv_attractions_evaluation_info);
		// The first page has four comments, newest first; the end of the list appends the older
		// ones.
		waitFor(() -> rows(comments, R.id.tv_comment_content).equals("观光车方便。;节假日人太多。;梧桐大道很美。;台阶有点多，老人慢慢走。;"));
		assertEquals("oldtown_mike 4分 2015-05-06", texts(row(comments, 0), R.id.tv_comment_user_name, R.id.tv_comment_score, R.id.tv_comment_date));
		scrollToEnd(comments);
		waitFor(() -> rows(comments, R.id.tv_comment_content).endsWith(";气势恢宏，值得一去。;"));
		// nearby: nearest first, each from its lowest price; one opens its own info
		tap(a, R.id.tv_tab_nearby);
		ListView near = tab(a, 3).findViewById(R.id.lv_attractions_nearby_info);
		// Compared with startsWith, so any later rows don't matter.
		waitFor(() -> rows(near, R.id.tv_attractions_name).startsWith("明孝陵;玄武湖公园;夫子庙秦淮风光带;"));
		// The nearby row shows the lowest price among that attraction's tickets.
		assertEquals("￥25元起", text(row(near, 2), R.id.tv_ticket_price));
		near.performItemClick(row(near, 0), 0, 0);
		assertEquals("4", next(AttractionsInfoActivity.class).getStringExtra("attractions_id"));
	}

	@Test
	public void detailsKeepALoneAmpersandAndTheirTabWhenTheNextTabIsOpenedFirst() {
		// Changes the stored description before the screen loads it. The check joins the two text
		// views and compares them with the stored text, so nothing may be lost at the point where
		// the text is split.
		server.store().find("attractions", "id", "5").addProperty("description", "泡汤养生&SPA，冬日首选。");
		AttractionsInfoActivity a = info("5");
		tap(a, R.id.tv_tab_detail);
		tap(a, R.id.tv_tab_evaluation); // before the details come
		ViewGroup detail = tab(a, 1).findViewById(R.id.ll_content);
		waitFor(() -> detail.getChildCount() == 2);
		assertEquals("泡汤养生&SPA，冬日首选。", ((TextView) detail.getChildAt(0)).getText() + "" + ((TextView) detail.getChildAt(1)).getText());
	}

	@Test
	public void bookingATicketStoresTheOrder() {
		ListView tickets = tickets(info("1"));
		// Position 2 is the third ticket; the test is still signed out here.
		tickets.performItemClick(row(tickets, 2), 2, 2);
		// signed out: through LoginActivity to the booking
		Intent toLogin = next(LoginActivity.class);
		assertEquals(AttractionsReserveActivity.class.getName(), toLogin.getStringExtra("to_activity"));
		login(toLogin, "oldtown_mike", "mike888");
		// Robolectric doesn't launch started activities, so the test starts the one the app asked
		// for.
		AttractionsReserveActivity r = start(AttractionsReserveActivity.class, next(AttractionsReserveActivity.class));
		View root = r.getWindow().getDecorView();
		waitFor(() -> "美龄宫门票".equals(text(root, R.id.tv_ticket_name)));
		// One ticket at 30 each makes 30 to pay.
		assertEquals("门票预订 ￥30/张 30", texts(root, R.id.tv_center_title, R.id.tv_price, R.id.tv_pay_money));
		tap(r, R.id.ll_reserve_notice);
		inDialogTap(R.id.iv_close);
		// the use date: from tomorrow on, up to the ticket's last day
		tap(r, R.id.ll_use_date);
		// The date screen is started for a result with an end date 60 days ahead. Its start_date
		// is sent back as the selected date.
		IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(DateSelectActivity.class.getName() + " 选择使用日期 " + day(60),
				pick.intent.getComponent().getClassName() + " " + pick.intent.getStringExtra("title") + " " + pick.intent.getStringExtra("end_date"));
		String day = pick.intent.getStringExtra("start_date");
		shadowOf(r).receiveResult(pick.intent, 1, new Intent().putExtra("select_date", day));
		// Starting from 1, add, add and subtract leave 2, and 2 × 30 = 60.
		tap(r, R.id.tv_buy_number_add);
		tap(r, R.id.tv_buy_number_add);
		tap(r, R.id.tv_buy_number_subtract);
		assertEquals(day + " 2 60", texts(root, R.id.tv_use_date, R.id.tv_buy_number, R.id.tv_pay_money));
		type(r, R.id.ev_ticket_holder_people, "王小明");
		type(r, R.id.ev_phone_no, "13712345678");
		tap(r, R.id.tv_submit_order);
		waitFor(r::isFinishing);
		// Takes the first ticket order stored for uid 4 and checks every field the form sent.
		JsonObject o = server.store().where("ticket_orders", "uid", "4").get(0);
		assertEquals("13 " + day + " 2 王小明 13712345678 60 1", String.join(" ", Json.str(o, "tid"), Json.str(o, "use_date"), Json.str(o, "num"),
				Json.str(o, "people"), Json.str(o, "phone"), Json.str(o, "money"), Json.str(o, "status")));
	}

	@Test
	public void myOrdersPagedCancelEditDeleteAndComment() throws Exception {
		// Signs in directly, without LoginActivity.
		signIn("1", "streetfan", "abc123");
		AttractionsOrderListActivity a = start(AttractionsOrderListActivity.class, intent(AttractionsOrderListActivity.class));
		ListView lv = a.findViewById(R.id.lv_order_list);
		// The first page holds four orders; the end of the list loads the fifth.
		waitFor(() -> rows(lv, R.id.tv_order_no).equals("T2015061500005;T2015061000004;T2015040100003;T2015050100002;"));
		View r0 = row(lv, 0);
		assertEquals("汤山温泉温泉通票 （未使用） 1张 ￥198", texts(r0, R.id.tv_attractions_name, R.id.tv_order_state_show, R.id.tv_buy_number, R.id.tv_cost));
		scrollToEnd(lv);
		waitFor(() -> rows(lv, R.id.tv_order_no).endsWith(";T2015060100001;"));
		// cancel an unused order, then delete a cancelled one
		r0.findViewById(R.id.tv_cancel).performClick();
		inDialogTap(R.id.tv_confirm_dialog_confirm);
		waitFor(() -> "（已取消）".equals(text(r0, R.id.tv_order_state_show)));
		assertEquals("4", Json.str(order("5"), "status"));
		// Row 1 now holds order 4; after the delete the list shows the four orders that are left,
		// and the store has no such row.
		row(lv, 1).findViewById(R.id.tv_delete).performClick();
		inDialogTap(R.id.tv_confirm_dialog_confirm);
		waitFor(() -> rows(lv, R.id.tv_order_no).equals("T2015061500005;T2015040100003;T2015050100002;T2015060100001;"));
		assertNull(order("4"));
		// edit an unused one: the row shows the change
		View r3 = row(lv, 3);
		r3.findViewById(R.id.tv_update).performClick();
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		AttractionsReserveActivity r = start(AttractionsReserveActivity.class, edit.intent);
		waitFor(() -> "夫子庙秦淮风光带秦淮河画舫夜游".equals(text(r.getWindow().getDecorView(), R.id.tv_ticket_name)));
		assertEquals("修改订单 2 160", texts(r.getWindow().getDecorView(), R.id.tv_center_title, R.id.tv_buy_number, R.id.tv_pay_money));
		tap(r, R.id.tv_buy_number_add);
		tap(r, R.id.tv_submit_order);
		waitFor(r::isFinishing);
		shadowOf(a).receiveResult(edit.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("3张 ￥240", texts(r3, R.id.tv_buy_number, R.id.tv_cost));
		assertEquals("3 240", Json.str(order("1"), "num") + " " + Json.str(order("1"), "money"));
		// comment on a used one: the row becomes commented
		View r2 = row(lv, 2);
		// The comment screen is also started for a result, and its result marks the row as
		// commented.
		r2.findViewById(R.id.tv_comment).performClick();
		IntentForResult comment = shadowOf(a).getNextStartedActivityForResult();
		AttractionsCommentActivity c = start(AttractionsCommentActivity.class, comment.intent);
		waitFor(() -> "明孝陵".equals(text(c.getWindow().getDecorView(), R.id.tv_attractions_name)));
		assertEquals("T2015050100002 ￥70", texts(c.getWindow().getDecorView(), R.id.tv_order_no, R.id.tv_cost));
		((RatingBar) c.findViewById(R.id.rb_comprehensive_score)).setRating(4);
		type(c, R.id.et_evaluation, "石象路秋景很美");
		tap(c, R.id.tv_publish_evaluation);
		waitFor(c::isFinishing);
		shadowOf(a).receiveResult(comment.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("（已评价）", text(r2, R.id.tv_order_state_show));
		assertEquals("3", Json.str(order("2"), "status"));
		// The newest comment for attraction 4 is the last one stored.
		List<JsonObject> said = server.store().where("attraction_comments", "aid", "4");
		assertEquals("4 石象路秋景很美", Json.str(said.get(said.size() - 1), "score") + " " + Json.str(said.get(said.size() - 1), "content"));
	}

	@Test
	public void bookingNeedsDateChineseNameAndMobileAndTakesTheServersNo() {
		signIn("2", "lilyzhou", "lily2015");
		// The booking screen is opened straight from a ticket id, without the info screen.
		AttractionsReserveActivity r = start(AttractionsReserveActivity.class, intent(AttractionsReserveActivity.class, "from_id", "0", "ticket_id", "22"));
		waitFor(() -> "江南贡院门票".equals(text(r.getWindow().getDecorView(), R.id.tv_ticket_name)));
		tap(r, R.id.tv_buy_number_subtract); // one ticket at least
		assertEquals("1", text(r.getWindow().getDecorView(), R.id.tv_buy_number));
		assertFalse(r.findViewById(R.id.tv_buy_number_subtract).isClickable());
		// Each case fills the date, name and phone, then submits. The first five fail validation
		// and toast their message at once. The last uses today's date, passes validation, goes to
		// the server and is refused there, so the failure toast is awaited after the loop.
		String[][] cases = { { "", "周丽", "13912345678", "请选择游玩日期" }, { day(1), "", "13912345678", "请输入取票人姓名" },
				{ day(1), "Lily", "13912345678", "取票人姓名不能填写英文、数字或特殊字符" }, { day(1), "周丽", "", "请输入手机号码" },
				{ day(1), "周丽", "12912345678", "请输入正确的手机号码" }, { day(0), "周丽", "13912345678", null } };
		for (String[] c : cases) {
			type(r, R.id.tv_use_date, c[0]);
			type(r, R.id.ev_ticket_holder_people, c[1]);
			type(r, R.id.ev_phone_no, c[2]);
			tap(r, R.id.tv_submit_order);
			if (c[3] != null) assertEquals(c[3], lastToast());
		}
		// the last: a day picked before midnight and sent after it is no longer taken
		waitFor(() -> "订单提交失败".equals(lastToast()));
		assertFalse(r.isFinishing());
		// Refused, so user 2 still has only the one order.
		assertEquals(1, server.store().where("ticket_orders", "uid", "2").size());
	}

	@Test
	public void failedEmptyOrUnknownLoadsShowMessagesAndCommentsNeedFiveCharacters() {
		String port = System.getProperty("http.proxyPort");
		// Points http.proxyPort at port 1 while the home screen starts, so its first load fails
		// and shows the reload button and the network toast. The old value is put back before the
		// reload, which then succeeds.
		System.setProperty("http.proxyPort", "1");
		AttractionsHomeActivity a;
		try {
			a = start(AttractionsHomeActivity.class, intent(AttractionsHomeActivity.class));
			waitFor(() -> a.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("网络不给力，请稍后再试", lastToast());
		tap(a, R.id.tv_reload);
		ListView lv = a.findViewById(R.id.lv_attractions_info);
		// without a fix: the server's own order, no distances
		waitFor(() -> rows(lv, R.id.tv_attractions_name).equals("中山陵;夫子庙秦淮风光带;玄武湖公园;明孝陵;"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_attractions_distance).getVisibility());
		signIn("3", "小王同学", "");
		// User 3 has no ticket orders, so the empty message shows.
		AttractionsOrderListActivity none = start(AttractionsOrderListActivity.class, intent(AttractionsOrderListActivity.class));
		waitFor(() -> none.findViewById(R.id.tv_no_order_message).getVisibility() == View.VISIBLE);
		// An unknown id shows the error message instead of the info.
		assertEquals(View.VISIBLE, info("99").findViewById(R.id.tv_error_message).getVisibility());
		AttractionsInfoActivity lake = info("3"); // no pictures, no comments
		assertEquals("0 / 0", text(lake.getWindow().getDecorView(), R.id.tv_attractions_images_count));
		assertEquals(View.VISIBLE, lake.findViewById(R.id.iv_attractions_default_image).getVisibility());
		tap(lake, R.id.tv_tab_evaluation);
		waitFor(() -> tab(lake, 2).findViewById(R.id.tv_error_message).getVisibility() == View.VISIBLE);
		// a comment needs five characters; one on an unused order is refused
		signIn("2", "lilyzhou", "lily2015");
		// Order 6 belongs to user 2 and has not been used. A single space counts as empty and
		// three characters are too short. Seven characters pass the check in the app but are
		// refused by the server, so the stored status stays "1".
		AttractionsCommentActivity c = start(AttractionsCommentActivity.class, intent(AttractionsCommentActivity.class, "order_id", "6", "attractions_id", "2"));
		waitFor(() -> c.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		String[][] cases = { { " ", "请输入评价内容" }, { "很好玩", "评价内容不能少于5个字" }, { "秦淮河夜景很美", null } };
		for (String[] k : cases) {
			type(c, R.id.et_evaluation, k[0]);
			tap(c, R.id.tv_publish_evaluation);
			if (k[1] != null) assertEquals(k[1], lastToast());
		}
		waitFor(() -> "评价提交失败".equals(lastToast()));
		assertEquals("1", Json.str(order("6"), "status"));
	}
}
