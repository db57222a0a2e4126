/*
 * Thread that prepares a Looper of its own and then blocks in Looper.loop, handling messages until
 * that looper quits.
 */
package com.bratevel.reader.log;

import android.os.Looper;

final class LooperThread extends Thread {
	/** <错误处理函数 */
	final CrashHandler handler;

	LooperThread(CrashHandler handler) {

		this.handler = handler;

	}

	public final void run() {        

		Looper.prepare();
		Looper.loop();        

	}

}
