package com.alrizo.yigangnet.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrizo.yigangnet.R;

import java.util.Map;

/**
 * 页面基类：app_top 标题栏，内容放进 mainLayout
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected LinearLayout mainLayout;
	protected LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	@SuppressWarnings("rawtypes")
	protected Map reqMap;
	protected BaseReqBean baseReqBean;
	protected Gson gson = new Gson();
	protected ProgressDialog pd;
	private ImageView leftIv;
	private TextView centerTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_base_layout);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		leftIv = (ImageView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		centerTv = (TextView) findViewById(R.id.centerTv);
		Constants.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.removeActivity(this);
	}

	public void setTitleText(String title) {
		centerTv.setText(title);
	}

	public void setLeftImage(int resId) {
		leftIv.setImageResource(resId);
		leftIv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftIv)) {
			finish();
		}
	}
}
