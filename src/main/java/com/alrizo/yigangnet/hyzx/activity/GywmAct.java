/*
 * Displays the about page bundled in the app's assets in a zoomable WebView placed in the base
 * activity's main layout; unlike the feedback and help screens, it keeps the WebView's default
 * layout algorithm.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;

public class GywmAct extends BaseActivity {
	private View contentview;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentview = View.inflate(this, R.layout.gywm, null);
		mainLayout.addView(contentview, params);
		initview();

	}

	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("关于我们");
		webview = (WebView) contentview.findViewById(R.id.webview);
		webview.getSettings().setSupportZoom(true); // 设置网页可缩放
		webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		// The page is loaded from the root of the assets folder rather than from a subfolder.
		webview.loadUrl("file:///android_asset/aboutus.html");
	}

}
