/*
 * Drives the start, login, registration and password-reset screens as real activities against the
 * backend shared through AppTestBase, checking toasts, started activities and services, Constants
 * fields and the records the backend keeps. askCode presses the get-code button and reads the
 * issued code back with server.lastCode. The password rules shared by registration and reset sit
 * in one table, which assertPasswordToasts replays on each screen before that screen's own cases.
 * The remembered-login tests write the "login" preferences directly to control the saved date.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MD5;
import com.alrizo.yigangnet.common.PswdCipher;
import com.alrizo.yigangnet.common.RegisterCodeTimerService;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.hyzx.fragment.HyzxFragment;
import com.alrizo.yigangnet.login.activity.LoginAct;
import com.alrizo.yigangnet.login.activity.ZhmmAct;
import com.alrizo.yigangnet.register.activity.FullInfoAct;
import com.alrizo.yigangnet.register.activity.NetworkingProtocol;
import com.alrizo.yigangnet.register.activity.RegisterAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账户：启动（J1）、登录（J2）、注册（J3）、忘记密码（J4）
 */
public class AccountTest extends AppTestBase {
	/**
	 * A phone number the backend does not know at the start of a test, so registration can use it
	 * and the reset screen reports it as unregistered.
	 */
	private static final String NEW_PHONE = "13600000006";
	/** 注册和找回密码共用的密码规则：{密码, 确认密码, 提示} */
	private static final String[][] PASSWORD_RULES = { { "abc 12345", "abc 12345", "密码不能包含空格，请重新输入！" },
			{ "abc中文12345", "abc中文12345", "密码不能包含中文，请重新输入！" },
			{ "ab123", "ab123", "密码必须为6~16个字符" },
			{ "abcdefgh123456789", "abcdefgh123456789", "密码必须为6~16个字符" },
			{ "12345678", "12345678", "密码不能为9位以下纯数字" } };

	/**
	 * The preference file the login screen reads and writes; tests read the stored password from
	 * it and write a chosen save date into it.
	 */
	private static SharedPreferences loginSp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** 记住的密码只以密文存放 */
	static void assertPswdHidden(String password) {
		// An empty default makes a missing entry fail the assertion just as a plaintext copy does.
		String stored = loginSp().getString("pswd", "");
		assertFalse(stored, stored.isEmpty() || stored.contains(password));
	}

	/** 点“获取验证码”，返回后台发出的验证码 */
	private static String askCode(Activity act, int phoneId, String phone) {
		// Besides returning the code, this checks that the button is disabled, the countdown
		// service was started and the sent toast appeared.
		type(act, phoneId, phone);
		click(act, R.id.hqyzmTv);
		assertFalse(act.findViewById(R.id.hqyzmTv).isEnabled());
		// getNextStartedService removes the entry it returns, so later checks see only newer
		// service starts.
		assertEquals(RegisterCodeTimerService.class.getName(),
				shadowOf(act).getNextStartedService().getComponent().getClassName());
		assertEquals("短信验证码已发送，请稍候！", toast());
		return server.lastCode(phone);
	}

