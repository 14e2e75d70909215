/*
 * Shows the network agreement page, a local HTML file from the app's assets, in a zoomable WebView
 * inside the BaseActivity frame. RegisterAct opens it from its agreement link.
 */
package com.alrizo.yigangnet.register.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;

public class NetworkingProtocol extends BaseActivity {
	private View contentview;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentview = View.inflate(this, R.layout.networkingprotocol, null);
		// mainLayout and params are inherited from BaseActivity. The inflated layout is added to
		// them as this screen's content.
		mainLayout.addView(contentview, params);
		initview();
	}

	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("网络协议");
		webview = (WebView) contentview.findViewById(R.id.webview);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setHorizontalScrollbarOverlay(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.loadUrl("file:///android_asset/xy.html");
	}

}
