/*
 * Drives the buyer's order list and detail pages and the staff order-management list and detail
 * pages, checking rows, labels and dialled numbers against the server's records. Status codes "0"
 * to "4" map to STATUS_LABELS by index. Both list adapters and both detail pages are checked
 * against that one table. A staff status change is picked in a popup list on the detail page. A
 * commit then writes the code and remark to the server, and the list picks up the change through
 * the activity result.
 */
package com.alrizo.yigangnet;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.hyzx.activity.DdDetailWithKefuAct;
import com.alrizo.yigangnet.hyzx.activity.DingdanXq;
import com.alrizo.yigangnet.hyzx.activity.Wodedingdan;
import com.alrizo.yigangnet.hyzx.activity.WodedingdanWithKefu;
import com.alrizo.yigangnet.hyzx.adapter.OrderListAdapter;
import com.alrizo.yigangnet.hyzx.adapter.OrderListWithKefuAdapter;
import com.alrizo.yigangnet.hyzx.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13 我的订单、J14 订单管理（角色 "4"）
 */
public class OrdersTest extends AppTestBase {
	/** 订单状态 code "0"~"4" 在列表上的文字 */
	private static final String[] STATUS_LABELS = { "未审核", "代发货", "已发货", "订单完成", "订单取消" };

	/** 登录后的会员中心标签页 */
	private static View hyzx(MainActivity main) {
		// The tab is not clicked first, so the "hyzx" fragment must already have been added;
		// otherwise findFragmentByTag returns null and getView throws.
		return main.getSupportFragmentManager().findFragmentByTag("hyzx").getView();
	}

