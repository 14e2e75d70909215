/*
 * Shows the login form, restores the remembered account and password, and posts the login request.
 * initView reads the "login" preferences: the account name, the remember-password flag, and the
 * password when the last successful login date is recent enough. The login button calls doLogin
 * after a blank-field check. It sends the account and an MD5 digest of the password. On success it
 * copies the response into the static Constants fields, writes the date, account and optional
 * encrypted password back to the same preferences, and replaces this screen with MainActivity.
 */
package com.alrizo.yigangnet.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.PgyUpdateManager;
import com.alrizo.yigangnet.MainActivity;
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
import com.alrizo.yigangnet.login.bean.LoginRspBean;
import com.alrizo.yigangnet.register.activity.RegisterAct;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 登陆
 */
public class LoginAct extends BaseActivity {
    // 手机号、密码输入框
    private EditText accountEt, psdEt;
    /**
     * Its checked state is restored from the "checked?" key on start and written back on each
     * successful login, which decides whether the encrypted password is stored.
     */
    private CheckBox rememberpswd_CB;	
    // 忘记密码、注册、登陆
    private TextView forgetPsdTv;
    private Button registerBtn, loginBtn;// 注册按钮，登陆按钮
    // 布局器
    private View contentView;
    // 登陆响应实体
    private LoginRspBean loginRspBean;
    // 登陆信息本地化
    private SharedPreferences loginSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added to mainLayout from BaseActivity; initView must run after this
        // because it looks up every view through contentView.
        contentView = View.inflate(this, R.layout.login, null);
        mainLayout.addView(contentView, params);
        // 注册崩溃统计
        PgyCrashManager.register(this);
        // 注册检查更新
        PgyUpdateManager.register(this);
        initView();
    }

    private void initView() {
        setTitleText("登陆");
        // The same "login" file is also written by ZhmmAct after a password reset, with the keys
        // loginName, phone and pswd.
        loginSp = getSharedPreferences("login", MODE_PRIVATE);
        accountEt = (EditText) contentView.findViewById(R.id.accountEt);
        accountEt.setText(loginSp.getString("loginName", ""));
        psdEt = (EditText) contentView.findViewById(R.id.psdEt);
        rememberpswd_CB=(CheckBox)contentView.findViewById(R.id.rememberpswd_CB);
        /*记住密码功能*/
        if(loginSp.getString("checked?", "donotknow").equals("checdedyes")){
        	// Only the exact stored value "checdedyes" checks the box; a missing key yields the
        	// default and leaves it unchecked.
        	rememberpswd_CB.setChecked(true);
        }else{
        	rememberpswd_CB.setChecked(false);
        }
        //上次登录7天内才填入记住的密码
        Calendar ca = Calendar.getInstance();	
	      int curyear =  ca.get(Calendar.YEAR);    //获取年份  
	      int curmonth=  ca.get(Calendar.MONTH);      //获取月份  
	      int curday  =  ca.get(Calendar.DATE);
	      
	      // When no date was ever saved, each part defaults to today, so the first branch below is
	      // taken with a day difference of zero.
	      String oldyear_Str = loginSp.getString("year", curyear+"");
	      String oldmonth_Str = loginSp.getString("month", curmonth+"");
	      String oldday_Str = loginSp.getString("day", curday+"");
	      
	      // The values are written by doLogin as plain integers; a non-numeric string would make
	      // parseInt throw NumberFormatException here.
	      int oldyear_Int = Integer.parseInt(oldyear_Str);
	      int oldmonth_Int = Integer.parseInt(oldmonth_Str);
	      int oldday_Int = Integer.parseInt(oldday_Str);
	      // Same month: saved day 3 and today 10 gives 7, which is under 8, so the decrypted
	      // password is filled in.
	      if(curyear == oldyear_Int && oldmonth_Int==curmonth && (curday-oldday_Int)<8){
	    	  psdEt.setText(PswdCipher.decrypt(loginSp.getString("pswd", "")));
	      }else if(curyear == oldyear_Int && (curmonth-oldmonth_Int)==1){
	    	  // Previous month of the same year, counted as a 30-day month: saved on the 28th and
	    	  // today the 2nd gives 2+30-28=4, so the password is filled.
	    	  if((curday+30-oldday_Int)<8){
	    		  psdEt.setText(PswdCipher.decrypt(loginSp.getString("pswd", "")));
	    		  
	    	  }else{
	    		  psdEt.setText("");
	    	  }
	    	  
	      }else if(curyear-oldyear_Int == 1){
	    	  // Calendar.MONTH从0开始：11为12月，0为1月
	    	  if(oldmonth_Int == 11 && curmonth == 0){
	    		  // December to January is counted with 31 days: saved Dec 28 and today Jan 3
	    		  // gives 3+31-28=6, so the password is filled. Other month pairs a year apart set
	    		  // no text here.
	    		  if((curday+31-oldday_Int)<8){
	    			  psdEt.setText(PswdCipher.decrypt(loginSp.getString("pswd", "")));
	    		  }else{
	    			  psdEt.setText("");
	    		  }
	    	  }
	      }else{
	    	  // Earlier years and gaps of more than one month empty the password field.
	    	  psdEt.setText("");
	      }
        
        registerBtn = (Button) contentView.findViewById(R.id.registerBtn);
        // All three clickable views use this activity as their listener, and onClick tells them
        // apart by reference.
        registerBtn.setOnClickListener(this);
        loginBtn = (Button) contentView.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        forgetPsdTv = (TextView) contentView.findViewById(R.id.forgetPsdTv);
        forgetPsdTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(loginBtn)) {// 登陆
            if (TextUtils.isEmpty(accountEt.getText().toString().trim())) {
                Toast.makeText(LoginAct.this, "请输入登录名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(psdEt.getText().toString().trim())) {
                Toast.makeText(LoginAct.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // The request is sent only when both fields are non-blank after trimming;
                // otherwise a toast names the missing field.
                doLogin();
            }
        } else if (v.equals(registerBtn)) {// 注册
            Intent it = new Intent(LoginAct.this, RegisterAct.class);
            startActivity(it);
        } else if (v.equals(forgetPsdTv)) {// 重置密码
            // Opens the password reset screen.
            Intent it = new Intent(LoginAct.this, ZhmmAct.class);
            startActivity(it);
        }
    }

    private void doLogin() {
        // reqMap and baseReqBean are inherited fields and are rebuilt on every attempt.
        reqMap = new HashMap<String, String>();
        reqMap.put("loginName", accountEt.getText().toString().trim());
        // The server receives only the MD5 digest of the trimmed password. The plain text is kept
        // locally, in PswdCipher form, and only when remember is checked.
        reqMap.put("passWord", MD5.getMessageDigest(psdEt.getText().toString().trim()
                .getBytes()));
        baseReqBean = new BaseReqBean("LoginAction$login", reqMap);
        // The request is posted with the shared progress dialog pd and a waiting message, and the
        // outcome arrives in the listener below.
        try {
        	/*------登录请求加入  "正在登录中，请稍候..."  提示语---------*/
            ServerAdaptor.getInstance(LoginAct.this).doPostAction(true, pd, "正在登录中，请稍候...",
                    gson.toJson(baseReqBean), new ServiceSyncListener() {
                        @Override
                        public void onSuccess(ActionResponse returnObject) {
                            // The data is turned into a string and parsed as LoginRspBean. If the
                            // result is null, nothing is saved and the screen stays open without a
                            // message.
                            loginRspBean = gson.fromJson(returnObject.getData()
                                    .toString(), LoginRspBean.class);
                            if (loginRspBean != null) {
                            	// 登陆信息本地化
                                SharedPreferences.Editor editor = loginSp.edit();
                                
                              //获取系统当前日期
                      	      Calendar ca = Calendar.getInstance();	
                      	      int year =  ca.get(Calendar.YEAR);    //获取年份  
                      	      int month=  ca.get(Calendar.MONTH);      //获取月份  
                      	      int day  =  ca.get(Calendar.DATE); 
                      	      
                      	      // The month is stored 0-based, as Calendar gives it, which matches
                      	      // the comparison in initView.
                      	      editor.putString("year", year+"");
                      	      editor.putString("month", month+"");
                      	      editor.putString("day", day+"");
                      	      
                                editor.putString("phone", loginRspBean.getPhone());
                                // 保存登录用户信息到全局变量
                                Constants.FULLNAME = loginRspBean.getFullName();
                                // These static fields serve as the session state that other
                                // screens read after login.
                                Constants.LOGINNAME = loginRspBean.getLoginName();
                                Constants.PHONE = loginRspBean.getPhone();
                                Constants.ROLEID = loginRspBean.getRole();
                                /*记住密码功能核心语句*/
                                if(rememberpswd_CB.isChecked()){
                                	// The password is stored encrypted with PswdCipher so that
                                	// initView can decrypt it on the next start.
                                	editor.putString("checked?", "checdedyes");
                                	editor.putString("pswd", PswdCipher.encrypt(psdEt.getText().toString().trim()));
                                }else{
                                	// Unchecking clears the stored password, so the next start
                                	// fills in nothing.
                                	editor.putString("checked?", "checdedno");
                                	editor.putString("pswd", "");
                                }
                                Constants.USERID = loginRspBean.getId();
                                Constants.ADDRESS = loginRspBean.getAddress();
                                Constants.AVATARFILE = loginRspBean.getAvatarFile();
                                Constants.COMPANYNAME = loginRspBean.getCompanyName();
                                Constants.COMMONSTEELS = loginRspBean.getCommonSteels();
                                Constants.COVERAGESTEELS = loginRspBean.getCoverageSteels();
                                Constants.SPECIALNEEDS = loginRspBean.getSpecialNeeds();
                                Constants.SERVICEUSERS = loginRspBean.getServiceUsers();
                                Constants.TELEPHONE = loginRspBean.getTelephone();
                                Constants.SERVICENAME = loginRspBean.getServicename();
                                // 跳转至首页
                                editor.putString("loginName", loginRspBean.getLoginName());
                                // commit writes synchronously, so the values are on disk before
                                // this screen finishes.
                                editor.commit();
                                Intent it = new Intent(LoginAct.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TOP, followed by finish, keeps the login
                                // screen off the back stack beneath MainActivity.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                finish();
                                // The server's message is shown after navigation, using this
                                // activity as the toast context.
                                Toast.makeText(LoginAct.this, returnObject.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ActionResponse returnObject) {
                            Toast.makeText(LoginAct.this, returnObject.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (AppException e) {
            // A failure to send is only printed; the user sees no message.
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Constants.exit() runs on Back, and the event is still passed on to the default
            // handling.
            Constants.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Constants.PHONE.equals("") && !Constants.PASSWORD.equals("")) {
        }
    }
}
