/*
 * Lets the user change their password. onClick validates the fields in a fixed order, and only if
 * every check passes does changePswd send the login name with the old and new passwords as MD5
 * digests to the LoginAction changPassword service. On success the new password is stored
 * encrypted in the "login" preferences, the login screen is started with NEW_TASK and CLEAR_TOP,
 * and this screen closes. Each failed check shows a toast, focuses a field and stops.
 */
package com.alrizo.yigangnet.hyzx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.MD5;
import com.alrizo.yigangnet.common.PswdCipher;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.login.activity.LoginAct;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class Xiugaimima extends BaseActivity {
	private View contentView;
	private Button xiugaimimaBt;
	private EditText oldmimaEt;
	private EditText newmimaEt;
	private EditText affirmmimaEt;
	
	private SharedPreferences loginSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView=View.inflate(this, R.layout.xiugaimima, null);
		mainLayout.addView(contentView, params);
		initview();
	}
	private void initview() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("修改密码");
		// This is the same "login" preferences file whose "pswd" entry changePswd overwrites after
		// a successful change.
		loginSp = getSharedPreferences("login", Context.MODE_PRIVATE);
		oldmimaEt=(EditText) contentView.findViewById(R.id.oldmimaEt);
		newmimaEt=(EditText) contentView.findViewById(R.id.newmimaEt);
		affirmmimaEt=(EditText) contentView.findViewById(R.id.affirmmimaEt);
		xiugaimimaBt=(Button) contentView.findViewById(R.id.xiugaimimaBt);
		xiugaimimaBt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the old password is checked for emptiness; all the other rules below apply to the
		// new password.
		if (v.equals(xiugaimimaBt)) {// 修改密码
			if (TextUtils.isEmpty(
                    oldmimaEt.getText().toString().trim())) {
                // 原始密码为空
                Toast.makeText(Xiugaimima.this, "请填写原始密码", Toast.LENGTH_SHORT).show();
                oldmimaEt.requestFocus();
            } else if (TextUtils.isEmpty(
                    newmimaEt.getText().toString().trim())) {
                // 新密码为空
                Toast.makeText(Xiugaimima.this, "请填写新密码", Toast.LENGTH_SHORT).show();
                newmimaEt.requestFocus();
            } else{
            	int i;
				char c;
				String str;
				String txt = newmimaEt.getText().toString();
				// 用正则表达式判断是否为纯数字
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(txt);
				// 先判断密码是不是包含空格,在循环判断密码中是否有中文！
				if (!txt.contains(" ")) {// 如果密码中不包含空格 再进行后面的判断。
					str = newmimaEt.getText().toString();
					for (i = 0; i < str.length(); i++) {
						c = str.charAt(i);
						if (isChinese(c) == true) {
							Toast.makeText(Xiugaimima.this, "密码不能包含中文，请重新输入！", Toast.LENGTH_SHORT).show();
							newmimaEt.requestFocus();
							newmimaEt.setText("");
							affirmmimaEt.setText("");
							return;
						}
					}
					if (newmimaEt.getText().toString().trim().length() >= 6
							&& newmimaEt.getText().toString().trim().length() <= 16) {
						// A digits-only password must be at least 9 long: "12345678" is rejected,
						// "123456789" passes, and "abc123" passes because it is not all digits.
						if (newmimaEt.getText().toString().trim().length() < 9 && m.matches()) {
							Toast.makeText(Xiugaimima.this, "密码不能为9位以下纯数字", Toast.LENGTH_SHORT).show();
							newmimaEt.requestFocus();
							return;
						}
						if (TextUtils.isEmpty(affirmmimaEt.getText().toString().trim())) {
							// 确认密码为空
							Toast.makeText(Xiugaimima.this, "请填写确认密码", Toast.LENGTH_SHORT).show();
							affirmmimaEt.requestFocus();
							return;
						}
						if (!newmimaEt.getText().toString().trim()
								.equals(affirmmimaEt.getText().toString().trim())) {
							// 判断两次密码输入是否一致
							Toast.makeText(Xiugaimima.this, "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
							newmimaEt.setText("");
							affirmmimaEt.setText("");
							newmimaEt.requestFocus();
							return;
						}
						changePswd();
					} else {
						Toast.makeText(Xiugaimima.this, "密码必须为6~16个字符", Toast.LENGTH_SHORT).show();
						newmimaEt.requestFocus();
						return;
					}
				} else {
					Toast.makeText(Xiugaimima.this, "密码不能包含空格，请重新输入！", Toast.LENGTH_SHORT).show();
					newmimaEt.requestFocus();
					newmimaEt.setText("");
					affirmmimaEt.setText("");
				}
            }
		}
	}
	
	/**
	 * 修改密码
	 */
	@SuppressWarnings("unchecked")
	private void changePswd() {
		reqMap = new HashMap<>();
		reqMap.put("loginName", Constants.LOGINNAME);// 用户登录名
		// Both passwords are trimmed before hashing, matching the trimmed values that were
		// validated.
		reqMap.put("oldPassWord", MD5.getMessageDigest(oldmimaEt.getText().toString().trim().getBytes()));// 旧密码
		reqMap.put("newPassWord", MD5.getMessageDigest(newmimaEt.getText().toString().trim().getBytes()));// 新密码
		baseReqBean = new BaseReqBean("LoginAction$changPassword", reqMap);
		try {
			ServerAdaptor.getInstance(this).doPostAction(true, pd, "密码修改中,请稍候...", gson.toJson(baseReqBean), new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {
					Toast.makeText(Xiugaimima.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = loginSp.edit();
					// The trimmed new password is encrypted with PswdCipher and replaces the
					// stored "pswd" value. commit writes it synchronously before the login screen
					// starts.
					editor.putString("pswd", PswdCipher.encrypt(newmimaEt.getText().toString().trim()));
					editor.commit();
					Intent it = new Intent(Xiugaimima.this, LoginAct.class);
					// NEW_TASK with CLEAR_TOP brings up the login screen, and finish() then
					// removes this screen.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					finish();
				}

				@Override
				public void onError(ActionResponse returnObject) {
					Toast.makeText(Xiugaimima.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	/**
	 * True for characters from U+4E00 to U+9FA5, the main CJK Unified Ideographs range. Other
	 * scripts and CJK punctuation pass.
	 */
	public static boolean isChinese(char c) {
		return c >= 0x4E00 && c <= 0x9FA5;
	}
	
}
