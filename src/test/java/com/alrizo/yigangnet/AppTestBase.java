/*
 * Base for the app tests run under Robolectric. Before each test it starts the BackendServer once
 * or resets it, points the app at it, runs AsyncTask work inline, blanks the non-final static
 * String fields of Constants, reports a connected WIFI network and registers a new DeviceKeyStore
 * provider. The helpers open activities, type, click and read toasts; click and open drain the
 * main looper so that backend answers arrive before the next assertion.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.login.activity.LoginAct;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Security;

import backend.BackendServer;
import keystore.DeviceKeyStore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类：启动后台替身并让 Constants 指向它；请求在主线程上同步发出，idle() 送达回答。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one backend serves every test in the JVM; only the first test starts it and later
	 * tests reset it.
	 */
	protected static BackendServer server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("yigangnet.server", server.baseUrl());
		} else {
			server.reset();
		}
		// AsyncTask background work runs on the calling thread, so a click issues its request at
		// once; the results still post to the main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only public static non-final String fields are blanked, so login state such as USERID
		// starts empty in every test.
		for (Field field : Constants.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
					&& field.getType() == String.class) {
				field.set(null, "");
			}
		}
		Constants.exit();
		setNetwork(true);
		// 设备密钥库的替身，每个测试一个空的
		Security.removeProvider("AndroidKeyStore");
		Security.addProvider(new DeviceKeyStore());
	}

	/** 宿主的网络：WIFI 已连接，或者没有网络 */
	protected static void setNetwork(boolean connected) {
		// Null active network info stands for no network at all.
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// Set by reflection so the network reports the type name WIFI.
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() moves the activity through create, start, resume and visible; idle() then
		// delivers anything it posted, such as its first backend answer.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** 打开下一个被启动的页面 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the next started intent off the queue, checks its target class and opens it with
		// that same intent, so its extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("没有启动页面", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	/**
	 * setText fires the field's text watchers but sends no key events.
	 */
	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// Robolectric's latest toast, which may be one shown earlier in the same test.
		return ShadowToast.getTextOfLatestToast();
	}

	/** 通过登录页面登录，返回它启动的首页 */
	protected static MainActivity login(String loginName, String password) {
		LoginAct login = open(LoginAct.class);
		type(login, R.id.accountEt, loginName);
		type(login, R.id.psdEt, password);
		click(login, R.id.loginBtn);
		return next(login, MainActivity.class);
	}
}
