package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.xlistview.XListView;

/** Issue 13: car activities, activity detail and sign-up, maintenance shops, the shop screen, my activities. */
public class CarTest extends AppTestBase {

	private static CarFragmentActivity home(int tab) {
		CarFragmentActivity a = start(CarFragmentActivity.class, new Intent());
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
		return a;
	}

	/** The visible XListView once it shows n rows (its header and footer not counted). */
	private static XListView rows(View root, int n) {
		waitFor(() -> {
			XListView l = visibleList(root);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() - 2 == n;
		});
		return visibleList(root);
	}

	private static XListView visibleList(View v) {
		if (v instanceof XListView) return v.isShown() ? (XListView) v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			XListView l = visibleList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** The 2 s that the list screens wait before they load. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void loadMore(XListView l) {
		ListAdapter a = l.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
		later();
	}

	private static void pullToRefresh(XListView l) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			long t = SystemClock.uptimeMillis();
			l.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, i == 0 ? 0 : 400, 0));
		}
		later();
	}

	private static String opened() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void homeTabsHaveTheirTitlesAndMineSignedOutOpensLogin() {
		CarFragmentActivity a = home(1);
		View root = a.getWindow().getDecorView();
		assertEquals(a.getString(R.string.car_map), text(root, R.id.tv_center_title));
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		assertEquals(a.getString(R.string.home_fenlei_car), text(root, R.id.tv_center_title));
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		assertEquals(LoginActivity.class.getName(), opened());
		signIn("1", "streetfan", "abc123");
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		assertEquals(a.getString(R.string.car_my), text(root, R.id.tv_center_title));
	}

	@Test
	public void activitiesPageRefreshAndOpenTheirDetail() {
		View root = home(0).getWindow().getDecorView();
		XListView l = rows(root, 4);
		assertEquals("夏季洗车节", text(l.getAdapter().getView(1, null, l), R.id.textView_name)); // the newest start first
		loadMore(l);
		l = rows(root, 6);
		loadMore(l);
		waitFor(() -> "已经没有加载的内容".equals(lastToast()));
		pullToRefresh(l);
		l = rows(root, 4);
		l.getAdapter().getView(2, null, l).performClick();
		Intent detail = nextStarted();
		assertEquals(CarDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("id"));
	}

	private static CarDetailsActivity detail(String id) {
		return start(CarDetailsActivity.class, new Intent().putExtra("id", id));
	}

	@Test
	public void activityDetailShowsItsCountsAndCommentsAndSignsUp() {
		signIn("2", "lilyzhou", "lily2015");
		CarDetailsActivity a = detail("1");
		View root = a.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.name).length() > 0 && text(root, R.id.un_support).length() > 0);
		JsonObject act = server.store().find("car_activities", "id", "1");
		assertEquals("顺义春季车展", text(root, R.id.name));
		assertEquals("36", text(root, R.id.people));
		assertEquals("2015-04-18", text(root, R.id.start_data));
		assertEquals("321", act.get("browse").getAsString()); // the view counted
		assertEquals("321", text(root, R.id.browse));
		assertEquals("3", text(root, R.id.comment));
		assertEquals("25", text(root, R.id.support));
		assertEquals("3", text(root, R.id.un_support));
		assertTrue(text(root, R.id.description).startsWith("三十多个品牌"));
		ListView comments = (ListView) a.findViewById(R.id.public_noscrolllistview);
		waitFor(() -> shownTexts(comments).contains("明年还来。"));
		assertTrue(shownTexts(comments).contains("streetfan"));
		a.findViewById(R.id.join).performClick();
		waitFor(() -> "参与活动成功".equals(lastToast()));
		assertEquals("CAR1-2", server.store().where("car_joins", "uid", "2").get(1).get("confirm_no").getAsString());
		a.findViewById(R.id.join).performClick();
		waitFor(() -> "该用户已参与过，不能再参与".equals(lastToast()));
	}

	@Test
	public void signUpIsRefusedWhenFullAndAsksSignedOutUsersToLogIn() {
		CarDetailsActivity a = detail("5");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).length() > 0);
		a.findViewById(R.id.join).performClick();
		assertEquals(LoginActivity.class.getName(), opened());
		signIn("1", "streetfan", "abc123");
		a.findViewById(R.id.join).performClick();
		waitFor(() -> "名额已满".equals(lastToast()));
		assertEquals(2, server.store().where("car_joins", "aid", "5").size());
		// an activity without comments or pictures shows no comment rows
		CarDetailsActivity b = detail("4");
		waitFor(() -> "0".equals(text(b.getWindow().getDecorView(), R.id.comment)));
		assertNull(((ListView) b.findViewById(R.id.public_noscrolllistview)).getAdapter());
	}

	@Test
	public void shopsPageRefreshAndOpenTheShop() {
		CarFragmentActivity a = home(0);
		View root = a.getWindow().getDecorView();
		rows(root, 4);
		a.findViewById(R.id.maintenanceservice).performClick();
		waitFor(() -> true);
		XListView l = rows(root, 4);
		assertEquals("仁和汽车美容", text(l.getAdapter().getView(1, null, l), R.id.name)); // the nearest first
		loadMore(l);
		l = rows(root, 5);
		pullToRefresh(l);
		l = rows(root, 4);
		l.getAdapter().getView(2, null, l).performClick();
		Intent shop = nextStarted();
		assertEquals(CarStoreActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the button, waits for its popup of choices and taps the named one. */
	private static void pick(View button, String name) {
		PopupWindow before = latestPopup();
		button.performClick();
		waitFor(() -> latestPopup() != before);
		ListView lv = (ListView) latestPopup().getContentView().findViewById(R.id.lv_car_brand);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.name).equals(name)) row.performClick();
		}
		waitFor(() -> true);
	}

	@Test
	public void shopScreenShowsIntroductionListsCarsOfBrandAndModelAndTradeIn() {
		CarStoreActivity a = start(CarStoreActivity.class, new Intent().putExtra("id", "1"));
		View root = a.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.name).length() > 0);
		assertEquals("010-69451234", text(root, R.id.phone_no));
		assertEquals("4.6", text(root, R.id.score));
		ListView comments = (ListView) a.findViewById(R.id.lv_car_store);
		waitFor(() -> shownTexts(comments).contains("等候区有点小。"));
		a.findViewById(R.id.repair).performClick();
		assertEquals(CarMaintenanceActivity.class.getName(), opened());

		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> true);
		pick(a.findViewById(R.id.brand), "大众");
		pick(a.findViewById(R.id.model), "途观");
		View none = a.findViewById(R.id.tv_car);
		waitFor(() -> none.isShown());
		assertEquals("暂无数据", text(root, R.id.tv_car));
		pick(a.findViewById(R.id.model), "帕萨特");
		ListView cars = (ListView) a.findViewById(R.id.lv_car);
		waitFor(() -> cars.isShown() && cars.getAdapter().getCount() == 2);
		assertFalse(none.isShown());
		assertTrue(shownTexts(cars).contains("帕萨特 2.0T 旗舰版\n价格：\n27.58万\n状态：\n预订"));
		assertEquals("大众", text(root, R.id.tv_brand));
		assertEquals("帕萨特", text(root, R.id.tv_model));

		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor(() -> true);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("2").isVisible());
	}

	@Test
	public void shopWithoutScoreShowsZero() {
		CarStoreActivity a = start(CarStoreActivity.class, new Intent().putExtra("id", "2"));
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).length() > 0);
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.score));
	}

	@Test
	public void myActivitiesShowStatesAndSignupNumbersAndPage() {
		signIn("1", "streetfan", "abc123");
		View root = home(2).getWindow().getDecorView();
		XListView l = rows(root, 4);
		View first = l.getAdapter().getView(1, null, l);
		assertEquals("夏季洗车节", text(first, R.id.textView_name)); // the latest sign-up first
		assertEquals("CAR6-1", text(first, R.id.confirm_no));
		View notApproved = l.getAdapter().getView(2, null, l);
		assertEquals(R.drawable.unpresent, shadowOf(notApproved.findViewById(R.id.pass).getBackground()).getCreatedFromResId());
		loadMore(l);
		l = rows(root, 5);
		pullToRefresh(l);
		rows(root, 4);
	}

	@Test
	public void myActivitiesEmptySaysNothingMore() {
		signIn("3", "小王同学", "");
		View root = home(2).getWindow().getDecorView();
		waitFor(() -> "已经没有加载的内容".equals(lastToast()));
		assertNull(visibleList(root).getAdapter());
	}
}
