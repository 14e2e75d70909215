/*
 * A FrameLayout panel that slides in from the right over the page and starts GONE. openLayer and
 * closeLayer set mOpened and the visibility at once. When smoothAnim is true, they also play a 250
 * ms slide over one panel width: in from the right when opening, out to the right when closing.
 */
package com.alrizo.yigangnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 筛选面板：盖在页面上、从右边滑入的层。开始时关闭（GONE）；openLayer 显示它，closeLayer 隐藏它。
 * 状态立即改变，smoothAnim 为 true 时另外播放一段短的平移动画。
 */
public class SlidingLayer extends FrameLayout {

	/**
	 * Slide duration in milliseconds.
	 */
	private static final long DURATION = 250;

	/**
	 * Tracks only the last open or close call; it does not wait for the animation to finish.
	 */
	private boolean mOpened;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		// 打开时吃掉点击，不让点击穿到下面的页面
		setClickable(true);
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void openLayer(boolean smoothAnim) {
		mOpened = true;
		setVisibility(View.VISIBLE);
		if (smoothAnim) {
			startAnimation(slide(1f, 0f));
		}
	}

	public void closeLayer(boolean smoothAnim) {
		mOpened = false;
		if (smoothAnim) {
			// 有动画的 GONE 视图仍会被父视图画到动画结束
			startAnimation(slide(0f, 1f));
		}
		setVisibility(View.GONE);
	}

	private Animation slide(float fromX, float toX) {
		// RELATIVE_TO_SELF values are multiples of the panel's own width, so 1f means one full
		// width to the right; Y stays at 0.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		a.setDuration(DURATION);
		return a;
	}
}
