/*
 * Tests the cinema screens and the bill payment screens without any server calls. It covers the
 * cinema home's films, cinemas and "mine" tabs, a cinema's detail, and phone credit and utility
 * bill orders. hints() and pullThenLoadMore() read the XListView header and footer through the
 * adapter by child position, so any layout change to those views breaks them. Screens that the
 * payment screen starts for a result are run by answer(), which starts them, taps a row and passes
 * the result back. A stub contacts provider supplies one contact.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.zalrevex.street.activity.*;
import com.zalrevex.street.xlistview.XListView;

/** The cinema screens and online bill payment (no server calls). */
public class CinemaPayTest extends AppTestBase {

	/** The hints of the pull header and of the load-more footer (the header may be scrolled out of view). */
	private static String hints(XListView l) {
		// Adapter position 0 is the pull header and the last position is the footer. The header
		// hint is the first child of the second child of the header's first child. The footer hint
		// is the second child of the footer's first child. The result reads "header/footer".
		ListAdapter a = l.getAdapter();
		ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) a.getView(0, null, l)).getChildAt(0)).getChildAt(1);
		ViewGroup footer = (ViewGroup) ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0);
		return ((TextView) header.getChildAt(0)).getText() + "/" + ((TextView) footer.getChildAt(1)).getText();
	}

	private static void pullThenLoadMore(XListView l) {
		// A drag starts the refresh, and a click on the footer starts the load, so both hints show
		// their busy text at once.
		drag(l);
		ListAdapter a = l.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
		assertEquals("正在刷新.../正在加载...", hints(l));
		// The lists finish after a delay posted on the main looper. Idling it for two seconds runs
		// that delay, and both hints return to their idle text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("下拉刷新/查看更多", hints(l));
	}

	@Test
	public void cinemaHomeShowsFilmsCinemasAndMine() {
		CinemaFragmentActivity a = start(CinemaFragmentActivity.class, new Intent()); // as MainServiceFragment starts it
		View root = a.getWindow().getDecorView();
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		assertEquals("影片", text(root, R.id.tv_center_title));
		ViewGroup films = (ViewGroup) a.findViewById(R.id.id_content);
		XListView showing = (XListView) films.getChildAt(0).findViewById(R.id.public_xListView);
		assertEquals(12, showing.getAdapter().getCount()); // 10 films, the header and the footer
		pullThenLoadMore(showing);
		// tv_will_paly hides the first list. Its page is found as the second child of the content
		// container.
		a.findViewById(R.id.tv_will_paly).performClick();
		waitFor(() -> true);
		assertFalse(showing.isShown());
		pullThenLoadMore((XListView) films.getChildAt(1).findViewById(R.id.public_xListView));

		tabs.setCurrentTab(1);
		waitFor(() -> true);
		assertEquals("影院", text(root, R.id.tv_center_title));
		// The tab host's fragments are tagged by tab index, so tag "1" is the cinema list.
		View yard = a.getSupportFragmentManager().findFragmentByTag("1").getView();
		XListView cinemas = (XListView) yard.findViewById(R.id.public_xListView);
		pullThenLoadMore(cinemas);
		// tv_sel opens the seat screen, and the cinema row at adapter position 3 opens the cinema
		// detail.
		yard.findViewById(R.id.tv_sel).performClick();
		Intent seat = nextStarted();
		assertEquals(CimeamSeatActivity.class.getName(), seat.getComponent().getClassName());
		assertEquals("在线选座", text(start(CimeamSeatActivity.class, seat).getWindow().getDecorView(), R.id.tv_center_title));
		cinemas.getAdapter().getView(3, null, cinemas).performClick();
		Intent detail = nextStarted();
		assertEquals(CimeamYardDetailsAvtivity.class.getName(), detail.getComponent().getClassName());
		tabs.setCurrentTab(2);
		assertEquals("我的", text(root, R.id.tv_center_title));

		// the cinema detail: the banner moves on by itself, the film strip, the tomorrow tab
		ActivityController<CimeamYardDetailsAvtivity> c = Robolectric.buildActivity(CimeamYardDetailsAvtivity.class, detail).setup();
		CimeamYardDetailsAvtivity d = c.get();
		ViewPager banner = (ViewPager) d.findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		// The banner moves on to page 1 without input, and the second dot then uses the focused
		// drawable.
		waitFor(() -> banner.getCurrentItem() == 1);
		assertEquals(R.drawable.dot_focused, shadowOf(d.findViewById(R.id.v_second).getBackground()).getCreatedFromResId());
		// The first child of the film strip holds ten items.
		assertEquals(10, ((ViewGroup) ((ViewGroup) d.findViewById(R.id.listview)).getChildAt(0)).getChildCount());
		ViewGroup days = (ViewGroup) d.findViewById(R.id.id_content);
		// tv_row switches to the second day's page and hides the first one. That page's list has
		// ten rows.
		d.findViewById(R.id.tv_row).performClick();
		waitFor(() -> true);
		assertFalse(days.getChildAt(0).isShown());
		assertEquals(10, ((AdapterView<?>) days.getChildAt(1).findViewById(R.id.public_noscrolllistview)).getAdapter().getCount());
		c.pause().stop().destroy();
	}

	/** The phone's contacts: one person. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with a single row, whatever the Uri, selection or order. The
			// values are placed in the caller's projection order, so the projection must have
			// exactly two columns, name then number, or addRow throws.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王小明", "138-0013-8000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The other operations do nothing; the tests only query.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the screen that pay started for a result, taps its row and hands the result back. */
	private static Activity answer(OnlinePayActivity pay, int requestCode, int listId, int row) {
		// Takes the next start-for-result and checks its request code, so calls must follow the
		// order in which the screen started them.
		IntentForResult f = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(requestCode, f.requestCode);
		@SuppressWarnings("unchecked")
		Activity s = start((Class<Activity>) classOf(f.intent), f.intent);
		((AdapterView<?>) s.findViewById(listId)).performItemClick(null, row, row);
		// Tapping the row must finish the chooser. Its result code and intent are then delivered
		// to pay's onActivityResult.
		assertTrue(s.isFinishing());
		shadowOf(pay).receiveResult(f.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		return s;
	}

	private static Class<?> classOf(Intent i) {
		try {
			// Maps the intent's explicit component to a class. A missing class fails the test.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent pay(OnlinePayActivity a, int amount, String comment) {
		((AdapterView<?>) a.findViewById(R.id.gridview)).performItemClick(null, amount, amount);
		Intent order = nextStarted();
		assertEquals(OnlinePayOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(comment, order.getStringExtra("comment"));
		return order;
	}

	@Test
	public void phoneCreditForATypedOrPickedNumberOpensTheOrder() {
		OnlinePayActivity a = start(OnlinePayActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		View grid = a.findViewById(R.id.gridview);
		// The grid lists face values with their sale prices, 10 first and 200 last.
		assertTrue(shownTexts(grid).startsWith("10元\n售价9.97元\n20元\n售价19.70元\n"));
		assertTrue(shownTexts(grid).endsWith("200元\n售价198.88元\n"));
		android.widget.EditText number = (android.widget.EditText) a.findViewById(R.id.et_phoneNumber);
		number.setText("13912345678");
		// The number field groups the digits 3-4-4 as they are set.
		assertEquals("139 1234 5678", number.getText().toString());
		// The contacts permission and the stub provider must be in place before the address-book
		// button is tapped. Request code 3 is the contact chooser, and its row 0 fills the number
		// and name.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		a.findViewById(R.id.im_addressbook).performClick();
		answer(a, 3, R.id.lv_contacts, 0);
		assertEquals("138 0013 8000", number.getText().toString());
		assertEquals("王小明", text(root, R.id.tv_phonepeople));

		// Amount position 3 gives an order priced 49.59 with the phone category as comment.
		// Confirming only shows the not-ready toast.
		Intent order = pay(a, 3, "话费");
		OnlinePayOrderActivity o = start(OnlinePayOrderActivity.class, order);
		assertEquals("49.59", text(o.getWindow().getDecorView(), R.id.price));
		assertEquals("话费", text(o.getWindow().getDecorView(), R.id.comment));
		o.findViewById(R.id.makesure).performClick();
		assertEquals("此功能尚在开发中，敬请谅解！", lastToast());
	}

	@Test
	public void utilityBillsChooseCompanyAndGroupAndSendTheirCategory() {
		OnlinePayActivity a = start(OnlinePayActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		// Paying under the default tab first proves that the comment starts as the phone category.
		pay(a, 0, "话费");
		// rl_fourth hides the phone row. The company chooser (request 1) lists three companies,
		// and its first row fills tv_company.
		a.findViewById(R.id.rl_fourth).performClick();
		assertFalse(a.findViewById(R.id.rl_phone).isShown());
		a.findViewById(R.id.rl_company).performClick();
		assertEquals(3, ((AdapterView<?>) answer(a, 1, R.id.public_listview, 0).findViewById(R.id.public_listview)).getCount());
		assertEquals("国网北京市燃气公司", text(root, R.id.tv_company));
		a.findViewById(R.id.rl_group).performClick();
		// The group chooser uses request code 2, and row 1 fills tv_group.
		answer(a, 2, R.id.public_listview, 1);
		assertEquals("父母", text(root, R.id.tv_group));
		// Position 0 costs 9.97, the same as the first grid price, and the comment now names the
		// gas category.
		assertEquals("9.97", pay(a, 0, "燃气费").getStringExtra("price"));
		// Switching to rl_second empties the chosen company. Each tab then sends its own comment.
		a.findViewById(R.id.rl_second).performClick();
		assertEquals("", text(root, R.id.tv_company));
		pay(a, 5, "水费");
		a.findViewById(R.id.rl_third).performClick();
		pay(a, 5, "电费");
		// Back on rl_first, the phone row returns and the group row is hidden.
		a.findViewById(R.id.rl_first).performClick();
		assertTrue(a.findViewById(R.id.rl_phone).isShown());
		assertFalse(a.findViewById(R.id.rl_group).isShown());
		pay(a, 5, "话费");
	}
}
