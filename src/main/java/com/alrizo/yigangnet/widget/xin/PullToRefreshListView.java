/*
 * Supplies a plain ListView to the base container and answers its top and bottom checks from the
 * adapter count and the first or last laid-out child. A list with no adapter, no items or no
 * children counts as both at its top and at its bottom. A scroll listener calls startLoading when
 * scrolling comes to rest at the bottom and scroll loading is on.
 */
package com.alrizo.yigangnet.widget.xin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView：自己创建 ListView（getRefreshableView() 取得），判断它是否到顶/到底；
 * 开启滚动加载时，列表停在底部就自动加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops, so each fling that ends at the bottom makes
				// one attempt; startLoading drops it while a load is running.
				if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && isReadyForPullUp()) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		// An empty or not yet laid-out list counts as at its top, so it can still be pulled to
		// refresh.
		if (adapter == null || adapter.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// At the top only when item 0 is the first shown and its top edge is not above the top
		// padding.
		return lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// Example: list height 800 with no padding; a last child ending at 800 counts as at the
		// bottom, one ending at 812 does not.
		return lv.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
