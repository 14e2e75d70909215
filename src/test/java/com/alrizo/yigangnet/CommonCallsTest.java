/*
 * Drives ServerAdaptor's GET, JSON-post, download and multipart-upload calls against the test
 * server, collecting every answer in an Answers listener and checking which answers land in
 * success and which in error. Calls only complete when idle() drains the looper, so each assertion
 * on answers follows idle(). The offline test turns the network off to show that each call toasts
 * and sends nothing, then turns it back on to show that a new send gets through. A last check
 * covers the city-code splitter.
 */
package com.alrizo.yigangnet;

import android.content.Context;

import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.BaseReqBean;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.NetworkConnection;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;
import com.alrizo.yigangnet.common.StringUtil;
import com.google.gson.Gson;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J20 common/ 的其他公共调用：GET、JSON post、下载、城市编码、无网络
 */
public class CommonCallsTest extends AppTestBase {

	/** 记下送达的回答 */
	private static class Answers extends ServiceSyncListener {
		/**
		 * Tests index ok and failed separately, so one listener can be shared by several calls and
		 * still be checked per outcome.
		 */
		final List<ActionResponse> ok = new ArrayList<ActionResponse>();
		final List<ActionResponse> failed = new ArrayList<ActionResponse>();

		@Override
		public void onSuccess(ActionResponse returnObject) {
			ok.add(returnObject);
		}

		@Override
		public void onError(ActionResponse returnObject) {
			failed.add(returnObject);
		}
	}

	/**
	 * Every test goes through the instance getInstance returns for the Robolectric application.
	 */
	private static ServerAdaptor adaptor() {
		return ServerAdaptor.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a need posting with five fields all holding the same text, wraps it in a BaseReqBean
	 * naming the setNeedInfo action, and serialises it with Gson.
	 */
	private static String needJson() {
		Map<String, Object> need = new HashMap<String, Object>();
		for (String k : new String[] { "name", "material", "specification", "department", "demand" }) {
			need.put(k, "值");
		}
		return new Gson().toJson(new BaseReqBean("com.alrizo.onesteel.service.client.NeedAction$setNeedInfo", need));
	}

	@Test
	public void getAndJsonPostAnswerLikeAPost() throws Exception {
		Answers answers = new Answers();
		// Order 1 answers with an order object, while order 99 lands in failed with the server's
		// message, so ok ends up with two entries once the JSON post is counted.
		adaptor().doGetAction(Constants.SERVICE_URL + "?action=OrderAction$getOrder&orderid=1", answers);
		adaptor().doGetAction(Constants.SERVICE_URL + "?action=OrderAction$getOrder&orderid=99", answers);
		adaptor().doPostJSAction(Constants.SERVICE_URL, new JSONObject()
				.put("action", "com.alrizo.onesteel.service.client.SteelServiceAction$getNewMarketList")
				.put("params", new JSONObject()), answers);
		idle();
		assertEquals(2, answers.ok.size());
		// ok.get(0) is order 1 and ok.get(1) is the JSON post's market list of four items, which
		// relies on answers arriving in call order.
		assertEquals("YG20240518093000001", ((JSONObject) answers.ok.get(0).getData()).getString("orderNumber"));
		assertEquals(4, ((JSONArray) answers.ok.get(1).getData()).length());
		assertEquals("订单不存在", answers.failed.get(0).getMessage());
	}

	@Test
	public void downloadLandsInTheFileNamed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File saved = new File(app.getCacheDir(), "banner1.png");
		File missing = new File(app.getCacheDir(), "nothing.png");
		Answers answers = new Answers();
		// A successful download reports the target path as its data, while a 404 puts the status
		// code in the message and leaves no file behind.
		adaptor().doDownLoadAction(saved.getPath(), Constants.SERVER_URL + "/upload/banner1.png", answers);
		adaptor().doDownLoadAction(missing.getPath(), Constants.SERVER_URL + "/upload/nothing.png", answers);
		idle();
		assertEquals(saved.getPath(), answers.ok.get(0).getData());
		// The saved bytes must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/upload/banner1.png")),
				Files.readAllBytes(saved.toPath()));
		assertEquals("服务器错误：404", answers.failed.get(0).getMessage());
		assertFalse(missing.exists());
	}

	@Test
	public void offlineSaysSoAndSendsNothing() throws Exception {
		setNetwork(false);
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(NetworkConnection.isNetworkAvailable(app));
		Answers answers = new Answers();
		// The offline toast is checked before idle(), because the network check runs synchronously
		// inside the call.
		adaptor().doPostAction(false, null, "", needJson(), answers);
		assertEquals("网络连接不可用", toast());
		adaptor().doPostJSAction(Constants.SERVICE_URL, needJson(), answers);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("content", new StringBody("求购圆钢"));
		entity.addPart("phone", new StringBody("13800000001"));
		adaptor().doUploadAction(false, "", "", entity, answers);
		idle();
		// Three toasts mean one per call, and neither listener list nor the server records
		// anything.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(answers.ok.isEmpty() && answers.failed.isEmpty());
		assertTrue(server.needs().isEmpty());
		assertTrue(server.uploads().isEmpty());

		setNetwork(true);
		assertTrue(NetworkConnection.isNetworkAvailable(app));
		adaptor().doPostJSAction(Constants.SERVICE_URL, needJson(), answers);
		idle();
		// Exactly one need is recorded, so the earlier offline post was dropped rather than resent
		// when the network returned.
		assertEquals(1, server.needs().size());
	}

	@Test
	public void uploadGoesToTheUrlGiven() throws Exception {
		Answers answers = new Answers();
		// Both the plain variant and the progress-dialog variant are tried.
		for (boolean dialog : new boolean[] { false, true }) {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("content", new StringBody("求购圆钢"));
			entity.addPart("phone", new StringBody("13800000001"));
			adaptor().doUploadAction(dialog, "上传中", Constants.SERVER_URL + "/nowhere", entity, answers);
		}
		idle();
		assertEquals(2, answers.failed.size()); // 那里没有接口
		// No upload is recorded, which shows the request really went to /nowhere.
		assertTrue(server.uploads().isEmpty());
	}

	@Test
	public void cityCodeSplitsIntoThreeLevels() {
		// Six digits are split into three two-digit levels, each prefixed with a slash, so 310115
		// becomes /31/01/15.
		assertEquals("/31/01/15", StringUtil.splitCityCoded("310115"));
	}
}
