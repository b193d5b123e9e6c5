package com.zalrevex.street;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.service.AppUpdateService;
import com.zalrevex.street.util.SPUtils;

/** Issue 4: login, register, password, settings, profile, fans, follows, posts and favourites. */
public class AccountTest extends AppTestBase {

	private static JsonObject user(String uid) {
		return server.store().find("users", "uid", uid);
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** The next started intent, checked to be for the class. */
	private static Intent next(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String s) {
		waitFor(() -> s.equals(lastToast()));
	}

	private static Object pref(String key) {
		return SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
	}

	/** The intent that MyFansActivity and the others send to open a profile. */
	private static Intent profile(String uid, String name, String head) {
		return new Intent().putExtra("other_uid", uid).putExtra("username", name).putExtra("head_image", head);
	}

	private static NetworkInfo online;

	private static void setOnline(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		online = on ? online : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? online : null);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginFromAProfileGoesOnToIt() {
		MyInfoActivity other = start(MyInfoActivity.class, profile("4", "oldtown_mike", ""));
		waitFor(() -> "关注".equals(text(other.getWindow().getDecorView(), R.id.tv_edit_info)));
		tap(other, R.id.tv_edit_info);
		assertEquals("请先登录!", lastToast());
		LoginActivity login = start(LoginActivity.class, next(LoginActivity.class));
		type(login, R.id.et_username, "streetfan");
		type(login, R.id.et_password, "abc123");
		tap(login, R.id.btn_login);
		waitFor(() -> BaseConstant.USERLOGIN);
		assertEquals("1", BaseConstant.uid);
		assertEquals("streetfan", pref("username"));
		assertEquals("abc123", pref("password"));
		assertTrue(login.isFinishing());
		Intent back = next(MyInfoActivity.class);
		assertEquals("4", back.getStringExtra("other_uid"));
		MyInfoActivity again = start(MyInfoActivity.class, back);
		// streetfan follows oldtown_mike in the seed data
		waitFor(() -> "已关注".equals(text(again.getWindow().getDecorView(), R.id.tv_edit_info)));
	}

	@Test
	public void loginRejectsBadInputAndGoesToMainWithoutTarget() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		setOnline(false);
		tap(login, R.id.btn_login);
		assertEquals("网络请求失败，请查看网络连接!", lastToast());
		setOnline(true);
		String[][] cases = { { "", "abc123", "用户名密码不能为空" }, { "abc", "abc123", "用户名不正确" }, { "streetfan", "abc", "密码不正确" },
				{ "nobody_here", "abc123", "用户不存在,或者被删除" }, { "streetfan", "wrong99", "密码错误" } };
		for (String[] c : cases) {
			type(login, R.id.et_username, c[0]);
			type(login, R.id.et_password, c[1]);
			tap(login, R.id.btn_login);
			waitToast(c[2]);
		}
		tap(login, R.id.iv_wechat_login);
		assertEquals("暂不支持微信登录！", lastToast());
		assertFalse(BaseConstant.USERLOGIN);
		type(login, R.id.et_username, "oldtown_mike");
		type(login, R.id.et_password, "mike888");
		tap(login, R.id.btn_login);
		waitFor(() -> BaseConstant.USERLOGIN);
		assertEquals("4", BaseConstant.uid);
		next(MainActivity.class);
	}

	@Test
	public void loginWithQq() {
		JsonObject qq = user("3");
		System.setProperty("qq.openid", str(qq, "openid"));
		System.setProperty("qq.screen_name", str(qq, "username"));
		try {
			LoginActivity login = start(LoginActivity.class, new Intent());
			tap(login, R.id.iv_qq_login);
			waitFor(() -> BaseConstant.THIRDLOGIN);
			assertEquals("3", BaseConstant.uid);
			assertEquals(str(qq, "username"), BaseConstant.username);
			assertEquals(str(qq, "openid"), pref("openid"));
			next(MainActivity.class);
		} finally {
			System.clearProperty("qq.openid");
			System.clearProperty("qq.screen_name");
		}
	}

