package com.alrizo.yigangnet.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 获取验证码后的60秒倒计时服务
 */
public class RegisterCodeTimerService extends Service {
	private static Handler mHandler;
	private RegisterCodeTimer timer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new RegisterCodeTimer(60000, 1000, mHandler);
		timer.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
