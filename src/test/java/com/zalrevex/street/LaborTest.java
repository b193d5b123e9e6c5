/*
 * Exercises the recruitment screens through Robolectric against the test server: the home tabs
 * with hot positions and category grids, the full-time and part-time job lists with their
 * city-wide and nearby tabs and filters, job detail, keyword search, and the publish menu with its
 * company and resume forms. Each test starts a screen, reaches into its tab fragments or dialogs,
 * and waits until the asynchronously filled lists match an expected `;`-joined title string.
 * Helpers turn started intents into short strings (class name plus chosen extras), answer camera
 * requests by writing a small image through the granted URI, and step through chained picker
 * screens by hand. Picker results go back to the form through the shadow's `receiveResult`.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zalrevex.street.activity.*;
import com.zalrevex.street.dialog.LabMakeResDialog;

/** Recruitment home, job lists and their filters, job detail, search, publish menu and forms. */
public class LaborTest extends AppTestBase {

	/** The job list as a category cell (LaborFulljobLvAdapter) or a hot position sends it. */
	private static LaborFullJobDetailActivity list(int type, String titles, String catid, String catname, String upid) {
		return start(LaborFullJobDetailActivity.class, new Intent().putExtra("type", type).putExtra("titles", titles)
				.putExtra("catid", catid).putExtra("catname", catname).putExtra("upid", upid));
	}

