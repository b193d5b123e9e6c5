package com.zalrevex.street;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.server.StandInServer;

/** Starts the stand-in server (fresh seed data for each test class) and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Windows open in touch mode, as on a phone that is used by touch (Robolectric's default is not). */
	@Before
	public void touchMode() throws Exception {
		java.lang.reflect.Method m = org.robolectric.shadows.ShadowWindowManagerGlobal.class.getDeclaredMethod("setInTouchMode", boolean.class);
		m.setAccessible(true);
		m.invoke(null, true);
	}

	@Before
	public void signOut() {
		BaseConstant.uid = BaseConstant.username = BaseConstant.password = BaseConstant.sign = "";
		BaseConstant.credits = BaseConstant.fans = BaseConstant.focus = BaseConstant.level = "";
		BaseConstant.head_image = BaseConstant.rong_token = "";
		BaseConstant.USERLOGIN = BaseConstant.THIRDLOGIN = BaseConstant.RONGCONNECTED = false;
	}

	/** Signs in as a seed user the way LoginActivity leaves it. */
	protected static void signIn(String uid, String username, String password) {
		BaseConstant.uid = uid;
		BaseConstant.username = username;
		BaseConstant.password = password;
		BaseConstant.USERLOGIN = true;
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags the list down in steps, as a finger does, and lets go: XListView's pull to refresh from any scroll position. */
	protected static void drag(ListView l) {
		for (int y = 0; y <= 3000; y += 300) {
			l.onTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 3000, 0));
	}

	/** Every text shown under the view, in order, for checks and the start's printout. */
	protected static String shownTexts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
