package com.alrizo.yigangnet.common;

import java.security.MessageDigest;

public class MD5 {
	/**
	 * 32位小写十六进制的MD5摘要
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
