/*
 * Drives the home tab, the fixed web pages, the map screen, the two date pickers and the confirm
 * dialog through Robolectric, checking each screen against records in the server's store. The home
 * tab tests build their expectations from the stored posts. They then add posts, route odd replies
 * or switch connectivity through the shadow ConnectivityManager to exercise refresh, paging, the
 * offline overlay and the cache. Helpers at the top wait for the list to fill and advance the main
 * looper past the list's delayed work. The later tests start a screen, act on its views and read
 * back its finish state, result code and result intent.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.ConfirmDialog;
import com.zalrevex.street.server.Json;
import com.zalrevex.street.view.CalendarView;

/** The home tab, the web pages, the map screen, the date pickers and the confirm dialog. */
public class HomeTest extends AppTestBase {

	/**
	 * Waits until the adapter holds the given number of posts plus two extra positions: the one
	 * before the first post and the last one, which the tests tap to load more. With 20 rows that
	 * means 22.
	 */
	private static ListView homeList(MainActivity main, int rows) {
		ListView list = (ListView) main.findViewById(R.id.public_xListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** Runs what the list posts with its 2 s delay (pull to refresh, load more). */
	private static void later() {
		// idleFor moves the paused main looper's clock forward, so the delayed runnables fire at
		// once instead of after real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void homeTabRowsByImageCountRefreshLoadMoreAndTaps() {
		// setup() takes the activity through create, start and resume; the controller is kept so
		// the test can pause and resume it at the end.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		ListView list = homeList(c.get(), 20);
		ListAdapter a = list.getAdapter();
		// Copies the stored posts into a new list, so sorting it leaves the store's own list in
		// its order.
		List<JsonObject> posts = new ArrayList<>(server.store().list("posts"));
		// Newest first, by comparing dateline strings; this works because the "yyyy-MM-dd
		// HH:mm:ss" form sorts like the time, e.g. "2015-06-20 08:00:00" after "2015-06-19
		// 23:59:59".
		posts.sort((x, y) -> y.get("dateline").getAsString().compareTo(x.get("dateline").getAsString()));
		int[] titles = { R.id.tv_title0, R.id.tv_title1, R.id.tv_title2 };
		for (int i = 0; i < 20; i++) {
			// The view type is the image count capped at 2: no image gives type 0 and tv_title0,
			// one gives 1, and two or more give 2.
			int type = Math.min(2, posts.get(i).getAsJsonArray("images").size());
			// Adapter positions are shifted by one because position 0 is the extra view before the
			// posts.
			assertEquals(type, a.getItemViewType(i + 1));
			TextView title = (TextView) a.getView(i + 1, null, list).findViewById(titles[type]);
			assertEquals(posts.get(i).get("subject").getAsString(), title.getText().toString());
		}
		// Copying an existing post keeps its fid and other fields, so the board lookup below
		// works; only tid, subject and a newer dateline are replaced.
		JsonObject fresh = posts.get(3).deepCopy();
		fresh.addProperty("tid", "1026");
		fresh.addProperty("subject", "刚刚发布的新帖");
		fresh.addProperty("dateline", "2015-06-20 08:00:00");
		server.store().add("posts", fresh);
		// The pull posts the refresh with a delay, which later() then runs.
		drag(list);
		later();
		waitFor(() -> shownTexts(list).contains("刚刚发布的新帖"));
		// Still 22 positions: a refresh reloads only the first page of 20, so the new post at the
		// top pushes the oldest one off.
		assertEquals(22, list.getAdapter().getCount());
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
		later();
		// Two pages of 20, or every stored post when the store holds fewer than 40.
		int twoPages = Math.min(40, server.store().list("posts").size());
		waitFor(() -> list.getAdapter().getCount() == twoPages + 2);
		// Position 1 is the newest post, the one just added, so the detail screen must receive its
		// tid as strid.
		list.performItemClick(null, 1, 0);
		assertEquals("1026", nextStarted().getStringExtra("strid"));
		int[] blocks = { R.id.tv_block0, R.id.tv_block1, R.id.tv_block2 };
		// The board label's id depends on the row layout, so it is chosen with the row's view
		// type, as the titles were.
		a.getView(1, null, list).findViewById(blocks[a.getItemViewType(1)]).performClick();
		Intent board = nextStarted();
		assertEquals(BbsFragmentsActivity.class.getName(), board.getComponent().getClassName());
		// The board is found through the fid the new post copied; its fid and name must arrive as
		// the strid and title extras.
		JsonObject b = server.store().find("boards", "fid", fresh.get("fid").getAsString());
		assertEquals(b.get("fid").getAsString(), board.getStringExtra("strid"));
		assertEquals(b.get("name").getAsString(), board.getStringExtra("title"));
		// back from the detail: the tab reloads from page 1
		c.pause().resume();
		// Shrinking from two pages back to 22 positions shows that the reload replaced the list
		// rather than adding to it.
		waitFor(() -> list.getAdapter().getCount() == 22 && shownTexts(list).contains("刚刚发布的新帖"));
	}

	@Test
	public void homeTabSurvivesAReplyWithoutList() {
		// The message-list request for user 4 is answered with a status but no list; the route is
		// set before sign-in and start so the first load already gets it.
		server.route("ucexample_2.php?example=pmlist&action=firstpage&uid=4", r -> Json.obj("status", "0"));
		signIn("4", "oldtown_mike", "mike888");
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> main.findViewById(R.id.rl_no_network).getVisibility() == View.GONE);
		// No posts leave only the two extra positions, so the count is 2.
		assertEquals(2, homeList(main, 0).getAdapter().getCount());
	}

	private static void online(boolean on, NetworkInfo info) {
		// Passing null clears the active network; the saved info is what brings it back.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? info : null);
	}

	@Test
	public void homeTabOfflineShowsOverlayThenCacheAndRetries() {
		// The default network info is saved before it is cleared, because online(true, ...) needs
		// an object to restore.
		NetworkInfo info = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		online(false, info);
		MainActivity main = start(MainActivity.class, new Intent());
		View overlay = main.findViewById(R.id.rl_no_network);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("暂无网络，点击重试", text(overlay, R.id.tv_text));
		online(true, info);
		// Tapping the overlay retries; with the network back, the first page loads and the overlay
		// hides.
		overlay.performClick();
		ListView list = homeList(main, 20);
		// The header text is removed so the comparison does not depend on the state the header
		// shows.
		String latest = shownTexts(list).replace("下拉刷新\n", "");
		assertEquals(View.GONE, overlay.getVisibility());
		// after a load more the cache keeps the first page, the latest posts
		((ViewGroup) list.getAdapter().getView(21, null, list)).getChildAt(0).performClick();
		later();
		homeList(main, Math.min(40, server.store().list("posts").size()));
		online(false, info);
		// A new activity started offline fills the list from its cache; it must match the first
		// page read earlier, not the two pages loaded since, and it shows a toast instead of the
		// overlay.
		MainActivity again = start(MainActivity.class, new Intent());
		assertEquals(latest, shownTexts(homeList(again, 20)).replace("下拉刷新\n", ""));
		assertEquals(View.GONE, again.findViewById(R.id.rl_no_network).getVisibility());
		assertEquals("暂无网络", lastToast());
	}

	@Test
	public void webPagesLoadGoBackAndClose() {
		// Each row holds the screen class, its title, the first URL it must load and the id of its
		// WebView.
		Object[][] pages = { { WeatherActivity.class, "天气", BaseConstant.SEARCH_WEATHER, R.id.webView_weather },
				{ HuilvActivity.class, "查汇率", "http://q.m.hexun.com/forex/bc_exchange_rate.html", R.id.webView_huilv },
				{ HuocheActivity.class, "火车时刻", "http://touch.train.qunar.com/?from=touchindex", R.id.webView_huoche },
				{ LaohuangliActivity.class, "老黄历", "http://m.laohuangli.net/", R.id.webView_laohuangli },
				{ XingzuoActivity.class, "星座运势", "http://m.xzw.com/", R.id.webView_xingzuo },
				{ ShopStoreActivity.class, "电商", "http://www.street-service.example/shoppinggo/mobile/", R.id.webview_shop_store } };
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity page = start((Class<Activity>) p[0], new Intent());
			assertEquals(p[1], text(page.getWindow().getDecorView(), R.id.tv_center_title));
			WebView web = (WebView) page.findViewById((Integer) p[3]);
			ShadowWebView shadow = shadowOf(web);
			assertEquals(p[2], shadow.getLastLoadedUrl());
			// a link followed in the page stays in the WebView
			assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.example/next"));
			assertEquals("http://m.example/next", shadow.getLastLoadedUrl());
			// with both pages in the WebView's history (the renderer keeps it), back steps back in it
			shadow.pushEntryToHistory(p[2].toString());
			shadow.pushEntryToHistory("http://m.example/next");
			// onKeyDown returning true means the key was used by the WebView, so the activity
			// stays open.
			assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(p[2], web.getOriginalUrl());
			assertFalse(page.isFinishing());
			// The close button finishes the screen even while history is left to go back through.
			page.findViewById(R.id.iv_close).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void mapShowsThePointOrRejectsABadValue() {
		// The extra is "longitude,latitude", as the marker check below shows.
		BaiduMapLocationActivity map = start(BaiduMapLocationActivity.class, new Intent().putExtra("location", "116.654,40.130"));
		BaiduMap m = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Marker marker = (Marker) m.getOverlays().get(0);
		assertEquals(116.654, marker.getPosition().longitude, 1e-9);
		assertEquals(40.130, marker.getPosition().latitude, 1e-9);
		// The map is centred on the point at zoom level 15.
		assertEquals(40.130, m.getMapStatus().target.latitude, 1e-9);
		assertEquals(15f, m.getMapStatus().zoom, 0);
		// A missing extra, a single number and non-numeric parts all make the screen finish at
		// once with the same toast.
		for (String bad : new String[] { null, "116.654", "east,north" }) {
			Activity a = start(BaiduMapLocationActivity.class, new Intent().putExtra("location", bad));
			assertTrue(a.isFinishing());
			assertEquals("错误坐标", lastToast());
		}
	}

	@Test
	public void pickADateFromTheMonthsOrTheCalendar() {
		// as AttractionsReserveActivity asks: a title, a start, an end and the selected date
		Intent ask = new Intent().putExtra("title", "选择游玩日期").putExtra("start_date", "2015-06-10").putExtra("end_date", "2015-08-20")
				.putExtra("select_date", "2015-06-12");
		// The range spans June to August 2015, so the month list has three entries, each with its
		// own day grid.
		DateSelectActivity pick = start(DateSelectActivity.class, ask);
		assertEquals("选择游玩日期", text(pick.getWindow().getDecorView(), R.id.tv_center_title));
		ListView months = (ListView) pick.findViewById(R.id.lv_date_select);
		assertEquals(3, months.getAdapter().getCount());
		assertEquals("2015年06月", months.getAdapter().getItem(0));
		GridView june = (GridView) months.getAdapter().getView(0, null, months).findViewById(R.id.gv_month);
		// 1 June 2015 is a Monday: one blank cell, then the 1st; the 9th is before the start
		View day9 = june.getAdapter().getView(1 + 8, null, june);
		assertEquals("09", text(day9, R.id.tv_month_day));
		// A day before start_date is ignored, so the screen stays open.
		day9.performClick();
		assertFalse(pick.isFinishing());
		View day12 = june.getAdapter().getView(1 + 11, null, june);
		// The preselected 12th, at position 1 + 11, carries the simpleblue background.
		assertEquals(pick.getResources().getColor(R.color.simpleblue), ((ColorDrawable) day12.getBackground()).getColor());
		// The 15th, at position 15, is in range, so tapping it finishes with result code 1 and the
		// date in "yyyy-MM-dd" form.
		june.getAdapter().getView(1 + 14, null, june).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(1, shadowOf(pick).getResultCode());
		assertEquals("2015-06-15", shadowOf(pick).getResultIntent().getStringExtra("select_date"));

		CalendarActivity cal = start(CalendarActivity.class, new Intent());
		View root = cal.getWindow().getDecorView();
		// The calendar opens on January 2015 here; right moves one month forward, left one back,
		// across the year boundary.
		assertEquals("2015年01月", text(root, R.id.calendarCenter));
		cal.findViewById(R.id.calendarRight).performClick();
		assertEquals("2015年02月", text(root, R.id.calendarCenter));
		cal.findViewById(R.id.calendarLeft).performClick();
		cal.findViewById(R.id.calendarLeft).performClick();
		assertEquals("2014年12月", text(root, R.id.calendarCenter));
		CalendarView view = (CalendarView) cal.findViewById(R.id.calendar);
		// The view is split into 7 equal columns and 7 equal bands, and touches are given at cell
		// centres.
		float cw = view.getWidth() / 7f, ch = view.getHeight() / 7f;
		// December 2014 starts on a Monday: row 1, column 3 is Wednesday the 10th
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cw * 3.5f, ch * 2.5f, 0));
		assertTrue(cal.isFinishing());
		// The calendar answers with code 2 and the key "date", unlike the month picker's 1 and
		// "select_date".
		assertEquals(2, shadowOf(cal).getResultCode());
		assertEquals("2014-12-10", shadowOf(cal).getResultIntent().getStringExtra("date"));
	}

