/*
 * Drives the app's account screens end to end under Robolectric against a fake server whose store
 * the assertions read back. Each test starts activities, fills in fields, taps views, and waits
 * for toasts, dialogs or store rows. After a tap, the test checks the next started intent and then
 * starts that activity, so it follows the same path a user's taps would. Users are picked by uid
 * from the store's seed data, and start, waitFor, lastToast, signIn, server and shownTexts come
 * from the base class.
 */
package com.zalrevex.street;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.fragment.MainMineFragment;
import com.zalrevex.street.server.Json;
import com.zalrevex.street.service.AppUpdateService;
import com.zalrevex.street.util.SPUtils;

/** Login, register, password, settings, profile, fans, follows, posts and favourites. */
public class AccountTest extends AppTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String user(String uid, String key) {
		// Reads one field of the user row with this uid from the fake server's store, so the
		// expectations follow the seed data.
		return server.store().find("users", "uid", uid).get(key).getAsString();
	}

	/** The next started intent, checked to be for the class. */
	private static Intent next(Class<?> cls) {
		Intent i = nextStarted();
		// Fails the test if the app opened any screen other than the expected one.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Fills the screen's fields with the texts, in order, and taps the button. */
	private static void submit(Activity a, int button, int[] fields, String... texts) {
		// Fields and texts pair by index; extra texts, such as a case's expected toast, are
		// ignored.
		for (int i = 0; i < fields.length; i++) {
			((EditText) a.findViewById(fields[i])).setText(texts[i]);
		}
		a.findViewById(button).performClick();
	}

	private static void logIn(LoginActivity login, String name, String password) {
		submit(login, R.id.btn_login, new int[] { R.id.et_username, R.id.et_password }, name, password);
	}

	private static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void waitShown(Activity a, int id, String s) {
		waitFor(() -> s.equals(shown(a, id)));
	}

	/** The intent that MyFansActivity and the others send to open a profile. */
	private static Intent profile(String uid, String name) {
		return new Intent().putExtra("other_uid", uid).putExtra("username", name).putExtra("head_image", "");
	}

	/** The latest dialog's message; its positive button is tapped (the listener runs from the main looper). */
	private static String confirmDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void logInAndGoOnToTheNamedScreen() {
		MyInfoActivity other = start(MyInfoActivity.class, profile("4", "oldtown_mike"));
		waitShown(other, R.id.tv_edit_info, "关注");
		// Before login the button offers to follow; tapping it asks the user to log in and opens
		// the login screen.
		other.findViewById(R.id.tv_edit_info).performClick();
		assertEquals("请先登录!", lastToast());
		LoginActivity login = start(LoginActivity.class, next(LoginActivity.class));
		// The cases run in order on one screen, each waiting for its toast: empty fields, a
		// malformed name, a malformed password, an unknown user, a wrong password, and finally a
		// correct login.
		String[][] cases = { { "", "abc123", "用户名密码不能为空" }, { "abc", "abc123", "用户名不正确" }, { "streetfan", "abc", "密码不正确" },
				{ "nobody_here", "abc123", "用户不存在,或者被删除" }, { "streetfan", "wrong99", "密码错误" }, { "streetfan", "abc123", "登陆成功" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			waitFor(() -> c[2].equals(lastToast()));
		}
		assertEquals("1", BaseConstant.uid);
		assertTrue(BaseConstant.USERLOGIN);
		// A successful login keeps the name and password in shared preferences exactly as entered.
		assertEquals("streetfan/abc123", SPUtils.get(app(), "username", "") + "/" + SPUtils.get(app(), "password", ""));
		assertTrue(login.isFinishing());
		// streetfan follows oldtown_mike in the seed data
		waitShown(start(MyInfoActivity.class, next(MyInfoActivity.class)), R.id.tv_edit_info, "已关注");
	}

	@Test
	public void logInWithQq() {
		// Uses user 3's stored openid and name and expects the third-party login to sign in as uid
		// 3.
		System.setProperty("qq.openid", user("3", "openid"));
		System.setProperty("qq.screen_name", user("3", "username"));
		try {
			start(LoginActivity.class, new Intent()).findViewById(R.id.iv_qq_login).performClick();
			waitFor(() -> BaseConstant.THIRDLOGIN);
			assertEquals("3", BaseConstant.uid);
			assertEquals(user("3", "username"), BaseConstant.username);
			assertEquals(user("3", "openid"), SPUtils.get(app(), "openid", ""));
			next(MainActivity.class);
		} finally {
			// Cleared even when the test fails, so later tests see neither property.
			System.clearProperty("qq.openid");
			System.clearProperty("qq.screen_name");
		}
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = start(RegisterActivity.class, next(RegisterActivity.class));
		int[] fields = { R.id.et_reg_username, R.id.et_reg_password, R.id.et_reg_repassword };
		// In order: a name that is too short, a password with illegal characters, passwords that
		// differ, a taken name, and then a fresh name that registers, each waiting for its toast.
		String[][] cases = { { "abc", "pass_99", "pass_99", "用户名应为5-18位" }, { "someone", "pa ss!", "pa ss!", "密码应为6-18位字母、数字或下划线" },
				{ "someone", "pass_99", "pass_98", "两次输入的密码不一致" }, { "streetfan", "pass_99", "pass_99", "用户名已存在" },
				{ "newneighbour", "pass_99", "pass_99", "注册成功，请登录" } };
		for (String[] c : cases) {
			submit(reg, R.id.btn_reg_submit, fields, c);
			waitFor(() -> c[3].equals(lastToast()));
		}
		// Success closes the register screen, and the login screen from before then logs in with
		// the new account.
		assertTrue(reg.isFinishing());
		logIn(login, "newneighbour", "pass_99");
		waitFor(() -> BaseConstant.USERLOGIN);
		// The signed-in uid is whatever uid the server gave the new row.
		assertEquals(server.store().find("users", "username", "newneighbour").get("uid").getAsString(), BaseConstant.uid);
		next(MainActivity.class);
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithIt() {
		// Signed in as uid 2, so the find-password screen opens with that user's name already
		// filled in.
		signIn("2", "lilyzhou", "lily2015");
		start(MineSetActivity.class, new Intent()).findViewById(R.id.rl_changepassword).performClick();
		FindPasswordActivity find = start(FindPasswordActivity.class, next(FindPasswordActivity.class));
		assertEquals("lilyzhou", shown(find, R.id.et_find_username));
		find.findViewById(R.id.btn_find_next).performClick();
		FindPasswordNextActivity change = start(FindPasswordNextActivity.class, next(FindPasswordNextActivity.class));
		int[] fields = { R.id.et_oldpassword, R.id.et_newpassword, R.id.et_newrepassword };
		// Covers an empty old password, a malformed old password, a new password equal to the old
		// one, a mismatched confirmation, and then success.
		String[][] cases = { { "", "newpass1", "newpass1", "旧密码不能为空" }, { "ab", "newpass1", "newpass1", "旧密码格式不正确" },
				{ "lily2015", "lily2015", "lily2015", "新旧密码不能一致" }, { "lily2015", "newpass1", "newpass2", "确认密码与新密码不一致" },
				{ "lily2015", "newpass1", "newpass1", "提交成功" } };
		for (String[] c : cases) {
			submit(change, R.id.btn_submit, fields, c);
			waitFor(() -> c[3].equals(lastToast()));
		}
		// The store row holds the new password once the last case succeeds.
		assertEquals("newpass1", user("2", "password"));
		// the login screen it opens first tries the old password again; the new one logs in
		LoginActivity login = start(LoginActivity.class, next(LoginActivity.class));
		logIn(login, "lilyzhou", "newpass1");
		// The login screen closes on success, and the new password is the one the app keeps.
		waitFor(login::isFinishing);
		assertEquals("newpass1", BaseConstant.password);
	}

	@Test
	public void settingsRowsRespondAndLogOut() {
		// Saved credentials give the switch-account screen a first account to show and give the
		// logout something to clear.
		SPUtils.put(app(), "username", "streetfan");
		SPUtils.put(app(), "password", "abc123");
		signIn("1", "streetfan", "abc123");
		MineSetActivity set = start(MineSetActivity.class, new Intent());
		assertEquals("streetfan", shown(set, R.id.tv_username));
		set.findViewById(R.id.rl_switchaccount).performClick();
		assertEquals("streetfan", shown(start(SwitchAccountActivity.class, next(SwitchAccountActivity.class)), R.id.tv_frist_username));
		set.findViewById(R.id.rl_messageset).performClick();
		assertFalse(start(MessageSetActivity.class, next(MessageSetActivity.class)).isFinishing());
		set.findViewById(R.id.rl_aboutus).performClick();
		assertEquals("关于我们", shown(start(AboutUsActivity.class, next(AboutUsActivity.class)), R.id.tv_center_title));
		set.findViewById(R.id.rl_feedback).performClick();
		FeedBackActivity feedback = start(FeedBackActivity.class, next(FeedBackActivity.class));
		// Feedback is sent from the title bar's right-hand view and closes its screen; the stored
		// row carries the sender's uid.
		submit(feedback, R.id.tv_right, new int[] { R.id.et_feedback }, "希望增加公交查询");
		waitFor(feedback::isFinishing);
		assertEquals("1", server.store().find("feedbacks", "content", "希望增加公交查询").get("uid").getAsString());
		set.findViewById(R.id.rl_sharefriend).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Logging out empties the saved name and password and the in-memory login state, returns
		// to the main screen, and closes the settings screen.
		set.findViewById(R.id.btn_backaccount).performClick();
		assertEquals("/", SPUtils.get(app(), "username", "") + "/" + SPUtils.get(app(), "password", ""));
		assertFalse(BaseConstant.USERLOGIN);
		assertEquals("", BaseConstant.uid + BaseConstant.username + BaseConstant.password);
		next(MainActivity.class);
		assertTrue(set.isFinishing());
	}

	@Test
	public void versionCheckDownloadsTheNewerPackageOrSaysLatest() throws Exception {
		BaseApplication app = (BaseApplication) app();
		// Waits for the application's own version fetch, which finds version 2 as the newest while
		// the installed version is 1.
		waitFor(() -> app.serverVersion == 2);
		MineSetActivity set = start(MineSetActivity.class, new Intent());
		assertEquals("1", shown(set, R.id.tv_version));
		set.findViewById(R.id.rl_versioncheck).performClick();
		// With a newer version the row raises a confirm dialog; accepting it queues the update
		// service, which the test then runs from the recorded intent.
		assertEquals("发现新版本,建议立即更新", confirmDialog());
		Robolectric.buildService(AppUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		// Notification 1 reports the download; its text after the first five characters is the
		// saved file's path.
		waitFor(() -> nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT).startsWith("下载完成："));
		File apk = new File(nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT).substring(5));
		JsonObject v2 = server.store().find("app_versions", "version", "2");
		assertTrue(apk.getName().endsWith("street-1.1.apk"));
		// The downloaded bytes must equal the file the store serves for version 2's path.
		assertArrayEquals(server.store().file(v2.get("path").getAsString()), Files.readAllBytes(apk.toPath()));
		// once the installed version is the server's newest
		server.store().list("app_versions").remove(v2);
		app.onCreate();
		waitFor(() -> app.serverVersion == 1);
		set.findViewById(R.id.rl_versioncheck).performClick();
		assertEquals("已是最新版本", lastToast());
	}

	@Test
	public void profileOwnAndAnotherUsers() {
		signIn("1", "streetfan", "abc123");
		// With uid "0" in the intent, the screen shows the edit button of the signed-in user's own
		// profile.
		MyInfoActivity me = start(MyInfoActivity.class, profile("0", "streetfan"));
		waitShown(me, R.id.tv_edit_info, "编辑资料");
		// followed by lilyzhou and oldtown_mike, following oldtown_mike
		assertEquals("2/1/" + user("1", "autograph"), shown(me, R.id.tv_fans) + "/" + shown(me, R.id.tv_focus) + "/" + shown(me, R.id.tv_sign));
		ListView posts = (ListView) me.findViewById(R.id.lv_myitem);
		assertEquals(10, posts.getAdapter().getCount()); // the first page of 11
		posts.performItemClick(null, 0, 0);
		// Tapping the first post opens its detail screen, with the post id as the strid extra.
		assertEquals("1020", next(BbsDetailsActivity.class).getStringExtra("strid"));
		me.findViewById(R.id.tv_edit_info).performClick();
		next(MyInfoEditActivity.class);

		MyInfoActivity other = start(MyInfoActivity.class, profile("3", "小王同学"));
		// the layout's own text is "关注": the bar shows once the profile's reply is in
		waitFor(() -> other.findViewById(R.id.ll_info_focus).isShown());
		assertEquals("关注", shown(other, R.id.tv_edit_info));
		// Following changes the button, raises the fan count to 1 and adds a follow row to the
		// store; unfollowing goes through a confirm dialog and removes that row.
		other.findViewById(R.id.tv_edit_info).performClick();
		waitShown(other, R.id.tv_edit_info, "已关注");
		assertEquals("关注成功！", lastToast());
		assertEquals("1", shown(other, R.id.tv_fans));
		assertNotNull(server.store().find("user_follows", "follow_uid", "3"));
		// another's profile leaves the signed-in user's own signature as it was
		assertEquals(user("1", "autograph"), BaseConstant.sign);
		other.findViewById(R.id.tv_edit_info).performClick();
		assertEquals("是否取消关注？", confirmDialog());
		waitShown(other, R.id.tv_edit_info, "关注");
		assertEquals("取消关注成功！", lastToast());
		assertNull(server.store().find("user_follows", "follow_uid", "3"));
	}

	/** Writes a picture as the gallery or the camera leaves it; the avatar is that picture once uploaded. */
	private static void avatarBecomes(String path, Runnable upload) throws Exception {
		// Uses the path's bytes as the file's content, so the upload can be checked byte for byte
		// against the store.
		byte[] photo = path.getBytes();
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), photo);
		// Cleared first, so the wait below passes only once the upload sets a new avatar.
		BaseConstant.head_image = "";
		upload.run();
		waitFor(() -> "上传头像成功！".equals(lastToast()) && !BaseConstant.head_image.isEmpty());
		assertEquals(BaseConstant.head_image, user("4", "head_image"));
		// Removing the server prefix from the avatar URL gives the uploaded file's key in the
		// store.
		assertArrayEquals(photo, server.store().file(BaseConstant.head_image.replace("http://www.app-server.example", "")));
	}

	@Test
	public void editAvatarAndSignature() throws Exception {
		signIn("4", "oldtown_mike", "mike888");
		BaseConstant.sign = user("4", "autograph");
		// External storage is marked as mounted before the picture choices are used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoEditActivity edit = start(MyInfoEditActivity.class, new Intent());
		edit.findViewById(R.id.iv_head).performClick();
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.cho_gallery).performClick();
		// the gallery holds one picture (in place of the device's media provider)
		String path = new File(app().getCacheDir(), "street.jpg").getPath();
		RoboCursor pictures = new RoboCursor();
		pictures.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		pictures.setResults(new Object[][] { { path } });
		ShadowContentResolver.registerProviderInternal("media", null);
		shadowOf(app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures);
		MyPicChoActivity pick = start(MyPicChoActivity.class, next(MyPicChoActivity.class));
		GridView grid = (GridView) pick.findViewById(R.id.mypic_grid);
		waitFor(() -> grid.getAdapter() != null);
		avatarBecomes(path, () -> {
			// The grid builds the picture's cell on demand; tapping its image asks the user to
			// confirm it as the avatar.
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_image).performClick();
			assertEquals("是否选择此照片作为您的头像？", confirmDialog());
		});
		assertTrue(pick.isFinishing());

		edit.findViewById(R.id.iv_head).performClick();
		pop.findViewById(R.id.takephoto).performClick();
		// The camera choice starts an activity for a result with an output Uri; the test writes
		// the photo there and delivers RESULT_OK.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		avatarBecomes(out.getPath(), () -> shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null));

		assertEquals(BaseConstant.sign, shown(edit, R.id.tv_sign));
		edit.findViewById(R.id.rl_sign).performClick();
		ActivityController<MySignsActivity> signing = Robolectric.buildActivity(MySignsActivity.class, next(MySignsActivity.class)).setup();
		MySignsActivity signs = signing.get();
		assertEquals(BaseConstant.sign, shown(signs, R.id.et_mysign));
		// an unsaved edit stays when the user comes back to the screen
		((EditText) signs.findViewById(R.id.et_mysign)).setText("周末骑车");
		signing.pause().resume();
		assertEquals("周末骑车", shown(signs, R.id.et_mysign));
		// 31 characters is over the 30-character limit, so the save is refused with a toast that
		// is checked at once.
		submit(signs, R.id.tv_right, new int[] { R.id.et_mysign }, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		assertEquals("不能超过30字！", lastToast());
		// A signature with a space, an ampersand and full-width punctuation must reach the store
		// unchanged, and the local copy follows it.
		submit(signs, R.id.tv_right, new int[] { R.id.et_mysign }, "周末 骑车&爬山，欢迎同行");
		waitFor(() -> "保存成功！".equals(lastToast()));
		assertEquals("周末 骑车&爬山，欢迎同行", user("4", "autograph"));
		assertEquals("周末 骑车&爬山，欢迎同行", BaseConstant.sign);
		// Saving returns to the edit screen.
		next(MyInfoEditActivity.class);
	}

	private static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// Waits for more than two rows, since the header and footer rows count toward the
		// adapter's size.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
		return l;
	}

	@Test
	public void myFansFollowsPostsAndRepliesOrTheirEmptyViews() {
		signIn("1", "streetfan", "abc123");
		ListView l = list(start(MyFansActivity.class, new Intent()), R.id.xlv_myfans);
		// Each fan row shows the name and the text of the follow button; the refresh header's hint
		// is removed from the text.
		assertEquals("lilyzhou\n点击关注\noldtown_mike\n取消关注\n", shownTexts(l).replace("下拉刷新\n", ""));
		l.performItemClick(null, 1, 0);
		assertEquals("2", next(MyInfoActivity.class).getStringExtra("other_uid"));
		l = list(start(MyFocusActivity.class, new Intent()), R.id.xlv_myfocus);
		assertEquals("oldtown_mike\n取消关注\n", shownTexts(l).replace("下拉刷新\n", ""));
		MyPostActivity posts = start(MyPostActivity.class, new Intent());
		// Ten posts plus the header and footer rows.
		assertEquals(10 + 2, list(posts, R.id.xlv_mypost).getAdapter().getCount()); // the first page of 11
		posts.findViewById(R.id.tv_replay).performClick();
		l = list(posts, R.id.xlv_myreplay);
		// the posts replied to, latest reply first
		String replies = shownTexts(l);
		assertTrue(replies, replies.indexOf("周六自驾去密云水库\n2015-06-03 07:45:00") < replies.indexOf("周末带娃去哪儿玩？\n2015-06-01 16:20:00"));
		l.getAdapter().getView(1, null, l).performClick();
		assertEquals("1004", next(BbsDetailsActivity.class).getStringExtra("strid"));

		signIn("9", "newcomer", "pass_99"); // no fans, follows, posts or replies
		Activity fans = start(MyFansActivity.class, new Intent()), focus = start(MyFocusActivity.class, new Intent());
		MyPostActivity none = start(MyPostActivity.class, new Intent());
		// A user with nothing to show gets the empty view on each screen and no post list.
		waitFor(() -> fans.findViewById(R.id.rl_nomessage).isShown() && focus.findViewById(R.id.rl_nofoc_msg).isShown()
				&& none.findViewById(R.id.rl_nofoc_msg).isShown() && !none.findViewById(R.id.ll_post).isShown());
		none.findViewById(R.id.tv_replay).performClick();
		assertTrue(none.findViewById(R.id.ll_replay).isShown());
		// The reply panel shows on the tab tap and then hides again.
		waitFor(() -> !none.findViewById(R.id.ll_replay).isShown());
		// once the user follows someone, the list shows on the next visit
		ActivityController<MyFocusActivity> again = Robolectric.buildActivity(MyFocusActivity.class, new Intent()).setup();
		waitFor(() -> again.get().findViewById(R.id.rl_nofoc_msg).isShown());
		// The row goes straight into the store, so only the reload on resume can make the list
		// appear.
		server.store().add("user_follows", Json.obj("uid", "9", "follow_uid", "4"));
		again.pause().resume();
		waitFor(() -> again.get().findViewById(R.id.xlv_myfocus).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouritesOfFiveKindsPaged() {
		signIn("1", "streetfan", "abc123");
		ActivityController<MineCollectionActivity> c = Robolectric.buildActivity(MineCollectionActivity.class, new Intent()).setup();
		MineCollectionActivity fav = c.get();
		ListView l = list(fav, R.id.public_xListView);
		// the screen opens on the kind shown last; the posts tab loads its page 1
		ListAdapter before = l.getAdapter();
		fav.findViewById(R.id.tv_post).performClick();
		waitFor(() -> l.getAdapter() != before);
		assertEquals(10 + 2, l.getAdapter().getCount());
		assertTrue(shownTexts(l).startsWith("下拉刷新\n帖子\n暑假兴趣班怎么选\n亲子俱乐部\n2015-06-07 09:00:00\n"));
		// Scrolls away from the top, so the check below can show that loading page 2 keeps the
		// list's position.
		l.setSelection(8);
		ForumTest.loadMore(l);
		// Page 2 adds two rows: 12 favourites plus the header and footer.
		waitFor(() -> l.getAdapter().getCount() == 12 + 2);
		assertEquals("周末带娃去哪儿玩？", ((org.json.JSONObject) l.getAdapter().getItem(12)).optString("title"));
		assertTrue(l.getFirstVisiblePosition() > 0); // the list stays where it was
		// an empty page past the end keeps the rows and ends loading more
		server.route("dataformyfavorite.php?action=get_favorite&uid=1&type=posts&page=3", r -> "[]");
		ForumTest.loadMore(l);
		waitFor(() -> "无内容".equals(lastToast()));
		assertTrue(l.isShown());
		assertEquals(12 + 2, l.getAdapter().getCount());
		assertEquals(View.GONE, footer(l).getVisibility());
		// back on the screen after that: the list loads from page 1 again, and can load more
		c.pause().resume();
		waitFor(() -> l.getAdapter().getCount() == 10 + 2);
		assertEquals(View.VISIBLE, footer(l).getVisibility());
		// Each remaining tab is checked for its row count and for the kind and title of its first
		// row.
		int[] tabs = { R.id.tv_ciema, R.id.tv_action, R.id.tv_work, R.id.tv_resume };
		String[] firsts = { "影院\n星美国际影城", "活动\n周末骑行潮白河", "职位\n超市收银员", "简历\n王师傅 - 厨师" };
		int[] counts = { 2, 1, 1, 1 };
		for (int i = 0; i < tabs.length; i++) {
			fav.findViewById(tabs[i]).performClick();
			int n = counts[i] + 2, k = i;
			waitFor(() -> l.getAdapter().getCount() == n && shownTexts(l).contains(firsts[k]));
		}
	}

	/** The list's "查看更多" footer (ForumTest.loadMore taps it). */
	private static View footer(ListView l) {
		// The footer is the adapter's last row; the first child of its wrapper is the load-more
		// row itself.
		return ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
	}

	@Test
	public void mineTabShowsTheUsersCredits() {
		signIn("1", "streetfan", "abc123");
		android.support.v4.app.FragmentActivity host = start(android.support.v4.app.FragmentActivity.class, new Intent());
		// MainMineFragment is attached to a bare support FragmentActivity, so the tab can be
		// checked on its own.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainMineFragment()).commit();
		// Waits for the fragment's view to be inflated and for the credits it shows to match the
		// store.
		waitFor(() -> host.findViewById(R.id.tv_integral_count) != null && user("1", "credits").equals(shown(host, R.id.tv_integral_count)));
	}
}
