/*
 * Exercises the hotel screens end to end against a server whose store is rebuilt before every
 * test, so no booking, cancellation or comment carries into another test. Helpers build explicit
 * intents from name-value pairs, set a GPS fix, join view texts or record fields with spaces, and
 * flatten a list into one "text;" string so whole pages compare at once. Lists page by a faked
 * scroll to the end through the list's own scroll listener. A screen that would be started is
 * created by hand from the intent the previous screen fired, and its result is fed back through
 * receiveResult with that same intent. Tests then check both the shown texts and, where data
 * changes, the records in the store.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.server.Json;
import com.zalrevex.street.server.StandInServer;

/** Hotel list, filters, hotel info with details and comments, booking with coupons, my orders. */
public class HotelTest extends AppTestBase {
	/**
	 * The first page of four hotels, nearest first from the point set by fix(); a fifth comes only
	 * with the second page.
	 */
	private static final String NEAR_P1 = "金陵老街快捷酒店;新街口云锦大酒店;夫子庙如意酒店;玄武湖畔精品酒店;";

	/** Tests book, cancel and comment: each starts from fresh seed data. */
	@Before
	public void freshStore() throws Exception {
		// A new server drops any records earlier tests added, changed or removed.
		server.stop();
		server = StandInServer.start();
	}

	private static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are read in name-value pairs, e.g. "hotel_id", "1" puts hotel_id = "1", so the
		// array must have an even length.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	private static void fix() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// At the first hotel's coordinates, so that hotel's distance reads 0.0.
		l.setLongitude(118.780); // at 金陵老街快捷酒店
		l.setLatitude(32.050);
		// Set as the last known GPS location, which the distances and the nearest-first order
		// below depend on.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static View root(Activity a) { return a.getWindow().getDecorView(); }

	/** The texts of the views, joined by spaces. */
	private static String texts(View v, int... ids) {
		StringJoiner j = new StringJoiner(" ");
		for (int id : ids) j.add(text(v, id));
		return j.toString();
	}

	/** The string extras of an intent, or the members of a record, joined by spaces. */
	private static String values(Object o, String... keys) {
		StringJoiner j = new StringJoiner(" ");
		// Intents give string extras and records give fields through Json.str; an empty extra
		// joins as nothing between spaces, as the coupon intent's leading space shows.
		for (String k : keys) j.add(o instanceof Intent ? ((Intent) o).getStringExtra(k) : Json.str((JsonObject) o, k));
		return j.toString();
	}

	private static View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

