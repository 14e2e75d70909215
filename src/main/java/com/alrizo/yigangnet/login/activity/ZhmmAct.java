/*
 * Resets a forgotten password in three server steps, each guarded by local checks. Tapping the
 * code label disables it, starts RegisterCodeTimerService, and posts getValidate for the phone
 * number. The service reports a countdown through mCodeHandler until the label is enabled again.
 * The confirm button validates the new password and posts checkValidate with the entered code.
 * Only a "success" reply calls Submit, which posts forgetPassword, updates the shared "login"
 * preferences and returns to LoginAct.
 */
package com.alrizo.yigangnet.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.CheckPhoneAndEmail;
import com.alrizo.yigangnet.common.MD5;
import com.alrizo.yigangnet.common.PswdCipher;
import com.alrizo.yigangnet.common.RegisterCodeTimer;
import com.alrizo.yigangnet.common.RegisterCodeTimerService;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置密码
 */
public class ZhmmAct extends BaseActivity implements View.OnClickListener {
    private View contentView;
    private Map<String, String> paramMap;//发送短信
    /**
     * Started when a code is requested and stopped in onDestroy.
     */
    private Intent mIntent;// 获取验证码组件服务意图
    /********************************************************************************/
    //手机号、验证码、设置密码、确认密码       输入框
    private EditText shoujihao_Et,yzm_Et,mima_Et,queren_Et;
    //确认新密码    按钮
    private Button queren_zhmm;
    //获取手机验证码   按钮
    private TextView hqyzmTv;
    private SharedPreferences loginSp;
    String code,code2,code3;
    /**
     * Set to the trimmed phone number each time a code is requested; getShoujihao reads it.
     */
    private String phoneStr;
    /********************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.forget_psd, null);
        mainLayout.addView(contentView, params);
        // findView looks up views on the activity, which works because contentView was already
        // added to mainLayout.
        findView();
    }

    private void findView() {
        setLeftImage(R.drawable.jiantou);
        setTitleText("忘记密码");
        loginSp = getSharedPreferences("login", MODE_PRIVATE);
        // The handler is registered on the service before it can be started, so countdown messages
        // reach this screen's label.
        RegisterCodeTimerService.setHandler(mCodeHandler);
        mIntent = new Intent(this, RegisterCodeTimerService.class);
        
        paramMap = new HashMap<String, String>();
        
        hqyzmTv = (TextView) findViewById(R.id.hqyzmTv);
        hqyzmTv.setOnClickListener(this);
        
        shoujihao_Et = (EditText) findViewById(R.id.shoujihao_Et);
        yzm_Et = (EditText) findViewById(R.id.yzm_Et);
        mima_Et = (EditText) findViewById(R.id.mima_Et);
        queren_Et = (EditText) findViewById(R.id.queren_Et);
        
        queren_zhmm = (Button) findViewById(R.id.queren_zhmm);
        queren_zhmm.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 倒计时进行中
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {
                // While running, the label shows the text carried in msg.obj.
                hqyzmTv.setText(msg.obj.toString());
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {
                // The label is enabled again only at the end, so a new code cannot be requested
                // during the countdown.
                hqyzmTv.setEnabled(true);
                hqyzmTv.setText(msg.obj.toString());
            }
        }
    };

    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	String txt; 
    	// Matches strings made only of digits, including the empty string; it is used for the
    	// all-digit password rule below.
    	Pattern p = Pattern.compile("[0-9]*");
    	Matcher m ;
        switch (v.getId()) {
        
            case R.id.hqyzmTv:// 获取验证码
               
            	// Only the length is checked here, which must be exactly 11 characters after
            	// trimming, not the digits.
            	if(TextUtils.isEmpty(shoujihao_Et.getText().toString().trim()) || shoujihao_Et.getText().toString().trim().length() != 11){
            		Toast.makeText(ZhmmAct.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            	}else{
            		Toast.makeText(ZhmmAct.this, "正在获取短信验证码，请稍候！", Toast.LENGTH_SHORT).show();
            		// Disabled before the service starts; mCodeHandler enables it again when
            		// END_RUNNING arrives.
            		hqyzmTv.setEnabled(false);
            		startService(mIntent);
            		
            		phoneStr = shoujihao_Et.getText().toString().trim();
            		reqMap = new HashMap<String, String>();
            		reqMap.put("phone", phoneStr);
            		// Vtype is sent with the fixed value "2" together with the phone number.
            		reqMap.put("Vtype", "2");
            		baseReqBean = new BaseReqBean("LoginAction$getValidate", reqMap);
            		try {
            			 /* 获取短信验证码访问false*/
            			 ServerAdaptor.getInstance(ZhmmAct.this)
            			 .doPostAction(false, pd, 
            					 "正在请求短信验证码...",gson.toJson(baseReqBean),
            					 new ServiceSyncListener() {
            				 @Override
            				 public void onSuccess(ActionResponse returnObject) {
            						 // A toast appears only when the data equals "success"; any
            						 // other data is ignored without a message.
            						 if ("success".equals(returnObject.getData().toString())) {
            							 Toast.makeText(ZhmmAct.this, "短信验证码已发送，请稍候！", Toast.LENGTH_LONG).show();
            						 }
            					 }
            				 @Override
            				public void onError(ActionResponse returnObject) {
            					Toast.makeText(ZhmmAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
            				}
            			 });
            		} catch (AppException e) {
            			e.printStackTrace();
            		}	
            	}
            	
                
                break;
            case R.id.queren_zhmm:// 确认修改
            	
                // The checks run in this order, and the first failure stops the flow with a toast:
                // phone, code, both password fields, spaces, Chinese characters, length, all-digit
                // rule, and confirmation match.
                if("".equals(shoujihao_Et.getText().toString().trim())){
                	Toast.makeText(ZhmmAct.this, "请填写手机号！", Toast.LENGTH_SHORT).show();
                }else if("".equals(yzm_Et.getText().toString().trim())){
                	Toast.makeText(ZhmmAct.this, "请填写验证码！", Toast.LENGTH_SHORT).show();
                }else if("".equals(mima_Et.getText().toString().trim()) || "".equals(queren_Et.getText().toString().trim())){
                	Toast.makeText(ZhmmAct.this, "请填写密码和确认密码！", Toast.LENGTH_SHORT).show();
                }else{
                	/*----------------密码不能有汉字、空格--------------------*/
                	txt = mima_Et.getText().toString();
                	// The matcher uses the untrimmed text, while the length checks below trim it.
                	m = p.matcher(txt); 
                	
                	if(txt.contains(" ")){
                		// A space anywhere clears both password fields and puts focus back on the
                		// first one.
                		Toast.makeText(ZhmmAct.this, "密码不能包含空格，请重新输入！", Toast.LENGTH_SHORT).show();
                		mima_Et.requestFocus();
						mima_Et.setText("");
						queren_Et.setText("");
                	}else{
                		for(int i=0;i<txt.length();i++){
                			char c=txt.charAt(i);
                			
                			if(isChinese(c)){
                				// The first Chinese character found clears both fields and returns
                				// at once, skipping the remaining checks.
                				Toast.makeText(ZhmmAct.this, "密码不能包含中文，请重新输入！", Toast.LENGTH_SHORT).show();
                        		mima_Et.requestFocus();
        						mima_Et.setText("");
        						queren_Et.setText("");
        						return ;
                			}
                		}
                		/*----------------密码长度为6~16位--------------------*/
                		if(mima_Et.getText().toString().trim().length() < 6 || mima_Et.getText().toString().trim().length() > 16){
                			// The length must be 6 to 16 after trimming; for example, "abc12"
                			// fails with 5 characters.
                			Toast.makeText(this, "密码必须为6~16个字符", Toast.LENGTH_SHORT).show();
                    		mima_Et.requestFocus();
                    	}else if(mima_Et.getText().toString().trim().length() < 9 && m.matches()){
                    		// An all-digit password must be at least 9 long: "12345678" is
                    		// rejected and "123456789" passes.
                    		Toast.makeText(this, "密码不能为9位以下纯数字", Toast.LENGTH_SHORT).show();
                    		mima_Et.requestFocus();
    	           	 	}else if(!mima_Et.getText().toString().trim().equals(queren_Et.getText().toString().trim())){
                    		// Both fields are kept so the user can correct one of them.
                    		Toast.makeText(ZhmmAct.this, "两次填写的密码不一样！", Toast.LENGTH_SHORT).show();
                    	}else{
                    		/*验证验证码是否正确的业务判断*/
                    		reqMap=new HashMap<String, String>();
                    		// The server checks the code against this phone number before any
                    		// password change is sent.
                    		reqMap.put("phone", shoujihao_Et.getText().toString().trim());
                    		reqMap.put("valNum",yzm_Et.getText().toString().trim());
                    		baseReqBean = new BaseReqBean("LoginAction$checkValidate", reqMap);
                    		try {
                    			// 校验验证码请求
	            				 ServerAdaptor.getInstance(ZhmmAct.this)
	                				.doPostAction(false, pd,"请稍候...",gson.toJson(baseReqBean),new ServiceSyncListener() {
	                    					@Override
	                    					public void onSuccess(ActionResponse returnObject) {
	                    						if("success".equals(returnObject.getData().toString())){
	                    							// The reset is submitted only when the data equals
	                    							// exactly "success".
	                    							Submit();//执行提交操作
	                    						}
	                    					}
	                    					 @Override
	               	            				public void onError(ActionResponse returnObject) {
	               	            					Toast.makeText(ZhmmAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
	               	            				}
	                				 });
                    		} catch (AppException e) {
                    			e.printStackTrace();
                    		}
                    	}
                	}
            	}
                break;
        }
    }

   /**
    * Called only from the checkValidate success path. The phone number doubles as the loginName,
    * and the new password is sent as an MD5 digest of the trimmed text.
    */
   protected void Submit() {
        reqMap = new HashMap<String, String>();
        reqMap.put("loginName", shoujihao_Et.getText().toString().trim());
        reqMap.put("newPassWord", MD5.getMessageDigest(mima_Et.getText().toString().trim().getBytes()));
        baseReqBean = new BaseReqBean("LoginAction$forgetPassword", reqMap);
       try {
           ServerAdaptor.getInstance(ZhmmAct.this).doPostAction(false, pd,"正在发送，请稍候！", gson.toJson(baseReqBean),
                   new ServiceSyncListener() {
                       @Override
                       public void onSuccess(ActionResponse returnObject) {
                           Toast.makeText(ZhmmAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
                         //跳转页面
			                SharedPreferences.Editor editor = loginSp.edit();//可写的
			                // Saved so that LoginAct pre-fills the account field on its next
			                // start.
			                editor.putString("loginName", shoujihao_Et.getText().toString().trim());
			                editor.putString("phone", shoujihao_Et.getText().toString().trim());
			                // 用户勾选过“记住密码”才记住新密码
			                if ("checdedyes".equals(loginSp.getString("checked?", ""))) {
			                	// The new password is stored only if remember was checked at the
			                	// last login. Whether LoginAct fills it in still depends on the
			                	// stored last-login date, which this code does not update.
			                	editor.putString("pswd", PswdCipher.encrypt(mima_Et.getText().toString().trim()));
			                }
			                editor.commit();
			                Intent it=new Intent(ZhmmAct.this,LoginAct.class);
			                // CLEAR_TOP drops this screen and brings up LoginAct, which reads the
			                // values just committed when it initializes.
			                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                startActivity(it);
			                finish();
                       }
                       @Override
                       public void onError(ActionResponse returnObject) {
                           Toast.makeText(ZhmmAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
                       }
                   });
       } catch (AppException e) {
           e.printStackTrace();
       }
    }
    /*
     * 效验手机号
     */
    private boolean getShoujihao() {
    	
        // Returns true only when phoneStr is non-empty and passes
        // CheckPhoneAndEmail.isPhoneNumberValid; otherwise it shows the matching toast.
        boolean isPhoned = false;
        if (phoneStr.equals("")) {
            Toast.makeText(ZhmmAct.this, "请输入手机号",
                    Toast.LENGTH_SHORT).show();
        } else if (!CheckPhoneAndEmail.isPhoneNumberValid(phoneStr)) {
            Toast.makeText(ZhmmAct.this, "请输入正确手机号！",
                    Toast.LENGTH_SHORT).show();
        } else {
            isPhoned = true;
        }
        return isPhoned;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown service so it does not keep running after the screen is gone.
        stopService(mIntent);
    }
    //判断字符是否是汉字
	public static boolean isChinese(char ch) {
		// Covers the CJK Unified Ideographs range U+4E00 to U+9FA5; Chinese punctuation and
		// characters outside this range pass the check.
		if (ch>=0x4E00&&ch<=0x9FA5)
			return true;
		return false;
		}
}
