/*
 * Drives the app's chat features under Robolectric against the test server from AppTestBase.
 * Signing in fetches a chat token and connects, the chat tab lists conversations, a profile's chat
 * button opens a conversation, and the conversation's settings, location and picture entries are
 * tested. Most tests begin with connected(), which signs user 1 in and waits for
 * BaseConstant.RONGCONNECTED. chatWith opens a conversation the way a user would, through the
 * profile screen. messages() reads back what the chat client stored for a partner, so assertions
 * check the client's store rather than the screen. The kit's own screens have no view ids, so
 * click() finds their views by text.
 */
package com.zalrevex.street;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.mapapi.map.MapView;
import com.zalrevex.street.activity.MyInfoActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.rong.*;
import com.zalrevex.street.rong.user.RongUserInfoDao;
import com.zalrevex.street.server.Json;

import io.rong.imkit.RongConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.*;
import io.rong.message.*;

/** The chat token and connection, the chat tab, chats from profiles, chat settings, locations, pictures. */
public class ChatTest extends AppTestBase {

	/**
	 * Reads one property of a user's record straight from the test server's store, so expectations
	 * follow the seeded data instead of repeating it.
	 */
	private static String field(String uid, String key) {
		return Json.str(server.store().find("users", "uid", uid), key);
	}

	/**
	 * Signs user 1 in, then builds MainActivity and fully sets it up. The controller is returned
	 * so tests can pause and resume the screen later.
	 */
	private static ActivityController<MainActivity> connected() {
		signIn("1", "streetfan", "abc123");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// The connection flag may be set only after setup returns, so waiting here keeps callers
		// from asserting on a half-connected state.
		waitFor(() -> BaseConstant.RONGCONNECTED);
		return main;
	}

	/** Taps the chat tab; its content. */
	private static View chatTab(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The condition is already true; the wait is used only to let pending work from the tab
		// switch run before the content view is read.
		waitFor(() -> true);
		return main.findViewById(R.id.fl_tabcontent);
	}

	/** The conversation that tv_chat on the user's profile opens. */
	private static ActivityController<RongConversationActivity> chatWith(String uid) {
		// The profile screen gets the uid, name and head image taken from the user's stored
		// record.
		Intent profile = new Intent().putExtra("other_uid", uid).putExtra("username", field(uid, "username"))
				.putExtra("head_image", field(uid, "head_image"));
		// Under Robolectric the chat button only records the started intent, so the conversation
		// activity is built from that intent by hand.
		start(MyInfoActivity.class, profile).findViewById(R.id.tv_chat).performClick();
		return Robolectric.buildActivity(RongConversationActivity.class, nextStarted()).setup();
	}

	private static List<Message> messages(String uid) {
		// The private-conversation history with uid as target, read from the chat client.
		return RongIM.getInstance().getRongIMClient().getMessages(Conversation.ConversationType.PRIVATE, uid);
	}

