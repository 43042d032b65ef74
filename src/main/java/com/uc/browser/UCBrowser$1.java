/*
 * Uncaught-exception handler. It counts the crash under a statistic key chosen by exception type,
 * has PageManager take its stats, clears the stored stats once they are saved, and writes a crash
 * log. Any error thrown while reporting is swallowed. The earlier default handler then receives
 * the exception only when the thread matches the recorded main thread by both id and name, so
 * crashes on other threads are recorded but go no further.
 */
package com.uc.browser;

import app.dialog.StatStore;

import com.uc.browser2.CrashReporter;
import com.uc.page.PageManager;

import java.io.IOException;

class UCBrowser$1 implements Thread.UncaughtExceptionHandler {
	
	final UCBrowser browser;
	UCBrowser$1(UCBrowser browser) {
		this.browser = browser;
	}

	private void reportCrash(Thread thread, Throwable ex)
			throws IOException {
		if (ex instanceof NullPointerException) {
			StatStore.increment(1, StatStore.key201);
		} else if (ex instanceof ArrayIndexOutOfBoundsException) {
			StatStore.increment(1, StatStore.key202);
		} else if ((ex instanceof OutOfMemoryError)) {
			StatStore.increment(1, StatStore.key203);
		} else {
			StatStore.increment(1, StatStore.key200);
		}
		PageManager.takeStats();
		if (true == StatStore.saveStats("StatData", false)) {
			StatStore.clearAll();
		}
		CrashReporter.getInstance().writeCrashLog(ex);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Starts as true so that if comparing the thread throws, the crash still reaches the
		// earlier default handler.
		boolean mainThread = true;
		try {
			mainThread = (thread.getId() == this.browser.mainThreadId)
					&& (thread.getName().equals(this.browser.mainThreadName));
			reportCrash(thread, ex);
		} catch (Throwable t) {
		} finally {
			// 只把主线程的异常交给原来的处理器
			if (mainThread) {
				this.browser.defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
