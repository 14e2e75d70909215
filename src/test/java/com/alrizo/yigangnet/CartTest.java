/*
 * Exercises product detail, the cart and order submission against the shared backend. search
 * drives the product tab's two picker levels and keeps the SearchGoodsAct controller so tests can
 * pause and resume it, detail opens GoodsDetailAct with extras, and added and press drive the
 * confirmation dialog. Assertions compare screen text with the backend's cart and order records;
 * user 1 starts with one cart row, so new rows appear at index 1 and the first new order is id 3.
 */
package com.alrizo.yigangnet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.shouye.activity.GoodsDetailAct;
import com.alrizo.yigangnet.shouye.activity.SearchGoodsAct;
import com.alrizo.yigangnet.shouye.activity.ShopCarAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 产品详情和加入购物车、J12 购物车和提交订单
 */
public class CartTest extends AppTestBase {

	/** 在产品中心选 圆钢 45# 检索，打开搜索结果（留着控制器，好让它暂停、恢复） */
	private static ActivityController<SearchGoodsAct> search(MainActivity main) {
		click(main, R.id.cpzxRb);
		View cpzx = main.getSupportFragmentManager().findFragmentByTag("cpzx").getView();
		// Each level opens its picker, then picks the first entry through performItemClick with a
		// null view at position 0.
		for (int level : new int[] { R.id.pinmingLayout, R.id.caizhiLayout }) {
			click(cpzx, level);
			((AdapterView<?>) cpzx.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		}
		click(cpzx, R.id.searchBtn);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchGoodsAct.class.getName(), it.getComponent().getClassName());
		// Built here instead of with next() so the caller keeps the controller for pause and
		// resume.
		ActivityController<SearchGoodsAct> results = Robolectric.buildActivity(SearchGoodsAct.class, it).setup();
		idle();
		return results;
	}

	/** 点搜索结果第一行（最便宜的 6 号商品：3700.00，库存 67.500）的购买 */
	private static GoodsDetailAct buy(SearchGoodsAct search) {
		// The first row must already be laid out, since getChildAt only returns views on screen.
		click(((ListView) search.findViewById(R.id.goodsLv)).getChildAt(0), R.id.shopCarIv);
		return next(search, GoodsDetailAct.class);
	}

