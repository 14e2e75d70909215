package com.alrizo.yigangnet.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量：后台地址、登录用户信息、打开的页面
 */
public class Constants {
	/** 后台地址，系统属性 yigangnet.server 可以指向别的服务器 */
	public static final String SERVER_URL = System.getProperty("yigangnet.server", "http://203.0.113.38:80/oneSteel");
	/** 接口地址 */
	public static final String SERVICE_URL = SERVER_URL + "/service";

	public static String USERID = "";
	public static String LOGINNAME = "";
	public static String PASSWORD = "";
	public static String PHONE = "";
	public static String FULLNAME = "";
	public static String ADDRESS = "";
	public static String AVATARFILE = "";
	public static String COMPANYNAME = "";
	public static String COMMONSTEELS = "";
	public static String COVERAGESTEELS = "";
	public static String SPECIALNEEDS = "";
	public static String SERVICEUSERS = "";
	public static String TELEPHONE = "";
	public static String SERVICENAME = "";
	public static String ROLEID = "";
	/** 购物车的打开方式："1" 为购物车标签页 */
	public static String SHOPCAROPENTYPE = "";

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public static void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
