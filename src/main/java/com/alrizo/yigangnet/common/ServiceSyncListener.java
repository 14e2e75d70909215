/*
 * Callbacks for request outcomes; setProgressMessage is an optional hook, empty by default.
 */
package com.alrizo.yigangnet.common;

public abstract class ServiceSyncListener {

	public abstract void onSuccess(ActionResponse ReturnObject);

	public abstract void onError(ActionResponse ReturnObject);

	public void setProgressMessage(String message) {
	}
	
}
