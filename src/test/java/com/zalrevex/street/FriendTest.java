/*
 * Robolectric tests of the friend-circle screens: the hot, newest and topic feeds, categories, a
 * category's posts, a post's detail, and publishing. They use ForumTest's helpers through a static
 * import. Before each test the server is restarted from seed data and the shared picture choice is
 * cleared, since most tests write likes, replies or posts. friendTab must run before title or
 * deliver, because it sets the static main they both read. Replies go through the latest pop-up
 * window, and each send waits for that pop-up to close.
 */
package com.zalrevex.street;

import static com.zalrevex.street.ForumTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.*;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.fragment.*;
import com.zalrevex.street.server.*;

/** The friend circle: hot, newest and topic feeds, categories, post lists, a post, publishing. */
public class FriendTest extends AppTestBase {
	/**
	 * Set by friendTab, then read by title and deliver.
	 */
	private static MainActivity main;

	/** Every test writes likes, replies and posts: each starts from the seed data. */
	@Before
	public void freshServer() throws Exception {
		// server is shared with the helpers, so the new instance replaces it for every later call
		// in this test.
		server.stop();
		server = StandInServer.start();
		// A picture chosen in one test would otherwise still be selected in the next.
		BbsSaveBean.mSelectMap = null;
	}

	/** MainActivity on the friends tab, then title(widget, child). */
	private static View friendTab(int widget, Class<?> child) {
		main = start(MainActivity.class, new Intent());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor(() -> true);
		return title(widget, child);
	}

