package com.alrizo.yigangnet.common;

import java.util.Map;

/**
 * 请求实体：action 为 "Action$method"，params 为请求参数
 */
public class BaseReqBean {
	private String action;
	private Map<String, ?> params;

	public BaseReqBean(String action, Map<String, ?> params) {
		this.action = action;
		this.params = params;
	}

	public String getAction() {
		return action;
	}

	public Map<String, ?> getParams() {
		return params;
	}
}