	/** Taps the first view whose text starts so (the kit's screen has no ids). */
	private static boolean click(View v, String text) {
		// Depth-first search. A matching TextView is clicked and performClick's result returned,
		// which is false when it has no click listener. Otherwise the loop runs only for
		// ViewGroups, and the first child that succeeds stops the walk.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/**
	 * Searches from the decor view, so the title bar and any view of the window can be found.
	 */
	private static boolean click(ActivityController<? extends Activity> a, String text) {
		return click(a.get().getWindow().getDecorView(), text);
	}

	@Test
	public void signedInFetchesTokenAndConnects() {
		connected();
		// The success toast must show, and the token kept in BaseConstant must equal the one
		// stored for user 1.
		assertEquals("聊天功能初始化成功！", lastToast());
		assertEquals(field("1", "token"), BaseConstant.rong_token);
	}

	@Test
	public void emptyTokenIsRefused() {
		// this route answers user 4's stored token as it is: empty
		server.store().find("users", "uid", "4").addProperty("token", "");
		// Answers this exact query with status 1 and the token read from the store, which was just
		// emptied, so the client receives an empty token.
		server.route("friend_chat.php?action=chat&type=1&uid=4", r -> Json.obj("status", "1", "token",
				Json.str(r.store.find("users", "uid", r.get("uid")), "token")));
		signIn("4", "oldtown_mike", "mike888");
		start(MainActivity.class, new Intent());
		// The client must refuse the empty token: the error toast appears and the connection flag
		// stays false.
		waitFor(() -> "token错误".equals(lastToast()));
		assertFalse(BaseConstant.RONGCONNECTED);
	}

	@Test
	public void chatTabAsksToLogInOrListsConversationsNewestFirst() {
		// When signed out, the chat tab both shows a toast and displays only the login prompt.
		View out = chatTab(start(MainActivity.class, new Intent()));
		assertEquals("请先登录！", lastToast());
		assertEquals("请先登录！\n", shownTexts(out));
		ActivityController<MainActivity> main = connected();
		View tab = chatTab(main.get());
		assertEquals("暂无聊天记录\n", shownTexts(tab));
		// Opening chats with user 2 and then user 4 creates two conversations. Pausing and
		// resuming makes the list reload, and the newest one, user 4, must come first.
		chatWith("2");
		chatWith("4");
		main.pause().resume();
		waitFor(() -> true);
		assertEquals("oldtown_mike\nlilyzhou\n", shownTexts(tab));
		ListView list = (ListView) tab.findViewById(R.id.lv_chat);
		// Child 1 is the second shown row, user 2's conversation, so the started conversation must
		// target "2".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = nextStarted();
		assertEquals(RongConversationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("targetId"));
		// after logout and login as another user, the tab lists that user's own conversations
		start(com.zalrevex.street.activity.MineSetActivity.class, new Intent()).findViewById(R.id.btn_backaccount).performClick();
		signIn("2", "lilyzhou", "lily2015");
		MainActivity lily = start(MainActivity.class, new Intent());
		waitFor(() -> BaseConstant.RONGCONNECTED);
		assertEquals("暂无聊天记录\n", shownTexts(chatTab(lily)));
	}

	@Test
	public void chatFromProfileRemembersTheUserForTheProvider() {
		connected();
		ActivityController<RongConversationActivity> chat = chatWith("4");
		// Opening the chat from a profile must save the name in the local user table. The kit's
		// user info provider must then answer with name and portrait, and with null for an unknown
		// uid.
		assertEquals("oldtown_mike", RongUserInfoDao.getInstance(chat.get()).getRongUserById("4").getUserName());
		UserInfo mike = RongIM.getInstance().getUserInfoProvider().getUserInfo("4");
		assertEquals("oldtown_mike", mike.getName());
		assertEquals(field("4", "head_image"), mike.getPortraitUri().toString());
		assertNull(RongIM.getInstance().getUserInfoProvider().getUserInfo("99"));
		// the partner's portrait leads to the profile
		assertTrue(click(chat, "oldtown_mike"));
		Intent profile = nextStarted();
		assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("4", profile.getStringExtra("other_uid"));
	}

	/**
	 * Tells on from off by the drawable resource that the blacklist switch image was created from.
	 */
	private static int switchRes(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.iv_black_btn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void chatSettingsProfileBlacklistAndClear() {
		connected();
		ActivityController<RongConversationActivity> chat = chatWith("2");
		// One message is sent so the cancelled clear later can be seen to keep it.
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2", TextMessage.obtain("你好"));
		click(chat, "聊天详情");
		Intent setting = nextStarted();
		// The settings intent is resolved through the package manager rather than read from a
		// component, so it may be implicit.
		assertEquals(RongChatDetailActivity.class.getName(),
				chat.get().getPackageManager().resolveActivity(setting, 0).activityInfo.name);
		RongChatDetailActivity detail = start(RongChatDetailActivity.class, setting);
		detail.findViewById(R.id.rl_infocenter).performClick();
		Intent profile = nextStarted();
		assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("lilyzhou", profile.getStringExtra("username"));
		assertEquals(field("2", "head_image"), profile.getStringExtra("head_image"));
		detail.findViewById(R.id.rl_black).performClick();
		waitFor(() -> "添加黑名单成功！".equals(lastToast()));
		// opened again, the switch shows the user on the blacklist, and a tap takes them off
		RongChatDetailActivity again = start(RongChatDetailActivity.class, setting);
		waitFor(() -> switchRes(again) == R.drawable.switch_on);
		again.findViewById(R.id.rl_black).performClick();
		waitFor(() -> "恢复好友成功！".equals(lastToast()));
		assertEquals(R.drawable.switch_off, switchRes(again));
		again.findViewById(R.id.rl_clear_chat).performClick();
		// The negative button of the confirmation dialog must leave the single message in place.
		// The positive one must clear it and show a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(1, messages("2").size());
		again.findViewById(R.id.rl_clear_chat).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "清除聊天记录成功！".equals(lastToast()));
		assertTrue(messages("2").isEmpty());
	}

	@Test
	public void sendLocationThenTapItToShowIt() {
		ActivityController<MainActivity> main = connected();
		// A last known GPS location is put on the LocationManager before the conversation opens,
		// and the picker must take its coordinates.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf((LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<RongConversationActivity> chat = chatWith("2");
		click(chat, "位置");
		RongLocationActivity pick = start(RongLocationActivity.class, nextStarted());
		waitFor(() -> text(pick.getWindow().getDecorView(), R.id.tv_location_poi).startsWith("我的位置"));
		// tv_right confirms the pick. The picker finishes and sends a LocationMessage with the
		// seeded coordinates, checked to within 1e-6.
		pick.findViewById(R.id.tv_right).performClick();
		waitFor(pick::isFinishing);
		LocationMessage sent = (LocationMessage) messages("2").get(0).getContent();
		assertEquals(31.2304, sent.getLat(), 1e-6);
		assertEquals(121.4737, sent.getLng(), 1e-6);
		// Pausing and resuming redraws the conversation. The message's text is the location label,
		// a space and the poi.
		chat.pause().resume();
		assertTrue(click(chat, "[位置] " + sent.getPoi()));
		RongLocationActivity show = start(RongLocationActivity.class, nextStarted());
		assertEquals(sent.getPoi(), text(show.getWindow().getDecorView(), R.id.tv_location_poi));
		// The viewer opened by tapping the message must centre its map on the sent latitude.
		assertEquals(31.2304, ((MapView) show.findViewById(R.id.mv_location)).getMap().getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void locationWithoutFixSendsNothing() {
		connected();
		ActivityController<RongConversationActivity> chat = chatWith("2");
		click(chat, "位置");
		// Built with a controller so the test can drive pause, stop and destroy itself.
		ActivityController<RongLocationActivity> pick = Robolectric.buildActivity(RongLocationActivity.class, nextStarted()).setup();
		// With no location seeded, the picker reports a failure and its confirm button only shows
		// a toast, so nothing is sent.
		waitFor(() -> "定位失败，请检查定位设置".equals(lastToast()));
		pick.get().findViewById(R.id.tv_right).performClick();
		assertEquals("还没有定位到当前位置", lastToast());
		pick.get().finish();
		pick.pause().stop().destroy();
		assertTrue(messages("2").isEmpty());
	}

	/**
	 * Writes a blank PNG, width pixels wide and 20 high, to the cache directory and returns its
	 * file Uri. The width tells the pictures apart: png(40, "a.png") gives a 40-pixel-wide image.
	 */
	private static Uri png(int width, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	@Test
	public void photosEntrySendsChosenPicturesAndTapShowsOne() throws Exception {
		connected();
		ActivityController<RongConversationActivity> chat = chatWith("2");
		click(chat, "图片");
		// The picture entry starts a GET_CONTENT picker for a result. The answer is faked with
		// ClipData holding two Uris.
		Intent pick = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri first = png(40, "a.png"), second = png(60, "b.png");
		ClipData clip = ClipData.newRawUri("", first);
		clip.addItem(new ClipData.Item(second));
		Intent data = new Intent();
		data.setClipData(clip);
		// Delivering the result must send one ImageMessage per clip item, in order, so the second
		// message holds b.png.
		shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK, data);
		List<Message> sent = messages("2");
		assertEquals(2, sent.size());
		assertEquals(second, ((ImageMessage) sent.get(1).getContent()).getLocalUri());
		chat.pause().resume();
		// The first image message on screen opens the viewer. A width of 40 shows that it displays
		// a.png.
		assertTrue(click(chat, "[ImageMessage]"));
		RongShowPicActivity pic = start(RongShowPicActivity.class, nextStarted());
		ImageView iv = (ImageView) pic.findViewById(R.id.iv_show_pic);
		assertEquals(40, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
	}
}
