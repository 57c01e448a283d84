/*
 * Robolectric tests drive MainActivity's home list, its area and category pickers, the banner
 * pager with its dots, the event pages and WebPageActivity against the server returned by
 * StandIn.fresh(). They check what the views, toasts and started intents show. Data arrives
 * asynchronously, so after each action the tests poll with StandIn.waitFor. The fields main, ptr
 * and list are set only by start, so ids, dots, dot, pick, lastRowShows and pullDown need start to
 * have run first. online swaps the shadow ConnectivityManager's active network, and scrolls and
 * pulls are simulated with synthetic MotionEvents.
 */
package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbero.manzhan.server.StandInServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.FileDirs;
import com.torbero.manzhan.bean.ManZhanInfo;

/** Home tab, filters, banners, event page and web page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Expected no-content text after an area pick leaves the list empty; CATEGORY_TIP is the
	 * counterpart after a category pick.
	 */
	private static final String AREA_TIP = "你所在省份暂时没有\n任何漫展信息，\n看看其他区域的漫展吧";
	private static final String CATEGORY_TIP = "你所选择的分类暂时没有\n任何漫展信息，\n看看其他分类的漫展吧~";
	/**
	 * Kept so tests can build expected URLs from server.url() and can stop it to make requests
	 * fail.
	 */
	private StandInServer server;
	/**
	 * main, ptr and list are replaced on every start call, so they always refer to the latest
	 * MainActivity.
	 */
	private MainActivity main;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test keeps favourites, logins and cached pages from one test out of
		// the next.
		server = StandIn.fresh();
	}

	@Test
	public void homeListPagesOnTheLastRowAndRefreshesFromTheFirstPage() throws Exception {
		start(true);
		// The first page holds ids 1 to 10, and the two banners give two dots.
		assertEquals(range(1, 10), ids());
		assertEquals(2, dots().getChildCount());
		View footer = main.findViewById(R.id.layout_footer_loading);
		// Reaching the last row shows the loading footer while the next page is fetched.
		lastRowShows();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The second page appends 11 to 14 rather than replacing, and the footer hides again.
		StandIn.waitFor(() -> ids().size() > 10);
		assertEquals(range(1, 14), ids());
		assertEquals(View.GONE, footer.getVisibility());

		// With no further page, the footer stays hidden and a toast is shown instead of a request.
		lastRowShows();
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// A second attempt at the end adds no toast, so the count read here must not change.
		int toasts = ShadowToast.shownToastCount();
		lastRowShows();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// Pulling down reloads from page one and replaces the list, bringing it back to 10 rows.
		pullDown();
		StandIn.waitFor(() -> ids().size() == 10);
		assertEquals(range(1, 10), ids());
	}

	@Test
	public void onlyTheFirstPageRebuildsBannersAndCache() throws Exception {
		start(true);
		// The same dot instance and an unchanged cache file prove that the second page rebuilds
		// neither banners nor cache.
		View firstDot = dots().getChildAt(0);
		String cached = FileDirs.getLocalString(cache());
		assertTrue(cached.contains("\"scorll\""));
		lastRowShows();
		StandIn.waitFor(() -> ids().size() == 14);
		assertSame(firstDot, dots().getChildAt(0));
		assertEquals(cached, FileDirs.getLocalString(cache()));

		// a filter starts over from the first page of its own list
		pick(R.id.home_location, R.id.area_city, 0);
		// A new first dot shows the filtered first page rebuilt the banners, and its three entries
		// replaced the cached list.
		StandIn.waitFor(() -> dots().getChildAt(0) != firstDot);
		assertEquals(Arrays.asList("1", "7", "13"), ids());
		assertEquals(3, new JSONObject(FileDirs.getLocalString(cache())).getJSONArray("list").length());
	}

	@Test
	public void areaAndCategoryPickersFilterTheList() throws Exception {
		start(true);
		View area = main.findViewById(R.id.scroll_area), category = main.findViewById(R.id.category_grid);
		// The two pickers exclude each other: opening one hides the other, and a second tap on the
		// same title closes it.
		main.findViewById(R.id.home_location).performClick();
		assertEquals(View.VISIBLE, area.getVisibility());
		main.findViewById(R.id.home_type).performClick();
		assertEquals(View.GONE, area.getVisibility());
		assertEquals(View.VISIBLE, category.getVisibility());
		main.findViewById(R.id.home_type).performClick();
		assertEquals(View.GONE, category.getVisibility());

		// Position 2 of the province grid renames the title entry and narrows the list to 5 and
		// 14.
		pick(R.id.home_location, R.id.area_province, 2);
		assertEquals(View.GONE, area.getVisibility());
		assertEquals("甘肃", text(main, R.id.home_location));
		StandIn.waitFor(() -> ids().equals(Arrays.asList("5", "14")));

		// The category filter combines with the province already picked, leaving only 14.
		pick(R.id.home_type, R.id.category_grid, 4);
		assertEquals(View.GONE, category.getVisibility());
		assertEquals("LIVE", text(main, R.id.home_type));
		StandIn.waitFor(() -> ids().equals(Arrays.asList("14")));
	}

	@Test
	public void emptyTipNamesTheLastPickedFilter() throws Exception {
		start(true);
		View tip = main.findViewById(R.id.no_content_tips);
		// City position 3 leaves nothing, so the tip appears with the area text.
		pick(R.id.home_location, R.id.area_city, 3);
		StandIn.waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(AREA_TIP, text(main, R.id.no_content_text));
		// The category pick switches the tip to the category text: the tip names the last filter
		// picked, not the first.
		pick(R.id.home_type, R.id.category_grid, 1);
		StandIn.waitFor(() -> CATEGORY_TIP.equals(text(main, R.id.no_content_text)));
		// area_all clears the area filter while the category stays, which brings back 1, 2, 5 and
		// 11.
		pick(R.id.home_location, R.id.area_all, 0);
		StandIn.waitFor(() -> tip.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("1", "2", "5", "11"), ids());
	}

	@Test
	public void offlineTheCachedFirstPageIsReplayedWithTheNoNetworkToast() throws Exception {
		// With no network and no cache yet, the list stays empty and only the toast appears.
		online(false);
		start(false);
		assertEquals(0, ids().size());
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());

		// This online run caches the first page; loading the second page must not add to that
		// cache.
		online(true);
		start(true);
		lastRowShows();
		StandIn.waitFor(() -> ids().size() == 14);
		// Offline, only the cached first page (1 to 10) and its banners come back, not the 14 rows
		// shown before.
		online(false);
		start(false);
		assertEquals(range(1, 10), ids());
		assertEquals(2, dots().getChildCount());
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Resetting toasts makes the assertion below see the toast raised by the pull itself, and
		// the rows stay as cached.
		ShadowToast.reset();
		pullDown();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(range(1, 10), ids());
	}

	@Test
	public void bannersOpenTheirTargetAndAdvanceWithTheDots() throws Exception {
		start(true);
		// The pager is the first child of view_pager_content.
		ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
		assertEquals(R.drawable.dot_focused, dot(0));
		assertEquals(R.drawable.dot_normal, dot(1));
		// The first banner points at event 3 and opens ManZhanDetailActivity with it as the id
		// extra.
		tap(pager);
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(ManZhanDetailActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("3", event.getStringExtra("id"));

		// Auto-scroll moves focus to the second dot; that banner opens WebPageActivity with a URL
		// under server.url().
		StandIn.waitFor(() -> dot(1) == R.drawable.dot_focused);
		assertEquals(R.drawable.dot_normal, dot(0));
		tap(pager);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "/show/desc?app=1&id=8", web.getStringExtra("url"));
	}

	@Test
	public void eventPageShowsDetailsCollectsAndBuys() throws Exception {
		// Logs in user 1 so favourites can be toggled.
		StandIn.logIn("1");
		ManZhanDetailActivity page = event(ManZhanDetailActivity.class, "2");
		assertEquals("上海", text(page, R.id.mz_city));
		assertEquals("50元/天", text(page, R.id.mz_price));
		// Only the prefix up to v= is checked, so the value after it does not matter here.
		assertTrue(web(page).getLastLoadedUrl().startsWith(ApiConfig.descUrl + "&id=2&v="));
		collect(page, "收藏成功", R.drawable.collect_pressed);

		// A new page for the same event starts with the pressed icon from the collect above, and a
		// second click removes it.
		page = event(ManZhanDetailActivity.class, "2");
		assertEquals(R.drawable.collect_pressed, fav(page));
		collect(page, "取消收藏成功", R.drawable.collect_default);

		// Buying opens WebPageActivity on the description URL for the same id.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_buy).getVisibility());
		page.findViewById(R.id.layout_buy).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(server.url() + "/show/desc?app=1&id=2", buy.getStringExtra("url"));
	}

	@Test
	public void simpleEventPageCollectsWithoutBuyAndLoggedOutUsersAreAskedToLogIn() throws Exception {
		StandIn.logIn("1");
		SimpleWebPageActivity page = event(SimpleWebPageActivity.class, "8");
		// Unlike the detail page, this page loads the description URL without a v parameter and
		// hides the buy bar.
		assertEquals(ApiConfig.descUrl + "&id=8", web(page).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.layout_buy).getVisibility());
		collect(page, "收藏成功", R.drawable.collect_pressed);

		// Clearing currentUser logs the user out for the rest of the test.
		ManZhanApplication.currentUser = null;
		ManZhanDetailActivity detail = event(ManZhanDetailActivity.class, "5");
		assertEquals(View.GONE, detail.findViewById(R.id.layout_buy).getVisibility());
		// Logged out, the detail page only shows a toast on the favourite button.
		detail.findViewById(R.id.mz_fav).performClick();
		assertEquals("请登录！！！", ShadowToast.getTextOfLatestToast());

		page = event(SimpleWebPageActivity.class, "8");
		// The simple page instead asks through ConfirmDialogActivity, and a result code of 1111
		// makes it start LoginActivity.
		page.findViewById(R.id.mz_fav).performClick();
		IntentForResult confirm = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(ConfirmDialogActivity.class.getName(), confirm.intent.getComponent().getClassName());
		shadowOf(page).receiveResult(confirm.intent, 1111, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webPageBridgeGivesTheUserKeepsValuesLogsInAndCloses() throws Exception {
		// logIn returns the user, whose access key the bridge must hand back unchanged.
		String key = StandIn.logIn("2").getAccesskey();
		String url = server.url() + "/show/desc?app=1&id=8";
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		ShadowWebView web = web(page);
		assertEquals(url, web.getLastLoadedUrl());
		// The page registers its bridge under the JavaScript name "app".
		WebPageActivity.JsBridge app = (WebPageActivity.JsBridge) web.getJavascriptInterface("app");
		assertEquals("2", app.getUserInfo());
		assertEquals(key, app.getUserAccessKey());
		WebView view = (WebView) page.findViewById(R.id.webView);
		// A link under server.url() loads in the WebView itself; a link elsewhere leaves the last
		// loaded URL as it was and starts an activity whose data is that link.
		web.getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/show/desc?app=1&id=9");
		assertEquals(server.url() + "/show/desc?app=1&id=9", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page");
		assertEquals(server.url() + "/show/desc?app=1&id=9", web.getLastLoadedUrl());
		assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());

		// saveObj writes to the "h5_values" preferences under the given key; after removeObj,
		// readObj returns an empty string.
		app.saveObj("{\"n\":1}", "cart");
		assertEquals("{\"n\":1}", page.getSharedPreferences("h5_values", Context.MODE_PRIVATE).getString("cart", ""));
		assertEquals("{\"n\":1}", app.readObj("cart"));
		app.removeObj("cart");
		assertEquals("", app.readObj("cart"));

		// goToLogin starts LoginActivity for a result; RESULT_OK makes the page call the named
		// callback through a javascript: URL.
		app.goToLogin("afterLogin");
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:afterLogin()", web.getLastLoadedUrl());
		app.jsCloseWebView();
		assertTrue(page.isFinishing());
	}

	@Test
	public void eventPageClosesItsLoadingDialogWhenTheFavouriteFails() throws Exception {
		StandIn.logIn("1");
		ManZhanDetailActivity page = event(ManZhanDetailActivity.class, "2");
		Dialog loading = ShadowDialog.getLatestDialog();
		// Progress 100 closes the loading dialog opened with the page.
		web(page).getWebChromeClient().onProgressChanged((WebView) page.findViewById(R.id.webView), 100);
		assertFalse(loading.isShowing());
		// With the server stopped, the favourite request shows the dialog again, and it must close
		// once the request fails.
		server.stop();
		page.findViewById(R.id.mz_fav).performClick();
		assertTrue(loading.isShowing());
		StandIn.waitFor(() -> !loading.isShowing());
	}

	@Test
	public void eventPagesOpenedOfflineCollectOnceTheNetworkIsBack() throws Exception {
		StandIn.logIn("1");
		// For both page types, an offline start must not leave the loading dialog up, and
		// collecting works once the network returns.
		for (Class<? extends Activity> type : Arrays.asList(ManZhanDetailActivity.class, SimpleWebPageActivity.class)) {
			online(false);
			Activity page = Robolectric.buildActivity(type, new Intent().putExtra("id", "8")).setup().get();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			online(true);
			collect(page, "收藏成功", R.drawable.collect_pressed);
		}
	}

	@Test
	public void aBannerTapAfterRefreshOpensTheBannerShown() throws Exception {
		start(true);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
		View firstDot = dots().getChildAt(0);
		// Waits until auto-scroll has moved focus to the second dot before settling the pager by
		// hand.
		StandIn.waitFor(() -> dot(1) == R.drawable.dot_focused);
		// settle on the second banner: the auto-scroll's slide never finishes here
		pager.setCurrentItem(3, false);
		// The refresh builds new banners, and the tap must open the banner now shown (event 3),
		// not the one at the old position.
		pullDown();
		StandIn.waitFor(() -> dots().getChildAt(0) != firstDot);
		assertEquals(R.drawable.dot_focused, dot(0));
		tap(pager);
		assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void offlineStartWithoutACacheClosesTheLoadingDialog() throws Exception {
		online(false);
		start(false);
		// Offline with no cached page, nothing is loaded, yet the loading dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// no banners yet: a tap on the banner strip opens nothing
		tap(((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pullToRefreshEndsWhenTheServerFails() throws Exception {
		start(true);
		// A refresh started after the server stops must still end its refreshing state once the
		// request fails.
		server.stop();
		pullDown();
		assertTrue(ptr.isRefreshing());
		StandIn.waitFor(() -> !ptr.isRefreshing());
	}

	// ---- helpers ----

	private void start(boolean wait) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ptr = (PullToRefreshListView) main.findViewById(R.id.list_rec);
		list = ptr.getRefreshableView();
		// wait is false for offline starts, where the list may never fill and dots may never
		// appear.
		if (wait) {
			StandIn.waitFor(() -> ids().size() > 0 && dots().getChildCount() > 0);
		}
	}

	private List<String> ids() {
		// The list's adapter wraps the data adapter with header and footer views; reading the
		// wrapped one counts only events.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			ids.add(((ManZhanInfo) adapter.getWrappedAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/**
	 * Inclusive at both ends: range(1, 10) gives "1" to "10", ten entries.
	 */
	private static List<String> range(int from, int to) {
		List<String> ids = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			ids.add(String.valueOf(i));
		}
		return ids;
	}

	/** Drags the list up to its last row, then lets the scroll come to rest. */
	private void lastRowShows() {
		// Scrolls half a list height at a time until the last visible position reaches getCount()
		// - 2; the cap of 50 stops a list that cannot move further.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		// Reports the idle scroll state directly, since the paging reacts to that callback rather
		// than to the scroll itself.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls back to the top and drags the list down past its refresh header. */
	private void pullDown() {
		// Returns to the top first, because the pull is only tested from the first row.
		for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		long t = SystemClock.uptimeMillis();
		// Five events 50 ms apart: down at y 250, moves to 280, 300 and 840, then up at 840, a
		// drag of 590 pixels.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 250, 280, 300, 840, 840 };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	/** Opens a picker through its title bar entry and taps the grid entry at position. */
	private void pick(int titleEntry, int grid, int position) {
		main.findViewById(titleEntry).performClick();
		// Runs posted work so the opened grid is laid out and getChildAt returns a cell.
		idle();
		GridView g = (GridView) main.findViewById(grid);
		// Position doubles as the item id in the click.
		g.performItemClick(g.getChildAt(position), position, position);
	}

	private ViewGroup dots() {
		return (ViewGroup) main.findViewById(R.id.layout_dots);
	}

	private int dot(int i) {
		// The resource the dot's background was created from, either dot_focused or dot_normal.
		return shadowOf(dots().getChildAt(i).getBackground()).getCreatedFromResId();
	}

	private static File cache() {
		// File where the home page keeps its first page for offline starts.
		return new File(FileDirs.getDefaultLocalDir("/ManZhan/offlineData/") + "homepage.json");
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at (20, 20) 50 ms apart, seen by the view as one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static void online(boolean on) {
		// Connected mobile network when on, otherwise no active network at all.
		shadowOf(connectivity()).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static void idle() {
		// Runs all tasks pending on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T event(Class<T> type, String id) throws Exception {
		T page = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
		// The title being filled marks the event as loaded.
		StandIn.waitFor(() -> text(page, R.id.mz_title).length() > 0);
		return page;
	}

	private static void collect(Activity page, String toast, int icon) throws Exception {
		page.findViewById(R.id.mz_fav).performClick();
		// Waits for the expected toast, then checks that the favourite icon changed to match.
		StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(icon, fav(page));
	}

	private static int fav(Activity page) {
		return shadowOf(((ImageView) page.findViewById(R.id.mz_fav)).getDrawable()).getCreatedFromResId();
	}

	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
