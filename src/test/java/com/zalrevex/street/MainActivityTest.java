/*
 * Drives the app's launch and main screen under Robolectric against the seeded store reached
 * through server.store(). Each test starts an activity through the base class's start, then reads
 * back what followed: the launched intents through nextStarted, the toasts through lastToast, and
 * the sign-in state kept in BaseConstant's static fields. Several tests depend on seed records:
 * user "1" (streetfan, abc123), user "3" with an openid, and posts carrying a dateline. The
 * private helpers cover the steps that repeat: opening MainActivity, looking up a seeded user,
 * saving credentials before the splash, selecting a tab and finding the child fragment that is not
 * hidden.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.SPUtils;

/** The start: splash, auto-login, the main screen's tabs, title bar, side menu and back key. */
public class MainActivityTest extends AppTestBase {

	private MainActivity main() {
		return start(MainActivity.class, new Intent());
	}

	/**
	 * Reads the user record with the given uid from the seeded store, so screen texts and
	 * BaseConstant values are checked against seed data rather than literals.
	 */
	private static JsonObject user(String uid) {
		return server.store().find("users", "uid", uid);
	}

	@Test
	public void launchShowsSplashThenMainWithLatestPosts() {
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(shownTexts(splash.getWindow().getDecorView()).contains("便民街"));
		Intent next = null;
		// Loops until the splash has launched its next activity: each pass calls waitFor with a
		// condition that is always true, then asks nextStarted again.
		while (next == null) {
			waitFor(() -> true);
			next = nextStarted();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Robolectric records activity launches rather than following them, so the recorded intent
		// is started here by hand.
		MainActivity main = start(MainActivity.class, next);
		assertEquals("便民街", text(main.getWindow().getDecorView(), R.id.tv_center_title));
		ListView list = (ListView) main.findViewById(R.id.public_xListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// the newest post of the seed data comes first, after the pull-to-refresh header
		String newest = null, newestDate = "";
		// Finds the newest post by comparing dateline strings as text. This picks the latest date
		// only while every dateline has the same fixed-width form; for example "2015-06-18" sorts
		// after "2015-06-09".
		for (com.google.gson.JsonElement e : server.store().list("posts")) {
			String d = e.getAsJsonObject().get("dateline").getAsString();
			if (d.compareTo(newestDate) > 0) {
				newestDate = d;
				newest = e.getAsJsonObject().get("subject").getAsString();
			}
		}
		assertTrue(shownTexts(list).contains(newest));
	}

	/**
	 * Saves the three credentials through SPUtils before the splash starts, because the auto-login
	 * tests expect the splash to read them. Leaving the password empty with an openid set, or the
	 * reverse, selects which login path is expected.
	 */
	private void splashWithSaved(String username, String password, String openid) {
		SPUtils.put(RuntimeEnvironment.getApplication(), "username", username);
		SPUtils.put(RuntimeEnvironment.getApplication(), "password", password);
		SPUtils.put(RuntimeEnvironment.getApplication(), "openid", openid);
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void autoLoginWithSavedPassword() {
		splashWithSaved("streetfan", "abc123", "");
		// A password login is shown by USERLOGIN, and the uid must then be the seeded account's
		// "1".
		waitFor(() -> BaseConstant.USERLOGIN);
		assertEquals("1", BaseConstant.uid);
		assertEquals("streetfan", BaseConstant.username);
	}

	@Test
	public void autoLoginWithSavedQqIdentity() {
		JsonObject qq = user("3");
		splashWithSaved(qq.get("username").getAsString(), "", qq.get("openid").getAsString());
		// The openid path is shown by THIRDLOGIN; USERLOGIN must stay false even though uid
		// becomes "3".
		waitFor(() -> BaseConstant.THIRDLOGIN);
		assertEquals("3", BaseConstant.uid);
		assertFalse(BaseConstant.USERLOGIN);
	}

	@Test
	public void wrongSavedPasswordStaysSignedOut() {
		splashWithSaved("streetfan", "wrong-password", "");
		// Failure sets no flag to wait on, so the test waits for the splash's next launch and one
		// more waitFor round before checking that the user is still signed out.
		Intent next = null;
		while (next == null) {
			waitFor(() -> true);
			next = nextStarted();
		}
		waitFor(() -> true);
		assertFalse(BaseConstant.USERLOGIN);
		assertEquals("", BaseConstant.uid);
	}

	@Test
	public void signedInMenuShowsUserAndChatConnects() {
		signIn("1", "streetfan", "abc123");
		MainActivity main = main();
		JsonObject u = user("1");
		// Waits for RONGCONNECTED before reading the menu, the saved rong_token and the last
		// toast.
		waitFor(() -> BaseConstant.RONGCONNECTED);
		View root = main.getWindow().getDecorView();
		assertEquals("streetfan", text(root, R.id.sliding_name));
		assertEquals(u.get("autograph").getAsString(), text(root, R.id.tv_sign));
		assertEquals(u.get("credits").getAsString(), text(root, R.id.tv_slid_score));
		assertEquals(u.get("head_image").getAsString(), BaseConstant.head_image);
		assertEquals(server.store().find("users", "uid", "1").get("token").getAsString(), BaseConstant.rong_token);
		assertEquals("聊天功能初始化成功！", lastToast());
	}

	/**
	 * The order matters: sideMenuSignedInOpensEachScreen pairs MENU_ROWS[i] with screens[i], so
	 * both arrays must be reordered together.
	 */
	private static final int[] MENU_ROWS = { R.id.rl_fansi, R.id.rl_focus, R.id.rl_tiezi, R.id.rl_store, R.id.ll_setting };

	@Test
	public void sideMenuSignedOutLeadsToLogin() {
		MainActivity main = main();
		// The menu pane is the first child of id_menu. Each tap on im_head toggles it: the first
		// tap shows it and the second hides it.
		View menuPane = ((android.view.ViewGroup) main.findViewById(R.id.id_menu)).getChildAt(0);
		main.findViewById(R.id.im_head).performClick();
		assertEquals(View.VISIBLE, menuPane.getVisibility());
		main.findViewById(R.id.im_head).performClick();
		assertTrue(menuPane.getVisibility() != View.VISIBLE);
		main.findViewById(R.id.rl_head).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// While signed out, every row shows the same prompt toast and launches LoginActivity;
		// nextStarted consumes that row's intent before the next click.
		for (int row : MENU_ROWS) {
			main.findViewById(row).performClick();
			assertEquals("请先登录！", lastToast());
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void sideMenuSignedInOpensEachScreen() {
		signIn("1", "streetfan", "abc123");
		MainActivity main = main();
		main.findViewById(R.id.rl_head).performClick();
		Intent info = nextStarted();
		assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
		// Opening your own profile from the head row carries other_uid "0".
		assertEquals("0", info.getStringExtra("other_uid"));
		Class<?>[] screens = { MyFansActivity.class, MyFocusActivity.class, MyPostActivity.class,
				MineCollectionActivity.class, MineSetActivity.class };
		for (int i = 0; i < MENU_ROWS.length; i++) {
			main.findViewById(MENU_ROWS[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	/**
	 * Switches MainActivity's TabHost to the tab at index and calls waitFor once before returning.
	 */
	private static void tab(MainActivity main, int index) {
		// Robolectric's TabHost keeps no indicator views to tap: select the tab as a tap on it does
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		waitFor(() -> true);
	}

	@Test
	public void tabsSwitchTitlesAndFriendSubTabs() {
		MainActivity main = main();
		View root = main.getWindow().getDecorView();
		// Tab indices used below: 1 changes the centre title and hides im_go, 2 swaps in the
		// friend title bar, 3 is chat, 4 changes the title again and hides the friend bar, and 0
		// brings back the home title and im_go.
		tab(main, 1);
		assertEquals("论坛", text(root, R.id.tv_center_title));
		assertEquals(View.GONE, main.findViewById(R.id.im_go).getVisibility());
		tab(main, 2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_friend_title).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_text_title).getVisibility());
		main.findViewById(R.id.tv_hot).performClick();
		waitFor(() -> true);
		// The friend tab's fragment is found by tag "2", its tab index. Its own child manager
		// holds the hot and topic sub-tabs, which visibleChild tells apart.
		android.support.v4.app.Fragment friend = main.getSupportFragmentManager().findFragmentByTag("2");
		assertTrue(friend.getChildFragmentManager().findFragmentById(R.id.fragment_container) != null);
		assertTrue(visibleChild(friend) instanceof com.zalrevex.street.fragment.FriendHotFragment);
		main.findViewById(R.id.tv_topic).performClick();
		waitFor(() -> true);
		assertTrue(visibleChild(friend) instanceof com.zalrevex.street.fragment.FriendTopicFragment);
		tab(main, 4);
		assertEquals("服务", text(root, R.id.tv_center_title));
		assertEquals(View.GONE, main.findViewById(R.id.ll_friend_title).getVisibility());
		tab(main, 0);
		assertEquals("便民街", text(root, R.id.tv_center_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.im_go).getVisibility());
	}

	/**
	 * Returns the first child fragment that is not null and not hidden, or null if there is none.
	 * Null entries are skipped because the support library's getFragments list can contain them.
	 */
	private static android.support.v4.app.Fragment visibleChild(android.support.v4.app.Fragment parent) {
		for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void chatTabSignedOutAsksToLogIn() {
		MainActivity main = main();
		// While signed out, the chat tab shows the prompt both as a toast and in the tab content.
		// Unlike the side menu, it launches nothing, so nextStarted returns null.
		tab(main, 3);
		assertEquals("聊天", text(main.getWindow().getDecorView(), R.id.tv_center_title));
		assertEquals("请先登录！", lastToast());
		assertTrue(shownTexts(main.findViewById(R.id.fl_tabcontent)).contains("请先登录！"));
		assertNull(nextStarted());
	}

	@Test
	public void searchIconOpensHomeSearch() {
		MainActivity main = main();
		main.findViewById(R.id.im_go).performClick();
		Intent search = nextStarted();
		assertEquals(HomeSearchActivity.class.getName(), search.getComponent().getClassName());
		assertFalse(start(HomeSearchActivity.class, search).isFinishing());
	}

	@Test
	public void serviceTilesOpenTheirScreens() {
		MainActivity main = main();
		tab(main, 4);
		// There are fifteen tiles, matched by index to the fifteen screens below.
		int[] tiles = { R.id.ll_ele_company, R.id.ll_onlinepay, R.id.ll_cinema, R.id.ll_scenic, R.id.ll_discount,
				R.id.ll_hotel, R.id.ll_online_medic, R.id.ll_find_job, R.id.ll_second_house, R.id.ll_car,
				R.id.ll_weather, R.id.ll_laohuangli, R.id.ll_huoche, R.id.ll_xingzuo, R.id.ll_huilv };
		Class<?>[] screens = { ShopStoreActivity.class, OnlinePayActivity.class, CinemaFragmentActivity.class,
				AttractionsHomeActivity.class, DiscountFragmentActivity.class, HotelHomeActivity.class,
				ServiceOnlineMedicalActivity.class, LaborFragmentActivity.class, HouseListActivity.class,
				CarFragmentActivity.class, WeatherActivity.class, LaohuangliActivity.class, HuocheActivity.class,
				XingzuoActivity.class, HuilvActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = nextStarted();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The unchecked cast lets each Class<?> entry be passed to start. Each screen must
			// stay open, and the assertion message names the screen when one finishes.
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<Activity>) screens[i], intent);
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		MainActivity main = main();
		// The first back press only shows the toast; a second press right after it finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