	/** A host that takes the confirmation, as the order lists do. */
	public static class ListenerHost extends Activity implements ConfirmDialog.ConfirmDialogConfirmListener {
		/**
		 * Set only by the confirm callback, so it shows whether the listener path ran.
		 */
		boolean confirmed;

		@Override
		public void doConfirmDialogConfirm() {
			confirmed = true;
		}
	}

	private static View confirm(Activity host) {
		// Arguments are message, confirm label, cancel label; the shown texts list message,
		// cancel, confirm.
		ConfirmDialog d = new ConfirmDialog("是否确定要取消该订单？", "确定", "取消");
		d.show(host.getFragmentManager(), "");
		// show() commits a fragment transaction, so the dialog exists only after the wait.
		waitFor(() -> d.getDialog() != null && d.getDialog().isShowing());
		View v = d.getDialog().getWindow().getDecorView();
		assertEquals("是否确定要取消该订单？\n取消\n确定\n", shownTexts(v));
		return v;
	}

	@Test
	public void confirmDialogCancelsConfirmsOrLeaves() {
		ListenerHost host = start(ListenerHost.class, new Intent());
		View d = confirm(host);
		// Cancel closes the dialog without calling the listener.
		d.findViewById(R.id.tv_confirm_dialog_cancel).performClick();
		waitFor(() -> !d.isShown());
		assertFalse(host.confirmed);
		// Confirming on a listener host calls doConfirmDialogConfirm and leaves the host open.
		confirm(host).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
		assertTrue(host.confirmed);
		assertFalse(host.isFinishing());
		// a host that is no listener (as the reserve screens): confirming leaves it
		Activity reserve = start(MessageSetActivity.class, new Intent());
		// Without the listener interface, confirming finishes the host instead.
		confirm(reserve).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
		assertTrue(reserve.isFinishing());
	}
}
