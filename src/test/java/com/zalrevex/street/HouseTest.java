/*
 * Drives the house-list, house-detail and related-houses screens through Robolectric against the
 * test server's data and checks what each shows and starts. The screens are opened through the
 * `AppTestBase` `start` helper, and each check waits with `waitFor` until asynchronously loaded
 * rows or views reach the expected state. The private helpers read row titles from a list's
 * adapter, scroll a list to its end, tap rows and pick dropdown options, so the tests can assert
 * one semicolon-joined string per page. Taps that open another screen are checked through
 * `nextStarted`, which yields the intent the tapped screen started.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.zalrevex.street.activity.HouseDetailActivity;
import com.zalrevex.street.activity.HouseListActivity;
import com.zalrevex.street.activity.HouseOtherInfoActivity;

/** The house list (tabs, paging, search, dropdowns, reload), the house detail and related houses. */
public class HouseTest extends AppTestBase {

	private static HouseListActivity list() {
		// as MainServiceFragment's 房产 tile starts it
		return start(HouseListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HouseListActivity.class));
	}

	private static Intent house(String id) {
		// The detail screen reads the house to show from the `house_id` string extra, as the
		// intents checked in `detailShowsTheHouse` also carry it.
		return new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class).putExtra("house_id", id);
	}

	/** The titles of the house rows the list holds (footer left out). */
	private static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		// A null adapter yields an empty string rather than failing, so `waitRows` keeps polling
		// until the list has been given its adapter.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			TextView t = row.findViewById(R.id.tv_house_title);
			// Rows without a `tv_house_title` view, such as the loading footer, are skipped, so
			// the footer never adds a `;` entry.
			if (t != null) sb.append(t.getText()).append(';');
		}
		return sb.toString();
	}

	private static void waitRows(ListView lv, String expected) {
		// Polls until the joined titles match exactly, so both missing and extra rows keep the
		// wait going.
		waitFor(() -> titles(lv).equals(expected));
	}

	/** Flings the list to its end, as the list reports it to its scroll listener. */
	private static void scrollToEnd(ListView lv) throws Exception {
		// The listener the activity registered is pulled from the private `AbsListView` field by
		// reflection and called directly, because a Robolectric list does not scroll by itself.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
		int n = lv.getAdapter().getCount();
		// First visible 0, visible count n, total n: with n = 5 (four rows plus the footer), the
		// last visible position equals the total count, which is what marks the end of the list.
		l.onScroll(lv, 0, n, n);
		// The idle state follows the scroll report, in the order a real fling ends, so a listener
		// that loads on idle sees the end position first.
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void tapRow(ListView lv, int i) {
		// The view is built fresh from the adapter and passed with position and id both `i`, the
		// same values the list itself would pass for row `i`.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void choose(HouseListActivity a, int dropdown, int option) {
		a.findViewById(dropdown).performClick();
		// The dropdown shows its options in a popup, so the latest popup Robolectric recorded is
		// taken as the one just opened by the click.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) p.getContentView();
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	/**
	 * The first page of the sale tab in server order: four rows, after which the loading footer
	 * sits at position 4.
	 */
	private static final String SALE_P1 = "望京花园 三室两厅;中关村小区 两室一厅;国贸公寓 一室;通州新城 一室;";

	@Test
	public void tabsListTheirHousesPagedOnScroll() throws Exception {
		HouseListActivity a = list();
		ListView lv = a.findViewById(R.id.lv_house_info);
		waitRows(lv, SALE_P1);
		assertEquals("520万", text(lv.getAdapter().getView(0, null, lv), R.id.tv_house_price));
		tapRow(lv, 4); // the loading footer opens nothing
		assertNull(nextStarted());
		scrollToEnd(lv);
		waitRows(lv, SALE_P1 + "东直门小区 两室;五道口嘉园 三室;");
		// Once the second page has come in, the footer is gone, meaning the list reports no
		// further pages.
		assertEquals(0, lv.getFooterViewsCount());
		a.findViewById(R.id.tv_full_rent_house).performClick();
		waitRows(lv, "望京花园 整租两居;三里屯公寓 整租一居;中关村小区 整租三居;");
		assertEquals("3500元", text(lv.getAdapter().getView(0, null, lv), R.id.tv_house_price));
		a.findViewById(R.id.tv_flat_share_real_house).performClick();
		waitRows(lv, "五道口嘉园 合租单间;国贸公寓 合租一居;");
		// The selected tab is disabled, so tapping it again cannot start a second load of the same
		// tab.
		assertTrue(!a.findViewById(R.id.tv_flat_share_real_house).isEnabled());
	}

	@Test
	public void searchAndDropdownsFilterTheList() {
		HouseListActivity a = list();
		ListView lv = a.findViewById(R.id.lv_house_info);
		waitRows(lv, SALE_P1);
		((TextView) a.findViewById(R.id.et_search_house)).setText("没有的小区");
		a.findViewById(R.id.ib_search_house).performClick();
		// A search with no match hides the list and shows the no-house message rather than leaving
		// an empty list visible.
		waitFor(() -> a.findViewById(R.id.tv_no_house_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());
		((TextView) a.findViewById(R.id.et_search_house)).setText("望京");
		a.findViewById(R.id.ib_search_house).performClick();
		waitRows(lv, "望京花园 三室两厅;");
		((TextView) a.findViewById(R.id.et_search_house)).setText("");
		a.findViewById(R.id.ib_search_house).performClick();
		waitRows(lv, SALE_P1);
		choose(a, R.id.ddl_price, 4);
		// The dropdown replaces its label with the chosen option's text.
		assertEquals("100-150万", text(a.getWindow().getDecorView(), R.id.ddl_price));
		waitRows(lv, "国贸公寓 一室;");
		choose(a, R.id.ddl_price, 0);
		assertEquals("价格", text(a.getWindow().getDecorView(), R.id.ddl_price));
		waitRows(lv, SALE_P1);
		choose(a, R.id.ddl_room, 2);
		waitRows(lv, "中关村小区 两室一厅;东直门小区 两室;");
		choose(a, R.id.ddl_area, 2);
		waitRows(lv, "东直门小区 两室;");
		// flat share: the first room option (单间) asks for 0 rooms
		a.findViewById(R.id.tv_flat_share_real_house).performClick();
		waitRows(lv, "五道口嘉园 合租单间;国贸公寓 合租一居;");
		choose(a, R.id.ddl_room, 1);
		waitRows(lv, "五道口嘉园 合租单间;");
	}

	@Test
	public void loadFailureShowsReloadWhichRetries() {
		// The proxy port is saved so the `finally` block can restore it. With port 1 set, the
		// first load is expected to fail and show the reload link.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		HouseListActivity a;
		try {
			a = list();
			waitFor(() -> a.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
		} finally {
			// Restored before the reload tap, so the retry reaches the server and yields the first
			// page.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("网络不给力，请稍后再试", lastToast());
		ListView lv = a.findViewById(R.id.lv_house_info);
		assertEquals(View.GONE, lv.getVisibility());
		a.findViewById(R.id.tv_reload).performClick();
		waitRows(lv, SALE_P1);
		// After a successful retry the reload link hides again and the list is shown.
		assertEquals(View.GONE, a.findViewById(R.id.tv_reload).getVisibility());
	}

	@Test
	public void detailShowsTheHouse() {
		HouseListActivity l = list();
		ListView lv = l.findViewById(R.id.lv_house_info);
		waitRows(lv, SALE_P1);
		tapRow(lv, 0);
		int views = server.store().find("houses", "house_id", "1").get("browser").getAsInt() + 1;
		HouseDetailActivity a = start(HouseDetailActivity.class, nextStarted());
		View root = a.getWindow().getDecorView();
		waitFor(() -> a.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		assertEquals("望京花园 三室两厅", text(root, R.id.tv_house_title));
		assertEquals("520万", text(root, R.id.tv_house_total_price));
		assertEquals("43333元/m²", text(root, R.id.tv_house_price));
		assertEquals("2015-06-11", text(root, R.id.tv_house_publish_time));
		assertEquals("已有" + views + "人浏览", text(root, R.id.tv_house_browser_count));
		assertEquals(views, server.store().find("houses", "house_id", "1").get("browser").getAsInt());
		// Two pictures: the counter starts at page 1 of 2.
		assertEquals("1 / 2", text(root, R.id.tv_house_images_count));
		((ViewPager) a.findViewById(R.id.vp_house_images)).setCurrentItem(1);
		assertEquals("2/2", text(root, R.id.tv_house_images_count)); // the code's own format when paging
		assertTrue(shownTexts(a.findViewById(R.id.gv_house_info)).contains("三室两厅"));
		// 12 lines: collapsed to 10 with the full-text toggle
		TextView description = a.findViewById(R.id.tv_house_description);
		// The description's `maxLines` is set after layout, so the test waits for the collapsed
		// value before checking the toggle.
		waitFor(() -> description.getMaxLines() == 10);
		TextView toggle = a.findViewById(R.id.tv_see_house_description);
		assertTrue(toggle.isShown());
		toggle.performClick();
		assertEquals("收起", toggle.getText().toString());
		// Expanding lifts the 10-line cap; collapsing again turns the label back.
		assertTrue(description.getMaxLines() > 10);
		toggle.performClick();
		assertEquals("全文", toggle.getText().toString());
		assertEquals("其他二手房", text(root, R.id.tv_other_house_title));
		ListView others = a.findViewById(R.id.lv_other_house_info);
		assertEquals("中关村小区 两室一厅;国贸公寓 一室;", titles(others));
		tapRow(others, 1);
		Intent next = nextStarted();
		assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
		// The second of the two other houses is house 3, so the started detail intent carries
		// `"3"`.
		assertEquals("3", next.getStringExtra("house_id"));
		a.findViewById(R.id.tv_see_other_house).performClick();
		next = nextStarted();
		assertEquals(HouseOtherInfoActivity.class.getName(), next.getComponent().getClassName());
		// The see-more link passes on the current house's id, not that of a listed house.
		assertEquals("1", next.getStringExtra("house_id"));
		a.findViewById(R.id.iv_call_phone).performClick();
		next = nextStarted();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:13800000001", next.getDataString());
	}

	@Test
	public void rentNoPicturesAndUnknownHouseDetails() {
		HouseDetailActivity a = start(HouseDetailActivity.class, house("10"));
		View root = a.getWindow().getDecorView();
		waitFor(() -> a.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		assertEquals("800元/月", text(root, R.id.tv_house_total_price));
		GridView facilities = a.findViewById(R.id.gv_house_room_info);
		TextView tv = facilities.getAdapter().getView(0, null, facilities).findViewById(R.id.tv_house_room_title);
		TextView sofa = facilities.getAdapter().getView(2, null, facilities).findViewById(R.id.tv_house_room_title);
		assertEquals("宽带", tv.getText().toString());
		// A facility the house has is drawn plain; one it lacks (the third cell) is drawn with the
		// strike-through flag set.
		assertEquals(0, tv.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertTrue((sofa.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// one line of description and a single other house: no toggle, no "查看更多"
		waitFor(() -> a.findViewById(R.id.ll_see_house_description).getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.ll_see_other_house).getVisibility());
		assertEquals("国贸公寓 合租一居;", titles(a.findViewById(R.id.lv_other_house_info)));
		// a house without pictures shows the default one and "0 / 0"
		HouseDetailActivity b = start(HouseDetailActivity.class, house("4"));
		waitFor(() -> b.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		assertEquals("0 / 0", text(b.getWindow().getDecorView(), R.id.tv_house_images_count));
		assertEquals(View.VISIBLE, b.findViewById(R.id.iv_house_default_image).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.tv_no_house_description).getVisibility());
		// an unknown house shows the error message
		HouseDetailActivity c = start(HouseDetailActivity.class, house("999"));
		waitFor(() -> c.findViewById(R.id.ll_house_error_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, c.findViewById(R.id.sv_content).getVisibility());
		// For an unknown id both the content and the loading view are hidden, leaving only the
		// error message.
		assertEquals(View.GONE, c.findViewById(R.id.ll_load).getVisibility());
	}

	@Test
	public void relatedHousesArePagedAndOpenTheirDetail() throws Exception {
		HouseOtherInfoActivity a = start(HouseOtherInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HouseOtherInfoActivity.class).putExtra("house_id", "1"));
		ListView lv = a.findViewById(R.id.lv_house_info);
		String p1 = "中关村小区 两室一厅;国贸公寓 一室;通州新城 一室;东直门小区 两室;";
		waitRows(lv, p1);
		// The related list pages like the main list: four rows, then one more after scrolling to
		// the end.
		scrollToEnd(lv);
		waitRows(lv, p1 + "五道口嘉园 三室;");
		tapRow(lv, 4);
		Intent next = nextStarted();
		assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
		// Position 4 is the row that arrived with the second page, so the started detail carries
		// that house's id.
		assertEquals("6", next.getStringExtra("house_id"));
	}
}
