/*
 * Checks whether the device has a connected active network and, while doing so, records in static
 * fields whether a non-wifi link is a wap access point and what extra info it reported.
 */
package com.alrizo.yigangnet.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {
	/**
	 * true：wap接入卡 false 非wap接入卡
	 */
	public static boolean isWap = false;
	public static String ExtraInfo = "";
	public static String proxy = null;
	/**
	 * 功能：判断当前设备是否已经连接网络
	 * 
	 * @param context 上下文
	 * @return boolean 网络已经连接 True 网络未连接 false
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isNetworkAvailable(Context context) {
		boolean isConnection = false;
		// isWap is reset on every call, so it reflects only the latest check; ExtraInfo is not
		// reset and keeps its old value when a non-wifi network reports no extra info.
		isWap = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null) {
				String typeName = info.getTypeName().toLowerCase();

				if (!typeName.equals("wifi")) {
					if (info.getExtraInfo() != null) {
						ExtraInfo = info.getExtraInfo();
						if (ExtraInfo.toLowerCase().endsWith("wap")) {
							isWap = true;
						}
					}

				} else {
					ExtraInfo = typeName;
				}

				isConnection = info.isConnected();
			}
		} catch (Exception e) {
			// Any exception, including a null service or network type, leaves the result false.
			e.printStackTrace();
		}
		return isConnection;
	}
}
