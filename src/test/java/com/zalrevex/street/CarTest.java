/*
 * Drives the car screens in Robolectric: the tabbed home of activities, shops and my activities,
 * plus the activity detail with sign-up and the shop screen. Reads are checked against
 * server.store(). The list helpers find whichever XListView is shown and count rows without its
 * header and footer. Paging and refresh go through the footer click or a simulated drag, followed
 * by two seconds of looper time so that delayed loads run. Signed-in tests call signIn before
 * starting the screen, because the base class signs out before each test.
 */
package com.zalrevex.street;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.zalrevex.street.activity.*;
import com.zalrevex.street.xlistview.XListView;

/** Car activities, activity detail and sign-up, maintenance shops, the shop screen, my activities. */
public class CarTest extends AppTestBase {

	/**
	 * Idling the looper once lets the fragment for the new tab attach and start its load.
	 */
	private static void tab(Activity a, int tab) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
	}

	private static View home(int tab) {
		CarFragmentActivity a = start(CarFragmentActivity.class, new Intent());
		tab(a, tab);
		return a.getWindow().getDecorView();
	}

	private static Activity of(View root) {
		// The content view's context is the hosting activity.
		return (Activity) root.findViewById(android.R.id.content).getContext();
	}

	/** The visible XListView once it shows n rows (its header and footer not counted). */
	private static XListView rows(View root, int n) {
		// getCount() - 2 leaves out the XListView header and footer, so rows(root, 4) waits for
		// four data rows in whichever list is shown.
		waitFor(() -> {
			XListView l = visibleList(root);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() - 2 == n;
		});
		return visibleList(root);
	}

	private static XListView visibleList(View v) {
		// Depth-first, returning the first XListView that is shown, so the lists on hidden tabs
		// are skipped.
		XListView l = v instanceof XListView && v.isShown() ? (XListView) v : null;
		for (int i = 0; l == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			l = visibleList(((ViewGroup) v).getChildAt(i));
		return l;
	}

	private static View row(XListView l, int i) {
		// The + 1 skips the header at adapter position 0.
		return l.getAdapter().getView(i + 1, null, l);
	}

	/** The footer's "more", then the 2 s that the list screens wait before they load. */
	private static void loadMore(XListView l) {
		// The footer is the last adapter item, and its first child is the "more" button.
		ListAdapter a = l.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void pullToRefresh(XListView l) {
		// Drags to pull the list down, then runs the same two-second wait as loadMore.
		drag(l);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String opened() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void homeTabsHaveTheirTitlesAndMineSignedOutOpensLogin() {
		// Opening tab 1 first means tab 0 below is a real change of tab.
		View root = home(1);
		Activity a = of(root);
		assertEquals(a.getString(R.string.car_map), text(root, R.id.tv_center_title));
		tab(a, 0);
		assertEquals(a.getString(R.string.home_fenlei_car), text(root, R.id.tv_center_title));
		tab(a, 2);
		// Tab 2 while signed out starts LoginActivity. After signIn, going to tab 0 and back makes
		// tab 2 open again, and this time it shows its own title.
		assertEquals(LoginActivity.class.getName(), opened());
		signIn("1", "streetfan", "abc123");
		tab(a, 0);
		tab(a, 2);
		assertEquals(a.getString(R.string.car_my), text(root, R.id.tv_center_title));
	}

	@Test
	public void activitiesPageRefreshAndOpenTheirDetail() {
		View root = home(0);
		// Four rows on the first page, six after one more; a second "more" finds nothing left. The
		// refresh then starts again from four rows.
		XListView l = rows(root, 4);
		assertEquals("夏季洗车节", text(row(l, 0), R.id.textView_name)); // the newest start first
		loadMore(l);
		loadMore(rows(root, 6));
		waitFor(() -> "已经没有加载的内容".equals(lastToast()));
		pullToRefresh(l);
		l = rows(root, 4);
		row(l, 1).performClick();
		Intent detail = nextStarted();
		assertEquals(CarDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 is the second activity, and its id is sent as a string extra.
		assertEquals("5", detail.getStringExtra("id"));
	}

	private static View detail(String id) {
		View root = start(CarDetailsActivity.class, new Intent().putExtra("id", id)).getWindow().getDecorView();
		// The detail counts as loaded once both the name and the count under un_support have text.
		waitFor(() -> text(root, R.id.name).length() > 0 && text(root, R.id.un_support).length() > 0);
		return root;
	}

	@Test
	public void activityDetailShowsItsCountsAndCommentsAndSignsUp() {
		signIn("2", "lilyzhou", "lily2015");
		View root = detail("1");
		assertEquals("顺义春季车展", text(root, R.id.name));
		assertEquals("36", text(root, R.id.people));
		assertEquals("2015-04-18", text(root, R.id.start_data));
		assertEquals("321", text(root, R.id.browse)); // this view counted
		// Opening the detail counted this view, so the shown number and the stored one agree.
		assertEquals("321", server.store().find("car_activities", "id", "1").get("browse").getAsString());
		assertEquals("3", text(root, R.id.comment));
		assertEquals("25", text(root, R.id.support));
		assertEquals("3", text(root, R.id.un_support));
		assertTrue(text(root, R.id.description).startsWith("三十多个品牌"));
		View comments = root.findViewById(R.id.public_noscrolllistview);
		String hot = "streetfan\n2015-04-19\n车很多，试驾排队有点久。\nlilyzhou\n2015-04-20\n带孩子去的，很开心。\noldtown_mike\n2015-04-21\n明年还来。\n";
		// shownTexts lists the user, date and content of each comment, each followed by a newline.
		waitFor(() -> shownTexts(comments).equals(hot));
		root.findViewById(R.id.join).performClick();
		waitFor(() -> "参与活动成功".equals(lastToast()));
		// get(1) is user 2's second stored sign-up, the one just made. A second sign-up is
		// refused, and the comments don't change.
		assertEquals("CAR1-2", server.store().where("car_joins", "uid", "2").get(1).get("confirm_no").getAsString());
		root.findViewById(R.id.join).performClick();
		waitFor(() -> "该用户已参与过，不能再参与".equals(lastToast()));
		assertEquals(hot, shownTexts(comments));
	}

	@Test
	public void signUpIsRefusedWhenFullAndAsksSignedOutUsersToLogIn() {
		View root = detail("5");
		// Signed out, the sign-up button opens the login screen; signed in, the full activity
		// refuses and stores no sign-up.
		root.findViewById(R.id.join).performClick();
		assertEquals(LoginActivity.class.getName(), opened());
		signIn("1", "streetfan", "abc123");
		root.findViewById(R.id.join).performClick();
		waitFor(() -> "名额已满".equals(lastToast()));
		assertEquals(2, server.store().where("car_joins", "aid", "5").size());
		// an activity without comments shows no comment rows
		View none = detail("4");
		assertEquals("0", text(none, R.id.comment));
		// With no comments, the comment list is given no adapter.
		assertNull(((ListView) none.findViewById(R.id.public_noscrolllistview)).getAdapter());
	}

	@Test
	public void shopsPageRefreshAndOpenTheShop() {
		View root = home(0);
		rows(root, 4);
		// The maintenance button switches the shown list to shops, four per page.
		root.findViewById(R.id.maintenanceservice).performClick();
		XListView l = rows(root, 4);
		assertEquals("仁和汽车美容", text(row(l, 0), R.id.name)); // the nearest first
		loadMore(l);
		// Loading more gives five, and a refresh goes back to the four of page 1.
		pullToRefresh(rows(root, 5));
		l = rows(root, 4);
		row(l, 1).performClick();
		Intent shop = nextStarted();
		assertEquals(CarStoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the button, waits for its popup of choices and taps the named one. */
	private static void pick(View button, String name) {
		// Comparing with the popup from before the tap makes the wait end only on a new popup.
		// Every row whose name matches is tapped.
		PopupWindow before = latestPopup();
		button.performClick();
		waitFor(() -> latestPopup() != before);
		ListView lv = (ListView) latestPopup().getContentView().findViewById(R.id.lv_car_brand);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.name).equals(name)) row.performClick();
		}
		// Lets the load that the choice starts get posted.
		waitFor(() -> true);
	}

	private static View shop(String id) {
		View root = start(CarStoreActivity.class, new Intent().putExtra("id", id)).getWindow().getDecorView();
		waitFor(() -> text(root, R.id.name).length() > 0);
		return root;
	}

	@Test
	public void shopScreenShowsIntroductionListsCarsOfBrandAndModelAndTradeIn() {
		View root = shop("1");
		CarStoreActivity a = (CarStoreActivity) of(root);
		// The phone and score come from the shop's stored data; the comment list under it fills
		// separately.
		assertEquals("010-69451234", text(root, R.id.phone_no));
		assertEquals("4.6", text(root, R.id.score));
		View comments = root.findViewById(R.id.lv_car_store);
		waitFor(() -> shownTexts(comments).contains("等候区有点小。"));
		root.findViewById(R.id.repair).performClick();
		assertEquals(CarMaintenanceActivity.class.getName(), opened());

		tab(a, 1);
		// A brand and model with no cars show the empty message; a model with two cars hides it
		// and lists them.
		pick(root.findViewById(R.id.brand), "大众");
		pick(root.findViewById(R.id.model), "途观");
		View none = root.findViewById(R.id.tv_car);
		waitFor(() -> none.isShown());
		assertEquals("暂无数据", text(root, R.id.tv_car));
		pick(root.findViewById(R.id.model), "帕萨特");
		ListView cars = (ListView) root.findViewById(R.id.lv_car);
		waitFor(() -> cars.isShown() && cars.getAdapter().getCount() == 2);
		assertFalse(none.isShown());
		assertTrue(shownTexts(cars).contains("帕萨特 2.0T 旗舰版\n价格：\n27.58万\n状态：\n预订"));
		assertEquals("大众", text(root, R.id.tv_brand));
		assertEquals("帕萨特", text(root, R.id.tv_model));

		tab(a, 2);
		// Fragments are tagged with their tab index, so tag "2" is the third tab.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("2").isVisible());
		// a shop without a score shows 0; its one image is on the page in view
		View two = shop("2");
		// A shop without a score shows 0.
		assertEquals("0", text(two, R.id.score));
		ViewPager pager = (ViewPager) two.findViewById(R.id.viewPager);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		boolean shown = false;
		// One of the pager's pages must start at the pager's scroll position, which means it is
		// the page in view.
		for (int i = 0; i < pager.getChildCount(); i++) shown |= pager.getChildAt(i).getLeft() == pager.getScrollX();
		assertTrue(shown);
	}

	@Test
	public void myActivitiesShowStatesAndSignupNumbersAndPage() {
		signIn("1", "streetfan", "abc123");
		View root = home(2);
		XListView l = rows(root, 4);
		// The first row is the newest sign-up, with its confirmation number.
		assertEquals("夏季洗车节", text(row(l, 0), R.id.textView_name)); // the latest sign-up first
		assertEquals("CAR6-1", text(row(l, 0), R.id.confirm_no));
		// getCreatedFromResId tells which drawable the pass view's background was built from.
		assertEquals(R.drawable.unpresent, shadowOf(row(l, 1).findViewById(R.id.pass).getBackground()).getCreatedFromResId());
		loadMore(l);
		// Five rows after "more", then four again after the refresh.
		pullToRefresh(rows(root, 5));
		rows(root, 4);
	}

	@Test
	public void myActivitiesEmptySaysNothingMore() {
		signIn("3", "小王同学", "");
		View root = home(2);
		// User 3 has no sign-ups, so the first load already says there is nothing more and sets no
		// adapter.
		waitFor(() -> "已经没有加载的内容".equals(lastToast()));
		assertNull(visibleList(root).getAdapter());
		// Calling onClick on the list is the "more" action; after the two-second wait there is
		// still no adapter.
		visibleList(root).onClick(null); // "more" before any page has loaded
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(visibleList(root).getAdapter());
	}
}
