/*
 * Application base class that loads the two native libraries as soon as it is constructed, then in
 * onCreate publishes itself as instance, installs CrashHandler as the crash handler and starts
 * InitThread.
 */
package com.bratevel.reader.log;

import android.app.Application;

/**
 * @ClassName: CrashApplication
 * @Description: 程序基类，注册崩溃捕获类并启动初始化线程
 */
public class CrashApplication extends Application {
	public static int screenWidth = 0;
	public static int pageHeight = 0;
	public static CrashApplication instance;

	public CrashApplication() {
		System.loadLibrary("ebpdf");
		System.loadLibrary("decode");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		////// 初始化程序崩溃捕获类
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());// 注册crashHandler
		new InitThread(this).start();
	}
}
