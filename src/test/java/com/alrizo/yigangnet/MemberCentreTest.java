/*
 * Drives the main screen's four tabs, the member centre (as MainActivity's fourth tab and as
 * HyzxAct) and the settings pages, after logging in as a buyer or a staff account. Tab fragments
 * are found by tag, and TAGS lists the tags in the same order as the radio-button ids in TABS.
 * Each test starts from its own login or opened activity. It then checks the shown text, started
 * intents, dialogs, toasts and the records held by server.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrizo.yigangnet.common.MD5;
import com.alrizo.yigangnet.hyzx.activity.AboutUsAct;
import com.alrizo.yigangnet.hyzx.activity.FeedbackAct;
import com.alrizo.yigangnet.hyzx.activity.GywmAct;
import com.alrizo.yigangnet.hyzx.activity.SettingAct;
import com.alrizo.yigangnet.hyzx.activity.UsinghelpAct;
import com.alrizo.yigangnet.hyzx.activity.WodeXinxi;
import com.alrizo.yigangnet.hyzx.activity.WodedingdanWithKefu;
import com.alrizo.yigangnet.hyzx.activity.Xiugaimima;
import com.alrizo.yigangnet.hyzx.activity.Zhuanshukefu;
import com.alrizo.yigangnet.login.activity.LoginAct;
import com.alrizo.yigangnet.register.activity.NetworkingProtocol;
import com.alrizo.yigangnet.shouye.activity.HyzxAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主页面标签（J5）、会员中心（J15）、设置（J16）
 */
public class MemberCentreTest extends AppTestBase {
	/**
	 * Radio-button ids of the four main tabs. Position i pairs with TAGS[i] and with the label
	 * order asserted in mainTabsShowOneFragmentAtATime.
	 */
	private static final int[] TABS = { R.id.shouyeRb, R.id.cpzxRb, R.id.gwcRb, R.id.hyzxRb };
	/**
	 * Tags used to search the fragment manager. tab() indexes this array, so reordering it without
	 * reordering TABS breaks every index lookup; index 3 is the member centre.
	 */
	private static final String[] TAGS = { "shouye", "cpzx", "gwc", "hyzx" };

	/**
	 * findFragmentByTag returns null when no fragment with that tag has been added, so callers
	 * that dereference the result rely on the tab already existing.
	 */
	private static Fragment tab(MainActivity main, int index) {
		return main.getSupportFragmentManager().findFragmentByTag(TAGS[index]);
	}

	/** 点“会员中心”标签，返回它的页面 */
	private static View hyzx(MainActivity main) {
		// The tab is clicked first, and only then is fragment 3 fetched and its view read.
		click(main, R.id.hyzxRb);
		return tab(main, 3).getView();
	}