	/** 列表第 position 行上 id 的文字 */
	private static String cell(ListView list, int position, int id) {
		// Builds a fresh row straight from the adapter, with no recycled view, so the text matches
		// the adapter's current data even for rows not laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapRow(ListView list, int position) {
		// Passes the freshly built row as the clicked view, with the position used as both
		// position and id. idle() then lets the click's posted work finish.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** 在订单状态弹窗里选第 position 项 */
	private static void chooseStatus(DdDetailWithKefuAct detail, int position) {
		click(detail, R.id.ddztXqTv);
		// The popup is the application's latest popup window, so this read must directly follow
		// the click that shows it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing a row must both apply the status and close the popup.
		tapRow((ListView) pop.getContentView().findViewById(R.id.statusLv), position);
		assertFalse(pop.isShowing());
	}

	@Test
	public void buyerOpensOrderDetailAndCalls() {
		MainActivity main = login("13800000001", "abc123456");
		assertEquals(View.GONE, hyzx(main).findViewById(R.id.ddglLayout).getVisibility());
		click(hyzx(main), R.id.rl_wodedingdan);
		Wodedingdan orders = next(main, Wodedingdan.class);
		assertEquals("业务经理：王经理", text(orders, R.id.ywjlTv));
		ListView list = (ListView) orders.findViewById(R.id.wodedingdanLv);
		// The buyer has exactly one order. Its date and time are split into two cells, and its
		// status code is "1".
		assertEquals(1, list.getCount());
		assertEquals("YG20240518093000001", cell(list, 0, R.id.dingdanhaoTv));
		assertEquals("2024-05-18", cell(list, 0, R.id.nyrTv));
		assertEquals("09:30:00", cell(list, 0, R.id.sfmTv));
		assertEquals("代发货", cell(list, 0, R.id.zhuangtaiTv));

		tapRow(list, 0);
		DingdanXq detail = next(orders, DingdanXq.class);
		assertEquals("YG20240518093000001", text(detail, R.id.ddhXqTv));
		assertEquals("上海永盛钢材贸易有限公司", text(detail, R.id.caigoufXqTv));
		assertEquals("张三", text(detail, R.id.lxrXqTv));
		assertEquals("上海市宝山区友谊路1号", text(detail, R.id.shdzTv));
		assertEquals("王经理", text(detail, R.id.fzryXqTv));
		// The figures agree: 5 tonnes × 3850.00 per tonne = 19250.00, which is both the item
		// subtotal and the order total.
		assertEquals("总量：5.000吨", text(detail, R.id.zongliangTv));
		assertEquals("总价：19250.00元", text(detail, R.id.zongjiaTv));
		ListView items = (ListView) detail.findViewById(R.id.xqLv);
		assertEquals(1, items.getCount());
		assertEquals("品名：圆钢", cell(items, 0, R.id.pingming_ddxqTv));
		assertEquals("规格：Φ20", cell(items, 0, R.id.guige_ddxqTv));
		assertEquals("数量：5吨", cell(items, 0, R.id.shuliang_ddxqTv));
		assertEquals("单价：3850.00元/吨", cell(items, 0, R.id.danjia_ddxqTv));
		assertEquals("小计：19250.00元", cell(items, 0, R.id.zongjia_ddxqTv));
		assertEquals("仓库：上海宝山库", cell(items, 0, R.id.changku_ddxqTv));

		// The call button dials the order's contact number, while tapping the responsible person's
		// name dials the staff account.
		click(detail, R.id.callTv);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-50000000", call.getDataString());
		click(detail, R.id.fzryXqTv);
		assertEquals("tel:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	/** 列表到底后向上拉再松开：加载下一页 */
	private static void pullUp(View pullView) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the horizontal middle, 10 px above the bottom edge.
		float x = pullView.getWidth() / 2f, y = pullView.getHeight() - 10;
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Three moves, each 100 px higher, then a release 300 px up, make an upward drag at the
		// end of the list. idle() then runs the load that follows.
		for (int i = 1; i <= 3; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 100 * i, 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - 300, 0));
		idle();
	}

	@Test
	public void orderListStopsAtAnEmptyPage() {
		// The user id is set directly instead of logging in, so the list loads for user "1".
		Constants.USERID = "1";
		Wodedingdan orders = open(Wodedingdan.class);
		pullUp(orders.findViewById(R.id.pullToRefreshView));
		// The next page is empty, so the list keeps its one row and a toast reports that there is
		// no more data.
		assertEquals("暂无更多数据", toast());
		assertEquals(1, ((ListView) orders.findViewById(R.id.wodedingdanLv)).getCount());
	}

	@Test
	public void listsLabelEachStatusCode() {
		// Builds one bean per status code from 0 to 4 and gives the same list to both adapters, so
		// each row index equals its code.
		List<OrderListBean> beans = new ArrayList<OrderListBean>();
		for (int i = 0; i < STATUS_LABELS.length; i++) {
			OrderListBean bean = new OrderListBean();
			bean.setOrderNumber("YG" + i);
			bean.setOrderDate("2024-05-18 09:30:00");
			bean.setCode(String.valueOf(i));
			bean.setBuyer("客户" + i);
			beans.add(bean);
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new OrderListAdapter(RuntimeEnvironment.getApplication(), beans));
		ListView managed = new ListView(RuntimeEnvironment.getApplication());
		managed.setAdapter(new OrderListWithKefuAdapter(RuntimeEnvironment.getApplication(), beans));
		for (int i = 0; i < STATUS_LABELS.length; i++) {
			assertEquals(STATUS_LABELS[i], cell(list, i, R.id.zhuangtaiTv));
			// The staff adapter prefixes the label with "订单状态：", while the buyer adapter shows it
			// bare.
			assertEquals("订单状态：" + STATUS_LABELS[i], cell(managed, i, R.id.zhuangtaiTv));
		}
	}

	@Test
	public void detailsLabelEachStatusCodeAsTheListsDo() {
		Intent staff = new Intent(RuntimeEnvironment.getApplication(), DdDetailWithKefuAct.class).putExtra("id", "1");
		Intent buyer = new Intent(RuntimeEnvironment.getApplication(), DingdanXq.class).putExtra("id", "1");
		// For each code, a fresh staff detail page sets that status on order "1" and commits. New
		// staff and buyer pages are then opened to confirm the stored code reads back with the
		// list's label.
		for (int i = 0; i < STATUS_LABELS.length; i++) {
			DdDetailWithKefuAct detail = open(DdDetailWithKefuAct.class, staff);
			chooseStatus(detail, i);
			type(detail, R.id.beizhuEt, "备注" + i);
			click(detail, R.id.commitTv);
			// The stored code equals the popup position, so popup row i is status code i.
			assertEquals(String.valueOf(i), server.order("1").get("code"));
			assertEquals(STATUS_LABELS[i], text(open(DdDetailWithKefuAct.class, staff), R.id.ddztXqTv));
			assertEquals(STATUS_LABELS[i], text(open(DingdanXq.class, buyer), R.id.ddztXqTv));
		}
	}

	@Test
	public void callWithoutNumberSaysSo() {
		// Order "99" has no record, so the page holds no phone number, and calling must start no
		// activity.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DingdanXq.class).putExtra("id", "99");
		DingdanXq detail = open(DingdanXq.class, it);
		assertEquals("订单不存在", toast());
		click(detail, R.id.callTv);
		assertEquals("号码不存在", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void staffChangesStatusOfAnOrderRow() {
		MainActivity main = login("13900000002", "kefu123456");
		assertEquals(View.VISIBLE, hyzx(main).findViewById(R.id.ddglLayout).getVisibility());
		click(hyzx(main), R.id.ddglLayout);
		WodedingdanWithKefu orders = next(main, WodedingdanWithKefu.class);
		ListView list = (ListView) orders.findViewById(R.id.wodedingdanLv);
		// The staff account sees two orders. Row 0 is another customer's order, and row 1 is the
		// buyer's order, which has status code "1".
		assertEquals(2, list.getCount());
		assertEquals("订单号：YG20240519143000002", cell(list, 0, R.id.dingdanhaoTv));
		assertEquals("客户名称：无锡恒达机械制造有限公司", cell(list, 0, R.id.kehmTv));
		assertEquals("订单号：YG20240518093000001", cell(list, 1, R.id.dingdanhaoTv));
		assertEquals("订单状态：代发货", cell(list, 1, R.id.zhuangtaiTv));

		tapRow(list, 1);
		// peek leaves the request queued for next(). The same intent is needed later by
		// receiveResult to route the detail's result back to this list.
		Intent started = shadowOf(orders).peekNextStartedActivityForResult().intent;
		DdDetailWithKefuAct detail = next(orders, DdDetailWithKefuAct.class);
		assertEquals("YG20240518093000001", text(detail, R.id.ddhXqTv));
		// Popup row 3 is code "3", and the label changes on the page before any commit.
		chooseStatus(detail, 3);
		assertEquals("订单完成", text(detail, R.id.ddztXqTv));
		type(detail, R.id.beizhuEt, "客户已签收");
		click(detail, R.id.commitTv);
		assertEquals("操作成功", toast());
		assertTrue(detail.isFinishing());
		// The buyer's order is stored under id "1".
		assertEquals("3", server.order("1").get("code"));
		assertEquals("客户已签收", server.order("1").get("bz"));

		// Delivering the detail's result code and intent to the list refreshes row 1. Row 0 keeps
		// code "0".
		shadowOf(orders).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("订单状态：订单完成", cell(list, 1, R.id.zhuangtaiTv));
		assertEquals("订单状态：未审核", cell(list, 0, R.id.zhuangtaiTv));
	}

	@Test
	public void commitNeedsOrderStatusAndRemark() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DdDetailWithKefuAct.class).putExtra("id", "2");
		DdDetailWithKefuAct detail = open(DdDetailWithKefuAct.class, it);
		type(detail, R.id.beizhuEt, "已审核");
		click(detail, R.id.commitTv);
		assertEquals("请选择订单状态", toast());
		chooseStatus(detail, 1);
		// A remark made of spaces counts as missing.
		type(detail, R.id.beizhuEt, "  ");
		click(detail, R.id.commitTv);
		assertEquals("请输入备注", toast());
		assertFalse(detail.isFinishing());
		// Neither rejected commit reached the server, which still holds code "0" for order "2".
		assertEquals("0", server.order("2").get("code"));

		// With no "id" extra the page cannot load its details, and a commit reports that failure.
		DdDetailWithKefuAct noId = open(DdDetailWithKefuAct.class);
		click(noId, R.id.commitTv);
		assertEquals("详情信息获取失败", toast());
	}
}
