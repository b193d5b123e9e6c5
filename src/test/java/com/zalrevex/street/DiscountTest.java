/*
 * Checks the discount screens against the test server's discounts table. It covers the home with
 * its all and nearby tabs, the filters, search, a coupon's detail with getting the coupon, and the
 * four tabs of the user's coupons. Expected rows and counts are computed from the store itself
 * through coupon() and count(). locateAt copies a coupon's map point into the GPS last known
 * location, which puts that coupon at distance zero. row() finds a laid-out list row by its title,
 * and most waits poll until an asynchronous reply has filled the list.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.adapter.DisAllLvAdapter;
import com.zalrevex.street.adapter.DisNearLvAdapter;
import com.zalrevex.street.fragment.DiscountAllFragment;
import com.zalrevex.street.fragment.DiscountNearFragment;
import com.zalrevex.street.server.Json;
import com.zalrevex.street.xlistview.XListView;

/** Discount home, all and nearby coupons, search, coupon detail and getting it, my coupons. */
public class DiscountTest extends AppTestBase {

	private static JsonObject coupon(String id) {
		// A coupon record looked up in the store by its id.
		return server.store().find("discounts", "id", id);
	}

	/** The device's GPS fix is the map point of a coupon. */
	private static void locateAt(JsonObject c) {
		// The map property is "lat,lng": the first part becomes the latitude and the second the
		// longitude. A blank value makes parseDouble throw.
		String[] m = Json.str(c, "map").split(",");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(Double.parseDouble(m[0]));
		l.setLongitude(Double.parseDouble(m[1]));
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * Opens the discount home and switches to the given tab, 0 for all or 1 for nearby, then lets
	 * the fragment attach.
	 */
	private static DiscountFragmentActivity home(int tab) {
		DiscountFragmentActivity a = start(DiscountFragmentActivity.class, new Intent());
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
		return a;
	}

	private static int rows(ListView l) {
		// Counts data rows only: the adapter count minus header and footer views, or -1 before any
		// adapter is set, so waits can tell "not loaded" from "empty". For example, an adapter of
		// 12 with one header and one footer gives 10.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static long count(Predicate<JsonObject> p) {
		// How many stored coupons pass p; row counts are compared against it.
		return server.store().list("discounts").stream().filter(p).count();
	}

	/** The shown row of a coupon (by its title), or null. */
	private static View row(ListView l, JsonObject c) {
		// Only laid-out children are checked, so a row scrolled off screen gives null. The
		// trailing newline means the title must end a shown line.
		for (int i = 0; i < l.getChildCount(); i++)
			if (shownTexts(l.getChildAt(i)).contains(Json.str(c, "title") + "\n")) return l.getChildAt(i);
		return null;
	}

	private static Intent openDetail(ListView l, JsonObject c) {
		// The click target is rl_dis_near inside the row, in both lists.
		row(l, c).findViewById(R.id.rl_dis_near).performClick();
		Intent i = nextStarted();
		assertEquals(DiscountTicketsDetailShow.class.getName(), i.getComponent().getClassName());
		assertEquals(Json.str(c, "id"), i.getStringExtra("id"));
		return i;
	}

	@Test
	public void homeHasAllAndNearbyTabsAndSearch() {
		DiscountFragmentActivity a = home(0);
		assertEquals("优惠", text(a.getWindow().getDecorView(), R.id.tv_center_title));
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("0") instanceof DiscountAllFragment);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> true);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("1") instanceof DiscountNearFragment);
		a.findViewById(R.id.im_go).performClick();
		assertEquals(DisCursorActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void allCouponsShowDistanceFromPositionAndOpenDetail() {
		JsonObject here = coupon("1"), other = coupon("2");
		locateAt(here);
		ListView l = (ListView) home(0).findViewById(R.id.lv_shop);
		// Waits until every coupon is listed and the second one's row is laid out.
		waitFor(() -> rows(l) == server.store().list("discounts").size() && row(l, other) != null);
		// Coupon 1 sits at the device's position, so it shows zero. Coupon 2 must show under one
		// kilometre.
		assertEquals("距离0.0千米", text(row(l, here), R.id.tv_discount_distance));
		assertTrue(text(row(l, other), R.id.tv_discount_distance).matches("距离0\\.[0-9]+千米"));
		assertEquals(Json.str(other, "dosage") + "人使用", text(row(l, other), R.id.tv_discount_countofuse));
		assertEquals(Json.str(other, "discount") + "折", text(row(l, other), R.id.tv_discount_amount));
		Intent detail = openDetail(l, here);
		// The detail intent carries the latitude as a Double extra, compared with the parsed
		// stored value.
		assertEquals(Double.valueOf(Json.str(here, "map").split(",")[0]), detail.getSerializableExtra("strPostionLatitude"));
	}

	@Test
	public void aCouponWithoutItsMapPointStillShowsItsRow() throws Exception {
		// A copy of coupon 1 with an empty map is fed straight to both adapters with fixed
		// coordinates. The row must still show the usage count.
		JSONArray one = new JSONArray().put(new JSONObject(coupon("1").toString()).put("map", ""));
		Context c = RuntimeEnvironment.getApplication();
		String used = Json.str(coupon("1"), "dosage") + "人使用";
		assertEquals(used, text(new DisAllLvAdapter(c, one, 40.0, 116.6).getView(0, null, null), R.id.tv_discount_countofuse));
		assertEquals(used, text(new DisNearLvAdapter(c, one, 40.0, 116.6).getView(0, null, null), R.id.tv_discount_countofuse));
	}

	private static void pick(Activity a, int bar, int choice) {
		// Opening a filter bar shows the popup background, and picking a position in the popup
		// list applies the filter.
		a.findViewById(bar).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_discount_nearby_pop_bg).getVisibility());
		ListView pop = (ListView) a.findViewById(R.id.dis_lv_pop);
		pop.performItemClick(null, choice, choice);
	}

	@Test
	public void filtersReloadFromServerAndRefreshClearsThem() {
		locateAt(coupon("1"));
		DiscountFragmentActivity a = home(0);
		ListView l = (ListView) a.findViewById(R.id.lv_shop);
		int all = server.store().list("discounts").size();
		waitFor(() -> rows(l) == all);
		// The coupon with the highest dosage, compared as integers. Sorting by usage must place
		// its row at child 1.
		JsonObject most = server.store().list("discounts").stream()
				.max((x, y) -> Integer.parseInt(Json.str(x, "dosage")) - Integer.parseInt(Json.str(y, "dosage"))).get();
		pick(a, R.id.rl_sort, 1);
		waitFor(() -> row(l, most) == l.getChildAt(1));
		assertEquals("使用人数", text(a.getWindow().getDecorView(), R.id.tv_sort));
		// Filters stack. The discount filter keeps discounts starting with 8, the category filter
		// adds type 1, and the zone filter adds area 1. Each step waits for the reloaded count.
		Predicate<JsonObject> eight = c -> Json.str(c, "discount").startsWith("8");
		pick(a, R.id.rl_zhekou, 2);
		waitFor(() -> rows(l) == count(eight));
		assertEquals("8折", text(a.getWindow().getDecorView(), R.id.tv_zhekou));
		// Picking a choice closes the popup.
		assertEquals(View.GONE, a.findViewById(R.id.rl_discount_nearby_pop_bg).getVisibility());
		Predicate<JsonObject> food = eight.and(c -> Json.str(c, "type").equals("1"));
		pick(a, R.id.rl_pro, 1);
		waitFor(() -> rows(l) == count(food));
		Predicate<JsonObject> renhe = food.and(c -> Json.str(c, "area").equals("1"));
		pick(a, R.id.rl_zone, 1);
		waitFor(() -> rows(l) == count(renhe));
		assertEquals("美食", text(a.getWindow().getDecorView(), R.id.tv_pro));
		assertEquals("仁和", text(a.getWindow().getDecorView(), R.id.tv_zone));
		JsonObject c = server.store().list("discounts").stream().filter(renhe).findFirst().get();
		waitFor(() -> row(l, c) != null);
		assertEquals("距离0.0千米", text(row(l, c), R.id.tv_discount_distance));
		// a pull ends in the list listener's onRefresh, whose reload runs 2 s later
		((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentByTag("0")).onRefresh();
		// Two seconds of looper time run the delayed reload. It must list every coupon again and
		// reset all four bar labels to their default text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(l) == all);
		View root = a.getWindow().getDecorView();
		assertEquals("折扣类目区域排序", text(root, R.id.tv_zhekou) + text(root, R.id.tv_pro) + text(root, R.id.tv_zone) + text(root, R.id.tv_sort));
	}

	@Test
	public void nearbyCouponsAreThoseNearThePosition() {
		// before a fix the list asks for the coupons near the code's fixed point 116.47775:39.93231 (lng:lat),
		// nearest first; the distance shown is from the device's position
		JsonObject near = coupon("9"), farther = coupon("10");
		// Coupon 9 is at the device's position, so it must come first at child 1 with distance
		// zero.
		locateAt(near);
		ListView l = (ListView) home(1).findViewById(R.id.lv_dis_near);
		waitFor(() -> rows(l) == 2 && row(l, farther) != null);
		assertEquals(row(l, near), l.getChildAt(1));
		assertEquals("距离0.0千米", text(row(l, near), R.id.tv_discount_distance));
		openDetail(l, farther);
	}

	@Test
	public void nearbyReloadAsksNearTheDevice() {
		JsonObject here = coupon("1");
		locateAt(here);
		ListView l = (ListView) home(1).findViewById(R.id.lv_dis_near);
		waitFor(() -> l.getAdapter() != null); // the first reply, as it comes well within the two seconds on a device
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the reload, once the fix is in
		// After the reload near the device, coupon 1 is nearest and sits at child 1.
		waitFor(() -> row(l, here) != null && row(l, here) == l.getChildAt(1));
	}

	@Test
	public void searchFindsCouponsByTitle() {
		DisCursorActivity a = start(DisCursorActivity.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.lv_dis_tickets);
		// An empty search sets no adapter. The title query then lists exactly the coupons whose
		// title contains it.
		a.findViewById(R.id.btn_search).performClick();
		waitFor(() -> true);
		assertNull(l.getAdapter());
		((TextView) a.findViewById(R.id.et_dis_search)).setText("仁和");
		a.findViewById(R.id.btn_search).performClick();
		waitFor(() -> rows(l) == count(c -> Json.str(c, "title").contains("仁和")) && row(l, coupon("1")) != null);
		openDetail(l, coupon("1"));
	}

	private static DiscountTicketsDetailShow detail(String id) {
		// The detail takes the coupon's own coordinates as Double extras. The wait lets the
		// asynchronous load fill in the name.
		String[] m = Json.str(coupon(id), "map").split(",");
		DiscountTicketsDetailShow a = start(DiscountTicketsDetailShow.class, new Intent().putExtra("id", id)
				.putExtra("strPostionLatitude", Double.valueOf(m[0])).putExtra("strPostionLongitude", Double.valueOf(m[1])));
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_dis_name).length() > 0);
		return a;
	}

	/**
	 * Opens a dialog fragment with its button, checks that it shows, taps the given view inside it
	 * and checks that the fragment is removed.
	 */
	private static void dialog(Activity a, int button, String tag, int close) {
		a.findViewById(button).performClick();
		waitFor(() -> true);
		DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		assertTrue(d.getDialog().isShowing());
		d.getView().findViewById(close).performClick();
		waitFor(() -> true);
		assertFalse(d.isAdded());
	}

	@Test
	public void detailShowsCouponGetsItAndOpensDialogs() {
		JsonObject c = coupon("3");
		int dosage = Integer.parseInt(Json.str(c, "dosage"));
		DiscountTicketsDetailShow a = detail("3");
		View root = a.getWindow().getDecorView();
		assertEquals(Json.str(c, "title"), text(root, R.id.tv_dis_name));
		assertEquals(Json.str(c, "discount") + "折", text(root, R.id.tv_dis_amount));
		assertEquals(Json.str(c, "content"), text(root, R.id.tv_dis_content));
		// The screen shows the distance with two decimals, unlike the list's one.
		assertEquals("距离0.00千米", text(root, R.id.tv_dis_distance));
		// The sign-in happens after the screen has opened, so the get button must read the current
		// login.
		signIn("2", "lilyzhou", "lily2015");
		a.findViewById(R.id.tv_get_ticket).performClick();
		waitFor(() -> "领取成功".equals(lastToast()));
		// Exactly one my_discounts row exists for user 2, with aid 3. A second tap only shows a
		// toast and adds nothing.
		assertEquals(1, server.store().where("my_discounts", "uid", "2").size());
		assertEquals("3", Json.str(server.store().where("my_discounts", "uid", "2").get(0), "aid"));
		a.findViewById(R.id.tv_get_ticket).performClick();
		waitFor(() -> "您已经领取过该优惠券".equals(lastToast()));
		assertEquals(1, server.store().where("my_discounts", "uid", "2").size());
		// A fresh detail screen shows the dosage raised by one.
		assertEquals((dosage + 1) + "人使用", text(detail("3").getWindow().getDecorView(), R.id.tv_dis_count));
		dialog(a, R.id.tv_dis_write, "disWritdisDialog", R.id.close);
		dialog(a, R.id.tv_dis_share, "discountShareDialog", R.id.dis_share_close);
		// The share dialog's share button closes it and opens an alert dialog.
		dialog(a, R.id.tv_dis_share, "discountShareDialog", R.id.tv_dis_share_btn);
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void signedOutGetLeadsToLoginAndUnknownCouponSaysSo() {
		DiscountTicketsDetailShow a = detail("4");
		// When signed out, getting the coupon starts the login screen and stores nothing. An
		// unknown id shows a toast.
		a.findViewById(R.id.tv_get_ticket).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(() -> true);
		assertTrue(server.store().list("my_discounts").stream().noneMatch(m -> Json.str(m, "aid").equals("4")));
		start(DiscountTicketsDetailShow.class, new Intent().putExtra("id", "99"));
		waitFor(() -> "没有该优惠的信息".equals(lastToast()));
	}

	@Test
	public void myCouponsSwitchesItsFourTabs() {
		MineDiscountActivity a = start(MineDiscountActivity.class, new Intent());
		assertEquals(a.getString(R.string.mine_coupons), text(a.getWindow().getDecorView(), R.id.tv_center_title));
		// Tabs are clicked second, third, fourth, then first. Each must turn its label yellow and
		// leave exactly one fragment visible.
		int[] tabs = { R.id.rl_second, R.id.rl_third, R.id.rl_fourth, R.id.rl_first };
		int[] labels = { R.id.tv_second, R.id.tv_third, R.id.tv_fourth, R.id.tv_first };
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			assertEquals(a.getResources().getColor(R.color.yellow), ((TextView) a.findViewById(labels[i])).getCurrentTextColor());
			long shown = a.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && !f.isHidden()).count();
			assertEquals(1, shown);
		}
		// Four fragments in total after the loop.
		assertEquals(4, a.getSupportFragmentManager().getFragments().size());
	}
}
