package com.alrizo.yigangnet.common;

/**
 * 请求服务器时的异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
