/*
 * Implements pull-up-to-load as a small state machine: NORMAL, PULL, RELEASE, REFRESHING.
 * onInterceptTouchEvent watches the gesture and takes it over once canPull holds. onTouchEvent
 * then calls pull, which scrolls this whole layout up by the finger's distance. On lift or cancel,
 * release either starts loading or snaps back. The caller must call onFooterRefreshComplete when
 * loading ends; until then the state stays REFRESHING and canPull refuses every new pull.
 */
package com.alrizo.yigangnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrizo.yigangnet.R;

/**
 * 上拉加载更多的容器：包住 XML 里声明的一个 ListView 或 GridView，在它下面加一个底部视图
 * (refresh_footer)。列表已到底时向上拉，超过底部高度显示"松开加载更多"，松手后显示"正在加载..."
 * 并回调 OnFooterRefreshListener；onFooterRefreshComplete() 收起底部。顶部视图 (refresh_header)
 * 只是占位，一直隐藏，应用不用下拉刷新。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int NORMAL = 0; // 未拉动
	private static final int PULL = 1; // 拉动中，未到底部高度
	private static final int RELEASE = 2; // 超过底部高度，松手即加载
	private static final int REFRESHING = 3; // 加载中

	private AdapterView<?> mAdapterView;
	private View mFooterView;
	private ImageView mFooterImage;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	/**
	 * Read from the footer's layout params, so refresh_footer must declare a fixed pixel height. A
	 * WRAP_CONTENT or MATCH_PARENT constant is negative, which makes any pull count as RELEASE at
	 * once.
	 */
	private int mFooterHeight;
	private int mState = NORMAL;
	/**
	 * True while this view, not the list, owns the current gesture.
	 */
	private boolean mPulling;
	/**
	 * Raw screen Y of the last ACTION_DOWN; pull distances are measured from it.
	 */
	private float mDownY;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several AdapterViews are declared, the last one wins and is the only one checked by
		// isAtEnd.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				// 列表占满本视图，底部视图排在它下面、屏幕外，拉动时才露出来
				LayoutParams lp = (LayoutParams) mAdapterView.getLayoutParams();
				lp.height = LayoutParams.MATCH_PARENT;
				lp.weight = 0;
				mAdapterView.setLayoutParams(lp);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with the parent but without attaching applies the XML layout params. Added
		// first and GONE, the header takes up no space.
		View header = inflater.inflate(R.layout.refresh_header, this, false);
		header.setVisibility(View.GONE);
		addView(header, 0);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// Must be read before addView so the params are the ones the XML declared.
		mFooterHeight = mFooterView.getLayoutParams().height;
		// Added last, below a list that fills this view's full height, so the footer stays off
		// screen until the view is scrolled up.
		addView(mFooterView);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 加载结束：收起底部，回到初始状态 */
	public void onFooterRefreshComplete() {
		setState(NORMAL);
		// Clearing mPulling with scrollTo(0, 0) returns the footer fully out of view.
		mPulling = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Uses raw screen coordinates because this view scrolls itself during the pull, which
		// would shift view-relative Y values.
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 向上拉且列表已到底时接管触摸（阈值小于列表自己的 touch slop）
			if (canPull(y - mDownY)) {
				mPulling = true;
				pull(y);
				// Returning true takes over the gesture: the list receives ACTION_CANCEL, and the
				// rest of the events arrive in onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPulling = false;
			// Reached only when no child consumed the down event; returning true keeps the rest of
			// the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && canPull(y - mDownY)) {
				mPulling = true;
			}
			if (mPulling) {
				pull(y);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				// One last pull at the lift position makes the state match where the finger ended
				// before release decides.
				pull(y);
				mPulling = false;
				release();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canPull(float deltaY) {
		// A negative delta means the finger moved up. For example, down at 800 and now at 790
		// gives -10, which passes the -5 threshold. The listener must be set, and a load must not
		// already be running.
		return deltaY < -5 && mState != REFRESHING && mOnFooterRefreshListener != null
				&& isAtEnd();
	}

	/** 列表最后一项完全可见，或列表为空/很短 */
	private boolean isAtEnd() {
		if (mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getCount();
		int childCount = mAdapterView.getChildCount();
		// An empty list counts as being at the end, so loading can still be triggered with no
		// items.
		if (count == 0 || childCount == 0) {
			return true;
		}
		View last = mAdapterView.getChildAt(childCount - 1);
		// The last adapter position must be visible and its bottom edge must sit inside the list's
		// bottom padding.
		return mAdapterView.getLastVisiblePosition() >= count - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	/** 按手指上移的距离把整个视图往上滚，露出底部 */
	private void pull(float y) {
		// While loading, the footer stays pinned at its full height and finger moves are ignored.
		if (mState == REFRESHING) {
			return;
		}
		// For example, down at 800 and now at 650 gives a distance of 150. With a 100 px footer
		// the state is RELEASE. Moving below the start point clamps the distance to 0.
		int distance = (int) Math.max(0, mDownY - y);
		scrollTo(0, distance);
		setState(distance >= mFooterHeight ? RELEASE : PULL);
	}

	private void release() {
		if (mState == RELEASE) {
			// Scrolls to exactly the footer height so the footer is fully shown while loading. The
			// listener is called synchronously from the touch handling.
			setState(REFRESHING);
			scrollTo(0, mFooterHeight);
			mOnFooterRefreshListener.onFooterRefresh(this);
		} else if (mState != REFRESHING) {
			// A pull that stopped short of the footer height, in PULL or NORMAL, snaps back
			// without loading.
			setState(NORMAL);
			scrollTo(0, 0);
		}
	}

	private void setState(int state) {
		mState = state;
		// The progress bar shows only while loading; the arrow image shows in every other state,
		// and the text follows the state.
		mFooterProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		if (state == RELEASE) {
			mFooterText.setText("松开加载更多");
		} else if (state == REFRESHING) {
			mFooterText.setText("正在加载...");
		} else {
			mFooterText.setText("上拉加载更多");
		}
	}

	/**
	 * Called once each time a pull is released in the RELEASE state. The implementation must call
	 * onFooterRefreshComplete when its load ends.
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
