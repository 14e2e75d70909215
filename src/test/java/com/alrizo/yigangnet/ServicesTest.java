/*
 * Tests three pages reached from the home grid: bulk purchase (NewDzcgAct), steel services
 * (YgServiceAct and its detail page) and find goods (ZhaoHuoAct). Each page is opened through a
 * buyer login or directly. Form tests fill the fields, submit, then compare the toast with the
 * records in server.needs() or server.uploads(). The images load on another thread, so shownBitmap
 * polls for them. The photo and voice data come from files the test itself writes where the
 * activity expects them.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.activity.NewDzcgAct;
import com.alrizo.yigangnet.shouye.activity.ServiceDetailAct;
import com.alrizo.yigangnet.shouye.activity.YgServiceAct;
import com.alrizo.yigangnet.shouye.activity.ZhaoHuoAct;
import com.alrizo.yigangnet.shouye.bean.YgServiceBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17 大宗采购、J18 壹钢服务、J19 找货
 */
public class ServicesTest extends AppTestBase {

	/** 登录后点首页宫格的第 position 项 */
	private static <T extends Activity> T fromHomeGrid(int position, Class<T> expected) {
		MainActivity main = login("13800000001", "abc123456");
		View home = main.getSupportFragmentManager().findFragmentByTag("shouye").getView();
		((AdapterView<?>) home.findViewById(R.id.myGv)).performItemClick(null, position, position);
		return next(main, expected);
	}

