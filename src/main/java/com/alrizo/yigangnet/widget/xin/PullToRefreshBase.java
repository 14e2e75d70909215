/*
 * Wraps a view made by a subclass in a vertical LinearLayout, between a header hidden by a
 * negative top margin and a footer shown only while a load-more mode is on. Once the child reports
 * it is at its top or bottom, touch moves are intercepted. Pulling down scrolls this layout by the
 * drag distance so the header slides in, and the header state moves through NORMAL, PULL, RELEASE
 * and REFRESHING. Releasing past the header height, or calling doPullRefreshing, holds the header
 * open and calls the listener, and the caller must then call onPullDownRefreshComplete. Load-more
 * runs through startLoading, guarded by mLoading and mHasMoreData, until onPullUpRefreshComplete
 * clears it.
 */
package com.alrizo.yigangnet.widget.xin;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrizo.yigangnet.R;

/**
 * 下拉刷新 / 上拉加载的容器：竖排放 顶部视图 (pull_to_refresh_header，藏在上方)、子类创建的可刷新视图、
 * 底部视图 (pull_to_load_footer，开启加载更多时才显示)。可刷新视图到顶时下拉超过顶部高度并松手，
 * 或调用 doPullRefreshing，就显示"正在刷新..."并回调 onPullDownToRefresh；到底时上拉（或滚动到底，
 * 见子类）回调 onPullUpToRefresh。刷新完由调用方调 onPullDownRefreshComplete / onPullUpRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NORMAL = 0; // 未拉动
	private static final int PULL = 1; // 下拉中，未到顶部高度
	private static final int RELEASE = 2; // 超过顶部高度，松手即刷新
	private static final int REFRESHING = 3; // 刷新中

	private T mRefreshableView;
	private TextView mHintTv;
	private TextView mTimeLabelTv;
	private TextView mTimeTv;
	private ImageView mArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Raw height from the header's layout params; it sets the hiding margin, the RELEASE threshold
	 * in pullHeader and how far startRefreshing scrolls.
	 */
	private int mHeaderHeight;
	private View mFooterView;
	private TextView mFooterHintTv;
	private ProgressBar mFooterProgress;
	/**
	 * Raw height from the footer's layout params; a pull-up must travel at least this many pixels
	 * before release calls startLoading.
	 */
	private int mFooterHeight;

	private int mHeaderState = NORMAL;
	/**
	 * True from startLoading until onPullUpRefreshComplete; while set, startLoading returns early
	 * and startPull refuses a new pull-up.
	 */
	private boolean mLoading;
	private boolean mPullLoadEnabled;
	private boolean mScrollLoadEnabled;
	/**
	 * Starts true; setHasMoreData(false) stops both pull-up and scroll loading and switches the
	 * footer to its no-more-data hint.
	 */
	private boolean mHasMoreData = true;
	private OnRefreshListener<T> mListener;
	/**
	 * The running scroll animation, if any; scrollHeader cancels it first so an older animation
	 * cannot overwrite a newer scroll position.
	 */
	private ObjectAnimator mScrollAnim;
	/**
	 * Raw screen Y recorded at ACTION_DOWN; every drag distance in startPull, pullHeader and the
	 * pull-up check is measured from it.
	 */
	private float mDownY;
	private int mPullDir; // 0 未拉动，1 下拉刷新，-1 上拉加载

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflating with this layout as root but not attaching it makes the header's params
		// LinearLayout.LayoutParams, which the cast below relies on.
		View header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHintTv = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeLabelTv = (TextView) header.findViewById(R.id.pull_to_refresh_last_update_time_text);
		mTimeTv = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		mArrow = (ImageView) header.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_header_progressbar);
		LayoutParams hlp = (LayoutParams) header.getLayoutParams();
		mHeaderHeight = hlp.height;
		hlp.topMargin = -mHeaderHeight; // 藏在上方，下拉（向上滚动本视图）时露出
		addView(header, hlp);

		// The abstract hook runs inside this super constructor, before any subclass field
		// initializers, so an implementation cannot depend on its own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 lets the child take whatever height the footer leaves; the
		// header takes none because its margin cancels its height.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooterView = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterHintTv = (TextView) mFooterView.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooterHeight = mFooterView.getLayoutParams().height;
		// Stays hidden until setPullLoadEnabled or setScrollLoadEnabled turns a mode on through
		// updateFooter.
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView);
	}

	/** 创建被包住的可刷新视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否在最顶上 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新视图是否已到底 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** 延迟 delayMillis 后进入刷新状态并回调 onPullDownToRefresh（监听器在那时读取） */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		// The runnable runs later on the UI thread; smoothScroll selects the 200 ms animation over
		// an instant jump.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Also used when a pull is released short of the threshold; the header snaps back to
		// scrollY 0 without animation.
		setHeaderState(NORMAL);
		scrollHeader(0, false);
	}

	public void onPullUpRefreshComplete() {
		// Only clears the flag and the footer text; nothing scrolls, because a pull-up never moves
		// this layout.
		mLoading = false;
		updateFooter();
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeTv.setText(label);
		// A null or empty label hides both the caption and the time view, so no empty caption is
		// shown.
		int v = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
		mTimeLabelTv.setVisibility(v);
		mTimeTv.setVisibility(v);
	}

	/** 到底时上拉加载更多 */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
		updateFooter();
	}

	/** 滚动到底时自动加载更多 */
	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
		updateFooter();
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** 进入加载更多状态并回调 onPullUpToRefresh */
	protected void startLoading() {
		// A blocked call returns without touching the footer; scroll loading in the subclass
		// reaches here too, so these guards also cover it.
		if (mLoading || !mHasMoreData || mListener == null) {
			return;
		}
		mLoading = true;
		updateFooter();
		mListener.onPullUpToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = y;
			mPullDir = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startPull(y)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullDir = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// With no direction chosen yet each move retries startPull; a pull-up (-1) ignores
			// moves and only the release decides.
			if (mPullDir == 0) {
				startPull(y);
			} else if (mPullDir == 1) {
				pullHeader(y);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDir == 1) {
				pullHeader(y);
				// The final position decides: RELEASE starts refreshing with the header held open,
				// PULL or NORMAL snaps back, and REFRESHING is left alone because pullHeader
				// ignores moves in that state.
				if (mHeaderState == RELEASE) {
					startRefreshing(false);
				} else if (mHeaderState != REFRESHING) {
					onPullDownRefreshComplete();
				}
			} else if (mPullDir == -1 && mDownY - y >= mFooterHeight) {
				startLoading();
			}
			mPullDir = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 判断这次移动是否开始下拉或上拉（阈值小于列表自己的 touch slop） */
	private boolean startPull(float y) {
		// Positive delta means the finger moved down. Example: down at 400 and a move to 406 gives
		// 6 > 5, so a pull-down starts if the child is at its top.
		float delta = y - mDownY;
		if (mListener == null) {
			return false;
		}
		// A pull-down is refused while refreshing, so the open header cannot be dragged again.
		if (delta > 5 && mHeaderState != REFRESHING && isReadyForPullDown()) {
			mPullDir = 1;
			pullHeader(y);
			return true;
		}
		if (delta < -5 && mPullLoadEnabled && mHasMoreData && !mLoading && isReadyForPullUp()) {
			mPullDir = -1;
			return true;
		}
		return false;
	}

	private void pullHeader(float y) {
		if (mHeaderState == REFRESHING) {
			return;
		}
		// Clamped at 0 so dragging back above the down point closes the header instead of
		// scrolling the other way. Example with header height 150: a 90 px drag gives scrollY -90
		// and PULL, a 160 px drag gives RELEASE.
		int distance = (int) Math.max(0, y - mDownY);
		scrollHeader(-distance, false);
		setHeaderState(distance >= mHeaderHeight ? RELEASE : PULL);
	}

	private void startRefreshing(boolean smooth) {
		// The state is set before the scroll and the callback, so the listener already sees the
		// refreshing hint and later moves are ignored by pullHeader.
		setHeaderState(REFRESHING);
		scrollHeader(-mHeaderHeight, smooth);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private void scrollHeader(int y, boolean smooth) {
		if (mScrollAnim != null) {
			mScrollAnim.cancel();
			mScrollAnim = null;
		}
		if (smooth) {
			// Animates the "scrollY" property through View.setScrollY from its current value to y.
			mScrollAnim = ObjectAnimator.ofInt(this, "scrollY", y);
			mScrollAnim.setDuration(200);
			mScrollAnim.start();
		} else {
			scrollTo(0, y);
		}
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns 180 degrees only in RELEASE and is hidden while the progress bar shows.
		mArrow.setRotation(state == RELEASE ? 180 : 0);
		if (state == RELEASE) {
			mHintTv.setText("松开刷新");
		} else if (state == REFRESHING) {
			mHintTv.setText("正在刷新...");
		} else {
			mHintTv.setText("下拉刷新");
		}
	}

	private void updateFooter() {
		// The footer shows if either load mode is on; the hint prefers loading, then more data,
		// then the no-more-data text.
		mFooterView.setVisibility(mPullLoadEnabled || mScrollLoadEnabled ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		if (mLoading) {
			mFooterHintTv.setText("正在加载...");
		} else if (mHasMoreData) {
			mFooterHintTv.setText("上拉加载更多");
		} else {
			mFooterHintTv.setText("没有更多数据了");
		}
	}
}
