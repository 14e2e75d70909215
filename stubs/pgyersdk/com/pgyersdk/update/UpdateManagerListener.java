// Stand-in for the pgyer SDK, which no registry serves, with only the members the app calls.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新的结果回调
 */
public abstract class UpdateManagerListener {

	/** 有新版本；result 为新版本的 JSON 文本 */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** 把新版本的 JSON 文本解析成 AppBean；解析失败返回 null */
	public static AppBean getAppBeanFromString(String result) {
		try {
			JSONObject json = new JSONObject(result);
			return new AppBean(json.optInt("versionCode"), json.optString("versionName"),
					json.optString("downloadURL"), json.optString("releaseNote"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 交给系统（浏览器）下载 */
	public static void startDownloadTask(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