	@Test
	public void startShowsLoginFormAndRegistersCrashAndUpdate() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// Clearing the handler first means the assertion can only pass on a handler installed by
		// this launch; the finally block restores the handler and removes the property for later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.setProperty("pgyer.update", "{\"versionCode\":2,\"versionName\":\"1.1\",\"downloadURL\":\"http://127.0.0.1/a.apk\"}");
		try {
			LoginAct login = open(LoginAct.class);
			assertEquals("登陆", text(login, R.id.centerTv));
			assertEquals(View.VISIBLE, login.findViewById(R.id.accountEt).getVisibility());
			assertEquals(View.VISIBLE, login.findViewById(R.id.psdEt).getVisibility());
			assertEquals("登录", text(login, R.id.loginBtn));
			assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
					.startsWith("com.pgyersdk.crash."));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		} finally {
			System.clearProperty("pgyer.update");
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void loginOpensMainWithUserAndRemembersPassword() {
		LoginAct login = open(LoginAct.class);
		type(login, R.id.accountEt, "13800000001");
		type(login, R.id.psdEt, "abc123456");
		((CheckBox) login.findViewById(R.id.rememberpswd_CB)).setChecked(true);
		click(login, R.id.loginBtn);
		next(login, MainActivity.class);
		assertEquals("登录成功", toast());
		assertEquals("1", Constants.USERID);
		assertEquals("张三", Constants.FULLNAME);
		assertEquals("13900000002", Constants.SERVICEUSERS);
		assertPswdHidden("abc123456");
		LoginAct again = open(LoginAct.class);
		assertEquals("13800000001", text(again, R.id.accountEt));
		assertEquals("abc123456", text(again, R.id.psdEt));
		assertTrue(((CheckBox) again.findViewById(R.id.rememberpswd_CB)).isChecked());
	}

	@Test
	public void loginRejectsEmptyFieldsAndWrongPassword() {
		LoginAct login = open(LoginAct.class);
		click(login, R.id.loginBtn);
		assertEquals("请输入登录名", toast());
		type(login, R.id.accountEt, "13800000001");
		click(login, R.id.loginBtn);
		assertEquals("请输入密码", toast());
		type(login, R.id.psdEt, "wrong1234");
		click(login, R.id.loginBtn);
		assertEquals("密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Constants.USERID);
	}

	@Test
	public void rememberedPasswordRefilledOnlyWithinSevenDays() {
		Calendar day = Calendar.getInstance();
		// 5 天前与 10 天前：按 30 天一月的算法在任何日期都落在 7 天之内与之外
		day.add(Calendar.DATE, -5);
		// Saved five days ago, so the password is filled in again.
		remember(day);
		assertEquals("abc123456", text(open(LoginAct.class), R.id.psdEt));
		// A second five days puts the save ten days back: the account stays filled but the
		// password does not.
		day.add(Calendar.DATE, -5);
		remember(day);
		LoginAct login = open(LoginAct.class);
		assertEquals("13800000001", text(login, R.id.accountEt));
		assertEquals("", text(login, R.id.psdEt));
		// 不勾选“记住密码”登录后不再保存密码
		type(login, R.id.psdEt, "abc123456");
		((CheckBox) login.findViewById(R.id.rememberpswd_CB)).setChecked(false);
		// Logging in with the box unchecked drops the saved password, so the next login screen
		// shows none.
		click(login, R.id.loginBtn);
		assertEquals("", text(open(LoginAct.class), R.id.psdEt));
	}

	private static void remember(Calendar day) {
		// Writes the entries the login screen reads back; Calendar.MONTH is zero-based and is
		// stored as text unchanged.
		loginSp().edit().putString("loginName", "13800000001").putString("pswd", PswdCipher.encrypt("abc123456"))
				.putString("checked?", "checdedyes").putString("year", day.get(Calendar.YEAR) + "")
				.putString("month", day.get(Calendar.MONTH) + "").putString("day", day.get(Calendar.DATE) + "")
				.commit();
	}

	@Test
	public void logoutReturnsToLoginAndClosesScreens() {
		// Logging out from the member tab must finish the main screen and open the login screen.
		MainActivity main = login("13800000001", "abc123456");
		HyzxFragment hyzx = (HyzxFragment) main.getSupportFragmentManager().findFragmentByTag("hyzx");
		click(hyzx.getView(), R.id.logoutBtn);
		assertTrue(main.isFinishing());
		next(main, LoginAct.class);
	}

	@Test
	public void registerWithCodeAndCompanyLogsIn() {
		LoginAct login = open(LoginAct.class);
		click(login, R.id.registerBtn);
		RegisterAct reg = next(login, RegisterAct.class);
		String code = askCode(reg, R.id.loginNameEt, NEW_PHONE);
		type(reg, R.id.yzm_Et, code);
		type(reg, R.id.psdEt, "pass12345");
		type(reg, R.id.againEt, "pass12345");
		((CheckBox) reg.findViewById(R.id.CheckBox)).setChecked(true);
		click(reg, R.id.fullInfoBtn);
		assertEquals("验证成功", toast());
		FullInfoAct info = next(reg, FullInfoAct.class);
		type(info, R.id.companyNameEt, "测试钢铁公司");
		type(info, R.id.lxrEt, "赵六");
		type(info, R.id.mobileNoEt, NEW_PHONE);
		click(info, R.id.finishBtn);
		MainActivity main = next(info, MainActivity.class);
		assertEquals("测试钢铁公司", server.user(NEW_PHONE).get("companyName"));
		assertEquals(MD5.getMessageDigest("pass12345".getBytes()), server.user(NEW_PHONE).get("passWord"));
		assertEquals("赵六", Constants.FULLNAME);
		assertPswdHidden("pass12345");
		assertEquals("13900000002", Constants.SERVICEUSERS);
		HyzxFragment hyzx = (HyzxFragment) main.getSupportFragmentManager().findFragmentByTag("hyzx");
		click(hyzx.getView(), R.id.rl_wodedingdan);
		assertEquals("业务经理：王经理", text(next(main, Wodedingdan.class), R.id.ywjlTv));
	}

	@Test
	public void registerNeedsElevenDigitPhoneAndCountsDown() {
		RegisterAct reg = open(RegisterAct.class);
		// Ten digits are rejected locally, with no service start and no code issued; an already
		// registered number gets the backend's message instead.
		type(reg, R.id.loginNameEt, "1360000000");
		click(reg, R.id.hqyzmTv);
		assertEquals("请输入正确的手机号！", toast());
		assertNull(shadowOf(reg).getNextStartedService());
		assertNull(server.lastCode("1360000000"));
		// 已注册的手机号：后台的提示
		type(reg, R.id.loginNameEt, "13800000001");
		click(reg, R.id.hqyzmTv);
		assertEquals("该手机号已注册", toast());
		// Starts the countdown service directly, with start flags 0 and start id 1, and then
		// advances the main looper in virtual time: one second shows 59, and sixty more re-enable
		// the button.
		Robolectric.buildService(RegisterCodeTimerService.class, new Intent()).create().startCommand(0, 1);
		idle();
		assertEquals("60秒后重新获取", text(reg, R.id.hqyzmTv));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("59秒后重新获取", text(reg, R.id.hqyzmTv));
		assertFalse(reg.findViewById(R.id.hqyzmTv).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", text(reg, R.id.hqyzmTv));
		assertTrue(reg.findViewById(R.id.hqyzmTv).isEnabled());
	}

	@Test
	public void registerPasswordRulesAgreementAndWrongCode() {
		RegisterAct reg = open(RegisterAct.class);
		// The password cases below need a valid code in place, so each toast comes from the
		// password or agreement checks.
		String code = askCode(reg, R.id.loginNameEt, NEW_PHONE);
		type(reg, R.id.yzm_Et, code);
		String[][] cases = { { "pass12345", "", "请输入确认密码" },
				{ "pass12345", "pass12346", "两次密码输入不一致,请重新输入" },
				{ "pass12345", "pass12345", "同意网络协议才能注册" } };
		assertPasswordToasts(reg, R.id.psdEt, R.id.againEt, R.id.fullInfoBtn, cases);
		((CheckBox) reg.findViewById(R.id.CheckBox)).setChecked(true);
		// Picks a six-digit code that surely differs from the issued one.
		type(reg, R.id.yzm_Et, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.psdEt, "123456789");
		type(reg, R.id.againEt, "123456789");
		click(reg, R.id.fullInfoBtn);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		// 协议页面
		click(reg, R.id.look_Tv);
		NetworkingProtocol xy = next(reg, NetworkingProtocol.class);
		assertEquals("file:///android_asset/xy.html",
				shadowOf((WebView) xy.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** 从登录页面经“忘记密码”重置，返回重置后回到的登录页面 */
	private static LoginAct resetPassword(String password) {
		// Asserts the success toast and that the backend now stores the MD5 of the new password
		// before following to the login screen.
		LoginAct start = open(LoginAct.class);
		click(start, R.id.forgetPsdTv);
		ZhmmAct zhmm = next(start, ZhmmAct.class);
		String code = askCode(zhmm, R.id.shoujihao_Et, "13800000001");
		type(zhmm, R.id.yzm_Et, code);
		type(zhmm, R.id.mima_Et, password);
		type(zhmm, R.id.queren_Et, password);
		click(zhmm, R.id.queren_zhmm);
		assertEquals("密码重置成功", toast());
		assertEquals(MD5.getMessageDigest(password.getBytes()), server.user("13800000001").get("passWord"));
		return next(zhmm, LoginAct.class);
	}

	@Test
	public void forgottenPasswordResetsAndRemembersItOnlyIfChosen() {
		LoginAct login = resetPassword("newpass123");
		assertEquals("13800000001", text(login, R.id.accountEt));
		// 没勾选过“记住密码”：不替用户勾选，也不填入
		CheckBox remember = (CheckBox) login.findViewById(R.id.rememberpswd_CB);
		assertFalse(remember.isChecked());
		assertEquals("", text(login, R.id.psdEt));
		type(login, R.id.psdEt, "newpass123");
		remember.setChecked(true);
		click(login, R.id.loginBtn);
		next(login, MainActivity.class);
		login = resetPassword("newpass456");
		assertEquals("newpass456", text(login, R.id.psdEt));
		assertPswdHidden("newpass456");
	}

	@Test
	public void forgottenPasswordRulesAndErrors() {
		// A nine-digit number is rejected locally; an unknown number gets the backend's message
		// before a real code is requested for the registered one.
		ZhmmAct zhmm = open(ZhmmAct.class);
		type(zhmm, R.id.shoujihao_Et, "138000000");
		click(zhmm, R.id.hqyzmTv);
		assertEquals("请输入正确的手机号！", toast());
		assertNull(shadowOf(zhmm).getNextStartedService());
		type(zhmm, R.id.shoujihao_Et, NEW_PHONE);
		click(zhmm, R.id.hqyzmTv);
		assertEquals("该手机号未注册", toast());
		String code = askCode(zhmm, R.id.shoujihao_Et, "13800000001");
		type(zhmm, R.id.yzm_Et, code);
		String[][] cases = { { "pass12345", "", "请填写密码和确认密码！" },
				{ "pass12345", "pass12346", "两次填写的密码不一样！" } };
		assertPasswordToasts(zhmm, R.id.mima_Et, R.id.queren_Et, R.id.queren_zhmm, cases);
		// A code that surely differs from the issued one must fail on the backend with no screen
		// opened; the back arrow then finishes the screen.
		type(zhmm, R.id.yzm_Et, code.equals("000000") ? "111111" : "000000");
		type(zhmm, R.id.mima_Et, "pass12345");
		type(zhmm, R.id.queren_Et, "pass12345");
		click(zhmm, R.id.queren_zhmm);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(zhmm).getNextStartedActivity());
		click(zhmm, R.id.leftIv);
		assertTrue(zhmm.isFinishing());
	}

	@Test
	public void companyFormNeedsNameContactAndPhone() {
		// Opened straight with phone and password extras, skipping code verification, so after the
		// local field checks pass the backend refuses and stores no user.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FullInfoAct.class);
		it.putExtra("phone", NEW_PHONE).putExtra("password", "pass12345");
		FullInfoAct info = open(FullInfoAct.class, it);
		click(info, R.id.finishBtn);
		assertEquals("请输入公司名称", toast());
		type(info, R.id.companyNameEt, "测试钢铁公司");
		click(info, R.id.finishBtn);
		assertEquals("请输入联系人姓名", toast());
		type(info, R.id.lxrEt, "赵六");
		click(info, R.id.finishBtn);
		assertEquals("请输入固定电话或移动电话", toast());
		// 手机号未经验证：后台拒绝注册
		type(info, R.id.telNoEt, "021-60000000");
		click(info, R.id.finishBtn);
		assertEquals("请先验证手机号", toast());
		assertNull(server.user(NEW_PHONE));
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/** 先按共用的密码规则、再按本页的 cases，每组 {密码, 确认密码, 提示}：填入后点按钮，看提示 */
	private static void assertPasswordToasts(Activity activity, int passwordId, int againId, int buttonId, String[][] cases) {
		// The shared rules run before the screen's own cases; each case's password is the
		// assertion message, so a failure names its case.
		for (String[][] group : new String[][][] { PASSWORD_RULES, cases }) {
			for (String[] c : group) {
				type(activity, passwordId, c[0]);
				type(activity, againId, c[1]);
				click(activity, buttonId);
				assertEquals(c[0], c[2], toast());
			}
		}
	}
}
