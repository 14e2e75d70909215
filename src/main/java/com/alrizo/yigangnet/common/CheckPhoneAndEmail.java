package com.alrizo.yigangnet.common;

public class CheckPhoneAndEmail {
	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}
}
