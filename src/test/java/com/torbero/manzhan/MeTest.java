/*
 * Robolectric tests cover the Me tab of MainActivity, CommentActivity, SystemMsgActivity and
 * PhotoGridAdapter against data served after StandIn.fresh(), mostly with a user logged in through
 * StandIn.logIn. The Me tab's list wraps an adapter whose items are PhotoInfo in the photo tab and
 * CollectionInfo in the collection tab; its photo rows hold three cells. cell and layOut idle the
 * main looper before reading the laid-out rows. openMeTab sets main and meList, so shown and cell
 * need it first. Pull and paging are simulated with MotionEvents and the idle scroll callback.
 */
package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.torbero.manzhan.bean.CollectionInfo;
import com.torbero.manzhan.bean.CommentInfo;
import com.torbero.manzhan.adapter.PhotoGridAdapter;
import com.torbero.manzhan.bean.PhotoInfo;
import com.torbero.manzhan.bean.PushMessage;
import com.torbero.manzhan.bean.User;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Set by openMeTab; shown and cell read meList.
	 */
	private MainActivity main;
	private ListView meList;

	@Before
	public void setUp() throws Exception {
		// Only resets server state; nothing from it is kept in a field.
		StandIn.fresh();
	}

	@Test
	public void meTabShowsOwnPhotosAndCollectionsAndOpensThem() throws Exception {
		StandIn.logIn("1");
		openMeTab();
		// Logged in, the name shows and the login entry is hidden.
		assertEquals("小樱酱", text(main, R.id.user_name));
		assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
		// One row whose third cell is visible means three photos, here 9, 5 and 2.
		StandIn.waitFor(() -> shown().getCount() == 1 && cell(0, R.id.item_image3).getVisibility() == View.VISIBLE);
		assertEquals("[9, 5, 2]", ids(shown(), 3));

		// a tap opens the photo under 8; its 9 (deleted) takes it off the grid
		cell(0, R.id.item_image2).performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CommentsDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("5", opened.intent.getStringExtra("id"));
		// Masking keeps the low 16 bits, where a request made from a support Fragment carries its
		// own code.
		assertEquals(8, opened.requestCode & 0xffff);
		// Result code 9 removes photo 5, leaving 9 and 2 and an invisible third cell.
		shadowOf(main).receiveResult(opened.intent, 9, null);
		layOut();
		assertEquals("[9, 2]", ids(shown(), 2));
		assertEquals(View.INVISIBLE, cell(0, R.id.item_image3).getVisibility());

		// The collection tab swaps the same list to three CollectionInfo items.
		main.findViewById(R.id.tab_collection_text).performClick();
		StandIn.waitFor(() -> shown().getCount() == 3);
		assertEquals("[3, 1, 7]", ids(shown(), 3));
		layOut();
		// Child 0 is a header, so child and position 2 map to adapter index 1, collection 1.
		meList.performItemClick(meList.getChildAt(2), 2, 0);
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(ManZhanDetailActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("1", event.getStringExtra("id"));

		// The comment and message rows open CommentActivity and SystemMsgActivity.
		main.findViewById(R.id.rl_comment_content).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_message_content).performClick();
		assertEquals(SystemMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutMeTabPromptsLoginAndReloadsAfterIt() throws Exception {
		openMeTab();
		// Logged out, the login entry shows and the name is hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_name).getVisibility());

		main.findViewById(R.id.login).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The user is logged in before the result arrives, so the reload that result code 10
		// triggers sees a user.
		StandIn.logIn("1");
		shadowOf(main).receiveResult(login.intent, 10, null);
		assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
		assertEquals("小樱酱", text(main, R.id.user_name));
		StandIn.waitFor(() -> shown().getCount() == 1 && cell(0, R.id.item_image1).getVisibility() == View.VISIBLE);
		assertEquals("[9, 5, 2]", ids(shown(), 3));
	}

	@Test
	public void photoGridPutsThreePhotosInARow() {
		// The adapter is used on its own here, without a list.
		PhotoGridAdapter grid = new PhotoGridAdapter(RuntimeEnvironment.getApplication(), null);
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// Empty data still yields one row, with its cells gone.
		grid.setData(photos);
		View row = grid.getView(0, null, null);
		assertEquals(1, grid.getCount());
		assertEquals(View.GONE, row.findViewById(R.id.item_image1).getVisibility());
		for (int i = 0; i < 7; i++) {
			PhotoInfo photo = new PhotoInfo();
			photo.setId("p" + i);
			photos.add(photo);
		}
		// Seven photos give ceil(7 / 3) = 3 rows.
		grid.setData(photos);
		assertEquals(3, grid.getCount());
		row = grid.getView(1, null, null);
		// Each cell's tag is its photo index: row 1 holds 3 to 5, row 2 only 6.
		assertEquals(3, row.findViewById(R.id.item_image1).getTag());
		assertEquals(5, row.findViewById(R.id.item_image3).getTag());
		row = grid.getView(2, null, null);
		assertEquals(6, row.findViewById(R.id.item_image1).getTag());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_image1).getVisibility());
		// An unused cell in the last row is invisible, not gone, so it keeps its place.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_image2).getVisibility());
	}

	@Test
	public void myCommentsListsOthersCommentsAndOpensThePhoto() throws Exception {
		StandIn.logIn("1");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.comment_listView)).getRefreshableView();
		// More than two entries means at least one comment besides the first and last positions,
		// which the loop below skips.
		StandIn.waitFor(() -> list.getAdapter().getCount() > 2);
		List<String> seen = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			CommentInfo c = (CommentInfo) list.getAdapter().getItem(i);
			seen.add(c.getPhoto_id() + ":" + c.getFrom_username());
		}
		assertEquals("[13:漫展君, 13:漫展君, 10:漫展君, 9:漫展君, 5:阿狸不是狐狸, 5:漫展君, 5:阿狸不是狐狸, 2:阿狸不是狐狸, 2:漫展君, 1:漫展君]",
				seen.toString());
		// Position 4 is seen index 3, the comment on photo 9.
		list.performItemClick(null, 4, 0);
		Intent photo = shadowOf(comments).getNextStartedActivity();
		assertEquals(CommentsDetailsActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("9", photo.getStringExtra("id"));

		// User 4 has no comments, so the no-content layout shows and the list is hidden.
		User nobody = new User();
		nobody.setuId("4");
		ManZhanApplication.currentUser = nobody;
		CommentActivity none = Robolectric.buildActivity(CommentActivity.class).setup().get();
		StandIn.waitFor(() -> none.findViewById(R.id.layout_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.comment_listView).getVisibility());
	}

	@Test
	public void systemMessagesArePagedAndRefreshed() throws Exception {
		StandIn.logIn("1");
		SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.system_msg_listView);
		// The first page holds 10 messages.
		StandIn.waitFor(() -> messages(ptr).size() == 10);
		assertEquals("活动 12", messages(ptr).get(0).getTitle());

		ListView list = ptr.getRefreshableView();
		// Selects the last data row, above the footer, then reports the idle scroll so the list
		// loads its second page.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		layOut();
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds two messages, 12 in all.
		StandIn.waitFor(() -> messages(ptr).size() == 12);
		assertEquals("系统通知 1", messages(ptr).get(11).getTitle());

		// Back at the top, a pull reloads page one and replaces the list with 10 messages again.
		list.setSelection(0);
		layOut();
		pullDown(ptr);
		StandIn.waitFor(() -> messages(ptr).size() == 10);
		assertEquals("活动 12", messages(ptr).get(0).getTitle());
	}

	@Test
	public void clearingAsksFirstThenEmptiesOnlyWhenThereIsContent() throws Exception {
		StandIn.logIn("1");
		SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.system_msg_listView);
		StandIn.waitFor(() -> messages(ptr).size() == 10);
		View panel = screen.findViewById(R.id.layout_confirm_clear);
		// Cancel, a tap on the backdrop and the back key each hide the panel, and none of them
		// closes the screen.
		for (int way = 0; way < 3; way++) {
			screen.findViewById(R.id.clear_all).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			if (way == 0) {
				screen.findViewById(R.id.bt_clear_cancel).performClick();
			} else if (way == 1) {
				screen.findViewById(R.id.view_confirm_clear_bg).performClick();
			} else {
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			assertEquals(View.GONE, panel.getVisibility());
			assertFalse(screen.isFinishing());
		}
		// Committing the clear closes the screen once the server has emptied the messages.
		screen.findViewById(R.id.clear_all).performClick();
		screen.findViewById(R.id.bt_clear_commit).performClick();
		StandIn.waitFor(() -> screen.isFinishing());

		SystemMsgActivity again = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		StandIn.waitFor(() -> again.findViewById(R.id.layout_no_content).getVisibility() == View.VISIBLE);
		// With nothing to clear, the button only shows a toast and the panel stays hidden.
		again.findViewById(R.id.clear_all).performClick();
		assertEquals("没有内容可清理！！！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.layout_confirm_clear).getVisibility());
	}

	@Test
	public void offlineMyCommentsAndMessagesTakeTheirLoadingDialogDown() throws Exception {
		StandIn.logIn("1");
		// No active network means offline for both screens built below.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(CommentActivity.class).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(SystemMsgActivity.class).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void openMeTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.pst_main)).getChildAt(0)).getChildAt(2).performClick();
		meList = (ListView) main.findViewById(R.id.benTi_listview);
	}

	private ListAdapter shown() {
		// Skips the header and footer views by reading the wrapped adapter.
		return ((HeaderViewListAdapter) meList.getAdapter()).getWrappedAdapter();
	}

	/** A cell of a photo row as the list lays it out. */
	private View cell(int row, int id) {
		// Lays the list out first; child 0 is a header, so row r is child 1 + r.
		layOut();
		return meList.getChildAt(1 + row).findViewById(id);
	}

	private static void layOut() {
		// Runs main-looper tasks due within the next 100 ms, layout included.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static String ids(ListAdapter adapter, int n) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			Object item = adapter.getItem(i);
			// Any item that is not a PhotoInfo is read as a CollectionInfo.
			ids.add(item instanceof PhotoInfo ? ((PhotoInfo) item).getId() : ((CollectionInfo) item).getId());
		}
		return ids.toString();
	}

	private static List<PushMessage> messages(PullToRefreshListView ptr) {
		ListAdapter adapter = ptr.getRefreshableView().getAdapter();
		List<PushMessage> list = new ArrayList<PushMessage>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Keeps only PushMessage items, dropping the header and footer entries.
			if (adapter.getItem(i) instanceof PushMessage) {
				list.add((PushMessage) adapter.getItem(i));
			}
		}
		return list;
	}

	/** Drags the list down by half a screen and lets go, as a pull to refresh does. */
	private static void pullDown(View ptr) {
		long t = SystemClock.uptimeMillis();
		// Down at y 50, 14 moves from 60 to 450 in steps of 30, up at 450; y also serves as the
		// time offset, so event times keep rising.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 450; y += 30) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