	/** 等 ImageLoader（它自己的线程）把图片取回并显示出来 */
	private static Bitmap shownBitmap(ImageView view) throws InterruptedException {
		// Up to 100 tries, idling and sleeping 50 ms each, so it gives up after about 5 seconds.
		for (int i = 0; i < 100; i++) {
			idle();
			Drawable d = view.getDrawable();
			// A drawable built from a resource id is the placeholder, so only a bitmap with no
			// resource id (id <= 0) counts as the fetched image.
			if (d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() <= 0) {
				return ((BitmapDrawable) d).getBitmap();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("图片没有显示");
	}

	private static void fillNeed(Activity a, String... values) {
		int[] ids = { R.id.pinmingEt, R.id.caiZhiEt, R.id.guigeEt, R.id.gangchangEt, R.id.xqlEt };
		for (int i = 0; i < ids.length; i++) {
			// Fields beyond the given values are set to "", so a short values array leaves the
			// later fields empty.
			type(a, ids[i], i < values.length ? values[i] : "");
		}
	}

	@Test
	public void bulkPurchaseNeedReachesBackend() throws Exception {
		NewDzcgAct dzcg = fromHomeGrid(6, NewDzcgAct.class);
		Bitmap banner = shownBitmap((ImageView) dzcg.findViewById(R.id.topIv));
		// The 64 × 32 size shows that the fetched banner is displayed rather than a resource
		// drawable.
		assertEquals(64, banner.getWidth());
		assertEquals(32, banner.getHeight());
		click(dzcg, R.id.bohaoBtn);
		Intent call = shadowOf(dzcg).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());
		click(dzcg, R.id.kefu);
		Intent chat = shadowOf(dzcg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// Chat opens through an ACTION_VIEW intent whose Uri has the mqqwpa scheme.
		assertEquals("mqqwpa", chat.getData().getScheme());

		fillNeed(dzcg, "圆钢", "45#", "Φ20", "宝钢", "50吨");
		click(dzcg, R.id.commitBtn);
		assertEquals("提交成功", toast());
		assertTrue(dzcg.isFinishing());
		assertEquals(1, server.needs().size());
		Map<String, Object> need = server.needs().get(0);
		assertEquals("圆钢", need.get("name"));
		assertEquals("50吨", need.get("demand"));
		// The need also carries the logged-in buyer's name and phone, which the form does not ask
		// for.
		assertEquals("张三", need.get("users"));
		assertEquals("13800000001", need.get("phone"));
	}

	@Test
	public void chatWithoutAChatAppSaysSo() {
		// With activity checking on, an intent that no installed activity handles fails to start.
		// The page must catch that and show a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NewDzcgAct dzcg = open(NewDzcgAct.class);
		click(dzcg, R.id.kefu);
		assertEquals("未安装聊天软件", toast());
	}

	@Test
	public void bulkPurchaseNamesEachEmptyField() {
		NewDzcgAct dzcg = open(NewDzcgAct.class);
		String[] asked = { "请输入品名", "请输入材质", "请输入规格", "请输入钢厂", "请输入需求量" };
		String[] values = { "圆钢", "45#", "Φ20", "宝钢", "50吨" };
		for (int i = 0; i < asked.length; i++) {
			// For field i, the earlier fields keep their values, field i becomes a single space
			// and the later fields stay empty. For example, at i = 2 品名 and 材质 are filled and 规格
			// is blank. The expected toast names field i, so the fields are checked in form order
			// and a space counts as empty.
			String[] filled = Arrays.copyOf(values, i + 1);
			filled[i] = " ";
			fillNeed(dzcg, filled);
			click(dzcg, R.id.commitBtn);
			assertEquals(asked[i], toast());
		}
		assertFalse(dzcg.isFinishing());
		assertTrue(server.needs().isEmpty());
	}

	@Test
	public void steelServiceOpensItsDetail() {
		YgServiceAct services = fromHomeGrid(7, YgServiceAct.class);
		ListView list = (ListView) services.findViewById(R.id.listView);
		// Four services are listed, and tapping position 1 opens its detail page.
		assertEquals(4, list.getCount());
		assertEquals("钢材加工配送", ((YgServiceBean) list.getItemAtPosition(0)).getTitle());
		list.performItemClick(null, 1, 1);
		idle();
		ServiceDetailAct detail = next(services, ServiceDetailAct.class);
		assertEquals("定尺切割服务", text(detail, R.id.titleTv));
		assertEquals("2024-05-17 10:00", text(detail, R.id.timeUpTv));
		assertEquals("王经理", text(detail, R.id.byuserTv));
		WebView content = (WebView) detail.findViewById(R.id.contentWv);
		// The body is loaded with loadDataWithBaseURL, so the check reads that call's data rather
		// than a loaded URL.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("定尺切割服务：本平台为会员提供该项服务"));
	}

	/** 按住录音键：按下开始录音，松开结束；录音机替身不写文件，由测试替麦克风写入 */
	private static byte[] holdToRecord(ZhaoHuoAct act) throws Exception {
		View btn = act.findViewById(R.id.luyinBtn);
		long t = SystemClock.uptimeMillis();
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The recorder is read by reflection from the activity's "recorder" field to find its
		// output path.
		MediaRecorder recorder = ReflectionHelpers.getField(act, "recorder");
		byte[] voice = "#!AMR\n录音".getBytes("UTF-8");
		// The bytes are written before the up event, so the file has known content when recording
		// stops. Its length is what the upload is compared against.
		Files.write(Paths.get(shadowOf(recorder).getOutputPath()), voice);
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		return voice;
	}

	@Test
	public void findGoodsUploadsTextPhonePhotoAndVoice() throws Exception {
		ZhaoHuoAct zhaohuo = fromHomeGrid(4, ZhaoHuoAct.class);
		type(zhaohuo, R.id.wzEt, "求购 Φ20 圆钢 30 吨");
		type(zhaohuo, R.id.lxdh_ET, "13800000001");
		click(zhaohuo, R.id.kefu_Ll);
		assertEquals("tel:13900000002", shadowOf(zhaohuo).getNextStartedActivity().getDataString());

		click(zhaohuo, R.id.paizhaoBtn);
		Intent camera = shadowOf(zhaohuo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries the output Uri. The test writes a PNG 64 pixels wide there,
		// then delivers RESULT_OK so the page displays it.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = Files.readAllBytes(Paths.get("stubs/server/data/upload/banner1.png"));
		Files.write(new File(output.getPath()).toPath(), photo);
		shadowOf(zhaohuo).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) zhaohuo.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());

		byte[] voice = holdToRecord(zhaohuo);
		assertEquals("录音完成", text(zhaohuo, R.id.luyinBtn));

		click(zhaohuo, R.id.rightIv);
		assertEquals("提交成功", toast());
		assertTrue(zhaohuo.isFinishing());
		assertEquals(1, server.uploads().size());
		Map<String, Object> up = server.uploads().get(0);
		// The record stores sizes for the photo and voice rather than their bytes, so they are
		// compared against the lengths written.
		assertEquals("1", up.get("userId"));
		assertEquals("求购 Φ20 圆钢 30 吨", up.get("content"));
		assertEquals("13800000001", up.get("phone"));
		assertEquals(photo.length, up.get("photo"));
		assertEquals(voice.length, up.get("voice"));
	}

	@Test
	public void findGoodsNeedsDescriptionAndPhone() {
		// The user id is set directly instead of logging in, because the page is opened on its
		// own.
		Constants.USERID = "1";
		ZhaoHuoAct zhaohuo = open(ZhaoHuoAct.class);
		type(zhaohuo, R.id.lxdh_ET, "13800000001");
		click(zhaohuo, R.id.rightIv);
		// The description is checked before the phone, and a phone of one space counts as missing.
		assertEquals("请输入找货内容", toast());
		type(zhaohuo, R.id.wzEt, "求购冷轧板");
		type(zhaohuo, R.id.lxdh_ET, " ");
		click(zhaohuo, R.id.rightIv);
		assertEquals("请输入联系电话", toast());
		assertTrue(server.uploads().isEmpty());

		type(zhaohuo, R.id.lxdh_ET, "13800000001");
		click(zhaohuo, R.id.rightIv);
		assertEquals(1, server.uploads().size());
		// A submission with only text and a phone is stored with zero-length photo and voice.
		assertEquals(0, server.uploads().get(0).get("photo"));
		assertEquals(0, server.uploads().get(0).get("voice"));
	}
}
