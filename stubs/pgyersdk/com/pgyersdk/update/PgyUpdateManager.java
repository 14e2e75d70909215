// Stand-in for the pgyer SDK, which no registry serves, with only the members the app calls.
package com.pgyersdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.pgyersdk.javabean.AppBean;

/**
 * 检查更新：最新发布版本的 JSON 文本来自系统属性 pgyer.update，
 * 如 {"versionCode":2,"versionName":"1.1","downloadURL":"http://...","releaseNote":"..."}；
 * 没有该属性即没有更新。
 */
public class PgyUpdateManager {
	public static final String PROPERTY = "pgyer.update";

	/** 有更新时弹出对话框提供下载，没有更新时不提示 */
	public static void register(final Activity activity) {
		String result = latest(activity);
		if (result == null) {
			return;
		}
		final AppBean appBean = UpdateManagerListener.getAppBeanFromString(result);
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + appBean.getVersionName())
				.setMessage(appBean.getReleaseNote())
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateManagerListener.startDownloadTask(activity, appBean.getDownloadURL());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	public static void register(Activity activity, UpdateManagerListener listener) {
		String result = latest(activity);
		if (result != null) {
			listener.onUpdateAvailable(result);
		} else {
			listener.onNoUpdateAvailable();
		}
	}

	/** 发布的版本比已安装的新时返回它的 JSON 文本，否则返回 null */
	private static String latest(Activity activity) {
		// Read from a JVM system property instead of the version query the pgyer SDK sends to its
		// service.
		String result = System.getProperty(PROPERTY);
		if (result == null) {
			return null;
		}
		AppBean appBean = UpdateManagerListener.getAppBeanFromString(result);
		if (appBean == null) {
			return null;
		}
		int installed;
		try {
			installed = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return appBean.getVersionCode() > installed ? result : null;
	}
}
