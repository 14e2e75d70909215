/*
 * Runs the app's launcher activity inside Robolectric as a manual launch rather than a check: it
 * starts BackendServer, points the app at it through a system property and registers the
 * DeviceKeyStore provider. The launcher class is found from the package manager's launch intent,
 * the main looper runs for about a second, and then every visible text is printed and the window
 * is saved as target/start.png.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.security.Security;

import backend.BackendServer;
import keystore.DeviceKeyStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * 本机启动（不属于测试）：Robolectric 作为宿主，启动后台替身，运行清单里的启动页面，
 * 打印屏幕上的文字，并把界面画到 target/start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("yigangnet.server", server.baseUrl());
		System.out.println("后台替身: " + server.baseUrl());
		Security.addProvider(new DeviceKeyStore());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Twenty rounds of draining the looper with 50 ms real sleeps give work finishing off the
		// main thread time to post its results back.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view must have a laid-out, non-zero size here, because Bitmap.createBitmap
		// throws for a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: target/start.png");
		server.stop();
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field prints its hint instead, so empty inputs still show what they ask
			// for.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
