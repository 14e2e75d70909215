/*
 * Shows the about screen: a title bar with a back arrow, two buttons that open the about page and
 * the user agreement, and a label with the installed version. onCreate inflates the layout into
 * the inherited mainLayout before initview runs, because initview finds every view through
 * contentview.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.register.activity.NetworkingProtocol;

public class AboutUsAct extends BaseActivity {
	
	private View contentview;
	//关于我们
	private Button gywm;
	//用户协议
	private Button yhxy;
	//当前版本
	private TextView visition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentview = View.inflate(this, R.layout.about_us, null);
		mainLayout.addView(contentview, params);
		initview();
	}

	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("关于我们");
		
		gywm = (Button) contentview.findViewById(R.id.gywm);
		gywm.setOnClickListener(this);
		yhxy = (Button) contentview.findViewById(R.id.yhxy);
		yhxy.setOnClickListener(this);
		visition = (TextView) contentview.findViewById(R.id.visition);
		// The version is read once at creation; if the lookup fails, getVersion returns an empty
		// string and the label reads just "当前版本 V".
		visition.setText("当前版本 V" + getVersion());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 关于我们
		case R.id.gywm:
			startActivity(new Intent(this, GywmAct.class));
			break;
		// 用户协议
		case R.id.yhxy:
			startActivity(new Intent(this, NetworkingProtocol.class));
			break;
		}
	}
	
	/**
	 * 获取当前版本
	 */
	public String getVersion(){  
		// Joins versionName and versionCode with a dot, so versionName "1.2" and versionCode 5
		// give "1.2.5". The empty default is kept when getPackageInfo throws.
		String returnStr = "";  
		//包管理器  
		PackageManager pm = this.getPackageManager();  
		try {  
			//得到包相关信息  
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);  
			//得到版本信息  
			returnStr = pi.versionName+"."+pi.versionCode;  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return returnStr;  
	} 
}
