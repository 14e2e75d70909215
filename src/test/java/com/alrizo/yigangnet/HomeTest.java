/*
 * Covers the home tab, the news-and-prices screen, and the round-steel, cold-plate and mill
 * screens that lead into the filter. The later helper moves the main looper's clock forward so
 * timed work runs, such as the home fragment's own delayed refresh and the banner's auto-paging.
 * The tap helpers click grid or list rows by position to reach the next activity. Tests check
 * which rows open which screens, that banner dots track the page, and that the refresh header
 * resets after an empty or failed answer. They also check that a failed page is asked for again,
 * and that answers reaching a destroyed activity throw nothing.
 */
package com.alrizo.yigangnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.shouye.activity.DzcgAct;
import com.alrizo.yigangnet.shouye.activity.HyzxAct;
import com.alrizo.yigangnet.shouye.activity.LengBanAct;
import com.alrizo.yigangnet.shouye.activity.NewDzcgAct;
import com.alrizo.yigangnet.shouye.activity.NewMarketDetailAct;
import com.alrizo.yigangnet.shouye.activity.YgServiceAct;
import com.alrizo.yigangnet.shouye.activity.YuanGangAct;
import com.alrizo.yigangnet.shouye.activity.ZdgcAct;
import com.alrizo.yigangnet.shouye.activity.ZhaoHuoAct;
import com.alrizo.yigangnet.shouye.activity.ZxhqAct;
import com.alrizo.yigangnet.shouye.bean.NewMarketBean;
import com.alrizo.yigangnet.widget.PullToRefreshView;
import com.alrizo.yigangnet.widget.xin.PullToRefreshBase;
import com.alrizo.yigangnet.widget.xin.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 首页、J7 新闻行情、J8 圆钢/冷板/指定钢厂
 */
public class HomeTest extends AppTestBase {

	/** 登录后的首页；首页 100 毫秒后自己下拉刷新取资讯 */
	private static View home(MainActivity main) {
		// Waiting 200 ms covers the 100 ms delay before the refresh plus the delivery of its
		// answer, before the view is read.
		later(200);
		return main.getSupportFragmentManager().findFragmentByTag("shouye").getView();
	}

	private static void later(long ms) {
		// idleFor advances the main looper clock and runs any delayed messages that fall due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	private static void tap(AdapterView<?> list, int position) {
		// A null view is passed, and position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
	}

	/** 首页宫格的第 position 项 */
	private static <T extends Activity> T grid(MainActivity main, int position, Class<T> expected) {
		// The position indexes the eight grid entries in the order gridEntriesOpenTheirScreens
		// lists them: 1 is round steel, 2 cold plate, 3 mills and 5 news and prices.
		tap((AdapterView<?>) home(main).findViewById(R.id.myGv), position);
		return next(main, expected);
	}

