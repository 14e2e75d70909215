package com.alrizo.yigangnet.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 请求服务器的异步任务：post（JSON）、get、download（保存到 saveFilePath）、upload（MultipartEntity）。
 * url 为空时请求 Constants.SERVICE_URL。每次请求用一个新任务。
 */
public class AsyncRequestTask extends AsyncTask<String, Integer, ActionResponse> {
	public ServiceSyncListener listener;
	public Context context;
	public Object jsonObject;
	public ProgressDialog pd;
	public String message;
	public String saveFilePath;
	public HttpClient httpclient;
	public MultipartEntity mpEntity;
	private String httpType = "post";

	public static AsyncRequestTask instance() {
		return new AsyncRequestTask();
	}

	public void setHttpType(String httpType) {
		this.httpType = httpType;
	}

	@Override
	protected ActionResponse doInBackground(String... urls) {
		String url = urls.length == 0 || urls[0] == null || urls[0].equals("") ? Constants.SERVICE_URL : urls[0];
		ActionResponse response = new ActionResponse();
		try {
			if (httpclient == null) {
				// 后台地址是 http：只注册 http
				httpclient = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory>create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
						.build();
			}
			HttpUriRequest request;
			if (httpType.equals("post") || httpType.equals("upload")) {
				HttpPost post = new HttpPost(url);
				post.setEntity(httpType.equals("upload") ? mpEntity
						: new StringEntity(String.valueOf(jsonObject), ContentType.APPLICATION_JSON));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpResponse httpResponse = httpclient.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status != 200) {
				EntityUtils.consume(entity);
				response.setMessage("服务器错误：" + status);
				response.setData(response.getMessage());
			} else if (httpType.equals("download")) {
				File file = new File(saveFilePath);
				OutputStream out = new FileOutputStream(file);
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
				response.setSuccess(true);
				response.setMessage("下载完成");
				response.setData(saveFilePath);
			} else {
				JSONObject root = new JSONObject(EntityUtils.toString(entity, "UTF-8"));
				response.setSuccess(root.optBoolean("success"));
				response.setMessage(root.optString("message"));
				Object data = root.opt("data");
				response.setData(data == null || data == JSONObject.NULL ? response.getMessage() : data);
			}
		} catch (Exception e) {
			response.setSuccess(false);
			response.setMessage("连接服务器失败：" + e.getMessage());
			response.setData(response.getMessage());
		}
		return response;
	}

	@Override
	protected void onPostExecute(ActionResponse response) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (listener == null) {
			return;
		}
		if (response.isSuccess()) {
			listener.onSuccess(response);
		} else {
			listener.onError(response);
		}
	}
}
