/*
 * Shows the feedback page bundled in the app's assets in a WebView inside the base activity's main
 * layout, reusing the same gywm layout as the about page.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;

public class FeedbackAct extends BaseActivity {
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
		setTitleText("用户反馈");
		webview = (WebView) contentview.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// SINGLE_COLUMN reflows the page content to fit the screen width, while zoom and the
		// built-in zoom controls are also turned on.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webview.getSettings().setSupportZoom(true); // 设置网页可缩放
		webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		webview.loadUrl("file:///android_asset/feedback/feedback.html");
	}
}
