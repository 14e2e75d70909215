/*
 * Shows the usage-help page bundled in the assets folder in a WebView, with the same gywm layout
 * and title-bar setup as the about and feedback screens.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;

public class UsinghelpAct extends BaseActivity {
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
		setTitleText("使用帮助");
		webview = (WebView) contentview.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// Page content is laid out to fit one screen-width column, while pinch zoom and the
		// on-screen zoom controls stay available.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);  
		webview.loadUrl("file:///android_asset/usinghelp/usinghelp.html");
	}
}
