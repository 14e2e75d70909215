// Stand-in for the pgyer SDK, which no registry serves, with only the members the app calls.
package com.pgyersdk.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃记录：未捕获的异常写进 files/crash.log，再交给原来的处理器
 */
public class PgyCrashManager {

	public static void register(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashHandler) {
			return; // 已经注册过
		}
		// Only appends to files/crash.log; the pgyer SDK also uploads crash reports to its
		// service.
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashHandler(new File(context.getFilesDir(), "crash.log"), previous));
	}

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final File logFile;
		private final Thread.UncaughtExceptionHandler previous;

		CrashHandler(File logFile, Thread.UncaughtExceptionHandler previous) {
			this.logFile = logFile;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
				out.println(new Date() + " " + thread.getName());
				ex.printStackTrace(out);
			} catch (Exception ignored) {
			}
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}
}