	private static GoodsDetailAct detail(String goodsId, String shopId, String quantity) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailAct.class);
		// Opens the detail screen with a goods id, a shop id and a starting quantity given as
		// text.
		it.putExtra("id", goodsId).putExtra("shopId", shopId).putExtra("shuliang", quantity);
		return open(GoodsDetailAct.class, it);
	}

	/** 加入购物车后弹出的提示框 */
	private static Dialog added(GoodsDetailAct detail) {
		// Adding must show the confirmation dialog with the added-to-cart text.
		click(detail, R.id.jiarugwcBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("已加入购物车", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
		return dialog;
	}

	/** 按提示框上写着 label 的按钮 */
	private static void press(Dialog dialog, String label) {
		// Looks at both dialog buttons for an exact label, clicks the match, drains the looper and
		// expects the dialog closed; the test fails if neither button matches.
		for (int id : new int[] { R.id.btn_pos, R.id.btn_neg }) {
			TextView button = (TextView) dialog.findViewById(id);
			if (label.equals(button.getText().toString())) {
				button.performClick();
				idle();
				assertFalse(dialog.isShowing());
				return;
			}
		}
		fail("没有按钮 " + label);
	}

	private static View gwc(MainActivity main) {
		click(main, R.id.gwcRb);
		return main.getSupportFragmentManager().findFragmentByTag("gwc").getView();
	}

	private static View row(View root, int position) {
		return ((ListView) root.findViewById(R.id.order_listview)).getChildAt(position);
	}

	private static String label(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 页面里有没有这句文字 */
	private static boolean shows(View root, String text) {
		// Depth-first search for a TextView whose text equals the given text exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void buyFromTheSearchResultsAndCheckOut() {
		MainActivity main = login("13800000001", "abc123456");
		GoodsDetailAct detail = buy(search(main).get());
		assertEquals("马钢", text(detail, R.id.chandiTv));
		assertEquals("67.500", text(detail, R.id.kucunTv));
		assertEquals("1.000", text(detail, R.id.shuliangEt));
		assertEquals("3700.00", text(detail, R.id.zongjiaTv));
		click(detail, R.id.jiaImg);
		assertEquals("2.000", text(detail, R.id.shuliangEt));
		assertEquals("7400.00", text(detail, R.id.zongjiaTv));
		press(added(detail), "去结算");
		assertTrue(detail.isFinishing());
		ShopCarAct car = next(detail, ShopCarAct.class);
		assertEquals(2, ((ListView) car.findViewById(R.id.order_listview)).getCount());
		List<Map<String, Object>> cart = server.cart("1");
		assertEquals(2, cart.size());
		assertEquals("6", cart.get(1).get("goodsId"));
		assertEquals("2.000", cart.get(1).get("buyNum"));
		assertEquals("7400.00", cart.get(1).get("singlePrice"));
	}

	@Test
	public void quantityStaysWithinStockWithAtMostThreeDecimals() {
		Constants.USERID = "1";
		// Starts at 1.000; one minus gives 0.000, a total of 0.00 and a hidden add button, and a
		// second minus is refused.
		GoodsDetailAct detail = detail("1", "", "1.000"); // 3850.00，库存 40.000
		click(detail, R.id.jianLayout);
		assertEquals("0.000", text(detail, R.id.shuliangEt));
		assertEquals("0.00", text(detail, R.id.zongjiaTv));
		assertEquals(View.GONE, detail.findViewById(R.id.jiarugwcBtn).getVisibility());
		click(detail, R.id.jianLayout);
		assertEquals("数量不能小于0", toast());
		assertEquals("0.000", text(detail, R.id.shuliangEt));
		type(detail, R.id.shuliangEt, "39.5");
		// 39.5 × 3850 = 152075.00; the plus button would make 40.5, above the 40 in stock, so it
		// is refused and the text stays 39.5.
		assertEquals("152075.00", text(detail, R.id.zongjiaTv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.jiarugwcBtn).getVisibility());
		click(detail, R.id.jiaImg); // 再加一吨就超过库存
		assertEquals("不能大于库存数量", toast());
		assertEquals("39.5", text(detail, R.id.shuliangEt));
		click(detail, R.id.jianLayout);
		// The minus button rewrites the quantity with three decimals: 39.5 − 1 = 38.500.
		assertEquals("38.500", text(detail, R.id.shuliangEt));
		type(detail, R.id.shuliangEt, "1.2345");
		click(detail, R.id.jiarugwcBtn);
		assertEquals("小数点后最多三位", toast());
		type(detail, R.id.shuliangEt, "40.5");
		click(detail, R.id.jiarugwcBtn);
		assertEquals("不能大于库存数量", toast());
		// Neither too many decimals nor a quantity over stock adds a row.
		assertEquals(1, server.cart("1").size());
		type(detail, R.id.shuliangEt, "2.125");
		// 2.125 × 3850 = 8181.25, the line total the backend then stores.
		assertEquals("8181.25", text(detail, R.id.zongjiaTv));
		added(detail);
		Map<String, Object> row = server.cart("1").get(1);
		assertEquals("2.125", row.get("buyNum"));
		assertEquals("8181.25", row.get("singlePrice"));
	}

	@Test
	public void quantityTypedEarlyOrAsALoneSignDoesNotCrash() {
		// Makes the goods-info request fail so typing happens with no detail and no price, then
		// clears the failure.
		server.fail("GoodsAction$getGoodsInfo");
		type(detail("1", "", "1.000"), R.id.shuliangEt, "2"); // 没有详情，也没有单价
		server.fail(null);
		GoodsDetailAct detail = detail("1", "", "1.000");
		// A lone decimal point counts as zero: total 0.00, add button hidden, and plus gives
		// 1.000.
		type(detail, R.id.shuliangEt, ".");
		assertEquals("0.00", text(detail, R.id.zongjiaTv));
		assertEquals(View.GONE, detail.findViewById(R.id.jiarugwcBtn).getVisibility());
		click(detail, R.id.jiaImg);
		assertEquals("1.000", text(detail, R.id.shuliangEt));
		type(detail, R.id.shuliangEt, "-");
		click(detail, R.id.jianLayout);
		assertEquals("数量不能小于0", toast());
	}

	@Test
	public void continueShoppingOrCheckOutDependsOnWhereTheCartWasOpened() {
		MainActivity main = login("13800000001", "abc123456");
		View gwc = gwc(main);
		click(row(gwc, 0), R.id.updateTv); // 编辑购物车里的一行
		GoodsDetailAct edit = next(main, GoodsDetailAct.class);
		// The row opens with quantity 2 and total 7840.00, which is 3920 per ton; plus gives 3 ×
		// 3920 = 11760.00.
		assertEquals("2", text(edit, R.id.shuliangEt));
		assertEquals("7840.00", text(edit, R.id.zongjiaTv));
		click(edit, R.id.jiaImg);
		// Checking out from the cart tab only finishes the detail screen, and the edit replaces
		// the row instead of adding one.
		press(added(edit), "去结算"); // 从购物车标签来的：回到标签
		assertTrue(edit.isFinishing());
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals(1, server.cart("1").size());
		assertEquals("3.000", server.cart("1").get(0).get("buyNum"));
		assertEquals("11760.00", server.cart("1").get(0).get("singlePrice"));
		assertEquals("3.000吨", label(row(gwc, 0), R.id.buyNumTv));

		ActivityController<SearchGoodsAct> results = search(main);
		GoodsDetailAct buy = buy(results.get());
		results.pause();
		// Continuing to shop finishes the detail screen and the cart tab already shows the new
		// second row.
		press(added(buy), "继续购物");
		assertTrue(buy.isFinishing());
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals(2, ((ListView) gwc.findViewById(R.id.order_listview)).getCount()); // 购物车标签已刷新
		results.resume(); // 回到搜索结果再买一件
		buy = buy(results.get());
		// Checking out from the search results opens the cart screen, which now holds three rows.
		press(added(buy), "去结算"); // 从搜索结果来的：打开购物车
		assertTrue(buy.isFinishing());
		assertNotNull(next(buy, ShopCarAct.class));
		assertEquals(3, server.cart("1").size());
	}

	@Test
	public void deleteARowAfterConfirmingDownToTheEmptyCart() {
		login("13800000001", "abc123456");
		ShopCarAct car = open(ShopCarAct.class);
		View root = car.getWindow().getDecorView();
		click(row(root, 0), R.id.deleteTv);
		// Cancelling keeps the row in both the backend and the list.
		press(ShadowDialog.getLatestDialog(), "取消");
		assertEquals(1, server.cart("1").size());
		assertEquals(1, ((ListView) car.findViewById(R.id.order_listview)).getCount());
		click(row(root, 0), R.id.deleteTv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗？", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
		press(dialog, "确定");
		assertEquals("删除成功", toast());
		assertEquals(0, server.cart("1").size());
		// After the last row is deleted the empty-cart message shows and the submit button is gone
		// from the hierarchy.
		assertTrue(shows(root, "购物车空空如也"));
		assertNull(car.findViewById(R.id.sureBtn));
	}

	@Test
	public void cartScreenLetsGoOfItsReceiverWhenClosed() {
		Constants.USERID = "1";
		ActivityController<ShopCarAct> car = Robolectric.buildActivity(ShopCarAct.class).setup();
		idle();
		// A receiver for the "nodata" action exists while the screen is open and is gone after
		// destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("nodata")));
		car.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("nodata")));
	}

	@Test
	public void cartAnswerAfterLeavingIsIgnored() {
		Constants.USERID = "1";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Resuming makes the cart tab request again; destroying before the answer arrives tests
		// that the late answer is dropped, and the test passes if idle() throws nothing.
		main.pause().resume(); // 购物车标签重新请求
		main.pause().stop().destroy(); // 回答到达前离开
		idle();
	}

	@Test
	public void cartTabSubmitsTheOrder() {
		MainActivity main = login("13800000001", "abc123456");
		View gwc = gwc(main);
		View row = row(gwc, 0);
		assertEquals("圆钢", label(row, R.id.nameTv));
		assertEquals("2吨", label(row, R.id.buyNumTv));
		assertEquals("7840.00元", label(row, R.id.singlePriceTv));
		// The row shows the line total with its amount label, not a unit price.
		assertTrue(shows(row, "金额：")); // 一行的总价，不是单价
		type(gwc, R.id.shhmEt, "13800000001");
		type(gwc, R.id.shdzEt, "上海市宝山区友谊路1号");
		click(gwc, R.id.sureBtn);
		assertEquals("订单提交成功", toast());
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(Wodedingdan.class.getName(), it.getComponent().getClassName());
		Map<String, Object> order = server.order("3");
		assertEquals("1", order.get("userId"));
		assertEquals("13800000001", order.get("phone"));
		assertEquals("上海市宝山区友谊路1号", order.get("address"));
		// The order total is the cart's line total sent as a decimal number, and the cart is
		// emptied afterwards.
		assertEquals("7840.0", order.get("totalValue"));
		assertEquals(0, server.cart("1").size());
	}

	@Test
	public void submitNeedsPhoneAndAddressAndSendsTheCartTotal() {
		MainActivity main = login("13800000001", "abc123456");
		// Adds a 3850.00 row, so the order total becomes 7840 + 3850 = 11690.0.
		added(detail("1", "", "1.000")); // 第二行：3850.00
		ShopCarAct car = open(ShopCarAct.class);
		click(car, R.id.sureBtn);
		// The cart screen checks the phone number itself; the cart tab leaves that check to the
		// backend.
		assertEquals("请输入收货号码", toast());
		// 购物车标签页不查号码，由后台拒绝
		View gwc = gwc(main);
		type(gwc, R.id.shdzEt, "上海市宝山区友谊路1号");
		click(gwc, R.id.sureBtn);
		assertEquals("请填写收货电话和地址", toast());
		for (View root : new View[] { gwc, car.getWindow().getDecorView() }) {
			type(root, R.id.shhmEt, "13800000001");
			// An address of spaces only is refused on both screens, and no order is created.
			type(root, R.id.shdzEt, "   ");
			click(root, R.id.sureBtn);
			assertEquals("请输入送货地址", toast());
		}
		assertNull(server.order("3"));
		type(car, R.id.shdzEt, "上海市宝山区友谊路1号");
		click(car, R.id.sureBtn);
		assertEquals("11690.0", server.order("3").get("totalValue"));
		assertTrue(car.isFinishing());
		assertEquals(Wodedingdan.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
	}
}
