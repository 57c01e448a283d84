/*
 * Exercises the discover tab and the photo screens under Robolectric against a StandInServer
 * replaced before each test. It covers list paging and refresh, opening a photo, comments, praise,
 * delete, report, posting a cropped photo and cropping an avatar. discover() starts MainActivity
 * and must run before open and back, which share main and the opened intent through fields. Server
 * state is checked over HTTP with get, and uploaded images by reading their pixel size from their
 * URL. drag replays real touch gestures for pull-to-refresh and the crop overlay.
 */
package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.cropper.Edge;
import com.torbero.manzhan.fragment.DiscoverFragment;
import com.torbero.manzhan.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.torbero.manzhan.bean.Comment;
import com.torbero.manzhan.adapter.CommentDetailAdapter;
import com.torbero.manzhan.bean.PhotoInfo2;
import com.torbero.manzhan.bean.User;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	private StandInServer server;
	/**
	 * Set by discover(); open reads started intents from it, and back hands results to it.
	 */
	private MainActivity main;
	/**
	 * The intent of the last photo page opened, needed to deliver that page's result back to main.
	 */
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	/** The main screen on the 发现 tab, its first page shown. */
	private PullToRefreshListView discover() throws Exception {
		// Child 1 of the tab strip is the discover tab.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.pst_main)).getChildAt(0)).getChildAt(1).performClick();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.discover_listview);
		// The first page holds 10 rows.
		waitRows(ptr, 10);
		return ptr;
	}

	private static ListAdapter rows(PullToRefreshListView ptr) {
		// Header and footer views wrap the list's adapter; the data rows live in the wrapped
		// adapter.
		return ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static void waitRows(final PullToRefreshListView ptr, final int n) throws Exception {
		StandIn.waitFor(() -> rows(ptr).getCount() == n);
	}

	private static String rowText(PullToRefreshListView ptr, int i, int id) {
		// Builds a fresh row view on each call, so the text reflects the adapter's current data.
		return text(rows(ptr).getView(i, null, ptr.getRefreshableView()), id);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and lets the list settle, as a fling to the end does. */
	private static void scrollToEnd(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// Last data row: count minus footers minus one.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Scrolling five list heights and then reporting IDLE stands for a fling that stops at the
		// bottom, which the list answers by loading its next page.
		for (int i = 0; i < 5; i++) {
			list.scrollListBy(list.getHeight());
		}
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps row i of the discover list and shows the photo page it opens, once its detail is in. */
	private CommentsDetailsActivity open(PullToRefreshListView ptr, int i) throws Exception {
		// Position i + 1, because the pull-to-refresh header is position 0 of the ListView.
		ptr.getRefreshableView().performItemClick(null, i + 1, 0);
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		final CommentsDetailsActivity page = Robolectric.buildActivity(CommentsDetailsActivity.class, opened).setup().get();
		// The title starts as its default text and changes once the photo's detail arrives.
		StandIn.waitFor(() -> !text(page, R.id.comments_title).equals("场照详情"));
		return page;
	}

	/** Leaves the photo page by its back button and hands its result to the list. */
	private int back(Activity page) {
		page.findViewById(R.id.iv_back).performClick();
		assertTrue(page.isFinishing());
		int code = shadowOf(page).getResultCode();
		// Passes the page's result code and intent to main, as the activity system would.
		shadowOf(main).receiveResult(opened, code, shadowOf(page).getResultIntent());
		return code;
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private JSONObject get(String query) throws Exception {
		// Reads the whole body as one token, since \A matches only at the start of input.
		InputStream in = new URL(server.url() + query).openStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	private static File picture(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		// A black w×h PNG in a temp file, used as the picked or photographed picture.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static void assertSize(int w, int h, String url) throws Exception {
		BufferedImage image = ImageIO.read(new URL(url));
		// Compared as one WxH string, so a failure shows both sizes.
		assertEquals(w + "x" + h, image.getWidth() + "x" + image.getHeight());
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Every event shares one timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten equal steps from start to end; for example, y from 20 to 400 moves 38 px per step.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void discoverListPagesRefreshesMergesAndReplaysOffline() throws Exception {
		PullToRefreshListView ptr = discover();
		// Newest first: photo 13 heads the first page.
		assertEquals("13", ((PhotoInfo2) rows(ptr).getItem(0)).getId());
		assertEquals("漫展君", rowText(ptr, 0, R.id.create_name));
		ViewGroup comments = (ViewGroup) rows(ptr).getView(0, null, ptr.getRefreshableView()).findViewById(R.id.comments);
		// Child 1 of the row's comment lines is a reply, formatted as sender 回复 recipient: text.
		assertEquals("漫展君 回复 小樱酱: 第11楼：下次约", ((TextView) comments.getChildAt(1)).getText().toString());
		scrollToEnd(ptr);
		// The second page adds the last three photos, down to photo 1.
		waitRows(ptr, 13);
		assertEquals("1", ((PhotoInfo2) rows(ptr).getItem(12)).getId());
		ptr.getRefreshableView().setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Dragging down from the top is a pull-to-refresh, which brings the list back to one page
		// of 10.
		drag(ptr, 100, 20, 100, 400);
		waitRows(ptr, 10);
		offline();
		// the cached first page replayed over the same page adds no row twice
		((DiscoverFragment) ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getItem(1)).getData(false, false);
		assertEquals(10, rows(ptr).getCount());
		// a new start offline shows it
		assertEquals("13", ((PhotoInfo2) rows(discover()).getItem(0)).getId());
	}

	@Test
	public void rowTappedWhileARefreshIsUnansweredOpensItsPhoto() throws Exception {
		StandIn.logIn("1");
		PullToRefreshListView ptr = discover();
		// Stopped so that the refresh never gets an answer while the row is tapped.
		server.stop();
		drag(ptr, 100, 20, 100, 400);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Position 2 is the second data row, photo 12, and it must open even during the refresh.
		ptr.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("12", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("id"));
	}

	@Test
	public void loggedOutTapAndPlusAskToLogIn() throws Exception {
		PullToRefreshListView ptr = discover();
		// Logged out, tapping a row asks to log in instead of opening the photo. The dialog's
		// commit leads main to login, and home_icon asks as well.
		ptr.getRefreshableView().performItemClick(null, 1, 0);
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmDialogActivity.class.getName(), ask.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, ask).setup().get();
		tap(dialog, R.id.bt_commit);
		shadowOf(main).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.id.home_icon);
		assertEquals(ConfirmDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentAndReplyGoOnTopAndTheirCountBackToTheList() throws Exception {
		StandIn.logIn("1");
		PullToRefreshListView ptr = discover();
		final CommentsDetailsActivity page = open(ptr, 0);
		assertEquals("漫展君", text(page, R.id.comments_title));
		assertEquals("今天人超多", text(page, R.id.item_title));
		// Photo 13 has 12 comments, which the page loads as 10 and then 2.
		assertEquals("12", text(page, R.id.comment_num));
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.comment_detail_listview);
		waitRows(list, 10);
		scrollToEnd(list);
		waitRows(list, 12);
		// comment 27, by 阿狸不是狐狸 (3), is the third row
		list.getRefreshableView().performItemClick(null, 4, 0);
		EditText edit = (EditText) page.findViewById(R.id.comment_message);
		assertEquals("回复阿狸不是狐狸", edit.getHint().toString());
		// An empty message is refused with a toast.
		tap(page, R.id.bt_send);
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		edit.setText("一起去吧");
		tap(page, R.id.bt_send);
		// The reply goes on top, its name shown as sender 回复 recipient.
		waitRows(list, 13);
		assertEquals("小樱酱 回复 阿狸不是狐狸", rowText(list, 0, R.id.user_name));
		// After a reply the recipient is cleared, so this comment is plain; the server shows an
		// empty to_user for it.
		edit.setText("顶");
		tap(page, R.id.bt_send);
		waitRows(list, 14);
		assertEquals("14", text(page, R.id.comment_num));
		JSONObject photo = get("/photo/detail?id=13&Luid=1").getJSONObject("photo");
		assertEquals(14, photo.getInt("comment_num"));
		assertEquals(0, photo.getJSONArray("comment").getJSONObject(0).getJSONObject("to_user").length());
		assertEquals("3", photo.getJSONArray("comment").getJSONObject(1).getJSONObject("to_user").getString("id"));
		// Result 8 tells the list that the photo changed, and its row then shows the new count.
		assertEquals(8, back(page));
		assertEquals("14", rowText(ptr, 0, R.id.comment_num));
	}

	@Test
	public void praiseAndUnpraiseChangeTheCountShownAndTheRow() throws Exception {
		StandIn.logIn("1");
		PullToRefreshListView ptr = discover();
		final CommentsDetailsActivity page = open(ptr, 0);
		// Starting at 2, the first tap lowers the count to 1, so user 1 had praised this photo;
		// the second tap restores 2.
		assertEquals("2", text(page, R.id.prais_num));
		tap(page, R.id.ll_collection_content);
		StandIn.waitFor(() -> text(page, R.id.prais_num).equals("1"));
		assertEquals(1, get("/photo/detail?id=13").getJSONObject("photo").getInt("praise_num"));
		tap(page, R.id.ll_collection_content);
		StandIn.waitFor(() -> text(page, R.id.prais_num).equals("2"));
		// Leaving with the count back where it started returns RESULT_CANCELED, while a real
		// change returns 8 and the row follows.
		assertEquals(Activity.RESULT_CANCELED, back(page));
		final CommentsDetailsActivity again = open(ptr, 0);
		tap(again, R.id.ll_collection_content);
		StandIn.waitFor(() -> text(again, R.id.prais_num).equals("1"));
		assertEquals(8, back(again));
		assertEquals("1", rowText(ptr, 0, R.id.prais_num));
	}

	@Test
	public void praiseTappedLoggedOutOrOfflineStaysTappable() throws Exception {
		StandIn.logIn("1");
		CommentsDetailsActivity page = open(discover(), 0);
		View praise = page.findViewById(R.id.ll_collection_content);
		// With no user, and then with no network, the tap sends nothing, and the praise view must
		// stay clickable for a later try.
		ManZhanApplication.currentUser = null;
		praise.performClick();
		assertTrue(praise.isClickable());
		offline();
		praise.performClick();
		assertTrue(praise.isClickable());
	}

	@Test
	public void commentRowNamesItsOwnSenderWithOrWithoutRecipient() {
		// The adapter is fed directly. With a recipient the name reads A 回复 B, without one just
		// the sender, and with no sender it is empty. Reusing row shows the name is reset each
		// time.
		CommentDetailAdapter adapter = new CommentDetailAdapter(RuntimeEnvironment.getApplication());
		User a = new User(), b = new User();
		a.setuId("1");
		a.setUsername("A");
		b.setuId("2");
		b.setUsername("B");
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < 3; i++) {
			list.add(new Comment());
		}
		list.get(0).setFrom_user(a);
		list.get(0).setTo_user(b);
		list.get(1).setFrom_user(b);
		adapter.setData(list);
		View row = adapter.getView(0, null, null);
		assertEquals("A 回复 B", text(row, R.id.user_name));
		assertEquals("B", text(adapter.getView(1, row, null), R.id.user_name));
		assertEquals("", text(adapter.getView(2, row, null), R.id.user_name));
	}

	@Test
	public void ownerDeletesAfterConfirmingAndTheRowGoes() throws Exception {
		StandIn.logIn("1");
		PullToRefreshListView ptr = discover();
		// photo 9 is 小樱酱's
		final CommentsDetailsActivity page = open(ptr, 4);
		// On one's own photo this view opens a confirm layer; cancel hides it, and commit deletes.
		tap(page, R.id.ll_is_my_self);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_confirm_clear).getVisibility());
		tap(page, R.id.bt_clear_cancel);
		assertEquals(View.GONE, page.findViewById(R.id.layout_confirm_clear).getVisibility());
		tap(page, R.id.ll_is_my_self);
		tap(page, R.id.bt_clear_commit);
		StandIn.waitFor(() -> page.isFinishing());
		// The server's detail for photo 9 now has flag 0.
		assertEquals(0, get("/photo/detail?id=9").getInt("flag"));
		// Result 9 makes the list drop the row: 9 rows remain, with photo 8 moved up to position
		// 4.
		assertEquals(9, shadowOf(page).getResultCode());
		shadowOf(main).receiveResult(opened, 9, null);
		assertEquals(9, rows(ptr).getCount());
		assertEquals("8", ((PhotoInfo2) rows(ptr).getItem(4)).getId());
	}

	@Test
	public void anothersPhotoIsReportedWithReasonAndText() throws Exception {
		StandIn.logIn("1");
		CommentsDetailsActivity page = open(discover(), 0);
		// On someone else's photo, the same view opens the report screen with the owner's id as
		// object_id.
		tap(page, R.id.ll_is_my_self);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("object_id"));
		final Activity report = Robolectric.buildActivity(Reportactivity.class, intent).setup().get();
		assertEquals("漫展君", text(report, R.id.report1_tv_titile).trim());
		// The third reason plus free text; the type sent is that radio button's label.
		tap(report, R.id.rb_btn3);
		((EditText) report.findViewById(R.id.repotr1_content)).setText("盗图");
		tap(report, R.id.rv_comit);
		StandIn.waitFor(() -> report.isFinishing());
		JSONObject r = server.reports().get(0);
		assertEquals("盗图", r.getString("content"));
		assertEquals("1", r.getString("Luid"));
		assertEquals("2", r.getString("object_id"));
		assertEquals(text(report, R.id.rb_btn3), r.getString("type"));
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportTheServerNeverGetsSaysSoAndStays() throws Exception {
		StandIn.logIn("1");
		Intent intent = new Intent().putExtra("object_id", "2").putExtra("object_name", "漫展君");
		Activity report = Robolectric.buildActivity(Reportactivity.class, intent).setup().get();
		// Stopped after the screen is built, so only the submit fails. The progress dialog closes,
		// a toast explains, and the screen stays open.
		server.stop();
		tap(report, R.id.rv_comit);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络异常,请稍后重新提交!!", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
	}

	@Test
	public void postedPhotoIsCroppedFreelyUploadedAndTopsTheList() throws Exception {
		StandIn.logIn("1");
		PullToRefreshListView ptr = discover();
		tap(main, R.id.home_icon);
		// The popup's pick button starts a gallery pick, answered with a file URI.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
		// flag is false here and true for the avatar below, whose crop stays square.
		assertFalse(crop.getBooleanExtra("flag", true));
		assertTrue(crop.getBooleanExtra("from_discover", false));
		final Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
		assertTrue(((ImageView) cropper.findViewById(R.id.ImageView_image)).getDrawable() != null);
		// the 400x300 picture is shown 320 px wide; its right edge dragged 80 px in crops it freely
		float top = Edge.TOP.getCoordinate(), right = Edge.RIGHT.getCoordinate();
		drag(cropper.findViewById(R.id.CropOverlayView), right, top + 50, right - 80, top + 60);
		assertEquals(right - 80, Edge.RIGHT.getCoordinate(), 0.01);
		assertEquals(top, Edge.TOP.getCoordinate(), 0.01);
		tap(cropper, R.id.tv_ok);
		// The upload adds photo 14 at the top of the list.
		waitRows(ptr, 11);
		assertEquals("14", ((PhotoInfo2) rows(ptr).getItem(0)).getId());
		JSONObject posted = get("/photo/list?last_id=0&Luid=1").getJSONArray("list").getJSONObject(0);
		assertEquals("1", posted.getString("uid"));
		// 80 of the 320 shown pixels is a quarter, so 300 of the 400 source pixels remain, by the
		// full 300 height.
		assertSize(300, 300, posted.getString("pic"));
	}

	/** A gallery whose picture at content://manzhan.pictures/COLUMN has only that column: no row for _data. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// A single column named by the URI's last segment. A row is added only when that
			// segment is not _data, so _data yields an empty cursor and _id a cursor with no _data
			// column.
			MatrixCursor c = new MatrixCursor(new String[] {uri.getLastPathSegment()});
			if (!uri.getLastPathSegment().equals(MediaStore.Images.Media.DATA)) c.addRow(new Object[] {"1"});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickedPictureWithoutAFilePathIsNotFoundAndNotCropped() throws Exception {
		StandIn.logIn("1");
		discover();
		Robolectric.buildContentProvider(Pictures.class).create("manzhan.pictures");
		// Both cases, the empty cursor and the missing _data column, must toast and start no crop.
		for (String column : new String[] {MediaStore.Images.Media.DATA, "_id"}) {
			tap(main, R.id.home_icon);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
			Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
			shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://manzhan.pictures/" + column)));
			assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivityForResult());
		}
	}

	@Test
	public void avatarIsCroppedSquareUploadedAndShownInSettings() throws Exception {
		StandIn.logIn("1");
		Activity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		tap(settings, R.id.ll_user_icon_content);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The test writes the camera's picture to the output URI the app supplied.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertTrue(crop.getBooleanExtra("flag", false));
		assertFalse(crop.getBooleanExtra("from_discover", true));
		final Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
		// the square on the 300x400 picture, its bottom dragged 100 px up, stays a square
		float bottom = Edge.BOTTOM.getCoordinate();
		// Both edges of the overlay measure 200 after the drag, and the uploaded picture is also
		// 200x200.
		drag(cropper.findViewById(R.id.CropOverlayView), 160, bottom, 160, bottom - 100);
		assertEquals(200, Edge.getWidth(), 0.5);
		assertEquals(200, Edge.getHeight(), 0.5);
		tap(cropper, R.id.tv_ok);
		StandIn.waitFor(() -> cropper.isFinishing());
		shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
		String pic = ManZhanApplication.currentUser.getHead_pic();
		// The server's login answer for user 1 must carry the same head_pic URL the app stored.
		assertEquals(pic, get("/user/login?mobile=13800000001&password=e14fcd72fc01736928c70c08a0328de5").getJSONObject("user").getString("head_pic"));
		assertSize(200, 200, pic);
		// Settings loads the new avatar; its loading URI is the picture URL followed by an
		// underscore suffix.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) settings.findViewById(R.id.user_icon)).startsWith(pic + "_"));
	}
}
