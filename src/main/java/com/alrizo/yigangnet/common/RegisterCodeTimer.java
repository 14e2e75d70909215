package com.alrizo.yigangnet.common;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 验证码倒计时：每秒发 IN_RUNNING（剩余秒数），结束发 END_RUNNING
 */
public class RegisterCodeTimer extends CountDownTimer {
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	private final Handler handler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (handler != null) {
			handler.obtainMessage(IN_RUNNING, (millisUntilFinished + 999) / 1000 + "秒后重新获取").sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (handler != null) {
			handler.obtainMessage(END_RUNNING, "重新获取验证码").sendToTarget();
		}
	}
}
