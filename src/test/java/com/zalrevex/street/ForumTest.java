/*
 * Robolectric tests that drive the forum screens against the test server and check what the app
 * shows, which screens it starts and which toasts it raises, and what it wrote into
 * server.store(). The static helpers at the top are shared with the other list screens' tests
 * through a static import. They cover the main looper's clock, rows counted without the pull
 * header and footer, the "more" footer, and a one-file picture gallery. Tests that attach a
 * picture keep an ActivityController so they can pause and resume the screen after the picker
 * finishes, and only then type and send.
 */
package com.zalrevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import com.google.gson.JsonObject;
import com.zalrevex.street.activity.*;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.dialog.BbsRepsesDialog;

/** The forum tab, a board's posts, a post with its replies, replying, new posts with pictures. */
public class ForumTest extends AppTestBase {

	// ---- helpers (static, for the other list screens' tests too) ----

	/** Runs the main looper with the clock moved on (the lists reload 1.5 s or 2 s after a pull). */
	static void later() {
		// Three seconds is past both reload delays, so the delayed runnables that a pull or a
		// footer tap posts run before the next assertion; without this the rows stay as they were.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static int rows(ListView l) {
		// A list with no adapter yet counts as 0 rows, so waitFor can poll rows(l) == n before the
		// first load without a NullPointerException; e.g. 22 items with one header and one footer
		// give 20 rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i of an XListView's own adapter, made afresh (after the pull-to-refresh header). */
	static View row(ListView l, int i) {
		// A null convertView makes getView build a new row each call, so a row fetched after a
		// change shows the new data, while one kept from before does not.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Drags the list back to its top, on down past the threshold, and lets go, as a finger does. */
	static void pull(ListView l) {
		// The drag only starts the refresh; later() then runs the reload it schedules.
		drag(l);
		later();
	}

	/** Taps the "查看更多" footer. */
	static void loadMore(ListView l) {
		// The footer is the adapter's last item, and the first child of its view is the part that
		// takes the tap.
		ListAdapter a = l.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
		later();
	}

	/** The gallery offers one picture file; the picker opened by the app's intent picks it and finishes. */
	static String pickPicture(Intent picker) throws Exception {
		// The intent is checked first, so a wrong target fails here rather than somewhere inside
		// the picker.
		assertStarted(BbsChoosePictureActivity.class, picker);
		File f = File.createTempFile("pic", ".png");
		// The file holds the store's placeholder bytes, so it can be read as a picture when the
		// post is uploaded.
		Files.write(f.toPath(), server.store().placeholder());
		// Storage is marked mounted and Media is registered under the "media" authority, so a
		// MediaStore images query the picker makes is answered with this one file.
		ShadowEnvironment.setExternalStorageState("mounted");
		ShadowContentResolver.registerProviderInternal("media", new Media(f.getPath()));
		BbsChoosePictureActivity a = start(BbsChoosePictureActivity.class, picker);
		GridView grid = (GridView) a.findViewById(R.id.gv_bbs_pictures);
		// The grid gets its adapter only after the gallery query, so the test waits for it before
		// tapping cell 0.
		waitFor(() -> grid.getAdapter() != null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_image).performClick();
		// tv_right confirms the choice, and the picker finishing shows that the choice was
		// accepted.
		a.findViewById(R.id.tv_right).performClick();
		assertTrue(a.isFinishing());
		return f.getPath();
	}

	/** The device's picture gallery: one picture. */
	static class Media extends ContentProvider {
		/**
		 * The one file path that every query returns.
		 */
		private final String path;
		Media(String path) { this.path = path; }
		@Override public boolean onCreate() { return true; }
		/**
		 * Projection, selection, arguments and sort order are all ignored: each query gets a new
		 * cursor with one row holding path in the DATA column.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		/**
		 * The provider answers only queries; type, insert, delete and update do nothing.
		 */
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static void assertStarted(Class<?> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	/** The texts of a view group's own TextViews (rows made by getView are not on screen). */
	private static String texts(View g) {
		// Only direct children are read: TextViews nested in child groups add nothing, and neither
		// do non-text children such as images.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) g).getChildCount(); i++) {
			View v = ((ViewGroup) g).getChildAt(i);
			sb.append(v instanceof TextView ? ((TextView) v).getText() : "");
		}
		return sb.toString();
	}

	// ---- the forum tab ----

	private MainActivity forumTab() {
		// Tab index 1 is the forum tab.
		MainActivity main = start(MainActivity.class, new Intent());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> true);
		return main;
	}

	private static boolean follows(String uid, String fid) {
		// True when any board_follows row of this uid names fid, so a test reads the follow state
		// the server stored and not just the label shown.
		return server.store().where("board_follows", "uid", uid).stream().anyMatch(f -> f.get("fid").getAsString().equals(fid));
	}

	@Test
	public void forumTabListsBoardsFollowsThemAndMyFocus() {
		// Uid 1 follows the first row's board but not the third's, and that is what the first two
		// assertions check.
		signIn("1", "streetfan", "abc123");
		MainActivity main = forumTab();
		ListView lv = (ListView) main.findViewById(R.id.lv_bbs);
		// 生活: 便民活动 (fid 44, followed by uid 1), 谈天说地 (71), 便民美食 (74) ...; the counts come with blockget
		waitFor(() -> shownTexts(lv).contains("关注：23"));
		assertEquals("已关注", text(lv.getChildAt(0), R.id.tv_focus));
		assertEquals("关注", text(lv.getChildAt(2), R.id.tv_focus));
		// Tapping a board row toggles its follow; the count shown moves with it, from 23 to 24 and
		// back.
		lv.getChildAt(2).findViewById(R.id.ll_item_bbs).performClick();
		waitFor(() -> "关注成功".equals(lastToast()) && shownTexts(lv.getChildAt(2)).contains("关注：24"));
		assertTrue(follows("1", "74"));
		assertEquals("已关注", text(lv.getChildAt(2), R.id.tv_focus));
		lv.getChildAt(2).findViewById(R.id.ll_item_bbs).performClick();
		waitFor(() -> "取消关注成功".equals(lastToast()) && shownTexts(lv.getChildAt(2)).contains("关注：23"));
		assertFalse(follows("1", "74"));
		// My-focus lists only the boards that uid 1 follows, so three rows appear.
		main.findViewById(R.id.rb_myfocus).performClick(); // uid 1 follows 178, 149 and 44
		waitFor(() -> rows(lv) == 3 && shownTexts(lv).contains("顺义新闻"));
		// Unfollowing from my-focus keeps the row but labels it 已取消, and the store row is gone.
		lv.getChildAt(0).findViewById(R.id.ll_item_bbs).performClick();
		waitFor(() -> "已取消".equals(text(lv.getChildAt(0), R.id.tv_focus)));
		assertFalse(follows("1", "178"));
		main.findViewById(R.id.rb_life).performClick(); // 178 is 生活's fifth board: now not followed
		// Position 4 is the fifth board; it is built fresh, since it may lie outside the rows on
		// screen.
		waitFor(() -> "关注".equals(text(lv.getAdapter().getView(4, null, lv), R.id.tv_focus)));
		main.findViewById(R.id.rb_house).performClick();
		waitFor(() -> shownTexts(lv).contains("顺义两限房"));
		// rl_item_bbs opens the board and passes its id and name as strid and title.
		lv.getChildAt(0).findViewById(R.id.rl_item_bbs).performClick();
		Intent list = nextStarted();
		assertStarted(BbsFragmentsActivity.class, list);
		assertEquals("122", list.getStringExtra("strid"));
		assertEquals("业主论坛", list.getStringExtra("title"));
	}

	@Test
	public void signedOutForumAsksToLogIn() {
		// Signed out, the counts still load, but no board shows as followed.
		MainActivity main = forumTab();
		ListView lv = (ListView) main.findViewById(R.id.lv_bbs);
		waitFor(() -> shownTexts(lv).contains("关注：9"));
		assertFalse(shownTexts(lv).contains("已关注"));
		lv.getChildAt(0).findViewById(R.id.ll_item_bbs).performClick();
		assertStarted(LoginActivity.class, nextStarted());
		// My-focus is refused with a toast and the login screen, and the radio group stays on the
		// life category.
		main.findViewById(R.id.rb_myfocus).performClick();
		assertEquals("请先登录！", lastToast());
		assertStarted(LoginActivity.class, nextStarted());
		assertEquals(R.id.rb_life, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
	}

	// ---- a board's posts ----

	private static List<JsonObject> boardPosts(String fid) {
		// The rows are copied, so the removeIf in a test leaves the store alone. The string
		// comparison sorts newest first as long as every dateline has the same fixed-width layout.
		List<JsonObject> l = new ArrayList<>(server.store().where("posts", "fid", fid));
		l.sort((a, b) -> b.get("dateline").getAsString().compareTo(a.get("dateline").getAsString()));
		return l;
	}

	private static BbsFragmentsActivity board(String fid, String title) {
		// strid and title are the extras the forum tab passes when a board is tapped.
		return start(BbsFragmentsActivity.class, new Intent().putExtra("strid", fid).putExtra("title", title));
	}

	@Test
	public void boardListsPagesTabsAndOpensPostsAndNewPost() {
		BbsFragmentsActivity a = board("178", "顺义新闻");
		ListView l = (ListView) a.findViewById(R.id.public_xListView);
		List<JsonObject> posts = boardPosts("178");
		// The first page holds 20 posts, and the footer then loads the rest.
		waitFor(() -> rows(l) == 20);
		assertEquals("顺义新闻", text(a.getWindow().getDecorView(), R.id.tv_center_title));
		assertEquals(posts.get(0).get("subject").getAsString(), text(row(l, 0), R.id.tv_title));
		loadMore(l);
		waitFor(() -> rows(l) == posts.size());
		assertEquals(posts.get(20).get("subject").getAsString(), text(row(l, 20), R.id.tv_title));
		// A pull reloads page 1 alone, so the list falls back to 20 rows until the footer is
		// tapped again.
		pull(l);
		waitFor(() -> rows(l) == 20);
		loadMore(l);
		waitFor(() -> rows(l) == posts.size());
		// iv_down opens the tab strip; picking a tab closes it and reloads from page 1.
		a.findViewById(R.id.iv_down).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.uptab).getVisibility());
		a.findViewById(R.id.rl_third).performClick(); // 精华: the board's digest posts, from page 1 again
		assertEquals(View.GONE, a.findViewById(R.id.uptab).getVisibility());
		// Only posts with a digest member count for the digest tab.
		posts.removeIf(p -> !p.has("digest"));
		waitFor(() -> rows(l) == posts.size());
		// Position 1 because the pull header sits at position 0 in the list's own positions.
		l.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertStarted(BbsDetailsActivity.class, detail);
		assertEquals(posts.get(0).get("tid").getAsString(), detail.getStringExtra("strid"));
		a.findViewById(R.id.tv_finish).performClick();
		// Opening a new post from a board records that board's id in BbsSaveBean.FENLEIID.
		assertStarted(BbsPubActivity.class, nextStarted());
		assertEquals("178", BbsSaveBean.FENLEIID);
	}

	// ---- a post and its replies ----

	private static ListView detail(String tid) {
		ListView l = (ListView) start(BbsDetailsActivity.class, new Intent().putExtra("strid", tid)).findViewById(R.id.lv_bbs_details);
		// The adapter is set only once the post has loaded, so its presence marks a finished load.
		waitFor(() -> l.getAdapter() != null);
		return l;
	}

	@Test
	public void detailShowsPostRepliesFollowsAuthorAndOpensGallery() {
		signIn("1", "streetfan", "abc123");
		ListView l = detail("1002");
		int replies = server.store().where("post_replies", "tid", "1002").size();
		// Item 0 is the post itself and each reply follows it, so the count is replies + 1.
		assertEquals(replies + 1, l.getAdapter().getCount());
		View first = l.getAdapter().getView(0, null, l);
		assertEquals("lilyzhou", text(first, R.id.tv_auther_name));
		// The count label shows the reply count followed by 条.
		assertEquals(replies + "条", text(first, R.id.tv_count));
		assertEquals("streetfan", text(l.getAdapter().getView(1, null, l), R.id.tv_auther_name));
		assertEquals("关注", text(first, R.id.tv_bbs_focus));
		// Following the post's author adds a user_follows row from uid 1 to uid 2.
		first.findViewById(R.id.ll_item_bbs).performClick();
		waitFor(() -> "成功！".equals(lastToast()));
		assertTrue(server.store().where("user_follows", "uid", "1").stream().anyMatch(f -> f.get("follow_uid").getAsString().equals("2")));
		// The row is rebuilt, because first was made before the follow and keeps the old label.
		assertEquals("已关注", text(l.getAdapter().getView(0, null, l), R.id.tv_bbs_focus));
		first.findViewById(R.id.tv_auther_name).performClick();
		Intent info = nextStarted();
		assertStarted(MyInfoActivity.class, info);
		assertEquals("2", info.getStringExtra("other_uid"));
		// layout_public holds the post body as a mix of TextViews and ImageViews, and each image
		// opens the gallery.
		ViewGroup body = (ViewGroup) first.findViewById(R.id.layout_public);
		assertTrue(texts(body).contains("求推荐室内的亲子乐园"));
		for (int i = 0; i < body.getChildCount(); i++) {
			if (body.getChildAt(i) instanceof ImageView) body.getChildAt(i).performClick();
		}
		BbsGalleryActivity g = start(BbsGalleryActivity.class, nextStarted());
		// The gallery started from that intent holds the post's one picture.
		assertEquals(1, ((AdapterView<?>) g.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void detailFollowSignedOutAndOnOwnPost() {
		ListView l = detail("1003");
		// Signed out, the follow button asks for a login with a toast.
		l.getAdapter().getView(0, null, l).findViewById(R.id.ll_item_bbs).performClick();
		assertEquals("请先登录!", lastToast());
		assertStarted(LoginActivity.class, nextStarted());
		signIn("4", "oldtown_mike", "mike888");
		ListView own = detail("1003");
		// On a post of the signed-in user, the whole follow block is hidden.
		assertEquals(View.GONE, own.getAdapter().getView(0, null, own).findViewById(R.id.rl_focus_posi).getVisibility());
	}

	// ---- replying ----

	@Test
	public void replyAsksToLogInThenWithPictureShowsInDetail() throws Exception {
		// A controller is kept rather than a started activity, so the screen can be paused and
		// resumed after the picker.
		ActivityController<BbsDetailsActivity> c = Robolectric.buildActivity(BbsDetailsActivity.class,
				new Intent().putExtra("strid", "1005")).setup();
		ListView l = (ListView) c.get().findViewById(R.id.lv_bbs_details);
		waitFor(() -> l.getAdapter() != null);
		int before = l.getAdapter().getCount();
		// tv_right shows the reply dialog, found by its fragment tag.
		c.get().findViewById(R.id.tv_right).performClick();
		waitFor(() -> true);
		View d = ((BbsRepsesDialog) c.get().getFragmentManager().findFragmentByTag("BbsRepsesDialog")).getView();
		// Signed out, sending opens the login screen; after signIn the same dialog checks for
		// empty content.
		d.findViewById(R.id.tv_repse).performClick();
		assertStarted(LoginActivity.class, nextStarted());
		signIn("4", "oldtown_mike", "mike888");
		d.findViewById(R.id.tv_repse).performClick();
		assertEquals("内容不能为空", lastToast());
		d.findViewById(R.id.im_chose_picture).performClick();
		pickPicture(nextStarted());
		// The screen is paused and resumed, so it runs the path it takes when returning from the
		// picker.
		c.pause().resume();
		((EditText) d.findViewById(R.id.et_apay)).setText("同意楼上");
		d.findViewById(R.id.tv_repse).performClick();
		// The reply shows as one more row: the list reloads after the send.
		waitFor(() -> "发布成功".equals(lastToast()) && l.getAdapter().getCount() == before + 1);
		View mine = l.getAdapter().getView(before, null, l);
		assertEquals("oldtown_mike", text(mine, R.id.tv_auther_name));
		assertTrue(texts(mine.findViewById(R.id.layout_public)).contains("同意楼上"));
		// The adapter count includes the post at item 0, so the new reply is stored at index
		// before - 1; e.g. before = 4 means replies 0 to 2 already exist, and the new one is 3.
		JsonObject stored = server.store().where("post_replies", "tid", "1005").get(before - 1);
		assertEquals("同意楼上", stored.get("message").getAsString());
		assertEquals(1, stored.getAsJsonArray("images").size());
	}

	// ---- new posts ----

	@Test
	public void newPostAsksToLogInNeedsTitleAndOpensWithItsPicture() throws Exception {
		// The new-post intent comes from a board screen, so it carries that board's context into
		// the controller.
		board("149", "亲子俱乐部").findViewById(R.id.tv_finish).performClick();
		ActivityController<BbsPubActivity> c = Robolectric.buildActivity(BbsPubActivity.class, nextStarted()).setup();
		BbsPubActivity a = c.get();
		// im_sumint sends the post: signed out it opens the login screen, signed in it first
		// checks that a title was given.
		a.findViewById(R.id.im_sumint).performClick();
		assertStarted(LoginActivity.class, nextStarted());
		signIn("2", "lilyzhou", "lily2015");
		a.findViewById(R.id.im_sumint).performClick();
		assertEquals("标题不能为空", lastToast());
		a.findViewById(R.id.im_chose_picture).performClick();
		pickPicture(nextStarted());
		c.pause().resume();
		((EditText) a.findViewById(R.id.et_title)).setText("幼儿园开放日");
		((EditText) a.findViewById(R.id.tv_content)).setText("下周三上午，欢迎家长参观。");
		a.findViewById(R.id.im_sumint).performClick();
		waitFor(() -> "发布成功".equals(lastToast()));
		// After publishing, the app opens the new post's detail screen, and its strid is the tid
		// the store gave the post.
		Intent opened = nextStarted();
		assertStarted(BbsDetailsActivity.class, opened);
		JsonObject p = server.store().find("posts", "tid", opened.getStringExtra("strid"));
		assertEquals("幼儿园开放日", p.get("subject").getAsString());
		assertEquals("149", p.get("fid").getAsString());
		assertEquals(1, p.getAsJsonArray("images").size());
		assertEquals("下周三上午，欢迎家长参观。", p.get("message").getAsString());
		// The picture choice held in BbsSaveBean is cleared once the post is sent.
		assertNull(BbsSaveBean.mSelectMap);
	}

	@Test
	public void olderTabbedListOpensFromItsIntent() {
		BbsFragmentActivity a = start(BbsFragmentActivity.class, new Intent().putExtra("strid", "210"));
		ListView l = (ListView) a.findViewById(R.id.public_xListView);
		// This list shows all of board 210's posts at once.
		waitFor(() -> rows(l) == boardPosts("210").size());
	}
}
