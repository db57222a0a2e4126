/*
 * Catches uncaught exceptions for the whole process once init has installed the singleton as the
 * default handler. On a crash it gathers the package version and each Build field that can be read
 * and stored into deviceInfo. It adds the stack trace of the throwable and its causes, and writes
 * everything to a timestamped .cr file under the base log directory. It then deletes the .cr files
 * listed in the app's private files directory, waits three seconds and ends the process with
 * status 10.
 */
package com.bratevel.reader.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratevel.reader.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * @ClassName: CrashHandler
 * @Description: 程序崩溃捕获类，主要用于捕获程序运行异常抛出的崩溃记录。
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable e) {
		// 异常不为空
		if (e != null) {
			e.getLocalizedMessage();
			/** 初始化looper线程 */
			LooperThread looperThread = new LooperThread(this);
			// Starts a separate thread that runs its own Looper; it is never joined, and the
			// process exit ends it.
			looperThread.start();

			Context context = this.context;
			PackageManager packageManager = context.getPackageManager();
			// If the package lookup fails, the version entries are left out of the report.
			PackageInfo packageInfo = null;
			try {
				// 获得包管理器的应用包信息PackageInfo
				packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// 包信息不为空
			if (packageInfo != null) {
				// A null versionName is replaced because Properties, being a Hashtable, rejects
				// null values.
				String versionName = packageInfo.versionName == null ? "not set"
						: packageInfo.versionName;
				int versionCode = packageInfo.versionCode;

				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
			// 反射机制
			Field[] declaredFields = Build.class.getDeclaredFields();
			for (Field field : declaredFields) {
				try {
					field.setAccessible(true);
					// get(null) reads a static field; a null value makes put throw, and the catch
					// skips that field so the loop goes on.
					deviceInfo.put(field.getName(), field.get(null));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			writeCrashFile(e);

			String[] cachedCrashFileNames = context.getFilesDir().list(
					new CrashFileFilter(this));

			if (cachedCrashFileNames != null && cachedCrashFileNames.length > 0) {

				// The TreeSet drops duplicate names and visits the rest in lexicographic order.
				TreeSet<String> crashFileNameSet = new TreeSet<String>();

				crashFileNameSet.addAll(Arrays.asList(cachedCrashFileNames));

				for (String cachedCrashFileName : crashFileNameSet) {

					new File(context.getFilesDir(), cachedCrashFileName)
							.delete();

				}

			}

		}

		// The wait and the exit run even when e is null.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 退出程序
		System.exit(10);
	}

	/**
	 * @Fields deviceInfo :保存设备信息和错误堆栈信息
	 */
	private Properties deviceInfo = new Properties();
	/**
	 * @Fields defaultHandler :系统默认的异常处理类
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * @Fields instance :单例
	 */
	private static CrashHandler instance = null;
	/**
	 * Set by init; uncaughtException dereferences it, so init must run before any crash is
	 * handled.
	 */
	private Context context;

	/**
	 * 获得单例
	 * 
	 * @return CrashHandler
	 */
	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {

	}

	/**
	 * 发生异常时的初始化工作
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		this.context = ctx;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 将Crash文件写入存储
	 * 
	 * @param e
	 * @return 文件名，写入失败时为null
	 */
	private String writeCrashFile(Throwable e) {
		// 创建StringWriter
		StringWriter stringWriter = new StringWriter();
		// 创建PrintWriter
		PrintWriter printWriter = new PrintWriter(stringWriter);

		// Prints e and then each cause in turn into one string, stopping when getCause returns
		// null.
		do {

			e.printStackTrace(printWriter);
			/** 获得返回Throwable调用initCause方法的原因 */
			e = e.getCause();

		} while (e != null);

		String result = stringWriter.toString();
		printWriter.close();
		deviceInfo.put("STACK_TRACE", result);

		FileOutputStream trace = null;
		String fileName = null;

		try {

			// The name uses the current millisecond time, giving crash-<millis>.cr.
			long timestamp = System.currentTimeMillis();
			/** 获取时间数字 */
			String time = timestamp + "";
			/** 获取崩溃程序数据的储存路径 */
			String dirName = AppPaths.getBaseDir() + "/log/";
			/** 为日志命名 */
			fileName = "crash-" + time + ".cr";

			/** 创建目录 */
			File dir = new File(dirName);

			if (!dir.exists()) {
				/** 如果目录不存在则创建 */
				dir.mkdirs();

			}

			File track = new File(dirName, fileName);
			trace = new FileOutputStream(track);
			// The file holds deviceInfo's toString form, {key=value, ...}, including STACK_TRACE,
			// encoded with the platform default charset.
			trace.write(deviceInfo.toString().getBytes());
			/** 清空缓存 */
			trace.flush();
			/** 关闭数据流 */
			trace.close();

		} catch (Exception e2) {

			// Any exception while opening or writing the file makes the method return null.
			e2.printStackTrace();
			fileName = null;

		}

		return fileName;

	}

}
