/*
 * Opens every activity declared in the manifest after a buyer login. Each must place at least one
 * view in its content frame, so a missing class or layout fails.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 清单里的每个页面都能打开并显示它的布局（缺类或缺资源时失败）
 */
public class ScreensTest extends AppTestBase {
	@Test
	@SuppressWarnings("unchecked")
	public void everyActivityInTheManifestOpens() throws Exception {
		login("13800000001", "abc123456");
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// The lower bound on the count stops an empty activity list from letting the loop pass
		// without checking anything.
		assertTrue(activities.length >= 30);
		for (ActivityInfo info : activities) {
			// Class.forName throws if a declared class does not exist. The unchecked cast is what
			// the suppression covers.
			Activity activity = open((Class<? extends Activity>) Class.forName(info.name));
			View content = activity.findViewById(android.R.id.content);
			assertNotNull(info.name, content);
			assertTrue(info.name, ((android.view.ViewGroup) content).getChildCount() > 0);
		}
	}
}
