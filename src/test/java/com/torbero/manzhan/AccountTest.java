/*
 * Drives the account screens under Robolectric against a StandInServer replaced before every test.
 * Tests click real views and check toasts, started intents, result codes and the current user.
 * Requests answer asynchronously, so any assertion that depends on the server first waits with
 * StandIn.waitFor. Helpers at the bottom wrap typing, clicking, looper idling and the result
 * checks. restart re-runs the application's onCreate to show that a user was stored, not only held
 * in memory.
 */
package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbero.manzhan.server.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register, reset password, change name, settings with log out and the confirm
 * dialog, each through its screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Replaced in setUp for each test; sendCode reads the verification codes it generated.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
	}

	@Test
	public void logInSavesTheUserForTheNextStartAndLinksToResetAndRegister() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		assertStarted(login, ReSetPassWordActivity.class);
		login.findViewById(R.id.user_regist).performClick();
		Intent regist = assertStarted(login, RegistActivity.class);
		// A register result of 5 makes the login screen finish with 10.
		shadowOf(login).receiveResult(regist, 5, null);
		assertFinishedWith(login, 10);

		// User 1's correct password; the screen finishes with 10 once the success toast has shown.
		assertFinishedWith(logIn("13800000001", "123456"), 10);
		assertEquals("1", ManZhanApplication.currentUser.getuId());
		// Clearing the in-memory user and re-running onCreate shows that the id, name and access
		// key were read back from storage.
		restart();
		assertEquals("1", ManZhanApplication.currentUser.getuId());
		assertEquals("小樱酱", ManZhanApplication.currentUser.getUsername());
		assertEquals("711cda0b7ba30a99351437febefbd0b9", ManZhanApplication.currentUser.getAccesskey());
	}

	@Test
	public void logInShowsTheServersRefusalAndChecksItsInputsLocally() throws Exception {
		// Wrong password: the server's message is toasted and the screen stays open.
		LoginActivity login = logIn("13800000001", "654321");
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		// An empty name, then a password of only a space, are refused before any request, so blank
		// input counts as empty.
		type(login, R.id.user_name, "");
		assertToast(login, R.id.user_login, "请输入用户名！");
		type(login, R.id.user_name, "13800000001");
		type(login, R.id.user_password, " ");
		assertToast(login, R.id.user_login, "请输入密码！");
		type(login, R.id.user_password, "123456");
		// With no active network, the click is refused locally with its own toast.
		offline(login);
		assertToast(login, R.id.user_login, "无法连接到网络！");
		// Exactly four toasts, the server's refusal plus three local ones, shows that no local
		// refusal also sent a request that toasted later.
		settle();
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(ManZhanApplication.currentUser);
	}

	@Test
	public void registerWithTheSentCodeAndARandomNickname() throws Exception {
		final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		final TextView nickname = (TextView) regist.findViewById(R.id.user_nickname);
		// Clicks again on every poll until a random nickname has filled the field.
		StandIn.waitFor(() -> {
			regist.findViewById(R.id.random_nickname).performClick();
			return nickname.length() > 0;
		});
		// The nickname must appear as a quoted string in the server's seed file.
		String names = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
		assertTrue(names.contains("\"" + nickname.getText() + "\""));
		type(regist, R.id.phone_num, "13900000009");
		type(regist, R.id.user_password, "abc123");
		// Types the code that the server generated for this number.
		type(regist, R.id.validation_password, sendCode(regist, R.id.sent_validation, "13900000009"));
		regist.findViewById(R.id.user_regist).performClick();
		StandIn.waitFor(regist::isFinishing);
		// 5 is the result that the login screen answers with 10, as in the first test.
		assertFinishedWith(regist, 5);
		restart();
		assertEquals("13900000009", ManZhanApplication.currentUser.getMobile());
		assertEquals(nickname.getText().toString(), ManZhanApplication.currentUser.getUsername());

		// Logging in afresh proves the account and its password exist on the server.
		ManZhanApplication.currentUser = null;
		assertFinishedWith(logIn("13900000009", "abc123"), 10);
		assertEquals(nickname.getText().toString(), ManZhanApplication.currentUser.getUsername());

		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The agreement link opens the web page screen with a url extra.
		again.findViewById(R.id.app_agree).performClick();
		assertNotNull(assertStarted(again, WebPageActivity.class).getStringExtra("url"));
	}

	@Test
	public void registerChecksThePhoneTheFieldsTheCodeAndATakenMobile() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// Send-code refuses an empty number, ten digits, and eleven characters with a letter.
		assertToast(regist, R.id.sent_validation, "请输入手机号！");
		type(regist, R.id.phone_num, "1380000000");
		assertToast(regist, R.id.sent_validation, "请输入手机号有误！");
		type(regist, R.id.phone_num, "1380000000x");
		assertToast(regist, R.id.sent_validation, "请输入手机号有误！");
		// Register checks phone, nickname, password and code in that order, and each toast names
		// the first empty field.
		type(regist, R.id.phone_num, "");
		assertToast(regist, R.id.user_regist, "请输入手机号码！");
		type(regist, R.id.phone_num, "13800000001");
		assertToast(regist, R.id.user_regist, "请输入昵称！");
		type(regist, R.id.user_nickname, "新人");
		assertToast(regist, R.id.user_regist, "请输入密码！");
		type(regist, R.id.user_password, "abc123");
		assertToast(regist, R.id.user_regist, "请输入验证码！");
		// Seven toasts means each click above toasted once, because two equal texts in a row
		// cannot be told apart otherwise. No code was stored for the ten-digit number.
		settle();
		assertEquals(7, ShadowToast.shownToastCount());
		assertNull(server.codeFor("1380000000"));

		// 13800000001 is already registered, so even a valid code ends in the taken-mobile
		// refusal.
		String code = sendCode(regist, R.id.sent_validation, "13800000001");
		type(regist, R.id.validation_password, code);
		regist.findViewById(R.id.user_regist).performClick();
		waitForToast("该手机号已注册");

		type(regist, R.id.phone_num, "13900000008");
		code = sendCode(regist, R.id.sent_validation, "13900000008");
		// Picks a code certain to differ from the real one: 000001 if the server made 000000,
		// otherwise 000000.
		type(regist, R.id.validation_password, code.equals("000000") ? "000001" : "000000");
		regist.findViewById(R.id.user_regist).performClick();
		waitForToast("验证码错误");
		assertFalse(regist.isFinishing());
		assertNull(ManZhanApplication.currentUser);
	}

	@Test
	public void anUnreadableAnswerOrAFailedRequestClosesTheDialogAndSaysSo() throws Exception {
		// With the server stopped, each flow must close its progress dialog and toast its own
		// failure text.
		server.stop();
		logIn("13800000001", "123456");
		assertFailed("登录失败");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.phone_num, "13900000009");
		regist.findViewById(R.id.sent_validation).performClick();
		waitForToast("验证码发送失败");
		assertFailed("验证码发送失败");
		type(regist, R.id.user_nickname, "新人");
		type(regist, R.id.user_password, "abc123");
		type(regist, R.id.validation_password, "123456");
		regist.findViewById(R.id.user_regist).performClick();
		waitForToast("注册失败");
		assertFailed("注册失败");

		// A bare server on the same port answers 200 with the 4-byte body oops, so login gets a
		// reply that is not JSON.
		HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
		text.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		text.start();
		try {
			logIn("13800000001", "123456");
			assertFailed("登录失败");
		} finally {
			// Stopped in finally, so the port is released even when the assertion fails.
			text.stop(0);
		}
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		ReSetPassWordActivity reset = Robolectric.buildActivity(ReSetPassWordActivity.class).setup().get();
		type(reset, R.id.user_phone_num, "13800000002");
		String code = sendCode(reset, R.id.get_validation, "13800000002");
		// The code has been fetched but not yet typed, so commit is refused for missing fields.
		assertToast(reset, R.id.user_commit, "请填写手机号、验证码和新密码！");
		type(reset, R.id.user_validation_num, code);
		type(reset, R.id.new_passwork, "654321");
		// A mismatched confirmation is refused before any request.
		type(reset, R.id.re_new_password, "654320");
		assertToast(reset, R.id.user_commit, "两次输入的密码不一致！");
		type(reset, R.id.re_new_password, "654321");
		reset.findViewById(R.id.user_commit).performClick();
		StandIn.waitFor(reset::isFinishing);

		// The old password is now refused, and the new one logs user 2 in.
		logIn("13800000002", "123456");
		waitForToast("手机号或密码错误");
		assertFinishedWith(logIn("13800000002", "654321"), 10);
		assertEquals("2", ManZhanApplication.currentUser.getuId());
	}

	@Test
	public void changeNameRenamesOnTheServerAndInTheSavedUser() throws Exception {
		// Starts logged in as user 1 through the StandIn helper, without the login screen.
		StandIn.logIn("1");
		ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
		assertEquals("小樱酱", ((TextView) change.findViewById(R.id.user_name)).getText().toString());
		// A name of only spaces counts as empty.
		type(change, R.id.user_name, "  ");
		assertToast(change, R.id.save_change, "请输入要修改的名称！");
		type(change, R.id.user_name, "樱花");
		change.findViewById(R.id.save_change).performClick();
		StandIn.waitFor(change::isFinishing);
		assertFinishedWith(change, 10);
		// After a restart, the stored user carries the new name, and a fresh login shows that the
		// server has it too.
		restart();
		assertEquals("樱花", ManZhanApplication.currentUser.getUsername());

		ManZhanApplication.currentUser = null;
		logIn("13800000001", "123456");
		assertEquals("樱花", ManZhanApplication.currentUser.getUsername());
	}

	@Test
	public void settingsFromTheMeTabOpenRenameLogOutAndLogInThenTheMeTabReloads() throws Exception {
		StandIn.logIn("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On tab 2, while logged in, the login prompt is hidden and home_icon opens settings for a
		// result with request code 6.
		tab(main, 2);
		View loginPrompt = main.findViewById(R.id.login);
		assertEquals(View.GONE, loginPrompt.getVisibility());
		main.findViewById(R.id.home_icon).performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PersonSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(6, opened.requestCode);

		// Built from the captured intent, so settings sees whatever extras main passed.
		PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class, opened.intent).setup().get();
		TextView name = (TextView) settings.findViewById(R.id.user_name);
		TextView logout = (TextView) settings.findViewById(R.id.logout);
		assertEquals("小樱酱", name.getText().toString());
		settings.findViewById(R.id.ll_user_name_content).performClick();
		assertStarted(settings, ChangeUserNameActivity.class);
		assertEquals("退出登录", logout.getText().toString());
		// Logging out at once clears the user and the stored accesskey, relabels the button to log
		// in, and sets result 10.
		logout.performClick();
		assertNull(ManZhanApplication.currentUser);
		assertFalse(settings.getSharedPreferences("preferences_setting", Context.MODE_PRIVATE).contains("accesskey"));
		assertEquals("登录", logout.getText().toString());
		assertResult(settings, 10);
		restart();
		assertNull(ManZhanApplication.currentUser);

		// While logged out, the same button opens login. A result of 10 from it reloads the name,
		// now user 2's, and restores the logout label.
		logout.performClick();
		Intent login = assertStarted(settings, LoginActivity.class);
		StandIn.logIn("2");
		shadowOf(settings).receiveResult(login, 10, null);
		assertEquals("漫展君", name.getText().toString());
		assertEquals("退出登录", logout.getText().toString());

		// Result 10 handed to main with nobody logged in shows the login prompt again, so the tab
		// reloads its state.
		ManZhanApplication.getInstance().logout();
		shadowOf(main).receiveResult(opened.intent, 10, null);
		assertEquals(View.VISIBLE, loginPrompt.getVisibility());
	}

	@Test
	public void confirmDialogReturnsItsChoiceAndLeadsToLogIn() throws Exception {
		// Logged out on tab 1, home_icon starts the confirm dialog with the login prompt texts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 1);
		main.findViewById(R.id.home_icon).performClick();
		Intent ask = assertStarted(main, ConfirmDialogActivity.class);
		ConfirmDialogActivity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, ask).setup().get();
		assertEquals("登录提示", text(dialog, R.id.title));
		assertEquals("您还没有登录哦~请先登录…", text(dialog, R.id.txt_tip));
		assertEquals("立即登录", text(dialog, R.id.bt_commit));
		assertEquals("我再看看", text(dialog, R.id.bt_cancel));
		// Cancel finishes with 1110 and main starts nothing. Commit finishes with 1111, and main
		// answers by opening login.
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFinishedWith(dialog, 1110);
		shadowOf(main).receiveResult(ask, 1110, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, ask).setup().get();
		dialog.findViewById(R.id.bt_commit).performClick();
		assertFinishedWith(dialog, 1111);
		assertNull(shadowOf(dialog).getNextStartedActivity());
		shadowOf(main).receiveResult(ask, 1111, null);
		assertStarted(main, LoginActivity.class);

		// With action_commit set to login, the dialog also opens login itself, besides returning
		// 1111.
		dialog = Robolectric.buildActivity(ConfirmDialogActivity.class,
				new Intent(ask).putExtra("action_commit", "login")).setup().get();
		dialog.findViewById(R.id.bt_commit).performClick();
		assertFinishedWith(dialog, 1111);
		assertStarted(dialog, LoginActivity.class);
	}

	/** Logs in through LoginActivity and waits for the stand-in's answer. */
	private static LoginActivity logIn(String mobile, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, mobile);
		type(login, R.id.user_password, password);
		// Counting toasts before the click lets the wait end on the new toast, whatever its text.
		// Callers then check the text or the screen's result.
		final int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.user_login).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return login;
	}

	/** Sends the code request from the screen and gives the code the stand-in made. */
	private String sendCode(Activity a, int button, final String mobile) throws Exception {
		// Polls until the server holds a code for this number, then returns that code for typing.
		a.findViewById(button).performClick();
		StandIn.waitFor(() -> server.codeFor(mobile) != null);
		return server.codeFor(mobile);
	}

	/** The app starts again: its onCreate reads the saved user from the preferences. */
	private static void restart() {
		// Clearing the user first ensures that anything onCreate sets came from storage.
		ManZhanApplication.currentUser = null;
		ManZhanApplication.getInstance().onCreate();
	}

	/**
	 * The first child of pst_main holds the tab views. Clicking the child at position switches
	 * tabs, and idling the main looper runs the switch.
	 */
	private static void tab(MainActivity main, int position) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.pst_main)).getChildAt(0)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void offline(Activity a) {
		// Removes the active network, so connectivity lookups see none.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Lets any request still under way come back. */
	private static void settle() throws Exception {
		// Fifteen rounds of idling with 20 ms sleeps give background requests about 300 ms to post
		// back.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void waitForToast(final String text) throws Exception {
		StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertToast(Activity a, int id, String text) {
		// Only the latest toast is compared, so a click that shows nothing passes if the previous
		// toast had the same text; the later toast counts cover that case.
		a.findViewById(id).performClick();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static Intent assertStarted(Activity a, Class<?> screen) {
		// Consumes the next started intent, so each call checks one start, in order.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void assertFailed(String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The latest dialog must exist and no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertResult(Activity a, int code) {
		assertEquals(code, shadowOf(a).getResultCode());
	}

	private static void assertFinishedWith(Activity a, int code) {
		// Both the finishing flag and the result code must be set, as finish() after setResult
		// leaves them.
		assertTrue(a.isFinishing());
		assertResult(a, code);
	}
}
