package com.alrizo.yigangnet.common;

/**
 * 服务器响应：success 为 true 时交给 onSuccess，否则交给 onError。
 * data 是 org.json 的 JSONObject / JSONArray（toString 得到 JSON 文本）或普通文本，不为 null。
 */
public class ActionResponse {
	private boolean success;
	private String message = "";
	private Object data = "";

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data == null ? "" : data;
	}
}
