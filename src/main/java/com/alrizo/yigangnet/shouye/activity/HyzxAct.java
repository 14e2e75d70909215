/*
 * Member-center screen: it shows the login name, and every row click is routed through one
 * onClick. Each row opens its own screen. The logout button restarts the login screen and calls
 * Constants.exit(). The version row registers an update check, and its two callbacks each show a
 * dialog.
 */
package com.alrizo.yigangnet.shouye.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.hyzx.activity.SettingAct;
import com.alrizo.yigangnet.hyzx.activity.WodeXinxi;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.hyzx.activity.Xiugaimima;
import com.alrizo.yigangnet.hyzx.activity.Zhuanshukefu;
import com.alrizo.yigangnet.login.activity.LoginAct;

/**
 * 会员中心
 * 
 */
public class HyzxAct extends BaseActivity implements View.OnClickListener {

	private TextView dh_hyzxTv; // 电话

	private RelativeLayout rl_wodexinxi; // 我的信息
	private RelativeLayout rl_wodedingdan; // 我的订单
	private RelativeLayout rl_xiugaimima; // 修改密码
	private RelativeLayout rl_kefu; // 专属客服
	private RelativeLayout rl_setting; // 设置
	private Button logoutBtn; // 退出
	private RelativeLayout rl_detectionversion;

	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.hyzx, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	/**
	 * Every clickable row registers this activity as its listener, so all of them arrive in
	 * onClick below; the title bar is set up by BaseActivity's setters.
	 */
	private void initView() {

		setLeftImage(R.drawable.jiantou);
		setTitleText("会员中心");

		dh_hyzxTv = (TextView) contentView.findViewById(R.id.dh_hyzxTv);
		// The header text shows Constants.LOGINNAME as it is when the screen is created.
		dh_hyzxTv.setText(Constants.LOGINNAME);

		rl_wodexinxi = (RelativeLayout) contentView
				.findViewById(R.id.rl_wodexinxi);
		rl_wodexinxi.setOnClickListener(this);

		rl_wodedingdan = (RelativeLayout) contentView
				.findViewById(R.id.rl_wodedingdan);

		rl_wodedingdan.setOnClickListener(this);

		rl_xiugaimima = (RelativeLayout) contentView
				.findViewById(R.id.rl_xiugaimima);
		rl_xiugaimima.setOnClickListener(this);

		rl_kefu = (RelativeLayout) contentView.findViewById(R.id.rl_kefu);
		rl_kefu.setOnClickListener(this);

		logoutBtn = (Button) contentView.findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);

		rl_detectionversion = (RelativeLayout) contentView
				.findViewById(R.id.rl_detectionversion);
		rl_detectionversion.setOnClickListener(this);
		rl_setting = (RelativeLayout) contentView.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the chain below then compares the view with each
		// stored row, and only the first match acts.
		super.onClick(v);
		if (v.equals(rl_wodexinxi)) {

			Intent intent = new Intent(HyzxAct.this, WodeXinxi.class);
			startActivity(intent);
		}

		else if (v.equals(rl_kefu)) {
			Intent intent = new Intent(HyzxAct.this, Zhuanshukefu.class);
			startActivity(intent);
		}

		else if (v.equals(rl_xiugaimima)) {
			Intent intent = new Intent(HyzxAct.this, Xiugaimima.class);
			startActivity(intent);
		}

		else if (v.equals(rl_wodedingdan)) {
			Intent intent = new Intent(HyzxAct.this, Wodedingdan.class);
			startActivity(intent);
		}

		else if (v.equals(logoutBtn)) {
			// The login screen is started with NEW_TASK and CLEAR_TOP before Constants.exit() is
			// called.
			Intent it = new Intent(this, LoginAct.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			Constants.exit();
		} else if (v.equals(rl_detectionversion)) {

			// The update manager is registered with this activity on each tap of the version row.
			// Its answer comes back in exactly one of the two callbacks below, and each shows a
			// dialog.
			PgyUpdateManager.register(HyzxAct.this,
					new UpdateManagerListener() {
						@Override
						public void onUpdateAvailable(final String result) {
							// The result string is parsed into an AppBean only to get the download
							// URL used by the confirm button.
							final AppBean appBean = getAppBeanFromString(result);
							// Here "确定" sits on the negative button and starts the download, while
							// "取消" has a null listener and simply closes the dialog.
							new AlertDialog.Builder(HyzxAct.this)
									.setTitle("版本检测")
									.setMessage("有更新版本, 是否需要更新?")
									.setNegativeButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startDownloadTask(
															HyzxAct.this,
															appBean.getDownloadURL());
												}
											}).setPositiveButton("取消", null)
									.show();
						}

						@Override
						public void onNoUpdateAvailable() {
							new AlertDialog.Builder(HyzxAct.this)
									.setTitle("版本检测").setMessage("当前为最新版本")
									.setPositiveButton("确定", null).show();
						}
					});
		} else if (v.equals(rl_setting)) {
			Intent it = new Intent(HyzxAct.this, SettingAct.class);
			startActivity(it);
		}
	}
}