	/** The text of one view of every row the list holds (footer left out). */
	private static String rows(ListView lv, int id) {
		StringBuilder sb = new StringBuilder();
		// A null adapter gives an empty string; rows lacking the view, such as the loading footer,
		// are skipped.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View t = row(lv, i).findViewById(id);
			// Each text ends with ';', so "a;b;" means exactly two rows.
			if (t != null) sb.append(((TextView) t).getText()).append(';');
		}
		return sb.toString();
	}

	/**
	 * The whole string must match, so a list with a row too many or too few keeps the wait going.
	 */
	private static void waitRows(ListView lv, int id, String expected) { waitFor(() -> rows(lv, id).equals(expected)); }

	/** Flings the list to its end, as the list reports it to its scroll listener. */
	private static void scrollToEnd(ListView lv) throws Exception {
		// The listener sits in a private AbsListView field, so it is read by reflection.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
		// Reports every item as visible, so the last item is on screen, then an idle state; this
		// pair is what triggers the next page.
		l.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Each row view is built fresh from the adapter, and the position also serves as the item id.
	 */
	private static void tap(ListView lv, int... positions) { for (int p : positions) lv.performItemClick(row(lv, p), p, p); }
	/**
	 * Each click is followed by a wait whose condition already holds, the step these tests use
	 * after actions.
	 */
	private static void click(Activity a, int id) { a.findViewById(id).performClick(); waitFor(() -> true); }
	private static void set(View v, int id, String s) { ((TextView) v.findViewById(id)).setText(s); }

	private static Intent started(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Intent result(Activity a, int code) {
		// Waits for finishing before reading, since the result is set when the screen finishes.
		waitFor(a::isFinishing);
		assertEquals(code, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	/** Taps 确定/离开 on the ConfirmDialog the screen shows. */
	private static void confirm(Activity a, String message) {
		// ConfirmDialog is shown under the empty tag, so that tag finds it.
		waitFor(() -> a.getFragmentManager().findFragmentByTag("") != null);
		View d = ((DialogFragment) a.getFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
		assertEquals(message, text(d, R.id.tv_confirm_dialog_message));
		d.findViewById(R.id.tv_confirm_dialog_confirm).performClick();
		waitFor(() -> true);
	}

	private static <T extends Activity> T loaded(Class<T> cls, Intent i, int content) {
		T a = start(cls, i);
		// isShown needs the view and all its ancestors visible, so the wait ends only once the
		// content has replaced the loading state.
		waitFor(() -> a.findViewById(content).isShown());
		return a;
	}

	/** The reserve screen as a product row's 预订 starts it. */
	private static HotelReserveActivity booking(String product, String start, String end) {
		// from_id "0" marks a booking started from a product row, as the intent fired from the
		// info screen shows.
		return loaded(HotelReserveActivity.class, intent(HotelReserveActivity.class, "from_id", "0", "product_id", product, "start", start, "end", end), R.id.sv_content);
	}

	/** Fills one guest name per room and the phone. */
	private static void guests(Activity r, String phone, String... names) {
		ViewGroup people = r.findViewById(R.id.ll_checkin_people);
		// One name field per room; the count follows the room counter, so set the rooms first.
		assertEquals(names.length, people.getChildCount());
		for (int i = 0; i < names.length; i++) set(people.getChildAt(i), R.id.et_checkin_people, names[i]);
		set(root(r), R.id.ev_phone_no, phone);
	}

	@Test
	public void listShowsHotelsNearTheFixPagedSortedAndOpensMyOrders() throws Exception {
		fix();
		HotelHomeActivity a = start(HotelHomeActivity.class, intent(HotelHomeActivity.class)); // as the service tab's 酒店 tile
		ListView lv = a.findViewById(R.id.lv_hotel_info);
		waitRows(lv, R.id.tv_hotel_title, NEAR_P1);
		// Row 0 is the hotel at the fix, hence 0.0 km; score, review count and price come from its
		// record.
		assertEquals("0.0公里 3.7分 5人点评 199", texts(row(lv, 0), R.id.tv_hotel_distance, R.id.tv_hotel_score, R.id.tv_hotel_people, R.id.tv_hotel_price));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.iv_hotel_breakfast).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.iv_hotel_state_image).getVisibility()); // no room free
		// Position 4 is one past the four rows, so this taps the footer, which starts nothing.
		tap(lv, 4); // the loading footer
		assertNull(nextStarted());
		scrollToEnd(lv);
		waitRows(lv, R.id.tv_hotel_title, NEAR_P1 + "汤山温泉度假酒店;");
		// A hotel with no reviews shows 暂无评价 instead of a count.
		assertEquals("暂无评价", text(row(lv, 4), R.id.tv_hotel_people));
		a.findViewById(R.id.ll_order_cond).performClick();
		// The sort menu is the latest popup; position 3 picks price high to low, and the list
		// reloads in that order.
		tap((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 3);
		assertEquals("价格 高→低", text(root(a), R.id.tv_order_cond));
		waitRows(lv, R.id.tv_hotel_title, "新街口云锦大酒店;汤山温泉度假酒店;玄武湖畔精品酒店;金陵老街快捷酒店;");
		click(a, R.id.ll_hotel_my);
		// While signed out, the button opens the login screen, carrying the order list's class
		// name under to_activity.
		assertEquals(HotelOrderListActivity.class.getName(), started(LoginActivity.class).getStringExtra("to_activity"));
		signIn("1", "streetfan", "abc123");
		click(a, R.id.ll_hotel_my);
		started(HotelOrderListActivity.class);
	}

	@Test
	public void withoutAFixWithinThreeSecondsTheFallbackLoadsTheListOnce() throws Exception {
		fix();
		// Only created, so the location wait and its fallback begin without the screen being
		// resumed.
		HotelHomeActivity a = Robolectric.buildActivity(HotelHomeActivity.class).create().get();
		Thread.sleep(4000); // the main thread is held: the fallback fires before the fix is delivered
		ListView lv = a.findViewById(R.id.lv_hotel_info);
		waitFor(() -> lv.getAdapter().getCount() >= 4);
		waitFor(() -> true);
		// An exact match, not just a count: a second load would repeat or reorder rows, and
		// nearest-first order shows the fix was used.
		assertEquals(NEAR_P1, rows(lv, R.id.tv_hotel_title)); // loaded once, on the main thread, after the late fix
	}

	/** The shown third-level menu of the filter screen. */
	private static ListView menu(HotelFilterCondActivity f) {
		ViewGroup g = f.findViewById(R.id.ll_three_menu);
		// Returns the first visible child of the third-level container, or null while none is
		// visible.
		for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) return (ListView) g.getChildAt(i);
		return null;
	}

	@Test
	public void filtersReturnDatesMenusAndChecksAndTheListReloadsFiltered() {
		HotelHomeActivity a = start(HotelHomeActivity.class, intent(HotelHomeActivity.class));
		ListView lv = a.findViewById(R.id.lv_hotel_info);
		// Without a fix, the order follows hotel id.
		waitRows(lv, R.id.tv_hotel_title, "金陵老街快捷酒店;夫子庙如意酒店;新街口云锦大酒店;玄武湖畔精品酒店;"); // no fix: by id
		click(a, R.id.ll_filter_cond);
		Intent fi = started(HotelFilterCondActivity.class);
		// Started by hand from the fired intent, so the result can later go back to the list with
		// that intent.
		HotelFilterCondActivity f = start(HotelFilterCondActivity.class, fi);
		assertEquals("1晚", text(root(f), R.id.tv_stay_days));
		click(f, R.id.ll_hotel_start_time);
		// A check-in of 2099-03-01 pushes check-out to the next day, since it must stay after
		// check-in.
		shadowOf(f).receiveResult(started(DateSelectActivity.class), 1, new Intent().putExtra("select_date", "2099-03-01"));
		assertEquals("2099-03-02", text(root(f), R.id.et_hotel_end_time)); // moved past check-in
		click(f, R.id.ll_hotel_end_time);
		Intent date = started(DateSelectActivity.class);
		// The check-out picker's earliest date is the day after check-in.
		assertEquals("选择离店时间 2099-03-02", values(date, "title", "start_date"));
		shadowOf(f).receiveResult(date, 1, new Intent().putExtra("select_date", "2099-03-04"));
		// 03-01 to 03-04 is three nights.
		assertEquals("3晚", text(root(f), R.id.tv_stay_days));
		waitFor(() -> menu(f) != null);
		// Positions 1 and 4 stay checked; 2 is checked then unchecked, so it is missing from the
		// result.
		tap(menu(f), 1, 4, 2, 2); // 特色: 湖景江景, 度假休闲, 老街风情 on and off again
		ListView main = f.findViewById(R.id.lv_main_menu), brand = f.findViewById(R.id.lv_brand_menu);
		// Main menu position 1 shows the brand menu, and each brand row shows its own third-level
		// list, which menu() finds.
		tap(main, 1);
		tap(brand, 1);
		tap(menu(f), 1); // 高级连锁: 云锦国际
		tap(brand, 2);
		tap(menu(f), 1); // 其他品牌: 单体精品
		tap(main, 3);
		tap(menu(f), 1); // 评分: 4.5分以上
		click(f, R.id.cb_cond_reservation);
		click(f, R.id.tv_hotel_cond_determine);
		Intent res = result(f, 1);
		@SuppressWarnings("unchecked")
		Map<String, String> c = (Map<String, String>) res.getSerializableExtra("hmFilterCond");
		// One map entry per filter, several picks joined by commas; ser is empty since no service
		// was picked, and num is 1 after the reservation box.
		assertEquals("2099-03-01 2099-03-04 11,14 31,41  4.5 1", String.join(" ", c.get("start"), c.get("end"), c.get("chara"), c.get("bc"), c.get("ser"), c.get("sco"), c.get("num")));
		// The result goes back to the list with the intent that started the filter screen.
		shadowOf(a).receiveResult(fi, 1, res);
		assertEquals("7", text(root(a), R.id.tv_filter_cond_count));
		// The reload keeps only hotels matching every filter.
		waitRows(lv, R.id.tv_hotel_title, "新街口云锦大酒店;"); // 玄武湖畔 has no room free
	}

	@Test
	public void infoShowsTheHotelAndRoomsAndOpensMapDetailsAndComments() {
		// Hotel 1 for one night; the content shows once the hotel record is loaded.
		HotelInfoActivity h = loaded(HotelInfoActivity.class, intent(HotelInfoActivity.class, "hotel_id", "1", "start", "2099-05-01", "end", "2099-05-02"), R.id.sv_content);
		assertEquals("金陵老街快捷酒店 5人评价 位置：4.6 1 / 2 2010年开业", texts(root(h), R.id.tv_hotel_name, R.id.tv_hotel_people, R.id.tv_hotel_position_score,
				R.id.tv_hotel_images_count, R.id.tv_hotel_open_year));
		ListView rooms = h.findViewById(R.id.lv_hotel_room_info);
		assertEquals("标准大床房;豪华双床房;", rows(rooms, R.id.tv_room_title));
		// Tapping a room's main area expands its product list beneath it.
		rooms.getChildAt(0).findViewById(R.id.ll_main_content).performClick();
		ListView products = rooms.getChildAt(0).findViewById(R.id.lv_room_sub_list);
		assertTrue(products.isShown());
		assertEquals("不可取消;免费取消;", rows(products, R.id.tv_sub_room_slae));
		click(h, R.id.ll_hotel_position_info);
		// Location is passed as "longitude,latitude", the same point as fix().
		assertEquals("118.780,32.050", started(BaiduMapLocationActivity.class).getStringExtra("location"));
		click(h, R.id.ll_hotel_title_area);
		assertEquals("1", started(HotelCommentListActivity.class).getStringExtra("hotel_id"));
		click(h, R.id.ll_hotel_details_info);
		HotelDetailActivity d = loaded(HotelDetailActivity.class, started(HotelDetailActivity.class), R.id.ll_content);
		assertEquals("免费停车场、免费WiFi、行李寄存", text(root(d), R.id.tv_hotel_facility));
		click(d, R.id.tv_tab_description);
		// The description tab's views exist only after the switch, so the wait is for the phone
		// view.
		waitFor(() -> d.findViewById(R.id.tv_hotel_phone) != null);
		assertTrue(shownTexts(root(d)).contains("南京南站\n9.2公里\n约20分钟\n禄口机场"));
		assertEquals("025-8666-1801 位于老街核心地段，步行可达夫子庙。", texts(root(d), R.id.tv_hotel_phone, R.id.tv_hotel_description));
		click(d, R.id.tv_contact_hotel);
		Intent dial = nextStarted();
		// The dial intent carries the shown number with its dashes removed.
		assertEquals(Intent.ACTION_DIAL + " tel:02586661801", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void commentsShowScoresTagsAndThreeTabsPaged() throws Exception {
		HotelCommentListActivity c = start(HotelCommentListActivity.class, intent(HotelCommentListActivity.class, "hotel_id", "1"));
		ListView all = c.findViewById(R.id.lv_hotel_comment_all), yes = c.findViewById(R.id.lv_hotel_comment_recommend);
		// The first page holds four comments; the fifth arrives with the next page.
		String p1 = "热水不稳定。;前台服务热情。;隔音一般，晚上有点吵。;性价比高，房间干净。;";
		waitRows(all, R.id.tv_comment_content, p1);
		// 60% is 3 recommending of 5 comments; the tab labels carry each count.
		assertEquals("3.7分 60%住客推荐 全部（5） 推荐（3） 不推荐（2）", texts(root(c), R.id.tv_hotel_score, R.id.tv_hotel_people_recommend,
				R.id.tv_tab_all, R.id.tv_tab_recommend, R.id.tv_tab_no_recommend));
		assertTrue(shownTexts(root(c)).contains("卫生\n3.7\n") && shownTexts(root(c)).contains("干净卫生(2)"));
		scrollToEnd(all);
		waitRows(all, R.id.tv_comment_content, p1 + "位置很好，出门就是老街。;");
		click(c, R.id.tv_tab_recommend);
		// Each tab has its own list; switching shows one and hides the others.
		assertTrue(yes.isShown() && !all.isShown());
		assertEquals("前台服务热情。;性价比高，房间干净。;位置很好，出门就是老街。;", rows(yes, R.id.tv_comment_content));
		click(c, R.id.tv_tab_no_recommend);
		ListView no = c.findViewById(R.id.lv_hotel_comment_no_recommend);
		assertEquals("热水不稳定。;隔音一般，晚上有点吵。;", rows(no, R.id.tv_comment_content));
		assertEquals("2分 豪华双床房", texts(row(no, 0), R.id.tv_comment_score, R.id.tv_room_type));
	}

	@Test
	public void unknownHotelsShowDeletedAndUnratedHotelsHaveNoComments() {
		// An id with no record shows the deleted message on both the info and the detail screen.
		loaded(HotelInfoActivity.class, intent(HotelInfoActivity.class, "hotel_id", "99"), R.id.ll_hotel_delete_message);
		loaded(HotelDetailActivity.class, intent(HotelDetailActivity.class, "hotel_id", "99"), R.id.tv_hotel_delete_message);
		HotelInfoActivity h = loaded(HotelInfoActivity.class, intent(HotelInfoActivity.class, "hotel_id", "5"), R.id.sv_content);
		assertEquals("暂无评价", text(root(h), R.id.tv_hotel_people));
		click(h, R.id.ll_hotel_title_area);
		// With no comments, the title area starts nothing.
		assertNull(nextStarted());
		loaded(HotelCommentListActivity.class, intent(HotelCommentListActivity.class, "hotel_id", "5"), R.id.tv_sum_no_comment_message);
	}

	@Test
	public void bookingTakesRoomsGuestsPhoneAndACouponAndStoresTheOrder() throws Exception {
		signIn("1", "streetfan", "abc123");
		HotelInfoActivity h = loaded(HotelInfoActivity.class, intent(HotelInfoActivity.class, "hotel_id", "1", "start", "2099-05-01", "end", "2099-05-03"), R.id.sv_content);
		View room = ((ListView) h.findViewById(R.id.lv_hotel_room_info)).getChildAt(0);
		room.findViewById(R.id.ll_main_content).performClick();
		// Row 0 of room 0 is product 1001; its reserve button starts the booking with from_id 0
		// and the stay dates.
		row(room.findViewById(R.id.lv_room_sub_list), 0).findViewById(R.id.tv_sub_room_reserve).performClick();
		Intent book = started(HotelReserveActivity.class);
		assertEquals("0 1001 2099-05-01 2099-05-03", values(book, "from_id", "product_id", "start", "end"));
		HotelReserveActivity r = loaded(HotelReserveActivity.class, book, R.id.sv_content);
		assertEquals("酒店预订 金陵老街快捷酒店 标准大床房 1 199", texts(root(r), R.id.tv_center_title, R.id.tv_hotel_name, R.id.tv_room_type, R.id.tv_room_count, R.id.tv_pay_money));
		click(r, R.id.tv_room_count_add);
		// The room charge is count × 199: 2 × 199 = 398.
		assertEquals("2 398", texts(root(r), R.id.tv_room_count, R.id.tv_room_charge));
		// Two rooms need two names; a name with an inner space is accepted, as the stored record
		// shows.
		guests(r, "13800001111", "张三", "李 四");
		click(r, R.id.ll_coupon);
		Intent ci = started(HotelCouponActivity.class);
		// coupon_no is empty, so no coupon is preselected; the stay dates are passed on.
		assertEquals(" 2099-05-01 2099-05-03", values(ci, "coupon_no", "start_date", "end_date"));
		HotelCouponActivity c = start(HotelCouponActivity.class, ci);
		ListView coupons = c.findViewById(R.id.lv_coupon_list);
		waitRows(coupons, R.id.tv_coupon_value, "8折;30元;9折;20元;");
		// Tapping the footer loads nothing; only the scroll below brings the next page.
		tap(coupons, 4); // the loading footer
		scrollToEnd(coupons);
		waitRows(coupons, R.id.tv_coupon_value, "8折;30元;9折;20元;10元;"); // not the used nor the expired one
		tap(coupons, 0);
		// The picked coupon's result reaches the booking screen through the intent that started
		// the coupon screen.
		shadowOf(r).receiveResult(ci, 1, result(c, 1));
		// 20% off: 398 × 0.8 = 318.4.
		assertEquals("8折 318.4", texts(root(r), R.id.ev_coupon, R.id.tv_pay_money));
		click(r, R.id.tv_submit_order);
		result(r, 1);
		// The order is found by its coupon code, since the server assigns its id.
		JsonObject o = server.store().find("hotel_orders", "coupon", "HZ8ZHE");
		assertEquals("1 1001 2099-05-01 2099-05-03 2 张三,李 四 13800001111 2 318.4 1",
				values(o, "user_id", "product_id", "check_in_date", "check_out_date", "num", "people", "phone", "invoice", "money", "status"));
		// The coupon record now points at the new order's id.
		assertEquals(Json.str(o, "id"), Json.str(server.store().find("hotel_coupons", "coupon_no", "HZ8ZHE"), "order"));
	}

	@Test
	public void bookingRejectsWrongNameWrongPhoneAndFullRoomsAndAsksBeforeLeaving() {
		signIn("1", "streetfan", "abc123");
		HotelReserveActivity r = booking("1001", "2099-05-01", "2099-05-02");
		guests(r, "13800001111", "Tom");
		click(r, R.id.tv_submit_order);
		// A name in Latin letters is refused with a toast.
		assertEquals("中文姓名不能填写英文、数字或特殊字符", lastToast());
		guests(r, "1380000111", "张三");
		click(r, R.id.tv_submit_order);
		// A 10-digit phone is refused.
		assertEquals("请输入正确的手机号码", lastToast());
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a half-filled form asks first; confirming finishes the screen.
		confirm(r, "您的订单尚未填写完成，是否确定要离开当前页面？");
		assertTrue(r.isFinishing());
		// Only the seeded order for 1001 remains, so nothing was stored.
		assertEquals(1, server.store().where("hotel_orders", "product_id", "1001").size());
		// 豪华双床房 has one room, held by an unused order from 2099-01-01 to 01-03
		HotelReserveActivity full = booking("1003", "2099-01-02", "2099-01-04");
		// With the one room held over the overlapping nights, the count starts at 0.
		assertEquals("0", text(root(full), R.id.tv_room_count));
		click(full, R.id.tv_submit_order);
		assertEquals("房间已满,不能预订", lastToast());
		click(full, R.id.im_back);
		result(full, 1); // the hotel screen reloads
		// a later check-in finds the room free; taken before the submit, the server says full
		HotelReserveActivity late = booking("1003", "2099-01-02", "2099-01-04");
		click(late, R.id.ll_hotel_checkin_date);
		// Moving check-in to 01-03, the day the held stay ends, frees the room and the count
		// becomes 1.
		shadowOf(late).receiveResult(started(DateSelectActivity.class), 1, new Intent().putExtra("select_date", "2099-01-03"));
		waitFor(() -> "1".equals(text(root(late), R.id.tv_room_count)));
		// A second order over 01-03 to 01-05 is stored after the screen showed the room free, so
		// only the server's check at submit can catch it.
		server.store().add("hotel_orders", Json.obj("id", "99", "user_id", "2", "product_id", "1003", "check_in_date", "2099-01-03", "check_out_date", "2099-01-05",
				"num", "1", "status", "1"));
		guests(late, "13800001111", "张三");
		// Reset so the wait cannot match the earlier toast with the same text.
		ShadowToast.reset();
		click(late, R.id.tv_submit_order);
		waitFor(() -> "房间已满,不能预订".equals(lastToast()) && !late.isFinishing());
	}

	@Test
	public void typedCouponCodesAreCheckedByTheServer() {
		signIn("1", "streetfan", "abc123");
		HotelReserveActivity r = booking("1001", "2099-05-01", "2099-05-02");
		click(r, R.id.ll_coupon);
		Intent ci = started(HotelCouponActivity.class);
		HotelCouponActivity c = start(HotelCouponActivity.class, ci);
		for (String code : new String[] { "OLD2014", "MIKE8ZHE", "NOSUCH1" }) { // expired, another user's, unknown
			// Reset per code, so each matched toast comes from that code.
			ShadowToast.reset();
			set(root(c), R.id.ev_coupon_no, code);
			click(c, R.id.tv_use_coupon);
			waitFor(() -> "优惠劵码无效，请选择其它优惠劵".equals(lastToast()));
		}
		set(root(c), R.id.ev_coupon_no, "HZ-30");
		click(c, R.id.tv_use_coupon);
		// A code with a hyphen gets a different message from the three codes above.
		assertEquals("请输入正确的优惠劵码", lastToast());
		set(root(c), R.id.ev_coupon_no, "HZ30YUAN");
		click(c, R.id.tv_use_coupon);
		shadowOf(r).receiveResult(ci, 1, result(c, 1));
		// A fixed 30 off: 199 − 30 = 169.
		assertEquals("-30元 169", texts(root(r), R.id.ev_coupon, R.id.tv_pay_money));
		click(r, R.id.tv_room_count_add);
		// With two rooms, 398 − 30 = 368: the amount is taken off the total once.
		assertEquals("368", text(root(r), R.id.tv_pay_money));
	}

	@Test
	public void myOrdersPagedWithStatesEditCancelDeleteAndComment() throws Exception {
		signIn("1", "streetfan", "abc123");
		HotelOrderListActivity o = start(HotelOrderListActivity.class, intent(HotelOrderListActivity.class));
		ListView lv = o.findViewById(R.id.lv_hotel_order_list);
		// The first page holds four orders, each state in brackets.
		waitRows(lv, R.id.tv_order_state_show, "（已使用）;（已取消）;（已评价）;（已使用）;");
		assertEquals("汤山温泉度假酒店 H2015052000006 温泉套房 ￥520 不需要发票 无", texts(row(lv, 0), R.id.tv_hotel_name, R.id.tv_order_no, R.id.tv_room_type,
				R.id.tv_cost, R.id.tv_invoice, R.id.tv_coupon));
		scrollToEnd(lv);
		// The fifth order, still unused, is the one edited and cancelled below.
		waitRows(lv, R.id.tv_order_state_show, "（已使用）;（已取消）;（已评价）;（已使用）;（未使用）;");
		row(lv, 4).findViewById(R.id.tv_update).performClick();
		Intent edit = started(HotelReserveActivity.class);
		// from_id "1" marks an edit of an existing order, whose id comes as order_id.
		assertEquals("1 1", values(edit, "from_id", "order_id"));
		HotelReserveActivity r = loaded(HotelReserveActivity.class, edit, R.id.sv_content);
		// The edit screen loads the order's check-in, room count and price.
		assertEquals("修改订单 2099-03-01 1 199", texts(root(r), R.id.tv_center_title, R.id.et_hotel_checkin_date, R.id.tv_room_count, R.id.tv_pay_money));
		click(r, R.id.tv_room_count_add);
		guests(r, "13812345678", "张三", "李四");
		click(r, R.id.tv_submit_order);
		// The result goes back to the list, which shows the edited row.
		shadowOf(o).receiveResult(edit, 1, result(r, 1));
		JsonObject one = server.store().find("hotel_orders", "id", "1");
		// The stored order now has 2 rooms at 2 × 199 = 398.
		assertEquals("2 张三,李四 398", values(one, "num", "people", "money"));
		assertEquals("张三,李四 ￥398", texts(row(lv, 4), R.id.tv_checkin_people, R.id.tv_cost));
		row(lv, 4).findViewById(R.id.tv_cancel).performClick();
		confirm(o, "是否确定要取消该订单？");
		waitFor(() -> "取消成功".equals(lastToast()));
		// The record's status becomes "4" and the row shows 已取消.
		assertEquals("4 （已取消）", Json.str(one, "status") + " " + text(row(lv, 4), R.id.tv_order_state_show));
		row(lv, 1).findViewById(R.id.tv_delete).performClick();
		confirm(o, "是否确定要删除该订单？");
		waitFor(() -> "删除成功".equals(lastToast()));
		// Deleting row 1 removes order 5 from the store and its row from the list, leaving four.
		assertNull(server.store().find("hotel_orders", "id", "5"));
		assertEquals("H2015052000006;H2015040100003;H2015050100002;H2015060100001;", rows(lv, R.id.tv_order_no));
		row(lv, 0).findViewById(R.id.tv_comment).performClick();
		Intent ci = started(HotelCommentActivity.class);
		HotelCommentActivity c = loaded(HotelCommentActivity.class, ci, R.id.sv_content);
		assertEquals("汤山温泉度假酒店 H2015052000006 ￥520", texts(root(c), R.id.tv_hotel_name, R.id.tv_order_no, R.id.tv_cost));
		((RatingBar) c.findViewById(R.id.rb_comprehensive_score)).setRating(4);
		set(root(c), R.id.et_evaluation, "温泉很舒服，值得再来");
		click(c, R.id.tv_publish_evaluation);
		shadowOf(o).receiveResult(ci, 1, result(c, 1));
		// Order 6 gets status "3" and a comment with score 4 is stored for hotel 5.
		assertEquals("3 4 5", Json.str(server.store().find("hotel_orders", "id", "6"), "status") + " "
				+ values(server.store().find("hotel_comments", "content", "温泉很舒服，值得再来"), "score", "hotel_id"));
		assertEquals("（已评价）", text(row(lv, 0), R.id.tv_order_state_show));
	}
}
