/*
 * First registration step: the user enters an 11-character phone number, requests an SMS code,
 * then enters the code and a password. The code button starts RegisterCodeTimerService, whose
 * messages reach mCodeHandler to show the countdown and re-enable the button. doSetPsd checks the
 * password locally, then asks the server to verify the code. On success it passes the phone and
 * password to FullInfoAct. reqMap, baseReqBean, gson and pd are inherited from BaseActivity.
 */
package com.alrizo.yigangnet.register.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.RegisterCodeTimer;
import com.alrizo.yigangnet.common.RegisterCodeTimerService;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterAct extends BaseActivity {
	private Button hqyzmTv;// 点击获取验证码
	private String code; // 可以显示验证码
	private Intent mIntent;
	private Button fullInfoBtn;
	private EditText loginNameEt, yzm_Et, psdEt, againEt;
	private CheckBox agreeCb;// 同意网络协议
	private String phone = "";  //收集到的手机号码
	protected Map<String, JSONObject> reqMap2;
	private String url1;
	private View contentView;
	private TextView look_Tv;
	String resultYzm;
	HashMap<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.register, null);
		mainLayout.addView(contentView, params);
		initView();
	}

	private void initView() {
		setLeftImage(R.drawable.jiantou);
		setTitleText("注册");
		// The static handler is set before the service can be started, so the service's messages
		// reach this activity's button.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		// The same Intent starts the timer here and stops it in onDestroy.
		mIntent = new Intent(this, RegisterCodeTimerService.class);
		hqyzmTv = (Button) contentView.findViewById(R.id.hqyzmTv);
		hqyzmTv.setOnClickListener(this);
		loginNameEt = (EditText) contentView.findViewById(R.id.loginNameEt);
		yzm_Et = (EditText) contentView.findViewById(R.id.yzm_Et);
		fullInfoBtn = (Button) contentView.findViewById(R.id.fullInfoBtn);
		fullInfoBtn.setOnClickListener(this);
		psdEt = (EditText) contentView.findViewById(R.id.psdEt);
		againEt = (EditText) contentView.findViewById(R.id.againEt);
		look_Tv=(TextView)contentView. findViewById(R.id.look_Tv);
		look_Tv.setOnClickListener(this);
		agreeCb= (CheckBox)contentView. findViewById(R.id.CheckBox);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(fullInfoBtn)) {
			doSetPsd();
		}
		if(v.equals(look_Tv)){
			Intent it = new Intent(this,NetworkingProtocol.class);
			startActivity(it);
		}
		if (v.equals(hqyzmTv)) {
			// Accepts any trimmed input that is exactly 11 characters long. The characters are not
			// checked for digits, so "1381234abcd" passes.
			if (!TextUtils.isEmpty(loginNameEt.getText().toString().trim())&&loginNameEt.getText().toString().trim().length()==11) {
				// Stays disabled until mCodeHandler gets END_RUNNING. The timer starts before the
				// request is sent, so the button stays disabled even if the request fails.
				hqyzmTv.setEnabled(false); // 获取验证码按钮被点击以后暂时不能被点击
				startService(mIntent);
				phone = loginNameEt.getText().toString().trim();
				reqMap = new HashMap<String, String>();
				reqMap.put("phone", phone);
				reqMap.put("Vtype", "1");
				baseReqBean = new BaseReqBean("LoginAction$getValidate", reqMap);
				try {
					ServerAdaptor.getInstance(this).doPostAction(false, pd,
							"正在请求短信验证码...", gson.toJson(baseReqBean),
							new ServiceSyncListener() {
								@Override
								public void onSuccess(ActionResponse returnObject) {
									// Only a data value of exactly success shows the toast. Any
									// other data on a success response is ignored without a
									// message.
									if ("success".equals(returnObject.getData()
											.toString())) {
										Toast.makeText(RegisterAct.this,
												"短信验证码已发送，请稍候！",
												Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void onError(ActionResponse returnObject) {
									Toast.makeText(RegisterAct.this,
											returnObject.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
				} catch (AppException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 计时器刷新按钮上的倒计时文字
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				hqyzmTv.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				hqyzmTv.setEnabled(true);
				hqyzmTv.setText(msg.obj.toString());
			}
		};
	};

	/**
	 * 设置密码， 发送到后台
	 */
	private void doSetPsd() {
		// Empty checks run in this order: phone, code, password. Each failure focuses that field
		// and stops.
		if (TextUtils.isEmpty(loginNameEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			loginNameEt.requestFocus();
		}else if(TextUtils.isEmpty(yzm_Et.getText().toString().trim())){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			yzm_Et.requestFocus();
		}else if (TextUtils.isEmpty(psdEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			psdEt.requestFocus();
		}else{
			// The raw, untrimmed text is checked, so leading and trailing spaces are rejected as
			// well.
			String txt = psdEt.getText().toString();  
	        // [0-9]* with matches() is true only when the whole string is digits, e.g. 12345678.
	        Pattern p = Pattern.compile("[0-9]*");  
	        Matcher m = p.matcher(txt);
	        if (txt.contains(" ")) {  
	        	Toast.makeText(this, "密码不能包含空格，请重新输入！", Toast.LENGTH_SHORT).show();  
	        	psdEt.requestFocus();
	        	psdEt.setText("");
	        	againEt.setText("");
	        	return;
            } 
	        // Every char is tested with isChinese. The first match clears both password fields and
	        // returns.
	        for (int i = 0; i < txt.length(); i++) {  
	            char c = txt.charAt(i);  
	            if (isChinese(c)) {  
	            	Toast.makeText(this, "密码不能包含中文，请重新输入！", Toast.LENGTH_SHORT).show();
	            	psdEt.requestFocus();
	            	psdEt.setText("");
	            	againEt.setText("");
	            	return;
	                
	            } 
	        }  
			// Length is counted after trim. For example, "abc12" has 5 characters and is refused.
			if(psdEt.getText().toString().trim().length()<6||psdEt.getText().toString().trim().length()>16){
				Toast.makeText(this, "密码必须为6~16个字符", Toast.LENGTH_SHORT).show();
				psdEt.requestFocus();
			}else if (psdEt.getText().toString().trim().length()<9&&m.matches()){
				Toast.makeText(this, "密码不能为9位以下纯数字", Toast.LENGTH_SHORT).show();
				psdEt.requestFocus();
			}else if (TextUtils.isEmpty(againEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				againEt.requestFocus();
			}else if(!psdEt.getText().toString().trim().equals(againEt.getText().toString().trim())){
				// On a mismatch both fields are cleared, so the user retypes both.
				Toast.makeText(this, "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
				psdEt.setText("");
				againEt.setText("");
				psdEt.requestFocus();
			} else {
				// The agreement box is checked last, only after every password rule passes.
				if(agreeCb.isChecked()){
					reqMap = new HashMap<String, String>();
					reqMap.put("phone", loginNameEt.getText().toString().trim());
					reqMap.put("valNum", yzm_Et.getText().toString().trim());
					// The server checks the phone and code together. Only a data value of success
					// moves on to FullInfoAct, with the trimmed phone and password as extras.
					baseReqBean = new BaseReqBean("LoginAction$checkValidate", reqMap);
					try {
						ServerAdaptor.getInstance(this).doPostAction(false, pd,
								"请稍候...", gson.toJson(baseReqBean),
								new ServiceSyncListener() {
									@Override
									public void onSuccess(ActionResponse returnObject) {
										if ("success".equals(returnObject.getData()
												.toString())) {
											Toast.makeText(RegisterAct.this,
													"验证成功",
													Toast.LENGTH_SHORT).show();
											Intent it = new Intent(RegisterAct.this,
													FullInfoAct.class);
											it.putExtra("phone", loginNameEt.getText().toString().trim());
											it.putExtra("password", psdEt.getText().toString().trim());
											startActivity(it);
										}
									}
									@Override
									public void onError(ActionResponse returnObject) {
										Toast.makeText(RegisterAct.this,
												returnObject.getMessage(), Toast.LENGTH_SHORT).show();
									}
								});
					} catch (AppException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "同意网络协议才能注册", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service that the code button started, using the same Intent.
		stopService(mIntent);
	}
	/**
	 * True for chars from 19968 to 40869 inclusive, which is U+4E00 to U+9FA5 in the CJK Unified
	 * Ideographs block. Characters outside that range, such as full-width punctuation, return
	 * false.
	 */
	public static boolean isChinese(char ch) {  
        return ch >= 19968 && ch <= 40869;  
	}
}