	private static RegisterActivity register(String name, String password, String again) {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.et_reg_username, name);
		type(reg, R.id.et_reg_password, password);
		type(reg, R.id.et_reg_repassword, again);
		tap(reg, R.id.btn_reg_submit);
		return reg;
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		tap(login, R.id.btn_register);
		next(RegisterActivity.class);
		RegisterActivity reg = register("newneighbour", "pass_99", "pass_99");
		waitFor(reg::isFinishing);
		assertEquals("注册成功，请登录", lastToast());
		JsonObject u = server.store().find("users", "username", "newneighbour");
		type(login, R.id.et_username, "newneighbour");
		type(login, R.id.et_password, "pass_99");
		tap(login, R.id.btn_login);
		waitFor(() -> BaseConstant.USERLOGIN);
		assertEquals(str(u, "uid"), BaseConstant.uid);
	}

	@Test
	public void registerRules() {
		register("abc", "pass_99", "pass_99");
		assertEquals("用户名应为5-18位", lastToast());
		register("someone", "pa ss!", "pa ss!");
		assertEquals("密码应为6-18位字母、数字或下划线", lastToast());
		register("someone", "pass_99", "pass_98");
		assertEquals("两次输入的密码不一致", lastToast());
		RegisterActivity taken = register("streetfan", "pass_99", "pass_99");
		waitToast("用户名已存在");
		assertFalse(taken.isFinishing());
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithIt() {
		signIn("2", "lilyzhou", "lily2015");
		tap(start(MineSetActivity.class, new Intent()), R.id.rl_changepassword);
		FindPasswordActivity find = start(FindPasswordActivity.class, next(FindPasswordActivity.class));
		assertEquals("lilyzhou", text(find.getWindow().getDecorView(), R.id.et_find_username));
		tap(find, R.id.btn_find_next);
		FindPasswordNextActivity change = start(FindPasswordNextActivity.class, next(FindPasswordNextActivity.class));
		String[][] cases = { { "", "newpass1", "newpass1", "旧密码不能为空" }, { "ab", "newpass1", "newpass1", "旧密码格式不正确" },
				{ "lily2015", "lily2015", "lily2015", "新旧密码不能一致" }, { "lily2015", "newpass1", "newpass2", "确认密码与新密码不一致" },
				{ "lily2015", "newpass1", "newpass1", "提交成功" } };
		for (String[] c : cases) {
			type(change, R.id.et_oldpassword, c[0]);
			type(change, R.id.et_newpassword, c[1]);
			type(change, R.id.et_newrepassword, c[2]);
			tap(change, R.id.btn_submit);
			waitToast(c[3]);
		}
		assertEquals("newpass1", str(user("2"), "password"));
		signOut();
		LoginActivity login = start(LoginActivity.class, next(LoginActivity.class));
		type(login, R.id.et_username, "lilyzhou");
		type(login, R.id.et_password, "newpass1");
		tap(login, R.id.btn_login);
		waitFor(() -> BaseConstant.USERLOGIN);
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		signIn("1", "streetfan", "abc123");
		MineSetActivity set = start(MineSetActivity.class, new Intent());
		assertEquals("streetfan", text(set.getWindow().getDecorView(), R.id.tv_username));
		int[] rows = { R.id.rl_switchaccount, R.id.rl_messageset, R.id.rl_feedback, R.id.rl_aboutus };
		Class<?>[] screens = { SwitchAccountActivity.class, MessageSetActivity.class, FeedBackActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(set, rows[i]);
			@SuppressWarnings("unchecked")
			Activity a = start((Class<Activity>) screens[i], next(screens[i]));
			assertFalse(a.isFinishing());
		}
		SwitchAccountActivity sw = start(SwitchAccountActivity.class, new Intent());
		assertEquals("streetfan", text(sw.getWindow().getDecorView(), R.id.tv_frist_username));
		tap(set, R.id.rl_sharefriend);
		assertEquals("分享到", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void feedbackIsStored() {
		signIn("1", "streetfan", "abc123");
		FeedBackActivity fb = start(FeedBackActivity.class, new Intent());
		tap(fb, R.id.tv_right);
		assertEquals("请输入您的意见或建议", lastToast());
		type(fb, R.id.et_feedback, "希望增加公交查询");
		tap(fb, R.id.tv_right);
		waitFor(fb::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", lastToast());
		JsonObject f = server.store().find("feedbacks", "content", "希望增加公交查询");
		assertEquals("1", str(f, "uid"));
	}

	@Test
	public void logoutClearsSavedLoginAndState() {
		SPUtils.put(RuntimeEnvironment.getApplication(), "username", "streetfan");
		SPUtils.put(RuntimeEnvironment.getApplication(), "password", "abc123");
		signIn("1", "streetfan", "abc123");
		BaseConstant.sign = "x";
		MineSetActivity set = start(MineSetActivity.class, new Intent());
		tap(set, R.id.btn_backaccount);
		assertEquals("", pref("username"));
		assertEquals("", pref("password"));
		assertFalse(BaseConstant.USERLOGIN);
		assertEquals("", BaseConstant.uid + BaseConstant.username + BaseConstant.password + BaseConstant.sign);
		next(MainActivity.class);
		assertTrue(set.isFinishing());
	}

	@Test
	public void versionCheckDownloadsTheNewerPackageOrSaysLatest() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		waitFor(() -> app.serverVersion == 2);
		MineSetActivity set = start(MineSetActivity.class, new Intent());
		assertEquals("1", text(set.getWindow().getDecorView(), R.id.tv_version));
		tap(set, R.id.rl_versioncheck);
		assertEquals("发现新版本,建议立即更新", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), svc.getComponent().getClassName());
		Robolectric.buildService(AppUpdateService.class, svc).create().startCommand(0, 1);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		String[] done = new String[1];
		waitFor(() -> {
			Notification n = shadowOf(nm).getNotification(1);
			done[0] = n == null ? "" : n.extras.getString(Notification.EXTRA_TEXT);
			return done[0].startsWith("下载完成：");
		});
		File apk = new File(done[0].substring(5));
		JsonObject v2 = server.store().find("app_versions", "version", "2");
		assertTrue(apk.getName().endsWith("street-1.1.apk"));
		assertArrayEquals(server.store().file(str(v2, "path")), Files.readAllBytes(apk.toPath()));
		// the server's newest version becomes the one installed
		server.store().list("app_versions").remove(v2);
		app.onCreate();
		waitFor(() -> app.serverVersion == 1);
		tap(set, R.id.rl_versioncheck);
		assertEquals("已是最新版本", lastToast());
	}

	@Test
	public void ownProfileShowsCountsSignatureAndPosts() {
		signIn("1", "streetfan", "abc123");
		JsonObject u = user("1");
		MyInfoActivity me = start(MyInfoActivity.class, profile("0", "streetfan", str(u, "head_image")));
		View root = me.getWindow().getDecorView();
		waitFor(() -> "编辑资料".equals(text(root, R.id.tv_edit_info)));
		assertEquals("2", text(root, R.id.tv_fans));
		assertEquals("1", text(root, R.id.tv_focus));
		assertEquals(str(u, "autograph"), text(root, R.id.tv_sign));
		assertEquals("streetfan", text(root, R.id.tv_center_title));
		assertEquals(View.GONE, me.findViewById(R.id.tv_chat).getVisibility());
		ListView posts = (ListView) me.findViewById(R.id.lv_myitem);
		assertEquals(server.store().where("posts", "uid", "1").size(), posts.getAdapter().getCount());
		posts.performItemClick(null, 0, 0);
		assertEquals("1020", next(BbsDetailsActivity.class).getStringExtra("strid"));
		tap(me, R.id.tv_edit_info);
		next(MyInfoEditActivity.class);
	}

	@Test
	public void followAndUnfollowAnotherUser() {
		signIn("2", "lilyzhou", "lily2015");
		MyInfoActivity other = start(MyInfoActivity.class, profile("3", "小王同学", ""));
		View root = other.getWindow().getDecorView();
		waitFor(() -> "关注".equals(text(root, R.id.tv_edit_info)));
		assertEquals("0", text(root, R.id.tv_fans));
		tap(other, R.id.tv_edit_info);
		waitFor(() -> "已关注".equals(text(root, R.id.tv_edit_info)));
		assertEquals("关注成功！", lastToast());
		assertEquals("1", text(root, R.id.tv_fans));
		assertNotNull(server.store().find("user_follows", "follow_uid", "3"));
		// a friend's profile does not change the signed-in user's own signature
		assertEquals("", BaseConstant.sign);
		tap(other, R.id.tv_edit_info);
		assertEquals("是否取消关注？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "关注".equals(text(root, R.id.tv_edit_info)));
		assertEquals("取消关注成功！", lastToast());
		assertNull(server.store().find("user_follows", "follow_uid", "3"));
	}

	/** A picture store with one photo, as MediaStore answers MyPicChoActivity. */
	public static class Photos extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static byte[] write(String path, String content) throws Exception {
		byte[] b = content.getBytes(StandardCharsets.UTF_8);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(b);
		}
		return b;
	}

	private static void avatarIs(byte[] photo) {
		String host = "http://www.app-server.example";
		waitFor(() -> "上传头像成功！".equals(lastToast()) && !BaseConstant.head_image.isEmpty());
		assertEquals(BaseConstant.head_image, str(user("4"), "head_image"));
		assertArrayEquals(photo, server.store().file(BaseConstant.head_image.substring(host.length())));
	}

	@Test
	public void changeAvatarFromGalleryAndCamera() throws Exception {
		signIn("4", "oldtown_mike", "mike888");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoEditActivity edit = start(MyInfoEditActivity.class, new Intent());
		tap(edit, R.id.iv_head);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.cho_gallery).performClick();
		Photos.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg").getPath();
		byte[] photo = write(Photos.path, "gallery photo");
		Robolectric.setupContentProvider(Photos.class, "media");
		MyPicChoActivity pick = start(MyPicChoActivity.class, next(MyPicChoActivity.class));
		GridView grid = (GridView) pick.findViewById(R.id.mypic_grid);
		waitFor(() -> grid.getAdapter() != null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_image).performClick();
		assertEquals("是否选择此照片作为您的头像？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		avatarIs(photo);
		assertTrue(pick.isFinishing());

		BaseConstant.head_image = "";
		tap(edit, R.id.iv_head);
		pop.findViewById(R.id.takephoto).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo = write(out.getPath(), "camera photo");
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		avatarIs(photo);
	}

	@Test
	public void editSignature() {
		signIn("4", "oldtown_mike", "mike888");
		BaseConstant.sign = str(user("4"), "autograph");
		MyInfoEditActivity edit = start(MyInfoEditActivity.class, new Intent());
		assertEquals(BaseConstant.sign, text(edit.getWindow().getDecorView(), R.id.tv_sign));
		tap(edit, R.id.rl_sign);
		Intent i = next(MySignsActivity.class);
		assertEquals(BaseConstant.sign, i.getStringExtra("mysign"));
		MySignsActivity signs = start(MySignsActivity.class, i);
		type(signs, R.id.et_mysign, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		tap(signs, R.id.tv_right);
		assertEquals("不能超过30字！", lastToast());
		type(signs, R.id.et_mysign, "周末 骑车&爬山，欢迎同行");
		tap(signs, R.id.tv_right);
		waitToast("保存成功！");
		assertEquals("周末 骑车&爬山，欢迎同行", str(user("4"), "autograph"));
		assertEquals("周末 骑车&爬山，欢迎同行", BaseConstant.sign);
		next(MyInfoEditActivity.class);
	}

	private static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
		return l;
	}

	@Test
	public void myFansFollowsPostsAndReplies() {
		signIn("1", "streetfan", "abc123");
		MyFansActivity fans = start(MyFansActivity.class, new Intent());
		ListView l = list(fans, R.id.xlv_myfans);
		assertEquals("lilyzhou\n点击关注\noldtown_mike\n取消关注\n", shownTexts(l).replaceAll("下拉刷新\n", ""));
		l.performItemClick(null, 1, 0);
		assertEquals("2", next(MyInfoActivity.class).getStringExtra("other_uid"));
		MyFocusActivity focus = start(MyFocusActivity.class, new Intent());
		assertEquals("oldtown_mike\n取消关注\n", shownTexts(list(focus, R.id.xlv_myfocus)).replaceAll("下拉刷新\n", ""));
		MyPostActivity posts = start(MyPostActivity.class, new Intent());
		l = list(posts, R.id.xlv_mypost);
		assertEquals(server.store().where("posts", "uid", "1").size() + 2, l.getAdapter().getCount());
		tap(posts, R.id.tv_replay);
		String replies = shownTexts(list(posts, R.id.xlv_myreplay));
		assertTrue(replies, replies.indexOf("周六自驾去密云水库\n2015-06-03 07:45:00") < replies.indexOf("周末带娃去哪儿玩？\n2015-06-01 16:20:00"));
		list(posts, R.id.xlv_myreplay).performItemClick(null, 1, 0);
		assertEquals("1004", next(BbsDetailsActivity.class).getStringExtra("strid"));
	}

	@Test
	public void emptyListsShowTheirEmptyViews() {
		signIn("9", "newcomer", "pass_99");
		Activity fans = start(MyFansActivity.class, new Intent());
		waitFor(() -> fans.findViewById(R.id.rl_nomessage).getVisibility() == View.VISIBLE);
		Activity focus = start(MyFocusActivity.class, new Intent());
		waitFor(() -> focus.findViewById(R.id.rl_nofoc_msg).getVisibility() == View.VISIBLE);
		MyPostActivity posts = start(MyPostActivity.class, new Intent());
		waitFor(() -> posts.findViewById(R.id.rl_nofoc_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, posts.findViewById(R.id.ll_post).getVisibility());
		tap(posts, R.id.tv_replay);
		assertEquals(View.VISIBLE, posts.findViewById(R.id.ll_replay).getVisibility());
		waitFor(() -> posts.findViewById(R.id.ll_replay).getVisibility() == View.GONE);
		Activity fav = start(MineCollectionActivity.class, new Intent());
		waitFor(() -> fav.findViewById(R.id.rl_nofoc_msg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouritesOfFiveKindsPaged() {
		signIn("1", "streetfan", "abc123");
		MineCollectionActivity fav = start(MineCollectionActivity.class, new Intent());
		tap(fav, R.id.tv_post);
		ListView l = list(fav, R.id.public_xListView);
		waitFor(() -> l.getAdapter().getCount() == 12);
		assertTrue(shownTexts(l).startsWith("下拉刷新\n帖子\n暑假兴趣班怎么选\n亲子俱乐部\n2015-06-07 09:00:00\n"));
		ViewGroup footer = (ViewGroup) l.getAdapter().getView(11, null, l);
		footer.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> l.getAdapter().getCount() == 14);
		assertEquals("周末带娃去哪儿玩？", ((org.json.JSONObject) l.getAdapter().getItem(12)).optString("title"));
		int[] tabs = { R.id.tv_ciema, R.id.tv_action, R.id.tv_work, R.id.tv_resume };
		String[] firsts = { "影院\n星美国际影城", "活动\n周末骑行潮白河", "职位\n超市收银员", "简历\n王师傅 - 厨师" };
		int[] counts = { 2, 1, 1, 1 };
		for (int i = 0; i < tabs.length; i++) {
			tap(fav, tabs[i]);
			int n = counts[i] + 2;
			String first = firsts[i];
			waitFor(() -> l.getAdapter().getCount() == n && shownTexts(l).contains(first));
		}
	}
}