	/** Taps a widget of the friends title bar (0: none) and gives the view of the sub-tab then shown. */
	private static View title(int widget, Class<?> child) {
		// A widget of 0 taps nothing and only reports the sub-tab already showing.
		if (widget != 0) {
			main.findViewById(widget).performClick();
			waitFor(() -> true);
		}
		Fragment shown = null;
		// The child fragment list can hold nulls; the loop keeps the last one that is present and
		// not hidden.
		for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("2").getChildFragmentManager().getFragments()) {
			shown = f != null && !f.isHidden() ? f : shown;
		}
		// If no child is showing, shown stays null and isInstance fails the test.
		assertTrue(child.isInstance(shown));
		return shown.getView();
	}

	/** Taps a title widget whose broadcast opens a screen and hands the broadcast to the tab's receiver as Android
	 *  does, with the activity that registered it as its context (Robolectric gives it the activity's base context,
	 *  from which no activity can be started). */
	private static void deliver(int widget) {
		Application app = RuntimeEnvironment.getApplication();
		// Every receiver for change_subpage is unregistered before the tap, so the broadcast is
		// not also handled with the base context.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("change_subpage"))) {
			main.unregisterReceiver(r);
		}
		main.findViewById(widget).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The newest broadcast is the one the tap just sent, and it is handed to a new receiver
		// with main as context.
		new MainFriendFragment.PageReceiver().onReceive(main, sent.get(sent.size() - 1));
	}

	private static ListView list(View root) {
		return (ListView) root.findViewById(R.id.public_xListView);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.public_xListView);
	}

	private static JsonObject lastReply(String id) {
		// The post's replies array must hold at least one entry; for an empty array, get(-1)
		// throws.
		JsonArray a = server.store().find("friend_posts", "id", id).getAsJsonArray("replies");
		return a.get(a.size() - 1).getAsJsonObject();
	}

	private static PopupWindow popup() {
		// Always the latest pop-up, so each call sees the reply window of the most recent tap.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Checks the hint of the reply pop-up that a tap opened, types into it and sends. */
	private static void reply(String hint, String content) {
		EditText et = (EditText) popup().getContentView().findViewById(R.id.et_reply);
		assertEquals(hint, et.getHint().toString());
		et.setText(content);
		popup().getContentView().findViewById(R.id.tv_send).performClick();
		// The pop-up closing marks the end of the send, so the next step sees its result.
		waitFor(() -> !popup().isShowing());
	}

	/** The comment line n of a feed row (its nested list). */
	private static View comment(View row, int n) {
		// Each feed row holds its own list of comments, and line n is built fresh from that list's
		// adapter.
		ListView l = (ListView) row.findViewById(R.id.lv_discuss);
		return l.getAdapter().getView(n, null, l);
	}

	private static Intent started(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void login(Intent loginIntent, String user, String password) {
		// The real login screen is used, and the test waits until the app's USERLOGIN flag turns
		// true.
		LoginActivity login = start(LoginActivity.class, loginIntent);
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> BaseConstant.USERLOGIN);
	}

	@Test
	public void titleSwitchesSubTabsAndOpensCategoriesAndPublish() {
		friendTab(0, FriendNewFragment.class);
		title(R.id.tv_hot, FriendHotFragment.class);
		title(R.id.tv_topic, FriendTopicFragment.class);
		title(R.id.tv_new, FriendNewFragment.class);
		// Category and camera open screens through the broadcast, so they go through deliver and
		// not title.
		deliver(R.id.iv_fenlei);
		started(FriendCategoryActivity.class);
		deliver(R.id.im_camera);
		started(FriendPubActivity.class);
	}

	@Test
	public void hotFeedShowsTwoColumnsAndOpensAPost() {
		View hot = friendTab(R.id.tv_hot, FriendHotFragment.class);
		ListView left = (ListView) hot.findViewById(R.id.lv_left), right = (ListView) hot.findViewById(R.id.lv_right);
		waitFor(() -> left.getAdapter() != null);
		// the 13 posts with pictures, most liked and replied first: 203 (5, 120 views), 201 (5), 207 (4), ...
		assertEquals(7, left.getAdapter().getCount());
		assertEquals(6, right.getAdapter().getCount());
		assertEquals("周末去了潮白河，风景很好，适合带孩子。", text(left.getAdapter().getView(0, null, left), R.id.tv_hot_topic));
		assertEquals("streetfan", text(right.getAdapter().getView(0, null, right), R.id.tv_hot_name));
		right.performItemClick(null, 0, 0);
		assertEquals("201", started(FriendPostDetailActivity.class).getStringExtra("tid"));
	}

	@Test
	public void anEmptyHotFeedAsksForNoLaterPage() {
		List<JsonObject> posts = server.store().list("friend_posts");
		JsonElement[] images = new JsonElement[posts.size()];
		java.util.concurrent.atomic.AtomicBoolean later = new java.util.concurrent.atomic.AtomicBoolean();
		// The route records any request for page 2, the page that a later load would ask for.
		server.route("friend_chat.php?action=category&type=hot&page=2", r -> {
			later.set(true);
			return "[]";
		});
		// The pictures are set aside and replaced by empty arrays; only posts with pictures show
		// here, so every page comes back empty.
		for (int i = 0; i < posts.size(); i++) images[i] = posts.get(i).remove("images");
		posts.forEach(p -> p.add("images", new JsonArray())); // no post with pictures: every hot page is []
		try {
			friendTab(R.id.tv_hot, FriendHotFragment.class);
			long shown = System.currentTimeMillis();
			// At least one second of real time passes, so a follow-up request would have had time
			// to arrive.
			waitFor(() -> System.currentTimeMillis() - shown > 1000);
			assertFalse(later.get());
		} finally {
			// Each post gets its own pictures back, even if the assertion failed.
			for (int i = 0; i < posts.size(); i++) posts.get(i).add("images", images[i]);
		}
	}

	@Test
	public void newestFeedShowsAdsPostsAndTakesLikesAndReplies() {
		ListView l = list(friendTab(0, FriendNewFragment.class));
		// The newest feed loads 10 posts per page.
		waitFor(() -> rows(l) == 10);
		View r0 = row(l, 0); // 214, the newest: streetfan's in 周末去哪儿, no likes, one comment
		// The first row carries the ad pager, showing picture 1 of 3.
		assertEquals("1 / 3", text(r0, R.id.tv_adlist_count));
		assertEquals("streetfan", text(r0, R.id.tv_author));
		r0.findViewById(R.id.tv_like).performClick(); // signed out
		started(LoginActivity.class);
		comment(r0, 0).performClick();
		started(LoginActivity.class);
		signIn("2", "lilyzhou", "lily2015");
		r0.findViewById(R.id.tv_like).performClick();
		// Once liked, the liker line shows the count and the liker's name, separated by a tab.
		waitFor(() -> text(row(l, 0), R.id.tv_liker).equals("1\tlilyzhou"));
		row(l, 0).findViewById(R.id.tv_message).performClick();
		reply("#回复楼主", "周六去了");
		// Tapping an existing comment starts a reply to that comment's author, and the hint names
		// them.
		comment(row(l, 0), 0).performClick();
		reply("#回复小王同学", "顺义北边");
		waitFor(() -> text(comment(row(l, 0), 2), R.id.tv_discuss).equals("\tlilyzhou回复小王同学：顺义北边"));
		row(l, 0).findViewById(R.id.tv_from).performClick();
		assertEquals("13", started(FriendPostListActivity.class).getStringExtra("cid"));
		// Position 1 because of the pull header.
		l.performItemClick(null, 1, 0);
		assertEquals("214", started(FriendPostDetailActivity.class).getStringExtra("tid"));
		loadMore(l);
		waitFor(() -> rows(l) == 20);
		// The list is put back at its top and its posted work is run before the pull, which starts
		// from the top.
		l.setSelection(0);
		later();
		pull(l);
		waitFor(() -> rows(l) == 10);
	}

	@Test
	public void topicsShowCountsAndOpenTheirPosts() {
		ListView l = list(friendTab(R.id.tv_topic, FriendTopicFragment.class));
		waitFor(() -> rows(l) == 10);
		View r0 = row(l, 0); // 晒美食: 201 (2 pictures, 3 likes), 213 (1, 2 likes), 215, 217, 219 (1 picture each)
		assertEquals("#晒美食#", text(r0, R.id.tv_topic_name));
		// The 6 and the 5 are the totals from the list above: pictures 2+1+1+1+1 and likes 3+2.
		assertEquals("6", text(r0, R.id.tv_read_count));
		assertEquals("5", text(r0, R.id.tv_support_count));
		assertEquals(View.VISIBLE, r0.findViewById(R.id.ll_many).getVisibility());
		// 二手闲置: its one post has no picture, so the topic's own picture shows
		assertEquals(View.VISIBLE, row(l, 4).findViewById(R.id.ll_single).getVisibility());
		loadMore(l);
		// The second page brings two more topics, 12 in all.
		waitFor(() -> rows(l) == 12);
		l.performItemClick(null, 1, 0);
		assertEquals("11", started(FriendPostListActivity.class).getStringExtra("cid"));
	}

	@Test
	public void categoriesOpenTheirPostLists() {
		ListView l = (ListView) start(FriendCategoryActivity.class, new Intent()).findViewById(R.id.lv_category);
		waitFor(() -> l.getAdapter() != null);
		// This list has no pull header, so position 2 is the third category.
		assertEquals(12, l.getAdapter().getCount());
		l.performItemClick(null, 2, 0);
		Intent list = started(FriendPostListActivity.class);
		assertEquals("13", list.getStringExtra("cid"));
		assertEquals("周末去哪儿", list.getStringExtra("title"));
		assertEquals("1", list.getStringExtra("flag"));
	}

	private static FriendPostListActivity postList(String cid, String title) {
		// flag "1" is the value the categories screen passes.
		return start(FriendPostListActivity.class, new Intent().putExtra("cid", cid).putExtra("title", title).putExtra("flag", "1"));
	}

	@Test
	public void postListShowsTheCategoryItsEmptyStateAndPublishGoesOnAfterLogin() {
		FriendPostListActivity a = postList("11", "晒美食");
		ListView l = list(a);
		waitFor(() -> rows(l) == 10);
		assertEquals("晒美食", text(a.getWindow().getDecorView(), R.id.tv_center_title));
		assertEquals("lilyzhou", text(row(l, 0), R.id.tv_author)); // 213, then 201, 223, 222, ...
		// Signed out, publish opens the login screen, and after logging in the app goes on to the
		// publish screen.
		a.findViewById(R.id.tv_right).performClick();
		login(started(LoginActivity.class), "streetfan", "abc123");
		started(FriendPubActivity.class);
		row(l, 0).findViewById(R.id.tv_like).performClick();
		// The like adds the signed-in user after the two earlier likers, so the count becomes 3.
		waitFor(() -> text(row(l, 0), R.id.tv_liker).equals("3\t小王同学，oldtown_mike，streetfan"));
		comment(row(l, 1), 0).performClick();
		reply("#回复lilyzhou", "在哪家买的？");
		// A reply to a comment records the commented user in reply_uid.
		assertEquals("2", Json.str(lastReply("201"), "reply_uid"));
		waitFor(() -> text(comment(row(l, 1), 2), R.id.tv_discuss).equals("\tstreetfan回复lilyzhou：在哪家买的？"));
		loadMore(l);
		waitFor(() -> rows(l) == 11);
		a.findViewById(R.id.tv_right).performClick();
		// Signed in, publish opens at once and carries the category's cid.
		assertEquals("11", started(FriendPubActivity.class).getStringExtra("cid"));
		FriendPostListActivity empty = postList("30", "邻里活动");
		// A category with no posts shows rl_nomessage.
		waitFor(() -> empty.findViewById(R.id.rl_nomessage).getVisibility() == View.VISIBLE);
	}

	private static FriendPostDetailActivity detail(String tid) {
		FriendPostDetailActivity a = start(FriendPostDetailActivity.class, new Intent().putExtra("tid", tid));
		// The detail's adapter is set only once the post has loaded.
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_friend_post)).getAdapter() != null);
		return a;
	}

	/** A view of the detail's ▼ menu (the post row has views of the same ids). */
	private static View menu(Activity a, int id) {
		// The post row has views with the same ids, and searching inside ll_bg alone keeps the
		// lookup to the menu.
		return a.findViewById(R.id.ll_bg).findViewById(id);
	}

	@Test
	public void detailShowsThePostAndTakesFavouriteLikeFollowOrderAndReply() {
		// Signed out, favouriting goes to the login screen, and after the login the app starts
		// this detail again.
		menu(detail("214"), R.id.ll_coll).performClick(); // signed out: after the login the detail comes back
		login(started(LoginActivity.class), "lilyzhou", "lily2015");
		FriendPostDetailActivity a = start(FriendPostDetailActivity.class, started(FriendPostDetailActivity.class));
		ListView l = (ListView) a.findViewById(R.id.lv_friend_post);
		waitFor(() -> l.getAdapter() != null);
		assertEquals("周末去哪儿", text(row(l, 0), R.id.tv_cname));
		// The post was opened twice, each time adding a view to its seeded count.
		assertEquals("75", text(row(l, 0), R.id.tv_readcount)); // 73 and two views
		assertEquals("已关注", text(row(l, 0), R.id.tv_focus));
		menu(a, R.id.ll_coll).performClick();
		waitFor(() -> "已收藏".equals(text(menu(a, R.id.ll_coll), R.id.tv_coll)));
		assertEquals("2", Json.str(server.store().find("favorites", "fid", "214"), "uid"));
		menu(a, R.id.ll_support).performClick();
		waitFor(() -> "已赞".equals(text(menu(a, R.id.ll_support), R.id.tv_support)));
		assertEquals("1\tlilyzhou", text(row(l, 0), R.id.tv_support));
		// ll_focus toggles: the author was already followed, so the tap unfollows them and removes
		// the user_follows row.
		row(l, 0).findViewById(R.id.ll_focus).performClick();
		waitFor(() -> "关注".equals(text(row(l, 0), R.id.tv_focus)));
		assertTrue(server.store().where("user_follows", "uid", "2").isEmpty());
		menu(a, R.id.ll_replay).performClick();
		reply("#回复楼主", "下周也去");
		// The new reply joins the post row and the earlier reply.
		waitFor(() -> rows(l) == 3);
		menu(a, R.id.ll_order).performClick();
		// Changing the order puts the newest reply first, at row 1.
		waitFor(() -> "lilyzhou".equals(text(row(l, 1), R.id.tv_username)));
		row(l, 0).findViewById(R.id.tv_cname).performClick();
		assertEquals("13", started(FriendPostListActivity.class).getStringExtra("cid"));
		row(l, 0).findViewById(R.id.iv_head).performClick();
		assertEquals("1", started(MyInfoActivity.class).getStringExtra("other_uid"));
		TextView likers = (TextView) row(l, 0).findViewById(R.id.tv_support);
		((Spanned) likers.getText()).getSpans(0, likers.length(), ClickableSpan.class)[0].onClick(likers);
		assertEquals("2", started(MyInfoActivity.class).getStringExtra("other_uid"));
	}

	@Test
	public void detailLoadsMoreRepliesAfterTheShownOnes() {
		JsonArray replies = server.store().find("friend_posts", "id", "210").getAsJsonArray("replies");
		while (replies.size() < 25) replies.add(Json.obj("uid", "3", "content", "顶" + replies.size(), "reply_uid", "", "dateline", "2015-06-20 10:00:00"));
		ListView l = (ListView) detail("210").findViewById(R.id.lv_friend_post);
		// The post row plus a first page of 20 replies.
		assertEquals(21, rows(l));
		loadMore(l);
		waitFor(() -> rows(l) == 26);
		// Row 25 is reply index 24, the last one added.
		assertEquals("顶24", text(row(l, 25), R.id.tv_replay));
		loadMore(l); // past the last page: the replies stay
		waitFor(() -> rows(l) == 26);
	}

	private static ActivityController<FriendPubActivity> pub(Intent i) {
		// A controller is kept so the test can pause and resume around the picker.
		ActivityController<FriendPubActivity> c = Robolectric.buildActivity(FriendPubActivity.class, i).setup();
		GridView g = (GridView) c.get().findViewById(R.id.gridview);
		waitFor(() -> g.getAdapter() != null);
		return c;
	}

	/** The topic cell that is highlighted. */
	private static int chosen(Activity pub) {
		// The highlighted topic is the cell whose rl_topic_frame has a background; -1 when no cell
		// has one.
		GridView g = (GridView) pub.findViewById(R.id.gridview);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (g.getAdapter().getView(i, null, g).findViewById(R.id.rl_topic_frame).getBackground() != null) {
				return i;
			}
		}
		return -1;
	}

	private static void send(Activity pub, String content) {
		((EditText) pub.findViewById(R.id.et_content)).setText(content);
		pub.findViewById(R.id.tv_right).performClick();
	}

	@Test
	public void publishWithTopicAndPictureShowsInItsList() throws Exception {
		signIn("4", "oldtown_mike", "mike888");
		ActivityController<FriendPubActivity> c = pub(new Intent());
		FriendPubActivity a = c.get();
		((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 4, 0); // 二手闲置
		assertEquals(4, chosen(a));
		a.findViewById(R.id.iv_chose_picture).performClick();
		pickPicture(nextStarted());
		c.pause().resume();
		send(a, "出一个婴儿推车");
		waitFor(() -> "发布成功！".equals(lastToast()));
		// A successful publish finishes the screen.
		assertTrue(a.isFinishing());
		JsonObject p = server.store().find("friend_posts", "content", "出一个婴儿推车");
		assertEquals("4", Json.str(p, "uid"));
		assertEquals(1, p.getAsJsonArray("images").size());
		ListView l = list(postList("15", "二手闲置"));
		// The category now holds its seeded post and the new one, with the new one on top.
		waitFor(() -> rows(l) == 2);
		assertEquals("出一个婴儿推车", text(row(l, 0), R.id.tv_content));
	}

	// ---- rules, branches and error paths ----

	@Test
	public void publishGoesToTheTopicItWasOpenedForAndNeedsUserAndContent() {
		FriendPubActivity a = pub(new Intent().putExtra("cid", "16").putExtra("title", "运动打卡")).get();
		// Opened with a cid, the screen highlights that topic without any tap.
		assertEquals(5, chosen(a));
		send(a, "");
		// Signed out, send opens the login screen and names the publish screen as where to return.
		assertEquals(FriendPubActivity.class.getName(), started(LoginActivity.class).getStringExtra("to_activity"));
		signIn("1", "streetfan", "abc123");
		send(a, "");
		assertEquals("请填写发布内容！", lastToast());
		send(a, "晨跑五公里"); // no topic tapped: the one it was opened for
		waitFor(() -> "发布成功！".equals(lastToast()));
		assertEquals("16", Json.str(server.store().find("friend_posts", "content", "晨跑五公里"), "cid"));
	}

	@Test
	public void ownPostsAndCommentsTakeNoFollowOrReplyAndALikeCountsOnce() {
		signIn("4", "oldtown_mike", "mike888");
		ListView l = (ListView) detail("203").findViewById(R.id.lv_friend_post);
		// On the user's own post, the follow block is hidden.
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.rl_focus).getVisibility());
		l.performItemClick(null, 3, 0); // oldtown_mike's own reply
		assertEquals("不能回复自己！", lastToast());
		// Another user's reply opens the reply pop-up, and sending it empty is refused.
		l.performItemClick(null, 2, 0);
		popup().getContentView().findViewById(R.id.tv_send).performClick();
		assertEquals("请输入回复内容！", lastToast());
		ListView posts = list(postList("13", "周末去哪儿"));
		waitFor(() -> rows(posts) == 2);
		comment(row(posts, 1), 1).performClick();
		assertEquals("不能回复自己！", lastToast());
		row(posts, 1).findViewById(R.id.tv_like).performClick(); // 203: liked by 1, 2 and 3
		waitFor(() -> "成功！".equals(lastToast()));
		// A second like from the same user fails, so each user's like counts only once.
		row(posts, 1).findViewById(R.id.tv_like).performClick();
		waitFor(() -> "失败！".equals(lastToast()));
	}
}
