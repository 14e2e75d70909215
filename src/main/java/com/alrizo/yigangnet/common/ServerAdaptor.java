/*
 * Turns screen requests into AsyncRequestTask runs. Each action gets a task from
 * AsyncRequestTask.instance(), sets the HTTP type ("get", "post", "download" or "upload") and the
 * fields that type needs, then executes it with a URL. The context lives in a static field that
 * getInstance overwrites, so every action uses the context of the latest getInstance call. Post
 * and upload first check connectivity through NetworkConnection and only show a toast when
 * offline; get and download send without that check. Results reach the caller only through the
 * ServiceSyncListener passed in.
 */
package com.alrizo.yigangnet.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntity;

/**
 *  发送请求服务器任务
 */
public class ServerAdaptor {
	/**
	 * Shared with the upload-with-dialog task and shut down by the back-key handler, which checks
	 * it for null first.
	 */
	private static HttpClient httpclient;
	private static ServerAdaptor serverAdaptor = null;
	private static Context context;
	/**
	 * Static so the back-key listener in doUploadAction can reach the dialog it was created for.
	 */
	private static ProgressDialog pd;
	/**
	 * 获得一个ServerAdaptor实例
	 */
	public static ServerAdaptor getInstance(Context _context) {
		// The instance is created only once, but the context is replaced on every call.
		if (serverAdaptor == null)
			serverAdaptor = new ServerAdaptor();
		ServerAdaptor.context = _context;
		return serverAdaptor;
	}

	/**
	 * Use http get type to call service
	 * 
	 * @throws AppException
	 */
	public void doGetAction(String url, ServiceSyncListener listener) throws AppException {
		// No connectivity check or dialog here; the request goes out even when offline.
		sendGetAsyncJsonMessage(url, listener);
	}
	
	private void sendGetAsyncJsonMessage(String url, final ServiceSyncListener listener) {
		// Every input reaches the task through its fields, so they must all be set before execute
		// is called with the URL.
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType("get");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.execute(url);
	}

	/**
	 * 发送JSON数据到WEB系统
	 * @param url
	 * @param parameters
	 * @param listener
	 */
	public void doPostJSAction(String url, Object parameters, ServiceSyncListener listener) throws AppException {
		boolean isConnected = NetworkConnection.isNetworkAvailable(context);
       // When offline, only a toast is shown and the listener is never called.
       if (isConnected) {
            sendPostAsyncJsonMessage(url, parameters, listener);
        } else {
			Toast.makeText(context,"网络连接不可用", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * 使用Json方式调WEB系统
	 * 
	 * @param parameters
	 * @param listener
	 * @throws AppException
	 */
	public void doPostAction(boolean is_show_dialog, ProgressDialog pd, String progress_message, Object parameters, ServiceSyncListener listener) throws AppException {

		boolean isConnected = NetworkConnection.isNetworkAvailable(context);
		if (isConnected) {
			if (is_show_dialog) {
				// This assignment replaces only the local parameter, so the caller's own
				// ProgressDialog variable is not updated; the shown dialog goes to the task
				// instead.
				pd = ProgressDialog.show(context, "", progress_message);
				pd.setCancelable(true);
				// The back key can cancel the dialog, but touching outside it cannot.
				pd.setCanceledOnTouchOutside(false);
				// Both branches pass an empty string as the URL, and the serialized parameters as
				// the body.
				sendPostAsyncJsonMessageWithDialog(pd, progress_message, "",parameters, listener);
			} else
				sendPostAsyncJsonMessage("", parameters, listener);
		} else {
			Toast.makeText(context,"网络连接不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Send post message to web system
	 * @param url
	 * @param jsonObject
	 * @param listener
	 */
	private void sendPostAsyncJsonMessage(String url, Object jsonObject,final ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType("post");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.jsonObject = jsonObject;

		asyncRequestTask.execute(url);
	}

	private void sendPostAsyncJsonMessageWithDialog(ProgressDialog pd, String progressMessage, String urlStr, Object jsonObject, final ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType("post");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.jsonObject = jsonObject;
		// Only this post path gives the task a dialog and a progress message.
		asyncRequestTask.pd = pd;
		asyncRequestTask.message = progressMessage;

		asyncRequestTask.execute(urlStr);
	}

	/**
	 * 下载文件流
	 * @param saveFilePath 文件本地保存路径
	 * @param serviceUrl 服务网址
	 * @param listener
	 */
	public void doDownLoadAction (final String saveFilePath ,String serviceUrl, final ServiceSyncListener listener) throws AppException {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		// Sends without a connectivity check; the task is told where to save the downloaded
		// stream.
		asyncRequestTask.setHttpType("download");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.saveFilePath = saveFilePath;
		asyncRequestTask.execute(serviceUrl);
	}

	/**
	 * 使用http upload type 调WEB系统
	 * 
	 * @param url
	 * @param mpEntity
	 * @param listener
	 * @throws AppException
	 */
	public void doUploadAction(boolean is_show_dialog, String progress_message, String url, MultipartEntity mpEntity, ServiceSyncListener listener) throws AppException {
		boolean isConnected = NetworkConnection.isNetworkAvailable(context);
		if (isConnected) {
			if (is_show_dialog) {
				// Stored in the static field so that the key listener below refers to this dialog.
				pd = ProgressDialog.show(context, "", progress_message);
				pd.setCancelable(true);
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// On back, the shared client is shut down if present and the dialog is
						// closed. Returning false lets the event continue to the dialog's normal
						// handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (httpclient != null) {
								httpclient.getConnectionManager().shutdown();
							}
							pd.dismiss();
							pd.cancel();
						}
						return false;
					}
				});
				sendUploadAsyncJsonMessageWithDialog(pd, progress_message, url, mpEntity, listener);
			} else
				sendUploadAsyncJsonMessage(url, mpEntity, listener);
		} else {
			Toast.makeText(context,"网络连接不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Send upload message with dialog to web system
	 * 
	 * @param pd
	 * @param progressMessage
	 * @param urlStr
	 * @param mpEntity
	 * @param listener
	 */
	private void sendUploadAsyncJsonMessageWithDialog(ProgressDialog pd, String progressMessage, String urlStr, MultipartEntity mpEntity, final ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType("upload");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.pd = pd;
		// Hands over the static client as it currently is, which may be null.
		asyncRequestTask.httpclient = httpclient;
		asyncRequestTask.mpEntity = mpEntity;
		asyncRequestTask.message = progressMessage;

		asyncRequestTask.execute(urlStr);
	}

	/**
	 * Send upload message without dialog to web system
	 * 
	 * @param url
	 * @param mpEntity
	 * @param listener
	 */
	private void sendUploadAsyncJsonMessage(String url, MultipartEntity mpEntity, final ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType("upload");
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.mpEntity = mpEntity;
		// Without a dialog, the task gets no client, dialog or message.
		asyncRequestTask.execute(url);
	}

}
