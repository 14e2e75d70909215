/*
 * Second registration step: collects company and contact details, sends the register action, then
 * logs in with the same phone and password and opens MainActivity. The phone and password arrive
 * as Intent extras from RegisterAct, and doRegister reads them together with the form fields. Only
 * the success callback of doRegister calls doLogin, so the two requests always run in that order.
 * The success handler of doLogin fills the static Constants fields and the private "login"
 * preferences from the returned profile before MainActivity is started.
 */
package com.alrizo.yigangnet.register.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrizo.yigangnet.MainActivity;
import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MD5;
import com.alrizo.yigangnet.common.PswdCipher;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.login.bean.LoginRspBean;

import java.util.HashMap;
import java.util.Map;

public class FullInfoAct extends Activity implements View.OnClickListener {
	/**
	 * Form fields in layout order. In onClick only the company name, the contact, and one of the
	 * two phone fields are required.
	 */
	private EditText companyNameEt, lxrEt, telNoEt, mobileNoEt, addressEt,
			gangTypeEt, gangNoEt, tsxqEt;
	private Button finishBtn;
	private ImageView leftIv;
	private Gson gson;
	private BaseReqBean baseReqBean;
	/**
	 * Rebuilt for each request, so the register and login payloads never share keys.
	 */
	private Map<String, String> reqMap;
	private LoginRspBean loginRspBean;
	private SharedPreferences loginSp;
	private ProgressDialog pd;
	private String phone = ""; // 收集到的手机号码
	private String password = ""; // 收集到的密码
	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_info);

		initView();
	}

	private void initView() {
		gson = new Gson();
		// Private preferences file named login. doLogin writes the login name, phone, a marker
		// value and the encrypted password here.
		loginSp = getSharedPreferences("login", Context.MODE_PRIVATE);
		leftIv = (ImageView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		rightTv = (TextView) findViewById(R.id.rightTv);
		rightTv.setOnClickListener(this);
		// Extras are put by RegisterAct after the verification code is accepted. getStringExtra
		// returns null if the activity is started without them.
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		companyNameEt = (EditText) findViewById(R.id.companyNameEt);
		lxrEt = (EditText) findViewById(R.id.lxrEt);
		telNoEt = (EditText) findViewById(R.id.telNoEt);
		mobileNoEt = (EditText) findViewById(R.id.mobileNoEt);
		addressEt = (EditText) findViewById(R.id.addressEt);
		gangTypeEt = (EditText) findViewById(R.id.gangTypeEt);
		gangNoEt = (EditText) findViewById(R.id.gangNoEt);
		tsxqEt = (EditText) findViewById(R.id.tsxqEt);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Checks run in order and stop at the first failure, focusing that field. The fixed and
		// mobile phone fields pass if either one is non-empty.
		if (v.equals(finishBtn)) {
			if (TextUtils.isEmpty(companyNameEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
				companyNameEt.requestFocus();
			} else if (TextUtils.isEmpty(lxrEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
				lxrEt.requestFocus();
			} else if (TextUtils.isEmpty(telNoEt.getText().toString().trim())
					&& TextUtils.isEmpty(mobileNoEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入固定电话或移动电话", Toast.LENGTH_SHORT)
						.show();
				telNoEt.requestFocus();
			} else {
				doRegister();
			}
		} else if (v.equals(rightTv)) {
			// The title-bar text calls doRegister directly, without the field checks made for
			// finishBtn.
			doRegister();
		} else if (v.equals(leftIv)) {
			this.finish();
		}
	}

	/**
	 * 发送注册请求
	 */
	private void doRegister() {
		reqMap = new HashMap<String, String>();
		reqMap.put("loginName", phone);
		reqMap.put("fullName", lxrEt.getText().toString().trim());
		// Only the MD5.getMessageDigest result of the raw password bytes is sent. doLogin repeats
		// the same call, so both requests carry the same value.
		reqMap.put("passWord", MD5.getMessageDigest(password.getBytes()));
		reqMap.put("companyName", companyNameEt.getText().toString().trim());
		reqMap.put("telephone", telNoEt.getText().toString().trim());
		reqMap.put("phone", mobileNoEt.getText().toString().trim());
		reqMap.put("address", addressEt.getText().toString().trim());
		reqMap.put("commonSteels", gangTypeEt.getText().toString().trim());
		reqMap.put("coverageSteels", gangNoEt.getText().toString().trim());
		reqMap.put("specialNeeds", tsxqEt.getText().toString().trim());
		// The action string names the server method. reqMap becomes its parameters when gson
		// serializes the bean.
		baseReqBean = new BaseReqBean("LoginAction$register", reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"正在注册中,请稍候...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Constants keep the plain phone and password before the login request
							// is sent.
							Constants.PHONE = phone;
							Constants.PASSWORD = password;
							doLogin(phone, password);
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(FullInfoAct.this,
									returnObject.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in with the credentials just registered. It is called only from the success callback of
	 * doRegister, with this activity's phone and password.
	 */
	private void doLogin(String loginName, String psd) {
		reqMap = new HashMap<String, String>();
		reqMap.put("loginName", loginName);
		reqMap.put("passWord", MD5.getMessageDigest(psd.getBytes()));
		baseReqBean = new BaseReqBean("LoginAction$login", reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd,
					"正在登录中，请稍候...", gson.toJson(baseReqBean),
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							// The response data is turned back into a string and parsed as JSON.
							// If Gson yields null, nothing further happens and the user stays on
							// this screen.
							loginRspBean = gson.fromJson(returnObject.getData()
									.toString(), LoginRspBean.class);
							if (loginRspBean != null) {
								Constants.FULLNAME = loginRspBean.getFullName();
								Constants.LOGINNAME = loginRspBean
										.getLoginName();
								Constants.PHONE = loginRspBean.getPhone();
								Constants.ROLEID = loginRspBean.getRole();
								Constants.SERVICENAME = loginRspBean.getServicename();
								Constants.USERID = loginRspBean.getId();
								Constants.ADDRESS = loginRspBean.getAddress();
								Constants.AVATARFILE = loginRspBean
										.getAvatarFile();
								Constants.COMPANYNAME = loginRspBean
										.getCompanyName();
								Constants.COMMONSTEELS = loginRspBean
										.getCommonSteels();
								Constants.COVERAGESTEELS = loginRspBean
										.getCoverageSteels();
								Constants.SPECIALNEEDS = loginRspBean
										.getSpecialNeeds();
								Constants.SERVICEUSERS = loginRspBean
										.getServiceUsers();
								Constants.TELEPHONE = loginRspBean
										.getTelephone();
								// commit writes the editor's changes synchronously before
								// MainActivity is started.
								SharedPreferences.Editor editor = loginSp.edit();
								editor.putString("loginName",
										loginRspBean.getLoginName());
								editor.putString("phone",
										loginRspBean.getPhone());
								editor.putString("checked?", "checdedyes");
								// Encrypts the password field rather than the psd argument. The
								// only caller passes the same value for both.
								editor.putString("pswd", PswdCipher.encrypt(password));
								editor.commit();
								Intent it = new Intent(FullInfoAct.this,
										MainActivity.class);
								// If MainActivity is already in the task, CLEAR_TOP removes the
								// activities above it, such as the registration screens.
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(it);
								// This screen is finished explicitly, since CLEAR_TOP removes
								// nothing when MainActivity is not already in the task.
								FullInfoAct.this.finish();
								Toast.makeText(FullInfoAct.this,
										returnObject.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {

							Toast.makeText(FullInfoAct.this,
									returnObject.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
}