	private static String title(AdapterView<?> list, int position) {
		return ((NewMarketBean) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void homeNewsRowOpensItsDetail() {
		MainActivity main = login("13800000001", "abc123456");
		ListView news = ((PullToRefreshListView) home(main).findViewById(R.id.pullToRefreshListView))
				.getRefreshableView();
		// 列表头（轮播图和宫格）之后是 code 4 的 5 条资讯
		assertEquals(1 + 5, news.getCount());
		// Row 0 is the list header, so row 1 is the first news item.
		assertEquals("本平台五月优惠活动", title(news, 1));
		tap(news, 0); // 列表头不是资讯
		assertNull(shadowOf(main).getNextStartedActivity());
		// Row 2 is the second news item and opens its detail.
		tap(news, 2);
		NewMarketDetailAct detail = next(main, NewMarketDetailAct.class);
		assertEquals("钢材集采报名开启", text(detail, R.id.titleTv));
		assertEquals("资讯编辑部", text(detail, R.id.byuserTv));
	}

	@Test
	public void bannerDotsFollowThePage() {
		View home = home(login("13800000001", "abc123456"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.myviewpager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.viewpage_dian);
		// Three dots for the banner pages; only the current page's dot is enabled.
		assertEquals(3, dots.getChildCount());
		assertDot(dots, 0);
		later(3000); // 自动翻页
		assertDot(dots, 1);
		pager.setCurrentItem(pager.getCurrentItem() + 1); // 用户滑动
		assertDot(dots, 2);
		later(3000);
		assertDot(dots, 0);
		// Dots follow the page modulo three, so stepping back from the first banner lights dot 2.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		assertDot(dots, 2);
	}

	@Test
	public void refreshHeaderStopsOnAnEmptyListOrAnError() {
		// With the news list emptied, the automatic refresh toasts no-more-data and the header
		// returns to its idle hint.
		server.clear("news");
		View home = home(login("13800000001", "abc123456"));
		TextView hint = (TextView) home.findViewById(R.id.pull_to_refresh_header_hint_textview);
		assertEquals("暂无更多数据", toast());
		assertEquals("下拉刷新", hint.getText().toString());
		// A failed refresh must also reset the header hint.
		server.fail("NewsMarketAction$getNewMarketList");
		((PullToRefreshListView) home.findViewById(R.id.pullToRefreshListView)).doPullRefreshing(false, 0);
		idle();
		assertEquals("服务器内部错误", toast());
		assertEquals("下拉刷新", hint.getText().toString());
	}

	@Test
	public void bannerAdvancesOnceEveryThreeSecondsAfterTheViewIsRebuilt() {
		MainActivity main = login("13800000001", "abc123456");
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment shouye = fm.findFragmentByTag("shouye");
		// Detaching and reattaching rebuilds the fragment view, after which 3000 ms must advance
		// the banner by exactly one page.
		fm.beginTransaction().detach(shouye).commit();
		idle();
		fm.beginTransaction().attach(shouye).commit();
		ViewPager pager = (ViewPager) home(main).findViewById(R.id.myviewpager);
		int first = pager.getCurrentItem();
		later(3000);
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@Test
	public void homeAnswersAfterLeavingAreIgnored() {
		// The first MainActivity is destroyed before the banner answer and the delayed refresh
		// arrive, and later(200) then lets them come due.
		Constants.USERID = "1";
		// 轮播图的回答未到、100 毫秒后的下拉刷新未到时离开
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		later(200);
		// 资讯的回答未到时离开
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View home = home(main.get());
		server.fail("NewsMarketAction$getNewMarketList");
		PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) home.findViewById(R.id.pullToRefreshListView);
		// The refresh listener is called through its private mListener field, so the failing
		// request is in flight when the activity is destroyed ahead of idle().
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mListener").onPullDownToRefresh(pull);
		main.pause().stop().destroy();
		idle();
	}

	private static void assertDot(LinearLayout dots, int current) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot must be enabled exactly when its index is the current page; the message
			// names the dot.
			assertEquals("第 " + i + " 个圆点", i == current, dots.getChildAt(i).isEnabled());
		}
	}

	@Test
	public void gridEntriesOpenTheirScreens() {
		MainActivity main = login("13800000001", "abc123456");
		AdapterView<?> grid = (AdapterView<?>) home(main).findViewById(R.id.myGv);
		Class<?>[] screens = { HyzxAct.class, YuanGangAct.class, LengBanAct.class, ZdgcAct.class,
				ZhaoHuoAct.class, ZxhqAct.class, NewDzcgAct.class, YgServiceAct.class };
		// There are eight entries, and each starts the screen at the same index in screens. After
		// the loop, no further activity may be queued.
		assertEquals(screens.length, grid.getCount());
		for (int i = 0; i < screens.length; i++) {
			tap(grid, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newsAndPricesOpenTheDetail() {
		ZxhqAct zxhq = grid(login("13800000001", "abc123456"), 5, ZxhqAct.class);
		AdapterView<?> news = list(zxhq, R.id.xinwenLv);
		assertEquals(15, news.getCount()); // 研购资讯第一页
		assertEquals("钢材集采服务上线", title(news, 0));
		tap(news, 2);
		NewMarketDetailAct detail = next(zxhq, NewMarketDetailAct.class);
		assertEquals("圆钢库存周报", text(detail, R.id.titleTv));
	}

	@Test
	public void aFailedPageIsAskedForAgainOnTheNextPull() {
		ZxhqAct zxhq = open(ZxhqAct.class);
		AdapterView<?> news = list(zxhq, R.id.xinwenLv);
		PullToRefreshView pull = (PullToRefreshView) zxhq.findViewById(R.id.pullToRefreshView);
		// The footer listener is read from its private field, so paging can be triggered without a
		// gesture.
		PullToRefreshView.OnFooterRefreshListener footer = ReflectionHelpers.getField(pull, "mOnFooterRefreshListener");
		server.fail("NewsMarketAction$getNewMarketList");
		footer.onFooterRefresh(pull);
		idle();
		assertEquals("服务器内部错误", toast());
		// fail(null) ends the forced failure, and the next pull asks for page two again rather
		// than page three.
		server.fail(null);
		footer.onFooterRefresh(pull);
		idle();
		assertEquals(18, news.getCount()); // 第二页的 3 条
	}

	@Test
	public void latestPricesTabsAndRadiosSwitchTheCategory() {
		ZxhqAct zxhq = open(ZxhqAct.class);
		AdapterView<?> news = list(zxhq, R.id.xinwenLv);
		click(zxhq, R.id.zxjgLayout); // 最新价格：code 3
		assertEquals(4, news.getCount());
		assertEquals("45#圆钢最新报价", title(news, 0));
		click(zxhq, R.id.schqTv); // 市场行情：code 1，换掉而不是追加
		assertEquals(5, news.getCount());
		assertEquals("今日华东圆钢行情", title(news, 0));
		click(zxhq, R.id.yclTv); // 原材料：code 2
		assertEquals(4, news.getCount());
		assertEquals("铁矿石价格小幅回落", title(news, 0));
		// Going back to 研购资讯 reloads its first page of 15.
		click(zxhq, R.id.ygzxTv);
		assertEquals(15, news.getCount());
		// The radio buttons switch the same categories as the tabs, again replacing the list.
		click(zxhq, R.id.schqRb);
		assertEquals(5, news.getCount());
		assertEquals("今日华东圆钢行情", title(news, 0));
		click(zxhq, R.id.yclRb);
		assertEquals("铁矿石价格小幅回落", title(news, 0));
		click(zxhq, R.id.czjzbRb);
		assertEquals(15, news.getCount());
		assertEquals("钢材集采服务上线", title(news, 0));
	}

	@Test
	public void roundSteelColdPlateAndMillsOpenTheFilterWithTheirLevelFixed() {
		MainActivity main = login("13800000001", "abc123456");
		YuanGangAct yuangang = grid(main, 1, YuanGangAct.class);
		assertEquals(10, list(yuangang, R.id.ygLv).getCount()); // 圆钢的品名（类别 0）
		tap(list(yuangang, R.id.ygLv), 1);
		DzcgAct dzcg = next(yuangang, DzcgAct.class);
		assertEquals("热轧圆钢", text(dzcg, R.id.pinMingTv));
		// The chosen name is fixed in DzcgAct, so its layer is not clickable.
		assertFalse(dzcg.findViewById(R.id.pinmingLayout).isClickable());

		LengBanAct lengban = grid(main, 2, LengBanAct.class);
		assertEquals(8, list(lengban, R.id.ygLv).getCount()); // 冷板的品名（类别 1）
		tap(list(lengban, R.id.ygLv), 0);
		dzcg = next(lengban, DzcgAct.class);
		assertEquals("冷轧板", text(dzcg, R.id.pinMingTv));
		assertFalse(dzcg.findViewById(R.id.pinmingLayout).isClickable());

		ZdgcAct zdgc = grid(main, 3, ZdgcAct.class);
		assertEquals(15, list(zdgc, R.id.gcGv).getCount()); // 钢厂第一页
		// Mill row 2 is 武钢, which fills the fixed origin and leaves the name empty.
		tap(list(zdgc, R.id.gcGv), 2);
		dzcg = next(zdgc, DzcgAct.class);
		assertEquals("武钢", text(dzcg, R.id.chanDiTv));
		assertEquals("", text(dzcg, R.id.pinMingTv));
		assertFalse(dzcg.findViewById(R.id.chandiLayout).isClickable());
	}
}
