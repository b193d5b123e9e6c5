/*
 * Exercises the online medical screens against the seeded health_hospitals and health_doctors
 * records. home opens ServiceOnlineMedicalActivity on a chosen tab. shown, click, list and visible
 * then find the view or fragment that is actually on screen, since hidden tabs reuse the same view
 * ids. started checks the class of the next recorded launch, and next also starts that intent, so
 * a test walks from screen to screen by chaining them. Expected values come from server.store()
 * and Json.str, apart from a few texts fixed in the seed data.
 */
package com.zalrevex.street;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.fragment.*;
import com.zalrevex.street.server.Json;

/** Medical home, the nearby lists, hospital, doctor (booking, asking) and mine. */
public class MedicalTest extends AppTestBase {

	private static ServiceOnlineMedicalActivity home(int tab) {
		ServiceOnlineMedicalActivity a = start(ServiceOnlineMedicalActivity.class, new Intent());
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
		return a;
	}

	/** The shown view with the id (hidden tabs hold the same ids). */
	private static View shown(View v, int id) {
		// Searches depth first and returns the first match in child order. isShown requires every
		// ancestor to be visible, so copies of the id on hidden tabs are skipped.
		if (v.getId() == id && v.isShown()) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), id);
			if (f != null) return f;
		}
		return null;
	}

	private static Fragment visible(List<Fragment> fragments) {
		// A fragment counts as visible only if it is added and not hidden; null entries are
		// skipped.
		for (Fragment f : fragments) if (f != null && f.isAdded() && !f.isHidden()) return f;
		return null;
	}

	private static void click(Activity a, int id) {
		// If no shown view has the id, shown returns null and this line throws, which fails the
		// test.
		shown(a.getWindow().getDecorView(), id).performClick();
		waitFor(() -> true);
	}

	private static String title(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.tv_center_title);
	}

	/**
	 * Consumes the next recorded launch; if nothing was launched, reading the component throws.
	 */
	private static Intent started(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T next(Class<T> cls) {
		return start(cls, started(cls));
	}

	/**
	 * First waits until a shown view has the id, then until the list has exactly rows child views.
	 * The count is of laid-out child views, not adapter items.
	 */
	private static ListView list(Activity a, int id, int rows) {
		waitFor(() -> shown(a.getWindow().getDecorView(), id) != null);
		ListView l = (ListView) shown(a.getWindow().getDecorView(), id);
		waitFor(() -> l.getAdapter() != null && l.getChildCount() == rows);
		return l;
	}

	@Test
	public void homeTabsShowTheirTitlesAndClose() {
		ServiceOnlineMedicalActivity a = home(0);
		assertEquals("医疗卫生", title(a));
		String[] titles = { a.getString(R.string.car_map), a.getString(R.string.service_my), "医疗卫生" };
		Class<?>[] tabs = { ServiceMapFragment.class, ServiceMyFragment.class, ServiceNearbyFragment.class };
		// The tab index is (i + 1) % 3: i=0 selects tab 1 (map), i=1 tab 2 (mine), and i=2 wraps
		// back to tab 0, whose title is the start title again.
		for (int i = 0; i < 3; i++) {
			((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab((i + 1) % 3);
			waitFor(() -> true);
			assertEquals(titles[i], title(a));
			assertTrue(tabs[i].isInstance(visible(a.getSupportFragmentManager().getFragments())));
		}
		a.findViewById(R.id.iv_close).performClick();
		assertTrue(a.isFinishing());
	}

	/** Each of the three filters pops up its choices; a pick shows on its label. */
	private static void filters(Activity a) {
		int[][] bars = { { R.id.rl_scale, R.id.tv_scale }, { R.id.rl_nature, R.id.tv_nature }, { R.id.rl_medicare, R.id.tv_medicare } };
		for (int[] bar : bars) {
			click(a, bar[0]);
			// getLatestPopupWindow returns the popup that the click just opened.
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView choices = (ListView) pop.getContentView();
			// Picks position 1, the second choice. The popup must then close, and the bar's label
			// must equal adapter item 1.
			choices.performItemClick(null, 1, 1);
			assertFalse(pop.isShowing());
			assertEquals(choices.getAdapter().getItem(1), ((TextView) shown(a.getWindow().getDecorView(), bar[1])).getText().toString());
		}
	}

	@Test
	public void nearbyListsFilterAndOpenHospitalDoctorAndRegistration() {
		ServiceOnlineMedicalActivity a = home(0);
		List<JsonObject> hospitals = server.store().list("health_hospitals");
		// The nearest hospital has the smallest distance parsed as a double; with distances "0.8"
		// and "2.5" it is the first one. It must appear in the list's first row, so the list is
		// expected to be ordered by distance.
		JsonObject nearest = hospitals.stream().min(Comparator.comparingDouble(h -> Double.parseDouble(Json.str(h, "distance")))).get();
		ListView l = list(a, R.id.listView, hospitals.size());
		assertTrue(shownTexts(l.getChildAt(0)).contains(Json.str(nearest, "name")));
		filters(a);
		l.performItemClick(null, 0, 0);
		Intent hospital = started(HospitalActivity.class);
		assertEquals(Json.str(nearest, "id"), hospital.getStringExtra("id"));
		assertEquals(Json.str(nearest, "name"), hospital.getStringExtra("name"));

		click(a, R.id.medical);
		// The expected doctor is the nearest hospital's first doctor in store order, while the
		// list itself holds every doctor in the store.
		JsonObject doctor = server.store().where("health_doctors", "hospital_id", Json.str(nearest, "id")).get(0);
		l = list(a, R.id.listView, server.store().list("health_doctors").size());
		assertTrue(shownTexts(l.getChildAt(0)).contains("医生：" + Json.str(doctor, "doctor")));
		filters(a);
		l.performItemClick(null, 0, 0);
		assertEquals(Json.str(doctor, "id"), started(ServiceDoctorActivity.class).getStringExtra("id"));

		click(a, R.id.comment);
		// Registration lists only hospitals with a non-empty department array; for example, three
		// hospitals with one empty array give two rows.
		long taking = hospitals.stream().filter(h -> h.getAsJsonArray("department").size() > 0).count();
		l = list(a, R.id.lv_registration, (int) taking);
		filters(a);
		l.performItemClick(null, 0, 0);
		// The first registration row must also be the nearest hospital, so that hospital needs
		// departments.
		assertEquals(Json.str(nearest, "id"), started(ServiceOrderActivity.class).getStringExtra("id"));
	}

	@Test
	public void hospitalShowsDetailsAndDepartments() {
		JsonObject h = server.store().find("health_hospitals", "id", "1");
		HospitalActivity a = start(HospitalActivity.class, new Intent().putExtra("id", "1").putExtra("name", Json.str(h, "name")));
		View root = a.getWindow().getDecorView();
		// Waits until the description is filled before reading any field.
		waitFor(() -> text(root, R.id.tv_description).length() > 0);
		assertEquals(Json.str(h, "name"), title(a));
		assertEquals(Json.str(h, "description"), text(root, R.id.tv_description));
		assertEquals("地址：" + Json.str(h, "position"), text(root, R.id.tv_position));
		assertEquals("电话：" + Json.str(h, "phone"), text(root, R.id.tv_phone));
		click(a, R.id.tv_order);
		ServiceOrderActivity order = next(ServiceOrderActivity.class);
		ListView l = list(order, R.id.lv_hospital, h.getAsJsonArray("department").size());
		assertEquals(Json.str(h, "notice"), text(order.getWindow().getDecorView(), R.id.notice));
		// Row 1 must show department 1 of the record, and tapping it must open
		// ServiceOrderDoctorActivity.
		assertEquals(h.getAsJsonArray("department").get(1).getAsString(), ((TextView) l.getChildAt(1)).getText().toString());
		l.getChildAt(1).performClick();
		started(ServiceOrderDoctorActivity.class);
	}

	@Test
	public void doctorDetailsReviewsBookingAndAsking() {
		JsonObject d = server.store().find("health_doctors", "id", "2");
		ServiceDoctorActivity a = start(ServiceDoctorActivity.class, new Intent().putExtra("id", "2").putExtra("name", "顺义区医院 儿科"));
		View root = a.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_description).length() > 0);
		assertEquals("顺义区医院 儿科", title(a));
		assertEquals("医生：" + Json.str(d, "doctor"), text(root, R.id.tv_doctor));
		assertEquals(Json.str(d, "description"), text(root, R.id.tv_description));
		assertEquals("地址：顺义区光明南街3号", text(root, R.id.tv_position));
		int[] tabs = { R.id.tv_dis_recom, R.id.tv_dis_norecom, R.id.tv_dis_all };
		Class<?>[] reviews = { ServiceDocDisRecomFragment.class, ServiceDocDisNoRecomFragment.class, ServiceDocDisAllFragment.class };
		// Each review tab shows its own fragment, and the tapped tab's text turns yellow.
		for (int i = 0; i < 3; i++) {
			click(a, tabs[i]);
			assertTrue(reviews[i].isInstance(visible(a.getSupportFragmentManager().getFragments())));
			assertEquals(a.getResources().getColor(R.color.yellow), ((TextView) a.findViewById(tabs[i])).getCurrentTextColor());
		}
		// book: a date from the calendar, the afternoon, then the order details and their confirm dialog
		click(a, R.id.tv_order);
		ServiceOrderDoctorActivity book = next(ServiceOrderDoctorActivity.class);
		click(book, R.id.date);
		// Delivers the calendar's reply to the booking screen with result code 2 and a date extra,
		// which then shows as tv_date.
		shadowOf(book).receiveResult(started(CalendarActivity.class), 2, new Intent().putExtra("date", "2015-06-18"));
		assertEquals("2015-06-18", text(book.getWindow().getDecorView(), R.id.tv_date));
		click(book, R.id.tv_afternoon);
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_afternoon).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.ll_morning).getVisibility());
		click(book, R.id.main_order);
		ServiceOrderDetailsActivity details = next(ServiceOrderDetailsActivity.class);
		click(details, R.id.iv_submit);
		// The confirm dialog lives in the platform FragmentManager under the tag
		// serviceOrderDialog; tapping confirm removes it.
		DialogFragment dialog = (DialogFragment) details.getFragmentManager().findFragmentByTag("serviceOrderDialog");
		assertTrue(dialog.getDialog().isShowing());
		dialog.getView().findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> true);
		assertFalse(dialog.isAdded());
		// ask: the consultation page, then the form
		click(a, R.id.tv_ask);
		ServiceSingleAskDocActivity ask = next(ServiceSingleAskDocActivity.class);
		click(ask, R.id.tv_pub);
		ServiceAskDocInfoActivity info = next(ServiceAskDocInfoActivity.class);
		assertEquals("填写问诊信息", title(info));
		click(info, R.id.tv_submit);
		assertTrue(info.isFinishing());
	}

	@Test
	public void mineSwitchesAppointmentsAndInquiries() {
		ServiceOnlineMedicalActivity a = home(2);
		// The mine tab's fragment has tag "2", its tab index. Its child manager starts on
		// appointments and swaps to inquiries and back.
		Fragment mine = a.getSupportFragmentManager().findFragmentByTag("2");
		assertTrue(visible(mine.getChildFragmentManager().getFragments()) instanceof ServiceMyAppintmentFragment);
		click(a, R.id.inquiry);
		assertTrue(visible(mine.getChildFragmentManager().getFragments()) instanceof ServiceMyInquiryFragment);
		assertEquals(a.getResources().getColor(R.color.yellow), ((TextView) a.findViewById(R.id.inquiry)).getCurrentTextColor());
		click(a, R.id.appintment);
		assertTrue(visible(mine.getChildFragmentManager().getFragments()) instanceof ServiceMyAppintmentFragment);
	}

	@Test
	public void unknownRecordsAndHospitalsWithoutDepartmentsSaySo() {
		// Id "99" matches no record, so each screen reports it in a toast.
		start(HospitalActivity.class, new Intent().putExtra("id", "99"));
		waitFor(() -> "没有该医院的信息".equals(lastToast()));
		start(ServiceDoctorActivity.class, new Intent().putExtra("id", "99"));
		waitFor(() -> "没有该医生的信息".equals(lastToast()));
		ServiceOrderActivity order = start(ServiceOrderActivity.class, new Intent().putExtra("id", "3")); // no departments
		waitFor(() -> "已经没有加载的内容".equals(lastToast()));
		// A hospital without departments leaves lv_hospital with no adapter.
		assertNull(((ListView) order.findViewById(R.id.lv_hospital)).getAdapter());
	}
}
