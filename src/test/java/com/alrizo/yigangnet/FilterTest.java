/*
 * Exercises the five-level goods filter (name, material, spec, length, origin) in the
 * product-centre tab and in DzcgAct, plus the search-result list it leads to. Helpers open a level
 * by clicking it, pick a row from the shared sliding listView, and read the five labels back as
 * one pipe-joined string, where a cleared level shows as an empty slot. Tests check that each
 * choice clears the levels below it, and that a level fixed by the launching intent can be neither
 * opened nor cleared. They also check that search requires name and material, and that price
 * sorting and pull-up paging reload or append pages. One test passes if an answer arriving after
 * the activity is destroyed throws nothing.
 */
package com.alrizo.yigangnet;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.activity.DzcgAct;
import com.alrizo.yigangnet.shouye.activity.GoodsDetailAct;
import com.alrizo.yigangnet.shouye.activity.SearchGoodsAct;
import com.alrizo.yigangnet.shouye.bean.GoodsListBean;
import com.alrizo.yigangnet.shouye.bean.PinMingBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;
import com.alrizo.yigangnet.widget.SlidingLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9 产品筛选（DzcgAct、产品中心标签）、J10 搜索结果
 */
public class FilterTest extends AppTestBase {

	/** 点开一级筛选，在滑出的列表里选第 position 项 */
	private static void choose(View root, int rowId, int position) {
		// All five levels share one sliding layer and one listView. The layer must open on click
		// and close once a row is picked, so the next choose call starts with the layer closed.
		click(root, rowId);
		assertTrue(((SlidingLayer) root.findViewById(R.id.slidingLayer)).isOpened());
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listView);
		// A null view is passed, and position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
		assertFalse(((SlidingLayer) root.findViewById(R.id.slidingLayer)).isOpened());
	}

	private static String label(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 五级筛选显示的文字：品名 材质 规格 长度 产地 */
	private static String levels(View root) {
		// Levels left empty produce empty slots; for example, choosing only name and material
		// gives 圆钢|45#|||.
		return label(root, R.id.pinMingTv) + "|" + label(root, R.id.caiZhiTv) + "|" + label(root, R.id.guiGeTv)
				+ "|" + label(root, R.id.changDuTv) + "|" + label(root, R.id.chanDiTv);
	}

	/** 列表滚到底后，手指向上拉 300 像素再松开 */
	private static void pullUp(PullToRefreshView view, ListView list) {
		// The list is scrolled to its last row first, so the gesture starts with the list at its
		// end.
		list.setSelection(list.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// The gesture starts at 80% of the view height and makes six moves of 50 px each, 10 ms
		// apart, so it ends 300 px higher at ACTION_UP.
		float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 50 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - 300, 0));
		idle();
	}

	/**
	 * The type, ygid and pinming extras decide which level DzcgAct holds fixed. The tests use
	 * yuangang and lengban to fix the name, and zhidinggangchang to fix the origin.
	 */
	private static DzcgAct dzcg(String type, String ygid, String pinming) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DzcgAct.class);
		it.putExtra("type", type);
		it.putExtra("ygid", ygid);
		it.putExtra("pinming", pinming);
		return open(DzcgAct.class, it);
	}

	private static String price(AdapterView<?> goods, int position) {
		return ((GoodsListBean) goods.getItemAtPosition(position)).getPrice();
	}

	/** 登录，在产品中心选 品名 圆钢、材质 45# 后检索 */
	private static SearchGoodsAct searchFromProductCentre() {
		MainActivity main = login("13800000001", "abc123456");
		click(main, R.id.cpzxRb);
		View cpzx = main.getSupportFragmentManager().findFragmentByTag("cpzx").getView();
		choose(cpzx, R.id.pinmingLayout, 0);
		choose(cpzx, R.id.caizhiLayout, 0);
		assertEquals("圆钢|45#|||", levels(cpzx));
		click(cpzx, R.id.guigeLayout); // 规格只列出圆钢 45# 有货的三种
		assertEquals(3, ((AdapterView<?>) cpzx.findViewById(R.id.listView)).getCount());
		click(cpzx, R.id.searchBtn);
		return next(main, SearchGoodsAct.class);
	}

	@Test
	public void productCentreFilterSearchesTheGoods() {
		SearchGoodsAct search = searchFromProductCentre();
		// nameid and materialid are both 1 because the first rows were chosen for name and
		// material.
		assertEquals("1", search.getIntent().getStringExtra("nameid"));
		assertEquals("1", search.getIntent().getStringExtra("materialid"));
		assertEquals("45#   ", text(search, R.id.centerTv));
		AdapterView<?> goods = (AdapterView<?>) search.findViewById(R.id.goodsLv);
		// A first page holds 15 goods; the paging test below adds 3 more to reach 18.
		assertEquals(15, goods.getCount());
		assertEquals("3700.00", price(goods, 0)); // 默认价格从低到高
	}

	@Test
	public void searchResultsCallTheSellerAndOpenAProduct() {
		SearchGoodsAct search = searchFromProductCentre();
		View row = ((ListView) search.findViewById(R.id.goodsLv)).getChildAt(0);
		assertEquals("3700.00元", ((TextView) row.findViewById(R.id.jiaGeTv)).getText().toString());
		assertEquals("马钢", ((TextView) row.findViewById(R.id.gangChangTv)).getText().toString());
		// telIv starts an ACTION_CALL to the seller's number, which is read back from the next
		// started intent.
		click(row, R.id.telIv);
		Intent call = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
		// shopCarIv opens the product detail, which carries the row's name, price and origin.
		click(row, R.id.shopCarIv);
		GoodsDetailAct detail = next(search, GoodsDetailAct.class);
		assertEquals("圆钢", text(detail, R.id.pingmingTv));
		assertEquals("3700.00", text(detail, R.id.danjiaTv));
		assertEquals("马钢", text(detail, R.id.chandiTv));
	}

	@Test
	public void priceOrderReloadsFromPageOneInTheChosenOrder() {
		// Opens SearchGoodsAct directly with the same name and material ids the product centre
		// sends for 圆钢/45#.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SearchGoodsAct.class);
		it.putExtra("nameid", "1").putExtra("materialid", "1").putExtra("normsid", "").putExtra("lengthsid", "")
				.putExtra("orginid", "").putExtra("caizhi", "45#").putExtra("guige", "");
		SearchGoodsAct search = open(SearchGoodsAct.class, it);
		PullToRefreshView pull = (PullToRefreshView) search.findViewById(R.id.pullToRefreshView);
		ListView goods = (ListView) search.findViewById(R.id.goodsLv);
		// One pull-up appends the second page: 15 + 3 = 18 rows.
		pullUp(pull, goods);
		assertEquals(18, goods.getCount());
		// toLowTv yields descending prices, so the reloaded first row is 4200.00.
		sort(search, R.id.toLowTv);
		assertEquals(15, goods.getCount()); // 从第一页重新开始
		assertEquals("4200.00", price(goods, 0));
		pullUp(pull, goods);
		assertEquals(18, goods.getCount());
		// Every adjacent pair across both pages must be non-increasing, so the appended page
		// follows the same order as page one.
		for (int i = 1; i < 18; i++) {
			assertTrue(Double.parseDouble(price(goods, i - 1)) >= Double.parseDouble(price(goods, i)));
		}
		// toTallTv switches back to ascending order, so the rows start 3700.00, then 3740.00.
		sort(search, R.id.toTallTv);
		assertEquals(15, goods.getCount());
		assertEquals("3700.00", price(goods, 0));
		assertEquals("3740.00", price(goods, 1));
	}

	/** 点价格排序，在弹出的菜单里选一项 */
	private static void sort(SearchGoodsAct search, int choice) {
		click(search, R.id.priceTv);
		// The menu is the latest popup the shadow application recorded, and picking an item must
		// dismiss it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView(), choice);
		assertFalse(pop.isShowing());
	}

	@Test
	public void aChoiceClearsTheLevelsBelowItAndSearchNeedsNameAndMaterial() {
		MainActivity main = login("13800000001", "abc123456");
		click(main, R.id.cpzxRb);
		View cpzx = main.getSupportFragmentManager().findFragmentByTag("cpzx").getView();
		click(cpzx, R.id.pinmingLayout);
		click(main, R.id.gwcRb); // 换标签时筛选面板收起
		click(main, R.id.cpzxRb);
		assertFalse(((SlidingLayer) cpzx.findViewById(R.id.slidingLayer)).isOpened());
		// Searching with nothing chosen asks for the name first; with only the name chosen, it
		// asks for the material.
		click(cpzx, R.id.searchBtn);
		assertEquals("请选择品名", toast());
		choose(cpzx, R.id.pinmingLayout, 0);
		click(cpzx, R.id.searchBtn);
		assertEquals("请选择材质", toast());
		chooseBelowName(cpzx);
		choose(cpzx, R.id.guigeLayout, 1);
		// Picking spec row 1 after all levels were set clears length and origin, leaving
		// 圆钢|45#|Φ30||.
		assertEquals("圆钢|45#|Φ30||", levels(cpzx));
		choose(cpzx, R.id.changduLayout, 0);
		choose(cpzx, R.id.chandiLayout, 0);
		// Picking length again after origin clears origin once more, because every choice empties
		// all levels below it.
		choose(cpzx, R.id.changduLayout, 0);
		assertEquals("圆钢|45#|Φ30|9m|", levels(cpzx));
		// Changing the material wipes spec, length and origin.
		choose(cpzx, R.id.caizhiLayout, 1);
		assertEquals("圆钢|40Cr|||", levels(cpzx));
		chooseBelowName(cpzx);
		// Changing the name wipes all four levels below it.
		choose(cpzx, R.id.pinmingLayout, 1);
		assertEquals("热轧圆钢||||", levels(cpzx));
		chooseBelowName(cpzx);
		choose(cpzx, R.id.caizhiLayout, 0); // 选中的编号也一起清掉
		click(cpzx, R.id.searchBtn);
		// The intent carries ids 2 and 1 and empty lower ids, so cleared levels drop their ids as
		// well as their labels.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals("2", it.getStringExtra("nameid"));
		assertEquals("1", it.getStringExtra("materialid"));
		assertEquals("", it.getStringExtra("normsid") + it.getStringExtra("lengthsid") + it.getStringExtra("orginid"));
		// clearBtn empties all five levels here because none of them is fixed.
		click(cpzx, R.id.clearBtn);
		assertEquals("||||", levels(cpzx));
		click(cpzx, R.id.searchBtn);
		assertEquals("请选择品名", toast());
	}

	@Test
	public void listAnswerAfterLeavingIsIgnored() {
		// Sets USERID directly and builds MainActivity without going through login.
		Constants.USERID = "1";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 首页取完资讯
		click(main.get(), R.id.cpzxRb);
		// The description-list call is made to fail, and the activity is destroyed before idle()
		// delivers the answer, so handling that late error must throw nothing.
		server.fail("GoodsAction$getDescriptionList");
		main.get().getSupportFragmentManager().findFragmentByTag("cpzx").getView().findViewById(R.id.pinmingLayout)
				.performClick();
		main.pause().stop().destroy(); // 回答到达前离开
		idle();
	}

	/** 品名之下四级都选第一项 */
	private static void chooseBelowName(View root) {
		choose(root, R.id.caizhiLayout, 0);
		choose(root, R.id.guigeLayout, 0);
		choose(root, R.id.changduLayout, 0);
		choose(root, R.id.chandiLayout, 0);
	}

	@Test
	public void aFixedLevelStaysFixedInChoicesAndClear() {
		DzcgAct yuangang = dzcg("yuangang", "1", "圆钢");
		// A real touch is used here because the fixed level is recognised by its not responding to
		// touch.
		tap(yuangang.findViewById(R.id.pinmingLayout));
		assertFalse(((SlidingLayer) yuangang.findViewById(R.id.slidingLayer)).isOpened());
		tap(yuangang.findViewById(R.id.caizhiLayout)); // 材质等可以点开
		assertTrue(((SlidingLayer) yuangang.findViewById(R.id.slidingLayer)).isOpened());
		View root = yuangang.getWindow().getDecorView();
		chooseBelowName(root);
		assertEquals("圆钢|45#|Φ20|6m|宝钢", levels(root));
		choose(root, R.id.caizhiLayout, 1);
		assertEquals("圆钢|40Cr|||", levels(root));
		chooseBelowName(root);
		// Clear keeps the fixed name 圆钢 and empties the rest, so search then asks for the material
		// rather than the name.
		click(root, R.id.clearBtn);
		assertEquals("圆钢||||", levels(root));
		click(root, R.id.searchBtn);
		assertEquals("请选择材质", toast());
		choose(root, R.id.caizhiLayout, 0);
		click(root, R.id.searchBtn);
		Intent it = shadowOf(yuangang).getNextStartedActivity();
		assertEquals("1", it.getStringExtra("nameid"));
		assertEquals("1", it.getStringExtra("materialid"));

		// With lengban, the fixed name 冷轧板 also survives clear.
		DzcgAct lengban = dzcg("lengban", "11", "冷轧板");
		root = lengban.getWindow().getDecorView();
		choose(root, R.id.caizhiLayout, 0);
		click(root, R.id.clearBtn);
		assertEquals("冷轧板||||", levels(root));

		// With zhidinggangchang, origin is fixed to 武钢 while name stays free, so choices above it
		// and clear both leave 武钢 in place.
		DzcgAct mill = dzcg("zhidinggangchang", "3", "武钢");
		root = mill.getWindow().getDecorView();
		tap(mill.findViewById(R.id.chandiLayout));
		assertFalse(((SlidingLayer) mill.findViewById(R.id.slidingLayer)).isOpened());
		choose(root, R.id.pinmingLayout, 0);
		choose(root, R.id.caizhiLayout, 0);
		choose(root, R.id.guigeLayout, 2);
		choose(root, R.id.changduLayout, 0);
		assertEquals("圆钢|45#|Φ50|12m|武钢", levels(root));
		// Picking material again, even the same row, clears spec and length but not the fixed
		// origin.
		choose(root, R.id.caizhiLayout, 0);
		assertEquals("圆钢|45#|||武钢", levels(root));
		choose(root, R.id.pinmingLayout, 3);
		assertEquals("锻制圆钢||||武钢", levels(root));
		click(root, R.id.clearBtn);
		assertEquals("||||武钢", levels(root));
		click(root, R.id.searchBtn);
		assertEquals("请选择品名", toast());
		choose(root, R.id.pinmingLayout, 0);
		choose(root, R.id.caizhiLayout, 0);
		click(root, R.id.searchBtn);
		it = shadowOf(mill).getNextStartedActivity();
		// orginid carries the mill id 3 that came in as the ygid extra.
		assertEquals("3", it.getStringExtra("orginid"));
		assertEquals("1", it.getStringExtra("nameid"));
	}

	/** 手指点一下（不可点的视图不响应） */
	private static void tap(View view) {
		// The touch lands at (5,5) in view coordinates and lasts 50 ms; a view set not clickable
		// ignores it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void pullingUpAppendsTheNextPageUntilAnEmptyPage() {
		DzcgAct dzcg = dzcg("zhidinggangchang", "1", "宝钢");
		click(dzcg, R.id.pinmingLayout);
		PullToRefreshView pull = (PullToRefreshView) dzcg.findViewById(R.id.pullToRefreshView);
		ListView names = (ListView) dzcg.findViewById(R.id.listView);
		// Here the listView holds names, 15 of them on page one.
		assertEquals(15, names.getCount());
		pullUp(pull, names);
		assertEquals(18, names.getCount()); // 第二页接在第一页后面
		assertEquals("圆钢", name(names, 0));
		assertEquals("镀铝锌板", name(names, 17));
		pullUp(pull, names);
		assertEquals(18, names.getCount()); // 第三页是空的
		assertEquals("暂无更多数据", toast());
		setNetwork(false); // 之后再拉不发请求，否则会提示网络连接不可用
		pullUp(pull, names);
		assertEquals("暂无更多数据", toast());
		assertEquals(18, names.getCount());
	}

	private static String name(AdapterView<?> list, int position) {
		// Rows of the name list are PinMingBean objects, and getDescriptionName gives the shown
		// label.
		return ((PinMingBean) list.getItemAtPosition(position)).getDescriptionName();
	}
}