	private static View tab(FragmentActivity a, int tab) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
		return a.getSupportFragmentManager().findFragmentByTag(tab + "").getView();
	}

	/** The job titles a list holds, each followed by ';' (null before its first reply). */
	private static String titles(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Returning null before the adapter is set lets `waitRows(lv, "")` tell an empty reply
		// from no reply at all, since `"".equals(null)` is false.
		if (a == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			TextView t = a.getView(i, null, lv).findViewById(R.id.tv_lab_treat);
			// Rows without `tv_lab_treat` (headers and the like) are skipped, so adapter positions
			// and title positions can differ.
			if (t != null) sb.append(t.getText()).append(';');
		}
		return sb.toString();
	}

	private static void waitRows(ListView lv, String expected) {
		waitFor(() -> expected.equals(titles(lv)));
	}

	/** Opens a filter tab and picks rows of its list. */
	private static void filter(View f, int tabId, int listId, int... rows) {
		f.findViewById(tabId).performClick();
		pick(f, listId, rows);
	}

	/** Picks rows of a filter list, each once the list holds it. */
	private static void pick(View f, int listId, int... rows) {
		ListView pop = f.findViewById(listId);
		for (int row : rows) {
			// Filter lists can fill after the tab opens; each pick waits until the row exists
			// before clicking it, with a null view.
			waitFor(() -> pop.getAdapter() != null && pop.getAdapter().getCount() > row);
			pop.performItemClick(null, row, row);
		}
	}

	private static void locateAt(double lng, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		// Sets the GPS last-known fix that the nearby tab reads. Tests that set no fix leave the
		// default in place.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The texts of the views, joined by spaces. */
	private static String texts(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Each text is preceded by a space except the first; an empty text still adds its
		// separator, as in `"导购 "`.
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(text(v, id));
		return sb.toString();
	}

	/** The started screen's class and extras, joined by spaces. */
	private static String started(String... keys) {
		Intent i = nextStarted();
		StringBuilder sb = new StringBuilder(i.getComponent().getShortClassName());
		// Only `type` is an int extra, read with -1 as default; all other keys are read as
		// strings, so a missing one appears as `null`.
		for (String k : keys) sb.append(' ').append(k.equals("type") ? i.getIntExtra(k, -1) : i.getStringExtra(k));
		return sb.toString();
	}

	private static String cell(GridView g, int i) {
		// Reads the cell text of one grid position by building that cell's view from the adapter.
		return text(g.getAdapter().getView(i, null, g), R.id.tv_item_fulljob);
	}

	@Test
	public void homeOpensJobListsFromHotPositionsAndCategories() {
		LaborFragmentActivity a = start(LaborFragmentActivity.class, new Intent().putExtra("index", 0));
		View f = tab(a, 0);
		GridView hot = f.findViewById(R.id.gv_hot_position);
		waitFor(() -> hot.getAdapter() != null && text(f, R.id.tv_skill_posi).equals("技工物流"));
		assertEquals("销售客服 生活服务", texts(f, R.id.tv_busi_serv, R.id.tv_live_servi));
		assertEquals("服务员", cell(hot, 3));
		hot.performItemClick(null, 0, 0);
		// The short class name keeps the leading `.activity.`, because the component's package
		// matches the app's.
		assertEquals(".activity.LaborFullJobDetailActivity 销售代表 111 11 0", started("titles", "catid", "upid", "type"));

		// 销售客服 has four second-level names: a row of three and a row of one
		ListView lv = f.findViewById(R.id.lv_all_buss_server);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("销售 客服", texts(row, R.id.item_tv_1, R.id.item_tv_2));
		row.findViewById(R.id.item_tv_1).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_lab_item_bg1).getVisibility());
		ViewPager pages = row.findViewById(R.id.myviewpager1);
		// Seven names at six per page give two pages; the second holds only the seventh name.
		assertEquals(2, pages.getAdapter().getCount()); // seven names, six a page
		GridView page = (GridView) pages.getAdapter().instantiateItem(pages, 1);
		assertEquals("大客户销售", cell(page, 0));
		page.performItemClick(null, 0, 0);
		assertEquals(".activity.LaborFullJobDetailActivity 销售 大客户销售 117 11 0",
				started("titles", "catname", "catid", "upid", "type"));
		row.findViewById(R.id.item_tv_2).performClick(); // 客服: six names, one full page
		pages = row.findViewById(R.id.myviewpager2);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals("客服专员", cell((GridView) pages.getAdapter().instantiateItem(pages, 0), 5));
		assertEquals("导购 ", texts(lv.getAdapter().getView(1, null, lv), R.id.item_tv_1, R.id.item_tv_2));
		// The second slot of the last row has no name, so the tap is expected to start nothing.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_tv_2).performClick(); // empty: opens nothing

		View part = tab(a, 1);
		GridView partHot = part.findViewById(R.id.gv_hot_position);
		waitFor(() -> partHot.getAdapter() != null && text(part, R.id.tv_skill_posi).equals("技工物流"));
		// each row of the grid adds its spacing, in both tabs
		assertEquals(hot.getAdapter().getCount(), partHot.getAdapter().getCount());
		// Equal counts give equal grid heights, since the height adds the spacing of each row in
		// both tabs.
		assertEquals(hot.getLayoutParams().height, partHot.getLayoutParams().height);
		partHot.performItemClick(null, 2, 2);
		assertEquals(".activity.LaborFullJobDetailActivity 促销员 142 14 1", started("titles", "catid", "upid", "type"));
	}

	@Test
	public void leavingTheHomeBeforeItsRepliesArrive() {
		ActivityController<LaborFragmentActivity> c = Robolectric.buildActivity(LaborFragmentActivity.class, new Intent().putExtra("index", 0)).setup();
		tab(c.get(), 1);
		// The screen is torn down right after switching tabs, while its requests may still be
		// pending.
		c.pause().stop().destroy();
		long left = System.currentTimeMillis();
		// Waits over a second so the late replies reach the destroyed screen. The test passes only
		// if handling them throws nothing.
		waitFor(() -> System.currentTimeMillis() - left > 1000); // the replies come to the closed screen
	}

	@Test
	public void jobListsFilterOpenRowsAndShowTheApplyBar() {
		LaborFullJobDetailActivity a = list(0, "销售", "111", "销售代表", "11");
		assertEquals("销售", text(a.getWindow().getDecorView(), R.id.tv_title_lab));
		View f = tab(a, 0);
		ListView lv = f.findViewById(R.id.lv_all_position);
		waitRows(lv, "销售代表;");
		assertEquals("销售代表", text(f, R.id.tv_position));
		// In the position filter, row 0 widens the list from the one sub-category to every job
		// under the parent `upid`.
		filter(f, R.id.rl_position, R.id.lab_left_lv_pop3, 0); // 不限: the whole parent category
		waitRows(lv, "销售代表;电话销售;销售经理;");
		filter(f, R.id.rl_allbj, R.id.lab_left_lv_pop, 1);
		// Picking district 1 fills the second list with its sub-districts; row 0 of that list
		// narrows the jobs to it and its name replaces the area label.
		pick(f, R.id.lab_left_lv_pop2, 0); // 朝阳, then 望京
		waitRows(lv, "销售代表;销售经理;");
		assertEquals("望京", text(f, R.id.tv_allbj));
		filter(f, R.id.rl_salary, R.id.lab_left_lv_pop3, 4); // 3000-5000元
		waitRows(lv, "销售代表;");
		// The more-filter holds two lists: the first pick chooses the group (0 education, 1
		// welfare), the second the option within it.
		filter(f, R.id.rl_more, R.id.lab_left_lv_pop3, 0, 5); // 学历要求: 本科
		waitRows(lv, "");
		filter(f, R.id.rl_more, R.id.lab_left_lv_pop3, 0, 0); // 学历要求: 不限
		waitRows(lv, "销售代表;");
		filter(f, R.id.rl_more, R.id.lab_left_lv_pop3, 1, 2); // 福利: 包住
		waitRows(lv, "");
		filter(f, R.id.rl_more, R.id.lab_left_lv_pop3, 1, 5); // 福利: 周末双休
		waitRows(lv, "销售代表;");
		// After each choice the filter's backdrop is hidden again.
		assertEquals(View.GONE, f.findViewById(R.id.rl_lab_select_bg).getVisibility());

		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.ll_item_lab).performClick();
		// Position 1 is taken because titles skip non-job rows; the started detail carries this
		// job's `aid`.
		assertEquals(".activity.LabJobAplayActivity 1", started("aid"));
		((CheckBox) row.findViewById(R.id.iv_lab_select)).setChecked(true);
		// Checking any row's box shows the apply bar.
		assertEquals(View.VISIBLE, f.findViewById(R.id.rl_posi_aplay).getVisibility());
		f.findViewById(R.id.iv_posi_aplay).performClick();
		// The resume dialog is added under an empty tag, so it is found under `""`.
		waitFor(() -> a.getFragmentManager().findFragmentByTag("") instanceof LabMakeResDialog);

		locateAt(116.47, 39.996); // 附近 lists the jobs around the fix, nearest first
		View near = tab(a, 1);
		ListView nl = near.findViewById(R.id.lv_near_position);
		waitRows(nl, "销售代表;");
		filter(near, R.id.rl_position, R.id.lab_lv_pop, 0);
		// The nearby tab keeps only jobs within reach of the fix, so widening the position filter
		// still leaves out the job in a district farther away.
		waitRows(nl, "销售代表;销售经理;"); // not 电话销售 in 中关村
		filter(near, R.id.rl_edu, R.id.lab_lv_pop, 5);
		waitRows(nl, "销售经理;");

		LaborFullJobDetailActivity part = list(1, "促销员", "142", "促销员", "14");
		waitRows(tab(part, 0).findViewById(R.id.lv_all_position), "商场促销员;");
		View partNear = tab(part, 1);
		ListView pl = partNear.findViewById(R.id.lv_near_position);
		waitRows(pl, "商场促销员;");
		// For part-time jobs the salary filter lists pay periods rather than amounts.
		filter(partNear, R.id.rl_salary, R.id.lab_lv_pop, 2); // 周结
		waitRows(pl, "");
		filter(partNear, R.id.rl_salary, R.id.lab_lv_pop, 1); // 日结
		waitRows(pl, "商场促销员;");
	}

	@Test
	public void districtWithoutSubDistrictsAndAllCityReload() {
		View f = tab(list(0, "保安", "221", "保安员", "22"), 0);
		ListView lv = f.findViewById(R.id.lv_all_position);
		waitRows(lv, "小区保安员;");
		filter(f, R.id.rl_allbj, R.id.lab_left_lv_pop, 1);
		pick(f, R.id.lab_left_lv_pop2, 0); // 望京
		waitRows(lv, "");
		// A district with no sub-districts applies at once with its own id, and the backdrop
		// closes without a second pick.
		filter(f, R.id.rl_allbj, R.id.lab_left_lv_pop, 4); // 通州 has no sub-district: its own cid
		waitRows(lv, "小区保安员;");
		assertEquals(View.GONE, f.findViewById(R.id.rl_lab_select_bg).getVisibility());
		filter(f, R.id.rl_allbj, R.id.lab_left_lv_pop, 1);
		pick(f, R.id.lab_left_lv_pop2, 0);
		waitRows(lv, "");
		// Row 0 of the district list clears the area filter, and the label shows the all-city name
		// again.
		filter(f, R.id.rl_allbj, R.id.lab_left_lv_pop, 0); // 全北京
		waitRows(lv, "小区保安员;");
		assertEquals("全北京", text(f, R.id.tv_allbj));
		assertEquals(View.GONE, f.findViewById(R.id.rl_lab_select_bg).getVisibility());
	}

	@Test
	public void nearbyNeedsAFixAndSendsTheWelfareCodesOfTheAllCityTab() {
		// Without a fix, the nearby tab lists the job anyway.
		waitRows(tab(list(0, "餐饮", "212", "厨师", "21"), 1).findViewById(R.id.lv_near_position), "中餐厨师;"); // no fix
		locateAt(116.47, 39.996);
		// A fresh list screen is started for each fix, since the fix is read when the tab loads.
		waitRows(tab(list(0, "餐饮", "212", "厨师", "21"), 1).findViewById(R.id.lv_near_position), ""); // 望京: too far
		locateAt(116.338, 39.992);
		View near = tab(list(0, "餐饮", "212", "厨师", "21"), 1);
		ListView nl = near.findViewById(R.id.lv_near_position);
		waitRows(nl, "中餐厨师;"); // 五道口
		// The nearby tab's welfare list uses the same codes as the all-city tab: row 2 is 包住 and
		// row 3 包吃.
		filter(near, R.id.rl_weal, R.id.lab_lv_pop, 2);
		assertEquals("包住", text(near, R.id.tv_weal));
		waitRows(nl, "");
		filter(near, R.id.rl_weal, R.id.lab_lv_pop, 3); // 包吃
		waitRows(nl, "中餐厨师;");
	}

	@Test
	public void jobDetailShowsTheJobCallsAndOffersTheResumeForm() {
		LabJobAplayActivity a = start(LabJobAplayActivity.class, new Intent().putExtra("aid", "3"));
		View v = a.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.tv_lab_call).equals("13900000003"));
		assertEquals("电话客服 3000-5000元 2015-06-06 已有14人浏览 职位：电话客服 要求：大专 国贸客服中心 地址：朝阳区国贸大厦 性质：民营",
				texts(v, R.id.tv_job_name, R.id.tv_job_sala, R.id.tv_job_date, R.id.tv_look_count, R.id.tv_job_posi,
						R.id.tv_job_posi_requ, R.id.tv_com_name, R.id.tv_job_area, R.id.tv_com_prop));
		// The screen shows the view count after its own visit, and the store holds the same
		// number.
		assertEquals("14", server.store().find("recruit_jobs", "id", "3").get("viewnum").getAsString());
		GridView tags = v.findViewById(R.id.gv_lab_aplay);
		waitFor(() -> tags.getAdapter() != null);
		assertEquals("五险一金 包吃 包住", cell(tags, 0) + " " + cell(tags, 1) + " " + cell(tags, 2));

		v.findViewById(R.id.ll_lab_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the call row first asks for confirmation with the number in the message; the
		// call intent is started only after the positive button.
		assertTrue(shadowOf(ask).getMessage().toString().contains("13900000003"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent call = nextStarted();
		assertEquals("android.intent.action.CALL tel:13900000003", call.getAction() + " " + call.getData());

		v.findViewById(R.id.tv_aplay_posi).performClick();
		waitFor(() -> a.getFragmentManager().findFragmentByTag("") != null);
		a.getFragmentManager().findFragmentByTag("").getView().findViewById(R.id.tv_lab_mkresu).performClick();
		assertEquals(".activity.LaborMakeResume", started());
	}

	@Test
	public void unknownJobLeavesTheCallRowInactive() {
		LabJobAplayActivity a = start(LabJobAplayActivity.class, new Intent().putExtra("aid", "99"));
		GridView tags = a.findViewById(R.id.gv_lab_aplay);
		waitFor(() -> tags.getAdapter() != null);
		// An unknown job gets an empty tag grid, and the call row then opens no dialog because no
		// number was loaded.
		assertEquals(0, tags.getAdapter().getCount());
		a.findViewById(R.id.ll_lab_call).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchFindsJobsByTitleAndSkipsAnEmptyField() {
		LaborFindActivity a = start(LaborFindActivity.class, new Intent());
		ListView lv = a.findViewById(R.id.lv_find);
		a.findViewById(R.id.btn_search).performClick();
		// An empty search field starts no request: the progress view stays hidden and the list
		// gets no adapter.
		assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
		assertNull(lv.getAdapter());
		((EditText) a.findViewById(R.id.et_search)).setText("销售");
		a.findViewById(R.id.btn_search).performClick();
		waitRows(lv, "销售代表;电话销售;销售经理;");
		View first = lv.getAdapter().getView(1, null, lv); // after the list's header
		// Building the next row after `first` makes sure `first`'s click handler marks its own
		// row, not the row built last.
		lv.getAdapter().getView(2, null, lv);
		first.findViewById(R.id.rl_lab_select).performClick(); // marks its own row, not the last one built
		assertEquals(R.drawable.labor_sure, shadowOf(first.findViewById(R.id.iv_lab_select).getBackground()).getCreatedFromResId());
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_item_lab).performClick();
		assertEquals(".activity.LabJobAplayActivity 2", started("aid"));
	}

	@Test
	public void publishOpensTheCompanyFormAndTheResumeFormWithItsPickers() throws Exception {
		LaborPublishActivity p = start(LaborPublishActivity.class, new Intent());
		p.findViewById(R.id.tv_full_required).performClick();
		LabAllNeedActivity company = start(LabAllNeedActivity.class, nextStarted());
		company.findViewById(R.id.iv_all_takephoto).performClick();
		shoot(company);
		// The photo result is handled asynchronously; the photo area gets a background once the
		// image is loaded.
		waitFor(() -> company.findViewById(R.id.rl_all_takephoto).getBackground() != null);
		company.findViewById(R.id.tv_save).performClick();
		assertEquals("保存成功！", lastToast());

		p.findViewById(R.id.tv_full_resume).performClick();
		LaborMakeResume r = start(LaborMakeResume.class, nextStarted());
		r.findViewById(R.id.iv_takephoto).performClick();
		shoot(r);
		waitFor(() -> r.findViewById(R.id.rl_takephoto).getBackground() != null);
		r.findViewById(R.id.ll_fmale).performClick();
		assertEquals(R.drawable.labor_point_selected,
				shadowOf(r.findViewById(R.id.iv_fmale).getBackground()).getCreatedFromResId());
		// Each `choose` call opens a picker screen, picks the given row and returns the text the
		// form row then shows.
		assertEquals("1992", choose(r, R.id.ll_birthyear, R.id.tv_labor_birthdays, 5));
		assertEquals("1-3年", choose(r, R.id.rl_labor_workyear, R.id.tv_workyears, 3));
		r.findViewById(R.id.rl_labor_workyear).performClick(); // and back without a choice
		// A cancelled picker with a null intent must leave the earlier choice on the form.
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("1-3年", text(r.getWindow().getDecorView(), R.id.tv_workyears));
		assertEquals("2000-3000", choose(r, R.id.rl_work_sala, R.id.tv_work_salas, 3));
		// Two picks: row 0 on the first picker, which starts a second picker where row 2 is taken.
		assertEquals("餐饮", choose(r, R.id.rl_work_posi, R.id.tv_work_posis, 0, 2));
		assertEquals("海淀", choose(r, R.id.rl_work_zone, R.id.tv_work_zones, 0, 2));

		LabWorkYearLookActivity look = start(LabWorkYearLookActivity.class, new Intent());
		look.findViewById(R.id.btn_lab_return).performClick();
		// The return button finishes the screen.
		assertTrue(look.isFinishing());
	}

	/** Answers the camera the form started as a camera app does: it writes the photo through the granted content URI. */
	private static void shoot(Activity form) throws Exception {
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		// The form must request a photo via `ACTION_IMAGE_CAPTURE` with an output URI the camera
		// writes to.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", out.getScheme()); // a file URI throws on leaving the app, and the camera can't reach the cache
		try (OutputStream o = form.getContentResolver().openOutputStream(out)) {
			// A 4×4 PNG is enough to give the form a decodable image at the URI it supplied.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The form is told the capture succeeded, with no data intent, as cameras that write to
		// `EXTRA_OUTPUT` return.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Taps a form row, picks rows on the picker screens it opens, and returns what the form then shows. */
	private static String choose(Activity form, int rowId, int textId, int... picks) throws Exception {
		form.findViewById(rowId).performClick();
		// Picking starts at index 0 of `picks`; `answer` recurses once for each further picker in
		// the chain.
		answer(form, picks, 0);
		return text(form.getWindow().getDecorView(), textId);
	}

	/** Runs the picker the caller started, picks its row (and those of the picker it starts), hands its result back. */
	@SuppressWarnings("unchecked")
	private static void answer(Activity caller, int[] picks, int k) throws Exception {
		IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
		// The picker class is loaded by the name in the started intent, so any picker screen can
		// be driven the same way.
		Activity s = start((Class<Activity>) Class.forName(f.intent.getComponent().getClassName()), f.intent);
		((AdapterView<?>) s.findViewById(R.id.lv_cho_workyear)).performItemClick(null, picks[k], picks[k]);
		// The inner picker's result is delivered first, so this picker has finished and set its
		// own result before it is forwarded.
		if (k + 1 < picks.length) answer(s, picks, k + 1);
		assertTrue(s.isFinishing());
		// The picker's result code and intent are handed to the caller by hand, as Robolectric
		// does not route them between activities started this way.
		shadowOf(caller).receiveResult(f.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}
}