	/**
	 * Reads the URL that Robolectric's WebView shadow last recorded for R.id.webview, so this only
	 * works on pages that hold that view id.
	 */
	private static String pageUrl(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void mainTabsShowOneFragmentAtATime() {
		MainActivity main = login("13800000001", "abc123456");
		String[] labels = { "首页", "产品中心", "购物车", "会员中心" };
		// The first pass checks every label, and checks that only the home fragment (index 0) is
		// visible right after login.
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], text(main, TABS[i]));
			assertEquals(i == 0, tab(main, i).isVisible());
		}
		// Visits tabs 1, 2 and 3, then returns to 0, so going back home is checked too. For
		// example, after clicking tab 2 only fragment i == 2 may be visible.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			click(main, TABS[t]);
			for (int i = 0; i < 4; i++) {
				// The message names the clicked tab and the fragment, so a failure shows which
				// pair broke.
				assertEquals("tab " + t + " fragment " + i, i == t, tab(main, i).isVisible());
			}
		}
	}

	@Test
	public void memberCentreFromHomeShowsInfoAndCallsStaff() {
		MainActivity main = login("13800000001", "abc123456");
		AdapterView<?> grid = (AdapterView<?>) tab(main, 0).getView().findViewById(R.id.myGv);
		// Home-grid position 0 is the entry that opens HyzxAct. A null view is passed because only
		// the position and id are used.
		grid.performItemClick(null, 0, 0);
		HyzxAct hyzx = next(main, HyzxAct.class);
		assertEquals("13800000001", text(hyzx, R.id.dh_hyzxTv));
		click(hyzx, R.id.rl_wodexinxi);
		WodeXinxi info = next(hyzx, WodeXinxi.class);
		int[] ids = { R.id.xingming, R.id.danwei, R.id.shoujihao, R.id.gudingdianhua, R.id.dizhi,
				R.id.yueyonggangliang, R.id.changyonggangzhong };
		String[] values = { "张三", "上海永盛钢材贸易有限公司", "13800000001", "021-61234567", "上海市宝山区友谊路1号",
				"45#、40Cr", "圆钢" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], text(info, ids[i]));
		}
		// Each row is clicked on hyzx rather than on the page opened last, so every page is
		// launched from the member centre in turn.
		click(hyzx, R.id.rl_kefu);
		Zhuanshukefu kefu = next(hyzx, Zhuanshukefu.class);
		click(kefu, R.id.dhIv);
		// The staff page's phone icon must start a direct ACTION_CALL to the same number used for
		// the staff login.
		Intent call = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getData().toString());
		click(hyzx, R.id.rl_setting);
		next(hyzx, SettingAct.class);
		// The left header icon closes the member centre, as isFinishing shows.
		click(hyzx, R.id.leftIv);
		assertTrue(hyzx.isFinishing());
	}

	@Test
	public void orderManagementRowOnlyForStaff() {
		// A buyer must not see the order-management row, either in the tab or in a directly opened
		// HyzxAct.
		View buyer = hyzx(login("13800000001", "abc123456"));
		assertEquals(View.GONE, buyer.findViewById(R.id.ddglLayout).getVisibility());
		assertEquals(View.GONE, open(HyzxAct.class).findViewById(R.id.ddglLayout).getVisibility());
		// With the staff login the row becomes visible, the staff number is shown, and the row
		// opens the staff order list.
		MainActivity main = login("13900000002", "kefu123456");
		View staff = hyzx(main);
		assertEquals(View.VISIBLE, staff.findViewById(R.id.ddglLayout).getVisibility());
		assertEquals("13900000002", ((TextView) staff.findViewById(R.id.dh_hyzxTv)).getText().toString());
		click(staff, R.id.ddglLayout);
		next(main, WodedingdanWithKefu.class);
	}

	@Test
	public void changePasswordRulesWrongOldPasswordAndSuccess() {
		MainActivity main = login("13800000001", "abc123456");
		click(hyzx(main), R.id.rl_xiugaimima);
		Xiugaimima act = next(main, Xiugaimima.class);
		// Each case gives the old, new and confirm passwords plus the expected toast, with one
		// rule broken per case. "ab123" has 5 characters and "abcdefgh123456789" has 17, both
		// outside 6 to 16. "12345678" is 8 digits only. The last case passes every local check and
		// is refused by the server because the old password is wrong.
		String[][] cases = { { "", "", "", "请填写原始密码" },
				{ "abc123456", "", "", "请填写新密码" },
				{ "abc123456", "abc 12345", "abc 12345", "密码不能包含空格，请重新输入！" },
				{ "abc123456", "abc中文12345", "abc中文12345", "密码不能包含中文，请重新输入！" },
				{ "abc123456", "ab123", "ab123", "密码必须为6~16个字符" },
				{ "abc123456", "abcdefgh123456789", "abcdefgh123456789", "密码必须为6~16个字符" },
				{ "abc123456", "12345678", "12345678", "密码不能为9位以下纯数字" },
				{ "abc123456", "pass12345", "", "请填写确认密码" },
				{ "abc123456", "pass12345", "pass12346", "两次密码输入不一致,请重新输入" },
				{ "wrong1234", "pass12345", "pass12345", "原密码错误" } };
		for (String[] c : cases) {
			type(act, R.id.oldmimaEt, c[0]);
			type(act, R.id.newmimaEt, c[1]);
			type(act, R.id.affirmmimaEt, c[2]);
			click(act, R.id.xiugaimimaBt);
			// The new password is the assertion message, so a failure names its case.
			assertEquals(c[1], c[3], toast());
		}
		// No rejected attempt may leave the page.
		assertNull(shadowOf(act).getNextStartedActivity());
		// The server keeps the MD5 digest of the password. The record still holding the digest of
		// "abc123456" proves that no rejected case changed it.
		String md5 = MD5.getMessageDigest("abc123456".getBytes());
		assertEquals(md5, server.user("13800000001").get("passWord"));
		type(act, R.id.oldmimaEt, "abc123456");
		// "123456789" is nine digits, so the digits-only rule does not reject it and the change
		// succeeds.
		type(act, R.id.newmimaEt, "123456789");
		type(act, R.id.affirmmimaEt, "123456789");
		click(act, R.id.xiugaimimaBt);
		assertEquals("密码修改成功", toast());
		assertEquals(MD5.getMessageDigest("123456789".getBytes()), server.user("13800000001").get("passWord"));
		// After success the login page opens with the new password filled in, and AccountTest
		// checks that it is shown masked.
		LoginAct login = next(act, LoginAct.class);
		assertEquals("123456789", text(login, R.id.psdEt));
		AccountTest.assertPswdHidden("123456789");
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersDownload() {
		MainActivity main = login("13800000001", "abc123456");
		View tab = hyzx(main);
		HyzxAct act = open(HyzxAct.class);
		// The same checks run on the tab inside MainActivity and on a directly opened HyzxAct.
		// hosts[i] is the activity whose started intents are read for roots[i].
		View[] roots = { tab, act.getWindow().getDecorView() };
		Activity[] hosts = { main, act };
		for (int i = 0; i < 2; i++) {
			click(roots[i], R.id.rl_detectionversion);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前为最新版本", shadowOf(dialog).getMessage().toString());
			dialog.dismiss();
			// The property supplies an update with versionCode 2 for this one click only. The
			// finally block clears it so the next pass, and later tests, see no update.
			System.setProperty("pgyer.update", "{\"versionCode\":2,\"versionName\":\"1.1\","
					+ "\"downloadURL\":\"http://127.0.0.1/yigangnet.apk\"}");
			try {
				click(roots[i], R.id.rl_detectionversion);
			} finally {
				System.clearProperty("pgyer.update");
			}
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有更新版本, 是否需要更新?", shadowOf(dialog).getMessage().toString());
			// The negative button starts the download. idle() runs the posted work before the
			// started intent is read.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			Intent download = shadowOf(hosts[i]).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://127.0.0.1/yigangnet.apk", download.getDataString());
		}
	}

	@Test
	public void settingsOpenHelpFeedbackAndAboutPages() throws Exception {
		MainActivity main = login("13800000001", "abc123456");
		click(hyzx(main), R.id.rl_setting);
		SettingAct setting = next(main, SettingAct.class);
		assertEquals("设置", text(setting, R.id.centerTv));
		click(setting, R.id.rl_bangzhu);
		assertEquals("file:///android_asset/usinghelp/usinghelp.html", pageUrl(next(setting, UsinghelpAct.class)));
		click(setting, R.id.rl_feedback);
		assertEquals("file:///android_asset/feedback/feedback.html", pageUrl(next(setting, FeedbackAct.class)));
		click(setting, R.id.rl_aboutus);
		AboutUsAct about = next(setting, AboutUsAct.class);
		assertEquals("当前版本 V1.0.1", text(about, R.id.visition));
		click(about, R.id.gywm);
		assertEquals("file:///android_asset/aboutus.html", pageUrl(next(about, GywmAct.class)));
		click(about, R.id.yhxy);
		assertEquals("file:///android_asset/xy.html", pageUrl(next(about, NetworkingProtocol.class)));
		// Loading a URL into a WebView does not prove the file exists, so each asset is opened and
		// must yield at least one byte.
		for (String page : new String[] { "usinghelp/usinghelp.html", "feedback/feedback.html", "aboutus.html",
				"xy.html" }) {
			try (InputStream in = setting.getAssets().open(page)) {
				assertTrue(page, in.read() >= 0);
			}
		}
	}

	@Test
	public void settingsShowAndClearCacheSize() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getCacheDir(), "images");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			// Writes 1536 KiB, and 1536 / 1024 = 1.50 MB is the size the settings page must
			// report.
			out.write(new byte[1536 * 1024]);
		}
		SettingAct setting = open(SettingAct.class);
		// startsWith allows any text after the formatted size, and the full text serves as the
		// failure message.
		assertTrue(text(setting, R.id.cachesize), text(setting, R.id.cachesize).startsWith("1.50MB"));
		click(setting, R.id.rl_qkhc);
		assertEquals("缓存已清除", toast());
		// Clearing must reset the shown size and delete the file from the images cache directory.
		assertEquals("0.00KB", text(setting, R.id.cachesize));
		assertFalse(new File(dir, "a.png").exists());
	}
}
